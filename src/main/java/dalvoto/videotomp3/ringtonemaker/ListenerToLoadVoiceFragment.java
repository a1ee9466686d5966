package dalvoto.videotomp3.ringtonemaker;

/**
 * A single no-argument callback that requests loading the voice fragment.
 */
public interface ListenerToLoadVoiceFragment {
    void onLoadVoiceFragment();
}
