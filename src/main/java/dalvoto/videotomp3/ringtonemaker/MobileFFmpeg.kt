/*
 * Builds ffmpeg argument lists for audio and video jobs (trimming, volume change, audio extraction
 * from video, joining files, format conversion) and runs them through FFmpegKit without blocking
 * the caller. Progress, success, failure and cancellation go to an FFMpegCallback and to
 * notifications. Callers configure an instance with chained setters, usually starting from
 * with(context), and then call one operation. Two-step jobs first write to an intermediate file.
 * The completion handler in executeInFfmpegKit identifies the step by its function name and starts
 * the next step on the same instance, which reads the shared fields intermediateFile,
 * intermediateFiles, outputLocation, the saved metadata and temp. Starting a second job on the
 * same instance before the first ends overwrites that shared state.
 */
package dalvoto.videotomp3.ringtonemaker

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Context.NOTIFICATION_SERVICE
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.util.Log
import android.widget.RemoteViews
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationCompat.DecoratedCustomViewStyle

import com.arthenica.ffmpegkit.FFmpegKitConfig
import com.arthenica.ffmpegkit.FFmpegSession
import com.arthenica.ffmpegkit.SessionState
import com.tormedor.recording.AudioFormat
import com.tormedor.recording.DataClass.AudioDataClass

import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.Writer

import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForOutputFolder

/**
 * The session handlers use context for preferences, analytics, the gallery refresh and
 * notifications after the operation call has returned, so the instance keeps it for the whole run
 * of a job.
 */
class MobileFFmpeg(val context: Context) {

    /**
     * Receives progress, success, failure and cancel events. Every call on it is null-safe, so a
     * job started without setCallback still runs but reports nothing.
     */
    private var callback: FFMpegCallback? = null
    /**
     * Input file read by trim, trimVideo, format, videoFormat and the first pass of videoToAudio.
     * It is set by setFile.
     */
    private var audio: File? = null
    /**
     * The start and end positions are concatenated into the ffmpeg arguments as text, so they must
     * already be in a form that -ss, -to and the aselect expression accept.
     */
    private var startTime: String? = null
    private var endTime: String? = null
    /**
     * Multiplier for ffmpeg's volume filter in the second pass of trim. Exactly 1 means no change,
     * and then trim writes its result in one pass. Because the default is 0, a job that wants no
     * change must set 1.
     */
    var volumePercent: Float = 0f
    /**
     * Divisor for progress in most jobs. In trim's non-trim mode it is also the upper bound of the
     * kept tail. Several operations overwrite it from their duration argument.
     */
    var totalDuration: Long = 0
    /**
     * Used as -ab or -b:a, as the -s frame size in trimVideo, and passed back in onSuccess. In
     * trim the value "123k" means no bitrate option is added.
     */
    private var outputBitrate: String? = null
    lateinit var outputFormat: AudioFormat
    var outputLocation: File? = null
    /**
     * Id under which progress notifications are posted. Each new value from random() starts a
     * separate notification, and the completion handler draws a new one before a second step
     * begins.
     */
    var notificationId: Int = 0
    /**
     * Holds the four-digit value that mergeSong also uses as its notification id.
     */
    var randomNumber: Int = 0
    var notificationManager: NotificationManager? = null
    var notificationChannel: NotificationChannel? = null
    /**
     * Temporary output of a first step, or the list file written by merge. The final step deletes
     * it, and so do the failure and cancel paths.
     */
    var intermediateFile: File? = null
    /**
     * Chooses trimVideo's command: when true, the video is re-encoded at the size held in
     * outputBitrate.
     */
    private var isBitrateSelected = false
    /**
     * Forwarded as the "type" extra of the notification intents. It is dereferenced with !! there.
     */
    private var type: Int? = 0
    /**
     * Text of the list file that merge builds entry by entry and then writes with a single append.
     */
    private var sBody = ""

    /**
     * Joins the given files, in list order, into one MP3 at outputLocation using ffmpeg's concat
     * filter. The command names each input with -i. A list file is also written to Downloads and
     * kept in intermediateFile so the completion handler can delete it. isFrom picks the step
     * name. True runs as "concat", whose success also refreshes the gallery. False runs as
     * "merge", the last step of mergeSong, whose success also deletes firstIntermediate. duration
     * is the progress divisor.
     */
    fun merge(outputLocation: File?, intermediateFiles: ArrayList<File>, duration: Long, isFrom: Boolean) {
        this.outputLocation = outputLocation
        var file: File? = null
        try {
            // FileWriter does not create parent folders, so Downloads is created first when it is
            // missing.
            val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            if (!downloads.exists()) {
                downloads.mkdir()
            }
            // The list file gets a random four-digit name such as abc4821.txt.
            file = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath +
                        "/abc" + random() + ".txt"
            )
            val writer: Writer = FileWriter(file)
            // concat demuxer list: one "file '<path>'" line per input
            for (i in 0 until intermediateFiles.size) {
                // Each single quote inside a path is written as close quote, escaped quote, reopen
                // quote, so /m/it's.mp3 becomes the line file '/m/it'\''s.mp3'.
                val quotedPath = intermediateFiles[i].path.replace("'", "'\\''")
                // Every entry except the last ends with a newline.
                sBody += if (i == intermediateFiles.size - 1) {
                    "file '" + quotedPath + "'"
                } else {
                    "file '" + quotedPath + "'\n"
                }
            }
            writer.append(sBody)
            writer.flush()
            writer.close()
            intermediateFile = file
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // The concat filter decodes every part, so parts in different formats (a WAV among MP3s) join in order.
        val cmd = intermediateFiles.flatMap { listOf("-i", it.path) }.toTypedArray<String?>() +
            arrayOf("-filter_complex", "concat=n=${intermediateFiles.size}:v=0:a=1", "-c:a", "libmp3lame", outputLocation?.path)
        if (isFrom) {
            executeInFfmpegKit(cmd, "concat", duration)
        } else {
            executeInFfmpegKit(cmd, "merge", duration)
        }
    }

