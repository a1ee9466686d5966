/*
 * Runs a shared queue of audio and video conversion tasks, held in ConversionDataHolder, one at a
 * time through MobileFFmpeg and reports each outcome over local broadcasts. onHandleIntent
 * advances the shared position and calls handleNextTask. handleNextTask copies the task at that
 * position into this service's fields and starts an FFmpeg job chosen by the task's conversionType
 * string, with this service as the callback. The success and cancel callbacks then call
 * handleNextTask again, so a single intent can drive the rest of the queue. The fields therefore
 * hold only the state of the task currently running and are overwritten for every task.
 */
package com.tormedor.recording.Services

import android.app.IntentService
import android.content.Intent
import android.media.MediaScannerConnection
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.tormedor.recording.AudioFormat
import com.tormedor.recording.DataClass.AudioDataClass
import com.tormedor.recording.DataClass.ConversionDataClass
import com.tormedor.recording.DataClass.ConversionDataHolder
import dalvoto.videotomp3.ringtonemaker.FFMpegCallback
import dalvoto.videotomp3.ringtonemaker.MobileFFmpeg
import com.tormedor.recording.MyLogs
import com.tormedor.recording.Utils
import java.io.File

/**
 * The string given to IntentService names its worker thread; as an FFMpegCallback the service
 * receives the results of the jobs it starts itself.
 */
class RecordingBackgroundSevice() : IntentService("ffmpeg_test_kit"), FFMpegCallback {
    private var selectedFile: File? = null

    private var outputLocation: File? = null
    var nextTask: ConversionDataClass? = null
    private var songname: String? = null
    private var songPath: String? = null
    private var durationLeft: String? = null
    private var durationRight: String? = null
    private var durationLeftInMs: Int? = 0
    private var durationRightInMs: Int? = 0
    private var bit: String? = null
    private var format: AudioFormat? = null
    /**
     * Stored as a percentage: cutAudio divides it by 100, so the default 100 reaches MobileFFmpeg
     * as 1.0.
     */
    private var volumePercent = 100f
    /**
     * Holds the task's totalDuration and is handed unchanged to every MobileFFmpeg job.
     */
    private var difference = 0
    private var isInTrimMode: Boolean? = false
    private var isBitrateSelected = false
    /**
     * When true, onSuccess deletes the input file after conversion; it is reset for each task and
     * set from deleteOriginal only for TrimVideo and VideoToAudio tasks.
     */
    var isSavedStatus = false
    var conversionType: String? = ""
    private var videoFormat: String? = null
    private val TAG = "RecordingBackgroundSevice"

    override fun onHandleIntent(intent: Intent?) {
        MyLogs.debug(TAG, "intent recieved")
        // The position is incremented before it is read, so it must be non-null and one below the
        // index wanted; for example -1 becomes 0 and the first queue entry is handled.
        ConversionDataHolder.position = ConversionDataHolder.position!! + 1
        handleNextTask()
    }

