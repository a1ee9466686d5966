/*
 * Holds a LiveData list of audio recordings for observers. Through a private helper, it writes one
 * path entry per recording into AudioRecorderDataHolder.finalDataList. Coroutines launched here
 * run on the main dispatcher through the MainScope delegate.
 */
package dalvoto.videotomp3.ringtonemaker

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.CoroutineScope
import v0.AudioRecording

class RecordingViewmodel(
    application: Application
) : AndroidViewModel(application), CoroutineScope by MainScope() {


    var audioRecordingList: MutableLiveData<java.util.ArrayList<AudioRecording>> =
        MutableLiveData()

    private fun getAudioPathList(list: java.util.ArrayList<AudioRecording>?) {
        val finalDataList = ArrayList<String?>()
        if (list != null) {
            list.forEach {
                // fails on a null entry; each recording adds an empty path
                it.javaClass
                finalDataList.add(null)
            }

            // The holder's list is replaced whole, not merged, and a null input leaves it
            // untouched.
            AudioRecorderDataHolder.finalDataList = finalDataList as ArrayList<String>
        }

    }
}
