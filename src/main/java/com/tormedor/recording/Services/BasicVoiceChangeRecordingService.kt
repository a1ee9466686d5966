/*
 * Runs an Android service that records audio to a file with MediaRecorder. While it records, it
 * drives a one-second elapsed timer and a 150 ms amplitude sampler on a main-looper handler. A
 * "START RECORDING" intent picks the output folder and a free file name, configures the recorder
 * from shared preferences, starts both loops, then prepares and starts recording. A "STOP
 * RECORDING" intent, task removal and destruction all lead to setStopState(). Progress leaves the
 * service as local broadcasts and as calls on the registered RecordTimer, while amplitude samples
 * collect in pointList for a GraphView attached through startPlotting().
 */
package com.tormedor.recording.Services

import android.annotation.SuppressLint
import com.google.firebase.crashlytics.FirebaseCrashlytics
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.media.MediaRecorder
import android.media.MediaScannerConnection
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.widget.RemoteViews

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.tormedor.recording.R
import com.tormedor.recording.RecordTimer
import com.tormedor.recording.Utils
import com.tormedor.recording.Visualizer.GraphView
import com.tormedor.recording.Visualizer.WaveSample
import com.tormedor.recording.voiceChange.BasicRecorderActivity

import kotlinx.coroutines.MainScope


import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.Dispatchers

import kotlinx.coroutines.CoroutineScope

import kotlinx.coroutines.launch
import kotlinx.coroutines.cancel

class BasicVoiceChangeRecordingService : Service(), CoroutineScope by MainScope() {
    /**
     * Becomes "start" when startMediaRecoder() begins and "stop" once recording ends or fails;
     * onDestroy(), onTaskRemoved() and setStopState() use it so the recorder is stopped only once.
     */
    var recordingState : String? = null
    var timerCallback : RecordTimer? = null
    private var samples:List<WaveSample> ?= null
    private var startTime: Long = 0
    private var isFolder : Boolean?= false
    var recording: File? = null
    private var mediaRecorder: MediaRecorder?= null
    /**
     * Holds the same MediaRecorder instance as mediaRecorder and is cleared together with it.
     */
    private var audioMediaRecorder: MediaRecorder?= null
    private var mRecordingThread: Thread?= null
    private var defaultPath :String? = null
    private var graphView:GraphView? = null
    var folderName:String?= null
    private var suffix: String? = null
    var handler: Handler? = null
    /**
     * Amplitude samples for the current recording: cleared at each start, appended every 150 ms,
     * shared with the GraphView and returned by stopRecording().
     */
    private val pointList: ArrayList<WaveSample> = ArrayList()
    var path: String? = null
    private var recordingFolder:File? = null
    private var viewBig: RemoteViews? = null
    /**
     * Elapsed seconds shown by the timer; each tick of recordTimerRunnable adds one, and every
     * stop path resets it to 0.
     */
    var seconds:Long = 0
    private val mBinder: IBinder = LocalBinder()
    private var notificationManager: NotificationManager? = null
    private var notification: Notification? = null
    /**
     * Milliseconds added to each sample's timestamp; with the default 0, timestamps count from
     * when startWaveform() ran.
     */
    var time : Long? = 0

    @Volatile
    private var stop = false

