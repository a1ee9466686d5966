package dalvoto.videotomp3.ringtonemaker;

import com.tormedor.recording.DataClass.AudioDataClass;

import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass;

/**
 * Click callbacks for an audio or video item, plus a no-argument callback for when all items are
 * finished.
 */
public interface OnItemClickListener {

   void onAudioItemClicked(AudioDataClass onItemClick);

   void onVideoItemClicked(VideoDataClass onItemClick);

   void onAllItemFinished();
}
