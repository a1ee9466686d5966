/*
 * Shows a dialog over the trimming activity that collects an output name, audio format, bitrate
 * and volume, then queues a trim job. onCreate styles the buttons by the activity's theme,
 * suggests a file name from the selected input, and wires spinner, seek bar and text field
 * listeners that write into the Format, bit and volumePercent fields. On Convert, onClick builds
 * the target file under the AudioCutter output folder, stops if that file already exists, and
 * appends a ConversionDataClass to the shared ConversionDataHolder queue. With one queued task it
 * opens ActivityForPlaySong with the job as intent extras; with more it opens the output folder
 * screen. In both cases the trimming activity is then finished.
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
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.res.ResourcesCompat

import com.tormedor.recording.AudioFormat
import com.tormedor.recording.DataClass.ConversionDataClass
import com.tormedor.recording.DataClass.ConversionDataHolder

import kotlinx.coroutines.MainScope

import java.io.File
import java.util.ArrayList

import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForOutputFolder
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForPlaySong
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForTriming
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.Utils

import kotlinx.coroutines.CoroutineScope

import kotlin.coroutines.CoroutineContext

/**
 * c supplies the selected file, the trim bounds min and max, differ, isInTrimMode and themeType;
 * fromsetLocalMusicFragment is only passed on as an intent extra.
 */
