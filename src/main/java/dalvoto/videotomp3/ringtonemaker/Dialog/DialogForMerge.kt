/*
 * Shows a dialog that names the output of merging the selected songs and queues the merge job. The
 * name field starts from the first song's name without its extension, and any edit hides the
 * duplicate-name warning. On Merge, the extension is chosen by comparing the songs' path suffixes.
 * If the target file exists, the warning is shown and nothing else happens. Otherwise a Merge task
 * is appended to the shared ConversionDataHolder.tasksQueue, the play screen or the output folder
 * screen is opened depending on the queue size, and the merging activity finishes.
 */
package dalvoto.videotomp3.ringtonemaker.Dialog

import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.content.res.ResourcesCompat

import com.tormedor.recording.DataClass.AudioDataClass
import com.tormedor.recording.DataClass.ConversionDataClass
import com.tormedor.recording.DataClass.ConversionDataHolder

import java.io.File
import java.util.ArrayList

import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForMerging
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForOutputFolder
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForPlaySong
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.Utils

class DialogForMerge : Dialog, View.OnClickListener {


    var activityForMerging: ActivityForMerging

    /**
     * onCreate and onClick read sng[0], so the list must not be empty. The suffix checks also need
     * every filePath to have at least three characters.
     */
    var sng: ArrayList<AudioDataClass>



    constructor(activityForMerging: ActivityForMerging, sng: ArrayList<AudioDataClass>) : super(activityForMerging) {
        this.activityForMerging = activityForMerging;
        this.sng = sng;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        requestWindowFeature(1)
        setContentView(R.layout.dialog_layout_for_merge)
        // A themeType of 1 picks one button background, and null or any other value picks the
        // second.
        if (activityForMerging.themeType != null && activityForMerging.themeType == 1) {
            (findViewById<View>(R.id.Merge) as Button).setBackground(ResourcesCompat.getDrawable(
                    activityForMerging.getResources(),
                    R.drawable.background_for_btn_convert,
                    null))
        } else {
            (findViewById<View>(R.id.Merge) as Button).setBackground(ResourcesCompat.getDrawable(
                    activityForMerging.getResources(),
                    R.drawable.background_for_btn_convert_2,
                    null))
        }
        (findViewById<View>(R.id.fileName) as EditText).setSelectAllOnFocus(true)
        // substringBeforeLast returns the whole name when it has no dot, so "track.mp3" becomes
        // "track" and "track" stays "track". A null name passes null to setText.
        val songName = sng.get(0).name
        (findViewById<View>(R.id.fileName) as EditText).setText(if (songName != null) songName.substringBeforeLast(
                ".")
        else null)
        (findViewById<View>(R.id.fileName) as EditText).addTextChangedListener(object :
                TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // The warning shown by onClick stays visible only until the name is edited.
            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                (findViewById<View>(R.id.Warnigs) as TextView).setVisibility(View.GONE)
            }
        })
        (findViewById<View>(R.id.fileName) as EditText).onFocusChangeListener =
                OnFocusChangeListener { view, hasFocus ->
                    if (hasFocus) {
                        val dialogWindow: Window? = window
                        if (dialogWindow != null) {
                            // The keyboard opens as soon as the field gains focus.
                            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                        }
                    }
                }
        (findViewById<View>(R.id.Merge) as Button).setOnClickListener(this)
        (findViewById<View>(R.id.cancel) as Button).setOnClickListener(this)
    }

    override fun onClick(view: View?) {

        when (view?.id) {
            R.id.Merge -> {
                val length = sng[0].filePath.length
                val length2 = sng[0].filePath.length
                // Only the last three characters of each path are compared, so "a.flac" and
                // "b.flac" match on "lac", while "a.mp3" and "b.wav" do not.
                val substring = sng[0].filePath.substring(length2 - 3, length2)
                val iterator = sng.iterator()
                // The original extension is kept only while every selected song shares it
                var sameExtension = true
                while (iterator.hasNext()) {
                    val audioDataClass = iterator.next()
                    val length3 = audioDataClass.filePath.length
                    // Once one song differs, sameExtension stays false for the rest of the loop,
                    // and the output becomes ".mp3".
                    if (sameExtension) {
                        sameExtension = substring == audioDataClass.filePath.substring(length3 - 3, length3)
                    }
                }

                // This keeps the dot and the whole extension, e.g. ".m4a" or ".flac". It is only used
                // when every song shares the three-character suffix.
                val substring2 = "." + File(sng[0].filePath).extension
                val extension: String = if (!sameExtension) ".mp3" else substring2
                // The target is built from the field text plus the chosen extension, under the
                // AudioMerger folder in Utils.outputPath.
                val convertedFile: File = Utils.getConvertedFile(
                        Utils.outputPath + "AudioMerger",
                        (findViewById<View>(R.id.fileName) as EditText).text.toString() + extension
                )
                // An existing file is not replaced: the warning appears and the dialog stays open
                // so the name can be changed.
                if (convertedFile.exists()) {
                    (findViewById<View>(R.id.Warnigs) as TextView).setVisibility(View.VISIBLE)

                } else {
                    // A null shared queue is replaced by a new list, which is stored back into
                    // ConversionDataHolder before the size check.
                    var tasksQueue = ConversionDataHolder.tasksQueue
                    if (tasksQueue == null) {
                        tasksQueue = ArrayList()
                    }
                    // The task carries the song list, the "Merge" type, the target file and
                    // sameExtension.
                    tasksQueue.add(ConversionDataClass(convertedFile.name ?: "", 0, null, null, null, null, null, sng, null, "Merge", convertedFile, null, -1.0f, false, null, null, null, null, 0, sameExtension, false, false, false, false, 0, "", false))
                    ConversionDataHolder.tasksQueue = tasksQueue
                    // A size above one means other tasks were already queued, so the output folder
                    // screen opens instead of the play screen.
                    if (tasksQueue!!.size > 1) {
                        startOutputScreen()
                    } else {
                        startConversionActivity(convertedFile, sameExtension)
                    }
                    activityForMerging.finish()
                }
            }

            R.id.cancel -> {
                dismiss()
            }
        }
    }

    /**
     * The extra keys must match the ones the play screen reads. flag tells it whether every song
     * shares its suffix.
     */
    private fun startConversionActivity(file: File, flag: Boolean?) {
        val intent = Intent(activityForMerging, ActivityForPlaySong::class.java)
        intent.putExtra("activityName", "Merge")
        intent.putExtra("selectedList", sng)
        intent.putExtra("outputfile", file)
        intent.putExtra("SAME_EXTENSION_FLAG", flag)
        activityForMerging.startActivity(intent)
    }

    /**
     * No extras are passed here, because the queued task already holds the merge details.
     */
    private fun startOutputScreen() {
        activityForMerging.startActivity(Intent(activityForMerging, ActivityForOutputFolder::class.java))
    }
}
