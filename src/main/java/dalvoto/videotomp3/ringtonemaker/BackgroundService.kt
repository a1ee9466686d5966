/*
 * Runs the conversion tasks in ConversionDataHolder.tasksQueue one after another, always working
 * on the task at index 0. handleNextTask copies the head task's settings into this service's
 * fields and starts a MobileFFmpeg job for its conversionType, with the service as the callback.
 * onProgress records progress on the head task. onSuccess, onFailure and onCancelled remove the
 * head with removeAt(0), send a SERVICE_MESSAGE broadcast whose PURPOSE extra names the outcome,
 * then start the next task. The head must stay queued until its callback arrives, because each
 * callback takes index 0 as the task that just ended.
 */
package dalvoto.videotomp3.ringtonemaker

import android.app.IntentService
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.util.Log
import android.webkit.MimeTypeMap

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.tormedor.recording.AudioFormat
import com.tormedor.recording.DataClass.AudioDataClass
import com.tormedor.recording.DataClass.ConversionDataClass
import com.tormedor.recording.DataClass.ConversionDataHolder

import java.io.File
import java.util.Locale

import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForOutputFolder

@Suppress("DEPRECATION"  , "UNREACHABLE_CODE")
class BackgroundService : IntentService("ffmpeg_test_kit"), FFMpegCallback {
    /**
     * Per-task settings copied from the head task by handleNextTask and read later by cutAudio,
     * cutVideo and onSuccess; a branch that does not set one keeps the value left by an earlier
     * task.
     */
    private var leftDuration: String? = null
    private var rightDuration: String? = null
    private var format: AudioFormat? = null
    private var songname: String? = null
    private var outputPath: File? = null

    private var isSavedStatus = false
    private var selectedFile: File? = null
    private var conversionType: String? = ""
    private var rightDurInMs: Int? = 0
    private var leftDurInMs: Int? = rightDurInMs
    /**
     * Held as a percentage; cutAudio divides it by 100 before passing it on.
     */
    private var volumePercent = 100f
    private var isInTrimMode: Boolean? = false
    private var bitrate: String? = null
    private var difference = 0
    private var isBitrateSelected: Boolean = false
    private var songPath: String? = null

    /**
     * The intent's contents are not read; it only triggers processing of whatever task is at the
     * head of the shared queue.
     */
    override fun onHandleIntent(intent: Intent?) {
        MyLogs.debug(TAG, "intent recieved")
        handleNextTask()
    }

    fun getConversionType(): String? {
        return conversionType
    }

    fun setConversionType(s: String?) {
        conversionType = s
    }

    /**
     * The head task being processed, or null once the queue is empty.
     */
    private var nextTask: ConversionDataClass? = null

    fun getNextTask(): ConversionDataClass? {
        return nextTask
    }

    fun setNextTask(cdc: ConversionDataClass?) {
        nextTask = cdc
    }

    fun isSavedStatus(): Boolean {
        return isSavedStatus
    }

    fun setSavedStatus(b: Boolean) {
        isSavedStatus = b
    }

    override fun onFailure() {
        Log.d("ffmpeg_test_kit", "onFailureCalled")
        // The failed task is dropped from the head, and the next queued task, if any, is started.
        if (ConversionDataHolder.tasksQueue != null) ConversionDataHolder.tasksQueue!!.removeAt(0)
        // Listeners get only the PURPOSE extra here, with no file or progress.
        val intent = Intent("SERVICE_MESSAGE")
        intent.putExtra("PURPOSE", "PURPOSE_FAILURE")
        LocalBroadcastManager.getInstance(applicationContext)
            .sendBroadcast(intent)
        // Starting the next task from inside the callback chains the whole queue without another
        // intent; the test reads as (size ?: 0) > 0, since the elvis operator binds tighter than
        // >.
        if (ConversionDataHolder.tasksQueue != null && ConversionDataHolder.tasksQueue?.size?:0 > 0)
            handleNextTask()
    }

