/*
 * Callback contract reporting a task's cancellation, failure, success or progress value.
 */
package dalvoto.videotomp3.ringtonemaker.listeners;

public interface OnTaskStatusChangedListener {

    void onCancel();

    void onFailure();

    void onSuccess();

    void onProgress(Integer integer);


}
