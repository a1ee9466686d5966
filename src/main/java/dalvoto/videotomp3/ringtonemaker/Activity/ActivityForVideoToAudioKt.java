/*
 * Holds one string constant whose value is the same text as its name.
 */
package dalvoto.videotomp3.ringtonemaker.Activity;

public final class ActivityForVideoToAudioKt {
    public static final String TASK_LIST_EXTRA = "TASK_LIST_EXTRA";
}
