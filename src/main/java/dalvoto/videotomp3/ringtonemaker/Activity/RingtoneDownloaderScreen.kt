/*
 * Lists ringtones, plays previews, downloads tones through DownloadService and applies a tone as
 * the ringtone, notification sound, alarm or a contact's tone. onCreate reads the launch extras
 * and asks RingtoneViewModel for ringtones and categories, and LiveData observers build or refresh
 * AdapterForRingtoneItems. The adapter and the category fragments call back into the set, feature,
 * contact, download and play handlers, which check premium state and whether the file is on disk.
 * When the file is missing, startDownloading starts the service, and DownloadReceiver repeats the
 * action once the completion broadcast arrives. The handlers share mutable state (currentType,
 * filePath, ringUri, currentId, mPlayingPosition and the two notify positions), so they depend on
 * the order in which these fields are set.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.BaseColumns
import android.provider.ContactsContract
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import appdata.AppDataCache
import appinstall.AppInstallHelper
import listener.OnPurchasedNotifyListener as RingtoneListCallbacks
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tormedor.recording.DataClass.AudioDataClass
import com.tormedor.recording.InterstitialAdSingeleton
import com.tormedor.recording.PlayerRemoteConfuig
import com.tormedor.recording.doGone
import com.tormedor.recording.doVisible
import com.ixrovel.addownplayer.RoundCornerImageview_adOnplayer
import com.ixrovel.crosspromotion.retrofit.AppDataResponse
import com.tormedor.recording.RoundRectCornerImageView
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import dalvoto.videotomp3.ringtonemaker.AppProgressDialog
import dalvoto.videotomp3.ringtonemaker.CategoryDataClass
import dalvoto.videotomp3.ringtonemaker.CategorytemStatusInfo
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneItemStatusInfo
import dalvoto.videotomp3.ringtonemaker.DownloadItemListener
import dalvoto.videotomp3.ringtonemaker.DownloadService
import dalvoto.videotomp3.ringtonemaker.FailureListener
import dalvoto.videotomp3.ringtonemaker.FirebaseAnalyticsUtils
import dalvoto.videotomp3.ringtonemaker.GridCategoryAdapter
import dalvoto.videotomp3.ringtonemaker.MyLogs
import dalvoto.videotomp3.ringtonemaker.NetworkUtils
import dalvoto.videotomp3.ringtonemaker.OnCategoryItemClickListener
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RemotConfigUtils
import dalvoto.videotomp3.ringtonemaker.RingtoneViewModel
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.adapter.AdapterForRingtoneItems
import dalvoto.videotomp3.ringtonemaker.adapter.AllCategoriesAdapter
import dalvoto.videotomp3.ringtonemaker.notification.GenericNotificationManager
import dalvoto.videotomp3.ringtonemaker.notification.NotificationModel
import dalvoto.videotomp3.ringtonemaker.notification.listeners.PremiumCategoryListener
import dalvoto.videotomp3.ringtonemaker.paid.PremiumPackScreenNot
import dalvoto.videotomp3.ringtonemaker.paid.QueryPurchaseAsyTask
import dalvoto.videotomp3.ringtonemaker.ui.main.AllCategoriesFragment
import dalvoto.videotomp3.ringtonemaker.ui.main.CategoriesItemsFragment
import dalvoto.videotomp3.ringtonemaker.ui.main.UnlockAll
import java.io.File

/**
 * Implements the download, category, premium, unlock and failure listener interfaces so that its
 * own adapter, the category fragments and the view model report back to this one activity;
 * coroutine scope comes from MainScope delegation.
 */