    /**
     * Sends the formatted time within the app on "RECORDER_RECEIVER"; stopCounter() passes
     * showTimer false to mark the timer as idle.
     */
    private fun sendCurrentTimeToHome(showTimer: Boolean,currentTime : String) {
        val intent = Intent("RECORDER_RECEIVER")
        intent.putExtra("CURRENT_TIME", currentTime)
        intent.putExtra("SHOW_TIMER", showTimer)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    override fun onBind(intent: Intent?): IBinder {
        return mBinder
    }

    override fun onCreate() {
        super.onCreate()
        // Uses the main looper, so the timer and sampler runnables run on the UI thread and share
        // seconds and pointList without locking.
        handler = Handler(Looper.getMainLooper())
        notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
    }

    override fun onDestroy() {
        super.onDestroy()
        stopForeground(true)
        if(recordingState != "stop")
            setStopState()
        seconds = 0
        // cancel() ends the MainScope, so a media-scan callback that arrives later launches into a
        // cancelled scope and its completion broadcast does not run.
        cancel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        isFolder= intent?.getBooleanExtra("isFolder",false)
        folderName= intent?.getStringExtra("folderName")
        val action = intent?.action
        val start = action?.equals("START RECORDING")!!
        if (start){
            // Cancels any amplitude polling still queued so that startWaveform() does not start a second
            // polling chain.
            handler?.removeCallbacks(runnable)
            startMediaRecoder()

        }
        else if (intent?.action?.equals("STOP RECORDING")!!)
            setStopState()

        return START_NOT_STICKY
    }
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        stopForeground(true)
        if(recordingState != "stop")
            setStopState()
        seconds = 0
        // stopSelf() leads on to onDestroy(), where the recordingState check skips a second stop
        // once this one has set "stop".
        stopSelf()
    }

    /**
     * Stores the activity as the RecordTimer that gets updateTimer() each second and stopTimer()
     * on stop; the reference is kept until replaced.
     */
    fun registerBasicClient(mainActivity: BasicRecorderActivity) {
        timerCallback = mainActivity
    }

    /**
     * Does nothing without a recorder. Otherwise it stops the recorder once, has the media scanner
     * index the file and broadcasts "COMPLETION_RECEIVER" when the scan ends, releases and drops
     * the recorder, then halts the timer and sampler. On this path mediaRecorder is already null
     * when stopRecording() runs, so stopRecording() only returns pointList.
     */
    fun setStopState(){
        try {
            if ( this.mediaRecorder != null) {
                if (recordingState != "stop") {
                    recordingState = "stop"
                    this.mediaRecorder?.stop()


                    MediaScannerConnection.scanFile(applicationContext, arrayOf<String>(
                                    recording!!.absolutePath),
                            arrayOf("audio/mp3")
                    ) { path, uri ->
                        // notify listeners once the media scan has completed
                        launch(Dispatchers.Main.immediate){
                            FirebaseCrashlytics.getInstance().log("stop")
                            val intent = Intent("COMPLETION_RECEIVER")
                            intent.putExtra("PATH_EXTRA", recording?.absolutePath)
                            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
                        }

                    }
                    // Release must come before the field is nulled, since setReleaseState()
                    // reaches the recorder through mediaRecorder.
                    setReleaseState()
                    mediaRecorder = null
                    audioMediaRecorder = null
                }
                seconds = 0
                stopCounter()
                timerCallback?.stopTimer()
                handler?.removeCallbacks(runnable)
                graphView?.stopPlotting()
                samples = stopRecording()
            }
        }catch (e: Exception){
            // If stop() throws, for example because no audio was captured yet, the recorder is
            // still released and the loops halted, but no scan or completion broadcast happens.
            FirebaseCrashlytics.getInstance().recordException(e)
            mediaRecorder?.release()
            mediaRecorder = null
            audioMediaRecorder = null
            seconds = 0
            stopCounter()
            timerCallback?.stopTimer()
            handler?.removeCallbacks(runnable)
            graphView?.stopPlotting()
        }
    }

    private fun setReleaseState() {
       mediaRecorder?.release()
    }

    /**
     * Adds one sample: x is the elapsed ms since startTime plus time (450 ms after startWaveform()
     * with time 0 gives 450), and y is maxAmplitude, the peak since the previous call, or 0
     * without a recorder. An exception skips the sample, but the method always reposts itself
     * after 150 ms, so polling continues until runnable is removed.
     */
    fun checkAndPlayWaveForm(){
        try {
            pointList.add(
                    WaveSample(
                            System.currentTimeMillis() - startTime + time!!,
                            mediaRecorder?.maxAmplitude?:0
                    )
            )
        }catch (e: Exception){

        }


        handler?.postDelayed(runnable,150)
    }

    val runnable = Runnable {
        checkAndPlayWaveForm()
    }

