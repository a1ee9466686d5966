/*
 * Builds the app's home screen. It inflates the layout, shows or hides sections from remote config
 * and premium status, and routes each tile to a companion launcher that starts another screen and
 * usually logs an analytics event. onResume runs on every return to the screen: it refreshes the
 * new-file badges from shared preferences, decides the downloader rows from remote config and the
 * installed version of a package, and registers the recorder timer receiver that onDestroyView
 * later removes. When home native ads are enabled, onViewCreated draws a cross-promotion card from
 * AppDataCache at once. It then requests a native ad, and populateHomeScreenAd hands that ad to
 * showHomeAd after a remote-configured delay, which hides the promotion holder.
 */
package dalvoto.videotomp3.ringtonemaker.ui.main

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.browser.customtabs.CustomTabsIntent
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tormedor.recording.PlayerRemoteConfuig
import com.ixrovel.crosspromotion.retrofit.AppDataResponse

import appdata.AppDataCache

import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForAudioMerger
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForAudioTrim
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForOutputFolder
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForVideoToAudio
import dalvoto.videotomp3.ringtonemaker.Activity.ListenerForAds
import dalvoto.videotomp3.ringtonemaker.Activity.PermissionActivity
import dalvoto.videotomp3.ringtonemaker.Activity.RecorderActivity
import dalvoto.videotomp3.ringtonemaker.Activity.RingtoneDownloaderScreen
import dalvoto.videotomp3.ringtonemaker.Activity.SettingsActivity
import dalvoto.videotomp3.ringtonemaker.Dialog.NonDraggableBottomSheetDialog
import dalvoto.videotomp3.ringtonemaker.FirebaseAnalyticsUtils
import dalvoto.videotomp3.ringtonemaker.GameAdapternew
import dalvoto.videotomp3.ringtonemaker.NativeAdSingeleton
import dalvoto.videotomp3.ringtonemaker.NetworkUtils
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RemotConfigUtils
import dalvoto.videotomp3.ringtonemaker.RoundCornerImageView
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.doGone
import dalvoto.videotomp3.ringtonemaker.doVisible
import dalvoto.videotomp3.ringtonemaker.paid.PremiumPackScreenNot
import dalvoto.videotomp3.ringtonemaker.theme.checkPermission

/**
 * The companion launchers take the fragment as an explicit argument and reach its private state,
 * such as gameUrl, actionNameForPromotion and isPackageInstalled, through it. Each click listener
 * set in onViewCreated passes this fragment and the clicked view.
 */
class MainSelectionFragment : Fragment() {

