/*
 * Builds the home screen: tool tiles that open activities and send analytics events, a premium
 * crown, a game section whose grid is toggled and saved in shared preferences, a downloader promo
 * driven by remote config, a banner ad and a recording timer label. onAttach casts the host to
 * ListenerForAds and ListenerToLoadVoiceFragment, which the voice and lottie clicks then use.
 * onViewCreated wires clicks, the game section and the banner. onResume refreshes the new-file
 * badges and the downloader promo and registers the timer receiver, which onDestroyView
 * unregisters. The native-ad helpers form a chain: populateHomeScreenAd delays, then
 * showHomeScreenAd stores the ad in NativeAdSingeleton and binds it through
 * populateUnifiedNativeAdView. onBackPressed needs two presses within two seconds to finish the
 * activity.
 */
package dalvoto.videotomp3.ringtonemaker

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import appdata.AppDataCache
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.ads.nativead.NativeAdView
import com.tormedor.recording.NewRecorderActivity
import com.tormedor.recording.PlayerRemoteConfuig
import com.tormedor.recording.voiceChange.FirebaseAnalyticsTUtilsNew
import com.ixrovel.crosspromotion.retrofit.AppDataResponse
import eightbitlab.com.blurview.BlurView
import j3.c
import j3.f_2
import j3.g_2
import j3.h_2
import j3.l_2
import java.net.URL
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForAudioMerger
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForAudioTrim
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForOutputFolder
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForVideoToAudio
import dalvoto.videotomp3.ringtonemaker.Activity.ListenerForAds
import dalvoto.videotomp3.ringtonemaker.Activity.PermissionActivity
import dalvoto.videotomp3.ringtonemaker.Activity.RingtoneDownloaderScreen
import dalvoto.videotomp3.ringtonemaker.Activity.SettingsActivity
import dalvoto.videotomp3.ringtonemaker.Activity.UpdateActivityForSelection
import dalvoto.videotomp3.ringtonemaker.Activity.WebViewActivity
import dalvoto.videotomp3.ringtonemaker.Dialog.BottomSheetFormatChooser
import dalvoto.videotomp3.ringtonemaker.Dialog.NonDraggableBottomSheetDialog
import dalvoto.videotomp3.ringtonemaker.paid.PremiumPackScreenNot
import dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate.UpdatedContactScreenActivity
import dalvoto.videotomp3.ringtonemaker.ui.main.GameWebViewActivity
import x3.b_2
import dalvoto.videotomp3.ringtonemaker.theme.checkPermission

/**
 * The media read permissions added in Android 13 (API 33). It is a top-level var, so any code in
 * the package can read or reassign it.
 */
var READ_AND_WRITE_EXTERNAL_STORAGE_33: Array<String> = arrayOf(
    Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO
)


/**
 * The contacts read and write permission pair, also a mutable top-level array.
 */
var READ_CONTACT_WRITE_CONTACT: Array<String> = arrayOf(
    Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS
)


class NewSelectionFragment : Fragment() {
    companion object {
        /**
         * Kept in the companion, so every instance of this fragment shares the same value.
         */
        var isError = false
    }
    // Created fresh on each loadAdaptiveBanner call and added to the banner holder only in
    // onAdLoaded.
    private var mAdView: h_2? = null
    // True for two seconds after a first back press. During that window a second press finishes
    // the activity.
    var pressedBack = false
    private var bottomSheetFormatChooser: BottomSheetFormatChooser? = null
    // Taken from the third entry of the downloader config in onResume; stays empty when the config
    // has fewer entries.
    private var actionNameForPromotion: String = ""
    private var dialog: NonDraggableBottomSheetDialog? = null
    private var showAdDialog: Boolean = false
    // Read from remote config in onViewCreated. When it is empty, the play popup is hidden and
    // never gets a click listener.
    private var gameUrl: String? = null
    // Created once and reused. Every onResume registers it again with LocalBroadcastManager.
    private var mReceiver: CurrentTimeReceiver? = null
    var setui:Boolean?=null
    var url: URL? = null
    // Both lateinit fields are assigned in onAttach. Reading either before attach throws
    // UninitializedPropertyAccessException.
    lateinit var listenerForAds: ListenerForAds
    lateinit var listenerToLoadVoiceFragment: ListenerToLoadVoiceFragment
    private lateinit var gameAdapter: GameAdapternew
    var currentUnifiedNativeAd: b_2? = null
    var appInfoData: AppDataResponse.AppInfoData? = null
    private fun openOutputFolder(view: View) {
        startActivity(Intent(context, ActivityForOutputFolder::class.java))
        FirebaseAnalyticsUtils.sendEvent(context, "Output_Folder", "Output_Folder")
    }

