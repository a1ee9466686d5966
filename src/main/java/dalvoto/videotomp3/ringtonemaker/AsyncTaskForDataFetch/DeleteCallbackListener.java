/*
 * Callbacks that report audio and video deletion, a tone's path, type and position, and updates to
 * the delete and tone positions.
 */
package dalvoto.videotomp3.ringtonemaker.AsyncTaskForDataFetch;

public interface DeleteCallbackListener {
    void onAudioDeleted();

    void onVideoDeleted();

    void ringtoneStatusListener(String path, String type, int pos);

    void setDeletePos(int pos);
    void setTonePosition(int pos);

}
