/*
 * Shows a two-column grid of tone cards (built here for notification and alarm) and lets the user
 * apply a chosen file as that system tone or restore a saved default. Tapping a card's action
 * image opens a picker screen whose result supplies a path and URI; tapping reset goes straight
 * through for premium users, otherwise through a rewarded-ad layer or the premium screen. Both
 * routes store the target type, position, path and URI in fields, then call setTone, which asks
 * for write-settings permission when needed and refreshes the card through updateItem.
 * onCreateView reads the default paths, onStart checks them and recomputes every card's state off
 * the main thread, and a native ad is handed to the adapter once it loads.
 */
package dalvoto.videotomp3.ringtonemaker

import android.app.Activity
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import appdata.AppDataCache

import com.google.android.gms.ads.nativead.NativeAdView
import com.ixrovel.crosspromotion.retrofit.AppDataResponse

import j3.a_2
import j3.e_2
import j3.f_2
import j3.l_2
import j3.s_2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.File
import java.util.ArrayList

import dalvoto.videotomp3.ringtonemaker.Activity.CardClickListener
import dalvoto.videotomp3.ringtonemaker.Activity.ContactToneActivity
import dalvoto.videotomp3.ringtonemaker.Activity.RingtoneDownloaderScreenKt
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneSetterCardDataClass
import dalvoto.videotomp3.ringtonemaker.adapter.AdapterForSetRingtone
import dalvoto.videotomp3.ringtonemaker.paid.PremiumPackScreenNot
import dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate.RingtonesetActivity

/**
 * Coroutines launched here run on the MainScope it delegates to, and their children are cancelled
 * in onStop; the fragment also serves as the adapter's click listener for card actions.
 */
