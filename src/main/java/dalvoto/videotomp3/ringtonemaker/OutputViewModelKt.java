package dalvoto.videotomp3.ringtonemaker;

/**
 * Distinct int codes for output types. TYPE_PROGRESS is -1, outside the 0 to 7 range used by the
 * other eight codes, so it cannot collide with them.
 */
public final class OutputViewModelKt {
    public static final int TYPE_AUDIO_CUTTER = 2;
    public static final int TYPE_AUDIO_MERGER = 3;
    public static final int TYPE_FORMAT = 5;
    public static final int TYPE_PROGRESS = -1;
    public static final int TYPE_RECORDER = 4;
    public static final int TYPE_VIDEO_CUTTER = 1;
    public static final int TYPE_VIDEO_FORMAT = 6;
    public static final int TYPE_VIDEO_TO_AUDIO = 0;
    public static final int TYPE_VOICE_CHANGER = 7;
}
