/*
 * Shows a list of videos as cards with a name, a size text and a thumbnail loaded by Glide, and
 * lets the user pick several of them. The picks are kept in selectedItems, and onBindViewHolder
 * reads that list to set each row's checkbox, so recycled rows show the right state. While
 * multiSelect is true the checkboxes are visible and a row click goes through selectItem, which
 * toggles the item and reports the counts to CheckingMultiselectListener.disableButton.
 * selectAllItems switches between all and none, and the owner sets multiSelect and can swap the
 * list through updateDataAndNotify.
 */
package dalvoto.videotomp3.ringtonemaker.adapter

import android.content.Context
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass
import dalvoto.videotomp3.ringtonemaker.R

class AdapterForVideoFormatting(
    videoDataClassList: ArrayList<VideoDataClass>,
    context: Context,
    checkingMultiselectListener: CheckingMultiselectListener
) : RecyclerView.Adapter<AdapterForVideoFormatting.ViewHolder>() {
    var deleted = false
    /**
     * Items are matched with contains and remove, so by the element's equals; the list starts
     * empty in init and is not cleared when updateDataAndNotify swaps the data.
     */
    var selectedItems: ArrayList<VideoDataClass>
    private var sparseBooleanArray: SparseBooleanArray? = null
    var pos: Int
    var context: Context
    var videoDataClassList: ArrayList<VideoDataClass>
    var checkingMultiselectListener: CheckingMultiselectListener
    var mPosition: Int? = null
    var multiSelect = false

    /**
     * Toggles one item. Both branches call disableButton, so the listener hears about
     * additions and removals.
     */
    private fun selectItem(holder: ViewHolder, videoDataClass: VideoDataClass, position: Int) {
        if (selectedItems?.contains(videoDataClass) == true) {
            selectedItems?.remove(videoDataClass)
            notifyDataSetChanged()
            sparseBooleanArray?.delete(position)
            (holder.itemView.findViewById<View>(R.id.selected_video_item) as CheckBox?)?.isChecked =
                false
            // The first flag turns false only once the last pick is removed, and the second
            // compares counts: with 3 of 3 selected, removing one reports (true, false).
            checkingMultiselectListener.disableButton(selectedItems!!.size > 0,
                selectedItems!!.size == videoDataClassList?.size ?: 0 )
        } else {
            selectedItems?.add(videoDataClass)
            sparseBooleanArray?.put(position, true)
            (holder.itemView.findViewById<View>(R.id.selected_video_item) as CheckBox?)?.isChecked =
                true
            if (selectedItems!!.size > 0) {
                checkingMultiselectListener.disableButton(true,
                    selectedItems!!.size == videoDataClassList?.size ?: 0 )
            }
        }
    }

    /**
     * Each view is looked up once per inflated card and kept; a field is null if the layout lacks
     * that id.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textname: TextView?
        var time: TextView?
        var thumbnail: ImageView?

        init {

            textname = itemView.findViewById(R.id.list_name_video)
            time = itemView.findViewById(R.id.saved_time_video)
            thumbnail = itemView.findViewById(R.id.video_thumbnail)
        }
    }

    override fun getItemCount(): Int {
        return videoDataClassList!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val videoDataClass = videoDataClassList!![position]
        holder.textname?.text = videoDataClassList!![position].name
        holder.time?.text = videoDataClassList!![position].size
        holder.thumbnail?.let {
            // Uses the context field, which onCreateViewHolder has set to the parent's context by
            // this point; the placeholder drawable shows until the uri loads.
            Glide.with(context)
                .load(videoDataClassList!![position]?.uri)
                .placeholder(R.drawable.music_new_notes)
                .into(it)
        }

        // Both states are written on every bind because a recycled card keeps the checkbox state
        // of its previous item.
        if (selectedItems?.contains(videoDataClass) == true) {
            (holder.itemView.findViewById<View>(R.id.selected_video_item) as CheckBox?)?.isChecked =
                true
        } else {
            (holder.itemView.findViewById<View>(R.id.selected_video_item) as CheckBox?)?.isChecked =
                false
        }
        // While the mode is on, checkmultiselect runs and mPosition is overwritten on every bind,
        // not just once when the mode starts.
        if (multiSelect) {
            (holder.itemView.findViewById<View>(R.id.selected_video_item) as CheckBox?)?.visibility =
                View.VISIBLE
            mPosition = position
            checkingMultiselectListener.checkmultiselect()
        } else {
            (holder.itemView.findViewById<View>(R.id.selected_video_item) as CheckBox?)?.visibility =
                View.GONE
        }
        // Clicks only toggle selection while multi-select mode is on
        holder.itemView.setOnClickListener {
            if (multiSelect) {
                // The item and position are the ones captured at this bind; the next bind of this
                // holder replaces the listener.
                selectItem(holder, videoDataClass, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.card_layout_for_video_formating, parent, false)
        context = parent.context
        return ViewHolder(view)
    }


    /**
     * With 5 videos and 2 selected, it clears the list, adds all 5 and checks the box; with 5 of 5
     * it clears and unchecks. An empty list changes nothing, and the listener is not called.
     */
    fun selectAllItems(checkBox: CheckBox?) {
        if (videoDataClassList != null && videoDataClassList!!.size > 0) {
            if (videoDataClassList!!.size == selectedItems!!.size) {
                selectedItems!!.clear()
                checkBox?.isChecked = false
            } else {
                selectedItems!!.clear()
                checkBox?.isChecked = true
                selectedItems!!.addAll(videoDataClassList!!)
            }
            notifyDataSetChanged()
        }
    }

    /**
     * disableButton receives whether any item is selected and whether every item of the current
     * list is selected.
     */
    interface CheckingMultiselectListener {
        fun checkmultiselect()
        fun disableButton(clickable: Boolean, isAllSelected: Boolean)
    }

    fun updateDataAndNotify(videoDataClassList: List<VideoDataClass>) {
        // The argument must really be an ArrayList, or the cast throws ClassCastException. The
        // adapter is notified here, so rows refresh right away.
        this.videoDataClassList = videoDataClassList as ArrayList<VideoDataClass>
        notifyDataSetChanged()
    }

    init {
        this.videoDataClassList = videoDataClassList
        this.context = context
        this.checkingMultiselectListener = checkingMultiselectListener
        selectedItems = ArrayList<VideoDataClass>()
        pos = -1

    }
}