    /**
     * Writes the progress onto the head task, where a null progress stays null, and broadcasts it
     * with null turned into 0.
     */
    override fun onProgress(progress: Long?) {
        MyLogs.debug("newOutputFolderReceiver", "background service onProgress called $progress")
        if(ConversionDataHolder.tasksQueue!=null) {
            val temp = ConversionDataHolder.tasksQueue!![0]
            temp.progress = progress?.toInt()
        }
        val intent = Intent("SERVICE_MESSAGE")
        intent.putExtra("PROGRESS_EXTRA", progress?.toInt() ?: 0)
        intent.putExtra("PURPOSE", "PURPOSE_PROGRESS")
        LocalBroadcastManager.getInstance(applicationContext)
            .sendBroadcast(intent)
    }

    override fun onSuccess(outputFile: File?, bitrate: String?) {
        MyLogs.debug(
            "newOutputFolderReceiver",
            "background service onSuccess called $outputFile"
        )
        // The input file is deleted only when the task asked to delete the original. isSavedStatus
        // is set from the task only by the TrimVideo and VideoToAudio branches, and cleared by Trim.
        if(isSavedStatus){
            if(selectedFile!=null){
                selectedFile!!.delete()
            }
        }
        // The MIME type comes from the lowercased text after the last dot, e.g. "Song.MP3" gives
        // "mp3", which MimeTypeMap maps to audio/mpeg; an unknown extension leaves it null and
        // scanFile then gets no type array.
        var mimeType: String? = null
        if (outputFile != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                outputFile.absolutePath.substringAfterLast(
                    "."
                ).lowercase(
                    Locale.getDefault()
                )
            )
        }
        Utils.addMedia(applicationContext, outputFile)
        // The finished task leaves the queue before the success broadcast goes out.
        if (ConversionDataHolder.tasksQueue != null) ConversionDataHolder.tasksQueue!!.removeAt(0)

        // The scan result is only logged, through logScannedUri.
        MediaScannerConnection.scanFile(
            this, arrayOf(
                outputFile?.path
            ),
            if (mimeType != null) arrayOf<String>(mimeType) else null
        ) { path, uri -> logScannedUri(path, uri) }