class SetRingtoneAndNotificationFragment : Fragment() , CoroutineScope by MainScope(), CardClickListener
{
    // Filled from a string resource the first time refreshAd finds it empty, then reused on later
    // calls.
    private var adUnitId: String? = null
    var cardsList: ArrayList<RingtoneSetterCardDataClass>? = null
    var adapter: AdapterForSetRingtone? = null
    // Saved default tone paths from shared preferences; onStart turns each into null when it is
    // empty or its file is missing, so null means "no default to go back to".
    var defaultRingtonePath: String?=null
    var defaultNotificationTonePath: String? =null
    var defaultAlarmTonePath: String?=null
    // Only used as the initial canReset value of the cards built in onActivityCreated;
    // setCurrentStatus replaces those values before the list is shown.
    private var canResetRingtone = false
    private var canResetNotification = false
    private var canResetAlarm = false
    var appInfoData: AppDataResponse.AppInfoData?=null
    // Pending operation shared between the click handlers, the result callbacks and setTone: which
    // tone type, which card position, and which file and URI to apply.
    private var currentType: Int?=null
    private var currentPosition: Int?=null
    private var currentPath: String? = null
    var nativeAdView: NativeAdView? = null
    private var currentUri: Uri? = null
    // Remembers whether the pending set is a reset, so a retry after the permission screen repeats
    // the same kind of set.
    private var resetOnPermission = false
    // Set by the rewarded-ad callback when the reward is granted and read when the ad closes; it
    // is cleared only after a successful unlock.
    private var rewardEarned: Boolean = false
    // Loads a native ad and passes it to the adapter; it also pushes cached app info into the
    // adapter. Nothing happens when the activity is gone or remote config disables ads, and any
    // exception is only logged.
    private fun refreshAd(isShouldRefresh:Boolean) {
        try
        {
            if(Utils.getActivityIsAlive(activity) && RemotConfigUtils.getAdsEnableValue(activity))
            {
                val appInfo = AppDataCache.getAppInfoData()
                appInfoData = appInfo
                // The adapter is null on the first call from onCreateView, so this update reaches
                // it only on later calls; setCurrentStatus passes appInfoData when it builds the
                // adapter.
                if (appInfo != null) {
                    adapter?.appInfoData = appInfo
                    adapter?.notifyDataSetChanged()
                }

                if (TextUtils.isEmpty(adUnitId)) adUnitId =
                    getString(R.string.native_ad_unit_id_for_set_ringtone_screen)
                val adLoader =
                    adUnitId?.let { e_2.a_2(requireActivity(), it) }
                // Inflated without a parent; it is attached only when the adapter shows it.
                val nativeAdView = layoutInflater.inflate(R.layout.main_native_ad_layout, null)
                        as? NativeAdView
                adLoader?.b { unifiedNativeAd ->
                    if (Utils.getActivityIsAlive(activity)) {
                        Utils.populateUnifiedNativeAdView(unifiedNativeAd, nativeAdView)
                        this.nativeAdView = nativeAdView
                        adapter?.nativeAdView = nativeAdView
                        adapter?.notifyDataSetChanged()
                    } else {
                        unifiedNativeAd.a()
                        NativeAdSingeleton.getInstance().nativeAd = null
                    }
                }
                val requestConfigurationBuilder = s_2.a_2()
                // The flag passed in is written into the request configuration that the ad request
                // is built from.
                requestConfigurationBuilder.a = isShouldRefresh
                val requestConfiguration = s_2(requestConfigurationBuilder)
                val nativeAdRequestBuilder = m3.c.a_2()
                nativeAdRequestBuilder.e = requestConfiguration
                adLoader?.d(m3.c(nativeAdRequestBuilder))
                adLoader?.c(object : j3.c() {
                    override fun onAdFailedToLoad(loadAdError: l_2) {
                        Log.d(
                            "ad_status",
                            "Failed to load native ad with error ${
                                """"
            domain: ${loadAdError.c}, code: ${loadAdError.a}, message: ${loadAdError.b}
          """
                            }"
                        )
                    }

                })
                val nativeAdLoader = adLoader?.a()
                nativeAdLoader?.a(f_2(f_2.a_2()))
            }

        }
        catch (e: Exception) {
            Log.d("#ROBIN", e.message.toString())
        }
    }

    // Runs when the user comes back from the system write-settings screen; the pending set is
    // retried only if the permission is now granted, and the stored reset flag is reused.
    private val writeSettingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (Utils.checkSystemWritePermission(requireContext())) setTone(resetOnPermission)
    }
    // Receives the picker's result. Only RESULT_OK applies a tone, always as a non-reset set.
    private val resultLauncher = registerForActivityResult( ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if(result.resultCode == Activity.RESULT_OK) {
            // With no extras, the receiver is null and both currentPath and currentUri become
            // null.
            result.data?.extras.run {
                currentPath = this?.getString("PATH_EXTRA")
                currentUri = this?.get("URI_EXTRA") as Uri?
            }
            setTone(false)
        }
    }

    // Types: 1 = ringtone, 2 = notification, 4 = alarm
    private fun resetTone(type: Int?, position: Int) {
        currentType=type
        currentPosition=position
        when (currentType) {
            2 ->  {
                currentPath = defaultNotificationTonePath
                currentUri = null
            }
            1 -> {
                currentPath = defaultRingtonePath
                currentUri = null
            }
            4 -> {
                currentPath = defaultAlarmTonePath
                currentUri = null
            }
        }
        setTone(true)
    }

    // Recomputes each card's current file and reset flag on Dispatchers.IO, then binds the list on
    // the main thread. The first run builds the grid and adapter, and later runs swap the list
    // into the existing adapter.
    private fun setCurrentStatus() {
        launch{
            val async = async(Dispatchers.IO) {
                cardsList?.run {
                    if (this.isNotEmpty()) {
                        for (ringtoneSetterCardDataClass in this) {
                            // CONTACT_TYPE marks the contact-tone card
                            if (ringtoneSetterCardDataClass.type != RingtoneDownloaderScreenKt.CONTACT_TYPE) {
                                ringtoneSetterCardDataClass.currentSelectedFilePath =
                                    Utils.getCurrentFilePath(
                                        context,
                                        ringtoneSetterCardDataClass.type
                                    )
                                when (ringtoneSetterCardDataClass.type) {
                                        RingtoneManager.TYPE_RINGTONE -> {
                                            // A card can be reset only when a default exists, a
                                            // current file is known, and the two differ. For
                                            // example, default "/a.mp3" and current "/b.mp3" gives
                                            // true, while current "/a.mp3" or an empty default
                                            // gives false.
                                            ringtoneSetterCardDataClass.canReset = !defaultRingtonePath.isNullOrEmpty() && !ringtoneSetterCardDataClass.currentSelectedFilePath.isNullOrEmpty() && (defaultRingtonePath != ringtoneSetterCardDataClass.currentSelectedFilePath)
                                        }
                                        RingtoneManager.TYPE_NOTIFICATION -> {
                                            ringtoneSetterCardDataClass.canReset = !defaultNotificationTonePath.isNullOrEmpty() && !ringtoneSetterCardDataClass.currentSelectedFilePath.isNullOrEmpty() && (defaultNotificationTonePath != ringtoneSetterCardDataClass.currentSelectedFilePath)
                                        }
                                        RingtoneManager.TYPE_ALARM -> {
                                            ringtoneSetterCardDataClass.canReset = !defaultAlarmTonePath.isNullOrEmpty() && !ringtoneSetterCardDataClass.currentSelectedFilePath.isNullOrEmpty() && (defaultAlarmTonePath != ringtoneSetterCardDataClass.currentSelectedFilePath)

                                        }
                                    }
                            }
                        }
                    }
                }
            }
            // Waiting here makes sure every card's state is updated before the adapter reads the
            // list.
            async.await()
            withContext(Dispatchers.Main){
                if (adapter==null){
                    val gridLayoutManager = GridLayoutManager(activity, 2)
                    gridLayoutManager.spanSizeLookup = (object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(i: Int): Int
                        {
                            // A position equal to the list size, one past the last card, takes
                            // both columns. With two cards, positions 0 and 1 share a row and
                            // position 2 fills the row below.
                            return if (cardsList != null && i == cardsList!!.size) 2 else 1
                        }
                    })

                    val recyclerViewForSetRingtone = requireView().findViewById<RecyclerView>(R.id.rv_set_ringtone_list)
                    recyclerViewForSetRingtone?.layoutManager = gridLayoutManager
                    adapter = AdapterForSetRingtone(cardsList,this@SetRingtoneAndNotificationFragment,nativeAdView,appInfoData)
                    val recyclerViewForSetRingtone2 = requireView().findViewById<RecyclerView>(R.id.rv_set_ringtone_list)
                    recyclerViewForSetRingtone2?.adapter = adapter
                }
                else
                {
                    adapter?.cardsList = cardsList
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    // True from the start of an attempt to apply a tone until it succeeds. onStart skips the
    // interstitial while it is true, so a failed or missing-file attempt also keeps the
    // interstitial off.
    private var settingRingtone:Boolean=false
    // Applies currentPath/currentUri as the tone for currentType. Without write-settings
    // permission it stores the reset flag and shows the permission dialog. Nothing happens if no
    // type is pending.
    private fun setTone(isReset: Boolean) {

        if(Utils.checkSystemWritePermission(requireContext()))
        {
            currentType?.let {
                settingRingtone = true
                if(File(currentPath!!).exists()) {
                    // On success the confirmation dialog is shown and the card is refreshed; on
                    // failure only the reset flag is kept for a later retry.
                    if ((Utils.setCustomTone(it,activity,currentPath,currentUri)))
                    {
                        if(currentType==4 || currentType==1)
                        {
                        }
                        Utils.showSetRingtoneDialog(currentType!!, "", activity, null, isReset)
                        settingRingtone = false
                        updateItem(currentPosition, currentPath, isReset)
                    }
                    else
                    {
                        this.resetOnPermission = isReset
                    }
                }
                else
                {
                    // When the file no longer exists the dialog is shown with the reset flag
                    // forced to false, and the card is not updated.
                    Utils.showSetRingtoneDialog(currentType!!, "", activity, null, false)
                }
            }
        }
        else
        {
            // The flag is stored so the permission retry repeats the same kind of set.
            this.resetOnPermission = isReset
            Utils.showWriteSettingDialog(activity, writeSettingLauncher)
        }
    }

    // Non-cancelable dialog offering a retry of the rewarded flow, a way to the premium screen, or
    // a plain close. The image is replaced only for a positive resource id, so 0 keeps the
    // layout's own image.
    private fun showFailureAndRetryDialog(type:Int?,position:Int,resId: Int,message:String)
    {
        val builder = AlertDialog.Builder(requireContext())

        val inflate: View =
            layoutInflater.inflate(R.layout.no_interner_retry_reward, null)
        builder.setView(inflate)
        builder.setCancelable(false)
        val alertDialog = builder.create()
        if (alertDialog.window != null) {
            alertDialog.window!!.setBackgroundDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.round_corner_image,
                    null
                )
            )
        }
        inflate.findViewById<ImageView>(R.id.retry_clear_dialog)
            ?.setOnClickListener { dialogInterface -> alertDialog.dismiss() }
        if(resId>0)
        {
            inflate.findViewById<ImageView>(R.id.img_no_internet)?.setImageResource(resId)
        }
        inflate.findViewById<RelativeLayout>(R.id.rl_go_premium)?.setOnClickListener {
            alertDialog.dismiss()
            PremiumPackScreenNot.openPremiumScreen(
                requireActivity(),false
            )

        }
        inflate.findViewById<TextView>(R.id.tv_description)?.text = message
        inflate.findViewById<TextView>(R.id.btn_retry)?.setOnClickListener {
            alertDialog.dismiss()
            // Retry restarts the whole rewarded flow for the same card rather than resetting
            // directly.
            showLayerIfNeeded(type,position)
        }
        alertDialog.show()
    }


    // Gates a reset for non-premium users. When remote config enables the rewarded layer, the
    // reset runs only if a reward was earned before the ad closed; otherwise the premium screen
    // opens instead.
    private fun showLayerIfNeeded(type:Int?,position:Int)
    {
        if (RemotConfigUtils.shouldShowRewardedLayer(activity))
        {
            Utils.showRewardedAdLayer(activity,object : RewardedAdStatusCallack {
                override fun onRewardClosed()
                {
                    // onRewardearned must have fired before close for this to be true; closing
                    // early or without a reward shows the failure dialog with a retry.
                    if(rewardEarned)
                    {
                        resetTone(type,position)
                        rewardEarned=false
                    }
                    else
                    {
                        showFailureAndRetryDialog(type,position,R.drawable.reward_failed,"Could not unlock the feature")
                    }

                }
                override fun onRewardearned()
                {
                    rewardEarned=true
                }
                // A failure to show does nothing, so no reset and no dialog follow from this
                // callback.
                override fun onRewardedAdFailedToShow(adError: a_2) {

                }
                override fun onRewardedInterstititalFailedToLoad(loadAdError: l_2?) {
                    showFailureAndRetryDialog(type,position,R.drawable.no_internet_retry,getString(R.string.please_check_your_internet_connection))
                }

                override fun onRewardFailedToLoad(adError: a_2) {
                    showFailureAndRetryDialog(type,position,R.drawable.no_internet_retry,getString(
                        R.string.please_check_your_internet_connection
                    ))
                }
            },
                "PRIME RINGTONES\n"+"To unlock this feature, watch this video"," after above action","Enjoy your ringtone", R.color.intro_purple_color,false)
        }
        else
        {
            PremiumPackScreenNot.openPremiumScreen(requireActivity(),false)

        }


    }

    private fun showNetworkDialog()
    {
        if(Utils.getActivityIsAlive(activity))
        {
            Utils.showConnectionBottomSheet(requireActivity())
        }
    }
    // Builds the card list once per activity creation; each card starts with no current file until
    // setCurrentStatus fills it in.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        cardsList = ArrayList()
        val notificationTitle = getString(R.string.notification)
        val alarmTitle = getString(R.string.alarm)
        cardsList?.add(RingtoneSetterCardDataClass(notificationTitle,null,R.drawable.ic_notification,
            RingtoneManager.TYPE_NOTIFICATION,canResetNotification, R.drawable.oval_gradient_yellow))
        cardsList?.add(RingtoneSetterCardDataClass(alarmTitle,null,R.drawable.ic_alarm, RingtoneManager.TYPE_ALARM,canResetAlarm, R.drawable.oval_gradient_blue))
    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View
    {
        val inflate = inflater.inflate(R.layout.activity_set_ringtone, container, false)
        // An empty string is the fallback when no default was saved; onStart converts it to null.
        defaultRingtonePath = Utils.getStringSharedPreference(requireContext(),"RINGTONE_DEFAULT_PATH","")
        defaultNotificationTonePath = Utils.getStringSharedPreference(requireContext(),"NOTIFICATION_DEFAULT_PATH","")
        defaultAlarmTonePath = Utils.getStringSharedPreference(requireContext(),"ALARM_DEFAULT_PATH","")
        refreshAd(true)
        return inflate
    }

    override fun onStart()
    {
        super.onStart()
        // Runs on every start, so a default file deleted while the screen was in the background
        // stops offering reset.
        if(TextUtils.isEmpty(defaultRingtonePath) || !File(defaultRingtonePath!!).exists()) defaultRingtonePath=null

        if(TextUtils.isEmpty(defaultNotificationTonePath) || !File(defaultNotificationTonePath!!).exists()) defaultNotificationTonePath = null

        if(TextUtils.isEmpty(defaultAlarmTonePath) || !File(defaultAlarmTonePath!!).exists()) defaultAlarmTonePath = null

        // Each return to the screen re-reads the system's current tones, so changes made elsewhere
        // show up on the cards.
        setCurrentStatus()
        if (!settingRingtone) Utils.showInterstitialAd(activity,"VideoConverter",null)
    }

    override fun onStop()
    {
        // Stops an in-flight status refresh once the fragment is no longer visible; the scope
        // itself stays usable for the next onStart.
        coroutineContext.cancelChildren()
        super.onStop()
    }

    // Handles the older request-code path for the write-settings screen. A granted result retries
    // the pending set, a refusal shows a toast, and the reset flag is cleared afterwards in every
    // case.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Write-settings permission requests
        if(requestCode == 402 || requestCode == 407 || requestCode == 2301)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                setTone(resetOnPermission)
            }
            else Toast.makeText(requireContext(), "permission required", Toast.LENGTH_LONG).show()
        }

        resetOnPermission=false
    }

    // Refreshes a single card after a successful set. A reset always clears canReset. A normal set
    // only turns it on when a default exists and differs from the new path, so an existing true
    // flag is left as it is when that check fails.
    private fun updateItem(currentPosition: Int?, currentPath: String?,isReset:Boolean) {
        if(currentPosition!=null) {
            cardsList?.get(currentPosition)?.currentSelectedFilePath = currentPath
            if(isReset){
                cardsList?.get(currentPosition)?.canReset = false
            }
            else
            {
                var canResetFile=false
                when(cardsList?.get(currentPosition)?.type)
                {
                    RingtoneManager.TYPE_RINGTONE->{
                        if(defaultRingtonePath!=null && cardsList?.get(currentPosition)?.currentSelectedFilePath!=null && (defaultRingtonePath!= cardsList?.get(currentPosition)?.currentSelectedFilePath)) canResetFile=true
                    }
                    RingtoneManager.TYPE_NOTIFICATION->{
                        if(defaultNotificationTonePath!=null && cardsList?.get(currentPosition)?.currentSelectedFilePath!=null && (defaultNotificationTonePath!= cardsList?.get(currentPosition)?.currentSelectedFilePath)) canResetFile=true
                    }
                    RingtoneManager.TYPE_ALARM->{
                        if(defaultAlarmTonePath!=null && cardsList?.get(currentPosition)?.currentSelectedFilePath!=null && (defaultAlarmTonePath!= cardsList?.get(currentPosition)?.currentSelectedFilePath)) canResetFile=true
                    }
                }
                if(canResetFile) cardsList?.get(currentPosition)?.canReset=true
            }

            // Only the changed card is rebound rather than the whole grid.
            adapter?.notifyItemChanged(currentPosition)
        }
    }

    // The contact-type card opens the contact tone screen and records no pending operation. Any
    // other card stores its type and position, and the picker's result later drives setTone.
    override fun onActionImageCLicked(type: Int?, position: Int) {
        if (type != RingtoneDownloaderScreenKt.CONTACT_TYPE){
            currentType=type
            currentPosition=position
            val intent = Intent(context, RingtonesetActivity::class.java)
            intent.putExtra("FROM_RINGTONE_SET", true)
            intent.putExtra("TONE_TYPE_EXTRA", currentType)
            resultLauncher.launch(intent)
        }
        else
        {
            startActivity(Intent(context, ContactToneActivity::class.java))
        }
    }

    // Premium users reset at once. Others need a network connection for the rewarded ad, so when
    // offline they only see the connection sheet and nothing is reset.
    override fun onResetClickListener(type: Int?, position: Int) {
        if (Utils.isPremiumUser(this.context))
        {
            resetTone(type,position)
        }
        else
        {
            if (NetworkUtils.isDeviceOnline(this.requireContext()))
            {
                showLayerIfNeeded(type,position)
            }
            else
            {
              showNetworkDialog()
            }
        }
    }
}
