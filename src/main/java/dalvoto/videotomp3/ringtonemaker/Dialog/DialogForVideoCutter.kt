/*
 * Shows a dialog over the video cutter screen where the user names the trimmed output, picks a
 * resolution and chooses fast or slow conversion, then queues a trim task. onCreate sets up the
 * views: the name field is prefilled from the activity's song name, and the spinner writes the
 * chosen resolution into bit and switches the radio choice to slow after the first real change.
 * onClick reads that state and refuses a name whose file already exists. Otherwise it appends a
 * ConversionDataClass to the shared ConversionDataHolder.tasksQueue, opens either the output
 * folder screen or the play screen, and finishes the owning activity.
 */
package dalvoto.videotomp3.ringtonemaker.Dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.content.res.ResourcesCompat

import com.tormedor.recording.DataClass.ConversionDataClass
import com.tormedor.recording.DataClass.ConversionDataHolder

import java.io.File

import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForOutputFolder
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForPlaySong
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForVideoCutter
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.Utils

import textutils.extensionOf
import textutils.nameWithoutExtension

class DialogForVideoCutter(activity: ActivityForVideoCutter) : Dialog(activity),
    View.OnClickListener {
    /**
     * Extension appended to the typed name in onClick; it is set in onCreate from the song name,
     * or to mp4 when there is none.
     */
    var outputFormat: String = ""
    var activityForVideoCutter: ActivityForVideoCutter = activity
    /**
     * True means slow conversion. A spinner change sets it, and onClick overwrites it from the
     * slow radio button before the task is built.
     */
    var selectedAnyThing: Boolean = false
    /**
     * Resolution string from the spinner list. It is assigned only in onItemSelected, which the
     * spinner also calls for its initial position, so it is set before the cut button can be used.
     */
    lateinit var bit: String
    /**
     * Hands the trim bounds, resolution, source path and conversion type to ActivityForPlaySong as
     * extras. onClick uses this only when the queue holds a single task.
     */
    private fun startConversionActivity(file: File) {
        val intent = Intent(activityForVideoCutter, ActivityForPlaySong::class.java)
        intent.putExtra("activityName", "TrimVideo")
        intent.putExtra("durationLeftInMs", activityForVideoCutter.min)
        intent.putExtra("durationRightInMs", activityForVideoCutter.max)
        intent.putExtra("durationLeft", activityForVideoCutter.durationLeft)
        intent.putExtra("DELETE_ORIGINAL", activityForVideoCutter.isSavedStatus)
        intent.putExtra("durationRight", activityForVideoCutter.durationRight)
        intent.putExtra("difference", activityForVideoCutter.differ)
        intent.putExtra("bitrate", bit) //  here bit means resolution
        intent.putExtra("songPath", activityForVideoCutter.songPath)
        intent.putExtra(
            "whetherSelected",
            selectedAnyThing
        ) //  here  whetherSelected means conversion type( if it is fast and slow)
        intent.putExtra("outputfile", file)
        activityForVideoCutter.startActivity(intent)
    }

    /**
     * Opens the output folder screen with no extras. onClick uses it when other tasks are already
     * queued.
     */
    private fun startOutputScreen() {
        val intent = Intent(activityForVideoCutter, ActivityForOutputFolder::class.java)
        activityForVideoCutter.startActivity(intent)
    }

    @SuppressLint("SetTextI18n")
    @RequiresApi(Build.VERSION_CODES.O)
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_layout_to_cut_video)
        val currentTheme: Int? = activityForVideoCutter.themeType
        var chooseTheme: Int
        val cutBtn = findViewById<Button>(R.id.cut_video)
        // A theme value of 1 picks the first button background; any other value, including null,
        // picks the second.
        chooseTheme =
            if (currentTheme == 1) R.drawable.background_for_btn_convert else R.drawable.background_for_btn_convert_2
        cutBtn.setBackground(
            ResourcesCompat.getDrawable(
                activityForVideoCutter.getResources(),
                chooseTheme,
                null
            )
        )
        val name = activityForVideoCutter.songName
        (findViewById<View>(R.id.trimmed_filename) as EditText).setText(if (name != null) name!!.nameWithoutExtension() else null)
        // The output keeps the extension derived from the song name, so a trimmed file stays in
        // its source's container format.
        outputFormat = if (name != null) name!!.extensionOf(name)!! else "mp4"
        (findViewById<View>(R.id.trimmed_filename) as EditText).setSelectAllOnFocus(true)
        (findViewById<View>(R.id.trimmed_filename) as EditText).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Any edit hides the "already existing" warning that onClick shows, so a stale warning
            // never stays next to a new name.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                (findViewById<View>(R.id.warning_already_existing) as TextView).visibility =
                    View.GONE
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        (findViewById<View>(R.id.trimmed_filename) as EditText).onFocusChangeListener =
            View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                if (hasFocus) {
                    // Forces the soft keyboard open as soon as the name field gains focus.
                    val window = getWindow()
                    window?.setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    )
                }
            }
        // The order of this list must match the when block in onItemSelected; for example,
        // position 3 maps to "1138x640" in both.
        val resolution: MutableList<String?> = ArrayList<String?>()
        resolution.add("240x240")
        resolution.add("320x320")
        resolution.add("480x480")
        resolution.add("1138x640")
        resolution.add("1280x720")
        val dataAdapter = ArrayAdapter<String?>(
            (activityForVideoCutter), android.R.layout.simple_spinner_item, resolution
        )
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        (findViewById<View>(R.id.resolution) as Spinner).adapter = dataAdapter
        (findViewById<View>(R.id.resolution) as Spinner?)?.viewTreeObserver?.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                // Runs on every layout pass, so the collapsed spinner text keeps the red colour
                // after each redraw.
                override fun onGlobalLayout() {
                    val selectedTextView = (findViewById<View>(R.id.resolution) as Spinner).selectedView as TextView?
                    selectedTextView!!.setTextColor(this@DialogForVideoCutter.getContext().getResources().getColor(R.color.holo_red_light)) // here you can set your preferred color
                }
            })
        (findViewById<View>(R.id.resolution) as Spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // The spinner reports its initial position once without user action. That call only
            // sets bit, while later calls also switch the radio buttons to slow conversion.
            var isFirstSelection: Boolean = true
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                val textView = view as TextView?
                textView?.setTextColor(this@DialogForVideoCutter.getContext().getResources().getColor(R.color.holo_red_light)) // here you can set your preferred color
                if (!isFirstSelection) {
                    (findViewById<View>(R.id.fast_convert) as RadioButton).setChecked(false)
                    (findViewById<View>(R.id.slow_convert) as RadioButton).setChecked(true)
                    selectedAnyThing = true
                } else {
                    isFirstSelection = false
                }

                // Example: when the user picks the third entry, position is 2 and bit becomes
                // "480x480".
                when (position) {
                    0 -> bit = "240x240"
                    1 -> bit = "320x320"
                    2 -> bit = "480x480"
                    3 -> bit = "1138x640"
                    4 -> bit = "1280x720"
                }
            }

            // With no selection, the radios fall back to slow conversion; selectedAnyThing is not
            // touched here and is re-read in onClick.
            override fun onNothingSelected(arg0: AdapterView<*>?) {
                (findViewById<View>(R.id.fast_convert) as RadioButton).setChecked(false)
                (findViewById<View>(R.id.slow_convert) as RadioButton).setChecked(true)
            }
        }
        (findViewById<View>(R.id.cut_video) as Button).setOnClickListener(this)
        (findViewById<View>(R.id.cancel_video_cut) as Button).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        if (view?.id == R.id.cut_video) {
            // The radio choice decides the conversion: slow re-encodes at the chosen resolution.
            selectedAnyThing = (findViewById<View>(R.id.slow_convert) as RadioButton).isChecked
            // Trimmed videos go into a fixed VideoCutter subfolder under the app's video output
            // path.
            val customDirectory = Utils.videoOutputPath + "VideoCutter"
            val outputFileName: String =
                (findViewById<View>(R.id.trimmed_filename) as EditText).getText().toString() + "." + outputFormat
            val outFile = Utils.getConvertedFile(customDirectory, outputFileName)

            // A name clash shows the warning and returns before anything is queued, leaving the
            // dialog open so the user can rename.
            if (outFile.exists()) {
                (findViewById<View>(R.id.warning_already_existing) as TextView).visibility =
                    View.VISIBLE
                return
            }
            // Disabling the button stops a second tap from queuing the same task twice.
            view!!.isClickable = false
            view.isEnabled = false
            // The task queue is shared through ConversionDataHolder; a new list is created when
            // none exists yet and is stored back afterwards.
            var conversionDataHolder: ArrayList<ConversionDataClass>? = ConversionDataHolder.tasksQueue
            if (conversionDataHolder == null) {
                conversionDataHolder = ArrayList<ConversionDataClass>()
            }

            // The task carries the same trim bounds, resolution, source path, delete flag and
            // conversion type that startConversionActivity sends as extras.
            conversionDataHolder!!.add(
                ConversionDataClass(
                    outFile.getName() ?: "",
                    0,
                    bit,
                    activityForVideoCutter.durationLeft,
                    activityForVideoCutter.durationRight,
                    activityForVideoCutter.min,
                    activityForVideoCutter.max,
                    null,
                    null,
                    "TrimVideo",
                    outFile,
                    activityForVideoCutter.songPath,
                    -1f,
                    activityForVideoCutter.isSavedStatus,
                    null,
                    null,
                    null,
                    null,
                    activityForVideoCutter.differ,
                    false,
                    false,
                    selectedAnyThing,
                    false,
                    false,
                    0,
                    "",
                    false
                )
            )
            ConversionDataHolder.tasksQueue = conversionDataHolder
            // Example: if one task was already queued, the size is now 2 and the user goes to the
            // output folder; with an empty queue, the size is 1 and the play screen opens for this
            // file.
            if (conversionDataHolder!!.size > 1) {
                startOutputScreen()
            } else {
                startConversionActivity(outFile)
            }
            // The cutter activity is finished right after the next screen starts, which also ends
            // this dialog with its owner.
            activityForVideoCutter.finish()
        } else if (view?.id == R.id.cancel_video_cut) {
            // Cancel only closes the dialog; no task is queued and the activity stays open.
            dismiss()
        }
    }
}
