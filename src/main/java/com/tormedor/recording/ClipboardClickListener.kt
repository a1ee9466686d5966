/*
 * Sends a view click to one of three handlers, chosen by kind. target and extras are cast to the
 * types that handler expects when the click happens, so a wrong pair throws ClassCastException
 * then. Kind 0 goes to the recorder dialog's alternate handler, kind 1 starts clipboard watching
 * on the lyrics screen, and every other value goes to the audio list adapter.
 */
package com.tormedor.recording

import android.app.Dialog
import android.content.ClipboardManager
import android.view.View
import clipboard.ClipboardChangeListener as ClipChangedListener
import com.ixrovel.addownplayer.LyricsActivity
import kotlin.jvm.internal.Ref
import dalvoto.videotomp3.ringtonemaker.adapter.AudioListAdapter

/** Sibling of [DialogClickListener]; [kind] selects the handler that receives [target] and [extras]. */
class ClipboardClickListener(@JvmField val kind: Int, @JvmField val target: Any, @JvmField val extras: Any) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> NewRecorderActivity.onRecorderDialogAltClick(target as NewRecorderActivity, extras as Dialog, view)
            1 -> {
                // Hides the copy prompt and starts watching the clipboard for the copied lyrics
                val activity = target as LyricsActivity
                val textToPaste = extras as Ref.ObjectRef<*>
                activity.`_$_findCachedViewById`(dalvoto.videotomp3.ringtonemaker.R.id.copydialog).visibility = View.GONE
                // If the service is not a ClipboardManager, manager is null and no listener is
                // added, but the field and the listening flag are still set.
                val manager = activity.getSystemService("clipboard") as? ClipboardManager
                activity.clipboardManager = manager
                activity.isClipboardListening = true
                // The listener gets the same ObjectRef, so text it stores there can be read later
                // by whoever holds that reference.
                manager?.addPrimaryClipChangedListener(ClipChangedListener(activity, textToPaste))
            }
            else -> AudioListAdapter.onAudioItemOtherClick(target as AudioListAdapter, extras as kotlin.jvm.internal.t_2, view)
        }
    }
}
