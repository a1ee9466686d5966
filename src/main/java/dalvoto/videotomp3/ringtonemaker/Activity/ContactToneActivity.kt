/*
 * Lists the device's contacts with the ringtone each one uses, and lets the user give a contact a
 * tone or pick several contacts to hand on to RingtonesetActivity. Once contacts permission is
 * granted, refreshData reads the contacts provider through getContactList on the IO dispatcher. It
 * also reads saved special contacts from ContactDao, then builds a ContactRingtoneAdapter on the
 * main thread. Tapping a row calls onItemClicked. In pick mode that returns the contact to the
 * caller; otherwise it opens ActivityForAudioMerger, and the tone that comes back is written to
 * the contact by setTone. currentContact and currentPosition carry the tapped row from
 * onItemClicked to setTone. All coroutines run in one MainScope, which onDestroy cancels.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.PersistableBundle
import android.provider.ContactsContract
import android.text.TextUtils
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tormedor.recording.doGone
import com.tormedor.recording.doVisible

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.File

import dalvoto.videotomp3.ringtonemaker.AppProgressDialog
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.SelectedContactListDataHolder
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.adapter.ContactRingtoneAdapter
import dalvoto.videotomp3.ringtonemaker.adapter.EditRingtoneListner
import dalvoto.videotomp3.ringtonemaker.adapter.showButton
import dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate.ContactDao
import dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate.ContactDataClass
import dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate.ContactDatabase
import dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate.MyProfileListener
import dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate.RingtonesetActivity

/**
 * The class implements the adapter and profile listener interfaces so that the adapter's
 * callbacks, such as showNextButton and changeRingtonespecialcontact, arrive in this activity.
 */