    /**
     * List passed to the latest first-step call of mergeSong.
     */
    var arrayList: ArrayList<AudioDataClass>? = null

    /**
     * Runs a multi-file merge in two steps. With isFrom false, it re-encodes the first item to an
     * MP3 in Utils.outputPath and puts that file ahead of the remaining items' original paths in
     * intermediateFiles. It then runs step "mergeSong", using the first item's duration as the
     * divisor. On success the handler calls it again with isFrom true, which hands
     * intermediateFiles to merge as step "merge" with totalDuration as the divisor. The list must
     * be non-null and non-empty and outputLocation non-null, or the !! and get(0) calls throw.
     */
    @SuppressLint("SdCardPath")
    fun mergeSong(arrayList: ArrayList<AudioDataClass>?, outputLocation: File?, isFrom: Boolean) {
        if (isFrom) {
            merge(this.outputLocation, intermediateFiles, totalDuration, false)
        } else {
            this.arrayList = arrayList
            // The final file keeps outputLocation's name, with its last extension swapped for the
            // text of AudioFormat.MP3.
            this.outputLocation = getConvertedFile(outputLocation!!.path, AudioFormat.MP3)
            val r = random()
            randomNumber = r.toInt()
            notificationId = randomNumber

            // cmd is a shared field, so it is emptied before the new arguments are added.
            cmd.clear()
            val time: Long = arrayList?.get(0)?.durationInMilisec?.toLong() ?: 0L

            val mFilePath = arrayList?.get(0)?.filePath

            cmd.add("-i")
            cmd.add(mFilePath!!)

            firstIntermediate =
                File(Utils.outputPath + "/" + "abc" + random() + ".mp3")

            // -c:v copy passes any video or picture stream through unchanged. -q:a 4 makes
            // libmp3lame encode the audio at variable bitrate.
            cmd.add("-c:v")
            cmd.add("copy")
            cmd.add("-c:a")
            cmd.add("libmp3lame")
            cmd.add("-q:a")
            cmd.add("4")
            cmd.add(firstIntermediate!!.path)
            // The re-encoded copy comes first, followed by the other items in their given order.
            // For items A, B and C the list is [abcNNNN.mp3, B, C].
            intermediateFiles.clear()
            intermediateFiles.add(firstIntermediate!!)

            for (i in 1 until arrayList!!.size) {
                intermediateFiles.add(File(arrayList[i].filePath))
            }

            executeInFfmpegKit(cmd.toTypedArray(), "mergeSong", time)
        }
    }

    /**
     * MP3 copy of mergeSong's first item. It is deleted and set to null when the "merge" step
     * succeeds.
     */
    var firstIntermediate: File? = null
    /**
     * Metadata saved by the first pass of videoToAudio. The completion handler passes it back for
     * the second pass.
     */
    private var artist: String? = null
    private var album: String? = null
    private var title: String? = null
    private var genre: String? = null
    /**
     * In trim, true keeps only startTime..endTime, while false removes that span and keeps the
     * rest.
     */
    var isTrimMode = false
    /**
     * Inputs for mergeSong's merge step. The failure and cancel paths of executeInFfmpegKit delete
     * every file in this list, whichever job is running.
     */
    val intermediateFiles = ArrayList<File>()
    /**
     * Percentage reached when a first step finished. While it is above 0, the statistics handler
     * maps the next step into the upper half of the bar.
     */
    var temp: Int? = 0

    private fun getConvertedFile(originalPath: String, requiredType: AudioFormat): File {

        // Takes the text after the last '.', then replaces only that last part of the path. For
        // example, "/a/song.WAV" becomes "/a/song." +
        // requiredType.getFormat(). With no '.', the whole path is replaced.
        val path = originalPath.split("\\.".toRegex()).toTypedArray()
        // Only the text after the final '.' is measured, even if it contains '/'. For /a.b/song
        // the last part is b/song, which gives /a. followed by the format.
        val fixPath = path[path.size - 1]

        val outPath = originalPath.substring(0, originalPath.length - fixPath.length) + requiredType.getFormat()
        return File(outPath)
    }

