/*
 * Fetches output files for the audio and video tools by running OutputFolderAsyTask on the thread
 * pool, with this view model as the task's DataFetcherListener. Audio results come back through
 * onAudioDataFetched, and a numeric tag selects which LiveData receives them. Video results fill
 * both video LiveData fields. On errors, the caller's failure callback runs.
 */
package dalvoto.videotomp3.ringtonemaker

import android.app.Application
import android.os.AsyncTask

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.tormedor.recording.DataClass.AudioDataClass

import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

import dalvoto.videotomp3.ringtonemaker.AsyncTaskForDataFetch.DataFetcherListener
import dalvoto.videotomp3.ringtonemaker.AsyncTaskForDataFetch.OutputFolderAsyTask
import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass

class OutputViewModel(application: Application) : AndroidViewModel(application),
    CoroutineScope by MainScope(), DataFetcherListener {

    val videoToAudioData = MutableLiveData<ArrayList<AudioDataClass>>()
    val recorderData = MutableLiveData<ArrayList<AudioDataClass>>()
    val audioCutterData = MutableLiveData<ArrayList<AudioDataClass>>()
    val audioMergerData = MutableLiveData<ArrayList<AudioDataClass>>()
    val audioFormatData = MutableLiveData<ArrayList<AudioDataClass>>()
    val audioVoiceChanger = MutableLiveData<ArrayList<AudioDataClass>>()
    val videoCutterData = MutableLiveData<ArrayList<VideoDataClass>>()
    val videoFormatData = MutableLiveData<ArrayList<VideoDataClass>>()


    /**
     * The activity is passed twice to the task; type selects both videoType and, through the task,
     * the tag that later picks the LiveData.
     */
    fun getVideoToAudioData(
        activity: AppCompatActivity,
        inputFormatArr: String?,
        outputFormatArr: String?,
        cmd: Long?,
        type: Int,
        onFailureListener: () -> Unit
    ) {

        // Types 1 and 6 map to videoType 2, and every other type maps to 1; for example, type 3
        // gives 1.
        val videoType =
            if ((type == 1) || (type == 6)) {
                2
            } else {
                1
            }

        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queuing on
        // the serial default; the argument array is empty.
        OutputFolderAsyTask(
            activity,
            activity,
            this,
            inputFormatArr,
            outputFormatArr,
            videoType,
            cmd,
            type,
            onFailureListener,
            false
        ).executeOnExecutor(
            AsyncTask.THREAD_POOL_EXECUTOR,
            *arrayOfNulls(0)
        )
    }

    /**
     * Tags 0, 2, 3, 4, 5 and 7 each fill one LiveData, and any other tag is ignored; assigning
     * value directly is allowed only on the main thread.
     */
    override fun onAudioDataFetched(audioDataClassList: ArrayList<AudioDataClass>, tag: Int) {

        when (tag) {

            0 -> {
                videoToAudioData.value = audioDataClassList
            }

            7 -> {
                audioVoiceChanger.value = audioDataClassList
            }

            2 -> {
                audioCutterData.value = audioDataClassList
            }

            3 -> {
                audioMergerData.value = audioDataClassList
            }

            4 -> {
                recorderData.value = audioDataClassList
            }

            5 -> {
                audioFormatData.value = audioDataClassList
            }
        }
    }


    /**
     * Both video LiveData fields get the same list instance, so the cutter and format screens see
     * identical data.
     */
    override fun onVideoDataFetched(videoDataClassList: ArrayList<VideoDataClass>) {
        videoCutterData.value = videoDataClassList
        videoFormatData.value = videoDataClassList
    }

    /**
     * A null callback means the failure is silently ignored.
     */
    override fun onAudioDataError(callback: (() -> Unit)?) {
        if (callback == null) return
        callback.invoke()
    }

    override fun onVideoDataError(callback: (() -> Unit)?) {
        if (callback == null) return
        callback.invoke()
    }
}
