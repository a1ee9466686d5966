/*
 * Lets the user play a recording, pick a voice preset from a grid, and get a WAV copy with changed
 * pitch, tempo and speed made by SoundTouch. Tapping a preset reaches
 * onProcessVoiceChangeListener. It plays an output that already exists, runs SoundTouch at once
 * for a WAV source, or, for any other format, queues a WAV conversion in ConversionDataHolder and
 * starts a background service. The service's "SERVICE_MESSAGE" local broadcasts reach
 * DurationReceiver, which picks up the work again with the preset values saved in pos, temp and
 * voiceSpeed. mediaPlayer, convertedFilePath, isFileExist and fileData are shared by playback,
 * processing, saving and the back flow.
 */
package com.tormedor.recording.voiceChange

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.media.MediaScannerConnection
import android.os.Bundle
import android.os.Handler
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tormedor.recording.AudioFormat
import com.tormedor.recording.DataClass.ConversionDataClass
import com.tormedor.recording.DataClass.ConversionDataHolder
import com.tormedor.recording.DeleteCallback
import dalvoto.videotomp3.ringtonemaker.MyLogs
import com.tormedor.recording.OnBack
import com.tormedor.recording.R
import com.tormedor.recording.ReplaceVoiceDialog
import com.tormedor.recording.SaveAudioFragment
import com.tormedor.recording.Services.RecordingBackgroundSevice
import com.tormedor.recording.Utils
import com.tormedor.recording.doGone
import com.tormedor.recording.doVisible
import java.io.File
import java.io.IOException
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.surina.soundtouch.SoundTouch

