/*
 * Each time the primary clip changes, copies its first item, coerced to text, into a shared Ref. A
 * missing clipboard service or an empty clip leaves the Ref unchanged.
 */
package clipboard

import android.content.ClipboardManager
import android.content.Context
import kotlin.jvm.internal.Ref

class ClipboardChangeListener(private val context: Context, private val clipText: Ref.ObjectRef<String?>) :
    ClipboardManager.OnPrimaryClipChangedListener {
    override fun onPrimaryClipChanged() {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        manager.primaryClip?.takeIf { it.itemCount > 0 }?.let { clipText.element = it.getItemAt(0).coerceToText(context).toString() }
    }
}
