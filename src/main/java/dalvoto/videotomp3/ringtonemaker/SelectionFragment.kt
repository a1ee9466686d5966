/*
 * Builds and drives the app's home selection screen. onCreateView inflates the layout.
 * onViewCreated wires each tool tile to its activity with an analytics event, decides whether the
 * game section and premium badge show, and starts the home native ad load for non-premium users
 * when remote config allows it. onResume refreshes the new-file badges from shared preferences,
 * sets up the downloader promotion from remote config, and registers a local broadcast receiver
 * that mirrors the recorder timer; onDestroyView unregisters it. Ads appear in two stages:
 * refreshHomeScreenAd first shows a cross-promotion card from cached app info, and
 * populateHomeScreenAd later swaps in the loaded native ad after a remote-config delay.
 */
package dalvoto.videotomp3.ringtonemaker

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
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
import android.view.ViewOutlineProvider
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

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
import com.tormedor.recording.NewRecorderActivity
import com.tormedor.recording.PlayerRemoteConfuig
import com.ixrovel.crosspromotion.retrofit.AppDataResponse

import appdata.AppDataCache

import eightbitlab.com.blurview.BlurView
import eightbitlab.com.blurview.RenderScriptBlur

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
import dalvoto.videotomp3.ringtonemaker.Dialog.BottomSheetFormatChooser
import dalvoto.videotomp3.ringtonemaker.Dialog.NonDraggableBottomSheetDialog
import dalvoto.videotomp3.ringtonemaker.paid.PremiumPackScreenNot
import dalvoto.videotomp3.ringtonemaker.ui.main.GameWebViewActivity
import dalvoto.videotomp3.ringtonemaker.theme.checkPermission

class SelectionFragment : Fragment() {
    var url: URL? = null
    /**
     * Set by the first back press in onBackPressed and cleared 2000 ms later; a second press while
     * it is true finishes the host activity.
     */
    var pressedBack = false
    /**
     * onBackPressed shows this sheet on the ad branch when it exists and is not already showing.
     */
    private var dialog: NonDraggableBottomSheetDialog? = null
    private var dialogView: View? = null
    private var showAdDialog = false
    /**
     * Filled from AppDataCache in refreshHomeScreenAd. The promotion card's click listener reads
     * this field at click time, not a copy taken when the listener was set.
     */
    var appInfoData: AppDataResponse.AppInfoData? = null
    var currentUnifiedNativeAd: NativeAd? = null
    /**
     * Assigned in onAttach by casting the host; the ad box animation's click handler calls through
     * it.
     */
    lateinit var listenerForAds: ListenerForAds
    /**
     * Holds the chooser from the most recent tap on the ChangeFormat tile; each tap creates and
     * shows a new instance.
     */
    var bottomSheetFormatChooser: BottomSheetFormatChooser? = null
    private var gameAdapter: GameAdapternew? = null
    /**
     * Read from shared preferences on every onResume, so it stays null until the first resume.
     */
    var setui :Boolean?=null
    /**
     * Takes the third entry of the downloader remote-config list when that list has one; otherwise
     * it stays empty.
     */
    private var actionNameForPromotion = ""
    /**
     * Read once in onViewCreated. A null or empty value hides the play button and shows the
     * description instead.
     */
    private var gameUrl:String?= null
    /**
     * Created once and reused, so every onResume registers the same instance and onDestroyView
     * unregisters that instance.
     */
    private var mReceiver: CurrentTimeReceiver? = null


    /**
     * Fills the game grid from the cached app data. When AppDataCache returns null, it hides the
     * whole game section, overriding the visibility that onViewCreated set just before. It needs
     * the fragment view to exist, because it uses requireView.
     */
    private fun gamerecyclerviewdata() {
        val dataresponse = AppDataCache.getAppDataResponse(context)
        if (dataresponse != null) {
            gameAdapter = GameAdapternew(dataresponse.appDataList, requireContext(),requireActivity())
            // Three columns laid out vertically; for example, seven apps fill rows of 3, 3 and 1.
            val layoutManager : RecyclerView.LayoutManager = GridLayoutManager(context,3, LinearLayoutManager.VERTICAL,false)
            requireView().findViewById<RecyclerView>(R.id.gamerecyclerview).layoutManager = layoutManager
            requireView().findViewById<RecyclerView>(R.id.gamerecyclerview).adapter = gameAdapter
        } else {
            requireView().findViewById<RelativeLayout>(R.id.playgame).doGone()
        }
    }


