/*
 * Sends a view click to one of four handlers, chosen by kind, and casts target and extra to that
 * handler's types when the click happens. For kind 1 the order is reversed compared with
 * ClipboardClickListener: here target is the lyrics ObjectRef and extra is the activity. Every
 * kind other than 0, 1 or 2 goes to the audio list adapter.
 */
package com.tormedor.recording

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.ixrovel.addownplayer.LyricsActivity
import kotlin.jvm.internal.Ref
import dalvoto.videotomp3.ringtonemaker.Activity.RingtoneDownloaderScreen
import dalvoto.videotomp3.ringtonemaker.adapter.AudioListAdapter

/** Click listener carrying two values; [kind] selects the handler that receives [target] and [extra]. */
class DialogClickListener(@JvmField val kind: Int, @JvmField val target: Any, @JvmField val extra: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> NewRecorderActivity.onRecorderDialogClick(target as NewRecorderActivity, extra as Dialog, view)
            1 -> {
                // Returns the pasted lyrics to the caller and closes the screen
                val textToPaste = target as Ref.ObjectRef<*>
                val activity = extra as LyricsActivity
                val intent = Intent()
                // The element may be null, and the "LYRICS" extra then holds null.
                intent.putExtra("LYRICS", textToPaste.element as String?)
                // The result is set before finish so that the calling screen receives RESULT_OK
                // with this intent.
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }
            2 -> RingtoneDownloaderScreen.onDownloaderDialogClick(target as AlertDialog, extra as RingtoneDownloaderScreen, view)
            else -> AudioListAdapter.onAudioItemViewClick(target as AudioListAdapter, extra as kotlin.jvm.internal.t_2, view)
        }
    }
}
