/*
 * Callback fired when a VideoDataClass item is removed, passed together with an int action value.
 */
package dalvoto.videotomp3.ringtonemaker.notification.listeners;

import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass;

public interface OnVideoToAudioTasksRemoveListener {

    public void onVideoRemoved(VideoDataClass current_news_data,int action);

}
