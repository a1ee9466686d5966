/*
 * Sorts video entries by their modified time.
 */
package dalvoto.videotomp3.ringtonemaker.ui.main;

import java.util.Comparator;

import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass;

public class VideoSortCustomComparator implements Comparator<VideoDataClass> {
    // Orders by modified time, newest first; null entries or times are placed last
    @Override
    public int compare(VideoDataClass o1, VideoDataClass o2) {
        boolean missing1 = o1 == null || o1.getModifiedTime() == null;
        boolean missing2 = o2 == null || o2.getModifiedTime() == null;
        if (!missing1 && !missing2) {
            // Swapping the arguments makes a later time negative, so it sorts first.
            return o2.getModifiedTime().compareTo(o1.getModifiedTime());
        }else {
            // Boolean.compare(true, false) is 1, so a missing first entry sorts after a present
            // one, and two missing entries tie at 0.
            return Boolean.compare(missing1, missing2);
        }
    }
}
