/*
 * Shows a list of file paths as rows labelled with each file's name and lets the user open them in
 * a player or pick several at once. Tapping a row normally starts ExoPlayerMainActivity with the
 * whole list and the tapped index. In multi-select mode, a tap instead toggles the row's path in
 * selectedItems, and each row shows a checkbox in place of its menu and play controls. The host
 * reacts through SelectionMenuOption: it is told when multi-select rows bind, when selection
 * changes, and when a row's menu is tapped. Because multiSelect and selectedItems are only read
 * during binding, the host must refresh the adapter after changing them.
 */
package dalvoto.videotomp3.ringtonemaker.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import dalvoto.videotomp3.ringtonemaker.ExoPlayerMainActivity
import dalvoto.videotomp3.ringtonemaker.R

class AdapterFormat(
    var songDataClassList: ArrayList<String>,
    var context: Context,
    var selectionMenuOption: SelectionMenuOption,
    var findType: String?
) : RecyclerView.Adapter<AdapterFormat.ViewHolder>() {

    private var sparseBooleanArray: SparseBooleanArray? = null
    /**
     * Selection is kept by path string, not by position, so two equal paths in the list share one
     * checked state.
     */
    var selectedItems = ArrayList<String>()
    /**
     * Holds the last position bound while multi-select is on; it is not cleared when the mode
     * ends.
     */
    var mPosition: Int? = null
    var multiSelect = false
    var deleted = false

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textname: TextView?
        var time: TextView? = null
        var thumbnail: ImageView? = null
        var menuItems: ImageView?
        var remove: ImageView? = null
        var listItemMenu: ImageView?

        init {
            textname = itemView.findViewById(R.id.audio_name)
            listItemMenu = itemView.findViewById(2131362680)
            menuItems = itemView.findViewById(2131362628)
        }
    }

    override fun getItemCount(): Int {
        return songDataClassList.size
    }

    @SuppressLint("SuspiciousIndentation")
    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val audio: String = songDataClassList[position]

        // The title is only the last path segment, so "/music/a/song.mp3" shows as "song.mp3".
        holder.textname?.text = File(songDataClassList[position]).name

        holder.itemView.setOnClickListener {
            openWith(position)
        }
        holder.menuItems?.setOnClickListener {
            selectionMenuOption.openItems(songDataClassList, position)

        }

        // The checkbox is set on every bind because holders are recycled; otherwise a reused row
        // would keep the previous item's check.
        if (selectedItems.contains(audio)) holder.itemView.findViewById<CheckBox>(R.id.select_file)?.isChecked =
            true
        else holder.itemView.findViewById<CheckBox>(R.id.select_file)?.isChecked = false

        // In multi-select, each bound row swaps its menu and play view for the checkbox and
        // notifies the host through checkmultiselect.
        if (multiSelect) {
            holder.itemView.findViewById<CheckBox>(R.id.select_file)?.visibility = View.VISIBLE
            mPosition = position
            holder.itemView.findViewById<ImageView>(R.id.item_menu_options).visibility =
                View.GONE
            holder.itemView.findViewById<RelativeLayout>(R.id.play_view)?.visibility = View.GONE
            selectionMenuOption.checkmultiselect()
        } else {
            holder.itemView.findViewById<CheckBox>(R.id.select_file)?.visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.item_menu_options).visibility =
                View.VISIBLE
            holder.itemView.findViewById<RelativeLayout>(R.id.play_view)?.visibility =
                View.VISIBLE
        }

        // A view keeps only one click listener, so this one is what runs on tap: in multi-select
        // it toggles the row, otherwise it opens the player.
        holder.itemView.setOnClickListener {
            if (multiSelect) {
                selectItem(holder, audio, position)
            } else {
                openWith(position)

            }

        }

    }

    /**
     * The full list and the index are sent together, so the player can move between entries;
     * findType is passed through unchanged and may be null.
     */
    private fun openWith(position: Int) {
        val intent = Intent(context, ExoPlayerMainActivity::class.java)
        intent.putExtra("pos", position)
        intent.putExtra("urlList", songDataClassList)
        intent.putExtra("fromFormat", true)
        intent.putExtra("whichType", findType)
        context.startActivity(intent)
    }

    /**
     * Toggles one path. Adding reports disableButton(true, allSelected) to the host, so picking
     * the 3rd of 3 items passes true. Removing makes no callback.
     */
    private fun selectItem(holder: ViewHolder, item: String?, position: Int) {

        val contains: Boolean = selectedItems.contains(item)
        if (contains) {
            selectedItems.remove(item)
            notifyDataSetChanged()
            sparseBooleanArray?.delete(position)
            holder.itemView.findViewById<CheckBox>(R.id.select_file)?.isChecked = false
        } else {
            selectedItems.add(item!!)
            sparseBooleanArray?.put(position, true)
            holder.itemView.findViewById<CheckBox>(R.id.select_file)?.isChecked = true

            if (selectedItems.size > 0)
                selectionMenuOption.disableButton(true, selectedItems.size == songDataClassList.size)

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.complete_formating, parent, false)
        return ViewHolder(v)
    }

    /**
     * Works as a toggle: if every item is already selected it clears the selection, otherwise it
     * selects all. For example, 2 of 5 selected becomes 5 of 5 and the box is checked. An empty
     * list does nothing.
     */
    fun selectAllItems(box: CheckBox?) {
        if (songDataClassList.size > 0) {
            if (songDataClassList.size == selectedItems.size) {
                selectedItems.clear()
                box?.isChecked = false
            } else {
                selectedItems.clear()
                box?.isChecked = true
                selectedItems.addAll(songDataClassList)
            }
            notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateDataAndNotify(list: ArrayList<String>?) {
        if (list != null) {
            songDataClassList = list
            notifyDataSetChanged()
        }
    }
    interface SelectionMenuOption {
        fun disableButton(status: Boolean, isChecked: Boolean)
        fun checkmultiselect()
        fun openItems(list: ArrayList<String>, pos: Int)
    }
}
