package listeners

import android.view.View
import com.tormedor.recording.Adapter.AdapterForVoiceChanger

/** Row tap of the voice changer file list; [kind] 0 opens the tapped row's file. */
class ItemClickListener(private val target: AdapterForVoiceChanger, private val position: Int, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        AdapterForVoiceChanger.dispatchItemClick(target, position, view)
    }
}
