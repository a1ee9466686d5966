package dalvoto.videotomp3.ringtonemaker;

import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass;

/**
 * Playback controls: play the current item, optionally from a position, step to the next or
 * previous item, or jump to an index.
 */
public interface ExoPlayerListener {
   void playCurrent();

   void playCurrent(long position);

   void playNext();

   void playPrevious();

   void playVideoAtIndex(VideoDataClass videoData, int index);
}
