/*
 * Sets up ItemTouchHelper for AdapterForMerging rows so they can be reordered by dragging up or
 * down. Because long-press dragging is off, a drag only begins when ItemTouchHelper.startDrag is
 * called. While a row is dragged, each hop between positions goes to onItemMove, and the row that
 * becomes active goes to onRowSelected.
 */
package dalvoto.videotomp3.ringtonemaker.itemMoveHelper

import android.os.Build
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import dalvoto.videotomp3.ringtonemaker.adapter.AdapterForMerging

class EditItemTouchHelperCallback(adapter: AdapterForMerging?) : ItemTouchHelper.Callback() {
    /**
     * The non-null assertion throws at construction if null is passed.
     */
    private val mAdapter: AdapterForMerging = adapter!!

    override fun isItemViewSwipeEnabled(): Boolean {
        return false
    }

    override fun isLongPressDragEnabled(): Boolean {
        return false
    }

    override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
    ): Int {
        // Swipe directions are declared, but isItemViewSwipeEnabled returning false keeps swipes
        // from starting.
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN
        val swipeFlags = ItemTouchHelper.START or ItemTouchHelper.END

        return makeMovementFlags(dragFlags, swipeFlags)
    }

    override fun onMove(
            recyclerView: RecyclerView,
            source: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
    ): Boolean {
        mAdapter.onItemMove(source.adapterPosition, target.adapterPosition)
        return false
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {
        mAdapter.onItemDismiss(viewHolder.adapterPosition)
    }


    override fun onSelectedChanged(holder: RecyclerView.ViewHolder?, actionState: Int) {
        // We only want the active item
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (holder is AdapterForMerging.ViewHolder) {
                val itemViewHolder =
                        holder as AdapterForMerging.ViewHolder?
                mAdapter.onRowSelected(itemViewHolder!!)
            }
        }

        super.onSelectedChanged(holder, actionState)
    }

    interface Listener {
        fun onItemMove(fromPosition: Int, toPosition: Int)

        fun onRowSelected(holder: AdapterForMerging.ViewHolder)

        fun onRowClear(holder: AdapterForMerging.ViewHolder)
    }
}