class RingtoneDownloaderScreen : AppCompatActivity(), DownloadItemListener, RingtoneListCallbacks,
OnCategoryItemClickListener, CoroutineScope by MainScope(),
    FailureListener, PremiumCategoryListener, UnlockAll {

    /**
     * Banner view created anew on each loadBannerAd call and put into banner_ad_holderRingtone.
     */
    private var mAdView: AdView? = null
    /**
     * Filled from remote config only while it is empty, so later loads reuse the first unit id.
     */
    private var adUnitId: String? = null
    /**
     * Replaced only when the category observer delivers a non-empty list; handed to every adapter
     * built here and restored to the view model when leaving a category on back.
     */
    var categoryList: List<CategoryDataClass>? = null
    /**
     * Main-looper handler that drives the progress runnable; set to null whenever playback pauses
     * or stops, which also ends the runnable's self-rescheduling because postHandler uses a safe
     * call.
     */
    private var handler: Handler? = null
    /**
     * One player shared by every row: reset and reused for downloaded files, released and
     * recreated for streamed and asset sources.
     */
    var mediaPlayer: MediaPlayer? = null
    /**
     * Assigned in the init block because the lambda reads other fields of this instance.
     */
    private var runnable: Runnable
    /**
     * Category id saved by premiumCategoryclicked and passed into the adapter constructors.
     */
    var categoryId:Int? = null
    /**
     * Three states: null before any premium category is opened, then true or false. Every check
     * uses != true, so null counts as not bought.
     */
    var isCategoryBought:Boolean ?= null
    var appInfoData: AppDataResponse.AppInfoData? = null
    /**
     * Set only when launched from a notification; with it present onCreate opens that category
     * instead of the home list.
     */
    private var notificationModel: NotificationModel? = null
    private var notificationCategory: CategoryDataClass? = null

    /**
     * The callback ignores the result code and re-checks the write-settings permission, so a grant
     * made on the system settings page is honoured whatever result comes back; on grant it reopens
     * the confirm dialog for the filePath and currentType stored before leaving.
     */
    val writeSettingLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (Utils.checkSystemWritePermission(this)) {
                showFeatureConfirmDialog()
            } else {
                Toast.makeText(this, "Permission required", Toast.LENGTH_SHORT).show()
            }
        }

    /**
     * Same re-check pattern for contacts permission; on grant it goes straight to the contact
     * picker.
     */
    val contactPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (Utils.hasContactsPermission(this)) {
                startContactPicker()
            } else {
                Toast.makeText(this, "Permission required", Toast.LENGTH_SHORT).show()
            }
        }

    /**
     * Receives the contact picked in ContactToneActivity. The tone written is the ringUri field,
     * so the caller must set ringUri before launching the picker.
     */
    val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                // There are no request codes
                val data: Intent? = result.data
                // NAME_EXTRA and URI_EXTRA are read from the extras returned by the picker.
                val bundle = data?.extras
                val contactName = bundle?.getString("NAME_EXTRA")
                val uri = Uri.parse(bundle?.getString("URI_EXTRA"))
                setContactRingtone(uri, contactName)
            }
        }
    /**
     * Created in onCreate; every data load and the failure callbacks go through it.
     */
    private var mViewModel: RingtoneViewModel? = null
    /**
     * Status list indexed in parallel with listOfRingtones: index i in one list is the same tone
     * in the other. The adapter holds the same list, and rows are updated through
     * adapter?.listOfRingtoneInfo.
     */
    var listOfRingtoneInfo: ArrayList<RingtoneItemStatusInfo>? = null
    var fromContact = false
    /**
     * When true, back does not return to the caller but relaunches MainActivity as a new task.
     */
    private var fromNotification = false
    var setRingtoneAndNotification = false
    var categoriesItemsFragment: CategoriesItemsFragment? = null
    var allCategoriesFragment: AllCategoriesFragment? = null
    /**
     * Null or 0 means the home list, whose previews are read from bundled assets. A positive value
     * means a server category, where previews come from the downloaded file or a stream and some
     * actions need the network.
     */
    private var currentId: Int? = null
    var adapter: AdapterForRingtoneItems? = null
    var listOfRingtones: List<RingtoneApiDataClass>? = null
    /**
     * True when started by the tone setter flow. It keeps currentType fixed to the launch type
     * during downloads and makes back return RESULT_OK after a tone was applied.
     */
    private var fromRingtoneSetter = false
    /**
     * Label passed to the adapter: "Ringtone", "Notification", "Alarm" or the contact name.
     */
    private var purposeText: String? = ""
    private var contactName: String? = null
    private var contactUri: Uri? = null
    /**
     * 1 ringtone, 2 notification, 4 alarm, or CONTACT_TYPE. It picks the confirm dialog wording
     * and tells DownloadReceiver which action to repeat after a download.
     */
    internal var currentType: Int? = null
    /**
     * Path of the downloaded tone that showFeatureConfirmDialog applies; written by
     * onFeatureItemClicked just before the dialog or permission request.
     */
    internal var filePath: String? = null
    var ringtone: RingtoneApiDataClass? = null
    private var mReceiver:DownloadReceiver? = null
    /**
     * Content uri of the tone file stored as CUSTOM_RINGTONE for a contact; set by onSetClicked
     * and onContactClicked before the contact write happens.
     */
    internal var ringUri: Uri? = null
    /**
     * Becomes true after any successful tone write; in setter mode it turns the final back press
     * into RESULT_OK.
     */
    private var hasToneSet = false
    /**
     * Adapter row that notifyAdapter refreshes for play and pause state; -1 after playback is
     * reset.
     */
    var positionToNotify = -1
    /**
     * Adapter row of the last started download, saved by onDownloadClicked and refreshed when the
     * completion broadcast arrives.
     */
    var downloadpositionToNotify = -1
    /**
     * Index of the item loaded in mediaPlayer, -1 when none. It also bounds the progress runnable.
     */
    private var mPlayingPosition = -1

    var unlockall: Boolean? = false
    var categorydatabase: String? = null

    /**
     * Created on first use in showProgressDialog and reused afterwards.
     */
    private var progressDialog: AppProgressDialog? = null
    /**
     * Safe to call at any time: it does nothing when the dialog was never created or is already
     * hidden.
     */
    internal fun dismissDialog() {
        if (progressDialog != null && progressDialog!!.isShowing) progressDialog!!.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ringtone_downloader_screen)

        // Non-premium users see the promo card filled by loadCpdata; premium users get it hidden.
        if (!Utils.isPremiumUser(this)) {
            findViewById<RelativeLayout>(R.id.ad_tweedle).doVisible()
            loadCpdata()
            findViewById<TextView>(R.id.tvtexttweedle)?.text = "Tweedle"
        } else {
            findViewById<RelativeLayout>(R.id.ad_tweedle).doGone()
            findViewById<TextView>(R.id.tvtexttweedle)?.text = "Tweedle"
        }

        mViewModel = ViewModelProvider(this).get(RingtoneViewModel::class.java)
        // Registers this activity for onFailure, noInternetConnection and the category failure
        // callbacks.
        mViewModel?.setFailureListener(this)

        val imgPercentPLaceholder = (findViewById<ImageView>(R.id.img_percent_place_holder))
        imgPercentPLaceholder?.visibility = View.GONE
        val intent = intent

        // Notification launch: only the notified category is loaded, through onCategoryItemClicked
        // with a null catData, so its name and id come from notificationCategory. The home list
        // and category list are not requested on this path.
        if (intent.hasExtra(GenericNotificationManager.FROM_NOTIFICATION)) {
            var bundle = intent.extras
            fromNotification =
                bundle?.getBoolean(GenericNotificationManager.FROM_NOTIFICATION, false) ?: false
            notificationModel =
                bundle?.get(GenericNotificationManager.NOTIFICATION_DATA) as NotificationModel?
            notificationCategory = bundle?.get(GenericNotificationManager.NOTIFICATION_CATEGORY_DATA) as CategoryDataClass?

            if (fromNotification && notificationModel != null){
                onCategoryItemClicked(null, notificationCategory)
            }

            Utils.loadInterstitialAd(this, null, getString(R.string.notification_ad_id), false)
        } else {
            // Setter launch: TONE_TYPE_EXTRA fixes currentType for the whole session. For
            // CONTACT_TYPE the target contact is already chosen, so onSetClicked can write to
            // contactUri without opening the picker.
            if (intent.hasExtra("FROM_RINGTONE_SET")) {
                var bundle: Bundle? = intent.extras
                fromRingtoneSetter = bundle?.getBoolean("FROM_RINGTONE_SET", false) ?: false
                currentType = bundle?.getInt("TONE_TYPE_EXTRA")
                // Tone types: 1 ringtone, 2 notification, 4 alarm, CONTACT_TYPE contact
                when (currentType) {
                    1 -> {
                        purposeText = "Ringtone"
                    }
                    2 -> {
                        purposeText = "Notification"
                    }
                    4 -> {
                        purposeText = "Alarm"
                    }
                    RingtoneDownloaderScreenKt.CONTACT_TYPE -> {
                        contactName = bundle?.getString("NAME_EXTRA")
                        purposeText = contactName
                        contactUri = Uri.parse(bundle?.getString("URI_EXTRA"))
                    }
                }
            }
            // A null category id asks for the home list, which matches currentId staying null.
            mViewModel?.getRingtones(null, this)
            mViewModel?.getAllCategoryies(this)
        }

        // Whichever observer fires first creates the adapter; later deliveries only swap the lists
        // and redraw all rows. Hiding layout_retry and the loaders here ends the retry and loading
        // states shown by the failure callbacks.
        mViewModel?.ringtoneData?.observe(this) { data ->
            if (data != null) listOfRingtones = data.ringtonesList
            listOfRingtoneInfo = data.ringtoneDownloadStatusList
            dismissDialog()
            findViewById<View>(R.id.layout_retry)?.doGone()
            findViewById<RecyclerView>(R.id.rv_ringtone_list)?.doVisible()
            Log.d("categoryid", "categoryid12345: $categoryId")
            if (adapter == null) {
                adapter = AdapterForRingtoneItems(listOfRingtones, listOfRingtoneInfo, this,
                    this, categoryList, this, false, RemotConfigUtils.getRingtoneApiBaseUrl(applicationContext),
                    fromRingtoneSetter, purposeText, currentType, false, null, categoryId, false, null, null, false)
                // With no item animator, the frequent notifyItemChanged calls from the progress
                // runnable redraw rows in place instead of running change animations.
                findViewById<RecyclerView>(R.id.rv_ringtone_list)?.itemAnimator = null
                findViewById<RecyclerView>(R.id.rv_ringtone_list)?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                findViewById<RecyclerView>(R.id.rv_ringtone_list)?.adapter = adapter
            } else {
                Log.d("language", "adapter not null${data.ringtonesList?.size} ${data.ringtoneDownloadStatusList?.size}")
                adapter?.listOfRingtoneInfo = listOfRingtoneInfo
                adapter?.listOfRingtones = listOfRingtones
                adapter?.notifyDataSetChanged()
            }
            findViewById<ProgressBar>(R.id.downloadloader).doGone()
        }

        // Builds the adapter when categories arrive before ringtones. It differs from the ringtone
        // observer in passing categoryId ?: 0 and in clearing the retry loader and retry card.
        mViewModel?.categoryData?.observe(this) { categoryList ->
            if (adapter == null) {
                if (!categoryList.isNullOrEmpty()) this.categoryList = categoryList
                adapter = AdapterForRingtoneItems(listOfRingtones, listOfRingtoneInfo, this,
                    this, categoryList, this, false, RemotConfigUtils.getRingtoneApiBaseUrl(applicationContext),
                    fromRingtoneSetter, purposeText, currentType, false, null, categoryId ?: 0, false, null, null, false)
                adapter?.setShowRetryLoader(false)
                findViewById<RecyclerView>(R.id.rv_ringtone_list)?.itemAnimator = null
                findViewById<RecyclerView>(R.id.rv_ringtone_list)?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                findViewById<RecyclerView>(R.id.rv_ringtone_list)?.adapter = adapter
            } else {
                if (!categoryList.isNullOrEmpty()) this.categoryList = categoryList
                adapter?.setShowRetryLoader(false)
                adapter?.categoryList = categoryList
                adapter?.setShowRetryCard(false)
                adapter?.notifyDataSetChanged()
            }
        }

        findViewById<ImageView>(R.id.img_back)?.setOnClickListener { onBackPressed() }
        // Retry reloads the list for currentId, so it reloads the open category, or the home list
        // when currentId is null.
        findViewById<TextView>(R.id.tv_retry)?.setOnClickListener {
            findViewById<View>(R.id.layout_retry)?.doGone()
            showProgressDialog()
            mViewModel?.getRingtones(currentId, this)
        }

        loadBannerAd()
    }

    /**
     * The download started from this dialog uses type CONTACT_TYPE, so the receiver resumes the contact
     * assignment after the file is saved.
     */
    private fun showDownloadFirstDialog(i: Int, holder: AdapterForRingtoneItems.ViewHolder?) {
        // Declared before the listeners and assigned by show() at the end; the click lambdas
        // capture the variable, so they see the dialog once it has been shown.
        var mDialog: Dialog? = null
        val inflater: LayoutInflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.layout_download_first, null)
        val dialogButton: TextView? = dialogView.findViewById(R.id.dialog_title_text)
        val imgPlayer: ImageView? = dialogView.findViewById(R.id.dialog_image)
        val imgClose: ImageView? = dialogView.findViewById(R.id.dialog_img_close)
        val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(this)
        dialogBuilder.setView(dialogView)
        Utils.leftRightSpinAnimation(imgPlayer, applicationContext)
        dialogButton?.text = "Download"
        imgPlayer?.setOnClickListener {
            // Starts the download with CONTACT_TYPE so that DownloadReceiver, in setter mode,
            // comes back to onSetClicked and writes the tone to the contact from the intent.
            onDownloadClicked(
                listOfRingtones?.get(i),
                i,
                holder,
                listOfRingtoneInfo?.get(i),
                RingtoneDownloaderScreenKt.CONTACT_TYPE,
                downloadpositionToNotify
            )
            mDialog?.dismiss()
        }
        imgClose?.setOnClickListener { mDialog?.dismiss() }
        mDialog = dialogBuilder.show()
    }

    /**
     * Used in the setter flow, where currentType came from the launching intent. Types 1, 2 and 4
     * go through the feature flow. CONTACT_TYPE applies the tone to the contact already passed in. Any
     * other value does nothing.
     */
    override fun onSetClicked(i: Int, holder: AdapterForRingtoneItems.ViewHolder?, positionToNotify: Int) {
        if (currentType == 1 || currentType == 4 || currentType == 2) {
            onFeatureItemClicked(i, currentType!!,
                holder, listOfRingtones?.get(i), listOfRingtoneInfo?.get(i),
                0, false, false
            )
        } else if (currentType == RingtoneDownloaderScreenKt.CONTACT_TYPE) {
            val listOfRingtoneInfo = listOfRingtoneInfo
            val filePath = listOfRingtoneInfo?.get(i)?.filePath
            if (!TextUtils.isEmpty(filePath)&& File(filePath).exists()) {
                // ringUri must be set here because setContactRingtone writes the field, not a
                // parameter.
                ringUri = Utils.getAudioContentUri(this@RingtoneDownloaderScreen, File(filePath!!))

                val contactUri = contactUri
                if (contactUri != null)
                setContactRingtone(contactUri, contactName)
            } else {
                showDownloadFirstDialog(i, holder)
            }
        }
    }

    /**
     * The online check covers only category lists (currentId above 0); on the home list the
     * download is started without it. The adapter row is saved first so the receiver can refresh
     * it later.
     */
    override fun onDownloadClicked(radc: RingtoneApiDataClass?, i: Int, holder: AdapterForRingtoneItems.ViewHolder?, info: RingtoneItemStatusInfo?, i1: Int?, positionToNotify: Int) {
        this.downloadpositionToNotify = positionToNotify
        if (currentId != null && currentId!! > 0) {
            if (!NetworkUtils.isDeviceOnline(this)) {
                showNetworkDialog()
                return
            }
        }
        startDownloading(radc, i, holder, i1)
    }

    /**
     * A premium item is locked only when it is marked "Y", the user is not premium, the item is
     * not bought and the open category is not bought. Example: a locked item at row 3, not
     * downloaded, tapped as type 2 is downloaded with type 2; the receiver calls back here with
     * row 3, the file now exists, and the rewarded layer or premium screen opens. An unlocked
     * downloaded item stores filePath and currentType, then opens the confirm dialog or asks for
     * write-settings access first.
     */
    override fun onFeatureItemClicked(i: Int, ringtonetype: Int, holder: AdapterForRingtoneItems.ViewHolder?, radc: RingtoneApiDataClass?, info: RingtoneItemStatusInfo?, positionToNotify: Int, fromMediaPlayer:Boolean, fromAll:Boolean) {
        setRingtoneAndNotification = true
        if (radc?.premium == "Y" && !Utils.isPremiumUser(this) && info?.isBought != true && isCategoryBought != true) {
            val listOfRingtoneInfo = listOfRingtoneInfo
            val filePath = listOfRingtoneInfo?.get(i)?.filePath
            if (!TextUtils.isEmpty(filePath) && File(filePath).exists()) {
                showLayerIfNeeded(radc, info, i, holder, ringtonetype)
            } else {
                this.downloadpositionToNotify = positionToNotify
                onDownloadClicked(listOfRingtones?.get(i), i, holder, listOfRingtoneInfo?.get(i), ringtonetype, this.downloadpositionToNotify)
            }
        } else {
            val listOfRingtoneInfo = listOfRingtoneInfo
            val filePath = listOfRingtoneInfo?.get(i)?.filePath
            if (!TextUtils.isEmpty(filePath) && File(filePath).exists()) {
                this.filePath = filePath
                currentType = ringtonetype
                if (Utils.checkSystemWritePermission(this)) {
                    showFeatureConfirmDialog()
                } else {
                    // writeSettingLauncher reopens the confirm dialog on return, using the
                    // filePath and currentType stored just above.
                    Utils.showWriteSettingDialog(this, writeSettingLauncher)
                }
            } else {
                this.downloadpositionToNotify = positionToNotify
                onDownloadClicked(listOfRingtones?.get(i), i, holder, listOfRingtoneInfo?.get(i), ringtonetype, this.downloadpositionToNotify)
            }
        }
    }

    /**
     * With the rewarded layer enabled in remote config, the unlock goes through
     * RingtoneRewardCallback; otherwise the premium purchase screen opens instead.
     */
    private fun showLayerIfNeeded(radc: RingtoneApiDataClass, info: RingtoneItemStatusInfo?, i: Int, holder: AdapterForRingtoneItems.ViewHolder?, i1: Int?) {
        if (RemotConfigUtils.shouldShowRewardedLayer(this)){
            Utils.showRewardedAdLayer(this,RingtoneRewardCallback(radc, this@RingtoneDownloaderScreen, i, info, i1, holder),"PRIME RINGTONES\nTo unlock this feature, watch this video"," after above action",
                "Enjoy your ringtone", R.color.intro_purple_color,false)
        }else{
            PremiumPackScreenNot.openPremiumScreen(this,false)
        }
    }

    /**
     * Stores ringUri as the CUSTOM_RINGTONE value of the row at uri. The success dialog appears
     * only when the resolver reports at least one updated row; with zero rows nothing is shown and
     * hasToneSet is unchanged.
     */
    private fun setContactRingtone(uri: Uri, contactName: String?) {
        val values = ContentValues()
        values.put(ContactsContract.CommonDataKinds.Phone.CUSTOM_RINGTONE, ringUri.toString())
        val rowsUpdated = contentResolver.update(uri, values, null, null)
        if (rowsUpdated > 0) {
            hasToneSet = true
            Utils.showToneStatusDialog(this, "Tone set to\n$contactName", "Done", R.drawable.img_tone_set_success)
        }
    }

    /**
     * Builds the confirm dialog for currentType 1, 4 or 2 with matching label and icon. Any other
     * value leaves the layout's default texts and an empty success message.
     */
    internal fun showFeatureConfirmDialog() {
        var mDialog: Dialog? = null
        val inflater: LayoutInflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_ringtone_downloader, null)
        val dialogButton = dialogView.findViewById<TextView>(R.id.dialog_title_text)
        val dialogMessage = dialogView.findViewById<TextView>(R.id.tv_message)
        val imgPlayer: ImageView? = dialogView.findViewById(R.id.dialog_image)
        val imgClose: ImageView? = dialogView.findViewById(R.id.dialog_img_close)
        val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(this)
        dialogBuilder.setView(dialogView)
        var toneMessage = ""
        if (1 == currentType) {
            toneMessage = "Ringtone set\nsuccessfully"
            dialogButton.text = "Set as"
            dialogMessage.text = "Ringtone"
            imgPlayer?.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_ringtone, null))
            Utils.leftRightSpinAnimation(imgPlayer, applicationContext)
        } else if (4 == currentType) {
            toneMessage = "Alarm Tone set\nsuccessfully"
            dialogButton.text = "Set as"
            dialogMessage.text = "Alarm"
            imgPlayer?.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_alarm, null))
            Utils.leftRightSpinAnimation(imgPlayer, applicationContext)
        } else if (2 == currentType) {
            toneMessage = "Notification Tone set\nsuccessfully"
            dialogButton.text = "Set as"
            dialogMessage.text = "Notification"
            imgPlayer?.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_notification, null))
            Utils.leftRightSpinAnimation(imgPlayer, applicationContext)
        }
        val finalToneMessage = toneMessage
        imgPlayer?.setOnClickListener {
            Log.d("currentType", "showFeatureConfirmDialog: $currentType $filePath")
            // currentType is read again at click time, not when the dialog was built.
            // setCustomTone receives filePath, and the success dialog and hasToneSet follow only
            // when it returns true.
            if (currentType != null) {
                if (Utils.setCustomTone(currentType!!, this, filePath, null)) {
                    hasToneSet = true
                    Utils.showToneStatusDialog(this,
                        finalToneMessage,
                        "Done",
                        R.drawable.img_tone_set_success)
                }
                mDialog?.dismiss()
            }
        }
        imgClose?.setOnClickListener { mDialog?.dismiss() }
        mDialog = dialogBuilder.show()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Legacy result path that sits beside the registered launchers.
        when (requestCode) {
            // Contact picked for the custom ringtone
            765 -> if (resultCode == RESULT_OK) {
                val contentUri: Uri? = data?.data
                val values = ContentValues()
                val file = File(filePath)
                if (file.exists()) {
                    // The projection order matters: column 0 is _ID and column 1 is LOOKUP_KEY,
                    // matching the getLong(0) and getString(1) calls below.
                    val contactCursor = contentResolver.query(
                        contentUri!!, arrayOf(BaseColumns._ID, ContactsContract.Contacts.LOOKUP_KEY)
                        , null
                        , null
                        , null)
                    if (contactCursor != null && contactCursor.moveToFirst()) {
                        contactCursor.moveToFirst()
                        val lookupKey = contactCursor.getString(1)
                        val id = contactCursor.getLong(0)
                        // A lookup uri built from id and lookup key is used as the row to update.
                        val contactUri = ContactsContract.Contacts.getLookupUri(id, lookupKey)
                        if (ringUri != null) {
                            values.put(ContactsContract.CommonDataKinds.Phone.CUSTOM_RINGTONE,
                                ringUri.toString())
                            val rowsUpdated = contentResolver.update(contactUri, values, null, null)
                            if (rowsUpdated > 0) {
                                hasToneSet = true
                                Utils.showToneStatusDialog(this,
                                    "Tone set\nsuccessfully",
                                    "Done",
                                    R.drawable.img_tone_set_success)
                            }
                        }
                        contactCursor.close()
                    }
                } else {
                    Toast.makeText(this, "File does not exist", Toast.LENGTH_LONG).show()
                }
            }
            // Returning from the purchase flow
            532 -> try {
                // Creating the task is all that happens here; any exception it throws is recorded
                // to Crashlytics and not shown to the user.
                QueryPurchaseAsyTask(this, this)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    //Opens the contact picker to assign the downloaded tone
    internal fun startContactPicker() {
        // PICK_RINGTONE tells ContactToneActivity it is picking a contact for a tone; the choice
        // comes back through resultLauncher.
        val contactPickerIntent = Intent(this,ContactToneActivity::class.java)
        contactPickerIntent.putExtra("PICK_RINGTONE", true)
        resultLauncher.launch(contactPickerIntent)
    }

    /**
     * Needs the network on every path, unlike onDownloadClicked. A locked downloaded item sets
     * ringUri and opens the unlock layer. An unlocked downloaded item sets ringUri and goes to the
     * picker, asking for contacts permission first if needed. Without the file, both branches
     * download with CONTACT_TYPE.
     */
    override fun onContactClicked(position: Int, holder: AdapterForRingtoneItems.ViewHolder?, radc: RingtoneApiDataClass?, info: RingtoneItemStatusInfo?, positionToNotify: Int) {
        fromContact = true
        if (NetworkUtils.isDeviceOnline(this)) {
            if (radc?.premium == "Y"&& !Utils.isPremiumUser(this) && info?.isBought != true && isCategoryBought != true) {
                val listOfRingtoneInfo = listOfRingtoneInfo
                val filePath = listOfRingtoneInfo?.get(position)?.filePath
                if (!TextUtils.isEmpty(filePath) && File(filePath).exists()) {
                    ringUri = Utils.getAudioContentUri(this, File(filePath!!))

                    showLayerIfNeeded(radc!!, info, position, holder, null)
                } else {
                    this.downloadpositionToNotify = positionToNotify
                    // Type CONTACT_TYPE makes DownloadReceiver return to onContactClicked once the file is
                    // saved.
                    onDownloadClicked(listOfRingtones?.get(position), position, holder, listOfRingtoneInfo?.get(position), RingtoneDownloaderScreenKt.CONTACT_TYPE, this.downloadpositionToNotify)
                }
            } else {
                val listOfRingtoneInfo = listOfRingtoneInfo
                val filePath = listOfRingtoneInfo?.get(position)?.filePath
                if (!TextUtils.isEmpty(filePath) && File(filePath).exists()) {
                    ringUri = Utils.getAudioContentUri(this, File(filePath!!))

                    if (Utils.hasContactsPermission(this)) {
                        startContactPicker()
                    } else {
                        Utils.requestContactPermission(this, contactPermissionLauncher)
                    }
                } else {
                    this.downloadpositionToNotify = positionToNotify
                    onDownloadClicked(listOfRingtones?.get(position), position, holder, listOfRingtoneInfo?.get(position), RingtoneDownloaderScreenKt.CONTACT_TYPE, this.downloadpositionToNotify)
                }
            }
        } else showNetworkDialog()
    }

    /**
     * Marks the item as downloading and shows the row spinner before the service starts. Outside
     * setter mode currentType takes the requested type, which DownloadReceiver later reads to
     * choose what to repeat. In setter mode the launch type is kept, so that flow is repeated.
     */
    private fun startDownloading(radc: RingtoneApiDataClass?, i: Int, holder: AdapterForRingtoneItems.ViewHolder?, ringtonetype:Int?) {
        val info = listOfRingtoneInfo?.get(i)
        info?.isDownloading = true
        if (!fromRingtoneSetter) currentType = ringtonetype
        // The holder is null when the download is started without a visible row; the spinner is
        // then left to the adapter.
        if (holder != null) {
            val loader = (holder.itemView.findViewById<View>(R.id.loader) as ProgressBar?)
            loader?.visibility = View.VISIBLE
            val imgPercentPLaceholder = (holder.itemView.findViewById<View>(R.id.img_percent_place_holder) as ImageView?)
            imgPercentPLaceholder?.visibility = View.GONE
            val imgDownload = holder.itemView.findViewById<ImageView>(R.id.img_download)
            imgDownload?.visibility = View.GONE
        }
        try {
            // The service receives the item model and its list index under POSITION_EXTRA; the
            // receiver reads POSITION_EXTRA from the completion broadcast to find the item.
            val downloadService = Intent(this, DownloadService::class.java)
            downloadService.putExtra("DATA_MODEL", radc)
            downloadService.putExtra("POSITION_EXTRA", i)
            startService(downloadService)
        }
        catch (e:Exception){
            FirebaseCrashlytics.getInstance().log(e.toString())
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * A premium category opens the purchase screen for non-premium users. Otherwise a
     * CategoriesItemsFragment wired to this activity's listeners is pushed onto the back stack,
     * and the ringtones for the category are requested. mNotification is the fallback id when
     * mCatData is null.
     */
    override fun onLoadCategoryItemListFragment(mCatData: CategoryDataClass?, mNotification: CategoryDataClass?, position:Int) {
        if ((mCatData?.premium?:null) == "Y" && !Utils.isPremiumUser(this)){
            PremiumPackScreenNot.openPremiumScreen(this,false)
        }else {
            // The list is cleared before the new category loads, so the old category's rows are
            // gone when the fragment asks for data.
            mViewModel?.clearRingtonesList()
            categoriesItemsFragment = CategoriesItemsFragment()
            categoriesItemsFragment?.setDownloadListener(this@RingtoneDownloaderScreen)
            categoriesItemsFragment?.setOnCategoryItemClickListener(this@RingtoneDownloaderScreen)
            categoriesItemsFragment?.setOnPremiumListener(this@RingtoneDownloaderScreen)
            categoriesItemsFragment?.setForRingtoneSet(false)
            categoriesItemsFragment?.setUnlockAll(this@RingtoneDownloaderScreen)
            val bundle = Bundle()
            bundle.putParcelable("mCatData", mCatData)
            bundle.putParcelable("mNotification", mNotification)
            bundle.putInt("position",position)

            categoriesItemsFragment?.arguments = bundle
            val fragmentTransaction: FragmentTransaction =
                supportFragmentManager.beginTransaction()
            categoriesItemsFragment?.let {
                fragmentTransaction.add(R.id.flContainer, it)
                    .addToBackStack("null")
            }
            fragmentTransaction.commit()
            // currentId is set after the commit; from this point category rules apply (online
            // checks, streamed previews, back returns home).
            currentId = (if (mCatData == null) mNotification?.id else mCatData.id)
            mViewModel?.getRingtones(currentId, this@RingtoneDownloaderScreen)
            mViewModel?.setPreviousCategoryList(null)
        }
    }

    /**
     * Swaps the list for the fragment container and pushes AllCategoriesFragment.
     * commitAllowingStateLoss lets the transaction go through even after state has been saved.
     */
    override fun onAllCategoryFragment() {
        findViewById<RecyclerView>(R.id.rv_ringtone_list).doGone()
        findViewById<FrameLayout>(R.id.flContainer).doVisible()
        allCategoriesFragment = AllCategoriesFragment()
        allCategoriesFragment?.setDownloadListener(this@RingtoneDownloaderScreen)
        allCategoriesFragment?.setOnCategoryItemClickListener(this@RingtoneDownloaderScreen)
        allCategoriesFragment?.setOnPremiumListener(this@RingtoneDownloaderScreen)
        val fragmentTransaction: FragmentTransaction =
            supportFragmentManager.beginTransaction()
        allCategoriesFragment?.let {
            fragmentTransaction.add(R.id.flContainer,
                it).addToBackStack("null")
        }
        fragmentTransaction.commitAllowingStateLoss()
        MyLogs.debug("@CLICK_ALL", "$allCategoriesFragment")
    }


    /**
     * Playback position is reset first, then the top fragment is handled, playback is stopped, and
     * one exit path is chosen: notification launch goes to MainActivity, a category returns to the
     * home list, and otherwise the screen closes. Any exception still ends with the default back
     * handling.
     */
    @SuppressLint("NotifyDataSetChanged")
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        dismissDialog()

        mPlayingPosition = -1
        positionToNotify = mPlayingPosition

        try {
            val fragment = supportFragmentManager.findFragmentById(R.id.flContainer)
            if (fragment is CategoriesItemsFragment) {
                allCategoriesFragment?.adapterCategories
                    ?.notifyItemChanged(positionToNotify)
                super.onBackPressed()
            }
            else if (fragment is AllCategoriesFragment){
                findViewById<RecyclerView>(R.id.rv_ringtone_list).doVisible()
                findViewById<FrameLayout>(R.id.flContainer).doGone()
            }
            if (mediaPlayer != null && mediaPlayer?.isPlaying == true) {
                mediaPlayer?.stop()
                handler?.removeCallbacks(runnable)
                handler = null
            }
            if (fromNotification) {
                val main =  Intent(this, MainActivity::class.java)
                main.putExtra(GenericNotificationManager.FROM_NOTIFICATION,true)
                main.putExtra(GenericNotificationManager.LOAD_AD,true)
                // CLEAR_TASK with NEW_TASK replaces the whole task with MainActivity, so back from
                // a notification never returns to what was open before.
                main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK.or(Intent.FLAG_ACTIVITY_NEW_TASK))
                startActivity(main)
                finish()
            }
            else if (currentId != null && currentId!! > 0) {
                findViewById<TextView>(R.id.category_name)?.visibility = View.VISIBLE

                if (!Utils.isPremiumUser(this)&& isCategoryBought != true) {
                    findViewById<RelativeLayout>(R.id.premium_all)?.visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.ad_tweedle)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.category_name)?.visibility = View.VISIBLE
                } else {
                    findViewById<RelativeLayout>(R.id.premium_all)?.visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.ad_tweedle)?.visibility = View.GONE
                    findViewById<TextView>(R.id.category_name)?.visibility = View.VISIBLE
                }
                currentId = null
                mViewModel?.getRingtones(null, this)
                mViewModel?.setPreviousCategoryList(categoryList)
                findViewById<TextView>(R.id.category_name)?.text = "Ringtones"

            } else {
                // In setter mode the caller receives RESULT_OK only if a tone was actually
                // applied.
                if (hasToneSet && fromRingtoneSetter) setResult(RESULT_OK)
                super.onBackPressed()
            }

        }
        catch (e:Exception){
            FirebaseCrashlytics.getInstance().recordException(e)
            super.onBackPressed()
        }

    }

    /**
     * The receiver is unregistered while paused, so a completion broadcast sent in that time
     * reaches no receiver here. A playing preview is paused by calling onPlayPauseClicked with the
     * current position, which takes its pause branch.
     */
    override fun onPause() {
        super.onPause()
        if(mReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver!!)
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer?.isPlaying == true) {
                    onPlayPauseClicked(mPlayingPosition, positionToNotify, null, listOfRingtoneInfo!!,false)
                }
            }
        }
        catch (e:Exception){
            FirebaseCrashlytics.getInstance().recordException(e)
        }

    }


    /**
     * Registers for the DOWNLOAD_SERVICE_MESSAGE action each time the screen resumes; the receiver
     * instance is created once and reused.
     */
    override fun onResume() {
        super.onResume()
        val intentFilter = IntentFilter("DOWNLOAD_SERVICE_MESSAGE")
        if(mReceiver == null)
            mReceiver = DownloadReceiver()
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver!!,intentFilter)
    }

    /**
     * Three cases. Example: row 2 playing and row 5 tapped: row 2 is flagged not playing, the
     * player stops, row 5 is prepared, and once prepared mPlayingPosition becomes 5 with the
     * progress runnable starting after 1000 ms. Tapping row 5 while it plays pauses it and stops
     * the runnable. Tapping it again resumes from the saved progress. When nothing is playing
     * (-1), only the final setUpMediaPlayer call runs.
     */
    override fun onPlayPauseClicked(i: Int, i1: Int, list: List<RingtoneApiDataClass?>?, listOfRingtoneInfo: ArrayList<RingtoneItemStatusInfo>, z: Boolean) {
        try {
            if (mPlayingPosition >= 0 && mPlayingPosition != i) {
                adapter?.listOfRingtoneInfo?.get(mPlayingPosition)?.isPlaying = false
                if (mediaPlayer != null) {
                    if (mediaPlayer?.isPlaying == true) mediaPlayer?.stop()
                }
                notifyAdapter()
                // mPlayingPosition and positionToNotify move to the new row only inside the
                // prepared callback, so until preparation ends they still point at the old row.
                setUpMediaPlayer(i) {
                    mPlayingPosition = i
                    positionToNotify = i1
                    if (handler == null) handler = Handler(Looper.getMainLooper())
                    adapter?.listOfRingtoneInfo?.get(mPlayingPosition)?.isPlaying = true
                    adapter?.listOfRingtoneInfo?.get(mPlayingPosition)?.isPaused = false
                    adapter?.listOfRingtoneInfo?.get(mPlayingPosition)?.maxDuration = mediaPlayer?.duration
                    handler?.postDelayed(runnable, 1000)
                }
                return
            } else if (mPlayingPosition == i) {
                if (mediaPlayer != null && mediaPlayer?.isPlaying == true) {
                    adapter?.listOfRingtoneInfo?.get(mPlayingPosition)?.isPaused = true
                    mediaPlayer?.pause()
                    if (handler != null) {
                        handler?.removeCallbacks(runnable)
                        handler = null
                    } else handler = null
                    notifyAdapter()
                    return
                }
                // Offline inside a category, a paused item that was never downloaded cannot resume
                // its stream, so playback is fully reset and the network sheet is shown.
                if (!NetworkUtils.isDeviceOnline(this)) {
                    if ((currentId ?: 0) > 0) {
                        if (!listOfRingtoneInfo[mPlayingPosition].isDownloaded) {
                            mPlayingPosition = -1
                            positionToNotify = mPlayingPosition
                            showNetworkDialog()
                            mediaPlayer?.release()
                            mediaPlayer = null
                            if (handler != null) {
                                handler?.removeCallbacks(runnable)
                                handler = null
                            } else handler = null
                            notifyAdapter()
                            return
                        }
                    }
                }
                // Resume the paused item from its last progress
                adapter?.listOfRingtoneInfo?.get(mPlayingPosition)?.isPlaying = true
                adapter?.listOfRingtoneInfo?.get(mPlayingPosition)?.isPaused = false
                adapter?.listOfRingtoneInfo?.get(mPlayingPosition)?.maxDuration = mediaPlayer?.duration

                // Seeks only when progress is above 0, so a fresh or unknown position starts from
                // the beginning.
                val seekXTo = adapter?.listOfRingtoneInfo?.get(mPlayingPosition)?.playingProgress ?: 0
                if (seekXTo > 0) {
                    mediaPlayer?.seekTo(seekXTo)
                }
                mediaPlayer?.start()
                handler = Handler(Looper.getMainLooper())
                handler?.postDelayed(runnable, 1000)
                notifyAdapter()
                return
            }
            setUpMediaPlayer(i) {
                mPlayingPosition = i
                positionToNotify = i1
                adapter?.listOfRingtoneInfo?.get(mPlayingPosition)?.isPlaying = true
                adapter?.listOfRingtoneInfo?.get(mPlayingPosition)?.isPaused = false
                adapter?.listOfRingtoneInfo?.get(mPlayingPosition)?.maxDuration = mediaPlayer?.duration
                notifyAdapter()
                handler = Handler(Looper.getMainLooper())
                handler?.postDelayed(runnable, 1000)
            }
        } catch (ex: Exception) {
            FirebaseCrashlytics.getInstance().recordException(ex)
            Toast.makeText(this, "Unable to play this tone", Toast.LENGTH_SHORT).show()
        }
    }


    //Schedules the next playback progress update
    private fun postHandler() {
        // Ticks every 100 ms after the first 1000 ms delay set by the play handlers; once handler
        // is null the call does nothing, which ends the loop.
        handler?.postDelayed(runnable, 100)
    }

    init {
        // Each tick stores the player's position as the row's playingProgress, which a later
        // resume seeks to, redraws that row and schedules the next tick. It stops rescheduling
        // when mPlayingPosition is -1 or beyond the list.
        runnable = Runnable {
            if (mPlayingPosition >= 0 && mPlayingPosition < (listOfRingtoneInfo?.size ?: 0)
            ) {
                val info = adapter?.listOfRingtoneInfo?.get(mPlayingPosition)
                info?.playingProgress = mediaPlayer?.currentPosition
                notifyAdapter()
                postHandler()
            }
        }
    }

    //Prepares the media player for the item at the given position
    private fun setUpMediaPlayer(i: Int, onPrepared: () -> Unit) {
        try {
            if (currentId != null && currentId!! > 0){
                if (listOfRingtoneInfo?.get(i)?.isDownloaded == true && File(
                        listOfRingtoneInfo?.get(i)?.filePath ?: "").exists()) {
                    // The player is reused through reset, which returns it to the idle state so
                    // setDataSource is allowed again.
                    if (mediaPlayer == null) mediaPlayer = MediaPlayer()
                    mediaPlayer?.reset()
                    mediaPlayer?.setDataSource(listOfRingtoneInfo?.get(i)?.filePath)
                    mediaPlayer?.setOnPreparedListener {
                        onPrepared.invoke()
                        mediaPlayer?.start()
                    }
                    mediaPlayer?.prepareAsync()
                    // Looping is set after prepareAsync; the preview repeats until it is paused or
                    // stopped.
                    mediaPlayer?.isLooping = true
                }else{
                    //Ringtone Stream from server
                    if (NetworkUtils.isDeviceOnline(this)) {
                        try {
                            val headers = apiHeaders
                            // The old player is released and a new one created before streaming,
                            // so no listeners or state carry over from the previous source.
                            mediaPlayer?.release()
                            mediaPlayer = MediaPlayer()
                            mediaPlayer?.setDataSource(this@RingtoneDownloaderScreen,
                                Uri.parse(listOfRingtones?.get(i)?.completeUrl!!),headers)
                            mediaPlayer?.setOnPreparedListener {
                                onPrepared.invoke()
                                mediaPlayer?.start()
                            }
                            // On a stream error the row is flagged paused, the ticker stops, the
                            // player is released and the network sheet is shown. Returning true
                            // marks the error as handled, so the completion listener is not
                            // called.
                            mediaPlayer?.setOnErrorListener { mp, what, extra ->
                                if (mPlayingPosition >= 0 && mPlayingPosition < (listOfRingtoneInfo?.size ?: 0)) {
                                    listOfRingtoneInfo?.get(mPlayingPosition)?.isPaused = true
                                    handler?.removeCallbacks(runnable)
                                    handler = null
                                    mediaPlayer?.release()
                                    mediaPlayer = null
                                    mPlayingPosition = -1
                                    showNetworkDialog()
                                }
                                true
                            }
                            mediaPlayer?.isLooping = true
                            mediaPlayer?.prepareAsync()
                        } catch (e: Exception) {
                            handler?.removeCallbacks(runnable)
                            handler = null
                            mediaPlayer = null
                        }
                    }
                    else{
                        mPlayingPosition = -1
                        showNetworkDialog()
                        mediaPlayer?.release()
                        mediaPlayer = null
                        handler?.removeCallbacks(runnable)
                        handler = null
                    }
                }
            }else{
                val assets = assets
                // The asset descriptor can be closed right after setDataSource, because the player
                // keeps its own reference to the file.
                val descriptor = assets.openFd(listOfRingtones?.get(i)?.url!!)
                mediaPlayer?.release()
                mediaPlayer = MediaPlayer()
                mediaPlayer?.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
                descriptor.close()
                mediaPlayer?.setOnPreparedListener { onPrepared.invoke() }
                // Synchronous prepare, then start right here, since asset files are local.
                mediaPlayer?.prepare()
                mediaPlayer?.isLooping = true
                mediaPlayer?.start()
            }

        } catch (e: Exception) {
        }
    }

    //Updates the item play and pause state in UI
    fun notifyAdapter() {
        if (!Utils.isPremiumUser(this)&& isCategoryBought != true){
            findViewById<RelativeLayout>(R.id.premium_all)?.visibility = View.GONE
            findViewById<RelativeLayout>(R.id.ad_tweedle)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.category_name)?.visibility = View.VISIBLE
        }
        else{
            findViewById<RelativeLayout>(R.id.premium_all)?.visibility = View.GONE
            findViewById<RelativeLayout>(R.id.ad_tweedle)?.visibility = View.GONE
            findViewById<TextView>(R.id.category_name)?.visibility = View.VISIBLE
        }

        val fragment = supportFragmentManager.findFragmentById(R.id.flContainer)
        if (fragment is CategoriesItemsFragment) {
            val adapter = fragment.adapter ?: return
            adapter.notifyItemChanged(positionToNotify)
        } else {
           val adapter = adapter ?: return
            adapter.notifyItemChanged(positionToNotify)
        }
    }

    /**
     * Redraws the saved download row in this activity's own adapter only; fragment adapters are
     * refreshed by DownloadReceiver itself.
     */
    fun notifyAdapterDownload() {
        val adapter = adapter ?: return
        adapter.notifyItemChanged(downloadpositionToNotify)
    }


    /**
     * Runs only when remote config enables ads. Cached promo data, when present, fills the promo
     * card, whose banner image falls back to the icon and text view if Glide clears the image.
     * Then an adaptive AdView is built and loaded. Any exception hides the banner holder.
     */
    private fun loadBannerAd() {
        try {
            if (RemotConfigUtils.getAdsEnableValue(this)) {
                appInfoData = AppDataCache.getAppInfoData()
                if (appInfoData != null) {
                    findViewById<FrameLayout>(R.id.banner_ad_holderRingtone)?.visibility = View.GONE
                    findViewById<View>(R.id.home_ad_holderRingtone)?.visibility = View.VISIBLE
                    if (appInfoData?.appBannerUrl != null) {
                        if (!TextUtils.isEmpty(appInfoData?.appBannerUrl)) {
                            findViewById<RoundRectCornerImageView>(R.id.banner_image)?.visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.without_banner_view)?.visibility = View.GONE
                            Glide.with(this).asBitmap().load(appInfoData?.appBannerUrl)
                                .thumbnail(0.1f).into(object : CustomTarget<Bitmap>() {
                                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                        findViewById<RoundRectCornerImageView>(R.id.banner_image)?.setImageBitmap(resource)
                                    }
                                    override fun onLoadCleared(placeholder: Drawable?) {
                                        findViewById<RoundRectCornerImageView>(R.id.banner_image)?.visibility = View.GONE
                                        findViewById<LinearLayout>(R.id.without_banner_view)?.visibility = View.VISIBLE
                                    }
                                })
                            try {
                                findViewById<RoundRectCornerImageView>(R.id.banner_image)?.setOnClickListener {
                                    FirebaseAnalyticsUtils.sendEvent(this, appInfoData?.appName ?: "", "HOME_AD_CLICK")
                                    // appUrl is opened in whatever app handles ACTION_VIEW for it.
                                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(appInfoData!!.appUrl)))
                                }
                            } catch (ignored: Exception) {
                            }
                        }
                    }

                    val app_icon = findViewById<RoundCornerImageview_adOnplayer>(R.id.icon)
                    app_icon?.let {
                        Glide.with(it).load(appInfoData?.iconUrl)
                            .placeholder(R.drawable.ic_app_image_placeholder).thumbnail(0.1f).into(it)
                    }

                    findViewById<TextView>(R.id.app_name)?.text = appInfoData?.appName ?: ""

                    if (appInfoData?.appDetail != null) {
                        if (!TextUtils.isEmpty(appInfoData?.appDetail)) {
                            findViewById<TextView>(R.id.app_detail)?.text = appInfoData?.appDetail ?: ""
                        }
                    }
                    try {
                        findViewById<LinearLayout>(R.id.without_banner_view)?.setOnClickListener {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(appInfoData?.appUrl ?: "")))
                            FirebaseAnalyticsUtils.sendEvent(this, appInfoData?.appName ?: "", "HOME_AD_CLICK")
                        }
                    } catch (ignored: Exception) {
                    }
                }

                mAdView = AdView(this)
                val builder = AdRequest.Builder()
                // The extras bundle with collapsible set to bottom is built only when remote
                // config asks for a collapsible banner.
                if (RemotConfigUtils.collapsableAd(this)) {
                    val extras = Bundle()
                    extras.putString("collapsible", "bottom")
                    builder.a(extras)
                }
                if (TextUtils.isEmpty(adUnitId)) adUnitId = RemotConfigUtils.getBannerAdsUnitId(this)

                val adRequest = builder.build()
                // The unit id comes from remote config when empty; the view is put into its holder
                // and sized with the adaptive size before loadAd.
                mAdView?.setAdUnitId(adUnitId!!)
                findViewById<FrameLayout>(R.id.banner_ad_holderRingtone)?.removeAllViews()
                findViewById<FrameLayout>(R.id.banner_ad_holderRingtone)?.addView(mAdView)
                val adSize: AdSize = Utils.getAdaptiveAdSize(this)
                mAdView?.setAdSize(adSize)
                mAdView?.loadAd(adRequest)
                mAdView?.setAdListener(BannerAdListener(this))
            } else{
                findViewById<FrameLayout>(R.id.banner_ad_holderRingtone)?.visibility = View.GONE
            }
        } catch (e: Exception) {
            findViewById<FrameLayout>(R.id.banner_ad_holderRingtone)?.visibility = View.GONE
        }
    }

    /**
     * Fills the header promo card from remote config data. The "AD" label is hidden when the
     * promoted package is installed. Tapping the icon checks installation again at tap time, then
     * launches the app or opens its install page.
     */
    private fun loadCpdata() {
        var appDataCache: com.tormedor.recording.AppDataResponse.AppInfoData? = PlayerRemoteConfuig.getRingtoneDownloaderCpdata(this)

        if(appDataCache!=null) {
            if (appDataCache.packageName != null) if (PlayerRemoteConfuig.isAppInstalled(this,appDataCache.packageName)) findViewById<TextView>(R.id.AdText_ringtone)?.visibility = View.GONE else findViewById<TextView>(R.id.AdText_ringtone)?.text = "AD"
            if (!TextUtils.isEmpty(appDataCache.iconUrl) && appDataCache.iconUrl != null) {
                try {
                    findViewById<ImageView>(R.id.tvicontweelde)?.let {
                        Glide.with(it).load(appDataCache?.iconUrl).placeholder(R.drawable.music_new_placeholder).thumbnail(0.1f).into(it)
                    }
                } catch (e: Exception) {
                }
            }
            findViewById<TextView>(R.id.tvtexttweedle)?.text = appDataCache.appName ?: ""
            Log.d("tweedleiconurl", "tweedle: " + appDataCache.appUrl)
            findViewById<ImageView>(R.id.tvicontweelde)?.setOnClickListener {
                Log.d("tweedle", "tweedle: " + appDataCache?.appUrl)
                if (PlayerRemoteConfuig.isAppInstalled(this,appDataCache?.packageName)) {
                    findViewById<TextView>(R.id.AdText_ringtone)?.visibility = View.GONE
                    AppInstallHelper.launchApp(this,appDataCache?.packageName)
                } else {
                    try {
                        findViewById<TextView>(R.id.AdText_ringtone)?.text = "AD"
                        AppInstallHelper.openInstallPage(this,appDataCache?.packageName)
                    } catch (e: Exception) {
                    }
                }
            }
        }

    }


    /**
     * Legacy permission result; on a contacts grant it opens the picker the same way
     * contactPermissionLauncher does.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Contacts permission request
        if (requestCode == 346) {
            if (Utils.hasContactsPermission(this)) {
                startContactPicker()
            } else {
                Toast.makeText(this, "Permission required", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * onStart runs each time the screen becomes visible, including on return from a full-screen
     * activity such as the picker. It shows the singleton interstitial if one is loaded, otherwise
     * starts loading one.
     */
    override fun onStart() {
        super.onStart()
        if (InterstitialAdSingeleton.getInstance().mInterstitialAd != null) {
            Utils.showInterstitialAd(this, "RingtoneDownloaderScreen",null)
        } else {
            Utils.loadRingtoneInterstitialAd(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Stop is wrapped in try because it can throw when the player is in a state that does
            // not allow it; release follows either way.
            if (mediaPlayer != null && mediaPlayer?.isPlaying == true) mediaPlayer?.stop()
        } catch (ex: Exception) {
        }
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * A new header map is built on each read and passed to setDataSource when streaming a preview.
     */
    private val apiHeaders: Map<String, String>
        get() {
            val params = HashMap<String, String>()
            params["Authorization"] = "YOUR_API_KEY"
            return params
        }

    /**
     * Shows layout_retry in place of the list; its retry button reloads currentId, and the
     * ringtone observer hides the layout again on success.
     */
    override fun noInternetConnection() {
        dismissDialog()
        findViewById<View>(R.id.layout_retry)?.doVisible()
        findViewById<RecyclerView>(R.id.rv_ringtone_list)?.doGone()
    }

    override fun onFailure() {
        dismissDialog()
        findViewById<View>(R.id.layout_retry)?.doVisible()
        findViewById<RecyclerView>(R.id.rv_ringtone_list)?.doGone()
    }

    /**
     * Builds the adapter if no data has built one yet, so the list can still show. It differs from
     * noInternetCategoryFailure in the seventh constructor argument (false here, true there) and
     * in setting the retry card off instead of on.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onCategoryFailure() {
        if (adapter == null){
            adapter = AdapterForRingtoneItems(listOfRingtones, listOfRingtoneInfo, this,
                this, categoryList, this, false, RemotConfigUtils.getRingtoneApiBaseUrl(applicationContext),
                fromRingtoneSetter, purposeText, currentType, false, null, null, false, null, null, false)
            findViewById<RecyclerView>(R.id.rv_ringtone_list)?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            findViewById<RecyclerView>(R.id.rv_ringtone_list)?.adapter = adapter
        }
        else {
            adapter?.setShowRetryCard(false)
            adapter?.notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun noInternetCategoryFailure() {
        if (adapter == null){
            adapter = AdapterForRingtoneItems(listOfRingtones, listOfRingtoneInfo, this,
                this, categoryList, this, true, RemotConfigUtils.getRingtoneApiBaseUrl(this),
                fromRingtoneSetter, purposeText, currentType, false, null, null, false, null, null, false)
            adapter?.setShowRetryLoader(false)
            findViewById<RecyclerView>(R.id.rv_ringtone_list)?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            findViewById<RecyclerView>(R.id.rv_ringtone_list)?.adapter = adapter
        }
        else {
            adapter?.setShowRetryLoader(false)
            adapter?.setShowRetryCard(true)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Opens a category in place in the main list, without a fragment. Playback is stopped and
     * reset, the list is cleared and reloaded, and currentId is set. From onCreate this is called
     * with a null catData, so the notification category supplies the name and id.
     */
    override fun onCategoryItemClicked(catData: CategoryDataClass?, mNotification: CategoryDataClass?) {
        if ((catData?.premium?:null) == "Y" && !Utils.isPremiumUser(this)){
            PremiumPackScreenNot.openPremiumScreen(this,false)
        }else{
            findViewById<TextView>(R.id.category_name)?.visibility = View.VISIBLE
            //hide premium button
            findViewById<RelativeLayout>(R.id.premium_all).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.ad_tweedle)?.visibility = View.GONE
            findViewById<ProgressBar>(R.id.downloadloader).doVisible()
            findViewById<TextView>(R.id.category_name)?.text = catData?.name ?: mNotification?.name
            mPlayingPosition = -1
            if (mediaPlayer != null && mediaPlayer?.isPlaying == true) {
                mediaPlayer?.stop()
                handler?.removeCallbacks(runnable)
                handler = null
            }
            mViewModel?.clearRingtonesList()
            mViewModel?.getRingtones(catData?.id ?: mNotification?.id, this)
            mViewModel?.setPreviousCategoryList(null)
            currentId = if (catData == null) mNotification?.id else catData.id
        }
    }

    /**
     * Requests the category list again after a failure.
     */
    override fun onCategoryRetry() {
        mViewModel?.getAllCategoryies(this)
    }

    override fun onResetClicked(tabPosition: Int?, onReset: () -> Unit) {

    }

    override fun onPurchasedError() {
    }

    override fun onPurchasedNotifyUI() {
    }

    override fun loadRingtonePlayerFragment(position: Int) {
    }

    override fun onRingtoneItemClicked(position:Int, ringtone: AudioDataClass, fromMediaPlayer:Boolean) {
    }


    /**
     * Receives download completions from DownloadService. It marks the row downloaded, refreshes
     * it, and then repeats the action that started the download, using currentType. For 1, 2 or 4
     * it reopens the confirm dialog, and for CONTACT_TYPE it reopens the contact flow. When currentType is
     * null, only the row is refreshed.
     */
    inner class DownloadReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Defaults to 0 when the extra is missing, so a broadcast without a position updates
            // item 0.
            val positionToNotify = intent?.getIntExtra("POSITION_EXTRA",0)
            val filePath = intent?.getStringExtra("PATH_EXTRA")
            if (positionToNotify != null){
                findViewById<RecyclerView>(R.id.rv_ringtone_list)?.invalidate()
                // The broadcast position indexes the info list; the row redrawn below is
                // downloadpositionToNotify, the adapter row saved when the download began.
                adapter?.listOfRingtoneInfo?.get(positionToNotify)?.isDownloaded = true
                adapter?.listOfRingtoneInfo?.get(positionToNotify)?.isDownloading = false
                adapter?.listOfRingtoneInfo?.get(positionToNotify)?.filePath = filePath

                val fragment = supportFragmentManager.findFragmentById(R.id.flContainer)
                if (fragment is CategoriesItemsFragment) {
                    categoriesItemsFragment?.adapter?.notifyItemChanged(downloadpositionToNotify)
                } else {
                    notifyAdapterDownload()
                }
                if (currentType != null) {
                    if (currentType == 1 || currentType == 4 || currentType == 2
                    ) {
                        // Repeats the feature action with no holder and a notify position of 0;
                        // with the file now on disk it goes on to the confirm dialog or unlock
                        // layer.
                        onFeatureItemClicked(positionToNotify, currentType!!,
                            null, listOfRingtones?.get(positionToNotify), listOfRingtoneInfo?.get(positionToNotify),
                            0, false,false
                        )
                    } else if (currentType == RingtoneDownloaderScreenKt.CONTACT_TYPE) {
                        // Setter mode writes to the contact from the launch intent; otherwise the
                        // contact flow restarts, which now finds the file and opens the picker.
                        if (fromRingtoneSetter){
                            onSetClicked(positionToNotify, null, downloadpositionToNotify)
                        }else {
                            onContactClicked(
                                positionToNotify,
                                null,
                                listOfRingtones?.get(positionToNotify),
                                listOfRingtoneInfo?.get(positionToNotify),
                                downloadpositionToNotify
                            )
                        }
                    }
                }
            }

        }
    }

    /**
     * Category opened from the grid. It preloads an interstitial, marks the category bought when
     * its premium flag is "N", and loads its ringtones in place. premium_all is shown only while
     * the category is locked for a non-premium user. Tapping it opens the rewarded unlock layer
     * when online, or marks the category unlocked when it no longer needs unlocking.
     */
    override fun premiumCategoryclicked(
        catData: CategoryDataClass?,
        position: Int,
        holder: GridCategoryAdapter.ViewHolder?,
        info: CategorytemStatusInfo?,
        i1: Int?,
        notification: CategoryDataClass?,

    ) {
        Utils.loadInterstitialAd(this,null,getString(R.string.ringtone_interstitial_ad_unit_id),false)
        // Any value other than "N", including a null catData, leaves isCategoryBought false.
        isCategoryBought = catData?.premium == "N"
        categoryId = catData?.id
        findViewById<TextView>(R.id.category_name)?.visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.downloadloader)?.doVisible()
        findViewById<TextView>(R.id.category_name)?.text = catData?.name ?: notification?.name
        mPlayingPosition = -1
        positionToNotify = mPlayingPosition
        if (mediaPlayer != null && mediaPlayer?.isPlaying == true) {
            mediaPlayer?.stop()
            handler?.removeCallbacks(runnable)
            handler = null
        }
        mViewModel?.clearRingtonesList()
        mViewModel?.getRingtones(catData?.id ?: notification?.id, this)
        mViewModel?.setPreviousCategoryList(null)
        currentId = if (catData == null) notification?.id else catData.id
        if (!Utils.isPremiumUser(this) && catData?.premium != "N" && isCategoryBought != true) {
            findViewById<RelativeLayout>(R.id.premium_all)?.visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.ad_tweedle)?.visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.premium_all)?.visibility = View.GONE
            findViewById<RelativeLayout>(R.id.ad_tweedle)?.visibility = View.GONE
        }
        findViewById<RelativeLayout>(R.id.premium_all).setOnClickListener {
            showProgressDialog()
            // Checked again at tap time, since a purchase or reward may have changed premium state
            // after the button was set up.
            if (!Utils.isPremiumUser(this) && catData?.premium != "N" && isCategoryBought != true) {
                if (NetworkUtils.isDeviceOnline(this)) {
                    showCategoryPremiumlayer(catData, info, position, holder, i1,notification)
                } else {
                    dismissDialog()
                    showNetworkDialog()
                }
            } else {
                dismissDialog()
                isCategoryBought = true
                // Writing "N" into the shared category model makes later premium checks on the
                // same object treat it as free.
                catData?.premium = "N"
                findViewById<RelativeLayout>(R.id.premium_all)?.visibility = View.GONE
            }
        }

    }

    /**
     * Category opened from the all-categories list. Unlike the grid version it pushes a
     * CategoriesItemsFragment, shows the progress dialog while loading and leaves the header views
     * alone; the premium button goes through unlockPremium.
     */
    override fun premiumCategoryclicked(
        catData: CategoryDataClass?,
        position: Int,
        holder: AllCategoriesAdapter.ViewHolder?,
        info: CategorytemStatusInfo?,
        i1: Int?,
        notification: CategoryDataClass?
    ) {
        Utils.loadInterstitialAd(this,null,getString(R.string.ringtone_interstitial_ad_unit_id),false)
        categoriesItemsFragment = CategoriesItemsFragment()
        categoriesItemsFragment?.setDownloadListener(this@RingtoneDownloaderScreen)
        categoriesItemsFragment?.setOnCategoryItemClickListener(this@RingtoneDownloaderScreen)
        categoriesItemsFragment?.setOnPremiumListener(this@RingtoneDownloaderScreen)
        categoriesItemsFragment?.setUnlockAll(this@RingtoneDownloaderScreen)
        val bundle = Bundle()
        bundle.putParcelable("mCatData", catData)
        bundle.putParcelable("mNotification", notification)

        categoriesItemsFragment?.arguments = bundle
        val fragmentTransaction: FragmentTransaction =
            supportFragmentManager.beginTransaction()
        categoriesItemsFragment?.let {
            fragmentTransaction.add(
                R.id.flContainer,
                it
            ).addToBackStack("null")
        }
        fragmentTransaction.commit()
        isCategoryBought = catData?.premium == "N"
        categoryId = catData?.id
        mPlayingPosition = -1
        positionToNotify = mPlayingPosition
        if (mediaPlayer != null && mediaPlayer?.isPlaying == true) {
            mediaPlayer?.stop()
            handler?.removeCallbacks(runnable)
            handler = null
        }
        mViewModel?.clearRingtonesList()
        showProgressDialog()
        mViewModel?.getRingtones(catData?.id ?: notification?.id, this)
        mViewModel?.setPreviousCategoryList(null)
        currentId = if (catData == null) notification?.id else catData.id
        if (!Utils.isPremiumUser(this) && catData?.premium != "N" && isCategoryBought != true) {
            findViewById<RelativeLayout>(R.id.premium_all)?.visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.premium_all)?.visibility = View.GONE
        }
        findViewById<RelativeLayout>(R.id.premium_all).setOnClickListener {
            unlockPremium(catData, info, position, i1,notification)
        }
    }

    /**
     * Routes the fragment's unlock-all request through the same unlock path as the premium button.
     */
    override fun unlockAllMusic(catData: CategoryDataClass?, info: CategorytemStatusInfo?, position: Int, type:Int?, notification: CategoryDataClass?) {
        unlockPremium(catData, info, position, type,notification)
    }

    private fun showCategory(cdc: CategoryDataClass?) {
        if (RemotConfigUtils.shouldShowRewardedLayer(this)){
            Utils.showRewardedAdLayer(this,CategoryRewardCallback(),"PRIME RINGTONES\nTo unlock this feature, watch this video"," after above action",
                "Enjoy your ringtone", R.color.intro_purple_color,false)

        }else{
            PremiumPackScreenNot.openPremiumScreen(this,false)
        }
    }


    /**
     * Premium user, free category or already bought: marks the category bought, writes "N" into
     * the model and hides both premium buttons. Otherwise it opens the rewarded unlock layer when
     * online, or the network sheet.
     */
    private fun unlockPremium(catData: CategoryDataClass?, info: CategorytemStatusInfo?, position: Int, type:Int?, notification: CategoryDataClass?) {
        findViewById<ProgressBar>(R.id.downloadloader).doVisible()
        if (Utils.isPremiumUser(this) || (catData?.premium?:null) == "N" || isCategoryBought == true) {
            findViewById<ProgressBar>(R.id.downloadloader).doGone()
            isCategoryBought = true
            catData?.premium = "N"
            findViewById<RelativeLayout>(R.id.premium_all)?.visibility = View.GONE
            findViewById<RelativeLayout>(R.id.premium_all_categories).visibility = View.GONE
        } else {
            if (NetworkUtils.isDeviceOnline(this)) showCategoryPremiumlayer(catData, info, position, null, type,notification)
            else showNetworkDialog()
        }
    }

    /**
     * The fragment on top is captured now and passed to the callback. isCategoryBought is reset to
     * false and a BooleanRef starting at false is shared with CategoryPremiumLayerRewardCallback,
     * which can write to it. Without the rewarded layer, the progress dialog is closed and the
     * premium screen opens.
     */
    private fun showCategoryPremiumlayer (cdc: CategoryDataClass?, info: CategorytemStatusInfo?, position: Int, holder: GridCategoryAdapter.ViewHolder?, type:Int?,notification: CategoryDataClass?){
        val fragment = supportFragmentManager.findFragmentById(R.id.flContainer)
        if (RemotConfigUtils.shouldShowRewardedLayer(this)){
            var isRewardedComplete = Ref.BooleanRef()
            isRewardedComplete.element = false
            isCategoryBought = false
            Utils.showRewardedAdLayer(this,CategoryPremiumLayerRewardCallback(isRewardedComplete,this,cdc,fragment,position,info,holder,type,notification),"PRIME RINGTONES\nTo unlock this feature, watch this video"," after above action",
                "Enjoy your ringtone", R.color.intro_purple_color,true)

        }else{
            dismissDialog()
            PremiumPackScreenNot.openPremiumScreen(this,false)
        }
    }


    @SuppressLint("SetTextI18n")
    internal fun showfal (cdc: CategoryDataClass?, info: CategorytemStatusInfo?, position: Int, holder: GridCategoryAdapter.ViewHolder?,title:Int, messageDesc:String?, type:Int?,notification: CategoryDataClass?){
        val builder =
            AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.no_interner_retry_reward, null)
        builder.setView(view)
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.window?.setBackgroundDrawable(
            ResourcesCompat.getDrawable(
                resources, R.drawable.round_corner_image, null
            )
        )
        val iv = view.findViewById<ImageView>(R.id.retry_clear_dialog)
        iv?.setOnClickListener { dialog.dismiss() }

        if (title > 0) {
            val ivNoInternet = view.findViewById<ImageView>(R.id.img_no_internet)
            ivNoInternet?.setImageResource(title)
        }
        val btnGoPremium = view.findViewById<RelativeLayout>(R.id.rl_go_premium)
        btnGoPremium?.setOnClickListener {
            dialog.dismiss()
            PremiumPackScreenNot.openPremiumScreen(this, false)
        }
        val icClose = view.findViewById<TextView>(R.id.tv_description)
        icClose?.text  = messageDesc
        val btnRetry = view.findViewById<TextView>(R.id.btn_retry)
        btnRetry?.setOnClickListener {
            dialog.dismiss()
            showCategoryPremiumlayer(cdc, info, position, holder, type,notification)
        }
        dialog.show()
    }

    @SuppressLint("SetTextI18n")
    private  fun showFailurecategory (cdc: CategoryDataClass?, info: CategorytemStatusInfo?, position: Int, holder: GridCategoryAdapter.ViewHolder?, title:Int, messageDesc:String?, type:Int?,notification: CategoryDataClass?){
        val builder =
            AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.no_interner_retry_reward, null)
        builder.setView(view)
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.window?.setBackgroundDrawable(
            ResourcesCompat.getDrawable(
                resources, R.drawable.round_corner_image, null
            )
        )
        val iv = view.findViewById<ImageView>(R.id.retry_clear_dialog)
        iv?.setOnClickListener { dialog.dismiss() }
        if (title > 0) {
            val ivNoInternet = view.findViewById<ImageView>(R.id.img_no_internet)
            ivNoInternet?.setImageResource(title)
        }
        val btnGoPremium = view.findViewById<RelativeLayout>(R.id.rl_go_premium)
        btnGoPremium?.setOnClickListener {
            dialog.dismiss()
            PremiumPackScreenNot.openPremiumScreen(this, false)
        }
        val icClose = view.findViewById<TextView>(R.id.tv_description)
        icClose?.text = messageDesc
        val btnRetry = view.findViewById<TextView>(R.id.btn_retry)
        btnRetry?.setOnClickListener {
            dialog.dismiss()
            showCategoryPremiumlayer(cdc, info, position, holder, type,notification)
        }
        dialog.show()
    }


    @SuppressLint("InflateParams")
    internal fun showFailureAndRetryDialog(radc: RingtoneApiDataClass, info: RingtoneItemStatusInfo?, i: Int, holder: AdapterForRingtoneItems.ViewHolder?, title:Int, messageDesc:String?, type:Int?){
        val builder =
            AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.no_interner_retry_reward, null)
        builder.setView(view)
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.window?.setBackgroundDrawable(
            ResourcesCompat.getDrawable(
                resources, R.drawable.round_corner_image, null
            )
        )
        val iv = view.findViewById<ImageView>(R.id.retry_clear_dialog)
        iv?.setOnClickListener { dialog.dismiss() }
        if (title > 0) {
            val ivNoInternet = view.findViewById<ImageView>(R.id.img_no_internet)
            ivNoInternet?.setImageResource(title)
        }
        val btnGoPremium = view.findViewById<RelativeLayout>(R.id.rl_go_premium)
        btnGoPremium?.setOnClickListener {
            dialog.dismiss()
            PremiumPackScreenNot.openPremiumScreen(this, false)
        }
        val icClose = view.findViewById<TextView>(R.id.tv_description)
        icClose?.text = messageDesc
        val btnRetry = view.findViewById<TextView>(R.id.btn_retry)
        btnRetry?.setOnClickListener {
            dialog.dismiss()
            showLayerIfNeeded(radc,info,i,holder,type)
        }
        dialog.show()
    }




    private fun showNetworkDialog() {
        Utils.showConnectionBottomSheet(this)
    }

    override fun closeProgressDialog() {
        dismissDialog()
    }

    /**
     * Reuses one dialog instance; dismissDialog hides it when the next data or failure callback
     * arrives.
     */
    private fun showProgressDialog() {
        if (progressDialog == null) progressDialog = AppProgressDialog(this)
        progressDialog?.show()
    }
}
