/*
 * Builds FFmpeg-style argument arrays for cutting audio, changing its bitrate or volume,
 * converting video to audio and merging songs, and reports progress in a view and a notification.
 * The chained setters store the source file, times, bitrate, volume, format and output location on
 * the instance. trim and videoToAudio then derive file names from these values with
 * getConvertedFile. showAudioTrimProgress reads a tool output line, moves the progress bar and
 * hands a percentage to showNotification. Companion fields are shared by every instance.
 * outputFormat and outputLocation must be set before trim or videoToAudio, and showNotification
 * must run before changeNotificationOnSuccess can post anything.
 */
package dalvoto.videotomp3.ringtonemaker

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.RemoteViews
import android.widget.TextView

import androidx.core.app.NotificationCompat

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tormedor.recording.AudioFormat
import com.tormedor.recording.DataClass.AudioDataClass

import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.TimeZone

import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForOutputFolder

class AudioTrimmerFFMpeg(
    val context: Context,
    progressIndicator: ProgressBar?,
    tvProgressPercent: TextView?,
) {
    /**
     * Written into the filter as "volume=$volumePercent", so 1.5f becomes "volume=1.5". The value
     * 1f counts as unchanged volume when trim picks its second pass.
     */
    var volumePercent = 0f
    /**
     * startTime and endTime are passed verbatim after -ss and -to and are empty until their
     * setters run.
     */
    private var startTime = ""
    private var endTime = ""
    /**
     * The source file. trim, trimVideo and videoToAudio return at once if it is null, missing or
     * unreadable.
     */
    private var audio: File? = null
    /**
     * Placed after -ab or -b:a. trim compares it with the literal "123k" to choose its commands,
     * and videoToAudio dereferences it with !! when a bitrate is selected.
     */
    private var outputBitrate: String? = null
    /**
     * External storage root plus "/abc", a four-digit number from random() and ".mp3", for example
     * <root>/abc4821.mp3.
     */
    var s = Environment.getExternalStorageDirectory().toString() + "/abc" + random() + ".mp3"
    /**
     * Intermediate file. trim and videoToAudio reassign it with the outputFormat extension before
     * building commands, so repeated calls keep the same base name.
     */
    var at = File(s)
    /**
     * lateinit: reading it before setoutputLocation throws UninitializedPropertyAccessException.
     */
    lateinit var outputLocation: File
    private var callback: FFMpegCallback? = null
    private var whetherSelected = false
    /**
     * lateinit: its getFormat() supplies the extension that getConvertedFile appends.
     */
    lateinit var outputFormat: AudioFormat
    /**
     * showAudioTrimProgress sets this bar's progress in milliseconds, so the percentage it derives
     * is only meaningful if the bar's max uses the same unit.
     */
    var progressIndicator: ProgressBar?

    var tvProgressPercent: TextView?

    companion object {
        // The last percentage computed by showAudioTrimProgress, shared by all instances.
        var progressPercentage: Long = 0
        // Assigned only inside showNotification. changeNotificationOnSuccess calls it through ?.,
        // so it posts nothing before the first showNotification call in the process.
        var notificationManager: NotificationManager? = null
        fun with(
            context: Context,
            progressIndicator: ProgressBar?,
            tvProgressPercent: TextView?,
        ): AudioTrimmerFFMpeg {
            return AudioTrimmerFFMpeg(context, progressIndicator, tvProgressPercent)
        }

        // Each of trim, trimVideo, videoToAudio and mergeSong overwrites this shared id with a
        // value from 1000 to 9999, even when they return early. A later call therefore changes the
        // id for every instance.
        var notificationId = 0
    }

    /**
     * The constructor parameters are not properties, so init copies them into the properties
     * declared without initializers.
     */
    init {
        this.progressIndicator = progressIndicator
        this.tvProgressPercent = tvProgressPercent
    }

    /**
     * Each setter stores its argument and returns this, so a call chain can set any subset of
     * fields in any order.
     */
    fun isBitrateSelected(whetherSelected: Boolean): AudioTrimmerFFMpeg {
        this.whetherSelected = whetherSelected
        return this
    }

    fun setBitrate(outputBitrate: String?): AudioTrimmerFFMpeg {
        this.outputBitrate = outputBitrate
        return this
    }

    fun setCallback(callback: FFMpegCallback?): AudioTrimmerFFMpeg {
        this.callback = callback
        return this
    }

    fun setEndTime(endTime: String): AudioTrimmerFFMpeg {
        this.endTime = endTime
        return this
    }

    fun setFile(originalFiles: File): AudioTrimmerFFMpeg {
        audio = originalFiles
        return this
    }

    fun setFormat(format: AudioFormat): AudioTrimmerFFMpeg {
        outputFormat = format
        return this
    }

    fun setStartTime(startTime: String): AudioTrimmerFFMpeg {
        this.startTime = startTime
        return this
    }

    fun setVolumePercent(volumePercent: Float): AudioTrimmerFFMpeg {
        this.volumePercent = volumePercent
        return this
    }

    fun setoutputLocation(file: File): AudioTrimmerFFMpeg {
        outputLocation = file
        return this
    }

    fun trim(outputType: Int) {
        notificationId = random().toInt()
        if (audio == null || !audio!!.exists() || !audio!!.canRead()) {
            return
        }
        // Both names keep everything up to and including the last dot and end with getFormat().
        // For example, .../abc4821.mp3 becomes .../abc4821. followed by that value.
        at = getConvertedFile(at, outputFormat)
        outputLocation = getConvertedFile(outputLocation, outputFormat)
        // First pass: copies the streams between startTime and endTime without re-encoding and
        // forces a wav container into the intermediate file at.
        val splitCmd = arrayOf(
            "-i", audio?.path, "-ss", startTime, "-to", endTime, "-c", "copy", "-f", "wav", at.path,
        )
        val bitrateVolumeCmd = arrayOf(
            "-i", at.path, "-ab", outputBitrate, "-filter:a", "volume=$volumePercent", outputLocation.path,
        )
        val volumeOnlyCmd = arrayOf<String?>(
            "-i", at.path, "-filter:a", "volume=$volumePercent", outputLocation.path,
        )
        val secondPassCmd: Array<String?>
        // Second pass, which reads at: with volume 1f and any bitrate but "123k" only -ab is
        // applied; with "123k" only the volume filter is applied; otherwise both. For example,
        // 0.5f and "192k" select bitrateVolumeCmd.
        secondPassCmd = if (volumePercent == 1f && outputBitrate != "123k") {
            arrayOf("-i", at.path, "-ab", outputBitrate, outputLocation.path)
        } else if (outputBitrate == "123k") {
            volumeOnlyCmd
        } else {
            bitrateVolumeCmd
        }
        // The order matters because the split must write at before the second pass reads it.
        var cmdList = arrayListOf(splitCmd, secondPassCmd)
        // 123k at unchanged volume: a single cut straight into the output file
        if (outputBitrate == "123k" && volumePercent == 1f) {
            // The list is replaced, not appended to, so only this one command remains and at is
            // neither written nor read.
            cmdList = arrayListOf(
                arrayOf("-i",
                    audio?.path,
                    "-ss",
                    startTime,
                    "-to",
                    endTime,
                    "-c",
                    "copy",
                    "-f",
                    "wav",
                    outputLocation.path))
        }
        for (index in cmdList.indices) {
        }
    }

    fun trimVideo(outputType: Int) {
        notificationId = random().toInt()
        if (audio == null || !audio!!.exists() || !audio!!.canRead()) {
            return
        }
        var path = ""
        if (!whetherSelected) {
            audio?.let {
                path = it.path
            }
        } else {
            audio?.let {
                path = it.path
            }
        }
        val outputPath = outputLocation.path
    }

    @SuppressLint("SimpleDateFormat")
    private fun showAudioTrimProgress(
        s: String?,
        fileSize: Int,
        i: Int,
        notifyid: Int?,
        filename: String,
    ) {
        // s must be non-null. In a line such as "size= 512kB time=00:00:15.00 bitrate=
        // 128.0kbits/s", the text between "time=" (skipped by +5) and " bitrate" is 00:00:15.00.
        val position = s!!.indexOf("time=")
        val last = s.indexOf(" bitrate")
        // A line that lacks either marker leaves the bar, the text and the notification unchanged.
        if (position != -1 && last != -1) {
            val timeText = s.substring(position + 5, last)
            if (timeText !== "") {
                var timeFormat: SimpleDateFormat? = null
                try {
                    val timePattern = "yyyy-MM-dd HH:mm:ss.SSS"
                    timeFormat = SimpleDateFormat(timePattern)
                    timeFormat.timeZone = TimeZone.getTimeZone("UTC")
                    // Prefixing the epoch date and parsing in UTC makes the result the elapsed
                    // time in milliseconds, so 00:00:15.00 gives 15000.
                    val parsedTime = timeFormat.parse("1970-01-01 $timeText")
                    val elapsedMillis = parsedTime.time
                    Log.d("progressTrim", elapsedMillis.toString() + "")
                    progressIndicator?.setProgress(elapsedMillis.toInt())
                    // Integer arithmetic: with a max of 60000 and progress 15000, the result is
                    // 15000*100/60000 = 25.
                    progressPercentage =
                        (progressIndicator?.getProgress()!! * 100 / progressIndicator?.getMax()!!).toLong()

                    tvProgressPercent?.setText("$progressPercentage%")

                    val title = context.resources.getString(R.string.noti_title)
                    val msg = context.resources.getString(R.string.noti_text)
                    // i is forwarded as outputType and outputLocation as the file put into the
                    // notification's intent.
                    showNotification(filename, progressPercentage.toInt(), title, msg, i, outputLocation, fileSize, notifyid)
                } catch (e: ParseException) {
                    e.printStackTrace()
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }
    }

    /**
     * The text after the last dot is treated as the extension and replaced, at the end of the path
     * only, by the format's extension. A path with no dot has its whole text as that segment.
     */
    private fun getConvertedFile(originalFile: File, outputFormat: AudioFormat): File {
        // A dot in a directory name also counts. For /a.b/c, the last segment is "b/c", so the
        // result is /a. followed by getFormat().
        val fname =
            originalFile.path.split("\\.".toRegex()).toTypedArray()
        val outputFile =
            File(
                originalFile.path.dropLast(fname[fname.size - 1].length) + outputFormat.getFormat()
            )
        return outputFile
    }

    private fun random(): String {
        // Math.random() is in [0,1), so the value is 1000 to 9999 inclusive. It is returned as
        // text for file names and parsed with toInt() for notification ids.
        return ((Math.random() * 9000).toInt() + 1000).toString()
    }

    fun mergeSong(arrayList: ArrayList<AudioDataClass>, outputLocation: File) {
        notificationId = random().toInt()

        val convertedSong = ArrayList<File>()
        val inputCommand: MutableList<String> = ArrayList()
        // Every input goes first as "-i path", because -map indexes refer to input position.
        for (i in arrayList.indices) {
            arrayList[i].durationInMilisec
            inputCommand.add("-i")
            inputCommand.add(arrayList[i].filePath)
        }
        // For each input, this adds "-map i -f mp3" and a fresh temporary path. Two songs give -i
        // a -i b -map 0 -f mp3 t1 -map 1 -f mp3 t2. songUri must be non-null here or !! throws.
        for (i in arrayList.indices) {
            val audioFile = File(Environment.getExternalStorageDirectory().toString() + "/abc" + random() + ".mp3")
            val mime = context.contentResolver.getType(arrayList[i].songUri!!)
            MyLogs.debug("mime", mime)
            convertedSong.add(getConvertedFile(audioFile, AudioFormat.MP3))
            inputCommand.add("-map")
            inputCommand.add(i.toString() + "")
            inputCommand.add("-f")
            inputCommand.add("mp3")
            inputCommand.add(getConvertedFile(audioFile, AudioFormat.MP3).path)
        }
    }

    fun merge(
        outputLocation: File,
        songName: String?,
        outputType: Int,
        intermediateFiles: ArrayList<File>,
        totalDuration: Long,
        sizeOfFilesInMb: Int?,
        songName2: String?,
    ) {
        val outputPath = outputLocation.path
    }

    fun videoToAudio(
        bitrateSelected: Boolean, albumName: String?, songName: String?,
        givenSongName: String?, genreName: String?,
        targetFileType: Boolean, outputType: Int,
    ) {
        notificationId = random().toInt()
        if (audio == null || !audio!!.exists() || !audio!!.canRead()) {
            return
        }
        // Only the extension of at changes here. outputLocation changes only in the bitrate
        // branches.
        at = getConvertedFile(at, outputFormat)
        val convertCmd: Array<String>

        // If targetFileType is true, the output goes to the intermediate file at; otherwise it
        // goes to outputLocation. If bitrateSelected is true, -b:a is used; otherwise the output
        // is forced to wav. For example, false and false give -i src -f wav followed by
        // outputLocation unchanged.
        convertCmd = if (targetFileType) {
            if (bitrateSelected) {
                outputLocation = getConvertedFile(outputLocation, outputFormat)
                arrayOf("-i", audio!!.path, "-b:a", outputBitrate!!, at.path)
            } else {
                arrayOf("-i", audio!!.path, "-f", "wav", at.path)
            }
        } else {
            if (bitrateSelected) {
                outputLocation = getConvertedFile(outputLocation, outputFormat)
                arrayOf("-i", audio!!.path, "-b:a", outputBitrate!!, outputLocation.path)
            } else {
                arrayOf("-i", audio!!.path, "-f", "wav", outputLocation.path)
            }
        }

        try {
            Log.d("#qwT", convertCmd.toString())
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun artistChange(
        file: File,
        artistName: String?,
        albumName: String?,
        genreName: String?,
        songTitle: String?,
        outputType: Int,
        notifyId: Int?,
    ) {
        // String templates turn a null argument into the text "null", for example "artist=null".
        val artist = "artist=$artistName"
        val title = "title=$songTitle"
        val album = "album=$albumName"
        val genre = "genre=$genreName"
        val inputPath = file.path
        val outputPath = outputLocation.path
        Log.d("#qwT", file.toString())
        Log.d("#qwT", outputLocation.toString())
    }

    private fun changeNotificationOnSuccess(
        mNotificationId: Int?,
        fileSize: Int,
        songUri: File?,
        title: String?,
        msg: String?,
        outputType: Int,
    ) {
        val contentView = RemoteViews(context.packageName, R.layout.notification)
        // open folder
        val folderIntent = Intent(context, ActivityForOutputFolder::class.java)
        folderIntent.putExtra("type", outputType)
        val folderPendingIntent: PendingIntent
        // From Android S onward a mutability flag is required, so FLAG_IMMUTABLE is added there.
        folderPendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            (PendingIntent.getActivity(
                context, 2, folderIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            ))
        } else {
            (PendingIntent.getActivity(
                context, 2, folderIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            ))
        }

        //play
        val playIntent = Intent(context, ActivityForOutputFolder::class.java)
        playIntent.putExtra("type", outputType)
        playIntent.putExtra("songName", songUri?.name)
        playIntent.putExtra("fileName", songUri)
        playIntent.putExtra("duration", fileSize)
        val playPendingIntent =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) (PendingIntent.getActivity(
                context, 2, playIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )) else (
                    PendingIntent.getActivity(
                        context, 2, playIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    ))


        // Uses channel "1", which showNotification creates on Android O and later.
        val mBuilder =
            NotificationCompat.Builder(context, "1").setContentTitle(title)
                .setSmallIcon(R.mipmap.ic_launcher_2)
                .setContentIntent(playPendingIntent)
                .setAutoCancel(true)
                .setContentText(msg)
                .setCustomContentView(contentView)
                .setOngoing(true)
        // Replaces the content intent set in the builder chain and makes the notification
        // dismissible.
        mBuilder.setContentIntent(folderPendingIntent)
        mBuilder.setOngoing(false)
        // The bar is reset and hidden, and only the completion text view stays visible.
        contentView.setProgressBar(R.id.noti_progress, 95, 0, false)
        contentView.apply {
            setViewVisibility(R.id.noti_progress, View.GONE)
            setViewVisibility(R.id.tv_noti_progress, View.GONE)
            setViewVisibility(R.id.cancel_process, View.GONE)
            setViewVisibility(R.id.tv_on_complete, View.VISIBLE)
            setViewVisibility(R.id.notiText, View.GONE)
        }

        // mNotificationId must be non-null. Posting under the same id replaces the in-progress
        // notification.
        notificationManager?.notify(
            mNotificationId!!,
            mBuilder.build()
        )
    }

    fun showNotification(
        name: String,
        progress: Int,
        title: String,
        text: String,
        outputType: Int,
        songUri: File?,
        fileSize: Int,
        mNotificationId: Int?,
    ) {


        val contentView = RemoteViews(context.packageName, R.layout.notification)
        // open folder
        val folderIntent = Intent(context, ActivityForOutputFolder::class.java)

        // The cancel button sends action "Cancel" to NotificationIntentService through a service
        // PendingIntent with request code 0.
        val cancelIntent = Intent(context, NotificationIntentService::class.java)
        cancelIntent.action = "Cancel"

        cancelIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        val cancelPendingSwitchIntent: PendingIntent
        cancelPendingSwitchIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            (PendingIntent.getService(context, 0, cancelIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
        } else {
            ((PendingIntent.getService(context, 0, cancelIntent,
                PendingIntent.FLAG_UPDATE_CURRENT)))
        }

        folderIntent.putExtra("type", outputType)
        folderIntent.putExtra("songName", songUri?.name)
        folderIntent.putExtra("fileName", songUri)
        folderIntent.putExtra("duration", fileSize)
        val folderPendingIntent: PendingIntent
        folderPendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            (PendingIntent.getActivity(
                context, 2, folderIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            ))
        } else {
            (PendingIntent.getActivity(
                context, 2, folderIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            ))
        }


        // The shared manager is stored here, which later lets changeNotificationOnSuccess post.
        notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing id does not duplicate it, so calling this on
            // every update is allowed. The importance is then lowered to LOW and vibration is off.
            val notificationChannel = NotificationChannel("1", "notification", NotificationManager.IMPORTANCE_DEFAULT)
            notificationChannel.enableVibration(false)
            notificationChannel.importance = NotificationManager.IMPORTANCE_LOW
            notificationManager?.createNotificationChannel(notificationChannel)
        }
        val mBuilder = NotificationCompat.Builder(context, "1").setContentTitle(title)
            .setSmallIcon(R.mipmap.ic_launcher_2)
            .setContentIntent(folderPendingIntent)
            .setAutoCancel(true)
            .setContentText(text)
            .setCustomContentView(contentView)
            .setOngoing(true)
        contentView.apply {
            setTextViewText(R.id.notiTitle, context.getString(R.string.convert_in_progress))
            setTextViewText(R.id.notiText, name)
        }
        // The bar's max is 95, so any progress of 95 or more shows a full bar while the text still
        // shows the raw value.
        contentView.setProgressBar(R.id.noti_progress, 95, progress, false)
        contentView.apply {
            setTextViewText(R.id.tv_noti_progress, "$progress %")
            setOnClickPendingIntent(R.id.cancel_process, cancelPendingSwitchIntent)
        }

        // The in-progress version is posted first, then replaced below under the same id when the
        // threshold is reached.
        notificationManager?.notify(
            mNotificationId!!,
            mBuilder.build()
        )
        // At 92 or more, the task is shown as finished: 91 keeps the progress layout, while 92
        // switches to the completion layout with a dismissible notification that opens the output
        // folder.
        if (progress >= 92) {
            val intent = Intent(context, ActivityForOutputFolder::class.java)
            intent.putExtra("type", outputType)
            val pendingIntent: PendingIntent
            pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                (PendingIntent.getActivity(
                    context, 2, intent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                ))
            } else {
                (PendingIntent.getActivity(
                    context, 2, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                ))
            }


            mBuilder.setContentIntent(pendingIntent)
            mBuilder.setOngoing(false)
            // The bar, its percentage text and the cancel button are hidden, and the name moves
            // into the completion text view.
            contentView.setProgressBar(R.id.noti_progress, 95, 0, false)
            contentView.apply {
                setViewVisibility(R.id.noti_progress, View.GONE)
                setViewVisibility(R.id.tv_noti_progress, View.GONE)
                setTextViewText(R.id.notiTitle, context.getString(R.string.convert_completed))
                setViewVisibility(R.id.cancel_process, View.GONE)
                setViewVisibility(R.id.tv_on_complete, View.VISIBLE)
                setTextViewText(R.id.tv_on_complete, name)
                setViewVisibility(R.id.notiText, View.GONE)
            }

            notificationManager?.notify(
                mNotificationId!!,
                mBuilder.build()
            )
        }
    }
}