    // 0 = installed with at least the given version, 1 = older version installed, 2 = not installed
    private fun isPackageInstalled(packagename:String, packageManger: PackageManager,vNO:Int): Int {
        // getPackageInfo throws NameNotFoundException for a package that is not installed. The
        // empty catch then falls through to return 2.
        try {
                val pi = packageManger.getPackageInfo(packagename, 0)
                // With vNO 7, an installed versionCode of 9 returns 0 and a versionCode of 5
                // returns 1.
                if (pi.versionCode >= vNO) {
                    Log.d("versioncode",pi.versionCode.toString())
                    return 0
                }else if(pi.versionCode < vNO){
                   return 1
                }
        } catch (e: PackageManager.NameNotFoundException) {

        }
        return 2
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement ListenerForAds, or this cast throws ClassCastException
        // while the fragment attaches.
        listenerForAds = context as ListenerForAds
    }

    /**
     * Shows a loaded native ad in the home card after a delay from remote config. It does nothing
     * for a null ad or when the context is not an Activity, because then no delay can be read.
     * Delays under 100 ms become 0, so 80 runs at once while 150 waits 150 ms. The block is posted
     * to the calling thread's looper, so this must be called on a thread that has one, or the !!
     * throws.
     */
    fun populateHomeScreenAd(holder: NativeAdView?, nativeAd: NativeAd?) {
        if (nativeAd == null) {
            return
        }
        var delayTime: Long? = null
        if (context is Activity) {
            delayTime = RemotConfigUtils.getHomeAdDisplayTime(context as Activity)
        }
        if (delayTime == null) {
            return
        }
        // Delays of 100 ms or more are kept unchanged.
        if (delayTime < 100) {
            delayTime = 0L
        }
        val handler = Handler(Looper.myLooper()!!)
        // The posted block reaches views through requireView(), so it does nothing when the
        // fragment view no longer exists once the delay elapses.
        handler.postDelayed(
            {
                if (view == null) return@postDelayed
                (requireView().findViewById<View>(R.id.adViewContainer_update) as CardView?)?.visibility =
                    View.VISIBLE
                // Hiding the cross-promotion placeholder and showing the ad card switches the home
                // slot from the promotion to the real ad.
                requireView().findViewById<View>(R.id.home_ad_holder_update)?.visibility = View.GONE
                (requireView().findViewById<View>(R.id.scrollview) as ScrollView?)?.invalidate()
                NativeAdSingeleton.getInstance().nativeAd = nativeAd
                // The assets are bound before the view is attached. The card is then emptied, so a
                // repeated call replaces the earlier ad view instead of adding a second one.
                populateUnifiedNativeAdView(nativeAd, holder)
                (requireView().findViewById<View>(R.id.adViewContainer_update) as CardView?)?.removeAllViews()
                (requireView().findViewById<View>(R.id.adViewContainer_update) as CardView?)?.addView(holder)
                (requireView().findViewById<View>(R.id.ad_container_update) as FrameLayout?)?.doVisible()
            },
            delayTime
        )
    }

