/*
 * Shows a list of format strings in which one row at a time is marked as selected. The adapter and
 * its inner ViewHolder share selectedPosition, which starts at 0, so the first row begins
 * selected. A tap moves the selection and rebinds the old and new rows. Each bind then applies
 * doVisible to one of the two TextViews in format_item and doGone to the other.
 */
package dalvoto.videotomp3.ringtonemaker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.doGone
import dalvoto.videotomp3.ringtonemaker.doVisible

class FormatSelectionAdapter(var formats: ArrayList<String>?) : RecyclerView.Adapter<FormatSelectionAdapter.ViewHolder>() {
    /**
     * This is reassigned from the parent on every onCreateViewHolder, so reading it before the
     * first row is created throws.
     */
    lateinit var context: Context
    var selectedPosition = 0
    override fun getItemCount(): Int {
        return formats?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FormatSelectionAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.format_item, parent, false)
        context = parent.context
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: FormatSelectionAdapter.ViewHolder, position: Int) {
        holder.bindItems()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener { _ ->
                if (absoluteAdapterPosition >= 0) {
                    if (selectedPosition != absoluteAdapterPosition) {
                        val prevSelectedPos = selectedPosition
                        selectedPosition = absoluteAdapterPosition
                        // Both rows must rebind. For example, with row 0 selected, tapping row 2
                        // sets selectedPosition to 2, and rows 0 and 2 are redrawn with their
                        // TextViews swapped.
                        notifyItemChanged(prevSelectedPos)
                        notifyItemChanged(selectedPosition)
                    }
                }
            }
        }

        fun bindItems() {
            if (absoluteAdapterPosition == selectedPosition) {
                itemView.findViewById<TextView>(R.id.tv_unselected_format)?.doGone()
                itemView.findViewById<TextView>(R.id.tv_selected_format)?.doVisible()
            } else {
                itemView.findViewById<TextView>(R.id.tv_unselected_format)?.doVisible()
                itemView.findViewById<TextView>(R.id.tv_selected_format)?.doGone()
            }
            // Both TextViews always get the same text, so only their visibility changes between
            // states.
            itemView.findViewById<TextView>(R.id.tv_unselected_format)?.text = formats?.get(absoluteAdapterPosition)
            itemView.findViewById<TextView>(R.id.tv_selected_format)?.text = formats?.get(absoluteAdapterPosition)
        }
    }
}