    private var dialogView: View? = null
    private var dialog: NonDraggableBottomSheetDialog? = null
    /**
     * Created on the first registerTimerReceiver call and kept, so onDestroyView unregisters the
     * same instance that onResume registered.
     */
    private var mReceiver: CurrentTimeReceiver? = null
    /**
     * Assigned in onAttach. Reading it before the fragment is attached throws
     * UninitializedPropertyAccessException, so onLottieClick depends on attach having run.
     */
    lateinit var listenerForAds: ListenerForAds
    /**
     * Initialised only in gamerecyclerviewdata, and only when AppDataCache returns a response.
     * Otherwise it stays uninitialised.
     */
    private lateinit var gameAdapter: GameAdapternew
    /**
     * Read from remote config in onViewCreated. openGameScreen passes it either to a Custom Tab or
     * as the "url" extra of GameWebViewActivity.
     */
    private var gameUrl: String? = null
    var currentUnifiedNativeAd: NativeAd? = null
    /**
     * Filled from the third remote-config value in onResume. When it is non-empty,
     * launchDownloaderApp starts an Intent with this action instead of the package's launch
     * intent.
     */
    private var actionNameForPromotion: String = ""
    /**
     * Set by refreshHomeScreenAd from AppDataCache. openHomeAdLink reads appUrl and appName from
     * it, and falls back to empty strings when it is null.
     */
    var appInfoData: AppDataResponse.AppInfoData? = null
    private var showAdDialog: Boolean = false
    var pressedBack: Boolean = false
    /**
     * The cast throws ClassCastException unless the host activity implements ListenerForAds. This
     * fragment can therefore only be attached to such an activity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listenerForAds = context as ListenerForAds
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.new_selectionfragment_layout, container, false)
    }


    /**
     * Runs on each resume, so a badge count, remote-config change or package install made while
     * another screen was open shows up here. It asks Utils to show the ringtone interstitial
     * before updating any views.
     */
    override fun onResume() {
        super.onResume()
        Utils.showRingtoneInterstitialAd(activity)
        // The preferences file name and the key both come from the R.string.new_file resource. A
        // missing count reads as 0, and newfile is null only when the fragment has no context.
        val sharedPref = context?.getSharedPreferences(getString(R.string.new_file), Context.MODE_PRIVATE)
        val newfile = sharedPref?.getInt(getString(R.string.new_file), 0)
        if (newfile != null) {
            // All three badges move together. A stored count of 3 shows "+3" on each of them, and
            // a count of 0 or below hides all three.
            if (newfile > 0) {
                requireView().findViewById<TextView>(R.id.new_files_no)?.apply {
                    visibility = View.VISIBLE
                    text = "+$newfile"
                }
                requireView().findViewById<TextView>(R.id.new_files_2)?.apply {
                    visibility = View.VISIBLE
                    text = "+$newfile"
                }
                requireView().findViewById<TextView>(R.id.new_file_toolbar)?.apply {
                    visibility = View.VISIBLE
                    text = "+$newfile"
                }
            }else{
                requireView().findViewById<TextView>(R.id.new_files_no)?.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.new_files_2)?.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.new_file_toolbar)?.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.new_file_toolbar)?.visibility = View.GONE
            }
        }
        // Index 0 is used as the button label, index 1 as the package name and index 2, if
        // present, as the promotion action. A null result or a list with fewer than two entries
        // hides both downloader rows.
        val values = activity?.let { RemotConfigUtils.getDownloaderTextAndPackageValue(it) }
        if (values != null && values.size > 1) {
            val packageName = values[1]
            val actionName = values[0]
            // Both the package name and the label must be non-empty for either row to appear.
            if(!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(actionName)){
                requireView().findViewById<RelativeLayout>(R.id.rl_downloader)?.doVisible()
                requireView().findViewById<Button>(R.id.goto_downloader)?.text = actionName
                requireView().findViewById<RelativeLayout>(R.id.rl_downloader_2)?.doVisible()
                requireView().findViewById<TextView>(R.id.goto_downloader_2)?.text = actionName
                // Status 0 means the package is installed with versionCode 7 or higher, and the
                // extra ad buttons are hidden. For example, an installed versionCode of 5 gives
                // status 1 and a missing package gives status 2, and in both cases the ad buttons
                // show.
                if(isPackageInstalled(packageName,requireContext().packageManager,7) == 0){
                    requireView().findViewById<Button>(R.id.ad)?.doGone()
                    requireView().findViewById<Button>(R.id.goto_downloader)?.text = actionName
                    requireView().findViewById<Button>(R.id.ad_2)?.doGone()
                    requireView().findViewById<TextView>(R.id.goto_downloader_2)?.text = actionName
                }else{
                    requireView().findViewById<Button>(R.id.ad)?.doVisible()
                    requireView().findViewById<Button>(R.id.ad_2)?.doVisible()
                }
            }else{
                requireView().findViewById<RelativeLayout>(R.id.rl_downloader_2)?.doGone()
                requireView().findViewById<RelativeLayout>(R.id.rl_downloader)?.doGone()
            }
            // The field is only overwritten when a third value exists. A value set on an earlier
            // resume is kept if a later config returns just two entries.
            if (values.size > 2) {
                actionNameForPromotion = values[2]
            }
        }else{
            requireView().findViewById<RelativeLayout>(R.id.rl_downloader)?.doGone()
            requireView().findViewById<RelativeLayout>(R.id.rl_downloader_2)?.doGone()
        }
        // Called on every resume. The matching unregister happens only in onDestroyView.
        registerTimerReceiver()
    }

    companion object {
        @JvmStatic
        fun launchOutputFolder(fragment: MainSelectionFragment, view: View) {
            val intent = Intent(fragment.context, ActivityForOutputFolder::class.java)
            fragment.startActivity(intent)
            FirebaseAnalyticsUtils.sendEvent(
                fragment.context,
                "Output_Folder",
                "Output_Folder"
            )
        }

        @JvmStatic
        fun openPremiumScreen(fragment: MainSelectionFragment, view: View) {
            // Casting context to Activity requires the fragment to be attached. A null context
            // makes the cast throw.
            PremiumPackScreenNot.openPremiumScreen(fragment.context as Activity, true)
            FirebaseAnalyticsUtils.sendEvent(
                fragment.context as Activity,
                "PREMIUM_SCREEN_OPEN",
                "HOME_SCREEN"
            )
        }

        @JvmStatic
        fun launchAudioMerger(fragment: MainSelectionFragment, view: View) {
            val intent = Intent(fragment.context, ActivityForAudioMerger::class.java)
            fragment.startActivity(intent)
            FirebaseAnalyticsUtils.sendEvent(
                fragment.context,
                "Audio_Merger",
                "Audio_Merger"
            )
        }

        @JvmStatic
        fun openGooglePlay(fragment: MainSelectionFragment, view: View) {
            // A null remote-config link becomes an empty URI. Any exception from parsing or from
            // starting the activity, such as no app handling the URI, is caught and the click does
            // nothing.
            try {
                val uri = Uri.parse(PlayerRemoteConfuig.googlePlay(fragment.requireContext()) ?: "")
                fragment.startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: Exception) {
            }
        }

        @JvmStatic
        fun openHomeAdLink(fragment: MainSelectionFragment, view: View) {
            // The logged event name is the promoted app's name, with "HOME_AD_CLICK" as its value.
            // The event is logged only if startActivity returns normally.
            val uri = Uri.parse(fragment.appInfoData?.appUrl ?: "")
            fragment.startActivity(Intent(Intent.ACTION_VIEW, uri))
            FirebaseAnalyticsUtils.sendEvent(
                fragment.context as? Activity,
                fragment.appInfoData?.appName ?: "",
                "HOME_AD_CLICK"
            )
        }

        @JvmStatic
        fun launchRingtoneDownloader(fragment: MainSelectionFragment, view: View) {
            val intent = Intent(fragment.context, RingtoneDownloaderScreen::class.java)
            fragment.startActivity(intent)
            // Uses sendEventWithValue rather than sendEvent. launchSetRingtone opens the same
            // screen but logs a different event.
            FirebaseAnalyticsUtils.sendEventWithValue(
                fragment.context,
                "RINGTONE_CARD_CLICKED",
                "FROM_LIGHT_SCREEN"
            )
        }

        @JvmStatic
        fun onLottieClick(fragment: MainSelectionFragment, view: View) {
            // Defers to the host activity, which was captured in onAttach.
            fragment.listenerForAds.onLotiClick()
        }

        @JvmStatic
        fun launchRecorder(fragment: MainSelectionFragment, view: View) {
            // The storage permissions PermissionActivity asks for are required. Request code 598 identifies the
            // PermissionActivity result.
            if (fragment.hasStoragePermission().not()) {
                // No analytics event is sent on this path. The recorder is opened only on a later
                // call, once hasStoragePermission returns true.
                val intent = Intent(fragment.context, PermissionActivity::class.java)
                fragment.startActivityForResult(intent, 598)
            } else {
                FirebaseAnalyticsUtils.sendEventWithValue(
                    fragment.context,
                    "RECORDER_CLICKED",
                    "THEME_1"
                )
                val intent = Intent(fragment.context, RecorderActivity::class.java)
                fragment.startActivity(intent)
            }

        }

        @JvmStatic
        fun launchDownloaderApp(fragment: MainSelectionFragment, view: View) {
            // The package name is read from remote config again at click time rather than taken
            // from onResume. An empty or null value makes the click do nothing.
            val downloaderValue =
                RemotConfigUtils.getDownloaderTextAndPackageValue(fragment.context as Activity)
            val packageName = downloaderValue?.get(1) ?: ""

            if (!TextUtils.isEmpty(packageName)) {
                val pm = fragment.requireContext().packageManager
                val versionStatus =
                    fragment.isPackageInstalled(packageName, pm, 7)
                // Only status 0 opens the app. With no promotion action, openAppFromPackageName
                // uses the launch intent and falls back to the store page. Otherwise an implicit
                // Intent with the configured action is started. Status 1 or 2, for example an
                // installed versionCode of 3, opens the package's Google Play details page
                // instead.
                if (versionStatus == 0) {
                    try {
                        if (TextUtils.isEmpty(fragment.actionNameForPromotion)) {
                            fragment.openAppFromPackageName(packageName)
                        } else {
                            val intent = Intent(fragment.actionNameForPromotion)
                            // The boolean "storage" extra is added only when the package name
                            // matches this one exact value.
                            if (packageName == "com.ixrovel.video.downloader") {
                                intent.putExtra("storage", true)
                            }
                            fragment.startActivity(intent)
                        }
                    } catch (e: ActivityNotFoundException) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                } else {
                    fragment.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)
                        )
                    )
                }
            }
        }

        @JvmStatic
        fun openMoreApps(fragment: MainSelectionFragment, view: View) {
            val i = Intent(Intent.ACTION_VIEW)
            // The target link comes from remote config through RemotConfigUtils.getMoreAppsLink,
            // and it is only looked up while the fragment has a context.
            i.data = Uri.parse(fragment.context?.let { RemotConfigUtils.getMoreAppsLink(it) })
            fragment.startActivity(i)
            FirebaseAnalyticsUtils.sendEventWithValue(
                fragment.context,
                "more app",
                "more app"
            )
        }

        @JvmStatic
        fun launchAudioTrim(fragment: MainSelectionFragment, view: View) {
            val intent = Intent(fragment.context, ActivityForAudioTrim::class.java)
            fragment.startActivity(intent)
            FirebaseAnalyticsUtils.sendEvent(
                fragment.context,
                "Audio_Cutter",
                "Audio_Cutter"
            )
        }

        @JvmStatic
        fun launchOutputFolderFromToolbar(fragment: MainSelectionFragment, view: View) {
            // requireActivity throws if the fragment is detached. The screen starts only when
            // Utils reports the activity as alive. The event value "Output_Folder_From_Toolbar"
            // separates this entry point from the tile's.
            if (Utils.getActivityIsAlive(fragment.requireActivity())) {
                val intent = Intent(fragment.requireActivity(), ActivityForOutputFolder::class.java)
                fragment.startActivity(intent)
                FirebaseAnalyticsUtils.sendEvent(
                    fragment.requireActivity(),
                    "Output_Folder",
                    "Output_Folder_From_Toolbar"
                )
            }
        }

        /**
         * Swaps the promotion holder for the native ad container and invalidates the scroll view
         * so the visibility change is redrawn. The ad is stored in NativeAdSingeleton and bound
         * before it is added. removeAllViews keeps only one ad view in the container when this
         * runs again.
         */
        @JvmStatic
        fun showHomeAd(fragment: MainSelectionFragment, unifiedNativeAd: NativeAd, homeScreenAdView: NativeAdView) {
            fragment.requireView().findViewById<CardView>(R.id.adViewContainer)?.visibility = View.VISIBLE
            fragment.requireView().findViewById<View>(R.id.home_ad_holder)?.visibility = View.GONE
            fragment.requireView().findViewById<ScrollView>(R.id.scrollview)?.apply {
                invalidate()
            }
            NativeAdSingeleton.getInstance().nativeAd = unifiedNativeAd
            fragment.populateUnifiedNativeAdView(unifiedNativeAd, homeScreenAdView)
            fragment.requireView().findViewById<CardView>(R.id.adViewContainer)?.removeAllViews()
            fragment.requireView().findViewById<CardView>(R.id.adViewContainer)?.addView(homeScreenAdView)
            fragment.requireView().findViewById<FrameLayout>(R.id.ad_container)?.doVisible()
        }

        @JvmStatic
        fun openGameScreen(fragment: MainSelectionFragment, view: View) {
            // When offline, the game page is not opened and the connection bottom sheet appears
            // instead. RemotConfigUtils.getChromeTabEnable picks between a Custom Tab and
            // GameWebViewActivity. Any exception raised while launching is caught and ignored.
            if (NetworkUtils.isDeviceOnline(fragment.requireContext())) {
                try {
                    if (RemotConfigUtils.getChromeTabEnable(fragment.requireActivity())) {
                        val customTabsIntent = CustomTabsIntent.Builder().build()
                        customTabsIntent.launchUrl(
                            fragment.requireContext(),
                            Uri.parse(fragment.gameUrl)
                        )
                    } else {
                        val intent = Intent(fragment.activity, GameWebViewActivity::class.java)
                        // GameWebViewActivity receives the title under "toolbar" and the page
                        // under "url". A null gameUrl is passed through as is.
                        intent.putExtra("toolbar", "Game")
                        intent.putExtra("url", fragment.gameUrl)
                        fragment.activity?.startActivity(intent)
                    }

                } catch (e: Exception) {
                }
            } else {
                Utils.showConnectionBottomSheet(fragment.requireActivity())
            }
        }

        @JvmStatic
        fun launchVideoPlayer(fragment: MainSelectionFragment, view: View) {
            // The video player, converter and cutter tiles all open ActivityForVideoToAudio. Only
            // the extras differ: "PLAY_VIDEOS" = true here, "name" = "convert" or "cutter" in the
            // next two launchers.
            val intent = Intent(fragment.context, ActivityForVideoToAudio::class.java)
            intent.putExtra("PLAY_VIDEOS", true)
            fragment.startActivity(intent)
            FirebaseAnalyticsUtils.sendEvent(
                fragment.context,
                "play_video_clicked",
                "play_video_clicked"
            )
        }

        @JvmStatic
        fun launchVideoConverter(fragment: MainSelectionFragment, view: View) {
            val intent = Intent(fragment.context, ActivityForVideoToAudio::class.java)
            intent.putExtra("name", "convert")
            fragment.startActivity(intent)
            FirebaseAnalyticsUtils.sendEvent(
                fragment.context,
                "Video_Audio_Conversion",
                "Video_Audio_Conversion"
            )
        }

        @JvmStatic
        fun openSettings(fragment: MainSelectionFragment, view: View) {
            fragment.startActivity(Intent(fragment.context, SettingsActivity::class.java))
            FirebaseAnalyticsUtils.sendEventWithValue(
                fragment.context,
                "Setting",
                "setting"
            )
        }

        @JvmStatic
        fun launchVideoCutter(fragment: MainSelectionFragment, view: View) {
            val intent = Intent(fragment.context, ActivityForVideoToAudio::class.java)
            intent.putExtra("name", "cutter")
            fragment.startActivity(intent)
            FirebaseAnalyticsUtils.sendEvent(
                fragment.context,
                "Video_Cutter",
                "Video_Cutter"
            )
        }

        @JvmStatic
        fun launchSetRingtone(fragment: MainSelectionFragment, view: View) {
            // Opens the same screen as launchRingtoneDownloader, but logs a parameterised event
            // with coming_from = home_screen.
            fragment.startActivity(Intent(fragment.context, RingtoneDownloaderScreen::class.java))
            FirebaseAnalyticsUtils.sendEventWithParameterValue(
                fragment.context,
                "Set_Ringtone_Screen",
                "coming_from",
                "home_screen"
            )
        }
    }


    /**
     * Wires every tile to its companion launcher and applies the visibility rules that depend on
     * remote config and premium status. onResume runs after this and may further change the
     * downloader rows.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.tab_videos)?.apply {
            setOnClickListener {
                launchVideoPlayer(this@MainSelectionFragment, it)
            }
        }
        // Premium users are gated by PlayerRemoteConfuig.gameSectionShow and other users by
        // gamesectionviewgone. A true result shows the playgame section.
        if (if (Utils.isPremiumUser(context)) {
                PlayerRemoteConfuig.gameSectionShow(activity)
            } else {
                PlayerRemoteConfuig.gamesectionviewgone(activity)
            }) {
            requireView().findViewById<RelativeLayout>(R.id.playgame).doVisible()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.playgame).doGone()
        }
        // Runs after the visibility decision above, so missing cached app data can still hide the
        // playgame section.
        gamerecyclerviewdata()
        requireView().findViewById<RelativeLayout>(R.id.playgame)?.setOnClickListener {
            openGooglePlay(this@MainSelectionFragment, it)
        }

        requireView().findViewById<TextView>(R.id.new_file_toolbar)?.apply {
            setOnClickListener {
                launchOutputFolderFromToolbar(this@MainSelectionFragment, it)
            }
        }
        // With a non-empty game URL the banner is shown and clickable. Otherwise the banner is
        // hidden and new_banner is shown in its place.
        gameUrl = RemotConfigUtils.getGameUrl(activity)
        if (!TextUtils.isEmpty(gameUrl)) {
            view.findViewById<View>(R.id.banner_layout)?.apply {
                visibility = View.VISIBLE
                setOnClickListener { openGameScreen(this@MainSelectionFragment, it) }
            }
        } else {
            view.findViewById<View>(R.id.banner_layout)?.visibility = View.GONE
            view.findViewById<View>(R.id.new_banner)?.visibility = View.VISIBLE
        }

        requireView().findViewById<LinearLayout>(R.id.videocutter)?.apply {
            setOnClickListener {
                launchVideoCutter(this@MainSelectionFragment, it)
            }
        }
        requireView().findViewById<LinearLayout>(R.id.audiocutter)?.apply {
            setOnClickListener {
                launchAudioTrim(this@MainSelectionFragment, it)
            }
        }
        requireView().findViewById<LinearLayout>(R.id.videotoaudio)?.apply {
            setOnClickListener {
                launchVideoConverter(this@MainSelectionFragment, it)
            }
        }
        requireView().findViewById<FrameLayout>(R.id.ll_set_ringtone)?.apply {
            setOnClickListener {
                launchSetRingtone(this@MainSelectionFragment, it)
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.audiomerge)?.apply {
            setOnClickListener {
                launchAudioMerger(this@MainSelectionFragment, it)
            }
        }
        requireView().findViewById<FrameLayout>(R.id.outputfolder)?.apply {
            setOnClickListener {
                launchOutputFolder(this@MainSelectionFragment, it)
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_audio_recorder)?.apply {
            setOnClickListener {
                launchRecorder(this@MainSelectionFragment, it)
            }
        }
        // The ringtone card is shown only when the fragment has an activity and remote config
        // enables it. A detached fragment counts as false.
        val providedByDeveloper1 = if (activity != null) {
            RemotConfigUtils.showRingtoneCard(
                requireActivity()
            )
        } else {
            false
        }
        if (providedByDeveloper1) {
            requireView().findViewById<RoundCornerImageView>(R.id.img_ringtone_downloader)?.apply {
                doVisible()
                setOnClickListener {
                    launchRingtoneDownloader(this@MainSelectionFragment, it)
                }
            }
        } else {
            requireView().findViewById<RoundCornerImageView>(R.id.img_ringtone_downloader)?.apply {
                doGone()
            }
        }
        requireView().findViewById<LinearLayout>(R.id.moreApps)?.apply {
            setOnClickListener {
                openMoreApps(this@MainSelectionFragment, it)
            }
        }
        requireView().findViewById<FrameLayout>(R.id.settingIcon)?.apply {
            setOnClickListener {
                openSettings(this@MainSelectionFragment, it)
            }
        }
        // The crown appears only for non-premium users. Its click listener is set regardless of
        // its visibility.
        if (!Utils.isPremiumUser(context)) {
            requireView().findViewById<ImageView>(R.id.crown)?.apply {
                visibility = View.VISIBLE
            }
        }
        requireView().findViewById<LottieAnimationView>(R.id.ad_box_animation)?.apply {
            visibility = View.VISIBLE
        }
        requireView().findViewById<ImageView>(R.id.crown)?.apply {
            setOnClickListener {
                openPremiumScreen(this@MainSelectionFragment, it)
            }
        }

        requireView().findViewById<LottieAnimationView>(R.id.ad_box_anim)?.apply {
            setOnClickListener {
                onLottieClick(this@MainSelectionFragment, it)
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.rl_downloader)?.apply {
            setOnClickListener {
                launchDownloaderApp(this@MainSelectionFragment, it)
            }
        }
        // Casting context to Activity requires attachment, which holds during onViewCreated. The
        // true argument to refreshHomeScreenAd is not consulted by that method's shown body.
        if (RemotConfigUtils.getHomeScreenNativeAdsEnableValue(context as Activity)){
            refreshHomeScreenAd(true)
        }
    }

    /**
     * Fills the game grid from AppDataCache. The grid uses three columns in vertical order, so 7
     * cached apps fill rows of 3, 3 and 1. With no cached response, the playgame section is hidden
     * and gameAdapter is never initialised.
     */
    private fun gamerecyclerviewdata() {
        val appDataResponse = AppDataCache.getAppDataResponse(context)
        if (appDataResponse != null) {
            val list: List<AppDataResponse.AppInfoData> =
                appDataResponse.appDataList
            val context = requireContext()
            val fragmentActivity = requireActivity()
            gameAdapter = GameAdapternew(list, context, fragmentActivity)

            val layoutManager: RecyclerView.LayoutManager =
                GridLayoutManager(getContext(), 3, LinearLayoutManager.VERTICAL, false)

            requireView().findViewById<RecyclerView>(R.id.gamerecyclerview).layoutManager =
                layoutManager
            requireView().findViewById<RecyclerView>(R.id.gamerecyclerview).adapter = gameAdapter
        } else {
            requireView().findViewById<RelativeLayout>(R.id.playgame).doGone()
        }

    }

    // 0: installed with at least [version], 1: installed with an older version, 2: not installed
    private fun isPackageInstalled(packageName: String, pm: PackageManager, version: Int): Int{
        return try {
            // Flags of 0 fetch only the basic PackageInfo. A missing package throws
            // NameNotFoundException, which maps to 2.
            val info: PackageInfo = pm.getPackageInfo(packageName, 0)
            val value: Int = info.versionCode

            // With version 7, a versionCode of 9 returns 0 and logs "9", and a versionCode of 6
            // returns 1.
            if (value >= version) {
                Log.d("versioncode", value.toString())
                0
            } else if (value < version) {
                1
            } else {
                2
            }

        } catch (e: PackageManager.NameNotFoundException) {
            2
        }
    }
    /**
     * Shows a loaded native ad after a remote-configured delay. It must run on a thread that has a
     * Looper, because the Handler is built from Looper.myLooper().
     */
    internal fun populateHomeScreenAd(
        homeScreenAdView: NativeAdView,
        unifiedNativeAd: NativeAd?){
        if (unifiedNativeAd != null) {
            // A context that is not an Activity gives a null time, and the method then returns
            // without showing the ad.
            val time: Long? = if (getContext() is Activity) RemotConfigUtils.getHomeAdDisplayTime(
                getContext() as Activity
            ) else null
            var finalTime = 0L
            // Delays below 100 ms are treated as 0. For example, 50 posts with no delay and 1500
            // waits 1.5 s before showHomeAd.
            finalTime = if (time != null && time >= 100) {
                time
            } else if (time != null) {
                0
            } else {
                return
            }
            Handler(Looper.myLooper()!!).postDelayed(
                {
                    // The posted action checks view because the delay can outlast the view.
                    // Without the check, showHomeAd's requireView would throw.
                    if (view != null) showHomeAd(this, unifiedNativeAd, homeScreenAdView)
                }, finalTime
            )
        }
    }

    /**
     * Binds the ad's assets into the NativeAdView. The headline, body, call-to-action and icon
     * views are registered with the view before setNativeAd, so the SDK links clicks on those
     * views to the ad. The main media image is drawn into ad_media as a plain drawable.
     */
    private fun populateUnifiedNativeAdView(
        nativeAd: NativeAd?,
        adView: NativeAdView
    ) {
        if (nativeAd?.mediaContent != null) {
            (adView.findViewById<View>(R.id.ad_media) as ImageView?)?.setImageDrawable(nativeAd.mediaContent?.mainImage)
        }
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        (adView.headlineView as TextView).text = nativeAd?.headline
        if (nativeAd?.body != null) {
            (adView.bodyView as TextView?)?.text = nativeAd.body
        }
        // A missing call-to-action makes its button INVISIBLE, so it keeps its space. A missing
        // icon is GONE and frees its space.
        if (nativeAd?.callToAction == null) {
            adView.callToActionView?.visibility = View.INVISIBLE
        } else {
            adView.callToActionView?.visibility = View.VISIBLE
            (adView.callToActionView as Button).text = nativeAd.callToAction
        }
        if (nativeAd?.icon == null) {
            adView.iconView?.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                nativeAd.icon?.drawable
            )
            adView.iconView?.visibility = View.VISIBLE
        }
        if (nativeAd != null) {
            adView.setNativeAd(nativeAd)
        }
    }

    /**
     * Works in two stages, and only when ads are enabled in remote config. First, if AppDataCache
     * has promotion data, the promotion card is drawn at once in home_ad_holder while the native
     * container stays hidden. Then a native ad is requested; once it loads, populateHomeScreenAd
     * and showHomeAd replace the card with it.
     */
    private fun refreshHomeScreenAd(isBannerAd: Boolean) {
        if (RemotConfigUtils.getAdsEnableValue(context as Activity)) {
            appInfoData = AppDataCache.getAppInfoData()
            if (appInfoData != null) {
                requireView().findViewById<CardView>(R.id.adViewContainer)?.visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.ad_container)?.doVisible()
                requireView().findViewById<View>(R.id.home_ad_holder)?.visibility = View.VISIBLE
                requireView().findViewById<ScrollView>(R.id.scrollview)?.apply {
                    invalidate()
                }
                // With a big_image, both the icon and the large image are loaded. Otherwise only
                // the icon and icon_small get the icon URL. Glide's thumbnail(0.1f) shows a
                // tenth-size load first, and the placeholder covers the time before either load
                // finishes.
                if (context != null && !TextUtils.isEmpty(appInfoData?.big_image)) {
                    requireView().findViewById<ImageView>(R.id.icon).doVisible()
                    requireView().findViewById<RoundCornerImageView>(R.id.ad_icon_large).doVisible()
                    requireView().findViewById<ImageView>(R.id.icon)?.let {
                        Glide.with(it)
                            .load(appInfoData!!.iconUrl)
                            .placeholder(R.drawable.ic_app_image_placeholder)
                            .thumbnail(0.1f)
                            .into(it)
                    }
                    requireView().findViewById<RoundCornerImageView>(R.id.ad_icon_large)?.let {
                        Glide.with(it)
                            .load(appInfoData?.big_image)
                            .placeholder(R.drawable.ic_app_image_placeholder)
                            .thumbnail(0.1f)
                            .into(it)
                    }
                } else {
                    requireView().findViewById<ImageView>(R.id.icon)?.let {
                        Glide.with(it)
                            .load(appInfoData!!.iconUrl)
                            .placeholder(R.drawable.ic_app_image_placeholder)
                            .thumbnail(0.1f)
                            .into(it)
                    }
                    val iconSmall = requireView().findViewById<ImageView>(R.id.icon_small)
                    Glide.with(iconSmall).load(appInfoData!!.iconUrl)
                        .placeholder(R.drawable.ic_app_image_placeholder)
                        .thumbnail(0.1f)
                        .into(iconSmall)
                }

                requireView().findViewById<TextView>(R.id.app_name)?.apply {
                    text = appInfoData?.appName ?: ""
                }
                // An empty or null detail leaves app_detail with whatever text the layout already
                // has.
                if (appInfoData?.appDetail != null && !TextUtils.isEmpty(appInfoData?.appDetail)) {
                    requireView().findViewById<TextView>(R.id.app_detail)?.apply {
                        text = appInfoData?.appDetail ?: ""
                    }
                }
                // Tapping the card opens appInfoData.appUrl through openHomeAdLink.
                requireView().findViewById<LinearLayout>(R.id.without_banner_view)?.apply {
                    setOnClickListener {
                        openHomeAdLink(this@MainSelectionFragment, it)
                    }
                }
            }
            // Inflated without a parent. If the layout's root is not a NativeAdView, the safe cast
            // yields null and the loaded ad is dropped in the callback.
            val homeScreenAdView = layoutInflater.inflate(R.layout.home_screen_ad_layout, null) as? NativeAdView
            // Requests the ad with the unit id from R.string.home_screen_native_ad. The callback
            // passes the ad to populateHomeScreenAd, which ignores a null ad.
            context?.let { Utils.refreshAd(false, it as Activity, getString(R.string.home_screen_native_ad)){
                    ad ->
                Log.d("adStatus", "homeAdLoaded")
                homeScreenAdView?.let { adView -> populateHomeScreenAd(adView, ad) }
                }
            }
        }
    }

    /**
     * One receiver instance is kept and registered again on each resume for the in-process
     * "RECORDER_RECEIVER" action. It is unregistered with the view.
     */
    private fun registerTimerReceiver() {
        // LocalBroadcastManager delivers only broadcasts sent inside this app process with the
        // "RECORDER_RECEIVER" action.
        val filter = IntentFilter("RECORDER_RECEIVER")
        if (mReceiver == null) {
            mReceiver = CurrentTimeReceiver()
        }
        context?.let { LocalBroadcastManager.getInstance(it).registerReceiver(mReceiver!!, filter) }
    }

    /**
     * LocalBroadcastManager.unregisterReceiver removes every filter registered for the receiver,
     * including those added on repeated resumes. The receiver is also never called after the view
     * is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mReceiver?.let { receiver ->
            context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver) }
        }
    }

    /**
     * An inner class, so it can call the fragment's requireView to update the recorder tile. It
     * relies on being unregistered in onDestroyView before the view disappears.
     */
    inner class CurrentTimeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val extras = intent?.extras
            // A missing CURRENT_TIME falls back to "00:00:00", and a missing SHOW_TIMER counts as
            // false.
            val currentTime = extras?.getString("CURRENT_TIME") ?: "00:00:00"
            val shouldShowTimer = extras?.getBoolean("SHOW_TIMER", false) ?: false
            // For example, SHOW_TIMER true with CURRENT_TIME "00:01:05" turns the icon green and
            // shows "00:01:05". False restores the normal icon and resets and hides the timer.
            if (shouldShowTimer) {
                requireView().findViewById<ImageView>(R.id.img_audio_recorder_new)?.apply {
                    setImageResource(R.drawable.ic_recorder_green)
                }
                requireView().findViewById<TextView>(R.id.tv_timer)?.apply {
                    doVisible()
                    text = currentTime
                }
            } else {
                requireView().findViewById<ImageView>(R.id.img_audio_recorder_new)?.apply {
                    setImageResource(R.drawable.ic_recorder)
                }
                requireView().findViewById<TextView>(R.id.tv_timer)?.apply {
                    text = "00:00:00"
                    doGone()
                }
            }
        }
    }

    /**
     * Starts the package's launch intent when the package manager returns one. A null launch
     * intent or any exception opens the package's Google Play details page instead. A null context
     * also takes the store-page branch.
     */
    fun openAppFromPackageName(packageName: String) {
        try {
            context?.packageManager?.getLaunchIntentForPackage(packageName)?.let { startActivity(it)
            } ?: startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)
                )
            )
        } catch (e: Exception) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)
                )
            )
        }
    }

    fun hasStoragePermission(): Boolean {
        // Delegates to the checkPermission extension on Context. A detached fragment, with a null
        // context, always returns false.
        return context?.let { it.checkPermission() } == true
    }
}
