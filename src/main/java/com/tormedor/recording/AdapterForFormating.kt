/*
 * Adapter showing AudioDataClass entries as name and size rows, with a checkbox visible only while
 * multiSelect is true. In that mode a tap toggles the item in selectedItems, and each addition
 * reports to CheckingMultiselectListener whether every item is now selected. selectAllItems
 * toggles the whole list at once. Each bind rebuilds checkbox state from selectedItems, so that
 * list is the single record of selection.
 */
package com.tormedor.recording

import android.content.Context
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tormedor.recording.DataClass.AudioDataClass

class AdapterForFormating(
    var songDataClassList: ArrayList<AudioDataClass>,
    var context: Context,
    var checkingMultiselectListener: CheckingMultiselectListener) : RecyclerView.Adapter<AdapterForFormating.ViewHolder>() {
    var mPosition: Int? = null
    /**
     * Checked on each bind and tap; flipping it takes effect on rows only after they are rebound.
     */
    var multiSelect = false
    var selectedItems: ArrayList<AudioDataClass> = ArrayList()
    private var sparseBooleanArray: SparseBooleanArray? = null
    var pos = -1
    var deleted = false
    /**
     * Toggles by equals() in selectedItems; only the add branch calls the listener, while the
     * remove branch refreshes the whole list.
     */
    private fun selectItem(holder: ViewHolder, adc: AudioDataClass, i: Int) {
        if (selectedItems.contains(adc)) {
            selectedItems.remove(adc)
            notifyDataSetChanged()
            if (sparseBooleanArray != null) {
                sparseBooleanArray!!.delete(i)
            }

                holder.itemView.findViewById<CheckBox>(R.id.selected_item)?.isChecked = false


        } else {
            selectedItems.add(adc)
            if (sparseBooleanArray != null) {
                sparseBooleanArray!!.put(i, true)
            }

                holder.itemView.findViewById<CheckBox>(R.id.selected_item)?.isChecked = true


            if (selectedItems.size > 0) {
                checkingMultiselectListener.disableButton(
                    true,
                    selectedItems.size == songDataClassList?.size ?: 0
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return songDataClassList?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val adc = songDataClassList?.get(position)
        holder.textname?.text = songDataClassList?.get(position)?.name
        holder.time?.text = songDataClassList?.get(position)?.size
        // Rows are recycled, so the box is reset both ways from selectedItems on every bind.
        if (adc?.let { selectedItems.contains(it) } == true) {
                holder.itemView.findViewById<CheckBox>(R.id.selected_item)?.isChecked = true


        } else {

                holder.itemView.findViewById<CheckBox>(R.id.selected_item)?.isChecked = false


        }
        if (multiSelect) {

                holder.itemView.findViewById<CheckBox>(R.id.selected_item)?.visibility = View.VISIBLE


            // mPosition ends as the last position bound, and the listener is called once per bound
            // row.
            mPosition = position
            checkingMultiselectListener.checkmultiselect()
        } else {

                holder.itemView.findViewById<CheckBox>(R.id.selected_item)?.visibility = View.GONE


        }
        // The position is captured at bind time; taps outside multi-select do nothing.
        holder.itemView.setOnClickListener(View.OnClickListener {
            if (multiSelect) selectItem(
                holder,
                adc!!,
                position
            ) // if multiSelect Is enabled then on clicking item that will be selected
        })



    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var textname: TextView? = itemView.findViewById<View>(R.id.list_namef) as TextView?
        var time: TextView? = itemView.findViewById<View>(R.id.saved_timef) as TextView?

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.card_layout_for_formating, parent, false)
            // The context is overwritten with the parent's each time a holder is created.
            context = parent.getContext()
            return ViewHolder(itemView)



    }


    /**
     * Selects all items, or clears the selection if everything is already selected,
     * and updates [ignoredChecker] to match.
     */
    fun selectAllItems(ignoredChecker: CheckBox?) {
        // An empty list leaves the selection and the checkbox untouched.
        if (songDataClassList != null && songDataClassList!!.size > 0) {
            if (songDataClassList!!.size == selectedItems.size) {
                selectedItems.clear()
                ignoredChecker?.isChecked = false
            } else {
                // Clearing first keeps a partial selection from being added twice.
                selectedItems.clear()
                ignoredChecker?.isChecked = true
                selectedItems.addAll(songDataClassList!!)
            }
            notifyDataSetChanged()
        }
    }


    fun updateDataAndNotify(list: List<AudioDataClass?>?) {
        if (list != null) {
            // The cast throws unless the list is an ArrayList; a null list keeps the current one,
            // and nothing is refreshed here.
            songDataClassList = list as ArrayList<AudioDataClass>
        }


    }

    interface CheckingMultiselectListener {
        fun checkmultiselect()
        fun disableButton(disable: Boolean, allSelected: Boolean)
    }

}
