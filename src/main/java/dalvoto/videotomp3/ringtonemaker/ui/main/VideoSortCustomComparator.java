package dalvoto.videotomp3.ringtonemaker.ui.main;

import java.util.Comparator;

import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass;

public class VideoSortCustomComparator implements Comparator<VideoDataClass> {
    // Orders by modified time, newest first; null entries or times compare as equal
    @Override
    public int compare(VideoDataClass o1, VideoDataClass o2) {
        // All four references must be non-null before compareTo is reached, otherwise it would
        // throw NullPointerException.
        if (o2 != null && o1 != null && o1.getModifiedTime() != null && o2.getModifiedTime() != null) {
            return o2.getModifiedTime().compareTo(o1.getModifiedTime());
        }else {
            return 0;
        }
    }
}
