/*
 * Callback contract reporting that a video entry at a given position was removed.
 */
package dalvoto.videotomp3.ringtonemaker.listeners;

import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass;

public interface OnVideoToAudioTasksRemoveListener {

    void onVideoRemoved(VideoDataClass videoDataClass, int position);


}
