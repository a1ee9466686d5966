/*
 * Runs the app's home screen, where the user picks a tool, and manages two kinds of ads: a card on
 * the home screen and a bottom sheet shown on exit. onCreate sets the order of work. It picks the
 * theme and locale, then inflates one of two layouts, starts both ad loads, wires listeners for
 * that layout, sets up the downloader promo and registers the recorder-timer receiver. refreshAd
 * and createAdDialog build the sheet and store it in dialog/dialogView. populateExitAd later fills
 * that sheet, and showAdDialog tells onBackPressed whether to show it or fall back to
 * press-twice-to-exit. Storage permission gates the purchase query through request code 100, and
 * the recorder tiles use code 598.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager

import ads.LoadedNativeAd

import listener.OnPurchasedNotifyListener as PurchaseCallback

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.google.android.gms.ads.nativead.NativeAdView
import com.ixrovel.crosspromotion.retrofit.AppDataResponse

import kotlinx.coroutines.MainScope

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import com.google.firebase.crashlytics.FirebaseCrashlytics

import dalvoto.videotomp3.ringtonemaker.Dialog.NonDraggableBottomSheetDialog
import dalvoto.videotomp3.ringtonemaker.FirebaseAnalyticsUtils
import dalvoto.videotomp3.ringtonemaker.NativeAdFragment
import dalvoto.videotomp3.ringtonemaker.NativeAdSingeleton
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RemotConfigUtils
import dalvoto.videotomp3.ringtonemaker.RoundCornerImageView
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.doGone
import dalvoto.videotomp3.ringtonemaker.doVisible
import dalvoto.videotomp3.ringtonemaker.notification.listeners.ActivityAdFragmentListener
import dalvoto.videotomp3.ringtonemaker.paid.PremiumPackScreenNot
import dalvoto.videotomp3.ringtonemaker.paid.QueryPurchaseAsyTask
import dalvoto.videotomp3.ringtonemaker.theme.checkPermission
import dalvoto.videotomp3.ringtonemaker.ui.main.GameWebViewActivity

import appdata.AppDataCache

/**
 * Implements the purchase callback for the purchase query, the ad-fragment listener for
 * NativeAdFragment, and a CoroutineScope built from MainScope, so a bare launch here starts on the
 * main thread.
 */