        val intent = Intent("SERVICE_MESSAGE")
        // File is Serializable, so it travels in the intent as a serializable extra.
        intent.putExtra("OUTPUT_FILE", outputFile)
        intent.putExtra("BITRATE_EXTRA", bitrate)
        intent.putExtra("PURPOSE", "PURPOSE_SUCCESS")
        LocalBroadcastManager.getInstance(applicationContext)
            .sendBroadcast(intent)
        if (ConversionDataHolder.tasksQueue != null && ConversionDataHolder.tasksQueue?.size?:0 > 0)
            handleNextTask()
    }

    override fun onFinish() {
        Log.d("ffmpeg_test_kit", "onFinish called")
    }

    override fun onCancelled() {
        Log.d("ffmpeg_test_kit", "onCancelled called")
        // As in the other end callbacks, the cancelled task is taken off the head before the
        // broadcast.
        if (ConversionDataHolder.tasksQueue != null) ConversionDataHolder.tasksQueue!!.removeAt(0)
        val intent = Intent("SERVICE_MESSAGE")
        intent.putExtra("PURPOSE", "PURPOSE_CANCEL")
        LocalBroadcastManager.getInstance(applicationContext)
            .sendBroadcast(intent)
        // Stop here while no output folder activity instance is set
        if (ActivityForOutputFolder.INSTANCE == null && !(ActivityForOutputFolder.INSTANCE?.isFinishing == true || ActivityForOutputFolder.INSTANCE?.isDestroyed == true)){
            return
        }
        // Reached only when the check above passes; the next queued task then starts as it does
        // after success or failure.
        if (ConversionDataHolder.tasksQueue != null && ConversionDataHolder.tasksQueue?.size?:0 > 0) {
            Log.d("ffmpeg_test_kit", "handleNextTask called from onCancelled")
            handleNextTask()
        }
    }

    /**
     * Trims selectedFile between the leftDuration and rightDuration strings into intoFile, with
     * the volume turned into a fraction, e.g. 80 becomes 0.8. A null intoFile, selectedFile,
     * isInTrimMode or bitrate throws at its !! before any job starts. It always returns true.
     */
    private fun cutAudio(
        intoFile: File?,
        format: AudioFormat,
        bitrate: String?,
        volumePercent: Float,
        difference: Int,
        isInTrimMode: Boolean?
    ): Boolean {
        MobileFFmpeg(this)
            .setFile(selectedFile!!)
            .setStartTime(leftDuration)
            .setEndTime(rightDuration)
            .setoutputLocation(intoFile!!)
            .setIsInTrimMode(isInTrimMode!!)
            .setBitrate(bitrate!!)
            .setFormat(format)
            .setVolumePercent(volumePercent / 100)
            .setCallback(this)
            .setType(2)
            .trim(difference, 1)
        return true
    }

    /**
     * Here intoFile is the input video and songname the output file; start and end are built from
     * the millisecond fields with an "ms" suffix, e.g. leftDurInMs 1500 becomes "1500ms".
     */
    private fun cutVideo(
        intoFile: File?,
        songname: File?,
        isBitrateSelected: Boolean,
        bitrate: String?,
        difference: Int
    ) {
        MobileFFmpeg(this)
            .setFile(intoFile!!)
            .setStartTime("$leftDurInMs" + "ms")
            .setEndTime("$rightDurInMs" + "ms")
            .setBitrate(bitrate)
            .isBitrateSelected(isBitrateSelected)
            .setoutputLocation(songname!!)
            .setType(1)
            .setCallback(this)
            .trimVideo(difference)
    }

    /**
     * This method will get for the next unprocessed file in queue and start its processing
     */
    private fun handleNextTask() {
        // Peeks at the head without removing it; the end callbacks do the removal.
        nextTask =
            if ((ConversionDataHolder.tasksQueue?.size?:0) > 0 && ConversionDataHolder.tasksQueue != null) ConversionDataHolder.tasksQueue!![0] else null
        if (nextTask != null) {
            // Marks the head as running; nothing in this service clears the flag, the task leaves
            // the queue instead.
            nextTask!!.isRunning = true

            conversionType = nextTask?.conversionType
            outputPath = nextTask?.outputLocation
            // Type names match with exact case; a type matching none of the four branches starts
            // no job, so no callback comes and the task stays at the head.
            if (conversionType.equals("Trim", ignoreCase = false)) {
                selectedFile = File(nextTask?.inputFile?:"")
                isSavedStatus = false
                leftDuration = nextTask?.leftDuration
                rightDuration = nextTask?.rightDuration
                leftDurInMs = nextTask?.leftDurationInMillisec
                rightDurInMs = nextTask?.rightDurationInMillisec
                format = nextTask?.format
                bitrate = nextTask?.bitrate
                // If the task has no volume, this becomes 100, which cutAudio then divides down to
                // 1.0.
                volumePercent = nextTask?.volume?:100f
                difference = nextTask?.totalDuration?:0
                isInTrimMode = nextTask?.isInTrimMode
                songname = outputPath?.name
                // Whenever the output file already exists or the format is missing, no job is
                // started and the task is reported as failed and dropped from the queue.
                if (!outputPath?.exists()!! && format != null) {
                    cutAudio(outputPath, format!!, bitrate, volumePercent, difference, isInTrimMode)
                } else {
                    onFailure()
                }
            } else if (conversionType.equals("Merge", ignoreCase = false)) {
                val songnames: ArrayList<AudioDataClass>? = nextTask?.listOfInputPaths
                songname = outputPath?.name
                // Holds the task's sameExtention flag, false when absent.
                val isTrimmed = nextTask?.sameExtention?: false
                // mergeSong runs only when the inputs are not flagged as sharing an extension and
                // the first input is not an mp3, e.g. a first file "a.wav"; with "a.mp3" the plain
                // file merge below runs instead.
                if (songnames != null && songnames.isNotEmpty() && !(isTrimmed || File(songnames[0].filePath).extension == "mp3")
                ) {
                    // The total length is the sum of the inputs' durations, e.g. 30000 and 45000
                    // ms give 75000.
                    var duration: Long = 0
                    for (i in songnames.indices) {
                        duration += songnames[i].durationInMilisec
                    }
                    // If the output already exists no job starts and, unlike the Trim branch, no
                    // failure is reported, so the task stays at the head.
                    if (!outputPath?.exists()!!) {
                        MobileFFmpeg(this)
                            .setCallback(this)
                            .setBitrate("128k")
                            .setTotalDuration(duration)
                            .setType(3)
                            .mergeSong(songnames, outputPath!!, false)
                    }
                } else if (songnames != null && songnames.size > 0) {
                    var totalDuration: Long = 0
                    val files: ArrayList<File> = ArrayList()
                    for (i in songnames.indices) {
                        totalDuration += songnames[i].durationInMilisec
                        files.add(File(songnames[i].filePath))
                    }
                    // Same existing-output rule as above; here the files and summed duration go to
                    // merge.
                    if (!outputPath?.exists()!!) {
                        MobileFFmpeg(this)
                            .setCallback(this)
                            .setBitrate("128k")
                            .setType(3)
                            .merge(outputPath!!, files, totalDuration, true)
                    }
                }
            } else if (conversionType.equals("TrimVideo", ignoreCase = false)) {
                songPath = nextTask?.inputFile
                selectedFile = File(songPath?:"")
                // onSuccess deletes selectedFile when this flag is true.
                isSavedStatus = (nextTask?.deleteOriginal ?: false)
                leftDuration = nextTask?.leftDuration
                rightDuration = nextTask?.rightDuration
                leftDurInMs = nextTask?.leftDurationInMillisec
                rightDurInMs = nextTask?.rightDurationInMillisec
                bitrate = nextTask?.bitrate
                difference = nextTask?.totalDuration?:0
                // The task's changedProperties flag becomes the isBitrateSelected setting handed
                // to cutVideo.
                isBitrateSelected = (nextTask?.changedProperties ?: false)
                songname = outputPath?.name
                if (!outputPath?.exists()!!) {
                    cutVideo(selectedFile, outputPath, isBitrateSelected, bitrate, difference)
                }
            } else if (conversionType.equals("VideoToAudio", ignoreCase = false)) {
                Log.v("Problem", "128->$conversionType")
                selectedFile = File(nextTask?.inputFile?:"")
                isSavedStatus = (nextTask?.deleteOriginal?: false)
                format = nextTask?.format
                bitrate = nextTask?.bitrate
                leftDuration = nextTask?.leftDuration
                rightDuration = nextTask?.rightDuration
                // title receives the task's artist and music_name its title; they reach
                // videoToAudio in the order title, album_name, music_name, genreName.
                val title = nextTask?.artist
                val music_name = nextTask?.title
                val album_name = nextTask?.album
                val genreName = nextTask?.genre
                val totalDuration = nextTask?.totalDuration
                // Tags are written when at least one of the four values is non-null.
                val isTagged =
                    !(title == null && music_name == null && album_name == null && genreName == null)
                songname = outputPath?.name
                // An existing output is swapped for the path Utils.getDefaultOutputPathFormInput
                // builds from its name and the format; if that path exists too, the check below
                // starts nothing.
                if (outputPath != null && outputPath!!.exists() && format != null) {
                    outputPath =
                        Utils.getDefaultOutputPathFormInput(outputPath!!.name, format!!)
                }
                // A task with no format or no totalDuration starts no job.
                if (!outputPath?.exists()!! && format != null && totalDuration != null) {
                    Log.v("Problem", "150>")
                    MobileFFmpeg(this)
                        .setFile(selectedFile!!)
                        .setStartTime(leftDuration)
                        .setEndTime(rightDuration)
                        .setoutputLocation(outputPath!!)
                        .setBitrate(bitrate)
                        .setFormat(format!!)
                        .setType(0)
                        .setCallback(this)
                        .videoToAudio(
                            title,
                            album_name,
                            music_name,
                            genreName,
                            isTagged,
                            totalDuration,
                            1
                        )
                }
            }
        }
    }

    companion object {
        /**
         * Receives the MediaScannerConnection.scanFile result from onSuccess and only logs the
         * scanned path and its uri.
         */
        private fun logScannedUri(prefix: String, uri: Uri?) {
            Log.i("ExternalStorage", "Scanned $prefix:")
            Log.i("ExternalStorage", "-> uri=$uri")
        }
    }

    private val TAG = "BackgroundService"
}
