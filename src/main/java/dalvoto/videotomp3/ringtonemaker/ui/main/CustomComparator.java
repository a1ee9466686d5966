package dalvoto.videotomp3.ringtonemaker.ui.main;

import com.tormedor.recording.DataClass.AudioDataClass;

import java.util.Comparator;

public class CustomComparator implements Comparator<AudioDataClass> {
    // Sorts by c_4 in descending order; null items or values compare as equal.
    @Override
    public int compare(AudioDataClass o1, AudioDataClass o2) {
        // Both items must be checked before c_4 is read, or a null item would throw.
        if (o2 == null || o1 == null || o1.c_4 == null || o2.c_4 == null) {
            return 0;
        } else {
            // Swapping the arguments reverses the natural order of c_4, so larger values come
            // first.
            return o2.c_4.compareTo(o1.c_4);
        }
    }

}
