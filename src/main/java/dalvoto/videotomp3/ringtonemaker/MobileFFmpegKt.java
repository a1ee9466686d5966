package dalvoto.videotomp3.ringtonemaker;

/**
 * Holds one shared string constant, TAG, with no behavior.
 */
public final class MobileFFmpegKt {
    public static final String TAG = "ffmpeg_test_kit";
}