    /**
     * Copies the ad's main image, headline, body, call to action and icon into the child views
     * with matching ids. It then hands the ad to setNativeAd so the SDK links the ad to the
     * registered asset views. With a null adView, every step is a no-op.
     */
    private fun populateUnifiedNativeAdView(
        nativeAd: NativeAd?,
        adView: NativeAdView?
    ) {
        if (nativeAd?.mediaContent != null) {
            if (adView != null) {
                val adview = adView.findViewById<ImageView>(R.id.ad_media)
                if (adview != null) {
                    adview.setImageDrawable(nativeAd.mediaContent?.mainImage)
                }
            }
        }
        if (adView != null) {
            val adview = adView.findViewById<ImageView>(R.id.ad_media)
            if (adview != null) {
                adview.setImageDrawable(nativeAd?.mediaContent?.mainImage)
            }
        }

        // Register the asset views with the ad view.
        adView?.headlineView = adView?.findViewById(R.id.ad_headline)
        // The asset views must be registered on the NativeAdView before setNativeAd at the end, so
        // the SDK knows which views show which asset.
        adView?.bodyView = adView?.findViewById(R.id.ad_body)
        adView?.callToActionView = adView?.findViewById(R.id.ad_call_to_action)
        adView?.iconView = adView?.findViewById(R.id.ad_app_icon)
        (adView?.headlineView as? TextView)?.text = nativeAd?.headline

        // Optional assets are only filled in when the ad provides them.
        if (nativeAd?.body != null) {
            (adView?.bodyView as? TextView)?.text = nativeAd.body
        }
        // A missing call to action is made INVISIBLE, which keeps its space in the layout. A
        // missing icon below is made GONE, which removes its space.
        if (nativeAd?.callToAction == null) {
            adView?.callToActionView?.visibility = View.INVISIBLE
        } else {
            adView?.callToActionView?.visibility = View.VISIBLE
            (adView?.callToActionView as? TextView)?.text = nativeAd.callToAction
        }
        if (nativeAd?.icon == null) {
             adView?.iconView?.visibility = View.GONE
        } else {
            (adView?.iconView as? ImageView)?.setImageDrawable(
                nativeAd.icon?.drawable
            )
            adView?.iconView?.visibility = View.VISIBLE
        }

        // setNativeAd runs last, after every asset view has its content.
        if (nativeAd != null && adView != null) {
            adView.setNativeAd(nativeAd)
        }
    }

