package dalvoto.videotomp3.ringtonemaker;

/**
 * Holds two private string argument keys, param1 and param2.
 */
public final class PlaylistFragmentKt {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
}
