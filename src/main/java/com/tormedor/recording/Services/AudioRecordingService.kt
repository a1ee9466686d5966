/*
 * Runs audio capture as a bound and started foreground service. onStartCommand sends START, STOP
 * and RESUME actions, from the app and from the notification buttons, to startMediaRecoder,
 * setStopState and setPlayAndPauseState. One main-thread Handler drives two self-reposting loops:
 * a one-second counter that updates the notification and broadcasts elapsed time, and a 150 ms
 * sampler that appends recorder amplitudes to pointList, which a bound GraphView reads.
 * recordingState, seconds, time and the MediaRecorder are shared by these paths, and start, pause,
 * resume and stop each start or stop both loops together. Finished files pass through the media
 * scanner and may be renamed on a background coroutine before completion is broadcast.
 */
package com.tormedor.recording.Services

import android.annotation.SuppressLint
import com.google.firebase.crashlytics.FirebaseCrashlytics
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.tormedor.recording.Adapter.MediaScanner
import com.tormedor.recording.IconListener
import com.tormedor.recording.NewRecorderActivity
import com.tormedor.recording.R
import com.tormedor.recording.RecordTimer
import com.tormedor.recording.ScannerListener
import com.tormedor.recording.Utils
import com.tormedor.recording.aRecordingService
import com.tormedor.recording.Visualizer.GraphView
import com.tormedor.recording.Visualizer.WaveSample


