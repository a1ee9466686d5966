/*
 * Lets the user preview a video, pick a time span, output name, audio format, bitrate and tags,
 * and then start extracting its audio. onCreate reads either a fresh video's extras or a queued
 * ConversionDataClass (FROM_TASK_MANAGER) and points the VideoView at the file. It calls
 * initializeViews once the duration in milliseconds is known, either from the extras or from the
 * prepared player. The selection lives in min and max, in milliseconds into the source; the seek
 * bar runs from 0 to max - min and a Handler loop moves it during playback. Converting either
 * hands the edited task back as an activity result, or appends a new task to
 * ConversionDataHolder.tasksQueue and opens the play screen.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.content.Intent
import android.media.MediaPlayer.OnPreparedListener
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.SeekBar.OnSeekBarChangeListener
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView

import androidx.annotation.RequiresApi
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat

import com.tormedor.recording.AudioFormat
import com.tormedor.recording.DataClass.ConversionDataClass
import com.tormedor.recording.DataClass.ConversionDataHolder

import java.io.File

import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.Dialog.DialogForEditTag
import dalvoto.videotomp3.ringtonemaker.FirebaseAnalyticsUtils
import dalvoto.videotomp3.ringtonemaker.RemotConfigUtils
import dalvoto.videotomp3.ringtonemaker.Utils

import toast.MessageToaster
import textutils.nameWithoutExtension

/**
 * Screen state is kept in fields rather than read back from views, so setEditedTask,
 * startConversionActivity and the new queue entry all use the same values.
 */
class ActivityForVideoConverter : BaseParentActivity() {
    /**
     * Target file built by the convert button; it is null until then, and is set back to null when
     * Utils.getConvertedFile returns null.
     */
    private var outputLocation: File? = null
    private var songName: String? = null
    private var songPath: String? = null
    /**
     * Full length of the source video in ms; a value of 0 or null means it is not known yet, and
     * onCreate then waits for the player's prepared callback.
     */
    private var durationInMiliSec: Int? = 0
    private var durationInMinSec: String? = null
    private var durationRight: String? = null
    private var handler: Handler? = null
    /**
     * One pass of the seek bar loop, kept as a single instance so that removeCallbacks can cancel
     * it.
     */
    private val runnable = Runnable { upDateSeekBar() }
    /**
     * Output format set by the format spinner or restored from the task; it defaults to MP3.
     */
    private var Format: AudioFormat = AudioFormat.MP3
    /**
     * Bitrate label such as "128k", set by the bitrate spinner or restored from the task.
     */
    private var bit: String? = null
    /**
     * End and start of the selected span, both in ms from the start of the video; the seek bar and
     * stored durations use max - min, e.g. min 5000 and max 20000 give 15000.
     */
    var max = 0
    var min = 0
    private var genre: String? = null
    private var title: String? = null
    private var artist: String? = null
    private var album: String? = null
    /**
     * Sent as DELETE_ORIGINAL and stored in new tasks.
     */
    var isSavedStatus = false
    /**
     * True when editing a queued task; converting then returns a result instead of adding a new
     * task.
     */
    var fromTaskManager = false
    /**
     * Passed back unchanged as POSITION_EXTRA.
     */
    private var taskPosition: Int? = null
    var task: ConversionDataClass? = null

