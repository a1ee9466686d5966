/*
 * Hosts a ringtone browser in which the user previews, downloads and applies tones as ringtone,
 * notification, alarm or a contact's ringtone. A tabbed ViewPager holds the default tweedle list,
 * and category screens are stacked as fragments in flContainer_tweed. The lists and adapters used
 * by playback and downloads come from whichever of these fromCategoryfragment and the top fragment
 * select. Preview uses one MediaPlayer, and a main-looper Handler copies its position into the
 * playing row, first after 1 s and then every 100 ms, until the handler is cleared.
 * DownloadService fetches files, and DownloadReceiver, registered in onResume and removed in
 * onPause, marks the row downloaded and re-enters the feature, set or contact flow for
 * currentType. Premium rows and categories are gated by a rewarded-ad layer or the premium screen,
 * and a reward marks the row or category bought so the same flows get through on the next call.
 */
package dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.core.net.toUri
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tormedor.recording.DataClass.AudioDataClass
import com.tormedor.recording.doGone
import com.tormedor.recording.doVisible
import com.ixrovel.crosspromotion.retrofit.AppDataResponse

import java.io.File

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import listener.OnPurchasedNotifyListener as b_2

import dalvoto.videotomp3.ringtonemaker.Activity.BasePermissionActivity
import dalvoto.videotomp3.ringtonemaker.Activity.CategoryBoughtRingtoneDataClass
import dalvoto.videotomp3.ringtonemaker.Activity.CategoryBoughtRingtones
import dalvoto.videotomp3.ringtonemaker.Activity.ContactRingtoneDataClass
import dalvoto.videotomp3.ringtonemaker.Activity.ContactToneActivity
import dalvoto.videotomp3.ringtonemaker.Activity.RingtoneDownloaderScreenKt
import dalvoto.videotomp3.ringtonemaker.AppProgressDialog
import dalvoto.videotomp3.ringtonemaker.CategoryDataClass
import dalvoto.videotomp3.ringtonemaker.CategorytemStatusInfo
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneItemStatusInfo
import dalvoto.videotomp3.ringtonemaker.DownloadItemListener
import dalvoto.videotomp3.ringtonemaker.DownloadService
import dalvoto.videotomp3.ringtonemaker.FailureListener
import dalvoto.videotomp3.ringtonemaker.GridCategoryAdapter
import dalvoto.videotomp3.ringtonemaker.MyLogs
import dalvoto.videotomp3.ringtonemaker.NetworkUtils
import dalvoto.videotomp3.ringtonemaker.OnCategoryItemClickListener
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RemotConfigUtils
import dalvoto.videotomp3.ringtonemaker.RewardedAdStatusCallack
import dalvoto.videotomp3.ringtonemaker.RingtoneData
import dalvoto.videotomp3.ringtonemaker.RingtoneViewModel
import dalvoto.videotomp3.ringtonemaker.SelectedContactListDataHolder
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.adapter.AdapterForRingtoneItems
import dalvoto.videotomp3.ringtonemaker.adapter.AllCategoriesAdapter
import dalvoto.videotomp3.ringtonemaker.notification.NotificationModel
import dalvoto.videotomp3.ringtonemaker.notification.listeners.PremiumCategoryListener
import dalvoto.videotomp3.ringtonemaker.paid.PremiumPackScreenNot
import dalvoto.videotomp3.ringtonemaker.ui.main.AllCategoriesFragment
import dalvoto.videotomp3.ringtonemaker.ui.main.CategoriesItemsFragment
import dalvoto.videotomp3.ringtonemaker.ui.main.UnlockAll

/**
 * Delegating CoroutineScope to MainScope() makes every launch here run on the main dispatcher.
 * This is how LocalMusicCoroutine and tweedleMusicCoroutine are started. onDestroy calls cancel(),
 * which stops any of them still running.
 */