@Suppress("NAME_SHADOWING")
class ContactToneActivity : BaseParentActivity(), CoroutineScope,
    showButton, MyProfileListener, EditRingtoneListner {

    /**
     * Every contact that getContactList read from the provider, including those that also appear
     * in the special-contact table.
     */
    var contactListOld: ArrayList<ContactRingtoneDataClass>? = null
    /**
     * contactListOld without any contact whose name matches a special contact; the adapter is
     * built from this list unless specificRingtone is set.
     */
    var contactList: ArrayList<ContactRingtoneDataClass>? = null
    var adapter: ContactRingtoneAdapter? = null
    /**
     * Set by onItemClicked and read by setTone when the tone result returns; both this and
     * currentPosition are cleared after a successful update.
     */
    var currentContact: ContactRingtoneDataClass? = null
    var currentPosition: Int? = null
    private var progressDialog: AppProgressDialog? = null
    private var searctext: Boolean = false
    /**
     * Taken from the FROM_RINGTONES extra and passed to the adapter unchanged; it stays null when
     * the extra is absent.
     */
    var setRingtones: Boolean? = null
    /**
     * When true, the adapter receives the full contactListOld instead of the filtered contactList.
     */
    var specificRingtone: Boolean = false
    var specialcontactList: List<ContactDataClass>? = null

    private val scope = MainScope()
    /**
     * True only when the caller sent PICK_RINGTONE as true; a row tap then returns the contact
     * instead of opening the tone editor.
     */
    private var fromPickContact: Boolean? = false
    /**
     * Holds the latest SearchView text so that refreshData can apply the same filter to a newly
     * built adapter.
     */
    var searchText: String? = ""

    /**
     * Both launchers are registered as field initializers, before onCreate, because the Activity
     * Result API requires registration before the activity is started.
     */
    val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        this::onToneResult
    )
    val contactPermissionLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        this::onContactPermissionResult
    )

    /**
     * Wires the Next button. runCatching drops any exception thrown in the handler, and the click
     * then does nothing.
     */
    private fun clickItems() {
        findViewById<Button>(R.id.next)?.setOnClickListener {
            runCatching {
                var sendContactList: ArrayList<ContactRingtoneDataClass> = ArrayList()
                if (!Utils.hasContactsPermission(this)) {
                    // The permission result arrives later, in onContactPermissionResult; this
                    // handler does not wait for it.
                    Utils.requestContactPermission(this, contactPermissionLauncher)
                }
                if (adapter?.selectedItemList?.size!! > 0) {
                    var selectedAdapterList = adapter?.selectedItemList
                    var specialContactList = adapter?.mSpecialContactAdapter?.specialselectedItemList
                    if (specialContactList != null && selectedAdapterList != null)
                        // The special-contact selections are appended to the adapter's own
                        // selectedItemList object, not to a copy.
                        selectedAdapterList.addAll(specialContactList)
                    SelectedContactListDataHolder.setNewValues(selectedAdapterList)
                    // Request code 1890 is matched in onActivityResult, which finishes this screen
                    // when RingtonesetActivity returns, whatever its result code.
                    startActivityForResult(
                        Intent(this, RingtonesetActivity::class.java),
                        1890
                    )
                }
            }
        }
    }

    /**
     * The result code is ignored; the permission is checked again directly. If it is still denied,
     * a toast is shown and the screen is closed.
     */
    private fun onContactPermissionResult(result: ActivityResult) {
        if (Utils.hasContactsPermission(this)) {
            refreshData()
        } else {
            Toast.makeText(
                this,
                "Permission required ",
                Toast.LENGTH_SHORT
            ).show()

            super.onBackPressed()
        }
    }

    internal fun dismissDialog() {
        // runCatching absorbs a failure to dismiss, for example when the dialog's window is
        // already gone.
        runCatching {
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog?.dismiss()
            }
        }
    }

    /**
     * Returns contacts whose name starts with a non-ASCII-letter first, in provider order.
     * Letter-initial contacts follow, grouped by upper-cased first letter in A to Z order.
     * Example: provider order Bob, alice, 9Lives, Ann yields 9Lives, alice, Ann, Bob.
     * currentFilePath only supplies the label shown for contacts using the default tone.
     */
    internal fun getContactList(currentFilePath: String?): ArrayList<ContactRingtoneDataClass> {
        val contentResolver = contentResolver
        val list = arrayListOf<ContactRingtoneDataClass>()
        val contacts = arrayListOf<ContactRingtoneDataClass>()
        val digitList = arrayListOf<ContactRingtoneDataClass>()
        val projection = arrayOf(
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.CUSTOM_RINGTONE
        )
        // No selection and no sort order are given, so every contact comes back in the provider's
        // default order.
        val cursor: Cursor? =
            contentResolver.query(ContactsContract.Contacts.CONTENT_URI, projection, null, null, null)
        // A null or empty cursor leads to an empty returned list.
        if (cursor != null && cursor.count > 0) {
            val idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID)
            val nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)
            val lookUpUriIndex = cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)
            val ringtoneIndex = cursor.getColumnIndex(ContactsContract.Contacts.CUSTOM_RINGTONE)
            while (cursor.moveToNext()) {
                // Each row is handled on its own. A row with a null DISPLAY_NAME or LOOKUP_KEY
                // fails the non-null String declarations and throws. That row is then reported to
                // Crashlytics and skipped, and the loop continues.
                try {
                    val id = cursor.getLong(idIndex)
                    val name: String = cursor.getString(nameIndex)
                    val lookUp: String = cursor.getString(lookUpUriIndex)
                    val lookUpUri = ContactsContract.Contacts.getLookupUri(id, lookUp)
                    val ringtone = cursor.getString(ringtoneIndex)
                    val currentName: String
                    val isDefault: Boolean
                    // A contact with no CUSTOM_RINGTONE is labelled "Default (...)" with
                    // currentFilePath, minus any trailing slash, inside the brackets.
                    if (TextUtils.isEmpty(ringtone)) {
                        currentName = "Default (${currentFilePath?.removeSuffix("/")})"
                        isDefault = true
                    } else {
                        val path = Utils.getRealPathFromUri(Uri.parse(ringtone), this)
                        // A custom tone whose resolved path equals currentFilePath, or whose file
                        // no longer exists, is also treated as the default.
                        if (path == currentFilePath || !File(path).exists()) {
                            currentName = "Default (${currentFilePath?.removeSuffix("/")})"
                            isDefault = true
                        } else {
                            currentName = path!!
                            isDefault = false
                        }
                    }
                    var first: Char? = null
                    // An empty name makes first() throw; first then stays null, and the contact is
                    // left out of both lists.
                    try {
                        val firstLetter = name.toUpperCase()
                        first = firstLetter.first()
                    } catch (_: Exception) {
                    }
                    if (first != null) {
                        // Only the last path segment is kept for display. For example,
                        // "/sdcard/tones/a.mp3" gives "a.mp3".
                        val toneName = File(currentName).name
                        // Contacts starting with a letter are sorted alphabetically, the rest come first
                        if (first in 'a'..'z' || first in 'A'..'Z') {
                            contacts.add(
                                ContactRingtoneDataClass(
                                    name,
                                    toneName,
                                    isDefault,
                                    lookUpUri,
                                    true,
                                    false
                                )
                            )
                        } else {
                            digitList.add(
                                ContactRingtoneDataClass(
                                    name,
                                    toneName,
                                    isDefault,
                                    lookUpUri,
                                    true,
                                    false
                                )
                            )
                        }
                    }
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }
        }
        cursor?.close()

        // Non-letter names go first, in the order the cursor returned them.
        if (digitList.isNotEmpty()) list.addAll(digitList)
        if (contacts.isNotEmpty()) {
            // groupBy keeps cursor order inside each letter, so "alice" and "Ann" share group 'A'.
            // sortedBy then orders the groups by letter, and toMap keeps that order when iterated.
            val groupedContacts = contacts.groupBy { contact -> contact.name?.first()?.uppercaseChar() }
                .toList()
                .sortedBy { it.first }
                .toMap()
            for (key in groupedContacts.keys) {
                val group = groupedContacts[key]
                if (group != null && group.isNotEmpty()) {
                    list.addAll(group)
                }
            }
        }
        return list
    }

    /**
     * The position is checked against the adapter's filtered list, because rows are indexed in the
     * currently filtered view. An invalid position clears any pending contact so that a later tone
     * result has no target.
     */
    internal fun onItemClicked(position: Int?) {
        if (position != null && position >= 0 && position < (adapter?.filteredList?.size ?: 0)) {
            if (fromPickContact == true) {
                // Pick mode returns the display name and the lookup URI as a string to the caller,
                // then closes this screen.
                adapter?.filteredList?.get(position)?.apply {
                    val intent = Intent()
                    intent.putExtra("NAME_EXTRA", name)
                    intent.putExtra("URI_EXTRA", lookUpUri?.toString())
                    setResult(RESULT_OK, intent)
                    finish()
                }
                return
            }
            // Saved for setTone, which runs when ActivityForAudioMerger returns through
            // resultLauncher.
            currentContact = adapter?.filteredList?.get(position)
            currentPosition = position
            val intent = Intent(this, ActivityForAudioMerger::class.java)
            intent.putExtra(
                "FROM_RINGTONE_SET",
                true
            )
            intent.putExtra("TONE_TYPE_EXTRA", RingtoneDownloaderScreenKt.CONTACT_TYPE)
            intent.putExtra("NAME_EXTRA", currentContact?.name)
            intent.putExtra("URI_EXTRA", currentContact?.lookUpUri?.toString())
            resultLauncher.launch(intent)
        } else {
            currentContact = null
            currentPosition = null
        }
    }

    /**
     * Only RESULT_OK is acted on; the path and the content URI from the result extras are passed
     * to setTone.
     */
    private fun onToneResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            val bundle = result.data?.extras
            setTone(bundle?.getString("PATH_EXTRA"), bundle?.get("URI_EXTRA") as Uri?)
        }
    }

    /**
     * Shows the progress dialog and does the provider and database reads on the IO dispatcher. It
     * then updates the views on the main thread after await, so the fields written in the IO block
     * are complete before they are read.
     */
    private fun refreshData() {
        showProgressDialog()
        scope.launch {
            async(Dispatchers.IO) {
                val currentFilePath = Utils.getCurrentFilePath(
                    this@ContactToneActivity,
                    1
                )
                contactListOld = getContactList(currentFilePath = currentFilePath)

                val contactDao: ContactDao? =
                    ContactDatabase.getInstance(this@ContactToneActivity.applicationContext)?.getContactDao()
                specialcontactList = contactDao?.getContacts()
                contactList?.clear()
                contactList = ArrayList()
                // A contact is excluded when any special contact has the same name. Matching uses
                // the display name only, so every contact sharing that name is excluded.
                contactListOld!!.forEach { contact ->
                    if (!specialcontactList!!.any { it.contactName == contact.name }) {
                        contactList?.add(contact)
                    }
                }
            }.await()
            withContext(Dispatchers.Main) {
                dismissDialog()

                // With no contacts left after filtering, the list is hidden, the empty-state
                // layout is shown and the ad is hidden.
                if (contactList.isNullOrEmpty()) {
                    findViewById<RecyclerView>(R.id.rv_contacts)?.doGone()
                    findViewById<RelativeLayout>(R.id.rl_zrp)?.doVisible()
                    hideAd()
                } else {
                    findViewById<RelativeLayout>(R.id.rl_zrp)?.doGone()
                    findViewById<RecyclerView>(R.id.rv_contacts)?.doVisible()
                    resumeAndShowAd()

                    adapter =  if (specificRingtone) {
                        ContactRingtoneAdapter(
                            contactListOld!!,
                            { onItemClicked(it) },
                            this@ContactToneActivity,
                            setRingtones,
                            this@ContactToneActivity,
                            specificRingtone,this@ContactToneActivity
                        )
                    } else {
                        ContactRingtoneAdapter(
                            contactList!!,
                            { onItemClicked(it) },
                            this@ContactToneActivity,
                            setRingtones,
                            this@ContactToneActivity,
                            specificRingtone,this@ContactToneActivity
                        )
                    }

                    // updateContactList starts its own coroutine and returns before its database
                    // read finishes. The special-contact list therefore reaches the adapter after
                    // the filter below is applied and after the adapter is attached.
                    updateContactList()
                    // Applying the saved search text again keeps the filter the user typed across
                    // a refresh.
                    adapter?.filterList(searchText)
                    findViewById<RecyclerView>(R.id.rv_contacts)?.adapter = adapter
                }
                Log.d("allContactList", "ContactList: " + contactList)
                Log.d("allContactList", "ContactList: " + contactList?.size)
            }
        }
    }

    /**
     * Writes the tone URI into CUSTOM_RINGTONE of the contact tapped last. Nothing happens without
     * a non-empty path and a contact with a lookup URI. A missing file or an update that changes
     * no rows shows an error dialog instead.
     */
    private fun setTone(path: String?, uri: Uri?) {
        if (!path.isNullOrEmpty() && currentContact?.lookUpUri != null) {
            val error: String
            if (!File(path).exists()) {
                error = "File doesn't\nexist"
            } else {
                val values = ContentValues().also {
                    it.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uri.toString())
                }
                if (contentResolver.update(currentContact?.lookUpUri!!, values, null, null) > 0) {
                    currentContact?.currentToneName = File(path).name
                    val currentFilePath = Utils.getCurrentFilePath(
                        this,
                        1
                    )
                    // The contact is marked as default when the new tone is the same file as the
                    // current default path.
                    currentContact?.isDefault = (currentFilePath == path)
                    currentContact?.isChanged = true
                    // The row is replaced only if the stored position is still in range and still
                    // holds a contact with the same name, because filtering may have moved rows
                    // since the tap.
                    if (currentPosition != null && currentPosition!! >= 0 && currentPosition!! < (adapter?.filteredList?.size
                            ?: 0)
                        && adapter?.filteredList?.get(currentPosition!!)?.name == currentContact?.name
                    ) {
                        adapter?.filteredList?.set(
                            currentPosition!!,
                            currentContact!!
                        )
                        adapter?.filteredList?.set(
                            currentPosition!!,
                            currentContact!!
                        )
                        adapter?.notifyItemChanged(currentPosition!!)
                    }
                    Utils.showToneStatusDialog(
                        this,
                        "Tone set to\n${currentContact?.name ?: ""}",
                        "DONE",
                        R.drawable.img_tone_set_success
                    )
                    // Clearing both fields means that a later tone result without a new tap is
                    // ignored by the guard at the top.
                    currentPosition = null
                    currentContact = null
                    return
                }
                error = "Contact doesn't\nexist"
            }
            Utils.showToneStatusDialog(this, error, "OK", R.drawable.img_exit)
        }
    }

    private fun showProgressDialog() {
        // One dialog instance is created lazily and reused on later refreshes.
        if (progressDialog == null) {
            progressDialog = AppProgressDialog(this)
        }
        progressDialog?.show()
    }

    @SuppressLint("NotifyDataSetChanged")
    internal fun updateContactList() {
        var contacts: List<ContactRingtoneDataClass>? = null
        scope.launch {
            withContext(Dispatchers.IO) {
                val contactDao: ContactDao? =
                    ContactDatabase.getInstance(this@ContactToneActivity)?.getContactDao()
                contacts = contactDao?.getContacts()?.map {
                    it.toContactRingtoneDataClass()
                }
            }
            withContext(Dispatchers.Main) {
                if (contacts != null) {
                    adapter?.updateContactList(contacts!!)
                } else {
                    adapter?.updateContactList(ArrayList())
                }
            }
        }
    }

    /**
     * The activity's CoroutineScope shares the Job of scope, so the cancel in onDestroy stops
     * coroutines started through either one.
     */
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 123 reloads the list once permission is present. Code 1890 is the Next-button flow
        // and closes this screen.
        when (requestCode) {
            123 -> {
                if (Utils.hasContactsPermission(this)) {
                    refreshData()
                }
            }

            1890 -> {
                finish()
            }
        }
    }

    /**
     * This overload only delegates; all setup is in the single-argument onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
    }

    /**
     * The layout must be set before clickItems and the other findViewById calls. refreshData's
     * coroutine is dispatched to the main thread and builds the adapter only after onCreate
     * returns, so the intent extras read below are already set by then.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_tone)
        clickItems()

        if (Utils.hasContactsPermission(this)) {
            refreshData()
        } else {
            Log.v("contact12","124")
            Utils.requestContactPermission(this, contactPermissionLauncher)
        }

        findViewById<ImageView>(R.id.backArrow)?.setOnClickListener {
            onBackPressed()
        }
            if (intent.hasExtra("PICK_RINGTONE")) {
                fromPickContact = intent.extras?.getBoolean("PICK_RINGTONE", false)
            }

            if (intent.hasExtra("FROM_RINGTONES")) {
                setRingtones = intent.extras?.getBoolean("FROM_RINGTONES", true)
            }

            // The Boolean? from extras falls back to false, so specificRingtone is never null.
            if (intent.hasExtra("PARTICULAR_RINGTONE")) {
                specificRingtone = intent.extras?.getBoolean("PARTICULAR_RINGTONE", false) ?: false
            }
            val searchView = findViewById<SearchView>(R.id.searchViewContacts)
            searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String?): Boolean {
                    return false
                }

                // Every keystroke is stored and applied to the adapter's filter. Returning false
                // leaves the SearchView's default handling in place.
                override fun onQueryTextChange(newText: String?): Boolean {
                    searchText = newText
                    adapter?.filterList(searchText)
                    return false
                }
            })

        Utils.loadInterstitialAd(this, null, null, false)
        loadBannerAd()

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 346 refreshes when permission was granted; otherwise the screen is closed.
        when (requestCode) {
            346 -> {
                if (Utils.hasContactsPermission(this)) {
                    refreshData()
                } else {
                    onBackPressed()
                    finish()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops any running refresh or list update, so none of them touches views after
        // the activity is destroyed.
        scope.cancel()
    }

    /**
     * The listener callbacks that have empty bodies take no action on this screen.
     */
    override fun openContact() {
    }

    override fun openSetting() {
    }

    /**
     * Both arguments are ignored; the state comes from the adapter's two selection lists. With any
     * selection, the button gets active colours and is made visible. With none, only its colours
     * are dimmed and its visibility is left as it was.
     */
    override fun showNextButton(
        checkedContact: ArrayList<ContactRingtoneDataClass>?,
        allContact: ArrayList<ContactRingtoneDataClass>?,
    ) {
        val has = (adapter?.mSpecialContactAdapter?.specialselectedItemList?.size ?: 0) > 0 ||
                (adapter?.selectedItemList?.size ?: 0) > 0
        if (has) {
            findViewById<Button>(R.id.next)?.setTextColor(resources.getColor(R.color.white))
            findViewById<Button>(R.id.next)?.setBackground(resources.getDrawable(R.drawable.button_background))
            findViewById<Button>(R.id.next)?.doVisible()
        } else {
            findViewById<Button>(R.id.next)?.setTextColor(resources.getColor(R.color.nextText))
            findViewById<Button>(R.id.next)?.setBackground(resources.getDrawable(R.drawable.next_background))
        }
    }

    override fun changeRingtone(item: ContactDataClass) {
    }

    override fun resetRingtone(item: ContactDataClass) {
    }

    /**
     * A single special contact is converted and handed to RingtonesetActivity through
     * SelectedContactListDataHolder. No request code is used, so unlike the Next button, this
     * screen stays open when that activity returns.
     */
    override fun changeRingtonespecialcontact(item: ContactRingtoneDataClass) {
        val contact = item.toContactRingtoneDataClass()
        val contactList = arrayListOf<ContactRingtoneDataClass>()
        contactList.add(contact)
        SelectedContactListDataHolder.setNewValues(contactList)
        val intent = Intent(this, RingtonesetActivity::class.java)
        startActivity(intent)
    }

    override fun editClick() {
    }
}