    /**
     * Each tick reports seconds, formats it as hours, minutes and seconds (3725 gives "01:02:05"),
     * updates the notification and broadcasts the text, then reposts itself before adding one, so
     * the first tick shows 00:00:00.
     */
    var recordTimerRunnable: Runnable = object : Runnable {
        override fun run() {
            timerCallback?.updateTimer(seconds)
            val time = String.format(Locale.getDefault(),
                    "%02d:%02d:%02d",
                    seconds / 3600,
                    seconds % 3600 / 60,
                    seconds % 60)
            try {
                viewBig?.setTextViewText(R.id.time_update, time)
                sendCurrentTimeToHome(true,time)
                notificationManager?.notify(105, notification)
            }
            catch (e: Exception) {

            }


            handler?.postDelayed(this,1000)
            seconds++
        }
    }

    /**
     * Makes a handler on the current looper only when none exists; without one, a single sample is
     * taken and nothing is rescheduled.
     */
    fun startWaveform(){
        graphView?.reset()

        if (handler == null) {
            val myLooper = Looper.myLooper()
            if (myLooper != null) handler = Handler(myLooper)
        }
        startTime = System.currentTimeMillis()
        checkAndPlayWaveForm()
    }

    /**
     * Stops further ticks and tells receivers to hide the timer; callers reset seconds themselves.
     */
    fun stopCounter(){
        handler?.removeCallbacks(recordTimerRunnable)
        val time1 = "00:00:00:00"
        val showTimer = false
        sendCurrentTimeToHome(showTimer,time1)

    }

    fun startCounter(){
        // A zero delay runs the first tick on the next pass of the main looper instead of one
        // second later.
        val delayMillis: Long = 0
        val startTime = delayMillis
        handler?.postDelayed(
        recordTimerRunnable,
        startTime)


    }

    /**
     * Sets the volatile stop flag, interrupts mRecordingThread if set, and stops, resets and
     * releases any recorder still held. It returns the live pointList, so the next start clears
     * that same list.
     */
    fun stopRecording():List<WaveSample>{
        stop = true
        if (mRecordingThread != null) {
            mRecordingThread!!.interrupt()
        }
        graphView?.let {
            if (it != null) {
                it.stopPlotting()
            }
        }
        mediaRecorder?.stop()
        mediaRecorder?.reset()
        mediaRecorder?.release()
        mediaRecorder = null
        return pointList
    }

    /**
     * Gives the view pointList as its master list and starts plotting; with null it returns false
     * and keeps any earlier view.
     */
    fun startPlotting(graphView: GraphView?):Boolean{
        graphView?.let {
            this.graphView = it
            it.setMasterList(pointList)
            it.startPlotting()
            return true
        }
        return false
    }

    /**
     * mkdir() creates only the last folder level, so a folderName subfolder is made only if "Audio
     * Recorder" already exists.
     */
    private fun setDefaultPath(): String? {
        recordingFolder = if (isFolder==true){
            File(Utils.getOutputPath()+"/Audio Recorder/"+folderName)
        } else{
            File(Utils.getOutputPath() +"/Audio Recorder")
        }
        if (!recordingFolder!!.exists()) recordingFolder?.mkdir()
        return recordingFolder?.absolutePath
    }

