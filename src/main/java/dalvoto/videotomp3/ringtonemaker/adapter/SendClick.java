/*
 * Declares two callbacks. onPlayAudio gets an AudioDataClass list and a position, and
 * sendBottomSheet gets the same plus the clicked View.
 */
package dalvoto.videotomp3.ringtonemaker.adapter;

import android.view.View;

import com.tormedor.recording.DataClass.AudioDataClass;

import java.util.ArrayList;

public interface SendClick {
    void onPlayAudio(ArrayList<AudioDataClass> audiosList, int position);
    void sendBottomSheet(ArrayList<AudioDataClass> audioPaths, int position, View view);
}
