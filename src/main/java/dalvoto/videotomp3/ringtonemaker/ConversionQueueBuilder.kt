/*
 * Builds one conversion task per file in formatting.sng, each targeting a file with the same base
 * name and the chosen format's extension in the "Audio Format" output folder. Each task is
 * appended to currentQueue, which is then stored in ConversionDataHolder.tasksQueue. Files already
 * in the target format have their extension added to extesion, which updateConversionQueue
 * compares with the queue size.
 */
package dalvoto.videotomp3.ringtonemaker

import android.util.Log
import com.tormedor.recording.DataClass.ConversionDataClass
import com.tormedor.recording.DataClass.ConversionDataHolder
import com.tormedor.recording.Utils
import java.util.Locale

fun convertOperation(
    formatting: ActivityFormatting,
    format: String?,
    ext: String?,
    extesion: ArrayList<String>?,
    currentQueue: ArrayList<ConversionDataClass>?,
    durationLeft: String,
    durationRight: String
): Int {
    var format = format
    var ext = ext
    for (i in formatting.sng!!) {
        format = formatting.Format.toString()
        // Substring match on the lowercased format, so with format MP3 the file song.mp3 matches
        // and "mp3" is added.
        if (format != null && i.name?.contains(format!!.lowercase(Locale.getDefault())) == true) {
            val name = i.name
            ext = name?.substringAfterLast(".")
            ext?.let { extesion?.add(it) }
        }

        // For song.mp3 this gives song; a name without a dot is kept whole.
        val fileName = i.name?.substringBeforeLast(".")
        val audiooutput = Utils.getConvertedFile(
            Utils.getOutputPath() + "Audio" + " Format",
            fileName + "." + formatting.Format!!.getFormat()

        )
        // Every file is queued, including files that already match the format.
        currentQueue!!.add(
            ConversionDataClass(
                audiooutput.name ?: "",
                0,
                "123k",
                durationLeft,
                durationRight,
                null,
                null,
                null,
                formatting.Format,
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

    ConversionDataHolder.tasksQueue = currentQueue!!
    // Returns Log.d's written-byte count, not the queue size.
    return Log.d("CURRENT", (currentQueue!!.size).toString())
}
