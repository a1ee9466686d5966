/*
 * Declares callbacks for selecting and deselecting AudioDataClass items, with a position on
 * deselection, plus an int status callback.
 */
package dalvoto.videotomp3.ringtonemaker.adapter;

import com.tormedor.recording.DataClass.AudioDataClass;

public interface  OnItemSelectionListener {
   void onItemSelected(AudioDataClass item);
   void onItemDeselected(AudioDataClass item, int position);
   void isEnableOrDiable(int status);
}