    // Any exception from creating or showing the sheet is swallowed, so the tap may do nothing,
    // for example if show is called after the state was saved.
    private fun showFormatChooser(view: View) {
        try {
            activity?.supportFragmentManager?.let {
                bottomSheetFormatChooser = BottomSheetFormatChooser()
                bottomSheetFormatChooser!!.show(it, "Dialog")
            }
        } catch (e: Exception) {
        }
    }

    private fun openVideoCutter(view: View) {
        val intent = Intent(context, ActivityForVideoToAudio::class.java)
        intent.putExtra("name", "cutter")
        startActivity(intent)
        FirebaseAnalyticsUtils.sendEvent(context, "Video_Cutter", "Video_Cutter")
    }

   // The voice changer is not an activity. The host loads it through listenerToLoadVoiceFragment
   // after the analytics event is sent.
   private fun openVoiceChange(view: View) {
        FirebaseAnalyticsTUtilsNew.sendEvent(context, "VOICE_CHANGE_CLICKED", "VOICE_CHANGE_HOME_SCREEN")
       listenerToLoadVoiceFragment.onLoadVoiceFragment()
    }
    // Offline opens the connection sheet. Online, remote config chooses between a Chrome tab and
    // GameWebViewActivity. Exceptions while launching are swallowed.
    private fun openGame(view: View) {
        if (activity != null) {
            if (!NetworkUtils.isDeviceOnline(requireContext())) {
                Utils.showConnectionBottomSheet(requireActivity())
            } else {
                try {
                    if (RemotConfigUtils.getChromeTabEnable(requireActivity())) {
                        Utils.chromeTab(requireContext(), gameUrl)
                    } else {
                        val intent = Intent(activity, GameWebViewActivity::class.java)
                        intent.putExtra("toolbar", "Game")
                        intent.putExtra("url", gameUrl)
                        activity?.startActivity(intent)
                    }
                } catch (e: Exception) {
                }
            }
        }
    }
    // Must run while the view exists, since requireView throws otherwise. It swaps the update
    // container in and the holder out, stores the ad in the singleton, binds it, replaces the
    // container's children with the ad view and shows ad_container_update.
    private fun showHomeScreenAd(unifiedNativeAd: b_2?, homeScreenAdView: NativeAdView) {
        val adViewContainer: CardView? = requireView().findViewById(R.id.adViewContainer_update)
        if (adViewContainer != null) {
            adViewContainer.visibility = View.VISIBLE
        }
        val homeScreenHolder: View? = requireView().findViewById(R.id.home_ad_holder_update)
        if (homeScreenHolder != null) {
            homeScreenHolder.visibility = View.GONE
        }
        val rootBox: ScrollView? = requireView().findViewById(R.id.scrollview)
        rootBox?.invalidate()
        NativeAdSingeleton.getInstance().setNativeAd(unifiedNativeAd)
        populateUnifiedNativeAdView(unifiedNativeAd, homeScreenAdView)
        requireView().findViewById<CardView>(R.id.adViewContainer_update)?.removeAllViews()
        requireView().findViewById<CardView>(R.id.adViewContainer_update)?.addView(homeScreenAdView)
        val homeScreen: FrameLayout? = requireView().findViewById(R.id.ad_container_update)
        if (homeScreen != null)
            requireView().findViewById<FrameLayout?>(R.id.ad_container_update)?.doVisible()
    }
    private fun openPremiumScreen(view: View) {
        // Both the cast and the call assume the fragment's context is an Activity; any other
        // context throws ClassCastException.
        PremiumPackScreenNot.openPremiumScreen(context as Activity, true)
        FirebaseAnalyticsUtils.sendEvent(context as Activity, "PREMIUM_SCREEN_OPEN", "HOME_SCREEN")
    }
    private fun openOutputFolderFromToolbar(view: View) {
        // Returns quietly when the activity is no longer alive, so neither the launch nor the
        // event happens.
        if (!Utils.getActivityIsAlive(requireActivity())) {
            return
        }
        startActivity(Intent(requireActivity(), ActivityForOutputFolder::class.java))
        FirebaseAnalyticsUtils.sendEvent(requireActivity(), "Output_Folder", "Output_Folder_From_Toolbar")
    }