class DialogForTrim(var c:ActivityForTriming,var fromsetLocalMusicFragment:Boolean): Dialog(c),
    View.OnClickListener,CoroutineScope {
    /**
     * Format and bit are assigned only inside the spinner listeners below, and onClick reads both,
     * so a selection must have set them before Convert is pressed.
     */
    lateinit var Format: AudioFormat
    lateinit var bit: String
    /**
     * Matches the seek bar's starting progress of 100 set in onCreate.
     */
    var volumePercent: Int=100

    @RequiresApi(Build.VERSION_CODES.O)
    @SuppressLint("SetTextI18n")

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        requestWindowFeature(1)
        setContentView(R.layout.dialog_layout_for_trim)
        // A themeType of 1 picks the first colour and button background; any other value uses the
        // _2 variants.
        if(c.themeType==1)
        {
            findViewById<Button>(R.id.Cancel).setTextColor(ResourcesCompat.getColor(c.resources,
                R.color.holo_red_light,null))
            findViewById<Button>(R.id.Convert).background= ResourcesCompat.getDrawable(c.resources,R.drawable.background_for_btn_convert,null)
        }else
        {
            findViewById<Button>(R.id.Cancel).setTextColor(ResourcesCompat.getColor(c.resources,
                R.color.holo_red_light_2,null))
            findViewById<Button>(R.id.Convert).background= ResourcesCompat.getDrawable(c.resources,R.drawable.background_for_btn_convert_2,null)

        }

        val lengthFileName=c.selectedFile?.name?.length

        if(lengthFileName!=null) {
            // drop the extension (assumed to be three letters) from the suggested name
            if (lengthFileName > 4) {
                // For "song.mp3" the length is 8, substring(0, 4) gives "song", and the field
                // shows "Trimmed_song"; names of one to four characters keep their full text.
                findViewById<EditText>(R.id.fileName).setText("Trimmed_" + c.selectedFile?.name?.substring(0,lengthFileName-4))
            } else if (lengthFileName > 0) {
                findViewById<EditText>(R.id.fileName).setText("Trimmed_" + c.selectedFile?.name)
            }

        }

        findViewById<EditText>(R.id.fileName).setSelectAllOnFocus(true)

        findViewById<Spinner>(R.id.format).setOnItemSelectedListener(object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                p0: AdapterView<*>?,
                p1: View?,
                position: Int,
                p3: Long
            ) {

                // Position order must match the entries of the format spinner; a position outside
                // 0 to 7 leaves Format as it was.
                when (position) {
                    0 -> Format = AudioFormat.MP3
                    1 -> Format = AudioFormat.AAC
                    2 -> Format = AudioFormat.M4A
                    3 -> Format = AudioFormat.WAV
                    4 -> Format = AudioFormat.FLAC
                    5 -> Format = AudioFormat.WMA
                    6 -> Format = AudioFormat.OGG
                    7 -> Format = AudioFormat.AC3
                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }
        })


        // The position mapping in the bitrate listener relies on this entry order, so both must
        // change together.
        val list: MutableList<String> = ArrayList()
        list.add("copy(128kb/s)")
        list.add("32kb/s CBR")
        list.add("64kb/s CBR")
        list.add("128kb/s CBR")
        list.add("192kb/s CBR")
        list.add("256kb/s CBR")
        list.add("320kb/s CBR")

        val dataAdapterdropDefault =
            ArrayAdapter(c, android.R.layout.simple_spinner_item, list)
        dataAdapterdropDefault.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        findViewById<Spinner>(R.id.bitrate).adapter = dataAdapterdropDefault
        findViewById<Spinner>(R.id.bitrate).onItemSelectedListener = (object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                p0: AdapterView<*>?,
                p1: View?,
                position: Int,
                p3: Long
            ) {
                when (position) {
                    0 -> bit = "123k"
                    1 -> bit = "32k"
                    2 -> bit = "64k"
                    3 -> bit = "128k"
                    4 -> bit = "192k"
                    5 -> bit = "256k"
                    6 -> bit = "320k"

                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {

            }
        })

        findViewById<AppCompatSeekBar>(R.id.volumeSeekbar).progress=100
        findViewById<TextView>(R.id.percentage).text="100%"

        findViewById<AppCompatSeekBar>(R.id.volumeSeekbar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, i: Int, p2: Boolean) {
                // The label follows the thumb live, while volumePercent is only updated when the
                // drag ends.
                findViewById<TextView>(R.id.percentage).text= "$i%"

            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
                // Reads the final progress once the user lifts their finger, so the queued volume
                // is the value at release.
                volumePercent=p0?.progress!!

            }
        })


        findViewById<EditText>(R.id.fileName).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {}
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            // Any edit to the name hides the warning that onClick shows for an existing file.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { findViewById<TextView>(R.id.Warnigs).visibility=View.GONE }
        })

        findViewById<EditText>(R.id.fileName).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Forces the soft keyboard to be shown while the name field has focus.
                window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            }
        }


        findViewById<Button>(R.id.Convert).setOnClickListener(this)
        findViewById<Button>(R.id.Cancel).setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.tormedor.recording.R.id.Convert -> {
                // Utils.getConvertedFile receives the output folder plus "AudioCutter", and the
                // typed name joined with the chosen format's extension.
                val file =
                    Utils.getConvertedFile(Utils.outputPath + "AudioCutter", findViewById<EditText>(
                        R.id.fileName).text.toString()+ "." + Format.getFormat())
                // An existing target only reveals the warning; the dialog stays open and nothing
                // is queued.
                if (file.exists()) {
                    findViewById<TextView>(R.id.Warnigs).visibility = View.VISIBLE
                } else {
                    // In trim mode the bound is sent as milliseconds with a suffix, e.g. min 12500
                    // gives "12500ms"; otherwise it is whole seconds by integer division, so 12500
                    // gives "12".
                    val stringForPlaySong=if(c.isInTrimMode)  "${c.min}"+"ms" else  "${(c.min/1000)}"
                    val stringForPlaySong1=if(c.isInTrimMode)  "${c.max}"+"ms" else  "${(c.max/1000)}"

                    // Reuses the shared queue if present, otherwise starts a new list, which the
                    // assignment after the add stores back so later dialogs see it.
                    val tasksQueue = ConversionDataHolder.tasksQueue ?: ArrayList()
                    tasksQueue.add(ConversionDataClass(file.name ?: "",0,bit,stringForPlaySong,stringForPlaySong1,null,null,null,Format,"Trim",file,c.selectedFile?.path,volumePercent.toFloat(),false,null,null,null,null,c.differ,false,c.isInTrimMode,false,false,false,0,"",false))
                    ConversionDataHolder.tasksQueue = tasksQueue

                    // A size above one means the queue already held another entry, so the user
                    // goes to the output list rather than straight into processing this one.
                    if (tasksQueue.size>1) {
                        startOutputScreen()
                    }else
                    {
                        startConversionActivity(
                            file,
                            stringForPlaySong,
                            stringForPlaySong1,
                            fromsetLocalMusicFragment,
                        )
                    }
                    // Runs on both branches, closing the trimming activity after the next screen
                    // has been started.
                    c.finish()
                }
            }
            R.id.Cancel-> {
                this.dismiss()
            }

        }
    }

    /**
     * Carries the same settings as the queued entry, passed to ActivityForPlaySong as extras.
     */
    private fun startConversionActivity(file:File,durationLeft:String,durationRight:String,fromsetLocalMusicFragment:Boolean)
    {
        val propsIntent = Intent(c, ActivityForPlaySong::class.java).apply {
            putExtra("inputfile",c.selectedFile)
            putExtra("durationLeft",durationLeft)
            putExtra("durationRight",durationRight)
            putExtra("difference",c.differ)
            putExtra("format",Format)
            putExtra("bitrate",bit)
            putExtra("fromsetLocalMusicFragment",fromsetLocalMusicFragment)
            putExtra("outputfile",file)
            putExtra("activityName","Trim")
            putExtra("volume",volumePercent.toFloat())
            putExtra("isInTrimMode",c.isInTrimMode)
        }
        c.startActivity(propsIntent)
    }

    private fun startOutputScreen()
    {
        // Starts the output folder screen with no extras.
        val propsIntent = Intent(c, ActivityForOutputFolder::class.java).apply {

        }
        c.startActivity(propsIntent)
    }


    /**
     * coroutineContext forwards to this MainScope, so coroutines launched on the dialog use its
     * main-thread dispatcher and job.
     */
    private val delegate = MainScope()
    override val coroutineContext: CoroutineContext
        get() =delegate.coroutineContext

}
