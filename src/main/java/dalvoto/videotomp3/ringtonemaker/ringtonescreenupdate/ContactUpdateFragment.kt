/*
 * Shows a screen for per-contact ringtones: it reads every device contact through the
 * ContentResolver, labels each one with its custom ringtone file name or a "Default (...)" label,
 * and lists the contacts kept in ContactDatabase through ContactUpdateFragmentAdapter. Contact
 * loading waits for contacts permission: onCreateView either calls refreshData at once or requests
 * permission with code 346, and onRequestPermissionsResult retries. Database reads run on
 * Dispatchers.IO and adapter or view updates on Dispatchers.Main, all inside the fragment's own
 * MainScope, which onDestroy cancels. A bottom sheet lets the user send the contacts not yet in
 * the database to RingtonesetActivity, or, for premium users only, reset the tone.
 */
package dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tormedor.recording.doVisible
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dalvoto.videotomp3.ringtonemaker.Activity.ContactRingtoneDataClass
import dalvoto.videotomp3.ringtonemaker.Activity.ContactToneActivity
import dalvoto.videotomp3.ringtonemaker.FirebaseAnalyticsUtils
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.SelectedContactListDataHolder
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.adapter.showButton
import dalvoto.videotomp3.ringtonemaker.doGone
import dalvoto.videotomp3.ringtonemaker.paid.PremiumPackScreenNot
import java.io.File
import java.util.Locale

/**
 * Delegating CoroutineScope to MainScope makes each bare launch here start on Dispatchers.Main.
 * The scope lives until onDestroy, not just while the view exists. The MyProfileListener and
 * showButton overrides are the callbacks the adapter and other screens use to reach this fragment.
 */
