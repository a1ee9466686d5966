package dalvoto.videotomp3.ringtonemaker

import com.tormedor.recording.DataClass.ConversionDataClass
import kotlin.jvm.internal.Ref

// Shows the error dialog when every queued file was already in the target format
fun routeAfterConversion(
    formatting: ActivityFormatting,
    extesion: Ref.ObjectRef<ArrayList<String>>,
    currentQueue: Ref.ObjectRef<ArrayList<ConversionDataClass>>
) {
    // Equal sizes, e.g. 3 matched extensions for 3 queued files, show the dialog; any difference
    // opens the output screen.
    if (extesion.element != null && extesion.element!!.size == currentQueue.element!!.size) {
        formatting.fileErrorDialog()
    } else {
        formatting.startOutputScreen()
    }
}