class RingtonesetActivity : BasePermissionActivity(), LocalMusicSetInterface, CoroutineScope by MainScope(),
    DownloadItemListener, b_2, OnCategoryItemClickListener, FailureListener, PremiumCategoryListener,
    UnlockAll, MyProfileListener {
    private var mAdView: j3.h_2? = null

    private var adUnitId:String?=null

    /**
     * Set in onCreate. getTweedleRingtoneFrag and getTweedleFragmentAdapter search its fragments
     * list to find the TweedleRingtoneFragment, so neither can return anything before this is
     * assigned.
     */
    var pagerAdapter: RingtonesetAdapter? = null
    var categorydatabase: String? = null
    private var notificationModel: NotificationModel? = null
    private var notificationCategory: CategoryDataClass? = null
    var downloadItemListener: DownloadItemListener? = null
    var categoryList: List<CategoryDataClass>? = null
    /**
     * Read by the close callback in showLayerIfNeeded. When positionTo is null, the set or contact
     * flow resumes after the ad only if this is true.
     */
    var setRingtoneAndNotification = false
    /**
     * Lazy cache filled by getTweedleRingtoneFrag the first time a TweedleRingtoneFragment is
     * found in pagerAdapter.
     */
    var tweedleRingtoneFragment: TweedleRingtoneFragment? = null
    /**
     * Replaced by a fresh instance each time a category is opened. Download and playback code
     * reaches the current category list and adapter through it, or through getCategoryFragment.
     */
    var categoriesItemsFragment: CategoriesItemsFragment? = null
    var allCategoriesFragment: AllCategoriesFragment? = null
    /**
     * The single preview player. setUpMediaPlayer releases and recreates it for each newly chosen
     * position, and onDestroy releases it.
     */
    var mediaPlayer: MediaPlayer? = null
    /**
     * Non-null only while progress polling is active. postHandler posts through a safe call, so
     * setting this to null is what stops the runnable from rescheduling itself.
     */
    private var handler: Handler? = null
    private var purposeText: String? = ""
    override var appInfoData: AppDataResponse.AppInfoData? = null
    var categoryId: Int? = null
    /**
     * Id of the opened category. A value above zero marks remote content: setUpMediaPlayer streams
     * it, and onDownloadClicked and the resume branch of onPlayPauseClicked require a network.
     * Null or zero skips those network checks.
     */
    private var currentId: Int? = null
    /**
     * Tone kind chosen by the caller: 1 ringtone, 2 notification, 4 alarm, or
     * RingtoneDownloaderScreenKt.CONTACT_TYPE. It picks the confirm-dialog label and which flow
     * DownloadReceiver resumes after a download.
     */
    var currentType: Int? = null
    var fromContact: Boolean = false
    private var mReceiver: DownloadReceiver? = null
    /**
     * Kept apart from the list index because notifyItemChanged receives this value, while the
     * status lists are indexed by position. Both are reset to -1 when a new category is opened.
     */
    var positionToNotify = -1 //record the current positionToNotify set ringtone value
    var downloadpositionToNotify = -1//record the current positionToNotify mseeage download value
    /**
     * -1 means no row has a prepared player. The progress runnable and the error listener both
     * bounds-check it against the current list before indexing.
     */
    private var mPlayingPosition = -1//record the current playing ringtone
    /**
     * Cached adapter of the tweedle fragment. It is looked up only while null, so once found it is
     * reused even if that fragment later rebuilds its adapter.
     */
    var mtweedleFragmentAdapter: AdapterForRingtoneItems? = null
    var unlockall: Boolean? = false
    var categoryfragment = false
    /**
     * Chooses whether lists and adapters come from CategoriesItemsFragment (true) or from the
     * tweedle fragment (false). It is overwritten by onPlayPauseClicked and onFeatureItemClicked
     * on each call, and onPause's pause call resets it to false.
     */
    var fromCategoryfragment = false
    /**
     * Content Uri built from a downloaded file by Utils.getAudioContentUri. It is prepared before
     * the contact picker opens, and setContactRingtone writes it into the contact.
     */
    var ringUri: Uri? = null

    /**
     * Parsed from URI_EXTRA when the launch type is CONTACT_TYPE. onSetClicked applies the tone to
     * this contact, and does nothing for a contact when it is null.
     */
    private var contactUri: Uri? = null
    private var contactName: String? = null

    private var progressDialog: AppProgressDialog? = null
    /**
     * Path that the confirm dialog applies when its icon is tapped. It must be set before
     * showFeatureConfirmDialog is called.
     */
    var filePath: String? = null
    /**
     * Read from the FROM_ALL_CONTACT_SET extra. When true, set actions open
     * Utils.showSetRingtoneDialog with type 1 instead of applying the tone to the selected
     * contacts.
     */
    var fromAllContactSet: Boolean = false
    private var fromNotification: Boolean = false
    /**
     * Launches ContactToneActivity. A RESULT_OK coming back finishes this activity as well, and
     * other result codes leave it open.
     */
    val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::resultFinish)

    /**
     * Returns from the system write-settings screen. The callback re-checks the permission itself
     * instead of trusting the result code.
     */
    val writeSettingLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::writeSettingResult)

    val contactPermissionLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::contactPermissionResult)

    var ringtone: List<RingtoneApiDataClass>? = null

    var ringtonedata: RingtoneData? = null

    var viewPagernew: ViewPager? = null

    private var hasToneSet: Boolean = false
    private var mViewModel: RingtoneViewModel? = null

    /**
     * From the FROM_RINGTONE_SET extra. When true, startDownloading keeps the intent's
     * currentType, and contact-type completions go to onSetClicked instead of onContactClicked.
     */
    private var fromRingtoneSetter = false
    var fromRingtonesActivity = true

    /**
     * Null until a category is opened. It is true for free categories (premium "N") or after a
     * rewarded unlock, and true grants access in every premium check here.
     */
    var isCategoryBought: Boolean? = null

    /**
     * The result code is ignored. Granted permission reopens the confirm dialog with an empty
     * label, using the filePath and currentType stored before the settings screen opened.
     */
    private fun writeSettingResult(result: ActivityResult) {
        if (Utils.checkSystemWritePermission(this)) {
            showFeatureConfirmDialog("")
        } else {
            Toast.makeText(this, "Permission required", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Mirrors writeSettingResult for contacts. With the permission granted the picker opens, and
     * otherwise the user only sees a toast.
     */
    private fun contactPermissionResult(result: ActivityResult) {
        if (Utils.hasContactsPermission(this)) {
            startContactPicker()
        } else {
            Toast.makeText(this, "Permission required", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * PICK_RINGTONE asks ContactToneActivity to pick a contact. Its result arrives through
     * resultLauncher, which closes this screen on success.
     */
    fun startContactPicker() {
        val intent = Intent(this, ContactToneActivity::class.java)
        intent.putExtra("PICK_RINGTONE", true)
        resultLauncher.launch(intent)
    }

    private fun resultFinish(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            finish()
        }
    }


    /**
     * These listener callbacks are required by the implemented interfaces and do nothing in this
     * screen.
     */
    override fun openContact() {}
    override fun openSetting() {}
    override fun changeRingtone(contact: ContactDataClass) {}
    override fun resetRingtone(contact: ContactDataClass) {}
    override fun editClick() {}
    override fun closeProgressDialog() {}

    /**
     * Writes the CUSTOM_RINGTONE column on the row at contactLookupKey. An update count above zero
     * means a row changed, and only then is the contact recorded in ContactDatabase with the
     * current time. Calling toString on a null ringtoneUri, phone number or name stores the text
     * "null".
     */
    fun setContactRingtone(contactLookupKey: Uri, contactPhoneNumber: String?, ringtoneUri: Uri?, contactName: String?) {
        val values = ContentValues()
        values.put(ContactsContract.RawContacts.CUSTOM_RINGTONE, ringtoneUri.toString())

        val updatedRingtone = contentResolver.update(contactLookupKey, values, null, null)

        if (updatedRingtone > 0) {
            val contactData = ContactDataClass(
                contactPhoneNumber.toString(),
                contactName.toString(),
                System.currentTimeMillis(),
                contactLookupKey.toString()
            )
            ContactDatabase.getInstance(applicationContext)?.getContactDao()?.insertContact(contactData)
        }
        Log.d("updatedringtone", "updatedringtone: $updatedRingtone")
    }

    /**
     * The dialog reaches this method through a Ref holder, because the click listeners are created
     * before show() returns the dialog.
     */
    private fun dismissFeatureDialog(mDialog: Ref.ObjectRef<Dialog>, view: View) {
        mDialog.element?.dismiss()
    }


    /**
     * Sets the file as the ringtone via system and shows the result dialog
     */

    private fun setTone(path: String, contacturi: Uri?, type: Int) {

        // Without write-settings permission nothing happens. An existing file is applied through
        // Utils.setCustomTone with type 1, and a false result returns without any dialog. A
        // missing path shows the "File doesn't exist" status dialog instead.
        if (Utils.checkSystemWritePermission(this)) {
            val msg: String
            val toastDrawable: Int
            val buttonText: String

            if (File(path).exists()) {
                if (!Utils.setCustomTone(1, this, path, contacturi)) {
                    return
                }
                buttonText = "Done"
                toastDrawable = R.drawable.img_tone_set_success
                msg = "Ringtone set\nsuccessfully"

            } else {
                buttonText = "Ok"
                toastDrawable = R.drawable.img_exit
                msg = "File doesn't\nexist"
            }
            Utils.showToneStatusDialog(this, msg, buttonText, toastDrawable)
        }
    }


    /**
     * Builds the confirm dialog for the stored filePath and currentType. Types 1, 4 and 2 set the
     * label and icon, and any other value keeps the layout's defaults. The Ref.ObjectRef lets the
     * click listeners, which are created before show(), dismiss the dialog that show() returns.
     */
    fun showFeatureConfirmDialog(msgCusotm: String?) {


        Log.v("NAME321", "832: $msgCusotm")

        val mDialog =Ref.ObjectRef<Dialog>()
        val toneView: View = layoutInflater.inflate(R.layout.dialog_ringtone_downloader, null)
        val txtOk = toneView.findViewById<TextView>(R.id.dialog_button)
        val toneSetText = toneView.findViewById<TextView>(R.id.tv_message)
        val toneIcon = toneView.findViewById<ImageView>(R.id.dialog_image)
        val cancelButton = toneView.findViewById<ImageView>(R.id.dialog_cancelbutton_android_app_containerizer_cancelbutton_android_60000263_app)
        val mBuilder = AlertDialog.Builder(this)
        mBuilder.setView(toneView)
        when (currentType) {
            1 -> {
                txtOk.text = "Set as"
                toneSetText.text = "Ringtone"
                toneIcon?.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_ringtone, null))
                Utils.leftRightSpinAnimation(toneIcon, applicationContext)
            }
            4 -> {
                txtOk.text = "Set as"
                toneSetText.text = "Alarm"
                toneIcon?.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_alarm, null))
                Utils.leftRightSpinAnimation(toneIcon, applicationContext)
            }
            2 -> {
                txtOk.text = "Set as"
                toneSetText.text = "Notification"
                toneIcon?.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_notification, null))
                Utils.leftRightSpinAnimation(toneIcon, applicationContext)
            }
        }
        // Tapping the icon applies the tone. A successful Utils.setCustomTone sets hasToneSet and
        // opens the result dialog with the number of selected contacts. The dialog closes whether
        // or not the tone was set, but nothing happens at all while currentType is null.
        toneIcon?.setOnClickListener {
            Log.d("currentType", "showFeatureConfirmDialog: $currentType $filePath")
            val values = SelectedContactListDataHolder.getNewValues()
            if (currentType != null) {
                if (Utils.setCustomTone(
                        currentType!!, this,
                        filePath, null
                    )
                ) {
                    hasToneSet = true
                    Utils.showSetRingtoneDialog(currentType!!, msgCusotm, this, values?.size, false)
                }
                mDialog.element?.dismiss()
            }
        }
        cancelButton?.setOnClickListener { view ->
            dismissFeatureDialog(mDialog, view)
        }
        mDialog.element=mBuilder.show()
    }


    /**
     * Starts the download service for the ringtone at the given position
     */

    private fun startDownloading(
        radc: RingtoneApiDataClass?,
        position: Int,
        holder: AdapterForRingtoneItems.ViewHolder?,
        currentType: Int?
    ) {

        // Marks the row as downloading in the status list of whichever fragment
        // fromCategoryfragment selects. The same flag is cleared by DownloadReceiver when the file
        // arrives.
        val downloadRingtone = if (fromCategoryfragment) {
            getCategoryFragment()?.listOfRingtoneInfo?.get(position)
        } else {
            getTweedleRingtoneFrag()?.listOfRingtoneInfo?.get(position)
        }

        downloadRingtone?.isDownloading = true


        // When launched as a setter, the intent's type stays in force, so the receiver resumes the
        // original purpose. Otherwise the type of this download becomes currentType.
        if (!fromRingtoneSetter) {
            this.currentType = currentType
        }

        // With a holder, the row switches at once to its spinner and hides the percent and
        // download icons. Without one, for example from a dialog, the row updates only when the
        // receiver refreshes it.
        if (holder != null) {
            val loader = holder.itemView.findViewById<ProgressBar>(R.id.loader)
            loader?.visibility = View.VISIBLE
            val percentLoader = holder.itemView.findViewById<ImageView>(R.id.img_percent_place_holder)
            percentLoader?.visibility = View.GONE
            val downloadImg = holder.itemView.findViewById<ImageView>(R.id.img_download)
            downloadImg?.visibility = View.GONE
        }
        // DownloadService receives the model and position. DownloadReceiver reads the same
        // POSITION_EXTRA key from its broadcast to find the row to update.
        try {
            val intent = Intent(this, DownloadService::class.java)
            intent.putExtra("DATA_MODEL", radc)
            intent.putExtra("POSITION_EXTRA", position)
            startService(intent)
        } catch (e: java.lang.Exception) {
            FirebaseCrashlytics.getInstance().log(e.toString())
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }


    private fun updateItem(resetRingtonePosition: Int?, msgCusotm: String?) {}


    //Premium category code .........
    override fun premiumCategoryclicked(
        item: CategoryDataClass?,
        int: Int,
        holder: GridCategoryAdapter.ViewHolder?,
        itemInfo: CategorytemStatusInfo?,
        positionTo: Int?,
        notificationItem: CategoryDataClass?
    ) {
        // Loads an interstitial, then stacks a new CategoriesItemsFragment wired to this activity
        // over flContainer_tweed. The fragment receives the category, notification item, position
        // and banner. The back-stack entry lets Back return to the previous list.
        Utils.loadInterstitialAd(
            this,
            null, getString(R.string.ringtone_interstitial_ad_unit_id), false
        )
        categoriesItemsFragment = CategoriesItemsFragment()
        categoriesItemsFragment?.downloadListener = this@RingtonesetActivity
        categoriesItemsFragment?.onCategoryItemClickListener = this@RingtonesetActivity
        categoriesItemsFragment?.onPremiumListener = this@RingtonesetActivity
        categoriesItemsFragment?.forRingtoneSet = true
        categoriesItemsFragment?.unlockAll = this@RingtonesetActivity
        val bannerImg = item?.bannerImg
        val bundle = Bundle()
        bundle.putParcelable("mCatData", item)
        bundle.putParcelable("mNotification", notificationItem)
        bundle.putInt("position", int)
        bundle.putString("bannerimg", bannerImg)
        bundle.putBoolean("from_ringtone_contact", true)

        categoriesItemsFragment?.arguments = bundle

        val transaction: FragmentTransaction =
            supportFragmentManager.beginTransaction()
        if (categoriesItemsFragment != null) {
            transaction.add(R.id.flContainer_tweed, categoriesItemsFragment!!).addToBackStack("null")
        }
        transaction.commit()


        // A category counts as bought only when its premium flag is exactly "N". A null item gives
        // false.
        isCategoryBought = item?.premium == "N"
        categoryId = item?.id

        // The old playing and notify indexes belong to the previous list, so they are cleared
        // before the new list loads.
        mPlayingPosition = -1
        positionToNotify = -1

        // Stopping playback and nulling the handler also stops the progress runnable from posting
        // again.
        if (mediaPlayer?.isPlaying == true) {
            mediaPlayer?.stop()
            handler?.removeCallbacks(runnable)
            handler = null

        }

        // The old list is cleared before the fetch. The id falls back to the notification item's
        // id when item is null, and currentId is set to the same value.
        mViewModel?.clearRingtonesList()
        mViewModel?.getRingtones(item?.id ?: notificationItem?.id, this)
        mViewModel?.setPreviousCategoryList(null)
        currentId = item?.id ?: notificationItem?.id
        if (!Utils.isPremiumUser(this) && item?.premium != "N" && isCategoryBought != true) {
        }

    }

    /**
     * Same flow as the grid-adapter overload, for rows of AllCategoriesAdapter. The whole body
     * runs inside runCatching, so any exception is dropped silently.
     */
    override fun premiumCategoryclicked(
        item: CategoryDataClass?,
        int: Int,
        holder: AllCategoriesAdapter.ViewHolder?,
        itemInfo: CategorytemStatusInfo?,
        positionTo: Int?,
        notificationItem: CategoryDataClass?
    ) {
        runCatching {
            Utils.loadInterstitialAd(
                this,
                null, getString(R.string.ringtone_interstitial_ad_unit_id), false
            )
            categoriesItemsFragment = CategoriesItemsFragment()
            categoriesItemsFragment?.downloadListener = this@RingtonesetActivity
            categoriesItemsFragment?.onCategoryItemClickListener = this@RingtonesetActivity
            categoriesItemsFragment?.onPremiumListener = this@RingtonesetActivity
            categoriesItemsFragment?.forRingtoneSet = true
            categoriesItemsFragment?.unlockAll = this@RingtonesetActivity
            val bannerImg = item?.bannerImg
            val bundle = Bundle()
            bundle.putParcelable("mCatData", item)
            bundle.putParcelable("mNotification", notificationItem)
            bundle.putInt("position", int)
            bundle.putString("bannerimg", bannerImg)
            bundle.putBoolean("from_ringtone_contact", true)

            categoriesItemsFragment?.arguments = bundle

            val transaction: FragmentTransaction =
                supportFragmentManager.beginTransaction()
            if (categoriesItemsFragment != null) {
                transaction.add(R.id.flContainer_tweed, categoriesItemsFragment!!).addToBackStack("null")
            }
            transaction.commit()

            isCategoryBought = item?.premium == "N"
            categoryId = item?.id

            mPlayingPosition = -1
            positionToNotify = -1

            if (mediaPlayer?.isPlaying == true) {
                mediaPlayer?.stop()
                handler?.removeCallbacks(runnable)
                handler = null
            }
            mViewModel?.clearRingtonesList()
            mViewModel?.getRingtones(item?.id ?: notificationItem?.id, this)
            mViewModel?.setPreviousCategoryList(null)
            currentId = item?.id ?: notificationItem?.id
            if (!Utils.isPremiumUser(this) && item?.premium != "N" && isCategoryBought != true) {
            }
        }
    }


    /**
     * Forwards its arguments to unlockPremium in the same order. The status info arrives in the
     * parameter named int, and the position arrives in itemInfo.
     */
    override fun unlockAllMusic(
        item: CategoryDataClass?,
        int: CategorytemStatusInfo?,
        itemInfo: Int,
        positionTo: Int?,
        notificationItem: CategoryDataClass?
    ) {

        unlockPremium(item, int, itemInfo, positionTo, notificationItem)
    }

    /**
     * Returns the fragment most recently added to flContainer_tweed, but only when it is a
     * CategoriesItemsFragment. It returns null when AllCategoriesFragment or nothing is on top.
     */
    fun getCategoryFragment(): CategoriesItemsFragment? {
        val fragment = supportFragmentManager.findFragmentById(R.id.flContainer_tweed)
        if (fragment != null && fragment is CategoriesItemsFragment) {
            return fragment
        }
        return null
    }

    @SuppressLint("MissingInflatedId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ringtone_set_activity)

        supportActionBar?.hide()
        window?.statusBarColor= resources.getColor(R.color.statuebar)


        // The pager adapter receives this activity as its download, category-click and premium
        // listener before it is attached. Its tabs are bound to the TabLayout just below.
        viewPagernew=findViewById(R.id.tweedle)
        val fragmentManager= supportFragmentManager
        val adapter = RingtonesetAdapter(this, fragmentManager)
        adapter.downloadListener = this@RingtonesetActivity
        adapter.onCategoryItemClickListener = this@RingtonesetActivity
        adapter.onPremiumListener = this@RingtonesetActivity
        pagerAdapter=adapter
        viewPagernew?.adapter=adapter
        getTweedleRingtoneFrag()?.listOfRingtones = ringtonedata?.ringtonesList

        val sliderdotpanellnew: TabLayout =findViewById(R.id.tabLayout_set_ringtone)
        sliderdotpanellnew.setupWithViewPager(viewPagernew)

        // This flag is added to the activity's own intent, so any later reader of this intent sees
        // it set.
        intent.putExtra("FROM_RINGTONE_ACTIVITY", true)
        // ViewModelProvider scopes the view model to this activity, and its failure callbacks come
        // back to the FailureListener methods below.
        mViewModel = ViewModelProvider(this)[RingtoneViewModel::class.java]
        mViewModel?.setFailureListener(this)

        if (intent.hasExtra("FROM_ALL_CONTACT_SET")) {
            fromAllContactSet = intent.extras?.getBoolean("FROM_ALL_CONTACT_SET", false) ?: false
        }

        // Bundle.getInt returns 0 for a missing TONE_TYPE_EXTRA. A launch without it therefore
        // leaves currentType at 0, which matches none of the branches and leaves purposeText
        // empty.
        if (intent.hasExtra("FROM_RINGTONE_SET")) {
            val extras = intent.extras
            fromRingtoneSetter = extras?.getBoolean("FROM_RINGTONE_SET", false) ?: false
            currentType = extras?.getInt("TONE_TYPE_EXTRA")

            when (currentType) {
                RingtoneDownloaderScreenKt.CONTACT_TYPE -> {
                    // For type CONTACT_TYPE the caller must supply URI_EXTRA, because Uri.parse does not
                    // accept null.
                    contactName = extras?.getString("NAME_EXTRA")
                    purposeText = contactName
                    contactUri = Uri.parse(extras?.getString("URI_EXTRA"))
                }
                1 -> {
                    purposeText = "Ringtone"
                }
                2 -> {
                    purposeText = "Notification"
                }
                4 -> {
                    purposeText = "Alarm"
                }
            }
        }
        // Loads the default list with a null category and the full category list. Category screens
        // later call getRingtones again with their own id.
        mViewModel?.getRingtones(null, this)
        mViewModel?.getAllCategoryies(this)
        // This placeholder has only unlockAll wired. Every category open replaces it with a fully
        // wired instance.
        categoriesItemsFragment = CategoriesItemsFragment()
        categoriesItemsFragment?.unlockAll = this@RingtonesetActivity
        findViewById<ImageView>(R.id.backpressed)?.setOnClickListener{
            onBackPressed()
        }
    }


    /**
     * Shows the container and stacks AllCategoriesFragment on the back stack.
     * commitAllowingStateLoss lets this commit run even after the state has been saved, where the
     * other commits in this class would throw.
     */
    override fun onAllCategoryFragment() {
        findViewById<FrameLayout>(R.id.flContainer_tweed)?.doVisible()
        this.allCategoriesFragment = AllCategoriesFragment()
        this.allCategoriesFragment?.downloadListener = this@RingtonesetActivity
        this.allCategoriesFragment?.onCategoryItemClickListener = this@RingtonesetActivity
        this.allCategoriesFragment?.onPremiumListener = this@RingtonesetActivity
        val transaction = supportFragmentManager.beginTransaction()
        if (allCategoriesFragment != null) {
            transaction.add(R.id.flContainer_tweed, allCategoriesFragment!!).addToBackStack("null")
        }
        transaction.commitAllowingStateLoss()
        MyLogs.debug("@CLICK_ALL", allCategoriesFragment.toString())
    }

    /**
     * Only premium "Y" blocks a non-premium user, so a null item or any other flag opens the list.
     * Unlike premiumCategoryclicked, no interstitial loads and no position or banner is passed.
     */
    override fun onCategoryItemClicked(item: CategoryDataClass?, notificationItem: CategoryDataClass?) {
        if (item?.premium == "Y" && !Utils.isPremiumUser(this)) {
            PremiumPackScreenNot.openPremiumScreen(this, false)
        } else {
            mViewModel?.clearRingtonesList()
            categoriesItemsFragment = CategoriesItemsFragment()
            categoriesItemsFragment?.downloadListener = this@RingtonesetActivity
            categoriesItemsFragment?.onCategoryItemClickListener = this@RingtonesetActivity
            categoriesItemsFragment?.onPremiumListener = this@RingtonesetActivity
            categoriesItemsFragment?.forRingtoneSet = true
            categoriesItemsFragment?.unlockAll = this@RingtonesetActivity
            val bundle = Bundle()
            bundle.putParcelable("mCatData", item)
            bundle.putParcelable("mNotification", notificationItem)
            categoriesItemsFragment?.arguments = bundle

            val transaction: FragmentTransaction =
                supportFragmentManager.beginTransaction()
            if (categoriesItemsFragment != null) {
                transaction.add(R.id.flContainer_tweed, categoriesItemsFragment!!).addToBackStack("null")
            }
            transaction.commit()

            mViewModel?.getRingtones(item?.id ?: notificationItem?.id, this)
            mViewModel?.setPreviousCategoryList(null)
            currentId = item?.id ?: notificationItem?.id
        }
    }

    /**
     * Same as onCategoryItemClicked, but it also passes the tapped grid position to the new
     * fragment.
     */
    override fun onLoadCategoryItemListFragment(item: CategoryDataClass?, notificationItem: CategoryDataClass?, position: Int) {
        if (item?.premium == "Y" && !Utils.isPremiumUser(this)) {
            PremiumPackScreenNot.openPremiumScreen(this, false)
        } else {
            mViewModel?.clearRingtonesList()
            categoriesItemsFragment = CategoriesItemsFragment()
            categoriesItemsFragment?.downloadListener = this@RingtonesetActivity
            categoriesItemsFragment?.onCategoryItemClickListener = this@RingtonesetActivity
            categoriesItemsFragment?.onPremiumListener = this@RingtonesetActivity
            categoriesItemsFragment?.forRingtoneSet = true
            categoriesItemsFragment?.unlockAll = this@RingtonesetActivity
            val bundle = Bundle()
            bundle.putParcelable("mCatData", item)
            bundle.putParcelable("mNotification", notificationItem)
            bundle.putInt("position", position)
            categoriesItemsFragment?.arguments = bundle

            val transaction: FragmentTransaction =
                supportFragmentManager.beginTransaction()
            if (categoriesItemsFragment != null) {
                transaction.add(R.id.flContainer_tweed, categoriesItemsFragment!!).addToBackStack("null")
            }
            transaction.commit()

            mViewModel?.getRingtones(item?.id ?: notificationItem?.id, this)
            mViewModel?.setPreviousCategoryList(null)
            currentId = item?.id ?: notificationItem?.id
        }
    }


    /**
     * In all-contacts mode the tone goes to Utils.showSetRingtoneDialog as type 1, or the
     * write-settings request opens first. Otherwise LocalMusicCoroutine applies it to the selected
     * contacts on the main scope. The toast appears even when no contacts are selected.
     */
    override fun localMusic(position: Int, item: AudioDataClass, buttonClick: Boolean) {

        if (fromAllContactSet) {
            if (Utils.checkSystemWritePermission(this)) {
                Utils.showSetRingtoneDialog(1, item.name, item.filePath, this, null, false, item.songUri)
            } else Utils.showWriteSettingDialog(this, writeSettingLauncher)
        } else {
            val songDataHolder = SelectedContactListDataHolder.getNewValues()

            if (songDataHolder != null) {
                launch {
                    LocalMusicCoroutine(songDataHolder, this@RingtonesetActivity, item).run()
                }
            }
            Toast.makeText(this@RingtonesetActivity, "clicked on set button", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * An empty path or a missing file returns with no feedback. The path is stored first so that
     * writeSettingResult can reopen the dialog for it after permission is granted.
     */
    override fun onRingtoneItemClicked(position: Int, item: AudioDataClass, buttonClick: Boolean) {
        val filePath = item.filePath
        if (!TextUtils.isEmpty(filePath)) {
            if (File(filePath!!).exists()) {
                this.filePath = filePath
                if (Utils.checkSystemWritePermission(this)) {
                    showFeatureConfirmDialog(item.name)
                } else Utils.showWriteSettingDialog(this, writeSettingLauncher)
            }
        }
    }

    override fun loadRingtonePlayerFragment(position: Int) {}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The category adapter is read fresh each time because that fragment is replaced on every
     * open. The tweedle adapter is cached, and a fragment whose adapter is still null leaves the
     * cache empty, so the search runs again on the next call.
     */
    fun getTweedleFragmentAdapter(categoryfragment: Boolean): AdapterForRingtoneItems? {


        return if (categoryfragment) {
            categoriesItemsFragment?.adapter
        } else {
            if (mtweedleFragmentAdapter == null) {
                if (pagerAdapter?.fragments != null) {
                    for (fragment in pagerAdapter?.fragments!!) {
                        if (fragment is TweedleRingtoneFragment) {
                            mtweedleFragmentAdapter = fragment.adapter
                            break
                        }
                    }
                }

            }

            mtweedleFragmentAdapter
        }
    }

    /**
     * Getting the tweedle ringtone fragments
     */
    fun getTweedleRingtoneFrag(): TweedleRingtoneFragment? {
        // The search runs only while the cache is empty. When no TweedleRingtoneFragment exists
        // yet, it returns null and searches again on the next call.
        if (tweedleRingtoneFragment == null) {
            if (pagerAdapter?.fragments != null) {
                for (fragment in pagerAdapter?.fragments!!) {
                    if (fragment is TweedleRingtoneFragment) {
                        tweedleRingtoneFragment = fragment
                        return fragment
                    }
                }
            }
            return null
        }
        return tweedleRingtoneFragment
    }

    /**
     * cancel() stops the MainScope coroutines started by localMusic and tweedleMusic. Releasing
     * the player inside runCatching keeps a player in a bad state from throwing during teardown.
     */
    public override fun onDestroy() {
        super.onDestroy()
        cancel()
        runCatching {
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }

    override fun onCategoryFailure() {

    }

    override fun onFailure() {

    }

    override fun onCategoryRetry() {
        // The strip's retry card belongs to the ringtone tab, whose own model loads its categories.
        getTweedleRingtoneFrag()?.mViewModel?.getAllCategoryies(this)
    }

    /**
     * Only the progress dialog is closed. Any retry UI comes from the view model's other
     * callbacks.
     */
    override fun noInternetConnection() {
        dismissDialog()
    }

    /**
     * Switches the current adapter from its loading spinner to the retry card, then redraws the
     * whole list.
     */
    override fun noInternetCategoryFailure() {
        val adapter = getTweedleFragmentAdapter(fromCategoryfragment)
        if (adapter != null) {
            adapter.setShowRetryLoader(false)
            adapter.setShowRetryCard(true)
            adapter.notifyDataSetChanged()
        }
    }

    override fun onPurchasedError() {}

    override fun onPurchasedNotifyUI() {}

    override fun onResetClicked(resetRingtonePosition: Int?, onReset: (() -> Unit)?) {}

    /**
     * Builds the header map passed to MediaPlayer.setDataSource when streaming. It holds one
     * Authorization entry.
     */
    private fun getApiHeaders(): Map<String, String> {
        val headers: MutableMap<String, String> = HashMap()
        headers["Authorization"] = "YOUR_API_AUTH_TOKEN"
        return headers
    }


    /**
     * Copies the player's position into the playing row's playingProgress, refreshes that row,
     * then posts itself again after 100 ms. An index outside the fragment's list returns without
     * reposting, which ends polling. For example, mPlayingPosition 5 with a 3-item list stops the
     * loop.
     */
    private var runnable: Runnable = Runnable {
        if (fromCategoryfragment) {
            if (mPlayingPosition < 0 || mPlayingPosition>= (getCategoryFragment()?.listOfRingtoneInfo?.size
                    ?: 0)) {
                return@Runnable
            }
            getTweedleFragmentAdapter(true)?.getListOfRingtoneInfo()
                ?.get(
                    mPlayingPosition
                )?.playingProgress = mediaPlayer?.currentPosition


        } else {
            if (mPlayingPosition < 0 || mPlayingPosition>= (getTweedleRingtoneFrag()?.listOfRingtoneInfo?.size
                    ?: 0)) {
                return@Runnable
            }
            getTweedleFragmentAdapter(false)?.getListOfRingtoneInfo()
                ?.get(
                    mPlayingPosition
                )?.playingProgress = mediaPlayer?.currentPosition
        }

        notifyAdapter()

        postHandler()
    }

    /**
     * Refreshes the ad and category views and notifies the row at positionToNotify
     */
    fun notifyAdapter() {

        // Premium users and bought categories hide the ad strip, and the category name is shown in
        // both cases. The row refresh goes to the CategoriesItemsFragment adapter when it is on
        // top, and to the adapter selected by fromCategoryfragment otherwise.
        if (Utils.isPremiumUser(this) || isCategoryBought == true) {
            findViewById<RelativeLayout>(R.id.ad_tweedle)?.visibility = View.GONE

            findViewById<TextView>(R.id.category_name)?.visibility =  View.VISIBLE


        } else {
            findViewById<RelativeLayout>(R.id.ad_tweedle)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.category_name)?.visibility =  View.VISIBLE


        }
        val fragment = supportFragmentManager.findFragmentById(R.id.flContainer_tweed)
        if (fragment != null && fragment is CategoriesItemsFragment) {
            fragment.adapter
        } else {
            getTweedleFragmentAdapter(fromCategoryfragment)
        }?.notifyItemChanged(positionToNotify)
    }

    // schedules the next playing progress update
    private fun postHandler() {
        // Posting uses a safe call, so after handler is set to null, a runnable that is already
        // running does not repost itself.
        handler?.postDelayed(runnable, 100)
    }

    /**
     * The old player is released and a new one created before any source is chosen. onPrepared
     * runs before start, which lets callers set the playing index and duration once the media is
     * ready.
     */
    private fun setUpMediaPlayer(position: Int, onPrepared: () -> Unit) {
        runCatching {
            mediaPlayer?.release()
            mediaPlayer = null
            mediaPlayer = MediaPlayer()
        }

        val adapter = getTweedleFragmentAdapter(fromCategoryfragment)
        val categoryId = adapter?.getListOfRingtones()?.get(position)?.categoryId
        // The source depends on currentId and the ringtone's categoryId. With currentId 7, or a
        // non-null categoryId, playback uses the downloaded file or streams. With both null, the
        // file comes from the app's assets.
        if ((currentId != null && currentId!! > 0) || categoryId != null) {

            // A downloaded file that still exists plays locally, and the method returns without a
            // network check. A row flagged as downloaded whose file is gone falls through to
            // streaming.
            if (adapter?.getListOfRingtoneInfo()?.get(position)?.isDownloaded == true) {
                val path = adapter.getListOfRingtoneInfo()?.get(position)?.filePath ?: ""
                if (File(path).exists()) {
                    runCatching {
                        mediaPlayer?.setDataSource(adapter.getListOfRingtoneInfo()?.get(position)?.filePath)
                        mediaPlayer?.setOnPreparedListener {
                            onPrepared()
                            runCatching {
                                mediaPlayer?.start()
                            }
                        }
                        mediaPlayer?.prepareAsync()
                        mediaPlayer?.isLooping = true
                    }
                    return
                }
            }
            // Offline streaming is refused: the playing index is cleared, the connection sheet
            // appears, and polling stops.
            if (NetworkUtils.isDeviceOnline(this)) {
                try {
                    val headers = getApiHeaders()
                    // The remote URL is forced with !!, so a missing completeUrl throws into the
                    // catch below. The catch drops the player reference and the handler.
                    mediaPlayer?.setDataSource(this, Uri.parse(adapter?.getListOfRingtones()?.get(position)?.completeUrl!!), headers)
                    mediaPlayer?.setOnPreparedListener {
                        onPrepared()
                        mediaPlayer?.start()
                    }
                    // On a playback error inside the tweedle list's range, the row is marked
                    // paused, polling stops, the player is released and the connection sheet
                    // appears. Returning true marks the error as handled, so MediaPlayer does not
                    // go on to call its completion listener.
                    mediaPlayer?.setOnErrorListener { mp, what, extra ->
                        if (mPlayingPosition >= 0 && mPlayingPosition< (getTweedleRingtoneFrag()?.listOfRingtoneInfo?.size
                                ?: 0)) {
                            getTweedleRingtoneFrag()?.listOfRingtoneInfo?.get(mPlayingPosition)
                                ?.isPaused = true
                            handler?.removeCallbacks(runnable)
                            handler = null
                            mediaPlayer?.release()
                            mPlayingPosition = -1
                            showNetworkDialog()
                        }
                        true
                    }
                    mediaPlayer?.prepareAsync()
                    mediaPlayer?.isLooping = true
                } catch (e: Exception) {
                    handler?.removeCallbacks(runnable)
                    handler = null
                    mediaPlayer = null
                }

            } else {
                mPlayingPosition = -1
                showNetworkDialog()
                mediaPlayer = null
                handler?.removeCallbacks(runnable)
                handler = null
            }

        } else {
            // Asset sources use the ringtone's url as a path inside the APK assets. They are
            // prepared synchronously and started at once, and the descriptor is closed afterwards.
            val afd = assets.openFd(adapter?.getListOfRingtones()?.get(position)?.url!!)
            runCatching {
                mediaPlayer?.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                mediaPlayer?.prepare()
                mediaPlayer?.isLooping = true
                mediaPlayer?.setOnPreparedListener {
                    onPrepared()
                }
                mediaPlayer?.start()
            }
            afd.close()

        }
    }

    /**
     * Toggles preview for one row. The passed status list is first installed on the matching
     * fragment, so the adapter and the fragment share it. With no player index, a player is set
     * up. A different index stops the old row and sets up the new one, and the same index pauses
     * or resumes. Any exception is swallowed.
     */
    override fun onPlayPauseClicked(position: Int, positionTo: Int, list: List<RingtoneApiDataClass>?, listOfRingtoneInfoAdapter: ArrayList<RingtoneItemStatusInfo>, Categoryfragment: Boolean ) {
            try {
                fromCategoryfragment = Categoryfragment
                if (fromCategoryfragment) {
                    getCategoryFragment()?.listOfRingtoneInfo = listOfRingtoneInfoAdapter

                } else {
                    getTweedleRingtoneFrag()?.listOfRingtoneInfo = listOfRingtoneInfoAdapter

                }

                val adapter = getTweedleFragmentAdapter(Categoryfragment)
                // Example: with row 2 playing, tapping row 5 clears row 2's isPlaying, stops it
                // and prepares row 5. After preparation, mPlayingPosition becomes 5 and polling
                // starts 1 s later.
                if (mPlayingPosition >= 0) {
                    if (mPlayingPosition != position) {
                        adapter?.getListOfRingtoneInfo()?.get(mPlayingPosition)?.isPlaying = false
                        if (mediaPlayer != null && mediaPlayer?.isPlaying == true) {
                            mediaPlayer?.stop()
                        }

                        notifyAdapter()
                        setUpMediaPlayer(position) {
                            mPlayingPosition = position
                            positionToNotify = positionTo
                            if (handler == null) {
                                handler = Handler(Looper.getMainLooper())
                            }
                            adapter?.getListOfRingtoneInfo()?.get(mPlayingPosition)?.isPlaying = true
                            adapter?.getListOfRingtoneInfo()?.get(mPlayingPosition)?.isPaused = false
                            adapter?.getListOfRingtoneInfo()?.get(mPlayingPosition)?.maxDuration = mediaPlayer?.duration
                            handler?.postDelayed(runnable, 1000)
                        }
                    } else {
                        // A second tap on the playing row pauses it and nulls the handler, which
                        // keeps the last playingProgress. That value is used as the seek target
                        // when the row resumes.
                        if (mediaPlayer != null && mediaPlayer?.isPlaying == true) {
                            adapter?.getListOfRingtoneInfo()?.get(mPlayingPosition)?.isPaused = true
                            mediaPlayer?.pause()
                            handler?.removeCallbacks(runnable)
                            handler = null
                            notifyAdapter()

                        } else {
                            val currentId = currentId
                            // Resuming a remote, undownloaded row while offline resets both
                            // indexes, releases the player and shows the connection sheet instead
                            // of playing.
                            if (!NetworkUtils.isDeviceOnline(this)) {
                                if (currentId != null && currentId > 0) {
                                    if (!listOfRingtoneInfoAdapter[mPlayingPosition].isDownloaded) {
                                        mPlayingPosition = -1
                                        this.positionToNotify = -1
                                        showNetworkDialog()
                                        mediaPlayer?.release()
                                        handler?.removeCallbacks(runnable)
                                        handler = null
                                        notifyAdapter()
                                        return
                                    }
                                }
                            }

                            adapter?.getListOfRingtoneInfo()?.get(position)?.isPlaying = true
                            adapter?.getListOfRingtoneInfo()?.get(position)?.isPaused = false
                            adapter?.getListOfRingtoneInfo()?.get(position)?.maxDuration = mediaPlayer?.duration
                            // Resuming seeks to the stored progress only when it is above 0. A new
                            // handler is created and polling restarts after 1 s.
                            val seekTo = adapter?.getListOfRingtoneInfo()?.get(position)?.playingProgress
                                    ?: 0
                            if (seekTo > 0) {
                                mediaPlayer?.seekTo(seekTo)
                            }
                            mediaPlayer?.start()
                            handler = Handler(Looper.getMainLooper())
                            handler?.postDelayed(runnable, 1000)
                            notifyAdapter()
                        }
                    }

                } else {// if mplayingposition is -1
                    // Nothing is loaded yet, so the player is prepared first. The playing index,
                    // flags, duration and polling are set only once onPrepared fires.
                    setUpMediaPlayer(position) {
                        mPlayingPosition = position
                        positionToNotify = positionTo
                        adapter?.getListOfRingtoneInfo()?.get(mPlayingPosition)?.isPlaying = true
                        adapter?.getListOfRingtoneInfo()?.get(mPlayingPosition)?.isPaused = false
                        adapter?.getListOfRingtoneInfo()?.get(mPlayingPosition)?.maxDuration = mediaPlayer?.duration
                        notifyAdapter()
                        handler = Handler(Looper.getMainLooper())
                        handler?.postDelayed(runnable, 1000)
                    }
                }
            } catch (e: Exception) {
            }
    }


    /**
     * Offline only shows the network sheet. If the file is missing, it is downloaded with type
     * CONTACT_TYPE, and DownloadReceiver calls back here once the file exists. The tweedle fragment's
     * lists are always used, whatever fromCategoryfragment says.
     */
    override fun onContactClicked(position: Int, holder: AdapterForRingtoneItems.ViewHolder?, item: RingtoneApiDataClass?, mainCategoryList: RingtoneItemStatusInfo?, positionTo: Int) {
        // fromContact is set on every call. Offline, only the connection sheet appears.
        fromContact = true
        if (NetworkUtils.isDeviceOnline(this)) {
            // The row is locked when it is premium "Y", the user is not premium, the row is not
            // bought, and the category is not bought. A locked row with its file present gets the
            // reward layer, and a locked row without its file is downloaded first.
            if ((item?.premium == "Y") && !Utils.isPremiumUser(this) && (mainCategoryList == null || mainCategoryList.isBought != true) && isCategoryBought != true) {
                val getfilepath = getTweedleRingtoneFrag()?.listOfRingtoneInfo?.get(position)?.filePath
                if (!TextUtils.isEmpty(getfilepath)) {
                    if (File(getfilepath!!).exists()) {
                        ringUri = Utils.getAudioContentUri(this, File(getfilepath))
                        showLayerIfNeeded(item!!, mainCategoryList, position, holder, positionTo = null, buttonClicked = false, positionsTo = positionTo)
                        return
                    }
                }
                this.downloadpositionToNotify = positionTo
                onDownloadClicked(getTweedleRingtoneFrag()?.listOfRingtones?.get(position), position, holder, getTweedleRingtoneFrag()?.listOfRingtoneInfo?.get(position), RingtoneDownloaderScreenKt.CONTACT_TYPE, downloadpositionToNotify)
            } else {
                val getfilepath = getTweedleRingtoneFrag()?.listOfRingtoneInfo?.get(position)?.filePath
                if (!TextUtils.isEmpty(getfilepath)) {
                    if (File(getfilepath!!).exists()) {
                        ringUri = Utils.getAudioContentUri(this, File(getfilepath))
                        // An unlocked row with its file present opens the contact picker, or asks
                        // for contacts permission first. contactPermissionResult then opens the
                        // picker.
                        if (Utils.hasContactsPermission(this)) {
                            startContactPicker()
                        } else Utils.requestContactPermission(this, contactPermissionLauncher)
                        return
                    }
                }
                this.downloadpositionToNotify = positionTo
                onDownloadClicked(getTweedleRingtoneFrag()?.listOfRingtones?.get(position), position, holder, getTweedleRingtoneFrag()?.listOfRingtoneInfo?.get(position), RingtoneDownloaderScreenKt.CONTACT_TYPE, downloadpositionToNotify)
            }

        } else {
            showNetworkDialog()
        }
    }




    /**
     * Tapping the icon downloads with type CONTACT_TYPE and reuses the stored downloadpositionToNotify for
     * the row refresh.
     */
    private fun showDownloadFirstDialog(position: Int, holder: AdapterForRingtoneItems.ViewHolder?) {
        // The Ref holder lets the icon and cancel listeners dismiss the dialog that show() returns
        // afterwards.
        val mDialog = Ref.ObjectRef<Dialog>()
        val toneView: View = layoutInflater.inflate(R.layout.layout_download_first, null)
        val dialogButton = toneView.findViewById<TextView>(R.id.dialog_button)
        val toneIcon = toneView.findViewById<ImageView>(R.id.dialog_image)
        val cancelButton = toneView.findViewById<ImageView>(R.id.dialog_cancelbutton_android_app_containerizer_cancelbutton_android_60000263_app)
        val mBuilder: AlertDialog.Builder = AlertDialog.Builder(this)
        mBuilder.setView(toneView)
        Utils.leftRightSpinAnimation(toneIcon, applicationContext)
        dialogButton?.text = "Download"

        toneIcon?.setOnClickListener { view ->
            val item = getTweedleRingtoneFrag()?.listOfRingtones?.get(position)
            onDownloadClicked(item, position, holder, getTweedleRingtoneFrag()?.listOfRingtoneInfo?.get(position), RingtoneDownloaderScreenKt.CONTACT_TYPE, downloadpositionToNotify)
            mDialog.element?.dismiss()
        }
        cancelButton?.setOnClickListener{view->
            mDialog.element?.dismiss()
        }
        mDialog.element = mBuilder.show()
    }



    /**
     * Unregistering here means download broadcasts sent while paused are not received here, so
     * those rows are not marked downloaded. Active playback is then paused through
     * onPlayPauseClicked's same-row branch, and any exception, for example a missing tweedle list,
     * is recorded in Crashlytics.
     */
    override fun onPause() {
        super.onPause()
        if (mReceiver != null) {
            val manager = LocalBroadcastManager.getInstance(this)
            manager.unregisterReceiver(mReceiver!!)
        }

        try {
            if (mediaPlayer!=null) {
                val pos = mPlayingPosition
                val positionTo = positionToNotify
                if (mediaPlayer!!.isPlaying == true)
                    onPlayPauseClicked(pos, positionTo, ringtone, getTweedleRingtoneFrag()?.listOfRingtoneInfo!!,false)
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }


    }

    /**
     * The receiver is created once and registered again on each resume for
     * DOWNLOAD_SERVICE_MESSAGE, which pairs with the unregister in onPause.
     */
    override fun onResume() {
        super.onResume()
        val downloadMessageFilter = IntentFilter("DOWNLOAD_SERVICE_MESSAGE")
        if (mReceiver == null)
            mReceiver = DownloadReceiver()
        val manager = LocalBroadcastManager.getInstance(this)
        manager.registerReceiver(mReceiver!!, downloadMessageFilter)

    }

    /**
     * Broadcast after download for ringtones for fetching download status info
     */
    inner class DownloadReceiver : BroadcastReceiver() {
        /**
         * A missing POSITION_EXTRA defaults to 0 and updates row 0. A null intent gives a null
         * position and nothing happens. runCatching drops any exception, such as an index outside
         * the list.
         */
        override fun onReceive(context: Context?, intent: Intent?) {

            runCatching {
                val position = intent?.getIntExtra("POSITION_EXTRA", 0)
                val path = intent?.getStringExtra("PATH_EXTRA")



                position?.let {
                    val adapter = getTweedleFragmentAdapter(fromCategoryfragment)
                    adapter?.getListOfRingtoneInfo()?.get(it)?.isDownloaded = true
                    adapter?.getListOfRingtoneInfo()?.get(it)?.isDownloading = false
                    adapter?.getListOfRingtoneInfo()?.get(it)?.filePath = path
                    adapter?.notifyItemChanged(it)

                    // Row `it` is refreshed on the adapter chosen by fromCategoryfragment. Then
                    // the stored downloadpositionToNotify row is refreshed on the category adapter
                    // when that fragment is on top, or through notifyAdapterDownload otherwise.
                    val fragment = supportFragmentManager.findFragmentById(R.id.flContainer_tweed)
                    if (fragment != null && fragment is CategoriesItemsFragment) {
                        categoriesItemsFragment?.adapter?.notifyItemChanged(downloadpositionToNotify)
                    } else
                        notifyAdapterDownload()

                    // Resumes the action that started the download: types 1, 4 and 2 reopen the
                    // feature flow. Type CONTACT_TYPE goes to onSetClicked when launched as a setter,
                    // otherwise to onContactClicked.
                    if (currentType != null) {
                        // The finished row's item and status come from the same fragment the
                        // download started from. They are passed back with positionTo 0 and
                        // setContactAndDefaults true.
                        val item = if (fromCategoryfragment) {
                            getCategoryFragment()?.listOfRingtones?.get(it)
                        } else {
                            getTweedleRingtoneFrag()?.listOfRingtones?.get(it)
                        }
                        val mainCategoryList = if (fromCategoryfragment) {
                            getCategoryFragment()?.listOfRingtoneInfo?.get(it)
                        } else {
                            getTweedleRingtoneFrag()?.listOfRingtoneInfo?.get(it)
                        }
                        if (currentType == 1 || currentType == 4 || currentType == 2) {
                            onFeatureItemClicked(it, currentType!!, null, item, mainCategoryList, 0, true, false)
                        } else if (currentType == RingtoneDownloaderScreenKt.CONTACT_TYPE) {
                            if (fromRingtoneSetter)
                                onSetClicked(it, null, downloadpositionToNotify)
                            else
                                onContactClicked(it, null, item, mainCategoryList, downloadpositionToNotify)
                        }
                    }
                }
            }
        }
    }

    /**
     * Refreshes only the row recorded when the download started, on the adapter chosen by
     * fromCategoryfragment.
     */
    fun notifyAdapterDownload() {
        getTweedleFragmentAdapter(fromCategoryfragment)?.notifyItemChanged(downloadpositionToNotify)
    }

    /**
     * Runs the set flow for one row. It checks access, makes sure the file exists, then either
     * applies the tone to contacts or defaults, or opens the confirm dialog. Locked rows go to the
     * reward layer when their file exists, and are downloaded first otherwise.
     */
    override fun onFeatureItemClicked(position: Int, type: Int, holder: AdapterForRingtoneItems.ViewHolder?, item: RingtoneApiDataClass?, mainCategoryList: RingtoneItemStatusInfo?, positionTo: Int, setContactAndDefaults: Boolean, categoryfragment: Boolean) {
        Log.v("NAME321", "565:" + item?.items)
        this.fromCategoryfragment = categoryfragment

        // Flags the tweedle fragment whatever fromCategoryfragment is.
        getTweedleRingtoneFrag()?.setRingtoneAndNotification = true

        // Access is granted when the row is not premium "Y", the user is premium, the row is
        // bought, or the category is bought.
        if (item?.premium != "Y" || Utils.isPremiumUser(this) || (mainCategoryList != null && mainCategoryList.isBought == true) || isCategoryBought == true) {
            var setContactAndDefaults = setContactAndDefaults
            // The stored type overrides the passed flag: 2 or 4 forces the confirm dialog and 1
            // forces the contact or default set. For example, currentType 2 with true passed still
            // opens the confirm dialog.
            if (currentType == 2 || currentType == 4) {
                setContactAndDefaults = false
            } else if (currentType == 1) {
                setContactAndDefaults = true
            }
            val m = mainCategoryList?.filePath
            if (TextUtils.isEmpty(m) || !File(m!!).exists()) {
                // An empty path or a missing file starts a download and exits. The receiver
                // re-enters this method when the file arrives.
                if (TextUtils.isEmpty(m) || !File(m!!).exists()) {
                    this.downloadpositionToNotify = positionTo
                    onDownloadClicked(item, position, holder, mainCategoryList, type, downloadpositionToNotify)
                    return
                }
            }
            if (setContactAndDefaults) {
                Log.v("NAME321","584: "+item?.items)
                Log.v("NAME321","585: "+fromAllContactSet)

                if (fromAllContactSet) {
                    if (Utils.checkSystemWritePermission(this)) {
                        Log.v("NAME321","586: "+fromAllContactSet)

                        // All-contacts mode passes item.url as the song Uri together with the
                        // local path m to Utils.showSetRingtoneDialog as type 1.
                        Utils.showSetRingtoneDialog(1, item?.items, m, this, null, false, item?.url?.toUri())
                    } else Utils.showWriteSettingDialog(this, writeSettingLauncher)
                } else {
                    // Otherwise the tone is applied to the contacts held in
                    // SelectedContactListDataHolder through tweedleMusicSet.
                    tweedleMusicSet(positionTo, item)
                }
            } else {
                // filePath and currentType are stored before the permission check, so
                // writeSettingResult can reopen this dialog after the settings screen. A null item
                // name shows the text "null".
                this.filePath = m
                this.currentType = type
                if (Utils.checkSystemWritePermission(this)) {
                    showFeatureConfirmDialog(item?.items ?: "null")
                } else Utils.showWriteSettingDialog(this, writeSettingLauncher)
            }
        } else {
            // A locked row with its file already present goes straight to the reward layer.
            // Without the file it is downloaded first, and the receiver brings it back here.
            val filePath = mainCategoryList?.filePath
            if (!TextUtils.isEmpty(filePath)) {
                if (File(filePath!!).exists()) {
                    showLayerIfNeeded(item!!, mainCategoryList, position, holder, type, setContactAndDefaults, positionTo)
                    return
                }
            }
            this.downloadpositionToNotify = positionTo
            onDownloadClicked(item, position, holder, mainCategoryList, type, downloadpositionToNotify)
        }
    }



    //download and progress bar show code
    override fun onDownloadClicked(item: RingtoneApiDataClass?, position: Int, holder: AdapterForRingtoneItems.ViewHolder?, iteminfo: RingtoneItemStatusInfo?, type: Int?, positionTo: Int) {
        // The notify row is stored before any check. Remote categories (currentId above 0) need a
        // network and show the connection sheet when offline, and null or zero currentId starts
        // the download directly.
        this.downloadpositionToNotify = positionTo
        if (currentId != null && currentId!! > 0) {
            if (NetworkUtils.isDeviceOnline(this)) {
                startDownloading(item, position, holder, type)
            } else {
                showNetworkDialog()
            }
        } else
            startDownloading(item, position, holder, type)
    }

    private fun showNetworkDialog() {
        Utils.showConnectionBottomSheet(this@RingtonesetActivity)
    }

    /**
     * One AppProgressDialog is created lazily and reused for later shows.
     */
    private fun showProgressDialog() {
        if (progressDialog == null)
            progressDialog = AppProgressDialog(this)
        progressDialog?.show()
    }

    /**
     * Dismisses only when it exists and is showing, so extra calls are harmless.
     */
    private fun dismissDialog() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog?.dismiss()
        }
    }

    /**
     * Premium layer code and ads code below
     */

    private fun unlockPremium(
        cdc: CategoryDataClass?,
        int: CategorytemStatusInfo?,
        position: Int,
        positionTo: Int?,
        notificationItem: CategoryDataClass?
    ) {
        // A locked category (user not premium, flag not "N", not bought) shows the reward layer
        // when online and the connection sheet when offline. Otherwise it is marked bought, and
        // the passed category's flag is set to "N" in place.
        if (!Utils.isPremiumUser(this) && (cdc?.premium != "N") && isCategoryBought != true) {
            if (NetworkUtils.isDeviceOnline(this)) {
                showCategoryPremiumlayer(cdc, int, position, null, positionTo, notificationItem)
            } else {
                showNetworkDialog()
            }
        } else {
            isCategoryBought = true
            cdc?.premium = "N"
        }
    }


    /**
     * Remote config decides between the rewarded-ad layer and the premium screen. positionTo
     * selects where the flow resumes after the ad closes, and positionsTo is the row stored for
     * refresh.
     */
    private fun showLayerIfNeeded(item: RingtoneApiDataClass, mainCategoryList: RingtoneItemStatusInfo?, position: Int, holder: AdapterForRingtoneItems.ViewHolder?, positionTo: Int?, buttonClicked: Boolean, positionsTo: Int) {
        if (RemotConfigUtils.shouldShowRewardedLayer(this)) {
            Utils.showRewardedAdLayer(this, object : RewardedAdStatusCallack {
                // A reward marks the status entry bought and clears its playback state, so the
                // next set or contact call passes the access check.
                override fun onRewardearned() {

                    if (mainCategoryList != null) {
                        mainCategoryList.isBought = true
                        mainCategoryList.isPlaying = false
                        mainCategoryList.playingProgress = 0
                        mainCategoryList.maxDuration = 1
                        mainCategoryList.playingProgress = 0
                    }
                }

                // With null positionTo, the flow resumes only when setRingtoneAndNotification is
                // true. Setter launches go to onSetClicked and others to onContactClicked. With
                // non-null positionTo, buttonClicked true always goes to onSetClicked.
                override fun onRewardClosed() {
                    if (positionTo == null) {
                        if (setRingtoneAndNotification) {
                            this@RingtonesetActivity.downloadpositionToNotify = positionsTo
                            if (fromRingtoneSetter)
                                onSetClicked(position, holder, this@RingtonesetActivity.downloadpositionToNotify)
                            else
                                onContactClicked(position, holder, item, mainCategoryList, this@RingtonesetActivity.downloadpositionToNotify)
                            notifyAdapter()
                        }
                    } else {
                        if (buttonClicked) {
                            this@RingtonesetActivity.downloadpositionToNotify = positionsTo
                            onSetClicked(position, holder, this@RingtonesetActivity.downloadpositionToNotify)
                            notifyAdapter()

                        } else {
                            this@RingtonesetActivity.downloadpositionToNotify = positionsTo
                            if (fromRingtoneSetter)
                                onSetClicked(position, holder, this@RingtonesetActivity.downloadpositionToNotify)
                            else
                                onContactClicked(position, holder, item, mainCategoryList, this@RingtonesetActivity.downloadpositionToNotify)
                            notifyAdapter()
                        }
                    }


                }

                // A failed ad load closes the progress dialog and offers a retry dialog that
                // reopens this layer with the same arguments.
                override fun onRewardFailedToLoad(adError: j3.a_2) {
                    dismissDialog()
                    val strAlertMsg = getString(R.string.please_check_your_internet_connection)

                    showFailureAndRetryDialog(item, mainCategoryList, position, holder, R.drawable.no_internet_retry, strAlertMsg, positionTo, positionsTo)
                }

                override fun onRewardedAdFailedToShow(adError: j3.a_2) {
                    dismissDialog()
                }

                override fun onRewardedInterstititalFailedToLoad(l1: j3.l_2) {
                    dismissDialog()
                    val strAlertMsg = getString(R.string.please_check_your_internet_connection)

                    showFailureAndRetryDialog(item, mainCategoryList, position, holder, R.drawable.no_internet_retry, strAlertMsg, positionTo, positionsTo)
                }


            }, "PRIME RINGTONES\nTo unlock this feature, watch this video", " after above action", "Enjoy your ringtone", R.color.intro_purple_color, false)
        } else {
            PremiumPackScreenNot.openPremiumScreen(this, false)
        }
    }
    /**
     * The fragment on top is captured when the layer opens, and the reward callback uses it to
     * choose which adapter to unlock. isCategoryBought is cleared until a reward arrives.
     */
    private fun showCategoryPremiumlayer(item: CategoryDataClass?, int: CategorytemStatusInfo?, position: Int, holder: GridCategoryAdapter.ViewHolder?, positionTo: Int?, notificationItem: CategoryDataClass?) {

        val fragment =
            supportFragmentManager.findFragmentById(R.id.flContainer_tweed)
        if (RemotConfigUtils.shouldShowRewardedLayer(this)) {
            var rewardEarned = false
            isCategoryBought = false

            Utils.showRewardedAdLayer(this, object : RewardedAdStatusCallack {
                // On reward, the category is marked bought and set to "N", and the visible adapter
                // unlocks all rows. The category is saved to CategoryBoughtRingtones; item, its id
                // and its thumbnailImg must be non-null here, or the !! throws inside the
                // callback.
                override fun onRewardearned() {

                    categoriesItemsFragment?.adDone()
                    rewardEarned = true
                    isCategoryBought = true


                    categoriesItemsFragment?.dismissDialog()
                    item?.premium = "N"
                    dismissDialog()
                    val adapter = getTweedleFragmentAdapter(fromCategoryfragment)
                    if (fragment != null && fragment is CategoriesItemsFragment) {
                        categoriesItemsFragment?.adapter?.unlockAll()
                        findViewById<RelativeLayout>(R.id.tweedle_add)?.doVisible()
                    } else {
                        adapter?.unlockAll()
                        findViewById<RelativeLayout>(R.id.ad_tweedle)?.doVisible()
                    }

                    if (fragment != null && fragment is AllCategoriesFragment) {
                        findViewById<TextView>(R.id.img_paid)?.doGone()
                        notifyAdapter()
                        allCategoriesFragment?.adapterCategories?.notifyItemChanged(position)
                    }


                    CategoryBoughtRingtones.load(this@RingtonesetActivity).addRingtone(
                        this@RingtonesetActivity,
                        CategoryBoughtRingtoneDataClass(
                            item?.id!!,
                            item.name,
                            item.thumbnailImg!!,
                            item.premium,
                            item.ringtoneCount,
                            item.updated,
                            item.likes,
                            item.bannerImg,
                            true
                        )
                    )
                    item.premium = "N"
                    if (rewardEarned) {
                        if (fragment != null && fragment is CategoriesItemsFragment) {
                            categoriesItemsFragment?.adapterCategories?.notifyDataSetChanged()
                            item.premium = "N"
                            categoriesItemsFragment?.adapterCategories?.notifyItemChanged(position)


                        } else {
                            adapter?.getAdapter()?.notifyDataSetChanged()
                            item.premium = "N"
                            adapter?.getAdapter()?.notifyItemChanged(position)

                        }
                    }
                }

                override
                fun onRewardClosed() {
                    dismissDialog()
                }

                // Both load failures close the dialogs and open showfal, whose retry calls this
                // method again with the same arguments.
                override fun onRewardFailedToLoad(adError: j3.a_2) {
                    dismissDialog()
                    val strAlertMsg = getString(R.string.please_check_your_internet_connection)

                    showfal(item, int, position, holder, R.drawable.no_internet_retry, strAlertMsg, positionTo, notificationItem)
                    categoriesItemsFragment?.dismissDialog()
                }

                override fun onRewardedAdFailedToShow(adError: j3.a_2) {
                    dismissDialog()
                }

                override fun onRewardedInterstititalFailedToLoad(l1: j3.l_2) {
                    dismissDialog()
                    val strAlertMsg = getString(R.string.please_check_your_internet_connection)

                    showfal(item, int, position, holder, R.drawable.no_internet_retry, strAlertMsg, positionTo, notificationItem)
                }


            }, "PRIME RINGTONES\nTo unlock this feature, watch this video", " after above action", "Enjoy your ringtone", R.color.intro_purple_color, true)
        } else {
            dismissDialog()
            PremiumPackScreenNot.openPremiumScreen(this, false)
        }


    }
    /**
     * A non-cancelable retry dialog for category unlocks. icId above 0 replaces the image. Retry
     * reopens the category reward layer, and the premium button opens the premium screen.
     */
    private fun showfal(cdc: CategoryDataClass?, int: CategorytemStatusInfo?, position: Int, holder: GridCategoryAdapter.ViewHolder?, icId: Int, msg: String?, positionTo: Int?, notificationItem: CategoryDataClass?) {
        val mBuilder = AlertDialog.Builder(this)
        val retryViewBox = layoutInflater.inflate(R.layout.no_interner_retry_reward, null)
        mBuilder.setView(retryViewBox)
        mBuilder.setCancelable(false)
        val alert = mBuilder.create()
        alert.window?.setBackgroundDrawable(ResourcesCompat.getDrawable(resources, R.drawable.round_corner_image, null))
        val retryDialogClick = retryViewBox.findViewById<ImageView>(R.id.retry_clear_dialog)
        retryDialogClick?.setOnClickListener {view ->
            dismissAlertFal(alert, view)
        }
        if (icId > 0) {
            val imgNoInternet = retryViewBox.findViewById<ImageView>(R.id.img_no_internet)
            imgNoInternet?.setImageResource(icId)
        }
        val premiumDialogClick = retryViewBox.findViewById<RelativeLayout>(R.id.rl_go_premium)
        premiumDialogClick?.setOnClickListener {view ->
            onShowfalPremiumClick(alert, view)
        }
        retryViewBox.findViewById<TextView>(R.id.tv_description)?.text = msg
        retryViewBox.findViewById<TextView>(R.id.btn_retry)?.setOnClickListener{view->
            onShowfalRetryClick(alert, cdc, int, position, holder, positionTo, notificationItem, view)
        }
        alert.show()
    }

    private fun dismissAlertFal(alert: AlertDialog, view: View) {
        alert.dismiss()
    }

    private fun onShowfalPremiumClick(alert: AlertDialog, v: View) {
        alert.dismiss()
        PremiumPackScreenNot.openPremiumScreen(this@RingtonesetActivity, false)
    }

    private fun onShowfalRetryClick(alert: AlertDialog, cdc: CategoryDataClass?, int: CategorytemStatusInfo?, position: Int, holder: GridCategoryAdapter.ViewHolder?, positionTo: Int?, notificationItem: CategoryDataClass?, v: View) {
        alert.dismiss()
        this@RingtonesetActivity.showCategoryPremiumlayer(cdc, int, position, holder, positionTo, notificationItem)
    }
    /**
     * Counterpart of showfal for single ringtones. Retry reopens showLayerIfNeeded with
     * buttonClicked false and the same positionTo and positionsTo.
     */
    fun showFailureAndRetryDialog(item: RingtoneApiDataClass, mainCategoryList: RingtoneItemStatusInfo?, position: Int, holder: AdapterForRingtoneItems.ViewHolder?, icId: Int, msg: String?, positionTo: Int?, positionsTo: Int) {
        val mBuilder = AlertDialog.Builder(this)
        val retryViewBox = layoutInflater.inflate(R.layout.no_interner_retry_reward, null)
        mBuilder.setView(retryViewBox)
        mBuilder.setCancelable(false)
        val alert = mBuilder.create()
        alert.window?.setBackgroundDrawable(ResourcesCompat.getDrawable(resources, R.drawable.round_corner_image, null))
        val retryDialogClick = retryViewBox.findViewById<ImageView>(R.id.retry_clear_dialog)
        retryDialogClick?.setOnClickListener {view ->
            retryDialogDismiss(alert, view)
        }
        if (icId > 0) {
            val imgNoInternet = retryViewBox.findViewById<ImageView>(R.id.img_no_internet)
            imgNoInternet?.setImageResource(icId)
        }
        val premiumDialogClick = retryViewBox.findViewById<RelativeLayout>(R.id.rl_go_premium)

        premiumDialogClick?.setOnClickListener { view ->
            premiumRetryClick(alert, view)
        }
        retryViewBox.findViewById<TextView>(R.id.tv_description)?.text = msg
        retryViewBox.findViewById<TextView>(R.id.btn_retry)?.setOnClickListener { view ->
            onRetryClick(alert, item, mainCategoryList, position, holder, positionTo, positionsTo, view)
        }
        alert.show()
    }

    private fun onRetryClick(alert: AlertDialog, item: RingtoneApiDataClass, mainCategoryList: RingtoneItemStatusInfo?, position: Int, holder: AdapterForRingtoneItems.ViewHolder?, positionTo: Int?, positionsTo: Int, view: View) {
        alert.dismiss()
        this@RingtonesetActivity.showLayerIfNeeded(item, mainCategoryList, position, holder, positionTo,false, positionsTo)
    }

    private fun retryDialogDismiss(alert: AlertDialog, view: View) {
        alert.dismiss()
    }

    private fun premiumRetryClick(alert: AlertDialog, view: View) {
        alert.dismiss()
        PremiumPackScreenNot.openPremiumScreen(this@RingtonesetActivity, false)
    }


    //Label the currently set ringtone on the adpter and the callback after settting particular ringtone or Notification.
    override fun onSetClicked(position: Int, holder: AdapterForRingtoneItems.ViewHolder?, positionTo: Int) {
        // For CONTACT_TYPE the tone is applied to contactUri from the launching intent, and a missing file
        // asks to download first. Types 1, 4 and 2 go through onFeatureItemClicked with positionTo
        // 0.
        if (currentType != null) {
            // The contact path always reads the tweedle fragment's lists. ringUri is refreshed
            // from the existing file before the write.
            if (currentType == RingtoneDownloaderScreenKt.CONTACT_TYPE) {
                val info = getTweedleRingtoneFrag()?.listOfRingtoneInfo?.get(position)
                val filePath = info?.filePath

                if (!TextUtils.isEmpty(filePath) && File(filePath!!).exists()) {
                    ringUri = Utils.getAudioContentUri(this, File(filePath))
                    contactUri?.let { setContactRingtone(it, contactName, ringUri, getTweedleRingtoneFrag()?.listOfRingtones?.get(position)?.name) }
                } else {
                    showDownloadFirstDialog(position, holder)

                }
            } else if (currentType == 1 || currentType == 4 || currentType == 2) {
                onFeatureItemClicked(position, currentType!!, holder, getTweedleRingtoneFrag()?.listOfRingtones?.get(position), getTweedleRingtoneFrag()?.listOfRingtoneInfo?.get(position), 0, true, false)
            }
        }
    }

    /**
     * Does nothing when no contacts are selected. Otherwise tweedleMusicCoroutine runs on the
     * activity's main scope and is cancelled if the activity is destroyed.
     */
    override fun tweedleMusic(positionTo: Int, intemInfo: RingtoneApiDataClass?) {
        val songDataHolder = SelectedContactListDataHolder.getNewValues()

        if (songDataHolder != null) {
            launch {
                tweedleMusicCoroutine(songDataHolder, intemInfo,this@RingtonesetActivity)
            }
        }
    }
    /**
     * The non-cancelable progress dialog appears only when contacts are selected. It is passed to
     * the three-argument tweedleMusicSet that the coroutine calls, and return@launch guards
     * against the holder being null by the time the coroutine runs.
     */
    fun tweedleMusicSet(positionTo: Int, intemInfo: RingtoneApiDataClass?) {
        val songDataHolder = Ref.ObjectRef<ArrayList<ContactRingtoneDataClass>?>()
        songDataHolder.element= SelectedContactListDataHolder.getNewValues()


        val dialog = AppProgressDialog(this)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        if (songDataHolder.element != null) dialog.show()

            if (songDataHolder.element!=null) {
                launch {
                    tweedleMusicSet(songDataHolder.element ?: return@launch, intemInfo, dialog)
                }
            }
    }


}