internal class ContactUpdateFragment : Fragment(),
    CoroutineScope by MainScope(), MyProfileListener, showButton {
    /**
     * Full device contact list from the latest refreshData, before contacts already stored in the
     * database are removed.
     */
    var contactListOld: ArrayList<ContactRingtoneDataClass>? = null
    /**
     * Set in onAttach only when the host activity implements MyProfileListener; otherwise it stays
     * null and changeRingtone forwards nothing.
     */
    var myProfileListener: MyProfileListener? = null
    /**
     * currentType, currentPath and currentUri are the inputs setTone reads; resetTone fills them
     * just before calling it.
     */
    private var currentType: Int? = null
    private var currentPath: String? = null
    private var currentUri: Uri? = null
    /**
     * Loaded from the "RINGTONE_DEFAULT_PATH" shared preference in onCreateView; resetTone with
     * type 1 copies it into currentPath.
     */
    private var defaultRingtonePath: String? = null
    private var currentPosition: Int? = null

    /**
     * Assigned in onViewCreated, so safe calls on it before then do nothing.
     */
    var mContactUpdateFragmentAdapter: ContactUpdateFragmentAdapter? = null
    /**
     * Kept so onViewCreated can find the RecyclerView in the same inflated layout.
     */
    var mView : View? = null
    /**
     * Returns the system default ringtone URI. Any exception, including the one a null context
     * throws at the !!, gives null, which resetRingtone then writes as the contact's ringtone
     * value.
     */
    private fun getDefaultRingtoneUri(context: Context?): Uri? {
        val defaultRingtoneUri: Uri? = try {
            RingtoneManager.getActualDefaultRingtoneUri(context!!, RingtoneManager.TYPE_RINGTONE)
        } catch (e: Exception) {
            null
        }
        return defaultRingtoneUri
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a host that implements the interface is kept; no error is raised otherwise.
        if (context is MyProfileListener) {
            myProfileListener = context
        }
    }

    /**
     * Contacts load only once READ and WRITE contacts permission is held; otherwise the request
     * result comes back to onRequestPermissionsResult, which reloads.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        defaultRingtonePath = Utils.getStringSharedPreference(requireContext(), "RINGTONE_DEFAULT_PATH", "")
        mView = inflater.inflate(R.layout.contact_specific_ringtone, container, false)

        // Check & request permission if not granted
        if (Utils.hasContactsPermission(activity)) {
            refreshData()
        } else {
            requestPermissions(
                permissions,
                346
            )
        }


        return mView
    }

    /**
     * Device contacts whose names match no stored database contact. refreshData fills it, and the
     * change-ringtone actions hand it to SelectedContactListDataHolder.
     */
    var contactsList: ArrayList<ContactRingtoneDataClass>? = null

    /**
     * Builds the ordered device contact list. Names whose uppercased first character is not an
     * ASCII letter come first, in cursor order. Letter names follow, grouped by uppercase first
     * letter from A to Z, keeping cursor order inside each group. Example: cursor rows "Zoe",
     * "1Bob", "adam", "Ben" come out as "1Bob", "adam", "Ben", "Zoe".
     */
    fun getContactList(defaultPath: String?): ArrayList<ContactRingtoneDataClass> {
        val contentResolver: ContentResolver? = activity?.contentResolver

        val numbers = ArrayList<ContactRingtoneDataClass>()
        val alphabets1 = ArrayList<ContactRingtoneDataClass>()
        val numberList = ArrayList<ContactRingtoneDataClass>()

        // Only these four columns are read: the id and lookup key build a stable contact URI, and
        // the name and custom ringtone feed the label.
        val projection = arrayOf(
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.CUSTOM_RINGTONE
        )

        val cur: Cursor? = contentResolver?.query(
            ContactsContract.Contacts.CONTENT_URI,
            projection,
            null,
            null,
            null
        )

        // A null or empty cursor yields an empty list.
        if (cur != null && cur.count > 0) {
            val indexId = cur.getColumnIndex(ContactsContract.Contacts._ID)
            val indexName = cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)
            val indexLookupKey = cur.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)
            val indexRingtone = cur.getColumnIndex(ContactsContract.Contacts.CUSTOM_RINGTONE)

            while (cur.moveToNext()) {
                try {
                    val id = cur.getLong(indexId)
                    val name = cur.getString(indexName)
                    val lookupKey = cur.getString(indexLookupKey)
                    // The lookup URI stays valid if the contact's row id changes, which matters
                    // because resetRingtone updates through the stored URI string.
                    val uri = ContactsContract.Contacts.getLookupUri(id, lookupKey)
                    val path: String?
                    val isDefault: Boolean
                    val defaultRingTone = cur.getString(indexRingtone)

                    // No custom ringtone, a ringtone matching the current default file, or a
                    // ringtone whose file no longer exists is shown as a default. Example:
                    // defaultPath "/x/Ringtones/song.mp3" gives the label "Default (song.mp3)".
                    if (!TextUtils.isEmpty(defaultRingTone)) {
                        val customRingToneUri = Uri.parse(defaultRingTone)
                        val realPathFromUri = Utils.getRealPathFromUri(customRingToneUri, activity)
                        if (realPathFromUri == defaultPath || !File(realPathFromUri).exists()) {
                            path = "Default (${defaultPath?.substringAfterLast("/")})"
                            isDefault = true
                        } else {
                            path = realPathFromUri
                            isDefault = false
                        }
                    } else {
                        path = "Default (${defaultPath?.substringAfterLast("/")})"
                        isDefault = true
                    }

                    // An empty name makes first() throw, and a null name fails at uppercase;
                    // either way firstLetter is null and the contact is skipped.
                    val firstLetter = try {
                        name.uppercase(Locale.getDefault()).first()
                    } catch (e: Exception) {
                        null
                    }
                    if (firstLetter != null) {
                        // File(path).name keeps only the text after the last slash. A custom path
                        // "/a/b/tone.mp3" becomes "tone.mp3", while a "Default (song.mp3)" label
                        // has no slash and passes through unchanged.
                        val fileName = File(path).name
                        if (firstLetter in 'a'..'z' || firstLetter in 'A'..'Z') {
                            numbers.add(ContactRingtoneDataClass(name, fileName, isDefault, uri, true, false))
                        } else {
                            alphabets1.add(ContactRingtoneDataClass(name, fileName, isDefault, uri, true, false))
                        }
                    }
                } catch (e: Exception) {
                    // A failing row is recorded and skipped, so one bad contact does not drop the
                    // rest of the list.
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }

        // Runs after the loop, so a cursor that was returned but had no rows is also closed.
        cur?.close()

        if (alphabets1.isNotEmpty()) {
            numberList.addAll(alphabets1)
        }

        if (numbers.isNotEmpty()) {
            // Grouping uses the name's first character uppercased, which sorts 'a' and 'A' names
            // into the same group.
            val groupedByFirstLetter = numbers

                .groupBy { it.name?.first()?.uppercaseChar() }

                .toList().sortedBy { it.first }.toMap()

            groupedByFirstLetter.keys.forEach { letter ->
                groupedByFirstLetter[letter]?.let {
                    if (it.isNotEmpty()) {
                        numberList.addAll(it)
                    }
                }
            }
        }

        return numberList
    }


    /**
     * Type 1 points the tone back at the stored default path with no URI; any other type keeps the
     * previous path and URI.
     */
    fun resetTone(currentType: Int?) {
        this.currentType = currentType
        if (currentType != null && currentType == 1) {
            currentPath = defaultRingtonePath
            currentUri = null
        }
        setTone(true)
    }

    /**
     * Does nothing without system write permission or when no type is set. currentPath must be
     * non-null here, or the !! throws. When the file exists, a failed Utils.setCustomTone returns
     * before any dialog. When the file is missing, the dialog is still shown, but with isFromUser
     * forced to false.
     */
    private fun setTone(isFromUser: Boolean) {
        if (Utils.checkSystemWritePermission(requireContext())) {
            currentType?.let { type ->
                if (File(currentPath!!).exists()) {
                    if (!Utils.setCustomTone(type, activity, currentPath, currentUri)) return
                    if (currentType != 4 && currentType != 1 && currentType != null) {
                    }
                    Utils.showSetRingtoneDialog(currentType!!, "", activity, null, isFromUser)
                } else {
                    Utils.showSetRingtoneDialog(currentType!!, "", activity, null, false)
                }
            }

        }
    }

    /**
     * The work runs in an async block on Dispatchers.IO whose result is never awaited. Any
     * throwable is either recorded or swallowed, so a failed load leaves the previous lists in
     * place.
     */
    private fun refreshData() {
        launch {
            async(Dispatchers.IO) {
                try {
                    this@ContactUpdateFragment.contactListOld = getContactList(Utils.getCurrentFilePath(activity, 1))
                    try {
                        contactListOld = getContactList(Utils.getCurrentFilePath(activity, 1))
                        // The stored contacts decide which device contacts count as not yet
                        // handled. A null DAO result makes the !! below throw, and that is
                        // recorded at the inner catch.
                        SpecialcontactList = ContactDatabase.getInstance(this@ContactUpdateFragment.activity)?.getContactDao()?.getContacts()
                        contactsList?.clear()
                        contactsList = ArrayList()
                        // Removes every device contact whose name equals a stored contactName.
                        // Example: device Ann and Bob with stored Bob leaves contactsList as Ann
                        // only.
                        for (crdc in contactListOld!!) {
                            val contactName = crdc.name
                            var shouldAdd = true
                            for (contact in SpecialcontactList!!) {
                                if (contactName == contact.contactName) {
                                    shouldAdd = false
                                    break
                                }
                            }
                            if (shouldAdd) {
                                contactsList?.add(crdc)
                            }
                        }
                        if (contactsList != null && contactsList!!.isNotEmpty()) {
                            // contactsList list contains elements or more than one elements
                            mContactUpdateFragmentAdapter?.setContactCount(contactsList?.size)
                            // The count label is changed on the main thread and only for a
                            // non-empty list; an empty result leaves the previous text.
                            // requireView throws if the view is gone, and the inner catch records
                            // it.
                            withContext(Dispatchers.Main) {
                                requireView().findViewById<TextView>(R.id.contacts).text =
                                    contactsList?.size.toString()
                            }
                        }
                        showNextButton(contactsList, arrayList = null)
                    } catch (t: Throwable) {
                        FirebaseCrashlytics.getInstance().recordException(t)
                    }
                } catch (_: Throwable) {

                }
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 7689 reloads the stored contact list here.
        if (requestCode == 7689) {
            updateContactList()
        }
    }

    override fun editClick() {
    }

    override fun openSetting() {
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The settings icon opens ContactToneActivity flagged with FROM_RINGTONES, the same action
        // changesContact performs.
        val settingsIcon = requireView().findViewById<ImageView>(R.id.specificContact2)
        settingsIcon?.setOnClickListener {
            val intent = Intent(context, ContactToneActivity::class.java)
            intent.putExtra("FROM_RINGTONES", true)
            startActivity(intent)
        }


        // Because Dispatchers.Main queues this coroutine, it runs after onViewCreated returns,
        // when the adapter below is already assigned.
        launch {
            withContext(Dispatchers.IO) {
                try {
                    contactList =
                        ContactDatabase.getInstance(this@ContactUpdateFragment.activity)?.getContactDao()?.getContacts()
                } catch (_: Throwable) {

                }

            }
            withContext(Dispatchers.Main) {
                try {
                if (contactList != null) {
                        mContactUpdateFragmentAdapter?.updateDataAndNotify(contactList!!)
                    } else
                        mContactUpdateFragmentAdapter?.updateDataAndNotify(
                            ArrayList()
                        )

                    // Only a non-null empty list shows the setringtonesforcontact layout. A null
                    // or non-empty list shows the change layout instead.
                    val isContactEmpty = contactList?.isEmpty() == true
                    if (isContactEmpty) {
                        requireView().findViewById<RelativeLayout>(R.id.change_relativelayout)
                            ?.doGone()
                        requireView().findViewById<RelativeLayout>(R.id.setringtonesforcontact)
                            ?.doVisible()
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.setringtonesforcontact)
                            ?.doGone()
                        requireView().findViewById<RelativeLayout>(R.id.change_relativelayout)
                            ?.doVisible()
                    }
                } catch (t: Throwable) {

                }

            }

        }

        // Builds a new bottom sheet on every click. It is shown only while the activity is not
        // finishing, and its buttons are wired after setContentView, so they exist even if the
        // sheet is not shown.
        requireView().findViewById<LinearLayout>(R.id.change_linear).setOnClickListener {
            val container = activity?.layoutInflater?.inflate(R.layout.bottom_change, null)
            val dialog = activity?.let { BottomSheetDialog(it, R.style.MyBottomSheetStyle) }
            dialog?.setContentView(container!!)
            dialog?.window?.setBackgroundDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.background_for_ad_dialog,
                    null
                )
            )
            if (!requireActivity().isFinishing) {
                dialog?.show()
            }
            val changeRingTone: View? = dialog?.findViewById(R.id.change_ringtone)
            changeRingTone?.setOnClickListener {
                // The holder must get the list before RingtonesetActivity starts, since the list
                // is not put in the intent.
                SelectedContactListDataHolder.setNewValues(contactsList)
                val intent = Intent(activity, RingtonesetActivity::class.java)
                intent.putExtra("FROM_ALL_CONTACT_SET", true)
                startActivityForResult(intent, 1890)
            }
            val resetTone: View? = dialog?.findViewById(R.id.reset_tone)
            resetTone?.setOnClickListener {
                // Non-premium users are sent to the premium screen and logged instead of
                // resetting. commit writes the cleared RINGTONE_NAME synchronously before
                // resetTone runs.
                if (Utils.isPremiumUser(context)) {
                    val editor = requireActivity().getSharedPreferences("com.ixrovel.crosspromotion", Context.MODE_PRIVATE).edit()
                    editor.putString("RINGTONE_NAME", "")
                    editor.commit()
                    this@ContactUpdateFragment.resetTone(1)
                } else {
                    PremiumPackScreenNot.openPremiumScreen(requireActivity(), true)
                    FirebaseAnalyticsUtils.sendEvent(activity, "PREMIUM_SCREEN_OPEN", "HOME_SCREEN")
                }
            }
            dialog?.setCanceledOnTouchOutside(true)
        }

        // Starts with an empty list; updateContactList and the coroutine above fill it once the
        // database read finishes.
        val mergeAndSortFragmentAdapter =
            ContactUpdateFragmentAdapter(this,activity,ArrayList(),100)
        mContactUpdateFragmentAdapter = mergeAndSortFragmentAdapter
        mView?.findViewById<RecyclerView>(R.id.rv_category_list)?.adapter =
            mergeAndSortFragmentAdapter

        mergeAndSortFragmentAdapter.notifyDataSetChanged()

        // Gives the adapter's rows the same actions as the screen controls. The changeLinear sheet
        // also hides the crown icon for premium users.
        mContactUpdateFragmentAdapter?.iRingtoneListener = object : IRingtoneListener {
            override fun changeLinear() {
                val container = activity?.layoutInflater?.inflate(R.layout.bottom_change, null)
                val dialog = activity?.let { BottomSheetDialog(it, R.style.MyBottomSheetStyle) }
                dialog?.setContentView(container!!)
                dialog?.window?.setBackgroundDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.background_for_ad_dialog,
                        null
                    )
                )
                if (!requireActivity().isFinishing) {
                    dialog?.show()
                }
                val changeRingTone: View? = dialog?.findViewById(R.id.change_ringtone)
                val premiumIcon = dialog?.findViewById<View>(R.id.idCrown)
                changeRingTone?.setOnClickListener {
                    SelectedContactListDataHolder.setNewValues(contactsList)
                    val intent = Intent(activity, RingtonesetActivity::class.java)
                    intent.putExtra("FROM_ALL_CONTACT_SET", true)
                    startActivityForResult(intent, 1890)
                }
                if (Utils.isPremiumUser(context)) {
                    premiumIcon?.visibility = View.GONE
                }
                val resetTone: View? = dialog?.findViewById(R.id.reset_tone)
                resetTone?.setOnClickListener {
                    if (Utils.isPremiumUser(context)) {
                        val editor = requireActivity().getSharedPreferences("com.ixrovel.crosspromotion", Context.MODE_PRIVATE).edit()
                        editor.putString("RINGTONE_NAME", "")
                        editor.commit()
                        this@ContactUpdateFragment.resetTone(1)
                    } else {
                        PremiumPackScreenNot.openPremiumScreen(requireActivity(), true)
                        FirebaseAnalyticsUtils.sendEvent(activity, "PREMIUM_SCREEN_OPEN", "HOME_SCREEN")
                    }
                }
                dialog?.setCanceledOnTouchOutside(true)
            }

            override fun setRingTonesForContact() {
                SelectedContactListDataHolder.setNewValues(contactsList)
                val intent = Intent(activity, RingtonesetActivity::class.java)
                intent.putExtra("FROM_ALL_CONTACT_SET", true)
                startActivityForResult(intent, 1890)
            }

            override fun changesContact() {
                val intent = Intent(context, ContactToneActivity::class.java)
                intent.putExtra("FROM_RINGTONES", true)
                startActivity(intent)
            }

            override fun contactCheck() {
                if(contactsList?.isEmpty() == true){

                }
            }
        }

        // Triggers a second database load that only refreshes the adapter and does not change the
        // layout visibility toggled above.
        updateContactList()
    }

    /**
     * Requested together in onCreateView with code 346.
     */
    val permissions = arrayOf(
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.WRITE_CONTACTS
    )

    override fun onStart() {
        super.onStart()

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A denied request does nothing, so the list stays empty until permission is later
        // granted.
        if (requestCode == 346 && Utils.hasContactsPermission(activity)) {
            refreshData()
        }
    }

    override fun onDestroy() {
        // Cancels every coroutine started by launch in this fragment, including pending database
        // loads.
        cancel()
        super.onDestroy()
    }

    /**
     * Registered as a property initializer, so the registration happens before the fragment is
     * created, as registerForActivityResult requires. On return it reloads if permission is now
     * held, otherwise it shows a toast.
     */
    val contactPermissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (Utils.hasContactsPermission(activity)) {
            refreshData()
        } else {
            Toast.makeText(activity, "Permission required ", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * contactList feeds the adapter and SpecialcontactList filters refreshData. Both are written
     * on IO threads and read on the main thread.
     */
    var contactList: List<ContactDataClass>? = null
    var SpecialcontactList: List<ContactDataClass>? = null
    /**
     * Reads the stored contacts on IO, then on main gives the adapter either that list or an empty
     * one when the DAO result is null.
     */
    fun updateContactList() {
        launch {
            withContext(Dispatchers.IO) {
                contactList = ContactDatabase.getInstance(this@ContactUpdateFragment.activity)?.getContactDao()?.getContacts()
            }
            withContext(Dispatchers.Main) {
                if (contactList != null) {
                    mContactUpdateFragmentAdapter?.updateDataAndNotify(contactList!!)
                } else
                    mContactUpdateFragmentAdapter?.updateDataAndNotify(ArrayList())
            }
        }
    }

    override fun openContact() {
    }

    /**
     * Forwards only to a host activity that implements MyProfileListener; with none, nothing
     * happens.
     */
    override fun changeRingtone(item: ContactDataClass) {
        this.myProfileListener?.changeRingtone(item)
    }

    override fun showNextButton(
        list: ArrayList<ContactRingtoneDataClass>?,
        arrayList: ArrayList<ContactRingtoneDataClass>?
    ) {

    }

    /**
     * Writes the system default ringtone URI string into the contact's custom_ringtone column
     * through the stored lookup URI. The toast shows only when update reports at least one changed
     * row. The stored record is then deleted by contact name and the adapter list reloaded.
     * Exceptions from the update are recorded and reported in a toast, and the database delete is
     * then skipped.
     */
    override fun resetRingtone(item: ContactDataClass) {
        try {
            val deletedRows: Int?
            val defaultRingtoneUri = getDefaultRingtoneUri(activity)
            val ringtoneValues = ContentValues()
            ringtoneValues.put("custom_ringtone", defaultRingtoneUri?.toString())
            deletedRows =
                activity?.contentResolver?.update(Uri.parse(item.contactUri), ringtoneValues, null, null)
            if (deletedRows != null) {
                if (deletedRows > 0) {
                    Toast.makeText(this.activity, "Default Ringtone Set", Toast.LENGTH_SHORT)
                        .show()
                }
            }

            launch {
                withContext(Dispatchers.IO) {
                    ContactDatabase.getInstance(this@ContactUpdateFragment.activity)?.getContactDao()?.deleteContact(item.contactName)
                    // Called from the IO thread, but it launches its own coroutine and switches to
                    // Dispatchers.Main for the adapter update.
                    updateContactList()
                }
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Toast.makeText(this.activity, "Unable to set default ringtone", Toast.LENGTH_SHORT).show()
        }

    }

}
