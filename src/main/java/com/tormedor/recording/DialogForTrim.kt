/*
 * The dialog keeps three settings that its view listeners update: the format, the bitrate string
 * and a volume percent of 0..200 starting at 100. On Convert, it builds the output file, refuses a
 * name that already exists, and formats the trim bounds from the host activity. It then appends
 * the task to the shared ConversionDataHolder queue, starts the background service, and closes
 * both the dialog and the activity.
 */
package com.tormedor.recording

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.TextView
import com.tormedor.recording.DataClass.ConversionDataClass
import com.tormedor.recording.DataClass.ConversionDataHolder
import com.tormedor.recording.Services.RecordingBackgroundSevice

/**
 * Save dialog of the recording trimmer: name, format, bitrate and volume of the cut, which is
 * queued as a "Trim" task for RecordingBackgroundSevice into the AudioCutter folder.
 */
class DialogForTrim(private val c: ActivityForRecordingTrim) : Dialog(c), View.OnClickListener {
    private var format = AudioFormat.MP3
    private var bit = "128k"
    private var volumePercent = 100

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.dialog_layout_for_trim)
        // The default name is Trimmed_ plus the source name without its extension, or just
        // Trimmed_ when no file is selected.
        findViewById<EditText>(R.id.fileName).setText("Trimmed_" + (c.selectedFile?.nameWithoutExtension ?: ""))
        val formats = AudioFormat.values()
        val bitrates = arrayOf("32k", "64k", "128k", "192k", "256k", "320k")
        findViewById<Spinner>(R.id.format).apply {
            // The spinner position indexes AudioFormat.values() directly, so the list must keep
            // the enum order.
            adapter = ArrayAdapter(c, android.R.layout.simple_spinner_dropdown_item, formats.map { it.name })
            onItemSelectedListener = selection { format = formats[it] }
        }
        findViewById<Spinner>(R.id.bitrate).apply {
            adapter = ArrayAdapter(c, android.R.layout.simple_spinner_dropdown_item, bitrates.map { "$it/s CBR" })
            // Preselects index 2 so the shown entry matches the initial 128k.
            setSelection(bitrates.indexOf(bit))
            onItemSelectedListener = selection { bit = bitrates[it] }
        }
        findViewById<SeekBar>(R.id.volumeSeekbar).apply {
            // The range 0..200 starting at 100 lets the volume go down or up to double, and the
            // label shows the value as a percent.
            max = 200
            progress = volumePercent
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    volumePercent = progress
                    findViewById<TextView>(R.id.percentage).text = "$progress%"
                }
                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        }
        findViewById<Button>(R.id.Convert).setOnClickListener(this)
        findViewById<Button>(R.id.Cancel).setOnClickListener(this)
    }

    /**
     * One listener builder serves both spinners. It passes on only the selected position and
     * ignores an empty selection.
     */
    private fun selection(onSelected: (Int) -> Unit) = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = onSelected(position)
        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.Convert -> {
                val name = findViewById<EditText>(R.id.fileName).text.toString()
                // The file name is the typed name plus the extension of the chosen format, inside
                // the AudioCutter folder under the app's output path.
                val file = Utils.getConvertedFile(Utils.getOutputPath() + "AudioCutter", name + "." + format.getFormat())
                // An existing file is never overwritten.
                if (file.exists()) {
                    // The warning is shown and the dialog stays open, so the user can pick another
                    // name.
                    findViewById<TextView>(R.id.Warnigs).visibility = View.VISIBLE
                    return
                }
                // In trim mode the bounds go as milliseconds with an "ms" suffix, otherwise as seconds.
                val left = if (c.isInTrimMode) "${c.min}ms" else "${c.min / 1000}"
                // For example, a max of 47250 in trim mode becomes "47250ms".
                val right = if (c.isInTrimMode) "${c.max}ms" else "${c.max / 1000}"
                // Reuses the pending queue so earlier tasks stay queued. A new list, when needed,
                // is stored back into the holder below.
                val tasksQueue = ConversionDataHolder.tasksQueue ?: ArrayList()
                tasksQueue.add(
                    ConversionDataClass(
                        file.name, 0, bit, left, right, null, null, null, format, "Trim", file,
                        c.selectedFile?.path, volumePercent.toFloat(), false, null, null, null, null, c.differ,
                        false, c.isInTrimMode, false, false, false, 0, "", false
                    )
                )
                ConversionDataHolder.tasksQueue = tasksQueue
                // The service starts only after the task is in the queue, so it can find the task.
                // Then the dialog and the trim screen both close.
                c.startService(Intent(c, RecordingBackgroundSevice::class.java))
                dismiss()
                c.finish()
            }
            // Cancel only dismisses the dialog and leaves the trim screen open.
            R.id.Cancel -> dismiss()
        }
    }
}