class ChangeMultipleVoiceScreenActivity : AppCompatActivity(),
    CoroutineScope by MainScope(), OnBack, DeleteCallback {

    /**
     * Starts as the source path from the intent. After a conversion broadcast succeeds, it holds
     * the converted WAV path, which is then the input for SoundTouch and the base name for
     * outputs.
     */
    var convertedFilePath: String? = null
    /**
     * Holds the expected output path for the last non-Normal preset tapped. The save button only
     * acts when a file exists at this path.
     */
    var isFileExist: String? = null
    var voiceType: ArrayList<MultiVoiceDataClass> = ArrayList()
    var replaceVoiceDialog: ReplaceVoiceDialog? = null
    private var mediaPlayer: MediaPlayer? = null
    private var adapterForMultiVoice: AdapterForMultiVoice? = null
    private var fileName: String? = null
    private var openAndShare: OpenAndShareDialog? = null
    private var handler: Handler = Handler()
    private var nReceiver: DurationReceiver? = null
    private var saveAudioFragment: SaveAudioFragment? = null
    /**
     * Path of the newest processed or saved file. It is set after SoundTouch succeeds, by
     * onBackClick and by refreshData, and it feeds the save fragment, the share dialog and reloads
     * after back.
     */
    private var fileData: String? = null
    /**
     * Starts as the intent's "duration" extra, but updateSeekBar overwrites it with the player's
     * duration each tick.
     */
    private var duration: Int? = 0
    /**
     * These three hold the tapped preset's position, tempo and speed, so DurationReceiver can run
     * SoundTouch with them once an asynchronous conversion finishes.
     */
    private var pos: Int = 0
    private var temp: Float = 1f
    private var voiceSpeed: Float = 0.0f
    private var mediaPlayerRunningDuration = 0
    /**
     * Set once a conversion broadcast succeeds. Later taps then take the source extension from
     * convertedFilePath instead of the tapped file.
     */
    private var isConversionSuccess: Boolean = false
    private var percentageDuration: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_multiple_voice_screen)
        window?.statusBarColor = resources.getColor(R.color.recorder_toolbar_color)
        // The presets fill in on a coroutine that resumes on the main thread only after onCreate
        // returns, so adapterForMultiVoice is already set when it is notified.
        prepareData()
        convertedFilePath = intent.getStringExtra("filePath") ?: ""
        fileName = intent.getStringExtra("fileName") ?: ""
        duration = intent.getIntExtra("duration", 0)
        val pro: ProgressBar = findViewById(R.id.progressBar2)
        findViewById<RecyclerView>(R.id.voiceTypeRecycler).layoutManager =
            GridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
        // The adapter gets the same voiceType list object, so presets added later by prepareData
        // show up after notifyDataSetChanged.
        adapterForMultiVoice = AdapterForMultiVoice(
            pro,
            voiceType,
            ::onProcessVoiceChangeListener,
            convertedFilePath!!, this
        )
        findViewById<RecyclerView>(R.id.voiceTypeRecycler).adapter = adapterForMultiVoice
        findViewById<ImageView>(R.id.back).setOnClickListener {
            onBackPressed()
        }
        if (convertedFilePath != null) {
            mediaStopRelease()
            setUpMediaPlayer(convertedFilePath!!)
        }
        findViewById<ImageView>(R.id.imageView).setOnClickListener {
            mediaPlayPause()
        }
        seekBarProgress()
        findViewById<Button>(R.id.btnSaveChangedVoice)?.setOnClickListener {
            // Saving needs an existing output for the chosen preset. Playback is stopped before
            // the save screen takes over.
            if (isFileExist != null && File(isFileExist ?: "").exists()) {
                mediaStopRelease()
                FirebaseAnalyticsTUtilsNew.sendEvent(
                    this,
                    "VOICE_CHANGER",
                    "VOICE_CHANGER_SAVE"
                )
                // The fragment goes on the back stack, so back removes it. onBackPressed then
                // restores the bottom controls that are hidden here.
                if (fileData != null && duration != null) {
                    saveAudioFragment = SaveAudioFragment()
                    val bundle = Bundle()
                    bundle.putString("audioFile", fileData)
                    bundle.putInt("duration", duration!!)
                    saveAudioFragment?.arguments = bundle
                    findViewById<LinearLayout>(R.id.llBottomControls)?.doGone()
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.fragment_for_saved_file, saveAudioFragment!!)
                        .addToBackStack("null").commit()
                }
            } else {
                Toast.makeText(
                    this,
                    "Choose effect then Click to Save Button ",
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        }
        // Listens for the conversion service's results. The receiver is unregistered in onDestroy.
        val filter = IntentFilter("SERVICE_MESSAGE")
        if (nReceiver == null)
            nReceiver = DurationReceiver()
        LocalBroadcastManager.getInstance(this).registerReceiver(
            nReceiver!!,
            filter
        )
    }

    /**
     * Handles a preset tap from the adapter. It records the preset values, works out the expected
     * output path, and on an IO coroutine chooses one of three cases: play the cached output, run
     * SoundTouch directly, or queue a format conversion. Any exception thrown while setting this
     * up is swallowed.
     */
    fun onProcessVoiceChangeListener(
        pitch: Float,
        setName: MultiVoiceDataClass,
        filePath: String,
        position: Int,
        tempo: Float,
        speed: Float
    ) {
        try {
            MyLogs.debug("errorr", "came")
            // The match is case-sensitive. The Normal preset plays the tapped file itself and does
            // no processing.
            if (setName.name.equals("Normal", false)) {
                mediaStopRelease()
                setUpMediaPlayer(filePath)
            } else {
                // Before any conversion, the format comes from the tapped file. After a successful
                // conversion, it comes from convertedFilePath, which then points to the WAV.
                // substringAfterLast takes the text after the last dot, so "take.wav" gives "wav".
                val extension =
                    if (isConversionSuccess) {
                        if (convertedFilePath != null)
                            convertedFilePath?.substringAfterLast(".") ?: ""
                        else
                            ""
                    } else filePath.substringAfterLast(".")
                findViewById<ProgressBar>(R.id.progressBar2)?.doVisible()
                this.temp = tempo
                this.voiceSpeed = speed
                this.pos = position
                val outputFolderPath = Utils.getVoiceChangerOutputPath()
                val title = File(convertedFilePath).name
                // Example: with convertedFilePath "/rec/take.wav" and the preset "Robot", the
                // expected output is the voice-changer folder followed by "takeRobot.wav".
                isFileExist = getConvertedFileName(title?.substringBeforeLast("."), setName.name)

                launch {
                    withContext(Dispatchers.IO) {
                        // Each source and preset pair gives a fixed file name, so a result made
                        // earlier is played again instead of being processed again.
                        if (File(isFileExist).exists()) {
                            runOnUiThread {
                                mediaStopRelease()
                                setUpMediaPlayer(isFileExist ?: "")
                                findViewById<ProgressBar>(R.id.progressBar2)?.doGone()
                            }
                        } else {
                            if (extension == "wav") {
                                if (File(convertedFilePath.toString()).exists()) {
                                    // This runs on the IO thread. onChangeVoice starts its own IO
                                    // coroutine and switches to the main thread for UI updates.
                                    onChangeVoice(convertedFilePath ?: "", pitch, position, tempo, speed)
                                } else {
                                    runOnUiThread {
                                        replaceVoiceDialog =
                                            ReplaceVoiceDialog(this@ChangeMultipleVoiceScreenActivity)
                                        replaceVoiceDialog?.show()
                                        findViewById<ProgressBar>(R.id.progressBar2)?.doGone()
                                    }
                                }

                            } else {
                                // A non-WAV source is first converted to a WAV of the same base
                                // name in the output folder. The result comes back through
                                // DurationReceiver, which then runs the voice change.
                                val name = File(filePath).name
                                val fileTitle = name.substringBeforeLast(".")
                                val fileTitleWithFormat = "$outputFolderPath$fileTitle.wav"
                                setTaskInHolder(
                                    "Format",
                                    File(fileTitleWithFormat),
                                    "female",
                                    pitch,
                                    filePath
                                )
                                startBackgroundService()

                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * Builds the twelve presets off the main thread, then adds them to voiceType on the main
     * thread. Each entry holds a display name, three float values, an icon and 0.
     */
    private fun prepareData() {
        launch {
            val presets = withContext(Dispatchers.IO) {
                ArrayList<MultiVoiceDataClass>().apply {
                    add(
                        MultiVoiceDataClass(
                            getString(R.string.normal),
                            0.0f,
                            1.0f,
                            1.0f,
                            R.drawable.group_3942,
                            0
                        )
                    )
                    add(
                        MultiVoiceDataClass(
                            getString(R.string.girl),
                            9.0f,
                            1.0f,
                            1.0f,
                            R.drawable.group_3921,
                            0
                        )
                    )
                    add(
                        MultiVoiceDataClass(
                            getString(R.string.woman),
                            4.0f,
                            1.0f,
                            1.0f,
                            R.drawable.group_3940,
                            0
                        )
                    )

                    add(
                        MultiVoiceDataClass(
                            getString(R.string.boy),
                            3.0f,
                            1.0f,
                            1.0f,
                            R.drawable.group_3961,
                            0
                        )
                    )
                    add(
                        MultiVoiceDataClass(
                            getString(R.string.man),
                            -3.0f,
                            1.00f,
                            1.0f,
                            R.drawable.group_3980,
                            0
                        )
                    )
                    add(
                        MultiVoiceDataClass(
                            getString(R.string.baby),
                            10.0f,
                            1.0f,
                            1.05f,
                            R.drawable.group_3994,
                            0
                        )
                    )
                    add(
                        MultiVoiceDataClass(
                            getString(R.string.old_man),
                            -7.0f,
                            0.8f,
                            1.0f,
                            R.drawable.old_man,
                            0
                        )
                    )
                    add(
                        MultiVoiceDataClass(
                            getString(R.string.telephone),
                            3.0f,
                            1.0f,
                            1.0f,
                            R.drawable.group_4003,
                            0
                        )
                    )
                    add(
                        MultiVoiceDataClass(
                            getString(R.string.phonograph),
                            2.0f,
                            1.0f,
                            2.0f,
                            R.drawable.group_4022,
                            0
                        )
                    )
                    add(
                        MultiVoiceDataClass(
                            getString(R.string.robot),
                            -12.0f,
                            0.97f,
                            1.0f,
                            R.drawable.group_4029,
                            0
                        )
                    )

                    add(
                        MultiVoiceDataClass(
                            getString(R.string.underwater),
                            7.0f,
                            1.0f,
                            1.0f,
                            R.drawable.group_4058,
                            0
                        )
                    )

                    add(
                        MultiVoiceDataClass(
                            getString(R.string.alien),
                            18.0f,
                            1.2f,
                            1.0f,
                            R.drawable.group_4060,
                            0
                        )
                    )
                }
            }
            voiceType.addAll(presets)
            adapterForMultiVoice?.notifyDataSetChanged()
        }
    }

    /**
     * Loads a file into the player and prepares it synchronously, keeping one instance when there
     * is one. reset() is called first because setDataSource is only allowed on an idle player.
     * Failures, such as a missing file, are swallowed and leave the UI as it was.
     */
    fun setUpMediaPlayer(path: String) {
        try {
            if (mediaPlayer == null)
                mediaPlayer = MediaPlayer()
            mediaPlayer?.reset()
            mediaPlayer?.setDataSource(path)
            mediaPlayer?.prepare()
            // On completion, the icon, bar and label are set back to the start, and the player is
            // rewound so the next play starts at zero.
            mediaPlayer?.setOnCompletionListener { mp ->
                findViewById<ImageView>(R.id.imageView)?.setImageResource(R.drawable.new_play)
                findViewById<AppCompatSeekBar>(R.id.seekBarAudio)?.progress = 0
                findViewById<TextView>(R.id.textView2)?.text = "00.00"
                mediaPlayer?.seekTo(0)
            }
            // The player's duration is in milliseconds, so seek-bar units match currentPosition
            // and seekTo.
            findViewById<AppCompatSeekBar>(R.id.seekBarAudio)?.max = mediaPlayer?.duration ?: 0
            updateSeekBar()
        } catch (e: Exception) {
        }
    }

    /**
     * Refreshes the seek bar and time label, then reschedules itself every second through
     * runnable. If there is no player, the non-null assertion throws before the repost, and the
     * exception is swallowed, so the loop stops.
     */
    private fun updateSeekBar() {
        try {
            val mCurrentPosition = mediaPlayer?.currentPosition ?: 0
            findViewById<AppCompatSeekBar>(R.id.seekBarAudio)?.progress = mCurrentPosition
            val text = Utils.TimeConversionInMinsec(mCurrentPosition)
            // The total is only shown once the player reports a positive duration.
            if (mediaPlayer?.duration!! > 0) {
                findViewById<TextView>(R.id.textView2)?.text =
                    "$text/${Utils.TimeConversionInMinsec(mediaPlayer?.duration ?: 0)}"
            }
            handler.postDelayed(runnable, 1000)
            duration = mediaPlayer?.duration ?: 0
        } catch (e: Exception) {
        }
    }

    val runnable = Runnable { updateSeekBar() }

    private fun seekBarProgress() {
        findViewById<AppCompatSeekBar>(R.id.seekBarAudio)?.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            // The seek is applied when the user lets go, and only while playing. While paused, the
            // drag moves the bar only, and the next tick resets the bar to the player position.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                try {
                    if (mediaPlayer != null && mediaPlayer?.isPlaying == true)
                        mediaPlayer?.seekTo(seekBar?.progress ?: 0)
                } catch (e: Throwable) {
                }
            }
        })
    }

    /**
     * Runs SoundTouch on inputPath and writes the result to the file named after convertedFilePath
     * and the preset at voiceType[pos]. The parameter named index carries the pitch, and the one
     * named pitch carries the speed, as the assignments below show. The work runs in its own IO
     * scope, separate from the activity's MainScope.
     */
    fun onChangeVoice(
        inputPath: String,
        index: Float,
        pos: Int,
        tempo: Float,
        pitch: Float
    ) {
        val path = File(convertedFilePath).name
        val fileTitle = path.substringBeforeLast(".")
        val fileTitleWithFormat = getConvertedFileName(fileTitle, voiceType[pos].name)
        val params = Parameters()
        params.inFileName = inputPath
        params.outFileName = fileTitleWithFormat
        params.tempo = tempo
        params.pitch = index
        params.speed = pitch
        CoroutineScope(Dispatchers.IO).launch {
            val result = doSoundTouchProcessing(params)
            withContext(Dispatchers.Main) {
                // The progress bar is hidden for any result, and a result other than "Success" is
                // shown in a toast. On success, the new file is also handed to the media scanner
                // so it shows up in the device's audio library.
                if (result == "Success") {
                    findViewById<ProgressBar>(R.id.progressBar2)?.doGone()
                    launch {
                        withContext(Dispatchers.IO) {
                            MediaScannerConnection.scanFile(
                                this@ChangeMultipleVoiceScreenActivity,
                                arrayOf(params.outFileName),
                                arrayOf("audio/*")
                            ) { _, _ ->
                            }
                        }
                    }
                } else {
                    findViewById<ProgressBar>(R.id.progressBar2)?.doGone()
                    Toast.makeText(
                        this@ChangeMultipleVoiceScreenActivity,
                        result,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * Blocks on SoundTouch's processFile. A nonzero result returns SoundTouch's error text, and an
     * exception returns "Error". On success, it records the output in fileData and plays it on the
     * UI thread before returning "Success".
     */
    private fun doSoundTouchProcessing(params: Parameters): String {
        return try {
            val touch = SoundTouch().apply {
                setTempo(params.tempo)
                // The pitch is applied in semitones, so a preset value of -12 lowers the voice by
                // one octave.
                setPitchSemiTones(params.pitch)
                setSpeed(params.speed)
            }

            System.currentTimeMillis()
            val res = touch.processFile(params.inFileName ?: "", params.outFileName ?: "")
            System.currentTimeMillis()


            if (res != 0) {
                return SoundTouch.getErrorString()
            }
            if (params.outFileName != null) {
                fileData = params.outFileName
                runOnUiThread {
                    mediaStopRelease()
                    setUpMediaPlayer(params.outFileName!!)
                    mediaPlayer?.start()
                    findViewById<ImageView>(R.id.imageView)?.setImageResource(R.drawable.new_pause)
                }
            }
            "Success"
        } catch (e: Exception) {
            "Error"
        }
    }

    /**
     * A simple holder that takes the values of one SoundTouch run from onChangeVoice to
     * doSoundTouchProcessing.
     */
    inner class Parameters {
        var inFileName: String? = null
        var outFileName: String? = null
        var tempo = 0f
        var pitch = 0f
        var speed = 0f
    }

    /**
     * Toggles play and pause and matches the icon to the new state. Calling updateSeekBar again
     * keeps the position display running after a resume.
     */
    private fun mediaPlayPause() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer?.isPlaying == true) {
                    mediaPlayer?.pause()
                    findViewById<ImageView>(R.id.imageView)?.setImageResource(R.drawable.new_play)
                } else {
                    mediaPlayer?.start()
                    findViewById<ImageView>(R.id.imageView)?.setImageResource(R.drawable.new_pause)
                }
                updateSeekBar()
            }
        } catch (e: Throwable) {
        }
    }

    // start media if playing
    @Throws(IOException::class)
    private fun mediaStart(filePath: String) {
        if (mediaPlayer != null && mediaPlayer?.isPlaying == true) {
            mediaPlayer?.setDataSource(filePath)
            mediaPlayer?.prepare()
            mediaPlayer?.start()
            findViewById<ImageView>(R.id.imageView)?.setImageResource(R.drawable.new_pause)
        }
    }

    // release media player
    fun mediaStopRelease() {
        try {
            // A paused or idle player is not released and stays in mediaPlayer. setUpMediaPlayer
            // then reuses that instance through reset(). After a release, the field is set to
            // null, so the next setup creates a new player.
            if (mediaPlayer != null && mediaPlayer?.isPlaying == true) {
                mediaPlayer?.stop()
                mediaPlayer?.release()
                findViewById<ImageView>(R.id.imageView)?.setImageResource(R.drawable.new_play)
                mediaPlayer = null
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * Called back with the saved file's path, which becomes fileData before the back flow reloads
     * it.
     */
    override fun onBackClick(name: String?) {
        fileData = name
        onBackPressed()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // super runs first, so a shown save fragment is popped before the player is reloaded with
        // fileData and the controls are shown again.
        super.onBackPressed()
        mediaStopRelease()
        fileData?.let { setUpMediaPlayer(it) }
        findViewById<Button>(R.id.btnSaveChangedVoice)?.doVisible()
        findViewById<LinearLayout>(R.id.llBottomControls).doVisible()
    }

    /**
     * Switches between the playback controls and the save button. When the controls are shown and
     * filePath is non-null, it loads fileData, not filePath. The icon then follows the real player
     * state.
     */
    override fun onClickItemImage(isVisible: Boolean, filePath: String?) {
        try {
            if (isVisible) {
                findViewById<LinearLayout>(R.id.llBottomControls)?.doVisible()
                findViewById<Button>(R.id.btnSaveChangedVoice)?.doGone()
                if (filePath != null)
                    setUpMediaPlayer(fileData ?: "")
            } else {
                findViewById<LinearLayout>(R.id.llBottomControls)?.doGone()
                findViewById<Button>(R.id.btnSaveChangedVoice)?.doVisible()
            }
            if (mediaPlayer != null && mediaPlayer?.isPlaying == true)
                findViewById<ImageView>(R.id.imageView)?.setImageResource(R.drawable.new_pause)
            else
                findViewById<ImageView>(R.id.imageView)?.setImageResource(R.drawable.new_play)
        } catch (e: Throwable) {
        }

    }


    /**
     * Shows the new file name and points fileData at the new file, so later playback and sharing
     * use it. The open-and-share dialog is then dismissed.
     */
    override fun refreshData(refreshFile: File?) {
        runOnUiThread {
            if (refreshFile != null) {
                findViewById<TextView>(R.id.finalAudioName).text = File(refreshFile.name).toString()
                fileData = refreshFile.toString()
            }
        }
        openAndShare?.dismiss()
    }

    override fun onSingleAudioDeleted(position: Int?) {

    }

    /**
     * Removes the pending tick so updateSeekBar stops after destruction. It releases the player
     * again because mediaStopRelease only releases one that is playing.
     */
    override fun onDestroy() {
        super.onDestroy()
        mediaStopRelease()
        handler.removeCallbacks(runnable)
        mediaPlayer?.release()
        mediaPlayer = null
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(nReceiver!!)
    }

    /**
     * Handles the conversion service's results, keyed by the "PURPOSE" extra. "PURPOSE_PROGRESS"
     * is ignored.
     */
    inner class DurationReceiver : BroadcastReceiver() {
        override fun onReceive(arg0: Context, arg1: Intent?) {
            val extras = arg1?.extras

            if (extras != null && arg1?.hasExtra("PURPOSE") == true) {
                val fetchedPurpose = extras.getString("PURPOSE")

                extras.apply {
                    if (fetchedPurpose != null) {
                        when (fetchedPurpose) {
                            "PURPOSE_SUCCESS" -> {
                                // The converted WAV becomes the source. The single-task queue is
                                // cleared and its position reset. SoundTouch then runs with the
                                // broadcast's pitch and the tempo, speed and position saved when
                                // the preset was tapped.
                                convertedFilePath = getString("OUTPUT_FILE")
                                val pitch = getFloat("PITCH_EXTRA")

                                if (convertedFilePath != null) {
                                    ConversionDataHolder.tasksQueue?.clear()
                                    ConversionDataHolder.position = -1
                                    isConversionSuccess = true
                                    onChangeVoice(convertedFilePath ?: "", pitch, pos, temp, voiceSpeed)
                                }
                            }
                            "PURPOSE_CANCEL" -> {
                                // A cancel or failure shows ReplaceVoiceDialog and hides the
                                // spinner, but only while Utils.isRunning reports the activity as
                                // running.
                                runOnUiThread {
                                    if (Utils.isRunning(this@ChangeMultipleVoiceScreenActivity)) {
                                        replaceVoiceDialog = ReplaceVoiceDialog(this@ChangeMultipleVoiceScreenActivity)
                                        replaceVoiceDialog?.show()
                                        findViewById<ProgressBar>(R.id.progressBar2)?.doGone()
                                    }
                                }
                            }
                            "PURPOSE_FAILURE" -> {
                                runOnUiThread {
                                    if (Utils.isRunning(this@ChangeMultipleVoiceScreenActivity)) {
                                        replaceVoiceDialog = ReplaceVoiceDialog(this@ChangeMultipleVoiceScreenActivity)
                                        replaceVoiceDialog?.show()
                                        findViewById<ProgressBar>(R.id.progressBar2)?.doGone()
                                    }
                                }
                            }
                            "PURPOSE_PROGRESS" -> {
                                return
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Joins the voice-changer folder, the source base name and the preset name with no separator,
     * then adds ".wav". A null part is written as the text "null".
     */
    private fun getConvertedFileName(parent: String?, name: String?): String {
        return "${Utils.getVoiceChangerOutputPath()}$parent${name}.wav"
    }

    // stores the current duration as the total used for progress percentages
    private fun calculateTotalDuration(filePath: String): Long {
        // Gives 0 when duration is null. Since updateSeekBar overwrites duration, the value here
        // is the player's length in milliseconds once playback has been set up.
        val total = (duration ?: 0).toLong()
        percentageDuration = total
        return total
    }

    /**
     * Starts the service only when Utils.isServiceRunning reports that it is not running, so
     * repeated taps do not start it again. setTaskInHolder must queue the task before this call.
     */
    fun startBackgroundService() {

        if (!Utils.isServiceRunning(RecordingBackgroundSevice::class.java, this)) {
            startService(Intent(this, RecordingBackgroundSevice::class.java))
        }

    }

    /**
     * Replaces the conversion queue with one WAV-conversion task and resets the queue position to
     * -1. The task's source path is convertedFilePath, and it carries the output file, the gender,
     * the current duration and the pitch.
     */
    fun setTaskInHolder(
        title: String?,
        outputFile: File?,
        gender: String,
        pitch: Float,
        input: String
    ) {

        ConversionDataHolder.getTasksQueue().clear()
        ConversionDataHolder.position = -1
        ConversionDataHolder.getTasksQueue().add(
            ConversionDataClass(
                File(convertedFilePath).name ?: "",
                0,
                null,
                "",
                "",
                null,
                null,
                null,
                AudioFormat.WAV,
                title,
                outputFile,
                convertedFilePath,
                0.0f,
                false,
                gender,
                null,
                null,
                null,
                duration ?: 0,
                false,
                true,
                false,
                false,
                false,
                0,
                "",
                false,
                pitch
            )
        )
    }

    /**
     * Opens the share dialog for fileData, using 0 when no value is given. The dialog is kept in
     * openAndShare so refreshData can dismiss it.
     */
    override fun onLoadOpenAndShare(position: String?, filePathRV: Int?) {
        try {
            openAndShare = OpenAndShareDialog.getInstanceForAudio(
                fileData ?: "",
                filePathRV ?: 0,
                this
            )
            openAndShare?.show(this.supportFragmentManager, "Dialog")
        } catch (ex: Exception) {
        }
    }
}