    /**
     * Chooses the folder and file name first, then sets source, format, encoder and output file in
     * the order MediaRecorder needs. Only then does it send the path broadcasts, start both loops
     * and call prepare() and start(). Any exception goes to the catch, which returns the service
     * to the "stop" state.
     */
    @SuppressLint("SimpleDateFormat")
    fun startMediaRecoder(){
        try {
        pointList.clear()
        recordingState= "start"
        val stringSharedPreference = Utils.getStringSharedPreference(applicationContext, "DIRECTORY", "/Audio Recorder")
        // The stored directory counts as the default in both its short and full forms; only then
        // does the folderName extra apply.
        if (stringSharedPreference == "/Audio Recorder" || stringSharedPreference == Utils.getOutputPath() + "/Audio Recorder"){
            this.defaultPath = setDefaultPath()
        }else{
            this.defaultPath = Utils.getStringSharedPreference(
                    applicationContext,
                    "DIRECTORY",
                    "/Audio Recorder"
            )
            // A custom directory that no longer exists falls back to the default folder and resets
            // the preference, so later recordings use the default too.
            if (!File(this.defaultPath!!).exists()) {
                this.defaultPath = setDefaultPath()
                Utils.SetSharedPreference(
                        this,
                        "DIRECTORY",
                        "/Audio Recorder"
                )
            }
        }
        // The name uses only minutes and seconds; when that name is already taken, "_2", "_3"
        // and so on is appended below, so an earlier recording is never overwritten.
        val timeStamp: String = SimpleDateFormat("mm_ss").format(System.currentTimeMillis())
        // 2 gives ".mp3" and 3 gives ".amr"; any other value keeps the previous recording's
        // suffix, since suffix is a field, or ".mp3" the first time.
        when (Utils.getIntSharedPreference(applicationContext, "RECORDING_FORMAT", 2)) {
            2 -> {
                suffix = ".mp3"
            }
            3 -> {
                suffix = ".amr"
            }
        }
        if(suffix== null){
            suffix = ".mp3"
        }

        var file = defaultPath + "/Recording-" + timeStamp + suffix
        var index = 1
        while (File(file).exists()) {
            index++
            file = defaultPath + "/Recording-" + timeStamp + "_" + index + suffix
        }
        this.recording = File(file)
        if (this.mediaRecorder == null) {
            this.mediaRecorder = MediaRecorder()
            this.audioMediaRecorder = this.mediaRecorder
        }



            this.mediaRecorder?.setAudioSource(
                    Utils.GetIntSharedPreference(
                            applicationContext,
                            "AUDIO_SOURCE",
                            MediaRecorder.AudioSource.MIC
                    )
            )


            // Reads the same "RECORDING_FORMAT" key as the suffix choice, so the stored number is
            // also passed as the output format.
            this.mediaRecorder?.setOutputFormat(
                    Utils.GetIntSharedPreference(
                            applicationContext,
                            "RECORDING_FORMAT",
                            MediaRecorder.OutputFormat.MPEG_4
                    )
            )


            // The encoder is AMR_NB whatever format or suffix was chosen.
            this.mediaRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)

        this.mediaRecorder?.setOutputFile(recording?.absolutePath)
        FirebaseCrashlytics.getInstance().log("start")
        // Announces the path before any audio has been written.
        val intent = Intent("FILE_PATH_RECEIVER")
        intent.putExtra("PATH_EXTRA", recording?.absolutePath)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
        MediaScannerConnection.scanFile(applicationContext, arrayOf<String>(
                recording!!.absolutePath),
                arrayOf("audio/mp3")
        ) { path, uri ->
            // notify listeners once the media scan has completed
            launch(Dispatchers.Main.immediate){
               FirebaseCrashlytics.getInstance().log("start")
                val intent2 = Intent("START RECORDING")
                intent2.putExtra("PATH_EXTRA", recording?.absolutePath)
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent2)

            }

        }

        // The counter and polling start before prepare(), so if prepare() or start() throws they
        // are stopped again in the catch block below.
        startCounter()
        startWaveform()
        path= recording?.name
        this.mediaRecorder?.prepare()
        this.mediaRecorder?.start()
        graphView?.reset()
    }catch (e : Exception){
        // Undoes whatever had started and clears both recorder fields, so the next start builds a
        // new MediaRecorder.
        FirebaseCrashlytics.getInstance().recordException(e)
        recordingState = "stop"
        seconds = 0
        stopCounter()
        timerCallback?.stopTimer()
        handler?.removeCallbacks(runnable)
        graphView?.stopPlotting()
        mediaRecorder?.release()
        mediaRecorder = null
        audioMediaRecorder = null
        
    }}

    /**
     * Returned by onBind() so a bound client in the same process can reach this service instance
     * and call its methods directly.
     */
    inner class LocalBinder : Binder() {
        val service: BasicVoiceChangeRecordingService
            get() = this@BasicVoiceChangeRecordingService
    }
}