    private fun handleNextTask() {
        // Because the elvis operator binds tighter than the comparisons, this is a bounds check: a
        // null or empty queue, or a position outside 0 until size, yields no task and nothing
        // starts.
        nextTask =
            if (ConversionDataHolder.tasksQueue?.size ?: 0 > 0 && ConversionDataHolder.position ?: 0 >= 0 && ConversionDataHolder.position ?: 0 < ConversionDataHolder.tasksQueue?.size ?: 0) {
                ConversionDataHolder.tasksQueue?.get(ConversionDataHolder.position!!)
            } else null
        if (nextTask != null) {
            // The flag is set on the shared task object, so other readers of ConversionDataHolder
            // see it immediately.
            nextTask?.isRunning = true
            conversionType = nextTask?.conversionType
            isSavedStatus = false
            outputLocation = nextTask?.outputLocation
            // Only "Format" is matched exactly; the rest are substring checks tried in order, so
            // the first branch that matches wins.
            if (conversionType == "Format") {

                val inputFile = nextTask?.inputFile
                selectedFile = File(inputFile ?: "")
                durationLeft = nextTask?.leftDuration
                durationRight = nextTask?.rightDuration
                durationLeftInMs = nextTask?.leftDurationInMillisec
                durationRightInMs = nextTask?.rightDurationInMillisec

                format = nextTask?.format
                bit = nextTask?.bitrate
                volumePercent = nextTask?.volume ?: 1.0f
                difference = nextTask?.totalDuration ?: 0
                isInTrimMode = nextTask?.isInTrimMode
                songname = outputLocation?.name
                // If the requested output already exists, a default path is derived from its name
                // and target format; the job starts only when the resulting path does not exist.
                if (outputLocation?.exists() == true && format != null) {
                    outputLocation = Utils.getDefaultOutputPathFormInput(
                        outputLocation?.name,
                        format!!
                    )
                }

                // If the path still exists, no job starts and no callback fires, so the queue does
                // not advance from here.
                if (!outputLocation?.exists()!!) formatAudio(
                    outputLocation,
                    format,
                    difference
                )


            } else if (conversionType?.contains("Trim", false) == true && conversionType?.contains("TrimVideo", false) != true) {
                val inputFile = nextTask?.inputFile
                selectedFile = File(inputFile ?: "")
                durationLeft = nextTask?.leftDuration
                durationRight = nextTask?.rightDuration
                durationLeftInMs = nextTask?.leftDurationInMillisec
                durationRightInMs = nextTask?.rightDurationInMillisec
                format = nextTask?.format
                bit = nextTask?.bitrate
                // Unlike the Format branch, the default here is 100f, because cutAudio scales the
                // value by 1/100.
                volumePercent = nextTask?.volume ?: 100f
                difference = nextTask?.totalDuration ?: 0
                isInTrimMode = nextTask?.isInTrimMode
                songname = outputLocation?.name
                if (!outputLocation?.exists()!!) {
                    format?.let {
                        cutAudio(outputLocation, it, bit, volumePercent, difference, isInTrimMode)
                    }
                }
            } else if (conversionType?.contains("Merge", false) == true) {
                // handle Merge type conversion from here
                val listOfInputPaths: ArrayList<AudioDataClass>? = nextTask?.listOfInputPaths
                songname = outputLocation?.name
                val sameExtention: Boolean = nextTask?.sameExtention ?: false
                if (listOfInputPaths != null && listOfInputPaths.size > 0) {
                    if (!sameExtention && File(listOfInputPaths[0].filePath).extension != "mp3") {
                        if (!outputLocation?.exists()!!) {
                            for (i in listOfInputPaths.indices) {
                                listOfInputPaths[i].durationInMilisec
                            }
                        }
                    } else {
                        val fileList: ArrayList<File> = java.util.ArrayList()

                        for (i in listOfInputPaths.indices) {

                            listOfInputPaths[i].durationInMilisec
                            val emptyAudioFile: File =
                                File(listOfInputPaths[i].filePath)
                            fileList.add(emptyAudioFile)
                        }
                    }
                }


            } else if (conversionType?.contains("TrimVideo", false) == true) {
                songPath = nextTask?.inputFile
                selectedFile = File(songPath ?: "")
                // For video tasks, deleteOriginal controls whether onSuccess removes the source
                // file.
                isSavedStatus = nextTask?.deleteOriginal ?: false
                durationLeft = nextTask?.leftDuration
                durationRight = nextTask?.rightDuration
                durationLeftInMs = nextTask?.leftDurationInMillisec
                durationRightInMs = nextTask?.rightDurationInMillisec
                bit = nextTask?.bitrate
                difference = nextTask?.totalDuration ?: 0
                // Only a true changedProperties selects the bitrate; null counts as false.
                isBitrateSelected = nextTask?.changedProperties == true
                songname = outputLocation?.name
                if (!outputLocation?.exists()!!) {
                    cutVideo(
                        selectedFile,
                        outputLocation,
                        isBitrateSelected,
                        bit,
                        difference
                    )
                }
            } else if (conversionType?.contains("VideoToAudio", false) == true) {

                val inputFile = nextTask?.inputFile
                selectedFile = File(inputFile ?: "")
                isSavedStatus = nextTask?.deleteOriginal ?: false
                format = nextTask?.format
                bit = nextTask?.bitrate
                durationLeft = nextTask?.leftDuration
                durationRight = nextTask?.rightDuration
                val artist = nextTask?.artist
                val title = nextTask?.title
                val album = nextTask?.album
                val genre = nextTask?.genre
                val totalDuration = nextTask?.totalDuration
                songname = outputLocation?.name
                outputLocation?.exists()!!

            } else if (conversionType?.contains("VideoFormat", false) == true) {
                val inputFile = nextTask?.inputFile
                selectedFile = File(inputFile ?: "")
                durationLeft = nextTask?.leftDuration
                durationRight = nextTask?.rightDuration
                durationLeftInMs = nextTask?.leftDurationInMillisec
                durationRightInMs = nextTask?.rightDurationInMillisec
                format = nextTask?.format
                bit = nextTask?.bitrate
                volumePercent = nextTask?.volume ?: 1.0f
                difference = nextTask?.totalDuration ?: 0
                // The target video format is read from the task's title field and used both for
                // the default output path and for formatVideo.
                videoFormat = nextTask?.title
                isInTrimMode = nextTask?.isInTrimMode
                songname = outputLocation?.name
                if (outputLocation?.exists() == true && videoFormat != null) {

                    outputLocation = Utils.getDefaultOutputPathFormVideoInput(
                        outputLocation?.name,
                        videoFormat!!
                    )

                }
                if (!outputLocation?.exists()!!) {
                    formatVideo(outputLocation, videoFormat, difference)
                }
            }

        }
    }

