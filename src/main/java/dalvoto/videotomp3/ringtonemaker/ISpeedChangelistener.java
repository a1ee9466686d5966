package dalvoto.videotomp3.ringtonemaker;

/**
 * A single callback that receives a playback-speed setting as an int progress.
 */
public interface ISpeedChangelistener {
    void onPlaybackSpeedChange(int playbacSpeedProgress);
}