    private fun openPlayVideos(view: View) {
        val intent = Intent(context, ActivityForVideoToAudio::class.java)
        intent.putExtra("PLAY_VIDEOS", true)
        startActivity(intent)
        FirebaseAnalyticsUtils.sendEvent(context, "play_video_clicked", "play_video_clicked")
    }

    // Offline, only the connection sheet appears and no analytics event is sent.
    private fun openTrending(view: View) {
        if (!Utils.isDeviceOnline(context)) {
            showNetworkDialog()
        } else {
            startActivity(Intent(context, WebViewActivity::class.java))
            FirebaseAnalyticsUtils.sendEvent(requireContext(), "trending_WebView", "trending_WebView")
        }
    }

    private fun openSetRingtone(view: View) {
        FirebaseAnalyticsUtils.sendEventWithParameterValue(context, "Set_Ringtone_Screen", "coming_from", "home_screen")
        startActivity(Intent(context, UpdatedContactScreenActivity::class.java))

    }

    private fun openRingtoneDownloader(view: View) {
        startActivity(Intent(context, RingtoneDownloaderScreen::class.java))
        FirebaseAnalyticsUtils.sendEventWithValue(context, "RINGTONE_CARD_CLICKED", "FROM_LIGHT_SCREEN")
    }

    private fun openVideoAudioConversion(view: View) {
        val intent = Intent(context, ActivityForVideoToAudio::class.java)
        intent.putExtra("name", "convert")
        startActivity(intent)
        FirebaseAnalyticsUtils.sendEvent(context, "Video_Audio_Conversion", "Video_Audio_Conversion")
    }

    private fun openAudioTrim(view: View) {
        val intent = Intent(context, ActivityForAudioTrim::class.java)
        intent.putExtra("SHOW_TRENDING_NOT", true)
        startActivity(intent)
        FirebaseAnalyticsUtils.sendEvent(context, "Audio_Cutter", "Audio_Cutter")
    }

    private fun openAudioMerger(view: View) {
        startActivity(Intent(context, ActivityForAudioMerger::class.java))
        FirebaseAnalyticsUtils.sendEvent(context, "Audio_Merger", "Audio_Merger")
    }

    private fun openMoreApps(view: View) {
        try {
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(context?.let { RemotConfigUtils.getMoreAppsLink(it) })
            startActivity(i)
            FirebaseAnalyticsUtils.sendEventWithValue(context, "more app", "more app")
        } catch (ignored: Exception) {
        }
    }

    private fun onLottieClick(view: View?) {
        listenerForAds.onLotiClick()
    }

