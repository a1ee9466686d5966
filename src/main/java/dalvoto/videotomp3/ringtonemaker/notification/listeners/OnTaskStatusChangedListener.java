/*
 * Callbacks for a task: it succeeded, it reports integer progress, it failed, or it was cancelled.
 */
package dalvoto.videotomp3.ringtonemaker.notification.listeners;

public interface OnTaskStatusChangedListener {

    public void onSuccess();
    public void onProgress(Integer progress);
    public void onFailure();
    public  void onCancel();
}