    /**
     * When remote config enables ads, it first fills the cross-promotion card from cached
     * AppInfoData. It then asks Utils.refreshAd for the home native ad and passes the result to
     * populateHomeScreenAd, which later replaces the card. The outer catch swallows any exception,
     * including one from requireView when the view is gone, so the screen stays as far as it got.
     */
    private fun refreshHomeScreenAd(displayAd: Boolean?) {
        try {
            val enableAds: Boolean
            // A context that is not an Activity counts as ads disabled, so nothing below runs.
            enableAds = if (context is Activity) {
                RemotConfigUtils.getAdsEnableValue(context as Activity)
            } else {
                false
            }
            if (enableAds) {
                appInfoData = AppDataCache.getAppInfoData()

                // With no context or no cached app info, the promotion card is skipped, but the
                // native ad request further down still runs.
                if (context == null || appInfoData == null) {
                } else {
                    (requireView().findViewById<View>(R.id.adViewContainer_update) as CardView?)?.visibility =
                        View.GONE
                    (requireView().findViewById<View>(R.id.ad_container_update) as FrameLayout?)?.doVisible()
                    requireView().findViewById<View>(R.id.home_ad_holder_update)?.visibility =
                        View.VISIBLE
                    (requireView().findViewById<View>(R.id.scrollview) as ScrollView?)?.invalidate()
                    // A non-empty big_image selects the large layout, where both the icon and the
                    // large image load. Otherwise the icon and the small icon load.
                    if (context != null && !TextUtils.isEmpty(appInfoData?.big_image)) {
                        (requireView().findViewById<View>(R.id.icon) as ImageView).doVisible()
                        (requireView().findViewById<View>(R.id.ad_icon_large) as RoundCornerImageView).doVisible()

                        val bigIcon:ImageView? = requireView().findViewById(R.id.icon)
                        bigIcon?.let {
                            // thumbnail(0.1f) shows a tenth-size version of the image while the
                            // full one loads; the placeholder shows until then.
                            Glide
                                .with(it)
                                .load(appInfoData!!.iconUrl)
                                .placeholder(R.drawable.ic_app_image_placeholder)
                                .thumbnail(0.1f)
                                .into(it)
                        }

                       val bigImage: ImageView? = requireView().findViewById(R.id.ad_icon_large)
                        bigImage?.let {
                            Glide
                                .with(it)
                                .load(appInfoData?.big_image)
                                .placeholder(R.drawable.ic_app_image_placeholder)
                                .thumbnail(0.1f)
                                .into(it)
                        }
                    } else {
                        val iconImage:ImageView? = requireView().findViewById(R.id.icon)
                        iconImage?.let {
                            Glide
                                .with(it)
                                .load(appInfoData!!.iconUrl)
                                .placeholder(R.drawable.ic_app_image_placeholder)
                                .thumbnail(0.1f)
                                .into(it)
                        }


                        // This has a non-null type, so a missing icon_small view throws here, and
                        // the outer catch stops the rest of the card setup.
                        val smallIcon:ImageView = requireView().findViewById(R.id.icon_small)
                        Glide
                            .with(smallIcon)
                            .load(appInfoData!!.iconUrl)
                            .placeholder(R.drawable.ic_app_image_placeholder)
                            .thumbnail(0.1f)
                            .into(smallIcon)


                    }
                    // A null app name shows as an empty string, not as the text "null".
                    if (requireView().findViewById<View>(R.id.app_name) != null) {
                        (requireView().findViewById<View>(R.id.app_name) as TextView?)?.setText(
                            if (appInfoData?.appName != null) appInfoData!!.appName else ""
                        )
                    }
                    // The detail text is only replaced when appDetail is non-empty, so an empty
                    // value keeps whatever text the layout already has.
                    if (appInfoData?.appDetail != null && !TextUtils.isEmpty(appInfoData?.appDetail)) {
                        (requireView().findViewById<View>(R.id.app_detail) as TextView?)?.setText(
                            if (appInfoData?.appDetail != null) appInfoData!!.appDetail else ""
                        )
                    }
                    try {
                        requireView().findViewById<LinearLayout>(R.id.without_banner_view)
                            ?.setOnClickListener {
                                try {
                                    // A null appUrl is parsed as an empty URI. If startActivity
                                    // fails, for example when nothing handles the URI, the error
                                    // is swallowed, and the click event below is still sent.
                                    val uri = Uri.parse(appInfoData?.appUrl ?: "")
                                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                                } catch (e: Exception) {
                                }
                                FirebaseAnalyticsUtils.sendEvent(
                                    context,
                                    appInfoData?.appName ?: "",
                                    "HOME_AD_CLICK"
                                )
                            }
                    } catch (e: Exception) {
                    }
                }
                // The layout is inflated with no parent, so the root view's layout params from XML
                // are not applied until the view is added to the card.
                val adLayout: View = layoutInflater.inflate(
                    R.layout.dark_main_native_ad_layout,
                    null
                )

                // The unified Admob app install Ad view
                val adView: NativeAdView? =
                    if (adLayout is NativeAdView) adLayout else null
                if (context != null) {
                    activity?.let {
                        // The loaded ad is only used when the inflated root really is a
                        // NativeAdView; otherwise the callback ignores it.
                        Utils.refreshAd(
                            false,
                            it,
                            getString(R.string.home_screen_native_ad)
                        ) { nativeAd ->
                            if (adView != null) {
                                populateHomeScreenAd(adView, nativeAd)
                            }

                        }
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return layoutInflater.inflate(R.layout.selection_layout_2, viewGroup, false)
    }

    override fun onResume() {
        super.onResume()

        // The ringtone interstitial is requested on every resume, including returns from the tool
        // activities this screen opens.
        Utils.showRingtoneInterstitialAd(activity)
        // The preferences file and the counter key share one string resource name.
        val sharedPreferences = context?.getSharedPreferences (getString(R.string.new_file), Context.MODE_PRIVATE)
       setui = PlayerRemoteConfuig.getBooleanSharedPreference(requireContext(),"setui")
        // This is null only when the fragment has no context. A value of 3 shows "+3" on all three
        // badges, and 0 or less hides them.
        val isAnyNewFile = sharedPreferences?.getInt(getString(R.string.new_file), 0)

        if (isAnyNewFile!=null) {
            if (isAnyNewFile > 0) {
                requireView().findViewById<TextView>(R.id.new_files_no)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.new_files_no)?.text = "+$isAnyNewFile"
                requireView().findViewById<TextView>(R.id.new_files_2)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.new_files_2)?.text = "+$isAnyNewFile"
                requireView().findViewById<TextView>(R.id.new_file_toolbar)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.new_file_toolbar)?.text = "+$isAnyNewFile"

            } else {
                requireView().findViewById<TextView>(R.id.new_files_no)?.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.new_files_2)?.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.new_file_toolbar)?.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.new_file_toolbar)?.visibility = View.GONE

            }
        }

        // The expected list holds the label at index 0, the package name at index 1 and,
        // optionally, an action name at index 2. At least two entries are needed to show the
        // downloader rows.
        var downloader:List<String>?= null
        activity?.let {
             downloader = RemotConfigUtils.getDownloaderTextAndPackageValue(it)
        }

        if(downloader!=null && downloader!!.size>1) {

            val strPackageValue = downloader!![1]
            val textValue = downloader!![0]

            // Either a blank label or a blank package hides both downloader rows, even when the
            // list is long enough.
            if (!TextUtils.isEmpty(strPackageValue) && !TextUtils.isEmpty(textValue)) {

                requireView().findViewById<RelativeLayout>(R.id.rl_downloader)?.doVisible()
                requireView().findViewById<Button>(R.id.goto_downloader)?.text = textValue
                requireView().findViewById<RelativeLayout>(R.id.rl_downloader_2)?.doVisible()
                requireView().findViewById<TextView>(R.id.goto_downloader_2)?.text = textValue

                val pm = requireContext().packageManager
              // If the package is installed with versionCode 7 or higher, the ad buttons are
              // hidden. An older install or no install shows them.
              val installedStatus= isPackageInstalled(strPackageValue, pm,7)
               if(installedStatus==0){
                    requireView().findViewById<Button>(R.id.ad)?.doGone()
                   requireView().findViewById<Button>(R.id.goto_downloader)?.text = textValue
                    requireView().findViewById<Button>(R.id.ad_2)?.doGone()
                   requireView().findViewById<TextView>(R.id.goto_downloader_2)?.text = textValue
                }else{
                    requireView().findViewById<Button>(R.id.ad)?.doVisible()
                    requireView().findViewById<Button>(R.id.ad_2)?.doVisible()
               }
            } else {
                requireView().findViewById<RelativeLayout>(R.id.rl_downloader_2)?.doGone()
                requireView().findViewById<RelativeLayout>(R.id.rl_downloader)?.doGone()
            }

            // The action name is only read when a third entry exists; otherwise the earlier value
            // stays.
            if(downloader!!.size>2)
                actionNameForPromotion = downloader!![2]



        }else{

            requireView().findViewById<RelativeLayout>(R.id.rl_downloader)?.doGone()
            requireView().findViewById<RelativeLayout>(R.id.rl_downloader_2)?.doGone()

        }
        // The receiver is registered on every resume, not once, so the timer display follows the
        // recorder after each return to the screen.
        registerTimerReceiver()
    }

    /**
     * Updates the recorder icon and timer text from "RECORDER_RECEIVER" broadcasts. Because it is
     * an inner class, it reaches the fragment's requireView, which throws if a broadcast arrives
     * while the fragment has no view.
     */
    inner class CurrentTimeReceiver : BroadcastReceiver()
    {
        override fun onReceive(context: Context?, intent: Intent?)
        {
            val bundle = intent?.extras
            var currentTime:String? = "00:00:00"

            // A missing extras bundle or a missing CURRENT_TIME falls back to "00:00:00".
            currentTime = bundle?.getString("CURRENT_TIME")
            if(currentTime==null)
                currentTime = "00:00:00"

            // When SHOW_TIMER is true, the icon turns green and the timer shows the received time.
            // When it is false or missing, the black icon and a reset, INVISIBLE timer are shown;
            // INVISIBLE keeps the timer's space in the layout.
            if(bundle?.getBoolean("SHOW_TIMER", false) == true)
            {
                requireView().findViewById<ImageView>(R.id.voice_recorder)?.setImageResource(R.drawable.ic_recorder_green)
                requireView().findViewById<TextView>(R.id.tv_timer1)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_timer1)?.text = currentTime
            }
            else
            {
                requireView().findViewById<ImageView>(R.id.voice_recorder)?.setImageResource(R.drawable.recorder_black)
                requireView().findViewById<TextView>(R.id.tv_timer1)?.text = "00:00:00"
                requireView().findViewById<TextView>(R.id.tv_timer1)?.visibility = View.INVISIBLE
            }
        }
    }

    private fun registerTimerReceiver() {
        // The action string must match the one the recorder broadcasts with; only local broadcasts
        // reach this receiver.
        val ifilter = IntentFilter("RECORDER_RECEIVER")
        if (mReceiver==null)
            mReceiver = CurrentTimeReceiver()
        // When the fragment is detached, registration is skipped silently.
        context?.let { LocalBroadcastManager.getInstance(it).registerReceiver(mReceiver!!, ifilter) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // LocalBroadcastManager.unregisterReceiver removes every filter registered for this
        // receiver instance, including the repeated registrations from earlier resumes.
        mReceiver?.let { r -> context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(r) } }
    }


    /**
     * Wires each home tile to its activity and sends an analytics event after starting it. It also
     * sets the visibility of the game section, play button and premium badge, and starts the
     * native ad load last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

       requireView().findViewById<LinearLayout>(R.id.tab_videos_1).setOnClickListener {
           val intent = Intent(context, ActivityForVideoToAudio::class.java)
           intent.putExtra("PLAY_VIDEOS", true)
           startActivity(intent)
           FirebaseAnalyticsUtils.sendEvent(context, "play_video_clicked", "play_video_clicked")
       }

        // Premium and non-premium users read different remote-config flags. A null result makes
        // the !! below throw.
        val showGames:Boolean?
        showGames =if (Utils.isPremiumUser(context)){
            PlayerRemoteConfuig.gameSectionShow(activity)

        }else{
            PlayerRemoteConfuig.gamesectionviewgone(activity)
        }

        if(showGames!!){
            requireView().findViewById<RelativeLayout>(R.id.playgame).doVisible()
        }else{
            requireView().findViewById<RelativeLayout>(R.id.playgame).doGone()
        }
        // This runs after the visibility decision, so an empty app cache hides the game section
        // whatever the flag said.
        gamerecyclerviewdata()
        requireView().findViewById<RelativeLayout>(R.id.playgame)?.setOnClickListener {
            try {
                val link = PlayerRemoteConfuig.googlePlay(requireContext())
                // A null link is parsed as an empty URI, and any failure to open it is swallowed.
                val uri = Uri.parse(link ?: "")
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: Exception) {
            }
        }
        requireView().findViewById<TextView>(R.id.new_file_toolbar)?.setOnClickListener {
            // The output folder only opens while the host activity is still alive.
            if (Utils.getActivityIsAlive(requireActivity())) {
                startActivity(Intent(requireActivity(), ActivityForOutputFolder::class.java))
                FirebaseAnalyticsUtils.sendEvent(
                    requireActivity(),
                    "Output_Folder",
                    "Output_Folder_From_Toolbar"
                )
            }
        }

        gameUrl = RemotConfigUtils.getGameUrl(activity)
        if (!TextUtils.isEmpty(gameUrl)) {
            view.findViewById<View>(R.id.play_now)?.visibility = View.VISIBLE
            view.findViewById<View>(R.id.play_now)
                ?.setOnClickListener {
                    // While offline, the play button shows a connection sheet instead of opening
                    // the game.
                    if (NetworkUtils.isDeviceOnline(requireContext())) {
                        try {
                            // Remote config decides between a browser custom tab and the in-app
                            // web view, which receives the URL and a toolbar title.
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
                    } else {
                        Utils.showConnectionBottomSheet(requireActivity())
                    }
                }
        } else {
            view.findViewById<View>(R.id.play_now)?.visibility = View.GONE
            view.findViewById<View>(R.id.description)?.visibility = View.VISIBLE
        }

        requireView().findViewById<LinearLayout>(R.id.ChangeFormat)?.setOnClickListener {
            try {
                val supportFragmentManager = activity?.supportFragmentManager
                if (supportFragmentManager != null) {
                    // A new chooser is created on each tap and kept in bottomSheetFormatChooser.
                    // The tap does nothing when the fragment has no activity.
                    val formatChooser = BottomSheetFormatChooser()
                    bottomSheetFormatChooser = formatChooser
                    formatChooser.show(supportFragmentManager, "Dialog")
                }
            } catch (e: Exception) {
            }
        }
        requireView().findViewById<LinearLayout>(R.id.videocutter)
            ?.setOnClickListener {
                val intent = Intent(context, ActivityForVideoToAudio::class.java)
                intent.putExtra("name", "cutter")
                startActivity(intent)
                FirebaseAnalyticsUtils.sendEvent(context, "Video_Cutter", "Video_Cutter")
            }

        requireView().findViewById<LinearLayout>(R.id.audiocutter)?.setOnClickListener {
            startActivity(Intent(context, ActivityForAudioTrim::class.java))
            FirebaseAnalyticsUtils.sendEvent(context, "Audio_Cutter", "Audio_Cutter")
        }
        requireView().findViewById<LinearLayout>(R.id.videotoaudio)?.setOnClickListener {
            val intent = Intent(context, ActivityForVideoToAudio::class.java)
            intent.putExtra("name", "convert")
            startActivity(intent)
            FirebaseAnalyticsUtils.sendEvent(context, "Video_Audio_Conversion", "Video_Audio_Conversion")
        }
         // Opens the ringtone screen with permission, or asks the host to show the permission flow
         // without it.
         requireView().findViewById<LinearLayout>(R.id.ringtone)?.setOnClickListener {
             // The storage permissions are needed. Without them the host must be an
             // UpdateActivityForSelection, or the cast throws.
             if (hasStoragePermission()) {
                 startActivity(Intent(context, RingtoneDownloaderScreen::class.java))
                 FirebaseAnalyticsUtils.sendEventWithParameterValue(
                     context,
                     "Set_Ringtone_Screen",
                     "coming_from",
                     "home_screen"
                 )
             } else {
                 (activity as UpdateActivityForSelection).loadPermissionActivity()
             }
         }

        requireView().findViewById<LinearLayout>(R.id.merge_audio)?.setOnClickListener {
            startActivity(Intent(context, ActivityForAudioMerger::class.java))
            FirebaseAnalyticsUtils.sendEvent(context, "Audio_Merger", "Audio_Merger")
        }

        requireView().findViewById<LinearLayout>(R.id.folderOutPut)?.setOnClickListener {
            startActivity(Intent(context, ActivityForOutputFolder::class.java))
            FirebaseAnalyticsUtils.sendEvent(context, "Output_Folder", "Output_Folder")
        }

        requireView().findViewById<LinearLayout>(R.id.audio_recorder)?.setOnClickListener {
            if (!hasStoragePermission()) {
                // Without storage permission, the recorder tile opens PermissionActivity for a
                // result with request code 598 and does not start the recorder.
                startActivityForResult(Intent(context, PermissionActivity::class.java), 598)
            } else {
                FirebaseAnalyticsUtils.sendEventWithValue(context, "RECORDER_CLICKED", "THEME_1")
                startActivity(Intent(context, NewRecorderActivity::class.java))
            }
        }

        requireView().findViewById<LinearLayout>(R.id.tweedle_lite)?.setOnClickListener {
            startActivity(Intent(context, RingtoneDownloaderScreen::class.java))
            FirebaseAnalyticsUtils.sendEventWithValue(context, "RINGTONE_CARD_CLICKED", "FROM_LIGHT_SCREEN")
        }
        requireView().findViewById<LinearLayout>(R.id.moreApps)?.setOnClickListener {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                // With no context, Uri.parse receives null and throws, and the catch swallows it,
                // so the tap does nothing.
                intent.data = Uri.parse(context?.let { RemotConfigUtils.getMoreAppsLink(it) })
                startActivity(intent)
                FirebaseAnalyticsUtils.sendEventWithValue(context, "more app", "more app")
            } catch (e: Exception) {
            }
        }

        requireView().findViewById<FrameLayout>(R.id.settingIcon)?.setOnClickListener {
            startActivity(Intent(context, SettingsActivity::class.java))
            FirebaseAnalyticsUtils.sendEventWithValue(context, "Setting", "setting")
        }
        // Non-premium users see the crown and the animated ad box; premium users see neither.
        if (!Utils.isPremiumUser(context)) {
            requireView().findViewById<ImageView>(R.id.crown)?.visibility = View.VISIBLE
            requireView().findViewById<LottieAnimationView>(R.id.ad_box_animation)?.visibility = View.VISIBLE

        } else {
            requireView().findViewById<LottieAnimationView>(R.id.ad_box_animation)?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.crown)?.visibility = View.GONE

        }

        requireView().findViewById<ImageView>(R.id.crown)?.setOnClickListener {
            // The crown opens the premium screen; this needs the context to be an Activity, or the
            // cast throws.
            PremiumPackScreenNot.openPremiumScreen(context as Activity, true)
            FirebaseAnalyticsUtils.sendEvent(
                context as Activity,
                "PREMIUM_SCREEN_OPEN",
                "HOME_SCREEN"
            )
        }
        requireView().findViewById<LottieAnimationView>(R.id.ad_box_animation)?.setOnClickListener {
            // The animated ad box passes its click to the host through ListenerForAds.
            listenerForAds.onLotiClick()
        }


        // Short-circuit evaluation means the Activity cast and the ad flag are only checked for
        // non-premium users.
        if (!Utils.isPremiumUser(context) && RemotConfigUtils.getHomeScreenNativeAdsEnableValue(
                context as Activity
            )
        ) {
            refreshHomeScreenAd(true)
        }

    }

    /**
     * Returns false when the fragment is detached, because a null context makes the comparison
     * with true fail.
     */
    fun hasStoragePermission(): Boolean {
        return context?.let { it.checkPermission() } == true
    }

    /**
     * Sets the BlurView to blur root_root behind it with a 5 px radius, using the window
     * background to clear each frame. Auto-update re-blurs as the content below changes. The
     * outline settings then clip the blur to the shape of the view's background.
     */
    fun blurview(){
        val radius = 5f

        val decorView = activity?.window?.decorView

        val blurView = requireView().findViewById<BlurView>(R.id.blurView)

        // Root view of the layout that gets blurred behind the BlurView
        val rootView = requireView().findViewById<LinearLayout>(R.id.root_root)

        val windowBackground = decorView?.background

        blurView.setupWith(rootView)
            .setFrameClearDrawable(windowBackground)
            .setBlurAlgorithm(RenderScriptBlur(requireContext()))
            .setBlurRadius(radius)
            .setBlurAutoUpdate(true)

        requireView().findViewById<BlurView>(R.id.blurView).outlineProvider = ViewOutlineProvider.BACKGROUND
        requireView().findViewById<BlurView>(R.id.blurView).clipToOutline = true
    }

    /**
     * The host must forward back presses to this method. It either handles the ad dialog or runs a
     * press-twice-to-exit check that finishes the activity.
     */
    fun onBackPressed(){


        // The dialog branch runs only when ads are enabled and showAdDialog is true. If the dialog
        // is not showing, it is shown; if it is already showing, the activity finishes. A null
        // dialog makes the press do nothing.
        if(RemotConfigUtils.getAdsEnableValue(context as Activity) && showAdDialog){
            Log.d("premium_test","shown dialog")

            if (this.dialog == null || !this.dialog!!.isShowing) {
                this.dialog?.show()
            }else{
                (context as Activity).finish()
            }

            return
        }else {
            Log.d("premium_test", "super back called")
            // The first press shows a toast and starts a 2000 ms timer on the main looper that
            // clears the flag. A second press within those 2 seconds finishes the activity, and a
            // later one starts the cycle again.
            if (!pressedBack) {
                pressedBack = true
                Utils.showNormalToast(context, getString(R.string.press_again))
                Handler(Looper.getMainLooper()).postDelayed({ pressedBack = false }, 2000)
            } else {
                (context as Activity).finish()
                return
            }
        }
    }

}
