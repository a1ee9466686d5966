/*
 * Feeds a RecyclerView of contacts in one of two modes, chosen by setRingtones. When setRingtones
 * is not true, each entry of filteredList becomes either a contact row or a header row, depending
 * on isContact. When it is true, the list starts with a special-contacts row (only if
 * specialContactList is non-empty), then a select-all row, then one check-box row per filtered
 * contact. filterList narrows contactsList into filteredList, which counting, typing and binding
 * all read. Selection is shared through selectedItemList and reported via
 * showNextBoutton.showNextButton, and the nested SpecialContactAdapter reports back through
 * specialContactCheckBox.
 */
package dalvoto.videotomp3.ringtonemaker.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.util.Log
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import dalvoto.videotomp3.ringtonemaker.Activity.ContactRingtoneDataClass
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.ResourceProvider
import dalvoto.videotomp3.ringtonemaker.doGone
import dalvoto.videotomp3.ringtonemaker.doVisible
import dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate.SpecialContactAdapter
import dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate.SpecialContactInterface

/**
 * When a contact row's action area is tapped, onActionImageCLicked receives that row's adapter
 * position if specificRingtone is false; otherwise editListner receives the item itself.
 */
class ContactRingtoneAdapter(
    var contactsList: ArrayList<ContactRingtoneDataClass>,
    val onActionImageCLicked: (Int) -> Unit,
    var context: Activity?,
    var setRingtones: Boolean?,
    var showNextBoutton: showButton,
    var specificRingtone: Boolean,
    val editListner: EditRingtoneListner?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), SpecialContactInterface {

    var changeuiofSetRingtone = false
    var specialContact = false
    var abc = false
    var chechBoxUpdate: chechBoxUpdate? = null
    var multiselect: Boolean = true
    var isSelectAllSpecialContact = false
    var mSpecialContactAdapter: SpecialContactAdapter? = null
    /**
     * Holds the selection shared by the select-all row and every check-box row. Membership tests
     * use the item's equals.
     */
    var selectedItemList = ArrayList<ContactRingtoneDataClass>()
    /**
     * Starts as null, meaning no select-all action has happened yet. selectItem and selectAllItems
     * then set it to true or false, and the select-all check box is checked only when it is true.
     */
    var isSelectAll: Boolean? = null
    /**
     * Set by filterList to true when the filter leaves no matches. The select-all row then hides
     * its layout.
     */
    var selectAllContactVisibility = false
    private val mResourceProvider = ResourceProvider.instance
    var specialContactList: List<ContactRingtoneDataClass> = ArrayList()
    /**
     * Starts as the same list object as contactsList, so rows show the full list until filterList
     * builds a narrower one.
     */
    var filteredList: ArrayList<ContactRingtoneDataClass>? = contactsList
    private var sparseBooleanArray: SparseBooleanArray? = null
    /**
     * Toggles one contact in or out of the selection. Removing a contact clears isSelectAll so the
     * select-all box unticks, and the full refresh redraws both the counter and the check boxes.
     */
    private fun selectItem(item: ContactRingtoneDataClass) {
        if (selectedItemList.contains(item)) {
            selectedItemList.remove(item)
            isSelectAll = false
        } else {
            selectedItemList.add(item)
        }
        notifyDataSetChanged()
    }

    /**
     * A null or empty filter restores the full contactsList. Any other filter keeps contacts whose
     * name contains the text, ignoring case; for example, "AN" keeps "Anna" and "Daniel".
     */
    fun filterList(filterString: String?) {
        filteredList = if (filterString != null && filterString.isNotEmpty()) {
            val tempList = ArrayList<ContactRingtoneDataClass>()
            for (contact in contactsList) {
                // Every name must be non-null here: a null name makes the let yield null, and the
                // !! then throws NullPointerException.
                if (contact.name.let {
                        it?.lowercase(Locale.ROOT)?.contains(filterString.lowercase())
                    }!!) {
                    tempList.add(contact)
                }
            }
            tempList
        } else {
            contactsList
        }
        // An empty result hides the select-all row's layout, while a non-empty result shows it
        // again.
        if (filteredList!!.size <= 0) {
            selectAllContactVisibility = true
        } else {
            selectAllContactVisibility = false
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // Extra rows are counted only in ringtone mode. With 5 filtered contacts, the count is 6
        // when there are no special contacts (the select-all row is added) and 7 when there are
        // (the special row is added too).
        return if (setRingtones != true) {
            filteredList?.size ?: 0
        } else {
            if (specialContactList.isEmpty()) {
                (filteredList?.size ?: 0) + 1
            } else {
                (filteredList?.size ?: 0) + 2
            }
        }
    }

    // View types: 5874 special contacts, 1345 select-all row, -7 multi-select item,
    // 1209 contact, 9021 header
    override fun getItemViewType(position: Int): Int {
        // In ringtone mode, the row type depends only on position: the fixed rows come first, and
        // every later position is a check-box contact row.
        return if (setRingtones == true) {
            if (specialContactList.isEmpty()) {
                if (position == 0) return 1345
                else -7
            } else {
                when (position) {
                    0 -> return 5874
                    1 -> return 1345
                    else -> return -7
                }
            }
        } else {
            // Outside ringtone mode, each position maps directly onto filteredList, so an index
            // past its end would throw.
            if (filteredList?.get(position)?.isContact == true) return 1209
            else return 9021
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ContactViewHolder) {
            val item = filteredList!![position]
            holder.bindItems(item)
        } else if (holder is HeaderViewHolder) {
            holder.bindItems()
        } else if (holder is MultiSelectViewHolder) {
            if (filteredList != null) {
                // Skips the fixed rows at the top. For example, position 3 maps to filteredList
                // index 2 with no special contacts, and to index 1 with special contacts.
                val newPosition = if (specialContactList.isEmpty()) position - 1 else position - 2
                val item = filteredList!![newPosition]
                holder.bindItems(item, position)
            }
        } else if (holder is NormalContactHolder) {
            holder.bindItems()
        } else if (holder is SpecialContactViewHolder) {
            holder.bindItems()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        if (viewType == 9021) {
            holder =
                HeaderViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.header_view_holder, parent, false)
                )
        } else if (viewType == 5874) {
            holder =
                SpecialContactViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.special_contact_layout, parent, false)
                )
        } else if (viewType == 1345) {
            holder =
                NormalContactHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.select_all_for_normal_contact, parent, false)
                )
        } else if (viewType == -7) {
            holder =
                MultiSelectViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_contact_item_multiselect, parent, false)
                )
        } else if (viewType == 1209 || specificRingtone) {
            holder =
                ContactViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_contact_item, parent, false)
                )
        } else {
            holder =
                HeaderViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.header_view_holder, parent, false)
                )
        }

        return holder
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems() {
            val contact = itemView.findViewById<TextView>(R.id.tv_contact_header)
            // Reads the name at the holder's absolute position. This works only outside ringtone
            // mode, where positions and filteredList indexes line up.
            contact?.text = filteredList?.get(absoluteAdapterPosition)?.name
        }
    }

    inner class NormalContactHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems() {
            val checkBoxSelectAllContact =
                itemView.findViewById<CheckBox>(R.id.check_selected_for_ringtone)
            // Reflects the last select-all action. The click handler flips the selection through
            // selectAllItems and then refreshes every row so the individual boxes follow.
            checkBoxSelectAllContact?.isChecked = isSelectAll == true
            checkBoxSelectAllContact?.setOnClickListener {
                selectAllItems()
                notifyDataSetChanged()
            }

            // When the filter matches nothing, the select-all layout is hidden, and it is shown
            // otherwise. The count below is the number of selected contacts.
            if (selectAllContactVisibility) {
                itemView.findViewById<ConstraintLayout>(R.id.selectallAllContact)
                    ?.doGone()
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.selectallAllContact)
                    ?.doVisible()
            }
            itemView.findViewById<TextView>(R.id.totalCount)?.text =
                selectedItemList.size.toString()
        }

    }

    inner class SpecialContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems() {
            // Reads the special contact at this holder's position. Because this row sits at
            // position 0, that is the first entry.
            val specialContact = specialContactList.get(position)
            // Tapping the expand icon toggles the nested list between shown and collapsed.
            itemView.findViewById<ImageView>(R.id.expand).setOnClickListener {
                itemView.findViewById<RecyclerView>(R.id.special_cont_RV).apply {

                    visibility = if (visibility == View.VISIBLE) {
                        View.GONE
                    } else View.VISIBLE
                }
            }

            itemView.findViewById<TextView>(R.id.contact_count).text =
                specialContactList.size.toString()

            // The nested adapter is created once and cached. Later binds push the current
            // specialContactList into the cached adapter instead of building a new one.
            if (mSpecialContactAdapter == null) {
                val specialContactAdapter =
                    SpecialContactAdapter(
                        context, specialContactList, showNextBoutton, this@ContactRingtoneAdapter
                    )
                itemView.findViewById<RecyclerView>(R.id.special_cont_RV).apply {
                    adapter = specialContactAdapter
                }
                mSpecialContactAdapter = specialContactAdapter
            } else {
                mSpecialContactAdapter?.updateDataAndNotify(specialContactList)
            }

            itemView.findViewById<CheckBox>(R.id.checkBox_for_special_contact)?.isChecked =
                isSelectAllSpecialContact

            // The special-contacts check box delegates to the nested adapter. The nested adapter
            // then reports its state back through specialContactCheckBox, which updates
            // isSelectAllSpecialContact.
            itemView.findViewById<CheckBox>(R.id.checkBox_for_special_contact)?.setOnClickListener {
                mSpecialContactAdapter?.specialContactSelectAll(specialContact)
            }
        }
    }

    inner class MultiSelectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(item: ContactRingtoneDataClass, position: Int) {
            itemView.findViewById<CheckBox>(R.id.check_selected_for_ringtone)?.isChecked =
                isSelectAll != null
            itemView.findViewById<TextView>(R.id.tv_contact_name)?.text = item.name
            itemView.findViewById<TextView>(R.id.tv_current_tone)?.text = item.currentToneName
            if (item.isDefault == true) {
                itemView.findViewById<TextView>(R.id.tv_default)?.doVisible()
            } else {
                itemView.findViewById<TextView>(R.id.tv_default)?.doGone()
            }
            if (item.isChanged) {
                // Clearing the background in the else branch matters because views are reused.
                // Without it, a recycled row could keep the highlight from an earlier changed
                // contact.
                itemView.background =
                    mResourceProvider.getColorDrawable(R.color.selected_blue_light)
            } else {
                itemView.background = null
            }
            // This assignment runs after the one above, so the final checked state comes from
            // membership in selectedItemList.
            itemView.findViewById<CheckBox>(R.id.check_selected_for_ringtone)?.isChecked =
                selectedItemList.contains(item)
            // Each tap toggles this contact and then reports the updated selection, passing null
            // as the second argument.
            itemView.findViewById<CheckBox>(R.id.check_selected_for_ringtone)?.setOnClickListener {
                selectItem(item)
                showNextBoutton.showNextButton(selectedItemList,null)
            }
            Log.v("selectedItemList", " " + selectedItemList.size)
        }
    }

    /**
     * Compares against the full contactsList, not the filtered one. With 10 contacts and 3
     * selected, the selection becomes all 10 and isSelectAll turns true; a second call clears the
     * selection and sets it false. An empty contactsList changes nothing and notifies no one. This
     * method does not refresh rows itself, so callers must do so.
     */
    fun selectAllItems() {
        if (contactsList.size > 0) {
            if (contactsList.size == selectedItemList.size) {
                selectedItemList.clear()
                isSelectAll = false
            } else {
                selectedItemList.clear()
                isSelectAll = true
                selectedItemList.addAll(contactsList)
                Log.v("ListSize", " 462" + contactsList.size)
            }
            showNextBoutton.showNextButton(selectedItemList,null)
        }
    }

    inner class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(item: ContactRingtoneDataClass) {
            // The position is read at click time rather than bind time, so it matches the row's
            // current place in the adapter.
            itemView.findViewById<LinearLayout>(R.id.me_tab_set_action)?.setOnClickListener {
                if (specificRingtone) {
                    editListner?.changeRingtonespecialcontact(item)
                } else {
                    onActionImageCLicked.invoke(absoluteAdapterPosition)
                }
            }
            itemView.findViewById<TextView>(R.id.tv_contact_name)?.text = item.name
            itemView.findViewById<TextView>(R.id.tv_current_tone)?.text = item.currentToneName
            if (item.isDefault == true) {
                itemView.findViewById<TextView>(R.id.tv_default)?.doVisible()
            } else {
                itemView.findViewById<TextView>(R.id.tv_default)?.doGone()
            }
            if (item.isChanged) {
                itemView.background =
                    mResourceProvider.getColorDrawable(R.color.selected_blue_light)
            } else {
                itemView.background = null
            }
        }
    }

    /**
     * Invoked by the nested SpecialContactAdapter through SpecialContactInterface. It stores the
     * select-all state for the special-contacts check box and then rebinds every row, including
     * the special row.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun specialContactCheckBox(
        isSelectAllSpecialContact: Boolean,
        specialContact: ArrayList<ContactRingtoneDataClass>?
    ) {
        this.isSelectAllSpecialContact = isSelectAllSpecialContact
        notifyDataSetChanged()
    }

    /**
     * Replacing the special contacts also changes the row layout in ringtone mode: going from an
     * empty list to a non-empty one adds the special row and shifts every contact row down by one.
     */
    fun updateContactList(newContactList: List<ContactRingtoneDataClass>) {
        specialContactList = newContactList
        notifyDataSetChanged()
    }

    /**
     * Only contactsList is replaced. filteredList, which the rows read, is rebuilt from it on the
     * next call to filterList; selectAllItems and filtering use the new list right away.
     */
    fun updateDataAndNotify(newContactList: ArrayList<ContactRingtoneDataClass>) {
        contactsList = newContactList
        notifyDataSetChanged()
    }

}