class ActivityForSelection : AppCompatActivity(), PurchaseCallback,
    CoroutineScope by MainScope(), ActivityAdFragmentListener {

    /**
     * The native ad shown in the exit sheet. onExitAdPopulated destroys the previous ad before it
     * stores a new one, so only one ad is held here at a time.
     */
    var currentUnifiedNativeAd:LoadedNativeAd?=null
    /**
     * Created once and reused, so registerTimerReceiver and unregisterTimerReceiver work on the
     * same instance.
     */
    private var mReceiver: CurrentTimeReceiver? = null
    /**
     * Read from remote config in onCreate. An empty value hides the game tile, and onGameClick
     * passes it on as the "url" extra.
     */
    private var gameUrl:String?=null
    /**
     * Stays null until refreshAd calls createAdDialog. Each later call builds a new dialog and
     * replaces this one.
     */
    private var dialog:NonDraggableBottomSheetDialog?=null
    /**
     * The cross-promo record from AppDataCache. refreshAd and refreshHomeScreenAd both reassign
     * it, and refreshAdClick reads whatever was stored last.
     */
    var appInfoData: AppDataResponse.AppInfoData? = null
    /**
     * True from the first back press until the reset posted 2000 ms later. While it is true, a
     * second press finishes the activity.
     */
    var pressedBack:Boolean=false
    private var dialogView:View?=null
    /**
     * Becomes true once the sheet holds either cross-promo content or a loaded native ad.
     * onBackPressed then shows the sheet instead of the toast.
     */
    private var showAdDialog:Boolean=false
    /**
     * Optional third element of the downloader config, used as an intent action to open the
     * installed downloader. Empty means the app is opened by package name.
     */
    private var actionNameForPromotion:String=""
    /**
     * A value of 1 selects re_layout_for_selection and setListener. Any other value, including
     * null, selects new_layout_for_selection and setListener2.
     */
    var themeType:Int? =null


    /**
     * Inflates the exit bottom sheet and wires its controls. A back key released while the sheet
     * is open closes the sheet and the activity together. The exit label runs the default back
     * handling, the cancel area only closes the sheet, and a touch outside the sheet cancels it.
     */
    private fun createAdDialog()
    {
        dialogView= layoutInflater.inflate(R.layout.ad_bottom_sheet,null)
        dialog=NonDraggableBottomSheetDialog(this)
        dialog?.window?.setBackgroundDrawable(
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.background_for_ad_dialog,
                null
            )
        )
        dialog?.setContentView(dialogView!!)
        // Only ACTION_UP of the back key is consumed. The matching key-down returns false, so the
        // activity does not act on the same press twice.
        dialog?.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode === KeyEvent.KEYCODE_BACK && event.action === KeyEvent.ACTION_UP) {
                dialog?.dismiss() // here when back button is pressed app is closed
                finish()
                return@setOnKeyListener true
            } else false
        }
        dialogView?.findViewById<TextView>(R.id.tv_press_exit)?.setOnClickListener {
            onExitDialogBackClick(it)
        }
        dialogView?.findViewById<RelativeLayout>(R.id.exit_cancel)?.setOnClickListener()
        {
            onAdDialogDismissClick(it)
        }



        dialog?.setCanceledOnTouchOutside(true)
    }



    /**
     * Calls the superclass directly, skipping the override below, so the sheet is not shown again
     * and the default back behaviour closes the screen.
     */
    private fun onExitDialogBackClick(view: View) {
        super.onBackPressed()
    }


    private fun onAdDialogDismissClick(view: View) {
        dialog?.dismiss()
    }


    /**
     * Opens the game web view with a "Game" toolbar title and the remote-config URL. Any exception
     * from starting it is caught here.
     */
    private fun onGameClick(view:View)
    {
        try
        {
            val intent=Intent(this,GameWebViewActivity::class.java)
            intent.putExtra("toolbar","Game")
            intent.putExtra("url",gameUrl)
            startActivity(intent)
        }
        catch (e2:Exception)
        {
        }
    }

    /**
     * Posted from onBackPressed so the double-press window closes after 2 seconds.
     */
    private fun onBackPressedReset() {
        pressedBack=false
    }




    /**
     * Decides in order. An open NativeAdFragment is popped by the default handler, because it was
     * added with addToBackStack. Next, if ads are enabled and a sheet is ready, the sheet is
     * shown. Otherwise press-twice-to-exit applies: a press at 0 s shows the toast, another at 1.5
     * s finishes, but one at 2.5 s shows the toast again.
     */
    override fun onBackPressed() {

        val adFragment= supportFragmentManager.findFragmentById(R.id.ad_fragment_container)

        if(adFragment!=null && adFragment is NativeAdFragment)
        {
            super.onBackPressed()
            return
        }

        if(RemotConfigUtils.getAdsEnableValue(this) && showAdDialog)
        {
            Log.d("premium_test","shown dialog")
            // A ready flag with no dialog leaves the press unhandled, so the activity stays open.
            if(dialog == null)
            {
                return
            }
            // The sheet's own key listener normally handles back while the sheet is visible. This
            // branch finishes if the activity still gets the press while the sheet is showing.
            if(dialog?.isShowing == false)
            {
                dialog?.show()
            }
            else
                finish()
        }
        else
        {
            Log.d("premium_test","super back called")
            if(!pressedBack)
            {
                pressedBack=true
                Utils.showNormalToast(this,getString(R.string.press_again))
                Handler(Looper.getMainLooper()).postDelayed({
                    onBackPressedReset()
                },2000)
            }
            else
                finish()
        }

    }


    // 0: installed at the given version or newer, 1: older version installed, 2: not installed
    private fun isPackageInstalled(packagename: String, packageManager: PackageManager,versionCode:Int): Int {
        // getPackageInfo throws NameNotFoundException for an absent package, which gives 2.
        try {
            // Compares the legacy integer versionCode. With a required version of 7, an installed
            // 9 gives 0 and an installed 5 gives 1.
            val pkgVersion = packageManager.getPackageInfo(packagename, 0).versionCode
            if (pkgVersion >= versionCode){
                Log.d("versioncode",pkgVersion.toString())
                return 0
            }
            else if(pkgVersion<versionCode)
                return 1
        } catch (e: PackageManager.NameNotFoundException) {
            return 2
        }

        return 2
    }


    /**
     * Waits for the remote-config display time before filling the exit sheet. Values under 100 ms
     * count as 0: 80 posts at once, 1500 waits 1.5 s. A null ad does nothing. Looper.myLooper()!!
     * means the caller must run on a thread with a Looper.
     */
    private fun populateExitAd(nativeAd: LoadedNativeAd?,view:NativeAdView) {

        if(nativeAd!=null)
        {
            var delay=RemotConfigUtils.getHomeAdDisplayTime(this)
            if (delay < 100) {
                delay = 0
            }

            Handler(Looper.myLooper()!!).postDelayed(Runnable {

                onExitAdPopulated(nativeAd,view)

            },delay)
        }

    }

    /**
     * Swaps the sheet from the promo view (ad_view_4) to the native-ad card before the lifecycle
     * check. If the activity is finishing, destroyed or being recreated, it returns before storing
     * or binding the ad.
     */
    private fun onExitAdPopulated(nativeAd: LoadedNativeAd?,view:NativeAdView)
    {
        dialogView?.findViewById<CardView>(R.id.adViewContainer)?.visibility= View.VISIBLE
        dialogView?.findViewById<View>(R.id.ad_view_4)?.visibility= View.GONE


        if (isDestroyed || isFinishing || isChangingConfigurations) {
            return
        }

        // Destroying the old ad before reassigning keeps repeated loads from holding more than one
        // native ad.
        currentUnifiedNativeAd?.destroy()
        currentUnifiedNativeAd = nativeAd
        // Setting this makes the next back press open the sheet instead of showing the toast.
        showAdDialog=true

        populateUnifiedNativeAdView(nativeAd, view)

        // Clears the card first so repeated loads replace the ad view rather than stacking several
        // inside the container.
        dialogView?.findViewById<CardView>(R.id.adViewContainer)?.removeAllViews()
        dialogView?.findViewById<CardView>(R.id.adViewContainer)?.addView(view)


    }

    /**
     * Fills the home-screen ad card after the same delay rule as the exit ad (under 100 ms becomes
     * 0). The loaded ad is handed to NativeAdSingeleton. If the activity is going away when the
     * delay ends, the ad is destroyed and the singleton is cleared instead.
     */
    fun populateHomeScreenAd(view:NativeAdView, nativeAd: LoadedNativeAd?)
    {
        if(nativeAd!=null)
        {
            var delay=RemotConfigUtils.getHomeAdDisplayTime(this)
            if (delay < 100) {
                delay = 0
            }



            Handler(Looper.myLooper()!!).postDelayed(Runnable {

                // These visibility changes run before the lifecycle check, so the promo holder is
                // hidden even when the ad is then dropped.
                findViewById<CardView>(R.id.adViewContainer)?.visibility=View.VISIBLE
                findViewById<View>(R.id.home_ad_holder)?.visibility=View.GONE
                findViewById<ScrollView>(R.id.scrollview)?.invalidate()



                if (isDestroyed || isFinishing || isChangingConfigurations) {
                    nativeAd.destroy()
                    NativeAdSingeleton.getInstance().setNativeAd(null)
                    return@Runnable
                }

                NativeAdSingeleton.getInstance().setNativeAd(nativeAd)

                populateUnifiedNativeAdView(nativeAd, view)

                findViewById<CardView>(R.id.adViewContainer)?.removeAllViews()
                findViewById<CardView>(R.id.adViewContainer)?.addView(view)

                findViewById<FrameLayout>(R.id.ad_container)?.doVisible()

            },delay)
        }

    }

    /**
     * Registers the title, body, button and icon views with the NativeAdView, fills them from the
     * ad and then attaches the ad. Headline and button are cast without a null check, so the
     * layout must have a TextView ad_headline and a Button ad_call_to_action. Attaching the ad
     * comes last, after all views are registered.
     */
    private fun populateUnifiedNativeAdView(nativeAd: LoadedNativeAd?, adView: NativeAdView) {
        // Set the media image.

        if(nativeAd?.mediaContent!=null)
            // Only the main image of the media content is used, set as a plain drawable.
            adView.findViewById<ImageView>(R.id.ad_media)?.setImageDrawable(nativeAd.mediaContent?.mainImage)

        // Set other ad assets.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)

        (adView.headlineView as TextView).text = nativeAd?.headline

        // These assets aren't guaranteed to be in every native ad, so it's important to
        // check before trying to display them.
        if (nativeAd?.body != null) {
            (adView.bodyView as TextView?)?.text = nativeAd.body
        }

        // INVISIBLE keeps the button's space in the layout, while the icon below uses GONE and
        // collapses its space.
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
                nativeAd.icon?.b
            )
            adView.iconView?.visibility = View.VISIBLE
        }

        // Registers the native ad with the populated view.
        nativeAd?.let { adView.setNativeAd(it) }

    }




    /**
     * Builds the exit sheet unless the user is premium or ads are off in remote config. If
     * AppDataCache has a cross-promo record, the sheet shows it at once and showAdDialog is set,
     * so back presses open the sheet before any ad arrives. A native ad is then requested with
     * native_ad_unit_id, and when it loads populateExitAd replaces the promo view.
     */
    private fun refreshAd(refresh:Boolean)
    {
        if (Utils.isPremiumUser(this)) {
            return
        }

        if(!RemotConfigUtils.getAdsEnableValue(this))
            return

        // Runs before the promo views are looked up, since they live inside the dialogView created
        // here.
        createAdDialog()
        appInfoData = AppDataCache.getAppInfoData()
        if (appInfoData != null) {
            dialogView?.findViewById<CardView>(R.id.adViewContainer)?.visibility = View.GONE
            dialogView?.findViewById<View>(R.id.ad_view_4)?.visibility = View.VISIBLE



            // A non-empty big_image selects the large layout: icon plus background image.
            // Otherwise the icon URL is loaded into both icon views.
            if (!(TextUtils.isEmpty(appInfoData?.big_image))) {
                dialogView?.findViewById<ImageView>(R.id.icon)?.doVisible()
                dialogView?.findViewById<ImageView>(R.id.bg_image)?.doVisible()
                dialogView?.findViewById<ImageView>(R.id.icon)?.let {
                    Glide
                        .with(it)
                        .load(appInfoData!!.iconUrl)
                        .placeholder(R.drawable.ic_app_image_placeholder)
                        .thumbnail(0.1f)
                        .into(it)
                }

                dialogView?.findViewById<ImageView>(R.id.bg_image)?.let {
                    Glide
                        .with(it)
                        .load(appInfoData?.big_image)
                        .placeholder(R.drawable.ic_app_image_placeholder)
                        .thumbnail(0.1f)
                        .into(it)
                }

            } else {
                dialogView?.findViewById<ImageView>(R.id.icon)?.let {
                    Glide
                        .with(it)
                        .load(appInfoData!!.iconUrl)
                        .placeholder(R.drawable.ic_app_image_placeholder)
                        .thumbnail(0.1f)
                        .into(it)
                }

                dialogView?.findViewById<ImageView>(R.id.icon_small)?.let {
                    Glide
                        .with(it)
                        .load(appInfoData!!.iconUrl)
                        .placeholder(R.drawable.ic_app_image_placeholder)
                        .thumbnail(0.1f)
                        .into(it)
                }
            }


            // A null app name becomes an empty label instead of leaving the layout's default text.
            dialogView?.findViewById<TextView>(R.id.app_name)?.text = appInfoData?.appName ?: ""

            // The detail is written only when non-empty, so a blank value keeps whatever the
            // layout shows by default.
            if (appInfoData?.appDetail != null) {
                if (!TextUtils.isEmpty(appInfoData?.appDetail)) {
                    dialogView?.findViewById<TextView>(R.id.app_detail)?.text =
                        appInfoData?.appDetail ?: ""
                }
            }
            dialogView?.findViewById<LinearLayout>(R.id.without_banner_view)?.setOnClickListener()
            {
                refreshAdClick(it)
            }
            // Set only in the promo branch. Without a promo record, the flag waits until
            // onExitAdPopulated sets it.
            showAdDialog = true
        }

        // Uses the same layout as the home ad, and the cast requires its root to be a
        // NativeAdView.
        val adLayout = layoutInflater.inflate(R.layout.home_screen_ad_layout, null)
            ?: throw NullPointerException("alex")
        val ad = adLayout as NativeAdView
        val adUnitId: String = getString(R.string.native_ad_unit_id)
        // The callback gets the loaded ad and goes through populateExitAd, so the display-time
        // delay applies to it.
        Utils.refreshAd(false,this,adUnitId) { mNativeAd: LoadedNativeAd ->
            Log.d("adStatus","exitAdLoaded")
            populateExitAd(mNativeAd, ad)
        }
    }



    /**
     * Opens the promo's appUrl as a VIEW intent and logs HOME_AD_CLICK labelled with the app name.
     * With no record stored, the URI is parsed from an empty string.
     */
    private fun refreshAdClick(view: View) {
        val appInfo = appInfoData?.appUrl ?: ""
        val uri = Uri.parse(appInfo)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
        FirebaseAnalyticsUtils.sendEvent(this, appInfoData?.appName ?: "", "HOME_AD_CLICK")
    }

    /**
     * Fills the in-layout promo card from AppDataCache, then requests the home native ad with
     * home_screen_native_ad. Unlike refreshAd, it checks only the remote ads flag, not premium
     * status.
     */
    @Suppress("SameParameterValue")
    private fun refreshHomeScreenAd(refresh: Boolean) {
        if (!RemotConfigUtils.getAdsEnableValue(this))
            return
        appInfoData = AppDataCache.getAppInfoData()
        if (appInfoData != null) {
            // Shows the promo holder and hides the native card until populateHomeScreenAd swaps
            // them back.
            findViewById<CardView>(R.id.adViewContainer)?.visibility = View.GONE
            findViewById<FrameLayout>(R.id.ad_container)?.doVisible()
            findViewById<View>(R.id.home_ad_holder)?.visibility = View.VISIBLE
            findViewById<ScrollView>(R.id.scrollview)?.invalidate()

            // Same split as the exit sheet: big_image goes into ad_icon_large next to the icon,
            // and without it the icon URL fills both icon views.
            if (!(TextUtils.isEmpty(appInfoData?.big_image))) {
                findViewById<ImageView>(R.id.icon).doVisible()
                findViewById<RoundCornerImageView>(R.id.ad_icon_large).doVisible()
                findViewById<ImageView>(R.id.icon)?.let {
                    Glide
                        .with(it)
                        .load(appInfoData!!.iconUrl)
                        .placeholder(R.drawable.ic_app_image_placeholder)
                        .thumbnail(0.1f)
                        .into(it)
                }

                findViewById<RoundCornerImageView>(R.id.ad_icon_large)?.let {
                    Glide
                        .with(it)
                        .load(appInfoData?.big_image)
                        .placeholder(R.drawable.ic_app_image_placeholder)
                        .thumbnail(0.1f)
                        .into(it)
                }

            } else {
                findViewById<ImageView>(R.id.icon)?.let {
                    Glide
                        .with(it)
                        .load(appInfoData!!.iconUrl)
                        .placeholder(R.drawable.ic_app_image_placeholder)
                        .thumbnail(0.1f)
                        .into(it)
                }

                findViewById<ImageView>(R.id.icon_small).let {
                    Glide
                        .with(it)
                        .load(appInfoData!!.iconUrl)
                        .placeholder(R.drawable.ic_app_image_placeholder)
                        .thumbnail(0.1f)
                        .into(it)
                }
            }


            findViewById<TextView>(R.id.app_name)?.text = appInfoData?.appName ?: ""

            if (appInfoData?.appDetail != null) {
                if (!TextUtils.isEmpty(appInfoData?.appDetail)) {
                    findViewById<TextView>(R.id.app_detail)?.text =
                        appInfoData?.appDetail ?: ""
                }
            }
            findViewById<LinearLayout>(R.id.without_banner_view)?.setOnClickListener()
            {
                refreshAdClick(it)
            }

        }

        // The safe cast leaves ad null if the root is not a NativeAdView, and the callback then
        // skips populating.
        val ad = layoutInflater.inflate(R.layout.home_screen_ad_layout,null) as? NativeAdView
        val adUnitId: String = getString(R.string.home_screen_native_ad)
        Utils.refreshAd(false, this, adUnitId) { mNativeAd: LoadedNativeAd ->
            ad?.let { populateHomeScreenAd(it, mNativeAd) }
        }
    }



    /**
     * Order matters here. The theme is applied after super.onCreate but before setContentView so
     * the inflated layout uses it. requestWindowFeature must come before content is set, and
     * setLanguage runs first so inflated strings use the chosen locale. Ads load before listeners
     * are wired, and the purchase query waits until storage permission is confirmed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        themeType=RemotConfigUtils.getThemeType(this)
        // Example: remote theme 1 gives SelectionActivityTheme, while 2 or null gives
        // SelectionActivityTheme_2.
        setTheme(
            if (themeType != null && themeType==1) {
                R.style.SelectionActivityTheme
            } else {
                R.style.SelectionActivityTheme_2
            }
        )

        requestWindowFeature(Window.FEATURE_NO_TITLE)

        if(themeType==1)
        {
            setLanguage()
            setContentView(R.layout.re_layout_for_selection)
        }
        else
        {
            setLanguage()
            setContentView(R.layout.new_layout_for_selection)
        }

        supportActionBar?.hide()

        // Runs updateCurrentTone on the IO dispatcher, off the main thread.
        launch {
            withContext(Dispatchers.IO){
                updateCurrentTone()
            }
        }

        if (RemotConfigUtils.getHomeScreenNativeAdsEnableValue(this)) {
            refreshHomeScreenAd(true)
        }

        if(RemotConfigUtils.getExitAdEnableValue(this))
        {
            refreshAd(true)
        }


        // Each theme has its own tile ids, so only the tiles of the inflated layout are passed to
        // Utils.zoom.
        if(themeType==1)
        {
            Utils.zoom(findViewById<LinearLayout>(R.id.videotoaudio), this)
            Utils.zoom(findViewById<LinearLayout>(R.id.videocutter), this)
            Utils.zoom(findViewById<LinearLayout>(R.id.audiocutter), this)
            Utils.zoom(findViewById<RelativeLayout>(R.id.audiomerge), this)
            Utils.zoom(findViewById<FrameLayout>(R.id.ll_set_ringtone), this)
            Utils.zoom(findViewById<FrameLayout>(R.id.outputfolder), this)
        }
        else
        {
            Utils.zoom(findViewById<RelativeLayout>(R.id.videotoaudio_2), this)
            Utils.zoom(findViewById<RelativeLayout>(R.id.videocutter_2), this)
            Utils.zoom(findViewById<RelativeLayout>(R.id.audiocutter_2), this)
            Utils.zoom(findViewById<RelativeLayout>(R.id.audiomerge_2), this)
            Utils.zoom(findViewById<RelativeLayout>(R.id.ringtonecutter_2), this)
            Utils.zoom(findViewById<RelativeLayout>(R.id.outputfolder_2), this)
        }


        supportActionBar?.setDisplayShowTitleEnabled(false)
        // Without permission, PermissionActivity is started with request code 100.
        // onActivityResult then either continues the same setup or finishes the screen.
        if (!hasStoragePermission()) {
            val intent = Intent(this, PermissionActivity::class.java)
            startActivityForResult(intent, 100)
        } else {
            setCurrentToneSharedPreferences()
            try {
                // The activity is passed in as the purchase callback, and onPurchasedNotifyUI
                // hides the premium prompts. Exceptions are recorded to Crashlytics instead of
                // crashing startup.
                QueryPurchaseAsyTask(this, this)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }

        if (themeType == 1)
        {
            setListener()
        }
        else
        {
            setListener2()
        }

        // The config reads as [label, package, optional action]. For a three-element list the
        // label goes on both buttons, the ad badges depend on whether version 7 or newer is
        // installed, and the third element becomes actionNameForPromotion. A list shorter than 2
        // hides both downloader rows.
        val downloaderConfig = RemotConfigUtils.getDownloaderTextAndPackageValue(this)
        if (downloaderConfig != null && downloaderConfig.size > 1) {
            val goToVideoDownloader = downloaderConfig[0]
            val downloaderPackageName = downloaderConfig[1]
            if (!TextUtils.isEmpty(goToVideoDownloader) && !TextUtils.isEmpty(downloaderPackageName)) {

                findViewById<Button>(R.id.goto_downloader)?.text = goToVideoDownloader
                findViewById<TextView>(R.id.goto_downloader_2)?.text = goToVideoDownloader

                // Result 0 means installed at version 7 or newer, so the badges are hidden.
                // Results 1 (older) and 2 (absent) show them.
                if (isPackageInstalled(downloaderPackageName, packageManager, 7) == 0) {
                    findViewById<Button>(R.id.ad)?.doGone()
                    findViewById<Button>(R.id.ad_2)?.doGone()
                } else {
                    findViewById<Button>(R.id.ad)?.doVisible()
                    findViewById<Button>(R.id.ad_2)?.doVisible()
                }
            }
            else {
                findViewById<RelativeLayout>(R.id.rl_downloader)?.doGone()
                findViewById<RelativeLayout>(R.id.rl_downloader_2)?.doGone()
            }

            if (downloaderConfig.size > 2) {
                actionNameForPromotion = downloaderConfig[2]
            }


        }
        else {
            findViewById<RelativeLayout>(R.id.rl_downloader)?.doGone()
            findViewById<RelativeLayout>(R.id.rl_downloader_2)?.doGone()
        }

        findViewById<ImageView>(R.id.share)?.setOnClickListener()
        {
        }

        // Registered here and removed in onDestroy, so timer updates reach the screen for its
        // whole lifetime, even in the background.
        registerTimerReceiver()

        gameUrl=RemotConfigUtils.getGameUrl(this)
        // With no game URL, the game tile is hidden and top_view is shown in its place.
        if(!TextUtils.isEmpty(gameUrl))
        {
            findViewById<RelativeLayout>(R.id.game)?.visibility=View.VISIBLE
            findViewById<RelativeLayout>(R.id.game)?.setOnClickListener()
            {
                onGameClick(it)
            }
        }
        else
        {
            findViewById<RelativeLayout>(R.id.game)?.visibility=View.GONE
            findViewById<View>(R.id.top_view)?.visibility=View.VISIBLE
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerTimerReceiver in onCreate. The receiver is only removed if it was
        // created.
        unregisterTimerReceiver()
    }

    /**
     * Reloads remote config on every resume. Any exception is caught here.
     */
    override fun onPostResume() {
        super.onPostResume()
        try {
            RemotConfigUtils.setFirebaseRemoteConfig(this)
        } catch (e: Exception) {
        }
    }

    /**
     * Called by NativeAdFragment. Because the fragment is still in the container, onBackPressed
     * takes its first branch and pops it.
     */
    override fun onPressedBack() {
        onBackPressed()
    }

    override fun onPurchasedError() {
    }

    /**
     * Hides the crown and the ad-box animation once a purchase is confirmed. setListener shows
     * both for non-premium users.
     */
    override fun onPurchasedNotifyUI() {
        Log.d("onPurchasedNotifyUI","called")
        findViewById<ImageView>(R.id.crown)?.visibility = View.GONE
        findViewById<LottieAnimationView>(R.id.ad_box_animation)?.visibility = View.GONE
    }

    /**
     * Each resume shows the interstitial, counts new files on IO and shows the count on the main
     * thread. It also re-runs the downloader setup, so installing or removing the downloader while
     * away updates the badges on return.
     */
    override fun onResume() {
        super.onResume()

        Utils.showRingtoneInterstitialAd(this)

        var numNewFiles = 0

        launch {
            async(Dispatchers.IO){
                // The await makes this write happen before showNewFiles reads numNewFiles.
                numNewFiles = countNewFiles()
            }.await()

            withContext(Dispatchers.Main)
            {
                showNewFiles(numNewFiles)
            }
        }
            val downloaderConfig = RemotConfigUtils.getDownloaderTextAndPackageValue(this)
            if (downloaderConfig != null && downloaderConfig.size > 1) {
                val downloaderPackageName = downloaderConfig[1]
                val goToVideoDownloader = downloaderConfig[0]
                if (!TextUtils.isEmpty(downloaderPackageName) && !TextUtils.isEmpty(goToVideoDownloader)) {
                    // Unlike onCreate, this also makes both rows visible again, undoing an earlier
                    // hide when the config now has a label and a package.
                    findViewById<RelativeLayout>(R.id.rl_downloader)?.doVisible()
                    findViewById<Button>(R.id.goto_downloader)?.text = goToVideoDownloader
                    findViewById<RelativeLayout>(R.id.rl_downloader_2)?.doVisible()
                    findViewById<TextView>(R.id.goto_downloader_2)?.text = goToVideoDownloader
                    if (isPackageInstalled(downloaderPackageName, packageManager, 7) == 0) {
                        findViewById<Button>(R.id.ad)?.doGone()
                        findViewById<Button>(R.id.goto_downloader)?.text = goToVideoDownloader
                        findViewById<Button>(R.id.ad_2)?.doGone()
                        findViewById<TextView>(R.id.goto_downloader_2)?.text =
                            goToVideoDownloader
                    } else {
                        findViewById<Button>(R.id.ad)?.doVisible()
                        findViewById<Button>(R.id.ad_2)?.doVisible()
                    }
                }
                else {
                    findViewById<RelativeLayout>(R.id.rl_downloader_2)?.doGone()
                    findViewById<RelativeLayout>(R.id.rl_downloader)?.doGone()
                }

                if (downloaderConfig.size > 2) {
                    actionNameForPromotion = downloaderConfig[2]
                }
            }
            else {
                findViewById<RelativeLayout>(R.id.rl_downloader)?.doGone()
                findViewById<RelativeLayout>(R.id.rl_downloader_2)?.doGone()
            }


    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Uses the package's launch intent when one exists, otherwise its store page. If starting
     * fails, it retries with the store page.
     */
    fun openAppFromPackageName(packageName: String) {
        try {
            val nextScreen = packageManager.getLaunchIntentForPackage(packageName)
                ?: Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
            startActivity(nextScreen)
        } catch (e: Exception) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    /**
     * Wires the controls of theme-1 layout. The ad box adds a NativeAdFragment to the back stack
     * with this activity as its listener. The crown appears only for non-premium users and opens
     * the premium screen. Each tool tile opens its activity and logs an analytics event.
     */
    fun setListener() {

        val adbox = findViewById<LottieAnimationView>(R.id.ad_box_anim)
        adbox?.setOnClickListener {
            val fragment = NativeAdFragment()
            fragment.activityFragmentListener = this@ActivityForSelection
            supportFragmentManager.beginTransaction()
                .add(R.id.ad_fragment_container, fragment).addToBackStack("")
                .commit()
        }

        val btn_videos = findViewById<Button>(R.id.tab_videos)
        btn_videos?.setOnClickListener {
            onVideoToAudioClick(it)
        }

        val toolbar_ok = findViewById<TextView>(R.id.new_file_toolbar)
        toolbar_ok?.setOnClickListener {
            onOutputFolderToolbarClick(it)
        }

        if (!Utils.isPremiumUser(this)) {
            findViewById<ImageView>(R.id.crown)?.visibility = View.VISIBLE
        }
        // Shown unconditionally here, and onPurchasedNotifyUI hides it later.
        val adboxAnimation = findViewById<LottieAnimationView>(R.id.ad_box_animation)
        adboxAnimation?.visibility = View.VISIBLE
        val crownImage = findViewById<ImageView>(R.id.crown)
        crownImage?.setOnClickListener {
            PremiumPackScreenNot.openPremiumScreen(this@ActivityForSelection, true)
            FirebaseAnalyticsUtils.sendEvent(
                this@ActivityForSelection,
                "PREMIUM_SCREEN_OPEN",
                "HOME_SCREEN"
            )
        }

        val btn_audioRecorder = findViewById<RelativeLayout>(R.id.rl_audio_recorder)
        btn_audioRecorder?.setOnClickListener() {
            onRecorderClick(it)
        }

        val btn_videotoaudio = findViewById<LinearLayout>(R.id.videotoaudio)
        btn_videotoaudio?.setOnClickListener() {
            onVideoAudioConversionClick(it)
        }

        val btn_videocutter = findViewById<LinearLayout>(R.id.videocutter)
        btn_videocutter?.setOnClickListener() {
            onVideoCutterClick(it)
        }

        val btn_audiocutter = findViewById<LinearLayout>(R.id.audiocutter)
        btn_audiocutter?.setOnClickListener() {
            // The audio cutter gets the extra name=yes in this theme. The theme-2 tile starts the
            // same activity without it.
            val intent = Intent(this@ActivityForSelection, ActivityForAudioTrim::class.java)
            intent.putExtra("name", "yes")
            startActivity(intent)
            FirebaseAnalyticsUtils.sendEvent(
                this@ActivityForSelection,
                "Audio_Cutter",
                "Audio_Cutter"
            )

        }

        val btn_audiomerger = findViewById<RelativeLayout>(R.id.audiomerge)
        btn_audiomerger?.setOnClickListener() {
            onAudioMergerClick(it)
        }

        val btn_folder = findViewById<FrameLayout>(R.id.outputfolder)
        btn_folder?.setOnClickListener() {
            onOutputFolderItemClick(it)
        }

        val btn_ringtonecutter = findViewById<RoundCornerImageView>(R.id.img_ringtone_downloader)
        btn_ringtonecutter?.setOnClickListener() {
            onRingtoneDownloaderCardClick(it)
        }

        val btn_ringtonedownloader =
            findViewById<RelativeLayout>(R.id.rl_downloader)
        btn_ringtonedownloader?.setOnClickListener()
        {
            this.onDownloaderPromoClick(it)
        }

        findViewById<FrameLayout>(R.id.settingIcon)?.setOnClickListener() {
            onSettingsClick(it)
        }
    }

    /**
     * Theme-2 counterpart of setListener, using the _2 view ids. It adds a ringtone-cutter tile
     * and has no crown or ad-box controls.
     */
    private fun setListener2() {

        val btn_toolbar = findViewById<TextView>(R.id.new_file_toolbar)
        btn_toolbar?.setOnClickListener() {
            onOutputFolder2Click(it)
        }

        val btn_audioRecorder = findViewById<RelativeLayout>(R.id.rl_audio_recorder_2)
        btn_audioRecorder?.setOnClickListener() {
            onRecorderClick2(it)
        }

        val btn_videotoaudio = findViewById<RelativeLayout>(R.id.videotoaudio_2)
        btn_videotoaudio?.setOnClickListener() {
            onVideoToAudio2Click(it)
        }

        val btn_videocutter = findViewById<RelativeLayout>(R.id.videocutter_2)
        btn_videocutter?.setOnClickListener() {
            onVideoCutter2Click(it)
        }

        val btn_audiocutter = findViewById<RelativeLayout>(R.id.audiocutter_2)
        btn_audiocutter?.setOnClickListener() {
            val intent = Intent(this@ActivityForSelection, ActivityForAudioTrim::class.java)
            startActivity(intent)
            FirebaseAnalyticsUtils.sendEvent(this,"Audio_Cutter","Audio_Cutter")
        }

        val btn_audiomerger = findViewById<RelativeLayout>(R.id.audiomerge_2)
        btn_audiomerger?.setOnClickListener() {
            onAudioMerger2Click(it)
        }

        val ringtoneCutter = findViewById<RelativeLayout>(R.id.ringtonecutter_2)
        ringtoneCutter?.setOnClickListener() {
            onRingtoneCutter2Click(it)
        }

        val btn_folder = findViewById<RelativeLayout>(R.id.outputfolder_2)
        btn_folder?.setOnClickListener() {
            onOutputFolderClick2(it)
        }


        val img_ringtone = findViewById<RoundCornerImageView>(R.id.img_ringtone)
        img_ringtone?.setOnClickListener() {
            onRingtoneDownloaderPurpleClick(it)
        }

        val btn_ringtonedownloader = findViewById<RelativeLayout>(R.id.rl_downloader_2)
        btn_ringtonedownloader?.setOnClickListener() {
            onDownloaderClick2(it)
        }

        val settingsIcon = findViewById<FrameLayout>(R.id.settingIcon)
        settingsIcon?.setOnClickListener() {
            onSettings2Click(it)
        }
    }


    /**
     * Delegates to checkPermission, the permission check used before the purchase query and the
     * recorder.
     */
    fun hasStoragePermission(): Boolean {
        return checkPermission()
    }


    /**
     * Code 100 comes from onCreate: OK continues the deferred startup work, and any other result
     * finishes the screen. Code 598 comes from the recorder tiles: it ignores resultCode, rechecks
     * the permission and opens the recorder or shows a toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when (requestCode) {
            100 -> {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        setCurrentToneSharedPreferences()
                        QueryPurchaseAsyTask(this, this)
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                } else {
                    finish()
                }
            }
            598 -> {
                if (hasStoragePermission()) {
                    startActivity(Intent(this, RecorderActivity::class.java))
                } else {
                    Toast.makeText(this, "permission required", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Inner class so it can reach the activity's views. It updates both themes' recorder icons and
     * timers, and ids missing from the inflated layout are skipped by the safe calls. Missing
     * extras read as stopped with time 00:00:00.
     */
    inner class CurrentTimeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val extras = intent?.extras
            val currentRecordTime = extras?.getString("CURRENT_TIME") ?: "00:00:00"
            val isStarted = extras?.getBoolean("SHOW_TIMER", false) ?: false
            // While recording, the green icon and the live time are shown. Otherwise the icon and
            // 00:00:00 are reset and the timer is hidden.
            if (isStarted) {
                findViewById<ImageView>(R.id.img_audio_recorder)?.setImageResource(R.drawable.ic_recorder_green)
                findViewById<ImageView>(R.id.img_audio_recorder_2)?.setImageResource(R.drawable.ic_recorder_green)
                findViewById<TextView>(R.id.tv_timer)?.doVisible()
                findViewById<TextView>(R.id.tv_timer)?.text = currentRecordTime
                findViewById<TextView>(R.id.tv_timer_2)?.doVisible()
                findViewById<TextView>(R.id.tv_timer_2)?.text = currentRecordTime
            } else {
                findViewById<ImageView>(R.id.img_audio_recorder)?.setImageResource(R.drawable.ic_recorder)
                findViewById<ImageView>(R.id.img_audio_recorder_2)?.setImageResource(R.drawable.ic_recorder)
                findViewById<TextView>(R.id.tv_timer)?.text = "00:00:00"
                findViewById<TextView>(R.id.tv_timer)?.doGone()
                findViewById<TextView>(R.id.tv_timer_2)?.text = "00:00:00"
                findViewById<TextView>(R.id.tv_timer_2)?.doGone()
            }
        }
    }

    private fun registerTimerReceiver() {
        // LocalBroadcastManager delivers only broadcasts sent inside this app's process with the
        // action RECORDER_RECEIVER.
        val filter = IntentFilter("RECORDER_RECEIVER")
        if (null == mReceiver) {
            mReceiver = CurrentTimeReceiver()
        }
        // Registering the stored instance lets unregisterTimerReceiver remove exactly this
        // receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver!!, filter)
    }

    private fun unregisterTimerReceiver() {
        if (null != mReceiver) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver!!)
        }
    }

    /**
     * Opens the video list with PLAY_VIDEOS=true, unlike the conversion and cutter tiles, which
     * pass a "name" extra instead.
     */
    private fun onVideoToAudioClick(view: View?){
        val i = Intent(this@ActivityForSelection, ActivityForVideoToAudio::class.java)
        i.putExtra("PLAY_VIDEOS", true)
        startActivity(i)
        FirebaseAnalyticsUtils.sendEvent(
            this@ActivityForSelection,
            "play_video_clicked",
            "play_video_clicked"
        )
    }

    private fun onOutputFolderToolbarClick(view: View?){
        val i = Intent(this@ActivityForSelection, ActivityForOutputFolder::class.java)
        startActivity(i)
        FirebaseAnalyticsUtils.sendEvent(
            this@ActivityForSelection,
            "Output_Folder",
            "Output_Folder_From_Toolbar"
        )
    }


    /**
     * Called after permission is granted. It runs updateCurrentTone on IO, like the launch in
     * onCreate.
     */
    private fun setCurrentToneSharedPreferences() {
        launch {
            withContext(Dispatchers.IO)
            {
                updateCurrentTone()
            }
        }
    }

    /**
     * Matches the stored language name against language_values, then takes the entry at the same
     * index in country_codes as the locale. If the stored value is the third language, index 2
     * picks the third code. An unknown value gives -1, and the configuration stays as it is.
     */
    private fun setLanguage() {
        val sharedPreferences: SharedPreferences? = PreferenceManager.getDefaultSharedPreferences(this)
        val languages: Array<String> =  resources.getStringArray(R.array.language_values)
        val currentLanguage: String? =  sharedPreferences?.getString(getString(R.string.current_language),"English")
        val resources: Resources = resources
        val dm: DisplayMetrics = resources.displayMetrics
        val configuration: Configuration = resources.configuration
        val languageIndex = languages.indexOf(currentLanguage)
        val countryCodes:Array<String> = resources.getStringArray(R.array.country_codes)
        // Checking the upper bound keeps the lookup inside country_codes even if the two arrays
        // differ in length.
        if(languageIndex>=0 && languageIndex<countryCodes.size)
        {
            configuration.setLocale(Locale(countryCodes[languageIndex]))
            resources.updateConfiguration(configuration, dm)
        }
    }


    /**
     * Without storage permission, PermissionActivity is started with code 598, and
     * onActivityResult opens the recorder once permission is granted.
     */
    private fun onRecorderClick(view: View){
        if (!hasStoragePermission()) {
            val intent = Intent(this, PermissionActivity::class.java)
            this.startActivityForResult(intent, 598)
        } else {
            FirebaseAnalyticsUtils.sendEventWithValue(
                this,
                "RECORDER_CLICKED",
                "THEME_1"
            )
            val i = Intent(this@ActivityForSelection, RecorderActivity::class.java)
            startActivity(i)
        }
    }

    private fun onVideoAudioConversionClick(view: View){
        val intent: Intent = Intent(this, ActivityForVideoToAudio::class.java)
        intent.putExtra("name", "convert")
        startActivity(intent)
        FirebaseAnalyticsUtils.sendEvent(
            this@ActivityForSelection,
            "Video_Audio_Conversion",
            "Video_Audio_Conversion"
        )
    }

    private fun onVideoCutterClick(view: View){
        val intent: Intent = Intent(this, ActivityForVideoToAudio::class.java)
        intent.putExtra("name", "cutter")
        startActivity(intent)
        FirebaseAnalyticsUtils.sendEvent(
            this@ActivityForSelection,
            "Video_Cutter",
            "Video_Cutter"
        )
    }

    private fun onAudioMergerClick(view: View){
        val intent: Intent = Intent(this, ActivityForAudioMerger::class.java)
        startActivity(intent)
        FirebaseAnalyticsUtils.sendEvent(
            this@ActivityForSelection,
            "Audio_Merger",
            "Audio_Merger"
        )
    }

    private fun onOutputFolderItemClick(view: View){
        val intent: Intent = Intent(this, ActivityForOutputFolder::class.java)
        startActivity(intent)
        FirebaseAnalyticsUtils.sendEvent(
            this@ActivityForSelection,
            "Output_Folder",
            "Output_Folder"
        )
    }

    private fun onRingtoneDownloaderCardClick(view: View){
        val i = Intent(this, RingtoneDownloaderScreen::class.java)
        startActivity(i)
        FirebaseAnalyticsUtils.sendEventWithValue(
            this,
            "RINGTONE_CARD_CLICKED",
            "FROM_LIGHT_SCREEN"
        )
    }

    /**
     * Theme-1 downloader row. When version 7 or newer is installed, it launches by the configured
     * action, or by package name if no action is set. One specific package also receives
     * storage=true. Otherwise it opens the store page and logs HCP_AD_CLICK.
     * ActivityNotFoundException is recorded to Crashlytics.
     */
    private fun onDownloaderPromoClick(view: View){
        try {
            val config = RemotConfigUtils.getDownloaderTextAndPackageValue(this)
            val packageName: String? = config?.get(1)
            if (!TextUtils.isEmpty(packageName)) {
                if (isPackageInstalled(
                        packageName!!,
                        packageManager,
                        7
                    ) == 0
                ) {
                    if (!TextUtils.isEmpty(actionNameForPromotion)) {
                        val intent2 = Intent(actionNameForPromotion)
                        // Only this package gets the storage extra. Other packages get the bare
                        // action intent.
                        if (packageName == "com.ixrovel.video.downloader") {
                            intent2.putExtra("storage",true)
                        }
                        startActivity(intent2)
                    } else {
                        openAppFromPackageName(packageName)
                    }
                } else {
                    startActivity(
                        Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)
                        )
                    )
                    FirebaseAnalyticsUtils.sendEvent(
                        applicationContext,
                        "HCP_AD_CLICK",
                        "CP_AD"
                    )
                }
            }
        } catch (e: ActivityNotFoundException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Opens settings from the theme-2 layout, where settingIcon is wired by setListener2.
     */
    private fun onSettings2Click(view: View){
        val i = Intent(this@ActivityForSelection, SettingsActivity::class.java)
        startActivity(i)
    }

    /**
     * FROM_RINGTONE_CUTTER=true tells ActivityForAudioTrim it was opened from the ringtone cutter
     * tile rather than the audio cutter tile.
     */
    private fun onRingtoneCutter2Click(view: View){
        val intent: Intent = Intent(this@ActivityForSelection, ActivityForAudioTrim::class.java)
        intent.putExtra("FROM_RINGTONE_CUTTER", true)
        startActivity(intent)
        FirebaseAnalyticsUtils.sendEvent(
            this@ActivityForSelection,
            "Ringtone_Cutter",
            "Ringtone_Cutter"
        )
    }

    /**
     * Logs before starting the activity, with the label FROM_PURPLE_SCREEN, while the theme-1 card
     * uses FROM_LIGHT_SCREEN.
     */
    private fun onRingtoneDownloaderPurpleClick(view: View){
        FirebaseAnalyticsUtils.sendEventWithValue(
            this,
            "RINGTONE_CARD_CLICKED",
            "FROM_PURPLE_SCREEN"
        )
        val i = Intent(this, RingtoneDownloaderScreen::class.java)
        startActivity(i)
    }

    /**
     * Theme-2 version of onDownloaderPromoClick. The catch covers only the installed branch, and
     * the store-page branch sends no analytics event.
     */
    private fun onDownloaderClick2(view: View){
        val config = RemotConfigUtils.getDownloaderTextAndPackageValue(this)
        val goToVideoDownloader: String? = config?.get(1)
        if (!TextUtils.isEmpty(goToVideoDownloader)) {
            if (isPackageInstalled(
                    goToVideoDownloader!!,
                    packageManager,
                    7
                ) == 0
            ) {
                try {
                    if (!TextUtils.isEmpty(actionNameForPromotion)) {
                        val intent2 = Intent(actionNameForPromotion)
                        if (goToVideoDownloader == "com.ixrovel.video.downloader") {
                            intent2.putExtra("storage",true)
                        }
                        startActivity(intent2)
                    } else {
                        openAppFromPackageName(goToVideoDownloader)
                    }
                } catch (e: ActivityNotFoundException) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            } else {
                startActivity(
                    Intent(
                        "android.intent.action.VIEW",
                        Uri.parse("https://play.google.com/store/apps/details?id=" + goToVideoDownloader)
                    )
                )
            }
        }
    }

    /**
     * Theme-1 settings entry, the same destination as onSettings2Click.
     */
    private fun onSettingsClick(view: View){
        val i = Intent(this@ActivityForSelection, SettingsActivity::class.java)
        startActivity(i)
    }

    /**
     * Same flow as onRecorderClick, but logged with the label THEME_2.
     */
    private fun onRecorderClick2(view: View){
        if (!hasStoragePermission()) {
            val intent = Intent(this, PermissionActivity::class.java)
            this.startActivityForResult(intent, 598)
        } else {
            FirebaseAnalyticsUtils.sendEventWithValue(
                this,
                "RECORDER_CLICKED",
                "THEME_2"
            )
            val i = Intent(this@ActivityForSelection, RecorderActivity::class.java)
            startActivity(i)
        }
    }

    /**
     * Same as onVideoAudioConversionClick, with the extra name=convert.
     */
    private fun onVideoToAudio2Click(view: View){
        val intent: Intent = Intent(this, ActivityForVideoToAudio::class.java)
        intent.putExtra("name", "convert")
        startActivity(intent)
        FirebaseAnalyticsUtils.sendEvent(
            this@ActivityForSelection,
            "Video_Audio_Conversion",
            "Video_Audio_Conversion"
        )
    }

    /**
     * Same as onVideoCutterClick, with the extra name=cutter.
     */
    private fun onVideoCutter2Click(view: View){
        val intent: Intent = Intent(this, ActivityForVideoToAudio::class.java)
        intent.putExtra("name", "cutter")
        startActivity(intent)
        FirebaseAnalyticsUtils.sendEvent(
            this@ActivityForSelection,
            "Video_Cutter",
            "Video_Cutter"
        )
    }

    /**
     * Same destination and event as onAudioMergerClick.
     */
    private fun onAudioMerger2Click(view: View){
        val intent: Intent = Intent(this, ActivityForAudioMerger::class.java)
        startActivity(intent)
        FirebaseAnalyticsUtils.sendEvent(
            this@ActivityForSelection,
            "Audio_Merger",
            "Audio_Merger"
        )
    }

    /**
     * Toolbar entry for theme 2, logged as Output_Folder_From_Toolbar.
     */
    private fun onOutputFolder2Click(view: View){
        val i = Intent(this@ActivityForSelection, ActivityForOutputFolder::class.java)
        startActivity(i)
        FirebaseAnalyticsUtils.sendEvent(
            this@ActivityForSelection,
            "Output_Folder",
            "Output_Folder_From_Toolbar"
        )
    }


    /**
     * Theme-2 folder tile, logged as Output_Folder to keep it apart from the toolbar entry.
     */
    private fun onOutputFolderClick2(view: View){
        val intent: Intent = Intent(this, ActivityForOutputFolder::class.java)
        startActivity(intent)
        FirebaseAnalyticsUtils.sendEvent(
            this@ActivityForSelection,
            "Output_Folder",
            "Output_Folder"
        )
    }

}