    private fun cutAudio(
        outputLocation: File?,
        format: AudioFormat,
        bitrate: String?,
        volume: Float,
        difference: Int,
        inTrimMode: Boolean?
    ): Boolean {
        // Each non-null assertion throws before any job starts if its value is missing; the volume
        // is converted from percent, so 80 becomes 0.8.
        MobileFFmpeg(this).setFile(selectedFile!!).setStartTime(durationLeft).setEndTime(durationRight).setoutputLocation(outputLocation!!).setIsInTrimMode(inTrimMode!!).setBitrate(bitrate!!).setFormat(format).setVolumePercent(volume/100).setCallback(this).setType(2).trim(difference, 1)
        return true
    }


    private fun cutVideo(
        selectedFile: File?,
        outputLocation: File?,
        b: Boolean,
        bitchanged: String?,
        difference: Int
    ) {

    }

    private fun formatAudio(outputLocation: File?, format: AudioFormat?, difference: Int) {
        if (format != null) {
            // With a null format nothing is started and no callback follows.
            MobileFFmpeg(this).setFile(selectedFile!!).setFormat(format).setoutputLocation(outputLocation!!).setCallback(
                this).format(difference)
        }
    }

    private fun formatVideo(outputLocation: File?, format: String?, difference: Int) {
        if (format != null) {

            MobileFFmpeg(this).setFile(selectedFile!!).setVideoFormat(format).setoutputLocation(outputLocation!!).setCallback(this).videoFormat(difference)
        }
    }

