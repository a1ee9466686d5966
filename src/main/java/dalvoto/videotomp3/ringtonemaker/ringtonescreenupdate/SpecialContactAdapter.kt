/*
 * Lists contacts in a RecyclerView, one checkbox each, showing each contact's name and current
 * tone name, and keeps a multi-selection in specialselectedItemList. A checkbox click toggles that
 * contact through selectItem, which updates the list and the isSelectAllSpecialContact flag,
 * reports changes in the all-selected state to specialContactCheckbox, and redraws. The click
 * handler then hands the selection to showNextBoutton. specialContactSelectAll flips between
 * selecting every contact and none. updateDataAndNotify replaces the list but leaves the selection
 * as it is.
 */
package dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dalvoto.videotomp3.ringtonemaker.Activity.ContactRingtoneDataClass
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.adapter.showButton

class SpecialContactAdapter(
    val activity: Activity?,
    var contactList: List<ContactRingtoneDataClass>,
    var showNextBoutton: showButton,
    val specialContactCheckbox: SpecialContactInterface?
)  : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var multiselect = true
    /**
     * Membership is tested with contains, which relies on the element type's equals. Both the
     * checkbox state and the all-selected flag are derived from this list.
     */
    var specialselectedItemList: ArrayList<ContactRingtoneDataClass>? = ArrayList()

    /**
     * True only while the selection covers every contact; it is set by selectItem and
     * specialContactSelectAll.
     */
    var isSelectAllSpecialContact = false



    override fun getItemCount(): Int {
        return contactList.size
    }




    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is ContactVH) {
            val item = contactList[position]
            // bindItems reads contactList at adapterPosition itself, so only the checkbox is
            // handled here.
            holder.bindItems()



            // Set checked state based on selection
            val isSpecialContactChecked = specialselectedItemList?.contains(item)

            // Set on every bind so that a recycled row does not keep the previous contact's
            // checked state; a null list counts as unchecked.
            holder.itemView.findViewById<CheckBox>(R.id.check_selected_for_ringtone)?.isChecked =

                isSpecialContactChecked ?: false




            holder.itemView.findViewById<CheckBox>(R.id.check_selected_for_ringtone)?.setOnClickListener {


                selectItem(item)

                // Runs after selectItem so that the callback sees the updated selection. Here the
                // list goes in the second argument, whereas specialContactSelectAll passes it in
                // the first.
                showNextBoutton.showNextButton(null, specialselectedItemList)




            }



        }


    }




    private fun selectItem(contactRingtoneDataClass: ContactRingtoneDataClass) {


        @Suppress("NAME_SHADOWING") val specialselectedItemList = specialselectedItemList

        // For an already selected contact, removing it means the selection can no longer be full,
        // so the flag is cleared and the listener is told.
        if (specialselectedItemList != null && specialselectedItemList.contains(contactRingtoneDataClass)) {


            specialselectedItemList.remove(contactRingtoneDataClass)

            isSelectAllSpecialContact = false

            specialContactCheckbox?.specialContactCheckBox(isSelectAllSpecialContact,this.specialselectedItemList)



        } else {
            specialselectedItemList?.add(contactRingtoneDataClass)

            // Example: with 5 contacts and 4 selected, adding the fifth makes the size 5, so the
            // flag turns true and the listener is told. Below that count nothing is reported.
            if(this.specialselectedItemList?.size == contactList.size) {


                isSelectAllSpecialContact = true

                specialContactCheckbox?.specialContactCheckBox(isSelectAllSpecialContact,this.specialselectedItemList)


            }

        }
        // Rebinds every row so that the checkboxes match the new selection.
        notifyDataSetChanged()


    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        return when (viewType) {


            else -> {
                view = LayoutInflater.from(parent.context).inflate(R.layout.special_contact_item, parent, false)

                ContactVH(view)
            }
        }
    }



    @SuppressLint("NotifyDataSetChanged")
    fun specialContactSelectAll(image: ContactRingtoneDataClass) {

        if (contactList.isNotEmpty()) {


            // A full selection toggles to none. A partial or empty selection becomes all contacts,
            // and the list is cleared first so that no contact is added twice.
            if (contactList.size == specialselectedItemList?.size == true) {
                specialselectedItemList?.clear()
                isSelectAllSpecialContact = false
                showNextBoutton.showNextButton(specialselectedItemList,null)

                specialContactCheckbox?.specialContactCheckBox(isSelectAllSpecialContact,specialselectedItemList)



            } else {
                specialselectedItemList?.clear()
                isSelectAllSpecialContact = true
                specialselectedItemList?.addAll(contactList)
                showNextBoutton.showNextButton(specialselectedItemList,null)
                specialContactCheckbox?.specialContactCheckBox(isSelectAllSpecialContact,specialselectedItemList)

            }
            notifyDataSetChanged()
        }
    }

     fun updateDataAndNotify(contactList: List<ContactRingtoneDataClass>) {
        this.contactList = contactList
        notifyDataSetChanged()
    }

    inner class ContactVH(view: View) : RecyclerView.ViewHolder(view) {


        fun bindItems() {


            val specialContactsDataClass = contactList[adapterPosition]


            itemView.findViewById<TextView>(R.id.contact_name)?.text =
                specialContactsDataClass.name

            itemView.findViewById<TextView>(R.id.ringtone_name)?.text =
                specialContactsDataClass.currentToneName


        }
    }


}