import java.io.File
import java.text.Format
import java.text.SimpleDateFormat
import java.util.Locale

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class AudioRecordingService : Service(), CoroutineScope {
    /**
     * Set by registerClient. It receives the elapsed seconds on each counter tick, and stopTimer
     * when recording ends or fails.
     */
    var timerCallback: RecordTimer? = null
    private var mRecordingThread: Thread? = null
    /**
     * Offset in milliseconds added to waveform sample times. It is zeroed for each new recording
     * and set to the last sample's time on pause, so samples after a resume continue the same
     * timeline.
     */
    var time: Long? = 0L
    /**
     * Set by stopRecording. It is volatile so that the change is visible to other threads.
     */
    @Volatile
    private var stop: Boolean = false
    /**
     * The active recorder. audioMediaRecorder holds the same instance, and both are nulled
     * together after stop or failure. setStopState treats a null mediaRecorder as nothing to stop.
     */
    var mediaRecorder: MediaRecorder? = null
    var audioMediaRecorder: MediaRecorder? = null
    var recording: File? = null
    /**
     * Elapsed whole seconds shown by the counter. Pause keeps the value so that counting continues
     * after resume; stop resets it to 0.
     */
    var seconds: Long = 0
    var handler: Handler? = null
    /**
     * Holds "start", "pause", "resume" or "stop", or null before the first recording.
     * setPlayAndPauseState branches on this value.
     */
    var recordingState: String? = null
    private var samples: List<WaveSample>? = null
    /**
     * Backs the service's CoroutineScope, so launch runs on the main thread. onDestroy cancels it.
     */
    private val coroutineScopeDelegate = MainScope()

    override val coroutineContext: CoroutineContext
        get() = coroutineScopeDelegate.coroutineContext
    private var startTime: Long = 0
    var stopTime: Long = 0
    var isFolder : Boolean ?= false
    var path: String ?= null
    var suffix: String?= null
    var folderName : String?=null
    private var notificationManager: NotificationManager? = null
    private var notification: Notification? = null
    var graphView: GraphView? = null
    private var recordingFolder: File? = null
    var defaultPath: String? = null
    private var viewBig: RemoteViews? = null

    var iconListener: IconListener? = null
    private val mBinder = LocalBinder()
    /**
     * Returned from onBind so that an in-process client can call the service's methods directly.
     */
    inner class LocalBinder : Binder() {
        val service: AudioRecordingService
            get() = this@AudioRecordingService
    }

    /**
     * Amplitude samples of the current recording. The list is cleared on each start and appended
     * every 150 ms on the handler's thread. startPlotting hands it to GraphView by reference.
     */
    private val pointList = ArrayList<WaveSample>()
    override fun onBind(intent: Intent?): IBinder {
        return mBinder
    }

    @SuppressLint("RemoteViewLayout")
    private fun createNotification() {
        // One custom layout serves as both the normal and the expanded view. Later state changes
        // edit this RemoteViews and re-post the notification.
        viewBig =
            RemoteViews(packageName, R.layout.rec_notifications)
        val intent1 = Intent(this, AudioRecordingService::class.java)

        // Notification channels exist from Android 8.0 on. Earlier versions rely on the builder's
        // settings alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel: NotificationChannel = NotificationChannel(
                CHANNEL_ID, MAIN_CHANNEL,
                importance
            )
            mChannel.description = "Recording Notification"
            mChannel.enableVibration(false)
            mChannel.enableLights(false)
            mChannel.setSound(null, null)
            // notificationManager is set in onCreate; the channel is registered only when it is
            // present.
            if (notificationManager != null) {
                notificationManager!!.createNotificationChannel(mChannel)
            }
        }

        val notificationBuilder =
            NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_record_master_pause)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContent(viewBig)
                .setContentTitle("Record Master")
                .setContentText("")
                .setAutoCancel(false)
                .setOngoing(true)


        notificationBuilder.setCustomBigContentView(viewBig)
        notification = notificationBuilder.build()

        if (viewBig != null) {
            // Both buttons target this service with request code 0. They remain separate
            // PendingIntents because their actions differ. The pause button sends RESUME
            // RECORDING, which toggles between pause and resume. FLAG_IMMUTABLE is added from
            // Android 12 on, where a mutability flag is required.
            viewBig!!.setOnClickPendingIntent(
                R.id.pauses,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.getService(
                    this.applicationContext,
                    0,
                    intent1.setAction("RESUME RECORDING"),
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                ) else PendingIntent.getService(
                    this.applicationContext,
                    0,
                    intent1.setAction("RESUME RECORDING"),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            )

            // A copy of intent1 is used because setAction changes an intent in place.
            viewBig!!.setOnClickPendingIntent(
                R.id.stops,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.getService(
                    this.applicationContext,
                    0,
                    Intent(intent1).setAction("STOP RECORDING"),
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                ) else PendingIntent.getService(
                    this.applicationContext,
                    0,
                    Intent(intent1).setAction("STOP RECORDING"),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            )

            // Promotes the service to the foreground. On the first start this runs after
            // startMediaRecoder, whose notification updates were skipped because viewBig and
            // notification were still null at that point.
            startForeground(NOTIFICATION_ID, notification)

            val intent = Intent("NEW_RECORDING")
            intent.putExtra("FromNotification", true)
            // The content intent is attached after startForeground. It reaches the shown
            // notification on the next notify, which the one-second counter issues.
            notification?.contentIntent = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                PendingIntent.getActivity(this.applicationContext,0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)}
            else{
                PendingIntent.getActivity(this.applicationContext,0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            }
        }
    }

    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val serviceChannel = NotificationChannel(
                CHANNEL_ID,
                "Recording Service Channel",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            val manager = getSystemService(NotificationManager::class.java)
            manager.createNotificationChannel(serviceChannel)
        }
    }

    fun setOutputFilePath(file: String) {
        outputFilePath = file
    }

    private var outputFilePath: String? = null

    /**
     * Stores the activity as the receiver of counter ticks and stop signals.
     */
    fun registerClient(mainActivity: NewRecorderActivity) {
        timerCallback = mainActivity
    }

    override fun onCreate() {
        super.onCreate()
        // This main-thread handler runs both the counter loop and the waveform loop. startWaveform
        // creates a handler only when this one is null.
        handler = Handler(Looper.getMainLooper())
        notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager

    }

    override fun onDestroy() {
        super.onDestroy()
        stopForeground(true)
        // A recording that has not been stopped is finalized before the player is released and the
        // coroutine scope is cancelled.
        if (recordingState != "stop") {
            setStopState()
        }
        seconds = 0
        stopPlaying()
        coroutineScopeDelegate.cancel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Folder choice is read on every start command. Notification button intents carry no
        // extras, so for them isFolder becomes false and folderName becomes null.
        isFolder = intent?.getBooleanExtra("isFolder", false)



        folderName = intent?.getStringExtra("folderName")

        if (intent?.action?.equals("START RECORDING")!!) {
            // Drops any waveform tick still queued from an earlier recording before
            // startMediaRecoder schedules a new one.
            handler?.removeCallbacks(runnable)
            startMediaRecoder()
            createNotification()
        }
        else if (intent?.action?.equals("STOP RECORDING")!!) {
            // Besides stopping, this branch clears the shared Utils plotting flag and the service
            // reference.
            setStopState()
            Utils.plotingGraph = false
            Utils.aRecordingService = null
        }
        else if(intent?.action?.equals("RESUME RECORDING")!!)
        {
            setPlayAndPauseState(isFolder, folderName)
        }
        // With START_NOT_STICKY, the system does not recreate the service after its process is
        // killed.
        return START_NOT_STICKY
    }
    /**
     * When the app's task is removed, any running recording is finalized and the service stops
     * itself.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        stopForeground(true)
        if (recordingState != "stop") {
            setStopState()
        }
        seconds = 0
        stopSelf()
    }
    /**
     * Reposts itself every 1000 ms on handler until stopCounter removes it. seconds is incremented
     * after formatting, so the first tick shows 00:00:00. At seconds = 3725, h = 1, m = 125 / 60 =
     * 2 and s = 5, giving 01:02:05. Each tick also writes the text into the notification and
     * broadcasts it.
     */
    var recordTimerRunnable: Runnable = object : Runnable {
        override fun run() {
            if (timerCallback != null) {
                timerCallback!!.updateTimer(seconds)
            }
            val h = seconds / 3600
            val m = seconds % 3600 / 60
            val s = seconds % 60
            val time = String.format(Locale.getDefault(), "%02d:%02d:%02d", h, m, s)
            // Exceptions from the notification update or the broadcast are swallowed, so the loop
            // still reschedules itself.
            try {
                if (viewBig != null) {
                    viewBig!!.setTextViewText(R.id.time_update, time)
                }
                sendCurrentTimeToHome(time = time, isTrue = true)
                if (notificationManager != null) {
                    notificationManager!!.notify(NOTIFICATION_ID, notification)
                }
            } catch (e: java.lang.Exception) {
            }
            if (handler != null) {
                handler!!.postDelayed(this, 1000)
            }
            seconds++
        }
    }
    /**
     * Toggle for the notification pause button. "start" pauses, "pause" resumes and "stop" begins
     * a new recording. "resume" and null fall to else and pause. The queued waveform tick is
     * removed first; resume and start post it again.
     */
    fun setPlayAndPauseState(isFolder: Boolean?, folderName: String?) {
        if (handler != null) {
            handler!!.removeCallbacks(runnable)
        }
        // Stored so that a recording started from the stop state uses these folder values in
        // setDefaultPath.
        this.isFolder = isFolder
        this.folderName = folderName
        when (recordingState) {
            "start" -> {
                setPauseState()
            }
            "pause" -> {
                setResumeState()
            }
            "stop" -> {
                startMediaRecoder()
            }
            else -> {
                setPauseState()
            }
        }
    }

    /**
     * Chooses a folder and an unused file name, configures the recorder and announces the path. It
     * then starts the counter, the sampler and the recorder. Both loops start before prepare and
     * start, so if either call throws, the catch stops both loops, releases the recorder and marks
     * the state "stop".
     */
    @SuppressLint("SimpleDateFormat")
    fun startMediaRecoder() {

        try {
            pointList.clear()
            time = 0L
            recordingState = "start"
            // The relative default and its absolute form both go to setDefaultPath, which honors
            // isFolder and folderName. Any other saved value is used as the directory as it is.
            when (Utils.getStringSharedPreference(applicationContext, "DIRECTORY", "/Audio Recorder")) {
                "/Audio Recorder", Utils.outputPath + "/Audio Recorder" -> {
                    defaultPath = setDefaultPath()
                }
                else -> {
                    defaultPath = Utils.getStringSharedPreference(applicationContext, "DIRECTORY", "/Audio Recorder")
                    // Fall back to the default folder when the saved directory no longer exists
                    if (!File(defaultPath!!).exists()) {
                        defaultPath = setDefaultPath()
                        Utils.SetSharedPreference(
                            this@AudioRecordingService,
                            "DIRECTORY",
                            "/Audio Recorder"
                        )
                    }
                }
            }

            // Only minutes and seconds go into the name. At 14:07:32 the file is
            // Recording-07_32.mp3. If that exists, the loop tries Recording-07_32_2.mp3, then _3,
            // and so on, because index is incremented before its first use.
            val format: Format = SimpleDateFormat("mm_ss")
            val date: String = format.format(System.currentTimeMillis())
            // Preference value 2 gives .mp3 and 3 gives .amr. Any other value keeps the suffix
            // from an earlier recording, or .mp3 when none was set.
            when (Utils.getIntSharedPreference(applicationContext, "RECORDING_FORMAT", 2)) {
                2 -> suffix = ".mp3"
                3 -> suffix = ".amr"
            }

            if (suffix == null) {
                suffix = ".mp3"
            }
            var file = defaultPath + "/Recording-" + date + suffix
            var index = 1
            while (File(file).exists()) {
                index++
                file = defaultPath + "/Recording-" + date + "_" + index + suffix
            }
            recording = File(file)
            // A recorder still held is reused. Stop and failure paths null it, so a start after
            // either one builds a new recorder.
            if (mediaRecorder == null) {
                mediaRecorder = MediaRecorder()
                audioMediaRecorder = mediaRecorder
            }

            mediaRecorder?.setAudioSource(Utils.GetIntSharedPreference(applicationContext,
                    "AUDIO_SOURCE",
                    MediaRecorder.AudioSource.MIC))

            // The RECORDING_FORMAT value is passed directly as the output format constant, with
            // MPEG_4 as the default. The encoder is AMR_NB in all cases.
            mediaRecorder?.setOutputFormat(Utils.GetIntSharedPreference(applicationContext,
                    "RECORDING_FORMAT", MediaRecorder.OutputFormat.MPEG_4))

            mediaRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            mediaRecorder?.setOutputFile(recording?.absolutePath)


            FirebaseCrashlytics.getInstance().log("start")

            if (viewBig != null) {
                viewBig!!.setTextViewText(R.id.rec_statuss, getString(R.string.recording))
                viewBig!!.setImageViewResource(R.id.pauses, R.drawable.new_pause)
            }
            // FILE_PATH_RECEIVER announces the chosen path immediately. The START RECORDING
            // broadcast below waits for the media scanner.
            val intent = Intent("FILE_PATH_RECEIVER")

            intent.putExtra("PATH_EXTRA", recording?.absolutePath)
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
            // runBlocking on Dispatchers.Main.immediate runs the broadcast on the main thread and
            // blocks the scanner callback's thread until it finishes.
            MediaScannerConnection.scanFile(
                applicationContext,
                arrayOf<String>(
                    recording!!.getAbsolutePath()
                ), arrayOf("audio/mp3")
            ) { path, uri ->
                runBlocking(Dispatchers.Main.immediate) {
                    FirebaseCrashlytics.getInstance().log("start")
                    val intent = Intent("START RECORDING")
                    intent.putExtra("PATH_EXTRA", recording?.absolutePath)
                    LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)

                }
            }
            notification?.let { notificationManager?.notify(NOTIFICATION_ID, it) }
            startCounter()
            startWaveform()
            path = recording?.name
            // prepare must come after all setters and before start; MediaRecorder throws if this
            // order is broken.
            mediaRecorder?.prepare()
            mediaRecorder?.start()

            if(iconListener != null) iconListener?.onRecordingStart(false)

            graphView?.reset()
        } catch (e: Exception) {
            // Undoes everything started above so that no loop keeps ticking against a recorder
            // that failed to start.
            recordingState = "stop"
            stopCounter()
            handler?.removeCallbacks(runnable)
            timerCallback?.stopTimer()
            graphView?.stopPlotting()
            mediaRecorder?.release()
            mediaRecorder = null
            audioMediaRecorder = null
            seconds = 0
        }
    }

    fun getStopTimeBoxed(): Long? {
        return stopTime
    }

    /**
     * Finalizes a recording. Unless the state is already "stop", it stops the recorder, scans the
     * file and releases the recorder. In every case where a recorder is held, it then ends the
     * notification, the foreground state, both loops and plotting. With no recorder held, it does
     * nothing.
     */
    fun setStopState() {
        try {
            if (mediaRecorder != null) {
                // Only a recorder that is not yet stopped is stopped and scanned; otherwise only
                // the shared cleanup below runs.
                if (recordingState != "stop") {
                    recordingState = "stop"

                    if (mediaRecorder != null)
                        mediaRecorder?.stop()
                    // After the scan, the main-thread block either renames the file when
                    // Utils.clickedForRename is set (renameAudioFile then sends
                    // COMPLETION_RECEIVER with the new path) or sends COMPLETION_RECEIVER with the
                    // recorded path directly.
                    MediaScannerConnection.scanFile(
                        applicationContext,
                        arrayOf<String>(
                            recording!!.getAbsolutePath()
                        ), arrayOf("audio/mp3")
                    ) { path, uri ->
                        runBlocking(Dispatchers.Main.immediate) {
                            FirebaseCrashlytics.getInstance().log("stop")

                            if (Utils.clickedForRename == true)
                            {
                                renameAudioFile()
                                Utils.clickedForRename = false
                            }
                            else{
                                val intent = Intent("COMPLETION_RECEIVER")
                                intent.putExtra("PATH_EXTRA", recording?.absolutePath)
                                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(
                                    intent
                                )
                            }
                        }
                    }
                    // The recorder is released and nulled right after stop. The scan callback
                    // reads only recording, not the recorder.
                    setReleaseState()
                    mediaRecorder = null
                    audioMediaRecorder = null

                } else audioMediaRecorder = null
                if (notificationManager != null) {
                    notificationManager!!.cancel(NOTIFICATION_ID)
                }
                stopForeground(true)
                seconds = 0
                stopCounter()
                if (timerCallback != null) {
                    timerCallback!!.stopTimer()
                }
                if (handler != null) {
                    handler!!.removeCallbacks(runnable)
                }
                if (graphView != null) {
                    graphView!!.stopPlotting()
                }
                // In the stopping branch mediaRecorder is already null here, so stopRecording only
                // sets its flag, stops plotting and returns pointList into samples.
                samples = stopRecording()
            }

        } catch (e: java.lang.Exception) {
            // On failure, a recorder still held is released and its partial file deleted. The
            // remaining steps repeat the normal cleanup so that the loops, notification and
            // foreground state still end.
            if (mediaRecorder != null) {
                mediaRecorder?.release()
                recording?.delete()
            }
            mediaRecorder = null
            audioMediaRecorder = null
            stopCounter()
            handler?.removeCallbacks(runnable)
            timerCallback?.stopTimer()
            graphView?.stopPlotting()
            notificationManager?.cancel(NOTIFICATION_ID)
            stopForeground(true)
            seconds = 0
        }
    }

    // Renames the recording to Utils.fileRunning, appending a counter while that name is taken
    internal fun renameAudioFile(){
        // The file work runs on Dispatchers.IO inside the service's scope.
        launch {
            withContext(Dispatchers.IO) {

                // The directory comes from the recording's absolute path and the extension from
                // path, the recording's file name stored at start.
                val fileNamePathBox = File(recording?.absolutePath).path?.substringBeforeLast("/") ?: ""
                val extension = path?.substringAfterLast(".")

                // With Utils.fileRunning = Meeting and extension mp3, the names tried are
                // Meeting.mp3, then Meeting2.mp3, Meeting3.mp3, and so on. The counter is appended
                // without a separator and starts at 2.
                var newFileName = "$fileNamePathBox/${Utils.fileRunning}.$extension"
                var fileToRename = File(newFileName)
                var index = 1

                while (File(newFileName).exists()) {
                    index++
                    val newFileRunning = "${Utils.fileRunning}$index"
                    newFileName = "$fileNamePathBox/$newFileRunning.$extension"
                    fileToRename = File(newFileName)
                }


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                    val from = File(recording?.absolutePath ?: "")

                    // On a successful rename, the new path is scanned and each scanned file is
                    // broadcast as COMPLETION_RECEIVER. If the rename fails, this method sends no
                    // completion broadcast.
                    if (from.renameTo(fileToRename)) {
                        val ms = MediaScanner(applicationContext, object : ScannerListener {
                            override fun allComplete(paths: Array<String>?) {
                            }

                            override fun oneComplete(path: String?, uri: Uri) {
                                val intent =
                                    Intent("COMPLETION_RECEIVER").apply {
                                        putExtra(
                                            "PATH_EXTRA",
                                            path
                                        )
                                    }
                                LocalBroadcastManager.getInstance(applicationContext)
                                    .sendBroadcast(intent)
                            }

                        })
                        ms.scan(newFileName)
                    }
                } else {
                    val from = File(recording?.absolutePath)

                    if (from.renameTo(fileToRename)) {
                        val ms = MediaScanner(applicationContext, object : ScannerListener{
                            override fun allComplete(paths: Array<String>?) {
                            }

                            override fun oneComplete(path: String?, uri: Uri) {
                                val intent =
                                    Intent("COMPLETION_RECEIVER").apply { putExtra(
                                        "PATH_EXTRA",path) }
                                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(
                                    intent
                                )
                            }

                        })
                        ms.scan(newFileName)

                        // Below Android 11, the old path is also passed to Utils.removeMedia after
                        // the rename.
                        Utils.removeMedia(
                            applicationContext,
                            File(recording?.absolutePath),
                        )
                    }
                }
                // fileRunning is reset to a single space after every attempt, whether the rename
                // succeeded or not.
                Utils.fileRunning = " "
            }


        }
    }

    /**
     * Waveform sampler tick. checkAndPlayWaveForm reposts this same object, so removing runnable
     * from handler ends the sampling loop.
     */
    val runnable: Runnable = object : Runnable {
        override fun run() {
            checkAndPlayWaveForm()
        }
    }

    /**
     * Sends the formatted time and the show flag under RECORDER_RECEIVER.
     */
    private fun sendCurrentTimeToHome(time: String?, isTrue: Boolean) {
        val intent = Intent("RECORDER_RECEIVER")
        intent.putExtra("CURRENT_TIME", time)
        intent.putExtra("SHOW_TIMER", isTrue)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    /**
     * Resets the graph and startTime, then takes the first sample at once. time is not cleared
     * here, so after a resume the samples continue from the pause offset.
     */
    fun startWaveform() {
        graphView?.reset()
        if (handler == null) {
            // Falls back to the calling thread's looper when no handler exists. Without a looper,
            // no handler is made and sampling stops after one sample.
            if (Looper.myLooper() != null) {
                handler = Handler(Looper.myLooper()!!)
            }
        }
        startTime = System.currentTimeMillis()
        checkAndPlayWaveForm()
    }

    /**
     * Sample time is elapsed time since startWaveform() plus the offset kept at the last pause. Paused at
     * 4200 ms, a sample taken 300 ms after resuming is stamped 4500.
     */
    fun checkAndPlayWaveForm() {
        // If time is null or the recorder call throws, the sample is skipped. The amplitude is 0
        // when there is no recorder.
        try {
            pointList.add(
                WaveSample((System.currentTimeMillis() - startTime + time!!),
                    mediaRecorder?.maxAmplitude ?: 0
                )
            )
        } catch (_: java.lang.Exception) {
        }
        // Reposts every 150 ms, even after a skipped sample.
        if (handler != null) {
            handler!!.postDelayed(runnable, 150)
        }
    }

    /**
     * Resumes the recorder, restores the recording text and pause icon, and restarts both loops.
     * seconds and time kept from the pause continue the counter and the waveform timeline.
     */
    private fun setResumeState() {
        // MediaRecorder pause and resume exist from Android 7.0 on; below that, this method
        // changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                recordingState = "resume"
                if (mediaRecorder != null) {
                    mediaRecorder?.resume()
                }
                FirebaseCrashlytics.getInstance().log("resume")
                if (viewBig != null) {
                    viewBig!!.setTextViewText(R.id.rec_statuss, getString(R.string.recording))
                    viewBig!!.setImageViewResource(R.id.pauses, R.drawable.new_pause)
                }
                if (notificationManager != null) {
                    notificationManager!!.notify(NOTIFICATION_ID, notification)
                }
                startCounter()
                startWaveform()

                if(iconListener != null) iconListener?.onRecordingStart(true)
            } catch (i: Exception) {
            }
        }
    }
    /**
     * Removes the counter tick and broadcasts 00:00:00:00 with SHOW_TIMER false. seconds is left
     * unchanged, so pause keeps it.
     */
    fun stopCounter() {
        if (handler != null) {
            handler!!.removeCallbacks(recordTimerRunnable)
        }
        sendCurrentTimeToHome("00:00:00:00", false)
    }
    /**
     * Posts the counter with no delay, so the first tick runs on the handler's next pass and shows
     * the current seconds.
     */
    fun startCounter() {
        if (handler != null) {
            handler!!.postDelayed(recordTimerRunnable, 0)
        }
    }
    /**
     * Releases the recorder without nulling the field; callers null it themselves.
     */
    private fun setReleaseState() {
        if (mediaRecorder != null) {
            mediaRecorder?.release()
        }
    }
    /**
     * Pauses the recorder, stops the counter and the sampler, and switches the notification to the
     * paused text and play icon. It does nothing below Android 7.0.
     */
    private fun setPauseState() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                recordingState = "pause"
                if (mediaRecorder != null) {
                    mediaRecorder?.pause()
                }

                if(iconListener != null) iconListener?.onRecordingResume(true)

                stopCounter()

                if (viewBig != null) {
                    viewBig!!.setTextViewText(R.id.rec_statuss,getString(R.string.recording_paused))
                    viewBig!!.setImageViewResource(R.id.pauses, R.drawable.new_play)
                }
                if (notificationManager != null) {
                    notificationManager!!.notify(NOTIFICATION_ID,notification)
                }
                FirebaseCrashlytics.getInstance().log("pause")
                if (graphView != null) {
                    graphView?.reset()
                }
                if (handler != null) {
                    handler!!.removeCallbacks(runnable)
                }
                // The last sample's time becomes the offset for the next startWaveform. With an
                // empty pointList this throws, and the catch leaves time unchanged.
                time = pointList[pointList.size - 1].time
            }
        } catch (i: Exception) {
        }
    }

    /**
     * Shares pointList itself with the view, so the view sees new samples as they are appended.
     * Returns false when no view is given.
     */
    fun startPlotting(graphView: GraphView?): Boolean {
        return if (graphView == null) {
            false
        } else {
            this.graphView = graphView
            graphView.setMasterList(pointList)
            graphView.startPlotting()
            true
        }
    }

    /**
     * Sets the stop flag, interrupts mRecordingThread if present and stops plotting. It stops,
     * resets and releases any recorder still held, then returns the live pointList.
     */
    fun stopRecording(): List<WaveSample> {
        stop = true
        if (mRecordingThread != null) mRecordingThread!!.interrupt()
        if (graphView != null) {
            if (graphView != null) graphView!!.stopPlotting()
        }
        if (mediaRecorder != null) mediaRecorder!!.stop()
        if (mediaRecorder != null) mediaRecorder!!.reset()
        if (mediaRecorder != null) mediaRecorder!!.release()
        mediaRecorder = null
        return pointList
    }

    private var player: MediaPlayer? = null
    private var playAgain = false

    fun isPlaying(): Boolean = player?.isPlaying == true

    /**
     * Any current player is released first. prepare is synchronous, so this call blocks until the
     * source is ready and throws on an unreadable path.
     */
    fun startPlaying(path: String?, name: String) {
        stopPlaying()
        player = MediaPlayer().apply {
            setDataSource(path)
            prepare()
            start()
        }
    }

    fun stopPlaying() {
        player?.release()
        player = null
    }

    fun setPlayAgain(again: Boolean) {
        playAgain = again
    }

    companion object {
        /**
         * CHANNEL_ID is shared by both channel builders and the notification builder.
         * NOTIFICATION_ID names the single notification used by startForeground, notify and
         * cancel.
         */
        private val CHANNEL_ID = "105"
        private const val NOTIFICATION_ID = 105
        private const val MAIN_CHANNEL = "Recording Notification"
    }
    /**
     * Builds the recordings folder under Utils.outputPath, adding folderName as a subfolder when
     * isFolder is true. If the folder is missing, mkdir creates only its final level. The folder
     * is kept in recordingFolder and its absolute path is returned.
     */
    private fun setDefaultPath(): String? {

       recordingFolder = if (isFolder == true) {
            File(Utils.outputPath + "/Audio Recorder/" + folderName)
        } else {
            File(Utils.outputPath + "/Audio Recorder")
        }
        if (!recordingFolder!!.exists()) {
            recordingFolder?.mkdir()
        }
        return recordingFolder?.absolutePath
    }
}
