package dalvoto.videotomp3.ringtonemaker;

import com.tormedor.recording.DataClass.AudioDataClass;

import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass;

/**
 * Callbacks that start playback of a given audio or video item along with its index.
 */
public interface PlayerListener {
    void playAudioAtIndex(AudioDataClass videoData, int index);

    void playVideoAtIndex(VideoDataClass videoData, int index);
}
