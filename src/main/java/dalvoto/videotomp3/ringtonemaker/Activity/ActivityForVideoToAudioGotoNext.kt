/*
 * Dismisses the progress dialog, then starts the task manager screen from the activity, passing
 * the selected conversion tasks under the TASK_LIST_EXTRA key.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.content.Intent
import com.tormedor.recording.DataClass.ConversionDataClass
import dalvoto.videotomp3.ringtonemaker.AppProgressDialog

class ActivityForVideoToAudioGotoNext(private val progressDialog: AppProgressDialog, private val audio : ActivityForVideoToAudio, private val selectedTasks : ArrayList<ConversionDataClass>) {
    fun run() {
        progressDialog.dismiss()
        audio.run {
            val intent = Intent(this, VideoToAudioTasksManager::class.java)
            // An ArrayList goes through the Serializable overload of putExtra, so every element
            // must be serializable when the intent is sent.
            intent.putExtra("TASK_LIST_EXTRA", selectedTasks)
            startActivity(intent)
        }
    }


}
