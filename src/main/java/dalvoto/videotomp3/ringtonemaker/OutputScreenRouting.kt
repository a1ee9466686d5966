package dalvoto.videotomp3.ringtonemaker

import com.tormedor.recording.DataClass.ConversionDataClass

// Shows the error dialog when every queued file was already in the target format
fun updateConversionQueue(
    extesion: ArrayList<String>?,
    currentQueue: ArrayList<ConversionDataClass>?,
    formatting: ActivityFormatting
) {
    // Equal sizes, e.g. 3 matched extensions for 3 queued files, show the dialog; any difference
    // opens the output screen.
    if (extesion != null && extesion.size == currentQueue!!.size) {
        formatting.fileErrorDialog()
    } else {
        formatting.startOutputScreen()
    }
}