    private fun executeCommand(command: Array<String>, functionName: String, time: Long) {}

    /**
     * Wraps the arguments in an FFmpegSession with completion, log and statistics handlers and
     * submits it with asyncFFmpegExecute, so it returns before ffmpeg finishes. functionName names
     * the step. The completion handler starts the next step for "videotoaudiofirst", "trimfirst"
     * and "mergeSong" and treats every other name as a final step. time is the progress divisor.
     * The locals below are captured by the handlers and belong to this one session.
     */
    fun executeInFfmpegKit(
        complexCommand: Array<out String?>,
        functionName: String,
        time: Long,
    ) {
        try {
            var percentage: Long? = 0
            var isFirst: Int? = 0
            // Shared by the log handler and the failing completion branch, so those two paths call
            // onFailure at most once per session.
            var failureReported = false
            val session = FFmpegSession(
                complexCommand,
                { session ->
                    val state = session.state
                    val returnCode = session.returnCode
                    // Success requires both exit code 0 and the COMPLETED state.
                    if (returnCode.value == 0 && state == SessionState.COMPLETED) {
                        Log.d(
                            "ffmpeg_test_kit",
                            "Finished command: ffmpeg ${complexCommand.contentToString()}"
                        )
                        // Progress notifications are cleared and a new id is drawn, so a following
                        // step posts a fresh notification rather than updating the old one.
                        notificationManager?.cancelAll()
                        val r = random()
                        notificationId = r.toInt()

                        when (functionName) {
                            "videotoaudiofirst" -> {
                                // Second pass: cuts the intermediate file and adds the saved tags.
                                // temp then holds this step's last percentage.
                                videoToAudio(artist, album, title, genre, false, time.toInt(), 2)
                                temp = percentage?.toInt()
                            }
                            "trimfirst" -> {
                                temp = percentage?.toInt()
                                // With from 2 and a volume other than 1, trim runs the volume pass
                                // on intermediateFile. That branch does not read the 0 and keeps
                                // the current totalDuration.
                                trim(0,2)
                            }
                            "mergeSong" -> {
                                // Starts the merge step over intermediateFiles.
                                mergeSong(null, null, true)
                                temp = percentage?.toInt()
                            }
                            else -> {
                                // Final steps remove their temporary files. "merge" deletes the
                                // first item's MP3 copy and the list file. "trimfinal", "concat"
                                // and "videotoaudiowithmetadata" delete intermediateFile. Other
                                // final names delete nothing here.
                                if (functionName == "merge") {
                                    firstIntermediate?.delete()
                                    firstIntermediate = null
                                    intermediateFile?.delete()
                                }
                                if (functionName == "trimfinal" || functionName == "concat" || functionName == "videotoaudiowithmetadata") {
                                    intermediateFile?.delete()
                                }
                                // outputLocation and type must be non-null here, or the !! throws
                                // inside the handler.
                                showNotificationOnCompletion(
                                    outputLocation!!.name, type!!
                                )
                                if (functionName == "concat") {
                                    Utils.refreshGallery(outputLocation?.path, context)
                                }
                                // Counts finished jobs in private preferences. The same string
                                // resource names both the preferences file and the key, and commit
                                // writes synchronously before onSuccess is called.
                                val preferences: SharedPreferences = context.getSharedPreferences(context.getString(R.string.new_file), Context.MODE_PRIVATE)
                                var value = preferences.getInt(context.getString(R.string.new_file), 0)
                                value += 1
                                val editor = preferences.edit()
                                editor.putInt(context.getString(R.string.new_file), value)
                                editor.commit()

                                // onSuccess is called only after a final step, never between the
                                // two steps of a job.
                                callback?.onSuccess(outputLocation, outputBitrate)
                            }
                        }
                    } else if ((returnCode.value == 0 || returnCode.value == 255) && state != SessionState.FAILED) {
                        if (returnCode.value == 255) {
                            Log.d("cancel_bug", "returnCode.isCancel")
                            if (intermediateFile != null && intermediateFile!!.exists())
                                intermediateFile?.delete()
                            for (i in 0 until intermediateFiles.size) {
                                intermediateFiles[i].delete()
                            }
                            MyLogs.debug("ffmpeg_test_kit", "Async command execution cancelled by user.715")
                        } else {
                            // Exit code 0 with a state other than COMPLETED is reported as a
                            // failure and logged as an analytics event.
                            Log.d("ffmpeg_test_kit", "failure without callback 726")
                            FirebaseAnalyticsUtils.sendEventWithValue(
                                context,
                                "FFMPEG_COMMAND_FAILED",
                                "no callbak"
                            )
                            callback?.onFailure()
                        }
                    } else {
                        // Any other exit code, or a FAILED state, ends up here. The progress
                        // channel is removed on Android O and later, or all notifications are
                        // cleared on earlier versions. Temporary files are then deleted and
                        // onFailure is called once.
                        Log.d(
                            "ffmpeg_test_kit", String.format(
                                "Async command execution failed with returnCode=%d.",
                                returnCode.value
                            ) + "675"
                        )
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            notificationManager?.deleteNotificationChannel("1")
                        } else {
                            notificationManager?.cancelAll()
                        }
                        val r = random()
                        notificationId = r.toInt()
                        if (intermediateFile != null && intermediateFile!!.exists())
                            intermediateFile?.delete()
                        for (i in 0 until intermediateFiles.size) {
                            intermediateFiles[i].delete()
                        }
                        if (!failureReported) {
                            failureReported = true
                            callback?.onFailure()
                        }
                    }
                },
                { log ->
                    Log.d("ffmpeg_test_kit", log.message + "732")

                    if (log.message.contains("Conversion failed!")) {

                        Log.d("ffmpeg_test_kit", "failure without callback")
                        FirebaseAnalyticsUtils.sendEventWithValue(
                            context,
                            "FFMPEG_COMMAND_FAILED",
                            "no callbak"
                        )

                        if (!failureReported) {
                            failureReported = true
                            callback?.onFailure()
                        }
                    } else if (log.message.contains("Exiting normally, received signal 2.")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            notificationManager?.deleteNotificationChannel("1")
                        } else {
                            notificationManager?.cancelAll()
                        }
                        notificationManager?.cancel(notificationId)
                        Log.d("cancel_bug", "Exiting normally")
                        callback?.onCancelled()
                    }
                },
                { statistics ->
                    if (isFirst == 0 && temp!! <= 0) {
                        percentage = 0
                        isFirst = isFirst!! + 1
                        return@FFmpegSession
                    } else {
                        percentage = statistics.time * 100 / time
                    }
                    Log.d(
                        "percentage",
                        "$percentage ${statistics.time} $time"
                    )

                    // two-step operations report each step as half of the total progress
                    when (functionName) {
                        "videotoaudiofirst" -> {
                            percentage = percentage!! / 2
                        }
                        "trimfirst" -> {
                            percentage = percentage!! / 2
                        }
                        "mergeSong" -> {
                            percentage = percentage!! / 2
                        }
                    }
                    // In a second step, the result is half of the step's own percentage plus temp.
                    // With temp at 50, step two at 60% shows 30 + 50 = 80. A first step, halved
                    // above, fills 0 to 50.
                    if (temp!! > 0) {
                        percentage = percentage!!/2 + temp!!
                    }

                    // A statistics.time larger than time, or the step-two sum, can push the value
                    // above 100.
                    if (percentage!! > 100) {
                        percentage = 100
                    }

                    // Only values from 1 to 100 are forwarded, so a 0, such as after a dropped
                    // first event, never reaches the callback or the notification.
                    if (percentage!! in 1..100) {
                        callback?.onProgress(percentage)
                        showNotification(
                            outputLocation?.name!!,
                            percentage!!.toInt(),
                            type!!, outputLocation,
                            time.toInt()
                        )
                    }
                    MyLogs.debug(
                        "ffmpeg_test_kit",
                        "${statistics.time} $time $percentage"
                    )
                })

