/*
 * Records microphone audio in a service that is both bound, through LocalBinder, and driven by
 * start intents with the actions START RECORDING, STOP RECORDING and RESUME RECORDING; the last
 * one toggles between pause and resume. The recordingState string ("start", "pause", "resume" or
 * "stop") is the shared state that the start, pause, resume and stop paths read and set to decide
 * what to do. While a recording runs, a Runnable on a main-looper Handler ticks once a second and
 * pushes the elapsed time to the registered RecordingTimer, to a local broadcast and to the
 * ongoing notification 105. Stopping releases the recorder, has the media scanner index the file,
 * removes the foreground notification and posts a separate completion notification.
 */
package dalvoto.videotomp3.ringtonemaker

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.MediaRecorder
import android.media.MediaScannerConnection
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log
import android.widget.RemoteViews
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import kotlinx.coroutines.MainScope

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForOutputFolder
import dalvoto.videotomp3.ringtonemaker.Utils.SetSharedPreference
import dalvoto.videotomp3.ringtonemaker.Utils.getIntSharedPreference
import dalvoto.videotomp3.ringtonemaker.Utils.getStringSharedPreference
import dalvoto.videotomp3.ringtonemaker.Utils.outputPath

/**
 * Acts as a CoroutineScope by handing out the coroutineContext of a MainScope.
 */
class AudioRecordingService : Service(), CoroutineScope {
    private val scopeDelegate: CoroutineScope = MainScope()
    /**
     * mediaRecorder is the instance every state method drives. startMediaRecoder assigns the same
     * instance to audioMediaRecorder, and both are set to null together after release, so outside
     * code sees null once the recorder is gone.
     */
    private var mediaRecorder: MediaRecorder? = null
    private val mBinder: IBinder = LocalBinder()
    var audioMediaRecorder: MediaRecorder? = null
    /**
     * Null until the first start; setPlayAndPauseState treats null like "start" and pauses.
     */
    var recordingState: String? = null
    /**
     * Elapsed seconds of the current recording. They are reset to 0 on stop but kept across a
     * pause, so a resumed recording continues counting where it paused.
     */
    var seconds: Long = 0
    private var recSeconds: Long = 0
    var stopTime: Long = 0
    private var recordingFolder: File? = null
    var defaultPath: String? = null
    var suffix: String? = null
    var recording: File? = null
    var timerCallback: RecordingTimer? = null
    /**
     * Created on the main looper in onCreate, so the timer Runnable and its notification updates
     * run on the main thread.
     */
    var handler: Handler? = null

    override val coroutineContext: CoroutineContext
        get() = scopeDelegate.coroutineContext

    private var notificationManager: NotificationManager? = null
    private var notification: Notification? = null
    private var viewBig: RemoteViews? = null
    /**
     * The channel ID string and the notification ID 105 are separate values; 105 is the ongoing
     * notification used by startForeground, notify and cancel.
     */
    private val CHANNEL_ID = "105"
    private val MAIN_CHANNEL: CharSequence = "Recording Notification"

    override fun onBind(intent: Intent): IBinder? {
        return mBinder
    }

    override fun onCreate() {
        super.onCreate()
        handler = Handler(Looper.getMainLooper())
        Log.d("aks", "serviceOncreate")
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
    }

