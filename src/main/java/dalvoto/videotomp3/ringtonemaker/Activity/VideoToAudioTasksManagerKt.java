/*
 * Holds two string keys that are the same text as their names and the request code 203 for editing
 * a task.
 */
package dalvoto.videotomp3.ringtonemaker.Activity;

public final class VideoToAudioTasksManagerKt {
    public static final String TASK_EXTRA = "TASK_EXTRA";
    public static final String FROM_TASK_MANAGER = "FROM_TASK_MANAGER";
    public static final int EDIT_TASK_REQUEST_CODE = 203;
}
