/*
 * Declares one click callback that receives a position, an AudioDataClass and a boolean flag.
 */
package dalvoto.videotomp3.ringtonemaker.adapter;

import com.tormedor.recording.DataClass.AudioDataClass;

public interface ILocalMusic {
   void onFeatureItemClickedLocalMusic(int position, AudioDataClass mainModel,boolean b);
}