    private fun createNewNotification() {
        createNotificationChannel()
        val notificationIntent = Intent(this, ActivityForOutputFolder::class.java)
        notificationIntent.putExtra("FROM_RECORDER", true)
        var pendingIntent: PendingIntent? = null

        // From Android 12 on, a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
        // added there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(
                applicationContext,
                0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        } else {
            pendingIntent = PendingIntent.getActivity(
                applicationContext,
                0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
        // The file name becomes the title when the file exists on disk; otherwise the generic
        // "Recording" is used.
        val title = if (recording!!.exists()) recording?.name else "Recording"
        try {
            val notification = NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText("Recording Completed")
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.small_icon)
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher_2))
                .setContentIntent(pendingIntent)
                .build()
            // The ID is the current time cut down to an Int, so each completed recording gets its
            // own notification instead of replacing an earlier one or 105.
            notificationManager?.notify(System.currentTimeMillis().toInt(), notification)
        } catch (_: Exception) {
        }
    }

    private fun createNotification() {
        viewBig = RemoteViews(packageName, R.layout.rec_notification)
        val intent = Intent(this, AudioRecordingService::class.java)
        // Sound, vibration and lights are turned off on this channel, which matters because the
        // timer re-posts notification 105 every second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel: NotificationChannel
            notificationChannel = NotificationChannel(CHANNEL_ID, MAIN_CHANNEL, NotificationManager.IMPORTANCE_DEFAULT)
            notificationChannel.description = "Recording Notification"
            notificationChannel.enableVibration(false)
            notificationChannel.enableLights(false)
            notificationChannel.setSound(null, null)
            notificationManager?.createNotificationChannel(notificationChannel)
        }
        notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_record_master_pause)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setContent(viewBig)
            .setContentTitle("Record Master")
            .setContentText("")
            .setAutoCancel(false)
            .setOngoing(true)
            .setCustomBigContentView(viewBig)
            .build()

        if (viewBig != null) {
            // Both buttons use request code 0 but different actions, so they yield two distinct
            // PendingIntents. The pause button sends RESUME RECORDING, which setPlayAndPauseState
            // turns into a pause or a resume depending on the current state.
            viewBig?.setOnClickPendingIntent(
                R.id.pause, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.getService(
                    applicationContext,
                    0,
                    intent.setAction("RESUME RECORDING"),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                ) else PendingIntent.getService(
                    applicationContext, 0, intent.setAction("RESUME RECORDING"), PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
            viewBig?.setOnClickPendingIntent(
                R.id.stop, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.getService(
                    applicationContext,
                    0,
                    Intent(intent).setAction("STOP RECORDING"),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                ) else PendingIntent.getService(
                    applicationContext, 0, Intent(intent).setAction("STOP RECORDING"), PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
            // startForeground is called only here, after startMediaRecoder has left the state at
            // "start".
            startForeground(105, notification)

            val notificationIntent = Intent("OPEN_AUDIO_RECORDER")
            // The content intent is set on the built notification after startForeground, so it is
            // carried by the later notify(105, notification) calls from the timer.
            notification?.contentIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.getActivity(
                applicationContext,
                0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            ) else PendingIntent.getActivity(
                applicationContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Finishes an unfinished recording when the service is destroyed; setStopState does
        // nothing if the recorder is already null.
        if (recordingState != "stop") {
            setStopState()
        }
        seconds = 0
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The recorder is set up first, and the foreground notification is built only if the state
        // is still "start", since the failure path sets "stop".
        if (intent?.action?.let { it == "START RECORDING" } == true) {
            startMediaRecoder()
            if (recordingState == "start") createNotification()
        } else if (intent?.action?.let { it == "STOP RECORDING" } == true) {
            setStopState()
        } else if (intent?.action?.let { it == "RESUME RECORDING" } == true) {
            setPlayAndPauseState()
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return START_NOT_STICKY
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        Log.d("aks", "audioREcoding")
        // When the app's task is removed, the recording is finalized and the service stops itself.
        stopForeground(true)
        if (recordingState != "stop") {
            setStopState()
        }
        seconds = 0
        stopSelf()
    }

    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val serviceChannel = NotificationChannel(CHANNEL_ID, "Recording Service Channel", NotificationManager.IMPORTANCE_DEFAULT)
            val manager = getSystemService(NotificationManager::class.java)
            manager!!.createNotificationChannel(serviceChannel)
        }
    }

    /**
     * Never null; the getter only boxes stopTime.
     */
    val boxedStopTime: Long?
        get() = stopTime

    fun registerClient(mainActivity: Context) {
        // Throws ClassCastException unless the given Context implements RecordingTimer. The
        // callback then receives every tick and the stopTimer call on stop.
        timerCallback = mainActivity as RecordingTimer
    }

    /**
     * Stops and releases the recorder, so the call recording can take the microphone, then drops
     * the references and announces the file.
     */
    fun setStopWhenCallRecordingStarted() {
        recordingState = "stop"
        // runCatching keeps a failing stop() from skipping the release, toast and notification
        // steps below.
        kotlin.runCatching { mediaRecorder?.stop() }
        setReleaseState()
        // This scan has no callback, so unlike setStopState no COMPLETION_RECEIVER broadcast is
        // sent.
        MediaScannerConnection.scanFile(
            applicationContext, arrayOf(recording!!.absolutePath), arrayOf("audio/mp3"), null
        )
        Toast.makeText(this, "Recording Saved at " + defaultPath, Toast.LENGTH_SHORT).show()
        mediaRecorder = null
        audioMediaRecorder = null
        FirebaseCrashlytics.getInstance().log("stop")
        notificationManager?.cancel(105)
        stopForeground(true)
        createNewNotification()
        seconds = 0
        stopCounter()
        timerCallback?.stopTimer()
    }

    @SuppressLint("SimpleDateFormat")
    fun startMediaRecoder() {
        try {
            recordingState = "start"
            // A custom folder is used only if it differs from both default forms and still exists.
            // If a stored custom folder was deleted, recording falls back to the default folder
            // and the preference is reset to "/Audio Recorder".
            val directory = getStringSharedPreference(applicationContext, "DIRECTORY", "/Audio Recorder")
            if (directory != "/Audio Recorder" && directory != outputPath + "/Audio Recorder") {
                defaultPath = getStringSharedPreference(applicationContext, "DIRECTORY", "/Audio Recorder")
                if (!File(defaultPath!!).exists()) {
                    defaultPath = setDefaultPath()
                    SetSharedPreference(this, "DIRECTORY", "/Audio Recorder")
                }
            } else {
                defaultPath = setDefaultPath()
            }
            val date = SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(System.currentTimeMillis())
            // 2 gives ".mp4" and 3 gives ".amr". Any other value leaves suffix as it was after an
            // earlier start, and only a still-null suffix becomes ".mp4".
            when (getIntSharedPreference(applicationContext, "RECORDING_FORMAT", 2)) {
                2 -> suffix = ".mp4"
                3 -> suffix = ".amr"
            }
            if (suffix == null) suffix = ".mp4"
            // This yields a name like Recording-<yyyy_MM_dd_HH_mm_ss>.mp4 inside the chosen
            // folder. Because the timestamp has second precision, two starts within the same
            // second get the same name.
            val filename = "$defaultPath/Recording-$date$suffix"
            recording = File(filename)
            // After any stop or failure the reference is null, so each new recording gets a fresh
            // MediaRecorder.
            if (mediaRecorder == null) {
                mediaRecorder = MediaRecorder()
                audioMediaRecorder = mediaRecorder
            }
            // The source, format, encoder and output file are set in this order, before prepare()
            // and start() are called.
            mediaRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            mediaRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mediaRecorder?.setOutputFile(recording?.absolutePath)
            FirebaseCrashlytics.getInstance().log("start")
            viewBig?.setTextViewText(R.id.rec_status, getString(R.string.recording))
            viewBig?.setTextViewText(R.id.pause, getString(R.string.pause))
            // Re-posts a notification only if an earlier session built one. On a first start it is
            // still null, and onStartCommand builds it afterwards.
            notification?.let { notificationManager?.notify(105, it) }
            // The counter starts before prepare() and start(). If either throws, the exception is
            // reported, and the timer, the notification and the recorder are stopped.
            startCounter()
            mediaRecorder?.prepare()
            mediaRecorder?.start()
        } catch (e: Exception) {
            // Any setup failure puts the service back in "stop" with no timer, no ongoing
            // notification and no recorder, so the next toggle starts over.
            recordingState = "stop"
            stopCounter()
            notificationManager?.cancel(105)
            setReleaseState()
            mediaRecorder = null
            audioMediaRecorder = null
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    fun startCounter() {
        // A zero delay runs the first tick at once, which shows 00:00:00.
        handler?.postDelayed(recordTimerRunnable, 0L)
    }

    fun stopCounter() {
        handler?.removeCallbacks(recordTimerRunnable)
        // Sending "00:00:00" with SHOW_TIMER false resets the receiver's display. Because seconds
        // is not touched here, a pause keeps the count.
        sendCurrentTimeToHome(false, "00:00:00")
    }

    private fun sendCurrentTimeToHome(bool: Boolean, curentTime: String?) {
        val fTime = Intent("RECORDER_RECEIVER")
        fTime.putExtra("CURRENT_TIME", curentTime)
        fTime.putExtra("SHOW_TIMER", bool)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(fTime)
    }

    fun setStopState() {
        try {
            // With no recorder, nothing at all happens, including no notification changes.
            if (mediaRecorder != null) {
                if (recordingState != "stop") {
                    recordingState = "stop"
                    mediaRecorder?.stop()
                    // The scan is asynchronous. Its callback hops to the main thread to broadcast
                    // COMPLETION_RECEIVER, and it reads recording when it runs, not when the scan
                    // was requested.
                    MediaScannerConnection.scanFile(
                        applicationContext, arrayOf(recording!!.absolutePath), arrayOf("audio/mp3")
                    ) { path, uri ->
                        CoroutineScope(Dispatchers.Main).launch {
                            FirebaseCrashlytics.getInstance().log("stop")
                            val intent = Intent("COMPLETION_RECEIVER")
                            intent.putExtra("PATH_EXTRA", recording?.absolutePath)
                            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
                        }
                    }
                    setReleaseState()
                    mediaRecorder = null
                    audioMediaRecorder = null
                }
                // These steps run whenever a recorder exists, even if the state was already
                // "stop".
                notificationManager?.cancel(105)
                stopForeground(true)
                createNewNotification()
                seconds = 0
                stopCounter()
                timerCallback?.stopTimer()
            }
        } catch (e: Exception) {
            // If stop() throws, for example when it is called before any data was written, the
            // recorder is still released, and the notification and the timer end. The state is
            // already "stop".
            setReleaseState()
            mediaRecorder = null
            audioMediaRecorder = null
            notificationManager?.cancel(105)
            stopForeground(true)
            seconds = 0
            stopCounter()
            timerCallback?.stopTimer()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun setPauseState() {
        try {
            // MediaRecorder.pause and resume need API 24, so below that the toggle does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                recordingState = "pause"
                mediaRecorder?.pause()
                // The counter is stopped but seconds is kept, so resuming continues from the same
                // count.
                stopCounter()
                viewBig?.setTextViewText(R.id.rec_status, getString(R.string.recording_paused))
                viewBig?.setTextViewText(R.id.pause, getString(R.string.resume))
                notificationManager?.notify(105, notification)
                FirebaseCrashlytics.getInstance().log("pause")
            }
        } catch (e: Exception) {
        }
    }

    private fun setReleaseState() {
        mediaRecorder?.release()
    }

    private fun setResumeState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                recordingState = "resume"
                mediaRecorder?.resume()
                FirebaseCrashlytics.getInstance().log("resume")
                viewBig?.setTextViewText(R.id.rec_status, getString(R.string.recording))
                viewBig?.setTextViewText(R.id.pause, getString(R.string.pause))
                notificationManager?.notify(105, notification)
                // Restarting the counter sends the current seconds at once, and ticking then
                // continues every second.
                startCounter()
            } catch (e: Exception) {
            }
        }
    }

    fun setPlayAndPauseState() {
        // "start" and "resume" pause, "pause" resumes, and "stop" begins a new recording with a
        // new file.
        when (recordingState) {
            "start" -> setPauseState()
            "resume" -> setPauseState()
            "pause" -> setResumeState()
            "stop" -> startMediaRecoder()
            else -> setPauseState()
        }
    }

    private fun setDefaultPath(): String {
        recordingFolder = File(outputPath + "/Audio Recorder")
        val folderFile: File = recordingFolder!!
        if (!folderFile.exists()) {
            // mkdir creates only the last folder level, and its result is not checked before the
            // path is returned.
            recordingFolder!!.mkdir()
        }
        return recordingFolder!!.absolutePath
    }

    inner class LocalBinder : Binder() {
        val service: AudioRecordingService
            get() = this@AudioRecordingService
    }

    /**
     * Each tick reports seconds, formats it as hours, minutes and seconds (3725 gives 3725/3600 =
     * 1, 125/60 = 2 and 3725 % 60 = 5, so "01:02:05"), schedules itself again after 1000 ms, and
     * only then increments seconds.
     */
    var recordTimerRunnable: Runnable = object : Runnable {
        @SuppressLint("SetTextI18n", "DefaultLocale")
        override fun run() {
            timerCallback?.updateTimer(seconds)
            val time = String.format(
                Locale.getDefault(),
                "%02d:%02d:%02d",
                seconds / 3600,
                seconds % 3600 / 60,
                seconds % 60
            )
            // Notification or broadcast failures are swallowed so that the rescheduling below
            // still runs.
            try {
                viewBig?.setTextViewText(R.id.time_update, time)
                sendCurrentTimeToHome(true, time)
                notificationManager?.notify(105, notification)
            } catch (e: Exception) {
            }
            handler?.postDelayed(this, 1000)
            seconds++
        }
    }
}