    /**
     * Deletes the input when flagged, marks the task done, registers and scans the output,
     * advances the position, broadcasts the result and then either clears the queue or starts the
     * next task.
     */
    override fun onSuccess(convertedFile: File?, type: String?) {
        if (isSavedStatus)
            selectedFile?.delete()
        var fileExtn: String? = null
        var extension = ""
        convertedFile?.let {
            // The extension is lower-cased before the MIME lookup; for "/music/song.MP3" it is
            // "mp3", and an unknown extension leaves fileExtn null.
            extension = it.absolutePath.substringAfterLast(".").lowercase()
            fileExtn = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        }
        ConversionDataHolder.tasksQueue?.get(ConversionDataHolder.position!!)?.isDone = true
        Utils.addMedia(applicationContext, convertedFile)
        MediaScannerConnection.scanFile(
            this, arrayOf(convertedFile?.path), fileExtn?.let { arrayOf(it) }
        ) { path, uri ->
            Log.i("ExternalStorage", "Scanned $path:")
            Log.i("ExternalStorage", "-> uri=$uri")
        }
        // This is the only advance between chained tasks; handleNextTask reads the new value
        // directly, without the increment done in onHandleIntent.
        ConversionDataHolder.position = ConversionDataHolder.position?.plus(1)
        Log.i("ExternalStorage", "->" + ConversionDataHolder.position)
        val intent = Intent("SERVICE_MESSAGE")
        intent.putExtra("OUTPUT_FILE", convertedFile?.path)
        intent.putExtra("BITRATE_EXTRA", type)
        intent.putExtra("PURPOSE", "PURPOSE_SUCCESS")
        // POSITION_EXTRA carries the task's own position field, not its index in the queue.
        intent.putExtra("POSITION_EXTRA", nextTask?.position)
        intent.putExtra("PITCH_EXTRA", nextTask?.voicePitch)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
        // Only the last queue entry is checked; once it is done the queue is dropped, so the size
        // check below is 0 and the chain stops.
        if (ConversionDataHolder.tasksQueue?.get(ConversionDataHolder.tasksQueue!!.size - 1)?.isDone!!) {
            ConversionDataHolder.tasksQueue = null
        }
        if (ConversionDataHolder.tasksQueue?.size ?: 0 > 0) {
            handleNextTask()
        }
    }

    override fun onProgress(progress: Long?) {
        MyLogs.debug("newOutputFolderReceiver","background service onProgress called $progress")
        // Progress is stored on the task at the current position (index 0 if the position is null)
        // and narrowed from Long to Int for both the task and the broadcast.
        ConversionDataHolder.tasksQueue?.get(ConversionDataHolder.position ?: 0)?.progress =
            progress?.toInt()
        val intent = Intent("SERVICE_MESSAGE")
        intent.putExtra(
            "PROGRESS_EXTRA",
            progress?.toInt() ?: 0
        )
        intent.putExtra("PURPOSE", "PURPOSE_PROGRESS")
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    override fun onFailure() {
        // The task at the current position is removed, and no further task is started from here.
        ConversionDataHolder.tasksQueue?.removeAt(ConversionDataHolder.position ?: 0)
        // The failure broadcast carries only the PURPOSE extra, with no file or position.
        val intent = Intent("SERVICE_MESSAGE")
        intent.putExtra("PURPOSE", "PURPOSE_FAILURE")
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    override fun onCancelled() {
        // As on failure, the entry at the current position is dropped. Unlike failure, the
        // remaining queue is then continued.
        ConversionDataHolder.tasksQueue?.removeAt(ConversionDataHolder.position ?: 0)
        // the queue may be empty after removing the cancelled task
        if (ConversionDataHolder.tasksQueue?.lastOrNull()?.isDone == true) {
            // Dropping the queue makes the size check below 0, so no further task is started.
            ConversionDataHolder.tasksQueue = null
        }
        val intent = Intent("SERVICE_MESSAGE")
        intent.putExtra("PURPOSE", "PURPOSE_CANCEL")
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
        // The next task is read at the unchanged position, which after the removal refers to the
        // entry that followed the cancelled one.
        if (ConversionDataHolder.tasksQueue?.size ?: 0 > 0) {
            handleNextTask()
        }
    }

    override fun onFinish() {

    }

}