            // Submits the session without waiting; the three handlers run later as ffmpeg works.
            FFmpegKitConfig.asyncFFmpegExecute(session)
        } catch (e: Exception) {

        }
    }

    /**
     * Each setter stores one value and returns this, so a job can be configured in a single
     * chained expression before an operation is called.
     */
    fun setoutputLocation(output: File): MobileFFmpeg {
        this.outputLocation = output
        return this
    }

    fun setEndTime(endTime: String?): MobileFFmpeg {
        this.endTime = endTime
        return this
    }

    fun setVolumePercent(volumePercent: Float): MobileFFmpeg {
        this.volumePercent = volumePercent
        return this
    }

    fun setStartTime(startTime: String?): MobileFFmpeg {
        this.startTime = startTime
        return this
    }

    fun setTotalDuration(totalDuration: Long): MobileFFmpeg {
        this.totalDuration = totalDuration
        return this
    }

    fun setBitrate(bitrate: String?): MobileFFmpeg {
        this.outputBitrate = bitrate
        return this
    }

    fun isBitrateSelected(isBitrateSelected: Boolean): MobileFFmpeg {
        this.isBitrateSelected = isBitrateSelected
        return this
    }

    fun setIsInTrimMode(isTrimMode: Boolean): MobileFFmpeg {
        this.isTrimMode = isTrimMode
        return this
    }

    fun setCallback(callback: FFMpegCallback?): MobileFFmpeg {
        this.callback = callback
        return this
    }

    /**
     * Call this before format, before a trim that changes volume, and before videoToAudio with
     * atOnce. Each of these reads the lateinit outputFormat, which throws if it was never set.
     */
    fun setFormat(mOutputFormat: AudioFormat): MobileFFmpeg {
        this.outputFormat = mOutputFormat
        return this
    }

    fun setType(i: Int): MobileFFmpeg {
        this.type = i
        return this
    }

    /**
     * Argument list reused by mergeSong and cleared at the start of each first-step call.
     */
    var cmd: MutableList <String> = mutableListOf()

    fun setFile(originalFiles: File): MobileFFmpeg {
        this.audio = originalFiles
        return this
    }

    /**
     * Returns a four-digit string from 1000 to 9999: Math.random() * 9000 truncates to 0..8999,
     * then 1000 is added. It names temporary files and, through toInt, notification ids. Values
     * can repeat.
     */
    private fun random(): String = ((Math.random() * 9000).toInt() + 1000).toString()

    /**
     * First do the trimming,
     * then do the volume change
     */
    fun trim(trimTime: Int, from: Int) {
        val r = random()
        // A missing or unreadable input shows a toast and starts no command.
        if (audio == null || !audio!!.exists()) {
            Toast.makeText(context, "file does not exist", Toast.LENGTH_LONG).show()
            return
        }
        if (!audio!!.canRead()) {
            Toast.makeText(context, "can't read the file. Missing permission?", Toast.LENGTH_LONG)
                .show()
            return
        }

        // With volumePercent exactly 1 there is nothing to scale, so the cut is written straight
        // to outputLocation as final step "trim". Otherwise the work is split into two passes,
        // selected by from.
        if (volumePercent == 1f) {
            notificationId = r.toInt()
            totalDuration = trimTime.toLong()

            // "123k" means no -ab option. Each array's size equals the number of arguments it is
            // given: 11 or 7 without a bitrate, 13 or 9 with one.
            val commands = if (outputBitrate == "123k") {
                val cmnd: Array<String?> = arrayOfNulls(if (isTrimMode) 11 else 7)
                if (isTrimMode) {
                    // Trim mode keeps startTime..endTime with -ss and -to. -f wav writes WAV data
                    // whatever extension outputLocation has.
                    cmnd[0] = "-i"
                    cmnd[1] = audio?.path
                    cmnd[2] = "-ss"
                    cmnd[3] = "" + startTime
                    cmnd[4] = "-to"
                    cmnd[5] = "" + endTime
                    cmnd[6] = "-c:v"
                    cmnd[7] = "copy"
                    cmnd[8] = "-f"
                    cmnd[9] = "wav"
                    cmnd[10] = outputLocation?.path
                } else {
                    // Outside trim mode, aselect keeps 0..startTime and endTime..totalDuration and
                    // drops the middle. asetpts=N/SR/TB rebuilds timestamps from the sample count
                    // so the kept parts play back to back. With start 10, end 20 and totalDuration
                    // 60, it keeps 0–10 and 20–60, a total of 50 seconds.
                    cmnd[0] = "-i"
                    cmnd[1] = audio?.path
                    cmnd[2] = "-af"
                    cmnd[3] = "aselect='between(t,0," + startTime + ")+between(t," + endTime + "," + totalDuration + ")',asetpts=N/SR/TB"
                    cmnd[4] = "-f"
                    cmnd[5] = "wav"
                    cmnd[6] = outputLocation?.path
                }
                cmnd
            } else {
                val cmnd: Array<String?> = arrayOfNulls(if (isTrimMode) 13 else 9)
                if (isTrimMode) {
                    // if is in trim mode command is to be different,
                    // other wise commands to not support trim ie normal convertor
                    cmnd[0] = "-i"
                    cmnd[1] = audio?.path
                    cmnd[2] = "-ss"
                    cmnd[3] = "" + startTime
                    cmnd[4] = "-to"
                    cmnd[5] = "" + endTime
                    cmnd[6] = "-ab"
                    cmnd[7] = outputBitrate
                    cmnd[8] = "-c"
                    cmnd[9] = "copy"
                    cmnd[10] = "-f"
                    cmnd[11] = "wav"
                    cmnd[12] = outputLocation?.path
                } else {
                    cmnd[0] = "-i"
                    cmnd[1] = audio?.path
                    cmnd[2] = "-af"
                    cmnd[3] = "aselect='between(t,0," + startTime + ")+between(t," + endTime + "," + totalDuration + ")',asetpts=N/SR/TB"
                    cmnd[4] = "-ab"
                    cmnd[5] = outputBitrate
                    cmnd[6] = "-f"
                    cmnd[7] = "wav"
                    cmnd[8] = outputLocation?.path
                }
                cmnd
            }
            executeInFfmpegKit(commands, "trim", totalDuration)
        } else {
            // First of two passes: the same cut goes to a temporary file in Music with
            // outputFormat's extension. On success, "trimfirst" makes the handler call trim(0, 2).
            if (from==1){
                intermediateFile = getConvertedFile(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).absolutePath +
                            "/" + "abc" + random() + ".mp3", outputFormat
                )
                notificationId = r.toInt()
                totalDuration = trimTime.toLong()

                val commands = if (outputBitrate == "123k") {
                    val cmnd: Array<String?> = arrayOfNulls(if (isTrimMode) 11 else 7)
                    if (isTrimMode) {
                        cmnd[0] = "-i"
                        cmnd[1] = audio?.path
                        cmnd[2] = "-ss"
                        cmnd[3] = "" + startTime
                        cmnd[4] = "-to"
                        cmnd[5] = "" + endTime
                        cmnd[6] = "-c"
                        cmnd[7] = "copy"
                        cmnd[8] = "-f"
                        cmnd[9] = "wav"
                        cmnd[10] = intermediateFile?.path
                    } else {
                        cmnd[0] = "-i"
                        cmnd[1] = audio?.path
                        cmnd[2] = "-af"
                        cmnd[3] = "aselect='between(t,0," + startTime + ")+between(t," + endTime + "," + totalDuration + ")',asetpts=N/SR/TB"
                        cmnd[4] = "-f"
                        cmnd[5] = "wav"
                        cmnd[6] = intermediateFile?.path
                    }
                    cmnd
                } else {
                    val cmnd: Array<String?> = arrayOfNulls(if (isTrimMode) 13 else 9)
                    if (isTrimMode) {
                        // if is in trim mode command is to be different,
                        // other wise commands to not support trim ie normal convertor
                        cmnd[0] = "-i"
                        cmnd[1] = audio?.path
                        cmnd[2] = "-ss"
                        cmnd[3] = "" + startTime
                        cmnd[4] = "-to"
                        cmnd[5] = "" + endTime
                        cmnd[6] = "-ab"
                        cmnd[7] = outputBitrate
                        cmnd[8] = "-c"
                        cmnd[9] = "copy"
                        cmnd[10] = "-f"
                        cmnd[11] = "wav"
                        cmnd[12] = intermediateFile?.path
                    } else {
                        cmnd[0] = "-i"
                        cmnd[1] = audio?.path
                        cmnd[2] = "-af"
                        cmnd[3] = "aselect='between(t,0," + startTime + ")+between(t," + endTime + "," + totalDuration + ")',asetpts=N/SR/TB"
                        cmnd[4] = "-ab"
                        cmnd[5] = outputBitrate
                        cmnd[6] = "-f"
                        cmnd[7] = "wav"
                        cmnd[8] = intermediateFile?.path
                    }
                    cmnd
                }
                executeInFfmpegKit(commands, "trimfirst", totalDuration)
            } else {
                // Second pass: scales the intermediate audio by volumePercent into outputLocation.
                // A value of 0.5 gives volume=0.5, halving the amplitude. "trimfinal" then deletes
                // the intermediate file.
                val cmd1: Array<String?> = arrayOf(
                    "-i",
                    intermediateFile?.path,
                    "-filter:a",
                    "volume=$volumePercent",
                    outputLocation?.path
                )

                executeInFfmpegKit(cmd1, "trimfinal", totalDuration)
            }
        }
    }



    /**
     * Extracts audio from the input video in one or two passes. With atOnce true, it saves the
     * metadata, writes audio only (-vn) at outputBitrate to a temporary file in Music, and runs as
     * "videotoaudiofirst". On success the handler calls it again with atOnce false and from 2,
     * which cuts startTime..endTime from that file and tags the result into outputLocation. With
     * atOnce false and from 1, it cuts and converts in a single pass under an empty step name,
     * which the handler treats as a final step.
     */
    fun videoToAudio(
        artist: String?,
        album: String?,
        title: String?,
        genre: String?,
        atOnce: Boolean,
        duration: Int,
        from: Int
    ) {
        val cmd:Array<String?>
        if (atOnce) {

            intermediateFile = getConvertedFile(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).absolutePath +
                        "/" + "abc" + random() + ".mp3", outputFormat
            )
            this.artist = artist
            this.album = album
            this.title = title
            this.genre = genre
            cmd = arrayOf(
                "-i", audio?.path,
                "-vn",
                "-b:a", "" + outputBitrate, intermediateFile?.path
            )
            totalDuration = duration.toLong()
            notificationId = random().toInt()
            executeInFfmpegKit(cmd, "videotoaudiofirst",totalDuration)
        } else {
            if (from==1){
                cmd = arrayOf(
                    "-i",
                    audio?.path,
                    "-ss",
                    "" + startTime,
                    "-to",
                    "" + endTime,
                    "-vn", "-b:a", "" + outputBitrate, outputLocation?.path
                )
                totalDuration = duration.toLong()
                executeInFfmpegKit(cmd, "",totalDuration)
            } else {
                // No codec options are given, so ffmpeg chooses the codec from outputLocation's
                // extension. A null tag is written as the text null, for example artist=null.
                cmd = arrayOf(
                    "-i",
                    intermediateFile?.path,
                    "-ss",
                    "" + startTime,
                    "-to",
                    "" + endTime,
                    "-metadata",
                    "artist=$artist",
                    "-metadata",
                    "album=$album",
                    "-metadata",
                    "title=$title",
                    "-metadata",
                    "genre=$genre",
                    outputLocation?.path
                )
                // totalDuration still holds the duration set by the first pass.
                executeInFfmpegKit(cmd, "videotoaudiowithmetadata",totalDuration)
            }
        }


    }

    /**
     * Cuts startTime..endTime from a video into outputLocation in one pass as "trimVideo". The
     * notification id and totalDuration are set before the input checks, which show a toast and
     * return when the file is missing or unreadable.
     */
    fun trimVideo(duration: Int) {
        notificationId = random().toInt()
        this.totalDuration = duration.toLong()
        if (audio == null || !audio!!.exists()) {
            Toast.makeText(context, "file does not exist", Toast.LENGTH_LONG).show()
            return
        }
        if (!audio!!.canRead()) {
            Toast.makeText(context, "can't read the file. Missing permission?", Toast.LENGTH_LONG)
                .show()
            return
        }

        // -map 0 keeps every input stream, and -c copy copies them without re-encoding. With a
        // frame size only the audio is copied, as the video is re-encoded at that size.
        val cmd = if (!isBitrateSelected) {
             arrayOf(
                "-i",
                audio?.path,
                "-ss",
                startTime,
                "-to",
                endTime,
                "-map",
                "0",
                "-c",
                 "copy",
                outputLocation?.path!!
             )
        }else {
            // In this branch outputBitrate carries a frame size for -s, such as 1280x720.
            arrayOf(
                "-i",
                audio?.path,
                "-ss",
                startTime,
                "-to",
                endTime,
                "-s",
                outputBitrate,
                "-map",
                "0",
                "-c:a",
                "copy",
                outputLocation?.path!!
            )
        }
        executeInFfmpegKit(cmd, "trimVideo",totalDuration)
    }

    private var videoFormat: String? = null

    fun setVideoFormat(videoFormat: String): MobileFFmpeg {
        this.videoFormat = videoFormat
        return this
    }

    /** Converts the file into outputFormat; the output takes that format's extension. */
    fun format(duration: Int) {
        // The extension is swapped by getConvertedFile. With no other options, ffmpeg picks the
        // encoder and container from the new name.
        notificationId = random().toInt()
        totalDuration = duration.toLong()
        outputLocation = getConvertedFile(outputLocation!!.path, outputFormat)
        executeInFfmpegKit(arrayOf("-i", audio?.path, outputLocation?.path), "format", totalDuration)
    }

    /** Converts the video into the container named by videoFormat, e.g. "mkv". */
    fun videoFormat(duration: Int) {
        notificationId = random().toInt()
        totalDuration = duration.toLong()
        // substringBeforeLast keeps the whole path when there is no '.', so /x/clip and
        // /x/clip.mp4 both become /x/clip.mkv.
        outputLocation = File(outputLocation!!.path.substringBeforeLast('.') + "." + videoFormat)
        executeInFfmpegKit(arrayOf("-i", audio?.path, outputLocation?.path), "videoFormat", totalDuration)
    }

    companion object {
        /**
         * Starting point for the chained setters; it does the same as the constructor.
         */
        fun with(context: Context): MobileFFmpeg {
            return MobileFFmpeg(context)
        }
    }

    /**
     * Posts or updates the progress notification under notificationId. Posting again with the same
     * id replaces the notification, so all statistics events of a step update one entry. Values
     * above 99 are ignored, leaving the end of the job to showNotificationOnCompletion.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    fun showNotification(
        name: String,
        percentage: Int,
        type: Int,
        outputLocation: File?,
        time: Int
    ) {
        if (percentage > 99) return
        MyLogs.debug("noti_progress", percentage.toString())
        val nightMode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        if (notificationManager == null) {
            notificationManager = context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel "1" is created only while notificationChannel is null. It is built at
            // default importance and lowered to low before registration, so updates make no sound.
            if (notificationChannel == null) {
                notificationChannel = NotificationChannel(
                    "1",
                    "converting",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationChannel!!.enableVibration(false)
                notificationChannel!!.importance = NotificationManager.IMPORTANCE_LOW
                notificationManager!!.createNotificationChannel(notificationChannel!!)
            }
        }
        // The channel id is passed even below Android O, where NotificationCompat ignores it.
        val builder = NotificationCompat.Builder(context, "1")
        builder.setSmallIcon(R.mipmap.ic_launcher_2)
            .setStyle(DecoratedCustomViewStyle())
        val remoteViews = RemoteViews(context.packageName, R.layout.notification)

        if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
            handleNightMode(remoteViews)
        }
        var stackBuilder: PendingIntent? = null
        val intent = Intent(context, ActivityForOutputFolder::class.java)
        intent.putExtra("type", type)
        intent.putExtra("songName", outputLocation?.name)
        // outputLocation goes in as a Serializable File extra.
        intent.putExtra("fileName", outputLocation)
        intent.putExtra("duration", time)
        intent.putExtra("fromNotificationtrue", true)

        // Request code 2 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // on each update. Android 12 (S) and later require a mutability flag, so FLAG_IMMUTABLE is
        // added there.
        stackBuilder = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        } else {
            PendingIntent.getActivity(
                context, 2, intent, PendingIntent.FLAG_IMMUTABLE
                        or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        builder.setContentIntent(stackBuilder)
        builder.setAutoCancel(true)
        // An ongoing notification cannot be swiped away; the layout's cancel button is the control
        // offered instead.
        builder.setOngoing(true)

        // The cancel button sends action "Cancel" to NotificationIntentService, using request code
        // 0.
        val cancel = Intent(context, NotificationIntentService::class.java)
        cancel.action = "Cancel"
        cancel.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val cancelPending: PendingIntent =

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                PendingIntent.getService(context, 0, cancel, PendingIntent.FLAG_UPDATE_CURRENT)
            } else {
                PendingIntent.getService(
                    context, 0, cancel, PendingIntent.FLAG_IMMUTABLE
                            or PendingIntent.FLAG_UPDATE_CURRENT
                )
            }

        remoteViews.setTextViewText(R.id.notiTitle, context.getString(R.string.convert_in_progress))
        remoteViews.setTextViewText(R.id.notiText, name)
        remoteViews.setProgressBar(R.id.noti_progress, 100, percentage, false)
        remoteViews.setTextViewText(R.id.tv_noti_progress, "$percentage %")
        remoteViews.setOnClickPendingIntent(R.id.cancel_process, cancelPending)
        builder.setCustomContentView(remoteViews)
        notificationManager?.notify(notificationId, builder.build())
    }

    /**
     * Turns the progress layout's texts white and uses the white cancel icon, so they stay
     * readable on a dark notification background.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun handleNightMode(remoteViews: RemoteViews) {
        remoteViews.setTextColor(R.id.notiTitle, context.resources.getColor(R.color.White))
        remoteViews.setTextColor(R.id.notiText, context.resources.getColor(R.color.White))
        remoteViews.setTextColor(R.id.tv_noti_progress, context.resources.getColor(R.color.White))

        remoteViews.setImageViewResource(R.id.cancel_process, R.drawable.ic_clear_white_24dp)

    }

    /**
     * Turns the completion layout's title, message and app name white for dark mode.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun handleNightModeOnCompletion(remoteViews: RemoteViews) {
        remoteViews.setTextColor(
            R.id.noti_title_on_completion,
            context.resources.getColor(R.color.White)
        )
        remoteViews.setTextColor(R.id.tv_on_complete, context.resources.getColor(R.color.White))
        remoteViews.setTextColor(
            R.id.app_name_on_completion,
            context.resources.getColor(R.color.White)
        )
    }

    /**
     * Replaces the progress notification with a completion notification that shows title, which
     * callers pass as the output file name. On Android O and later, deleting channel "1" removes
     * any progress notification left in it, and a low-importance "completion" channel is
     * registered. Earlier versions clear all notifications instead. The notification opens
     * ActivityForOutputFolder with only the type extra, uses a fresh random id, and dismisses
     * itself when tapped.
     */
    private fun showNotificationOnCompletion(
        title: String,
        type: Int
    ) {
        val nightMode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        Log.d("completionNotification", "started")
        if (notificationManager == null) {
            notificationManager =
                context.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager?.deleteNotificationChannel("1")
            notificationChannel = NotificationChannel(
                "completion",
                "completed",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationChannel!!.enableVibration(false)
            notificationChannel!!.importance = NotificationManager.IMPORTANCE_LOW
            notificationManager?.createNotificationChannel(notificationChannel!!)
        } else {
            notificationManager?.cancelAll()
        }
        val intent = Intent(context, ActivityForOutputFolder::class.java)
        intent.putExtra("type", type)
        intent.putExtra("fromNotificationtrue", true)

        val stackBuilder = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        } else {
            PendingIntent.getActivity(
                context, 2, intent, PendingIntent.FLAG_IMMUTABLE
                        or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        val builder = NotificationCompat.Builder(context, "completion")
            .setSmallIcon(R.mipmap.ic_launcher_2)
            .setContentIntent(stackBuilder)
            .setLargeIcon(
                BitmapFactory.decodeResource(
                    context.resources,
                    R.mipmap.ic_launcher_2
                )
            )
            .setStyle(DecoratedCustomViewStyle())
        // A new id keeps this notification apart from the progress id used during the job.
        notificationId = random().toInt()

        Log.d("reached", "here")
        val remoteViews = RemoteViews(context.packageName, R.layout.notification_on_completion)

        if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
            handleNightModeOnCompletion(remoteViews)
        }

        builder.setAutoCancel(true)
        remoteViews.setTextViewText(R.id.tv_on_complete, title)
        builder.setCustomContentView(remoteViews)
        notificationManager?.notify(notificationId, builder.build())

        Log.d("completionNotification", "end")
    }

}
