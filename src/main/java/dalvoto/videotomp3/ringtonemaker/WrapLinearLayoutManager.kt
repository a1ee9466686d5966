/*
 * Lays out a RecyclerView list the way LinearLayoutManager does, but catches an
 * IndexOutOfBoundsException thrown during the layout pass and logs it through MyLogs, so the app
 * does not crash.
 */
package dalvoto.videotomp3.ringtonemaker

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A LinearLayoutManager that survives the adapter's data changing under a running layout pass.
 */
class WrapLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            MyLogs.error("WrapLinearLayoutManager", e.toString())
        }
    }
}