    /**
     * Fills the form and wires every listener; it must run after durationInMiliSec and max are
     * final, because the seek bar range and the labels are computed here from max - min.
     */
    private fun initializeViews() {
        findViewById<EditText?>(R.id.videoName)?.setText(songName)

        findViewById<EditText?>(R.id.videoName)?.setSelectAllOnFocus(true)

        findViewById<EditText?>(R.id.videoName)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
                // Any edit to the name hides the existing-file warning that the convert button
                // shows.
                findViewById<TextView?>(R.id.warnigsforvideo)?.setVisibility(View.GONE)
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        })


        // The label starts at zero against the length of the span.
        findViewById<TextView>(R.id.durationVideo).setText(
            String.format(
                "%02d:%02d",
                0,
                0
            ) + "/" + Utils.TimeConversionInMinsec(max - min)
        )

        // In task mode the player is also moved to the saved start of the span.
        if (fromTaskManager) {
            setUpViewsAndPlayer()
        } else {
            findViewById<SeekBar>(R.id.seekBarVideo).setMax(max - min)
        }

        if (fromTaskManager) {
            // Maps the stored format to spinner positions 2 to 4, where the bitrate stays
            // editable.
            val format = when (Format) {
                AudioFormat.MP3 -> 2
                AudioFormat.AAC -> 3
                AudioFormat.M4A -> 4
                else -> 0
            }

            // An MP3 or AAC task at 128k reopens in the locked position 0 or 1 instead; e.g. MP3
            // at 128k selects position 0 and disables the bitrate spinner.
            if ((Format == AudioFormat.MP3 || Format == AudioFormat.AAC) && bit == "128k") {
                findViewById<Spinner?>(R.id.bitrateforvideo)?.setEnabled(false)
                findViewById<Spinner?>(R.id.formatforvideo)?.setSelection(if (Format == AudioFormat.MP3) 0 else 1)
            } else {
                findViewById<Spinner?>(R.id.formatforvideo)?.setSelection(format)
            }

            // Bitrate positions follow the labels in order; an unknown label falls back to
            // position 2, the 128k entry.
            val bitrate = when (bit) {
                "32k" -> 0
                "64k" -> 1
                "128k" -> 2
                "192k" -> 3
                "256k" -> 4
                "320k" -> 5
                else -> 2
            }
            findViewById<Spinner?>(R.id.bitrateforvideo)?.setSelection(bitrate)

        } else {
            // New conversions start at position 0, which is MP3 with the bitrate locked.
            findViewById<Spinner?>(R.id.formatforvideo)?.setSelection(0)
            findViewById<Spinner?>(R.id.bitrateforvideo)?.setSelection(2)
        }

        // Changing the bitrate spinner's selection here fires that spinner's own listener, which
        // is what sets bit to "128k".
        findViewById<Spinner?>(R.id.formatforvideo)
            ?.setOnItemSelectedListener(object :
                AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(adapterView: AdapterView<*>?) {
                }

                // Positions 0 and 1 lock the bitrate at 128k; positions 2 to 4 let it be chosen.
                override fun onItemSelected(
                    adapterView: AdapterView<*>?,
                    view: View?,
                    i: Int,
                    j: Long
                ) {
                    if (i == 0) {
                        findViewById<Spinner?>(R.id.bitrateforvideo)?.setSelection(2)
                        findViewById<Spinner?>(R.id.bitrateforvideo)?.setEnabled(false)
                        Format = AudioFormat.MP3
                    } else if (i == 1) {
                        findViewById<Spinner?>(R.id.bitrateforvideo)?.setSelection(2)
                        findViewById<Spinner?>(R.id.bitrateforvideo)?.setEnabled(false)
                        Format = AudioFormat.AAC
                    } else if (i == 2) {
                        findViewById<Spinner?>(R.id.bitrateforvideo)?.setEnabled(true)
                        Format = AudioFormat.MP3
                    } else if (i == 3) {
                        findViewById<Spinner?>(R.id.bitrateforvideo)?.setEnabled(true)
                        Format = AudioFormat.AAC
                    } else if (i == 4) {
                        findViewById<Spinner?>(R.id.bitrateforvideo)?.setEnabled(true)
                        Format = AudioFormat.M4A
                    }
                }
            })

        findViewById<Spinner?>(R.id.bitrateforvideo)
            ?.setOnItemSelectedListener(object :
                AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(adapterView: AdapterView<*>?) {
                }

                override fun onItemSelected(
                    adapterView: AdapterView<*>?,
                    view: View?,
                    i: Int,
                    j: Long
                ) {
                    // Positions outside 0 to 5 leave bit unchanged.
                    when (i) {
                        0 -> bit = "32k"
                        1 -> bit = "64k"
                        2 -> bit = "128k"
                        3 -> bit = "192k"
                        4 -> bit = "256k"
                        5 -> bit = "320k"
                    }
                }
            })


        // Opens the tag dialog filled with the current tag fields.
        findViewById<Button>(R.id.editTag).setOnClickListener(View.OnClickListener {
            DialogForEditTag(
                this@ActivityForVideoConverter,
                genre,
                title,
                artist,
                album
            )
                .show()
        })

        // The cutter gets the current selection and returns a new one through request code REQUEST_CODE_SELECT_PORTION,
        // which onActivityResult checks.
        findViewById<Button>(R.id.cut).setOnClickListener(View.OnClickListener {
            val intent: Intent =
                Intent(this@ActivityForVideoConverter, ActivityForVideoCutter::class.java)
            intent.putExtra("songName", songName)
            // Zero is sent while the duration is still null.
            intent.putExtra("durationInMiliSec", durationInMiliSec ?: 0)
            intent.putExtra("FROM_VIDEO_TO_AUDIO", true)
            intent.putExtra("durationInMinSec", durationInMinSec)
            intent.putExtra("MIN_EXTRA", min)
            intent.putExtra("MAX_EXTRA", max)
            intent.putExtra("songPath", songPath)
            startActivityForResult(intent, ActivityForVideoConverterKt.REQUEST_CODE_SELECT_PORTION)
        })

        findViewById<ImageView>(R.id.play_pause_btn_video).setOnClickListener(View.OnClickListener { playVideo() })


        findViewById<SeekBar>(R.id.seekBarVideo).setOnSeekBarChangeListener(object :
            OnSeekBarChangeListener {
            // The label shows the position within the span against the span length.
            override fun onProgressChanged(seekBar: SeekBar, i: Int, z: Boolean) {
                findViewById<TextView>(R.id.durationVideo).setText(
                    Utils.TimeConversionInMinsec(
                        i
                    ) + "/" + Utils.TimeConversionInMinsec(
                        max - min
                    )
                )

                // SeekBar clamps progress to its max, so the player running past max can also land
                // here; playback then stops and rewinds to the start of the span.
                if (i == max - min) {
                    pausePlayer()
                    findViewById<VideoView>(R.id.videoView).seekTo(min)
                    seekBar.setProgress(0)
                    findViewById<ImageView>(R.id.play_pause_btn_video).setImageResource(R.drawable.playvideo)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            // Progress is relative to the span, so min is added back; e.g. min 5000 and progress
            // 3000 seek to 8000.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                findViewById<VideoView>(R.id.videoView).seekTo(
                    min + seekBar.getProgress()
                )
            }
        })
        findViewById<Button>(R.id.convertVideo).setOnClickListener(View.OnClickListener {
            Log.v("Problem","334")
            // The file name is the edited name plus the format's extension, inside the
            // VideoToAudio output folder.
            val convertedFile: File? = Utils.getConvertedFile(
                Utils.outputPath + "VideoToAudio",
                findViewById<EditText>(R.id.videoName).getText().toString() + "." + Format.getFormat()
            )
            outputLocation = convertedFile
            if (convertedFile == null) return@OnClickListener
            // An existing file blocks conversion and shows the warning until the name is edited.
            if (convertedFile.exists()) {
                findViewById<TextView>(R.id.warnigsforvideo).setVisibility(View.VISIBLE)
                return@OnClickListener
            }
            // The audio-track check reports through a callback, and only a video with an audio
            // track goes on to conversion.
            Utils.isVideoHaveAudioTrack(songPath
            ) { hasAudioTrack ->
                if (hasAudioTrack) {
                    Log.v("Problem","354")
                    startConversionIntent()
                } else {
                    // Falls back to a plain Toast if the custom toaster throws.
                    try {
                        MessageToaster.makeText(
                            this@ActivityForVideoConverter,
                            resources.getString(R.string.no_audio_track)
                        )
                            .show()
                    } catch (e: java.lang.Exception) {
                        Toast.makeText(
                            this@ActivityForVideoConverter,
                            resources.getString(R.string.no_audio_track),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                }
            }
        })
    }

    /**
     * Also stops the seek bar loop, so the progress stays at the paused position.
     */
    private fun pausePlayer() {
        findViewById<VideoView>(R.id.videoView).pause()
        findViewById<ImageView>(R.id.play_pause_btn_video).setImageResource(R.drawable.playvideo)
        handler?.removeCallbacks(runnable)
    }

    /**
     * Toggles playback; starting it also restarts the seek bar loop.
     */
    private fun playVideo() {
        if (!findViewById<VideoView>(R.id.videoView).isPlaying()) {
            findViewById<VideoView>(R.id.videoView).start()
            findViewById<ImageView>(R.id.play_pause_btn_video).setImageResource(R.drawable.pausevideo)
            startSeekBarUpdates()
        } else {
            pausePlayer()
        }
    }

    /**
     * Copies the screen state into the task being edited. The range strings use the "<ms>ms" form,
     * e.g. min 2000 gives "2000ms", and totalDuration holds the span length, not the video length.
     */
    private fun setEditedTask() {
        task?.name = outputLocation?.getName()
        task?.bitrate = bit
        task?.leftDuration = min.toString() + "ms"
        task?.rightDuration = max.toString() + "ms"
        task?.leftDurationInMillisec = min
        task?.rightDurationInMillisec = max
        task?.format = Format
        task?.outputLocation = outputLocation
        task?.inputFile = songPath
        task?.title = title
        task?.album = album
        task?.genre = genre
        task?.artist = artist
        task?.totalDurationInMillisec = durationInMiliSec ?: 0
        task?.totalDurationInMinSec = durationInMinSec
        task?.totalDuration = max - min
    }

    private fun setUpViewsAndPlayer() {
        findViewById<SeekBar>(R.id.seekBarVideo).setMax(max - min)
        findViewById<VideoView>(R.id.videoView).seekTo(min)
    }

    /**
     * Creates the Handler on the calling thread and runs the first pass at once.
     */
    private fun startSeekBarUpdates() {
        handler = Handler()
        upDateSeekBar()
    }

    /**
     * Opens the play screen with every setting as an extra; the range uses the same "<ms>ms"
     * strings as the queued task.
     */
    private fun startConversionActivity() {
        Log.v("Problem","483")

        val intent: Intent = Intent(this, ActivityForPlaySong::class.java)
        intent.putExtra("activityName", "VideoToAudio")
        intent.putExtra("bitrate", bit)
        intent.putExtra("format", Format)
        intent.putExtra("DURATION_LEFT_EXTRA", min.toString() + "ms")
        intent.putExtra("DURATION_RIGHT_EXTRA", max.toString() + "ms")
        intent.putExtra("outputfile", outputLocation)
        intent.putExtra("inputfile", songPath)
        intent.putExtra("title", title)
        intent.putExtra("artist", artist)
        intent.putExtra("album", album)
        intent.putExtra("genre", genre)
        intent.putExtra("duration", durationInMiliSec)
        intent.putExtra("DELETE_ORIGINAL", isSavedStatus)
        startActivity(intent)
    }


    /**
     * Called from the audio-track callback; it finishes this activity in both branches.
     */
    fun startConversionIntent() {
        Log.v("Problem","398")
        // The edited task and its position go back to the caller, and no new queue entry is made.
        if (fromTaskManager) {
            setEditedTask()
            val data: Intent = Intent()
            data.putExtra("TASK_EXTRA", task)
            data.putExtra("POSITION_EXTRA", taskPosition)
            setResult(RESULT_OK, data)
        } else {
            FirebaseAnalyticsUtils.sendEventWithValue(this, "VIDEO_TO_AUDIO_STARTED", "")
            // The shared queue is created on first use and written back after the new task is
            // appended.
            var taskQue: ArrayList<ConversionDataClass>? = ConversionDataHolder.tasksQueue
            if (taskQue == null) {
                taskQue = ArrayList<ConversionDataClass>()
            }
            taskQue.add(
                ConversionDataClass(
                    outputLocation?.name ?: "",
                    0,
                    bit,
                    min.toString() + "ms",
                    max.toString() + "ms",
                    min,
                    max,
                    null,
                    Format,
                    "VideoToAudio",
                    outputLocation,
                    songPath,
                    -1f,
                    isSavedStatus,
                    title,
                    genre,
                    album,
                    artist,
                    durationInMiliSec,
                    false,
                    false,
                    false,
                    false,
                    false,
                    0,
                    "",
                    false
                )
            )
            ConversionDataHolder.tasksQueue = taskQue
            // With more than one task queued, the output folder screen opens as well; the play
            // screen is started after it in both cases.
            if (taskQue.size > 1) {
                Log.v("Problem","447")
                startOutputScreen()
            } else {
                Log.v("Problem","449")
            }
            startConversionActivity()
        }
        finish()
    }

    private fun startOutputScreen() {
        startActivity(Intent(this@ActivityForVideoConverter, ActivityForOutputFolder::class.java))
    }

    /**
     * Cancels any pending seek bar pass so that the loop ends with the activity.
     */
    override fun onDestroy() {
        handler?.removeCallbacks(runnable)
        super.onDestroy()
    }

    /**
     * Reposts itself with zero delay until it is stopped; progress is the player position minus
     * min, e.g. position 12000 with min 5000 shows 7000.
     */
    private fun upDateSeekBar() {
        // Exact equality with max ends the loop here; otherwise the clamp handled in
        // onProgressChanged stops it.
        if (findViewById<VideoView>(R.id.videoView).getCurrentPosition() == max) {
            findViewById<SeekBar>(R.id.seekBarVideo).setProgress(0)
            findViewById<ImageView>(R.id.play_pause_btn_video).setImageResource(R.drawable.playvideo)
            handler?.removeCallbacks(runnable)
        } else {
            findViewById<SeekBar?>(R.id.seekBarVideo)?.setProgress(
                findViewById<VideoView>(R.id.videoView).getCurrentPosition() - min
            )
            handler?.postDelayed(runnable, 0)
        }
    }

    /**
     * Stores the four tags that setEditedTask and the play-screen intent read later.
     */
    fun getMetadata(title: String?, artist: String?, album: String?, genre: String?) {
        this.title = title
        this.artist = artist
        this.album = album
        this.genre = genre
    }

    /**
     * Only results for the portion request are handled, and a result that is not OK keeps the old
     * span.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ActivityForVideoConverterKt.REQUEST_CODE_SELECT_PORTION) {
            if (resultCode == RESULT_OK) {
                // Defaults to the whole video and then takes the cutter's bounds; a missing extra
                // reads as 0.
                max = durationInMiliSec ?: 0
                min = 0
                if (data != null) {
                    max = data.getIntExtra("MAX_EXTRA", 0)
                    min = data.getIntExtra("MIN_EXTRA", 0)
                }
                durationRight = Utils.TimeConversionInMinsec(max - min)
                // Applies the new span to the seek bar and moves the player to its start.
                setUpViewsAndPlayer()
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        supportActionBar?.hide()
        // Theme type 1 selects one set of button drawables and colors; any other value selects the
        // second set.
        val themeType = RemotConfigUtils.getThemeType(this)
        setContentView(R.layout.activity_for_vedioconverter)
        loadBannerAd()
        if (themeType == 1) {
            findViewById<Button>(R.id.convertVideo)
                .setBackground(
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.background_for_btn_trim,
                        null
                    )
                )

            findViewById<Button>(R.id.editTag).setBackground(
                ResourcesCompat.getDrawable(
                    resources, R.drawable.background_for_empty_button, null
                )
            )

            findViewById<Button>(R.id.editTag).setTextColor(
                ResourcesCompat.getColor(resources, R.color.holo_red_light, null)
            )

            findViewById<Button>(R.id.cut).setBackground(
                ResourcesCompat.getDrawable(
                    resources, R.drawable.background_for_empty_button, null
                )
            )

            findViewById<Button>(R.id.cut).setTextColor(
                ResourcesCompat.getColor(resources, R.color.holo_red_light, null)
            )
        } else {
            findViewById<Button>(R.id.editTag).setTextColor(
                ResourcesCompat.getColor(resources, R.color.holo_red_light_2, null)
            )
            findViewById<Button>(R.id.editTag).setBackground(
                ResourcesCompat.getDrawable(
                    resources, R.drawable.background_for_empty_button_2, null
                )
            )
            findViewById<Button>(R.id.cut).setTextColor(
                ResourcesCompat.getColor(resources, R.color.holo_red_light_2, null)
            )
            findViewById<Button>(R.id.cut).setBackground(
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.background_for_empty_button_2,
                    null
                )
            )
            findViewById<Button>(R.id.convertVideo).setBackground(
                ResourcesCompat.getDrawable(
                    resources, R.drawable.background_for_btn_convert_2, null
                )
            )
        }
       findViewById<Toolbar?>(R.id.toolbarVideo)?.setTitle("")
        findViewById<Toolbar?>(R.id.toolbarVideo)?.setNavigationIcon(R.drawable.arrow_back_white_24dp)

        supportActionBar?.setDisplayShowTitleEnabled(false)

        findViewById<Toolbar?>(R.id.toolbarVideo)
            ?.setNavigationOnClickListener(View.OnClickListener { finish() })
        // The advanced button is shown disabled on this screen.
        findViewById<Button?>(R.id.advancedVideo)?.setBackgroundResource(R.drawable.disabled_state_background_video)
        findViewById<Button?>(R.id.advancedVideo)?.setTextColor(getResources().getColor(R.color.silver))
        findViewById<Button?>(R.id.advancedVideo)?.setEnabled(false)

        val extras = getIntent().getExtras()
        // Missing extras count as a fresh conversion.
        fromTaskManager = extras?.getBoolean("FROM_TASK_MANAGER", false)?:false
        if (fromTaskManager) {
            // The span and settings come from the task, so the screen reopens on the saved
            // selection.
            task = extras?.get("TASK_EXTRA") as ConversionDataClass?
            taskPosition = extras?.getInt("POSITION_EXTRA")
            bit = task?.bitrate
            songName = task?.name?.nameWithoutExtension()
            durationInMiliSec = task?.totalDurationInMillisec
            durationInMinSec = task?.totalDurationInMinSec
            isSavedStatus = task?.deleteOriginal == true
            songPath = task?.inputFile
            durationRight = Utils.TimeConversionInMinsec(task?.rightDurationInMillisec ?: 0)
            min = task?.leftDurationInMillisec ?: 0
            max = task?.rightDurationInMillisec ?: 0
            Log.d("TASK_TAG_DURATION", "onCreateCalled " + max)
            Format = task?.format ?: AudioFormat.MP3
            genre = task?.genre
            title = task?.title
            artist = task?.artist
            album = task?.album
            findViewById<Button?>(R.id.convertVideo)?.setText("DONE")
        } else {
            // A fresh video starts with its whole length selected, from 0 to the duration given in
            // the extras.
            val filePath: String? = extras?.getString("songName")
            if (filePath == null) finish()
            songName = filePath?.nameWithoutExtension()
            durationInMiliSec = extras?.get("durationInMiliSec") as Int?
            durationInMinSec = extras?.getString("durationInMinSec")
            isSavedStatus =
                (extras?.getBoolean("DELETE_ORIGINAL") == true)
            songPath = extras?.getString("songPath").toString()
            durationRight = durationInMinSec
            max = durationInMiliSec ?: 0
            min = 0
        }

        // Preparation finishes later on the main thread, so the listener set on the next line
        // still receives it.
        findViewById<VideoView>(R.id.videoView).setVideoPath(songPath)
        findViewById<VideoView>(R.id.videoView).setOnPreparedListener(OnPreparedListener {
            // When the duration was already known, initializeViews has already run below, so this
            // callback does nothing and the listeners are not wired twice.
            if (durationInMiliSec?.let { it > 0 } == true) return@OnPreparedListener
            durationInMiliSec = findViewById<VideoView>(R.id.videoView).getDuration()
            // A player that reports no positive duration closes the screen.
            if (durationInMiliSec != null && durationInMiliSec!! > 0) {
                Log.d(
                    "TASK_TAG_DURATION",
                    "prepared " + durationInMiliSec.toString()
                )
                durationInMinSec = Utils.TimeConversionInMinsec(durationInMiliSec!!)
                // In task mode, max keeps the saved end of the span.
                if (!fromTaskManager) max = durationInMiliSec!!
                initializeViews()
            } else {
                finish()
            }
        })


        // A known duration means there is no need to wait for the player.
        if (durationInMiliSec?.let { it > 0 } == true) {
            initializeViews()
        }
        // The interstitial ad is loaded only for new conversions, not for task edits.
        if (!fromTaskManager) Utils.loadConversionInterstitialAd(this)

    }
}
