/*
 * Holds the last audio and video lists in a single enum instance so that screens can share them in
 * memory. The companion functions read and replace those fields, and nothing here copies the
 * lists.
 */
package dalvoto.videotomp3.ringtonemaker

import com.tormedor.recording.DataClass.AudioDataClass

import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass

enum class PlayerDataHolder {
    INSTANCE;

    private var audioDataList: List<AudioDataClass>? = null
    private var videoDataList: List<VideoDataClass>? = null

    companion object {
        fun getAudioData(): List<AudioDataClass>? = INSTANCE.audioDataList

        fun getVideoData(): List<VideoDataClass>? = INSTANCE.videoDataList

        /**
         * An empty list still counts as present: setAudioData(emptyList()) makes this true, and
         * only null makes it false.
         */
        fun hasAudio(): Boolean = INSTANCE.audioDataList != null

        fun setAudioData(list: List<AudioDataClass>?) {
            INSTANCE.audioDataList = list
        }

        fun setVideoData(list: List<VideoDataClass>?) {
            INSTANCE.videoDataList = list
        }
    }
}