    private fun openSettings(view: View) {
        // Request code 200 ties this launch to the check in onActivityResult.
        startActivityForResult(Intent(context, SettingsActivity::class.java), 200)
        FirebaseAnalyticsUtils.sendEventWithValue(context, "Setting", "setting")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Tabs come back only when settings returns RESULT_OK and the host is an
        // UpdateActivityForSelection. Other hosts and results are ignored.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            (activity as? UpdateActivityForSelection)?.showTabs()
        }
    }

    private fun openRecorder(view: View) {
        val hasStoragePermission = hasStoragePermission()
        // Without the storage permissions PermissionActivity asks for, it opens with request code
        // 598 instead of the recorder.
        if (!hasStoragePermission)
            startActivityForResult(Intent(context, PermissionActivity::class.java), 598)
        else {
            FirebaseAnalyticsUtils.sendEventWithValue(context, "RECORDER_CLICKED", "THEME_1")
            startActivity(Intent(context, NewRecorderActivity::class.java))
        }
    }

    // A null link is passed on as an empty string. Any failure to start the activity is swallowed,
    // so the tap may do nothing.
    private fun openGooglePlay(view: View) {
        try {
            val url = PlayerRemoteConfuig.googlePlay(requireContext())
            startActivity(Intent("android.intent.action.VIEW", Uri.parse(url
                ?: "")))
        } catch (ignored: Exception) {
        }
    }

    // Fills a three-column vertical grid from the cached app data list. With no cached data it
    // hides playgame, which overrides the visibility onViewCreated set just before this call.
    private fun gamerecyclerviewdata() {
        val gameData = AppDataCache.getAppDataResponse(context)
        if (gameData != null) {
            val appDataList = gameData.appDataList
            gameAdapter = GameAdapternew(appDataList, requireContext(), requireActivity())
            val gridLayoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.gamerecyclerview)
                .setLayoutManager(gridLayoutManager)
            requireView().findViewById<RecyclerView>(R.id.gamerecyclerview)
                .setAdapter(gameAdapter)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.playgame).doGone()
        }

    }

    // 0: installed with at least currentVersion, 1: older version installed, 2: not installed
    private fun isPackageInstalled(packagename: String, packageManager: PackageManager, currentVersion: Int): Int {
        try {
            val packageInfo = packageManager.getPackageInfo(packagename, 0)
            val versionCode = packageInfo.versionCode
            // For example, with currentVersion 7, an installed version code of 9 returns 0 and 5
            // returns 1. getPackageInfo throws NameNotFoundException for a missing package, which
            // returns 2.
            if (versionCode >= currentVersion) {
                Log.d("versioncode", versionCode.toString())
                return 0
            } else if (versionCode < currentVersion) {
                return 1
            }
        } catch (e: PackageManager.NameNotFoundException) {
            return 2
        }
        return 2
    }
    // The enable flag here comes from com.tormedor.recording.Utils, not RemotConfigUtils. The
    // holder is shown only from onAdLoaded and hidden on load failure, when ads are off, or on any
    // exception. This includes a context that is not an Activity.
    private fun loadAdaptiveBanner() {
        try {
            if (com.tormedor.recording.Utils.getAdsEnableValue(context as Activity)) {
                mAdView = h_2(context as Activity)
                val adRequest = f_2.a_2()
                val adUnitId = RemotConfigUtils.getHomeBannerRectangleAdsUnitId(context as Activity)
                val adRequestAdmob = f_2(adRequest)
                mAdView?.setAdUnitId(adUnitId)
                mAdView?.setAdSize(g_2.j)
                mAdView?.a(adRequestAdmob)
                mAdView?.setAdListener((object : c() {
                    override fun onAdClosed() {}
                    override fun onAdFailedToLoad(loadAdError: l_2) {
                        super.onAdFailedToLoad(loadAdError)
                        // The callbacks go through view?, so a result that arrives after the view
                        // is destroyed changes nothing.
                        val adHolder: FrameLayout? = this@NewSelectionFragment.view?.findViewById(R.id.banner_ad_holder_home_screen)
                        adHolder?.visibility = View.GONE
                    }
                    override fun onAdLoaded() {
                        val adHolder: FrameLayout? = this@NewSelectionFragment.view?.findViewById(R.id.banner_ad_holder_home_screen)
                        adHolder?.visibility = View.VISIBLE
                        // Existing children are removed before mAdView is added, so a reload does
                        // not stack banners in the holder.
                        this@NewSelectionFragment.view?.findViewById<FrameLayout?>(R.id.banner_ad_holder_home_screen)?.removeAllViews()
                        this@NewSelectionFragment.view?.findViewById<FrameLayout?>(R.id.banner_ad_holder_home_screen)?.addView(mAdView)
                    }
                    override fun onAdOpened() {}
                }))
            } else {
                requireView().findViewById<FrameLayout?>(R.id.banner_ad_holder_home_screen)?.visibility = View.GONE
            }
        } catch (e: Exception) {
            requireView().findViewById<FrameLayout?>(R.id.banner_ad_holder_home_screen)?.visibility = View.GONE
        }
    }
    // A null ad, or a context that is not an Activity, shows nothing. Otherwise display times
    // under 100 ms become no delay: 50 gives 0 and 1500 gives 1500. myLooper must be non-null, so
    // this must be called on a looper thread.
    private fun populateHomeScreenAd(homeScreenAdView: NativeAdView, unifiedNativeAd: b_2?) {
        if (unifiedNativeAd != null) {
            val displayTime: Long? = (context as? Activity)?.let { RemotConfigUtils.getHomeAdDisplayTime(it) }
            if (displayTime != null) {
                var delay = displayTime
                if (displayTime < 100)
                    delay = 0
                val looper = Looper.myLooper()
                Handler(looper!!).postDelayed({ showHomeScreenAd(unifiedNativeAd, homeScreenAdView) }, delay)
            }
        }
    }
    // Asset views are found by id and filled from the ad. A missing call to action makes its view
    // INVISIBLE, which keeps its space, while a missing icon makes the icon GONE. A missing body
    // leaves the old text.
    private fun populateUnifiedNativeAdView(unifiedNativeAd: b_2?, adView: NativeAdView?) {
        if ((((unifiedNativeAd?.f()) != null)) && adView != null) {
            adView.findViewById<ImageView?>(R.id.ad_media)?.setImageDrawable(unifiedNativeAd?.f()?.a())
        }
        adView?.findViewById<ImageView?>(R.id.ad_media)?.setImageDrawable(unifiedNativeAd?.f()?.a())
        adView?.headlineView = adView?.findViewById(R.id.ad_headline)
        adView?.bodyView = adView?.findViewById(R.id.ad_body)
        adView?.callToActionView = adView?.findViewById(R.id.ad_call_to_action)
        adView?.iconView = adView?.findViewById(R.id.ad_app_icon)
        (adView?.headlineView as? TextView)?.text = unifiedNativeAd?.d()
        if (unifiedNativeAd?.b() != null) {
            (adView?.bodyView as? TextView)?.text = unifiedNativeAd.b()
        }
        if (unifiedNativeAd?.c() == null) {
            adView?.callToActionView?.visibility = View.INVISIBLE
        } else {
            adView?.callToActionView?.visibility = View.VISIBLE
            (adView?.callToActionView as? TextView)?.text = unifiedNativeAd.c()
        }
        if (unifiedNativeAd?.e() == null) {
            adView?.iconView?.visibility = View.GONE
        } else {
            (adView?.iconView as? ImageView)?.setImageDrawable(unifiedNativeAd.e()?.b)
            adView?.iconView?.visibility = View.VISIBLE
        }
        // setNativeAd comes last, after every asset view has been assigned and filled.
        if (unifiedNativeAd != null && adView != null) {
            adView.setNativeAd(unifiedNativeAd)
        }
    }
    // Both casts throw ClassCastException unless the host implements ListenerForAds and
    // ListenerToLoadVoiceFragment.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listenerForAds = context as ListenerForAds
        listenerToLoadVoiceFragment=context as ListenerToLoadVoiceFragment
    }
    // With ads enabled and showAdDialog set, a null dialog ignores the press. The first press
    // shows the dialog, and a press while it is showing finishes the activity. Otherwise two
    // presses are needed: at t=0 a toast appears and pressedBack turns true. A second press before
    // the two-second reset on the main looper finishes the activity. A press at t=3s just shows
    // the toast again.
    fun onBackPressed() {
        if (RemotConfigUtils.getAdsEnableValue(context as Activity) && showAdDialog) {
            Log.d("premium_test", "shown dialog")
            if (dialog == null) return
            if (!dialog!!.isShowing) {
                dialog!!.show()
                return
            }
            (context as Activity).finish()
        } else {
            Log.d("premium_test", "super back called")
            run {
                if (pressedBack) {
                    (context as Activity).finish()
                    return
                } else {
                    pressedBack = true
                    Utils.showNormalToast(context, getString(R.string.press_again))
                    Handler(Looper.getMainLooper()).postDelayed({ pressedBack = false }, (2 * 1000).toLong())
                }
            }
        }
    }
    // Listens for the local RECORDER_RECEIVER broadcast. The single mReceiver instance is reused;
    // onDestroyView unregisters it.
    private fun registerTimerReceiver(){
        val intentFilter = IntentFilter("RECORDER_RECEIVER")
        if(mReceiver == null) mReceiver = CurrentTimeReceiver()
        context?.let { LocalBroadcastManager.getInstance(it).registerReceiver(mReceiver!!, intentFilter) }
    }
    // Inner, so it can reach this fragment's requireView. A missing CURRENT_TIME falls back to
    // 00:00:00. When SHOW_TIMER is absent or false, the label is reset and made INVISIBLE, which
    // keeps its layout space.
    inner class CurrentTimeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val extras = intent?.extras
            var currentTime = extras?.getString("CURRENT_TIME")
            if (currentTime == null) currentTime = "00:00:00"
            var isTimerVisible = false
            if (extras != null) {
                isTimerVisible = extras.getBoolean("SHOW_TIMER",false)
            }
            if (isTimerVisible) {
                requireView().findViewById<TextView?>(R.id.tv_timer1)?.visibility = View.VISIBLE
                requireView().findViewById<TextView?>(R.id.tv_timer1)?.text = currentTime
            } else {
                requireView().findViewById<TextView?>(R.id.tv_timer1)?.text = "00:00:00"
                requireView().findViewById<TextView?>(R.id.tv_timer1)?.visibility = View.INVISIBLE

            }
        }
    }
    private fun showNetworkDialog() {
        if (activity != null)
            activity?.let { Utils.showConnectionBottomSheet(it) }
    }
    // The window decor's background becomes the drawable the blur paints behind the content. The
    // previous blurView.c is destroyed before the new one is stored. BACKGROUND outline with
    // clipToOutline clips the blur view to its background's outline shape.
    fun blurview() {
        val activity = activity
        val windowDecorView = activity?.window?.decorView
        val decor = windowDecorView
        val blurTarget = decor?.background
        val blurView =requireView().findViewById<BlurView>(R.id.blurView)
        val blurRoot = requireView().findViewById<LinearLayout>(R.id.root_root)
        val windowBackground: Drawable? = blurTarget
        val blurController = r8.a_2(blurView, blurRoot, blurView.x)
        blurView.c.destroy()
        blurView.c = blurController
        blurController.I = windowBackground
        blurController.x = r8.f_2(context)
        blurController.c = 5F
        blurController.a(true)
        requireView().findViewById<BlurView>(R.id.blurView).outlineProvider = ViewOutlineProvider.BACKGROUND
        requireView().findViewById<BlurView>(R.id.blurView).clipToOutline = true
    }
    // Returns false while detached, because the null context makes the comparison fail.
    fun hasStoragePermission(): Boolean {
        return context?.let { it.checkPermission() } == true
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):  View? {
        return inflater.inflate(R.layout.new_selectionfragment_layout, container, false)

    }

    // Runs on every resume, so the badges and the downloader promo pick up changes made on other
    // screens. The new-file count uses the string new_file as both the preferences file name and
    // the key. A count of 3 shows +3 on all three badges, and 0 hides them.
    override fun onResume() {
        super.onResume()
        Utils.showRingtoneInterstitialAd(activity)
        val sharedPreferences = context?.getSharedPreferences(getString(R.string.new_file), Context.MODE_PRIVATE)
        val flag = sharedPreferences?.getInt(getString(R.string.new_file), 0)
        if (flag != null) {
            if (flag > 0) {
                requireView().findViewById<TextView?>(R.id.new_files_no)?.visibility = View.VISIBLE
                requireView().findViewById<TextView?>(R.id.new_files_no)?.text = "+$flag"
                requireView().findViewById<TextView?>(R.id.new_files_2)?.visibility = View.VISIBLE
                requireView().findViewById<TextView?>(R.id.new_files_2)?.text = "+$flag"
                requireView().findViewById<TextView?>(R.id.new_file_toolbar)?.visibility = View.VISIBLE
                requireView().findViewById<TextView?>(R.id.new_file_toolbar)?.text = "+$flag"

            } else {
                requireView().findViewById<TextView?>(R.id.new_files_no)?.visibility = View.GONE
                requireView().findViewById<TextView?>(R.id.new_files_2)?.visibility = View.GONE
                requireView().findViewById<TextView?>(R.id.new_file_toolbar)?.visibility = View.GONE
                requireView().findViewById<TextView?>(R.id.new_file_toolbar)?.visibility = View.GONE
            }
        }

        // Config entries are read as [0] button text, [1] package name and optional [2] promotion
        // action. With fewer than two entries both downloader rows are hidden.
        val downloaderConfig = activity?.let { RemotConfigUtils.getDownloaderTextAndPackageValue(it) }
        if (downloaderConfig != null && downloaderConfig.size > 1) {
            val packageName = downloaderConfig[1]
            val textName = downloaderConfig[0]
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(textName)) {
                requireView().findViewById<RelativeLayout?>(R.id.rl_downloader)?.doVisible()
                requireView().findViewById<Button?>(R.id.goto_downloader)?.text = textName
                requireView().findViewById<RelativeLayout?>(R.id.rl_downloader_2)?.doVisible()
                requireView().findViewById<TextView?>(R.id.goto_downloader_2)?.text = textName
                val packageManager = requireContext().packageManager
                // A package installed with version code 7 or higher hides the ad buttons. An older
                // or missing install shows them.
                if (isPackageInstalled(packageName, packageManager, 7) == 0) {
                    requireView().findViewById<Button?>(R.id.ad)?.doGone()
                    requireView().findViewById<Button?>(R.id.goto_downloader)?.text = textName
                    requireView().findViewById<Button?>(R.id.ad_2)?.doGone()
                    requireView().findViewById<TextView?>(R.id.goto_downloader_2)?.text = textName
                } else {
                    requireView().findViewById<Button?>(R.id.ad)?.doVisible()
                    requireView().findViewById<Button?>(R.id.ad_2)?.doVisible()
                }
            } else {
                requireView().findViewById<RelativeLayout?>(R.id.rl_downloader_2)?.doGone()
                requireView().findViewById<RelativeLayout?>(R.id.rl_downloader)?.doGone()
            }
            if (downloaderConfig.size > 2) {
                actionNameForPromotion = downloaderConfig[2]
            }

        } else {
            requireView().findViewById<RelativeLayout?>(R.id.rl_downloader)?.doGone()
            requireView().findViewById<RelativeLayout?>(R.id.rl_downloader_2)?.doGone()
        }
        // Registers on every resume, reusing the same receiver instance.
        registerTimerReceiver()

    }

    override fun onDestroyView() {
        // Unregisters only if the receiver was created and a context is still attached.
        mReceiver?.let { receiver -> context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver) } }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val sharedPreferences = context?.getSharedPreferences("my_game_preferences", Context.MODE_PRIVATE)

        // The game grid's visibility and switch state come from the saved is_enabled flag, which
        // defaults to false. The switch listener is attached only at the end of this method, so
        // this setChecked does not trigger it.
        var isEnabled = sharedPreferences?.getBoolean("is_enabled", false)
        if (isEnabled == true) {
            requireView().findViewById<RecyclerView>(R.id.gamerecyclerview).doVisible()
            requireView().findViewById<Switch>(R.id.toggleButton).setChecked(true)
        } else {
            requireView().findViewById<RecyclerView>(R.id.gamerecyclerview).doGone()
            requireView().findViewById<Switch>(R.id.toggleButton).setChecked(false)
        }

        requireView().findViewById<LinearLayout>(R.id.tab_videos_1).setOnClickListener { openPlayVideos(it) }
        requireView().findViewById<LinearLayout?>(R.id.trending_video)
            ?.setOnClickListener { openTrending(it) }
        // Premium and non-premium users are checked against different remote flags for the game
        // section.
        val showGameSection = if (Utils.isPremiumUser(context)) PlayerRemoteConfuig.gameSectionShow(activity)
        else PlayerRemoteConfuig.gamesectionviewgone(activity)
        if (showGameSection) {
            requireView().findViewById<RelativeLayout>(R.id.playgame).doVisible()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.playgame).doGone()
        }
        // Must come after the visibility decision, because a missing cache hides playgame again.
        gamerecyclerviewdata()
        requireView().findViewById<RelativeLayout?>(R.id.playgame)
            ?.setOnClickListener { openGooglePlay(it) }
        requireView().findViewById<TextView?>(R.id.new_file_toolbar)
            ?.setOnClickListener { openOutputFolderFromToolbar(it) }
        gameUrl = RemotConfigUtils.getGameUrl(activity)
        // Without a game URL, the description is shown in place of the play popup.
        if (!TextUtils.isEmpty(gameUrl)) {
            view.findViewById<View?>(R.id.play_popup)?.visibility = View.VISIBLE
            view.findViewById<View?>(R.id.play_popup)?.setOnClickListener { openGame(it) }
        } else {
            view.findViewById<View?>(R.id.play_popup)?.visibility = View.GONE
            view.findViewById<View?>(R.id.play_popup_description)?.visibility = View.VISIBLE
        }


        requireView().findViewById<LinearLayout?>(R.id.videocutter)
            ?.setOnClickListener { openVideoCutter(it) }
        requireView().findViewById<LinearLayout?>(R.id.audiocutter)
            ?.setOnClickListener { openAudioTrim(it) }
        requireView().findViewById<LinearLayout?>(R.id.videotoaudio)
            ?.setOnClickListener { openVideoAudioConversion(it) }
        requireView().findViewById<LinearLayout?>(R.id.ringtone)
            ?.setOnClickListener { openSetRingtone(it) }
        requireView().findViewById<LinearLayout?>(R.id.merge_audio)
            ?.setOnClickListener { openAudioMerger(it) }
        requireView().findViewById<LinearLayout?>(R.id.folderOutPut)
            ?.setOnClickListener { openOutputFolder(it) }
        requireView().findViewById<LinearLayout?>(R.id.audio_recorder)
            ?.setOnClickListener { openRecorder(it) }
        requireView().findViewById<LinearLayout?>(R.id.tweedle_lite)
            ?.setOnClickListener { openRingtoneDownloader(it) }
        requireView().findViewById<LinearLayout?>(R.id.moreApps)
            ?.setOnClickListener { openMoreApps(it) }
        requireView().findViewById<FrameLayout?>(R.id.settingIcons)
            ?.setOnClickListener { openSettings(it) }
        // Premium users get neither the crown nor the ad-box animation, though their click
        // listeners are still attached below.
        if (Utils.isPremiumUser(context)) {
            requireView().findViewById<LottieAnimationView?>(R.id.ad_box_animation)?.visibility = View.GONE
            requireView().findViewById<ImageView?>(R.id.crown)?.visibility = View.GONE
        } else {
            requireView().findViewById<ImageView?>(R.id.crown)?.visibility = View.VISIBLE
            requireView().findViewById<LottieAnimationView?>(R.id.ad_box_animation)?.visibility = View.VISIBLE

        }
        requireView().findViewById<ImageView?>(R.id.crown)?.setOnClickListener { openPremiumScreen(it) }
        requireView().findViewById<LottieAnimationView?>(R.id.ad_box_animation)
            ?.setOnClickListener { onLottieClick(it) }
        requireView().findViewById<LinearLayout?>(R.id.ChangeFormat)
            ?.setOnClickListener { showFormatChooser(it) }
        requireView().findViewById<LinearLayout?>(R.id.voiceChanger)
            ?.setOnClickListener { openVoiceChange(it) }
        // The banner loads only for non-premium users with the home native-ads flag on. Otherwise
        // the holder keeps its layout visibility.
        if (!Utils.isPremiumUser(context) && RemotConfigUtils.getHomeScreenNativeAdsEnableValue(context as Activity)) {
            loadAdaptiveBanner()
        }
        // Saves the new state and mirrors it on the grid. Calling setChecked with the value the
        // switch already has does not notify again, so the listener does not loop.
        requireView().findViewById<Switch>(R.id.toggleButton).setOnCheckedChangeListener { _, isChecked ->
            // Get the SharedPreferences
            val sharedPreferences = context?.getSharedPreferences("my_game_preferences", Context.MODE_PRIVATE)
            val editor = sharedPreferences?.edit()

            if (isChecked) {
                // Toggle is enabled, update SharedPreferences
                editor?.putBoolean("is_enabled", true)
                editor?.apply()

                // Show RecyclerView and adjust Switch position
                requireView().findViewById<RecyclerView>(R.id.gamerecyclerview).doVisible()
                requireView().findViewById<Switch>(R.id.toggleButton).setChecked(true)
            } else {
                // Toggle is disabled, update SharedPreferences
                editor?.putBoolean("is_enabled", false)
                editor?.apply()

                // Hide RecyclerView and adjust Switch position
                requireView().findViewById<RecyclerView>(R.id.gamerecyclerview).doGone()
                requireView().findViewById<Switch>(R.id.toggleButton).setChecked(false)
            }
        }

    }
}
