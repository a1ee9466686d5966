/*
 * A RecyclerView adapter that shows one header row followed by one row per contact. Position 0 is
 * the header (RingtoneVH): it reads a saved ringtone name from shared preferences, looks up the
 * file path of the device's default ringtone through RingtoneManager and MediaStore, and switches
 * between two layouts. The header's buttons report to iRingtoneListener. Contact rows (ContactVH)
 * show a name and a ringtone name, and open a bottom sheet whose change and reset actions pass
 * that contact to mMyProfileListener. Contact positions are shifted by one for the header, and
 * updateDataAndNotify swaps the list and redraws every row.
 */
package dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate

import android.app.Activity
import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import android.media.RingtoneManager
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tormedor.recording.doVisible

import java.io.File

import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.doGone


/**
 * The activity must be non-null whenever the header is bound or a contact's bottom sheet is
 * opened, because both paths dereference it with !!.
 */
class ContactUpdateFragmentAdapter(
    val mMyProfileListener: MyProfileListener?,
    val activity: Activity?,
    var contactList: List<dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate.ContactDataClass>,
    var sizeContant: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Overwritten on every header bind; it stays empty when the default ringtone cannot be
     * resolved to a file path.
     */
    private var rigtonePath: String = ""

    /**
     * Assigned by the host; while it is null, the header's clicks and the contactCheck call do
     * nothing.
     */
    var iRingtoneListener: IRingtoneListener? = null
    /**
     * Filled from the hosting UpdatedContactScreenActivity each time the header binds; it stays
     * null under any other host.
     */
    var setTrimActivity: Boolean? = null

    /**
     * A null count leaves sizeContant as it was.
     */
    fun setContactCount(count: Int?) {
        count?.let {
            sizeContant = it
        }

    }


    /**
     * The extra row is the header, so an empty contact list still yields a count of 1.
     */
    override fun getItemCount(): Int {

        return contactList.size + 1

    }


    /**
     * Type 0 is the header and type 1 is a contact; onCreateViewHolder relies on these same two
     * values.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) 0 else 1
    }

    /**
     * Each holder finds its own data from adapterPosition instead of the position argument.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ContactVH -> holder.bindItems()
            is RingtoneVH -> holder.bindItems()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            RingtoneVH(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.set_ringtone_background, parent, false)
            )
        } else {
            ContactVH(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.contact_list_item, parent, false)
            )
        }
    }

    fun updateDataAndNotify(contactList: List<dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate.ContactDataClass>) {

        this.contactList = contactList
        notifyDataSetChanged()

    }

    inner class ContactVH(view: View) : RecyclerView.ViewHolder(view) {
        fun bindItems() {

            // Subtract one for the header row, so adapterPosition 3 reads contactList[2].
            val cdc = contactList[adapterPosition - 1]
            itemView.findViewById<TextView>(R.id.contact_name)?.text = cdc.contactName
            itemView.findViewById<TextView>(R.id.ringtone_name)?.text = cdc.ringtoneName
            // The click lambda captures this bind's contact, and rebinding the recycled view
            // replaces it.
            itemView.findViewById<ImageView>(R.id.changesContact)
                ?.setOnClickListener { onChangeButtonClick(cdc) }

        }

        private fun onChangeButtonClick(cdc: dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate.ContactDataClass) {
            val mLayoutInflater = activity?.layoutInflater
            val bottomSheetView = mLayoutInflater?.inflate(
                R.layout.bottom_sheet_change,
                null
            )
            // Building the dialog requires a non-null activity; bottomSheetView comes from that
            // activity's inflater.
            val mBottomSheetDialog =
                BottomSheetDialog(
                    activity!!,
                    R.style.MyBottomSheetStyle
                )
            mBottomSheetDialog.setContentView(bottomSheetView!!)
            mBottomSheetDialog.window?.setBackgroundDrawable(
                ResourcesCompat.getDrawable(
                    activity.resources,
                    R.drawable.background_for_ad_dialog,
                    null
                )
            )

            // When the activity is finishing the sheet is not shown, but its views are still
            // looked up and wired below.
            if (!activity.isFinishing) mBottomSheetDialog.show()


            // These lookups run after setContentView, so the sheet's views are already in place.
            mBottomSheetDialog.findViewById<TextView>(R.id.username)?.text = cdc.contactName

            mBottomSheetDialog.findViewById<View>(R.id.change_tone)?.setOnClickListener {
                onChangeToneClick(mBottomSheetDialog, cdc)
            }

            mBottomSheetDialog.setCanceledOnTouchOutside(true)

            mBottomSheetDialog.findViewById<View>(R.id.reset_tone)?.setOnClickListener {
                onResetToneClick(cdc, mBottomSheetDialog)
            }

        }

        private fun onChangeToneClick(
            mBottomSheetDialog: BottomSheetDialog,
            cdc: dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate.ContactDataClass
        ) {

            // The sheet is dismissed even when no profile listener is set.
            mMyProfileListener?.changeRingtone(cdc)
            mBottomSheetDialog.dismiss()
        }

        private fun onResetToneClick(
            cdc: dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate.ContactDataClass,
            mBottomSheetDialog: BottomSheetDialog
        ) {
            // Reset mirrors change: it notifies the listener, then closes the sheet.
            mMyProfileListener?.resetRingtone(cdc)

            mBottomSheetDialog.dismiss()

        }

    }

    inner class RingtoneVH(val view: View) : RecyclerView.ViewHolder(view) {

        /**
         * Each lazy delegate calls findViewById once per holder, on first use.
         */
        private val changeRelativelayout: View by lazy {
            view.findViewById(R.id.changes_contact)
        }

        private val setRingTonesForContact: View by lazy {
            view.findViewById(R.id.setRingTonesForContact)
        }

        private val setImageView: ImageView by lazy {
            view.findViewById(R.id.RingToneImage)
        }

        private val setSongName: TextView by lazy {
            view.findViewById(R.id.songName)
        }

        private val backButton: View by lazy {
            view.findViewById(R.id.sets_BackButton)
        }

        private val playRingtoneButton: View by lazy {
            view.findViewById(R.id.play_button)
        }

        private val specificContact2: ImageView by lazy {
            view.findViewById(R.id.change_set_contact)
        }

        fun bindItems() {

            //for setting ringtoneName after getting selected by user
            val preferences: SharedPreferences =
                activity!!.getSharedPreferences("com.ixrovel.crosspromotion", MODE_PRIVATE)
            // A missing preference value is treated as an empty name.
            val setRingtoneName: String = preferences.getString("RINGTONE_NAME", "") ?: ""
            rigtonePath = getCurrentFilePath(activity, RingtoneManager.TYPE_RINGTONE)

            // The label shows the name saved in preferences, not the file name, and it changes
            // only when a path was found; otherwise it keeps its previous text.
            if (!TextUtils.isEmpty(rigtonePath)) {
                val filename: String = File(rigtonePath).name
                val extensionName = filename.substringBeforeLast(".")
                setSongName.text = setRingtoneName
            }

            setRingTonesForContact.setOnClickListener {
                onSetRingtoneClick()

            }

            specificContact2.setOnClickListener {
                onChangesContactClick()
            }
            // contactCheck fires on every header bind, including rebinds after
            // notifyDataSetChanged.
            iRingtoneListener?.contactCheck()
            // The flag is copied only when the view's context is that activity itself.
            if (itemView.context is UpdatedContactScreenActivity)
                setTrimActivity = (itemView.context as UpdatedContactScreenActivity).fromSetTrimActivity

            val setRingtonePreferences: SharedPreferences =
                activity.getSharedPreferences("com.ixrovel.crosspromotion", MODE_PRIVATE)
            val setRingtonesName: String? = setRingtonePreferences.getString("RINGTONE_NAME", "")

            // A missing or empty saved name shows the set button; any saved name shows the change
            // layout instead.
            if (setRingtonesName.isNullOrEmpty()) {
                changeRelativelayout.doGone()
                setRingTonesForContact.doVisible()
            } else {
                setRingTonesForContact.doGone()
                changeRelativelayout.doVisible()
            }

            // This button lives inside the header layout and forwards to changeLinear.
            view.findViewById<View>(R.id.changesContact)
                .setOnClickListener {
                    iRingtoneListener?.changeLinear()
                }

        }

        fun onSetRingtoneClick() {
            iRingtoneListener?.setRingTonesForContact()

        }

        fun onChangesContactClick() {
            iRingtoneListener?.changesContact()
        }

        /**
         * Returns an empty string when the URI lookup throws, returns null, or the URI has no
         * resolvable path.
         */
        fun getCurrentFilePath(context: Activity, mRingType: Int): String {
            var currentFilePath = ""
            val mUri = try {
                RingtoneManager.getActualDefaultRingtoneUri(context, mRingType)
            } catch (e: Exception) {
                null

            }

            if (mUri != null) {
                currentFilePath = getRealPathFromUri(mUri, context)
            }
            return currentFilePath
        }

        /**
         * Queries only the DATA column of the URI and returns its value, or an empty string when
         * the query fails or returns no rows.
         */
        fun getRealPathFromUri(contentUri: Uri, context: Activity): String {
            var path = ""
            try {
                val proj = arrayOf(MediaStore.MediaColumns.DATA)
                context.contentResolver?.query(contentUri, proj, null, null, null).apply {
                    this?.use { cursor ->
                        val column_index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                        // With several rows, each row overwrites path, so the last row's value
                        // wins.
                        while (cursor.moveToNext()) {
                            path = cursor.getString(column_index)

                        }

                    }

                }?.close()

            } catch (e: Exception) {

            }

            return path
        }

    }


}
