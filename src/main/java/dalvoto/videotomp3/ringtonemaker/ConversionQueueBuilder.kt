package dalvoto.videotomp3.ringtonemaker

import android.util.Log
import com.tormedor.recording.DataClass.ConversionDataClass
import com.tormedor.recording.DataClass.ConversionDataHolder
import com.tormedor.recording.Utils
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * Queues one task per selected song and publishes the queue; returns Log.d's result, not the queue
 * size.
 */
fun buildConversionQueue(
    formatting: ActivityFormatting,
    format: Ref.ObjectRef<String>,
    ext: Ref.ObjectRef<String>,
    extesion: Ref.ObjectRef<ArrayList<String>>,
    currentQueue: Ref.ObjectRef<ArrayList<ConversionDataClass>>,
    durationLeft: String,
    durationRight: String
): Int {
    for (i in formatting.sng!!) {
        format.element = formatting.format.toString()
        // Case-sensitive substring test of the whole file name against the lowercased format text.
        if (format.element != null && i.name?.contains(format.element!!.lowercase(Locale.getDefault())) == true) {
            val name = i.name
            // Text after the last dot, e.g. "song.mp3" gives "mp3"; a name with no dot is taken
            // whole.
            ext.element = name?.substringAfterLast(".")
            ext.element?.let { extesion.element?.add(it) }
        }

        // "clip.mp4" becomes "clip"; a name with no dot is kept whole.
        val fileName = i.name?.substringBeforeLast(".")
        val audiooutput = Utils.getConvertedFile(
            Utils.getOutputPath() + "Audio" + " Format",
            fileName + "." + formatting.format!!.format

        )
        // Every song is queued whether it matched or not; only extesion records the matches.
        currentQueue.element!!.add(
            ConversionDataClass(
                audiooutput.name ?: "",
                0,
                "123k",
                durationLeft,
                durationRight,
                null,
                null,
                null,
                formatting.format,
                "Format",
                audiooutput,
                i.filePath,
                0.0f,
                false,
                null,
                null,
                null,
                null,
                i.durationInMilisec,
                false,
                true,
                false,
                false,
                false,
                0,
                "",
                false
            )
        )
    }

    // The holder shares this list reference, so later changes to it are visible there.
    ConversionDataHolder.tasksQueue = currentQueue.element!!
    return Log.d("CURRENT", (currentQueue.element!!.size).toString())
}
