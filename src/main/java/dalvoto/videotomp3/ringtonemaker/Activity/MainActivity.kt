/*
 * Runs the splash screen. It applies theme, language and version text, gathers ad consent, and
 * once ads may be requested, starts background fetches, loads a banner and picks an ad path before
 * opening the main screen. The consent step hands a callback to askingEuUserConsent, and
 * isMobileAdsInitializeCalled lets that callback run only once. The callback chooses between a
 * notification interstitial, a cached app-open ad, or a timer raced against an interstitial load.
 * The ad paths reach startApplication through ad callbacks, delayed handlers or direct calls,
 * while isAdShown and appHasStarted keep the timer and late ads from clashing.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import com.google.android.gms.internal.ads.f5_2
import com.tormedor.recording.InterstitialAdSingeleton
import com.tormedor.recording.PlayerRemoteConfuig
import com.tormedor.recording.crossPramossion.FetchAppDataResponseForCp
import com.ixrovel.crosspromotion.retrofit.FetchAppDataResponse
import kotlinx.coroutines.MainScope
import j3.AdError
import j3.AdListener
import j3.AdRequest
import j3.AdView
import j3.FullScreenContentCallback
import j3.LoadAdError
import com.google.firebase.crashlytics.FirebaseCrashlytics
import l3.AppOpenAd
import listener.OnPurchasedNotifyListener as ContextProvider
import dalvoto.videotomp3.ringtonemaker.DataBaseForRingtone.FetchApiData
import dalvoto.videotomp3.ringtonemaker.NetworkUtils
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RemotConfigUtils
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.notification.FcmAsyncTask
import dalvoto.videotomp3.ringtonemaker.notification.GenericNotificationManager
import dalvoto.videotomp3.ringtonemaker.notification.listeners.InsterstitialAdCallback
import dalvoto.videotomp3.ringtonemaker.openad.AppOpenManager
import dalvoto.videotomp3.ringtonemaker.paid.QueryPurchaseAsyTask
import kotlinx.coroutines.CoroutineScope
import p3.FormLoadFailureListener
import q3.FormBuilder
import u5.ConsentInformation
import u5.ConsentRequest
import u5.FormDismissListener
import y4.ConsentError
import y4.ConsentFormConfig
import y4.ConsentFormFactory
import y4.ConsentFormRequest
import y4.ConsentHelper
import y4.ConsentInformationImpl
import y4.ConsentRequestTask
import y4.FormDependencies
import y4.ThreadUtils
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean

class MainActivity : AppCompatActivity(), ContextProvider, CoroutineScope by MainScope() {

    /**
     * Defaults to 2000 ms. The consent callback replaces it with the remote config entry load time
     * before the timer path uses it.
     */
    private var SPLASH_TIME_OUT: Long = 2000
    /**
     * Set by startApplication. onInterstitialAdLoaded checks it so an interstitial that arrives
     * after the main screen has opened is not shown.
     */
    private var appHasStarted = false
    /**
     * Stays true unless the launch intent carries FROM_NOTIFICATION, in which case the LOAD_AD
     * extra decides. When it is false, none of the ad paths below run.
     */
    private var loadAd = true
    private var consentInformation: ConsentInformation? = null
    private var fromNotification = false
    private val CODE = 1
    /**
     * Set when an interstitial is shown or an app-open ad loads. The splash timer skips
     * startApplication while it is true, and showAppOpenAd shows its ad only while it is false.
     */
    private var isAdShown = false
    /**
     * The consent callback can be invoked from the request task and from the immediate check at
     * the end of askingEuUserConsent. getAndSet lets only the first invocation proceed.
     */
    private val isMobileAdsInitializeCalled = AtomicBoolean(false)
    private var mAdView: AdView? = null
    private var adUnitId: String? = null

    /**
     * Queues a consent info request on the requester's executor. If ads are allowed, the request's
     * first lambda goes straight to the dismiss listener; otherwise it loads a consent form whose
     * dismissal calls callback only if ads become allowed. After queuing, it also calls callback
     * at once when the stored consent already allows ads, so callback may run more than once.
     */
    private fun askingEuUserConsent(callback: () -> Unit) {
        val builder = ConsentRequest.Builder()
        builder.underAgeOfConsent = false
        val params = ConsentRequest(builder)
        val info = ConsentHelper.getInstance(this).consentInformation()
        consentInformation = info
        if (info != null) {
            // Request the consent info, then show the consent form if one is required
            synchronized(info.lock) {
                // The in-flight flag is set under the info lock before the task is queued, so
                // other readers of the lock see the request as pending.
                info.requestInFlight = true
            }
            val requester = info.requester
            requester.executor.execute(
                ConsentRequestTask(requester, this, params, {
                    val onDismissed = FormDismissListener {
                        // The dismiss listener rechecks canRequestAds, so dismissing a form
                        // without granting consent leaves callback uncalled.
                        if (consentInformation != null && (consentInformation as ConsentInformationImpl).canRequestAds()) {
                            callback.invoke()
                        }
                    }
                    // When consent already permits ads, the form is skipped and the dismiss path
                    // runs with no error.
                    if (ConsentHelper.getInstance(this).consentInformation().canRequestAds()) {
                        onDismissed.onDismissed(null)
                    } else {
                        val loader = ConsentHelper.getInstance(this).formLoader()
                        // The form loader is touched only after this main thread check.
                        ThreadUtils.checkMainThread()
                        val onLoaded = f5_2(10, this, onDismissed)
                        val onLoadFailed = FormLoadFailureListener(onDismissed)
                        ThreadUtils.checkMainThread()
                        val config = loader.formConfig.get() as ConsentFormConfig?
                        if (config == null) {
                            onLoadFailed.onLoadFailed(ConsentError(3, "No available form can be built.").toFormError())
                        } else {
                            val formBuilder = loader.builderProvider.get() as FormBuilder
                            formBuilder.config = config
                            (ConsentFormFactory(formBuilder.dependencies as FormDependencies, config).provider.get() as ConsentFormRequest)
                                .load(onLoaded, onLoadFailed)
                        }
                    }
                }, {
                    // This second lambda of the request task calls callback without the
                    // canRequestAds check.
                    callback.invoke()
                })
            )
        }
        if (consentInformation != null && (consentInformation as ConsentInformationImpl).canRequestAds()) callback.invoke()
    }

    /**
     * Purchase callbacks required by the listener interface; the splash screen takes no action on
     * them.
     */
    override fun onPurchasedError() {
    }

    override fun onPurchasedNotifyUI() {
    }

    /**
     * Both tasks go to the thread pool executor, so they run concurrently instead of queuing on
     * AsyncTask's default serial executor.
     */
    private fun fetchCrossPromotionData(){
        val cp = FetchAppDataResponse(this)
        cp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        val cp1 = FetchAppDataResponseForCp(this)
        cp1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Builds an adaptive banner whose unit id and size come from remote config. The unit id is
     * assigned only when non-null.
     */
    private fun loadBannerAdNew(){

        mAdView = AdView(this)
        val adRequest = AdRequest(AdRequest.Builder())

        adUnitId = PlayerRemoteConfuig.getSplashAdsBannerUnitId(this@MainActivity)
        if (adUnitId != null) mAdView?.adUnitId = adUnitId

        val adaptiveAdSize = PlayerRemoteConfuig.getAdaptiveAdSize(this@MainActivity)
        mAdView?.setAdSize(adaptiveAdSize)
        mAdView?.loadAd(adRequest)

        mAdView?.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // On load, the container is made visible and emptied before the banner is added,
                // so it holds exactly one banner view.
                if (findViewById<FrameLayout>(R.id.splace_adViewContainer_banner) != null) {
                    findViewById<FrameLayout>(R.id.splace_adViewContainer_banner)?.visibility =
                        View.VISIBLE
                    findViewById<FrameLayout>(R.id.splace_adViewContainer_banner)?.removeAllViews()
                    findViewById<FrameLayout>(R.id.splace_adViewContainer_banner)?.addView(mAdView)
                }
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(adError)
                // On failure, the container is hidden so it takes no space on the splash layout.
                if (findViewById<FrameLayout>(R.id.splace_adViewContainer_banner) != null) {
                    findViewById<FrameLayout>(R.id.splace_adViewContainer_banner)?.visibility =
                        View.GONE
                }
            }

            override fun onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            override fun onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        }
    }

    /**
     * Shared by showAd and by every interstitial load here. Closing the ad and failing to load it
     * both proceed to the main screen.
     */
    var adCallback: InsterstitialAdCallback = object :
        InsterstitialAdCallback {
        override fun onAdClosed() {
            startApplication()
        }

        override fun onInterstitialAdFailedToLoad(error: AdError) {
            startApplication()
        }

        override fun onInterstitialAdLoaded() {
            // A load finishing after the timer or another path already started the app is ignored.
            if (appHasStarted) return
            showAd()
            isAdShown = true
        }
    }

    private fun showAd() {
        Log.d("addonexit", "ShowAd function start")
        Utils.showInterstitialAd(this@MainActivity, "MainActivity", adCallback)
    }

    /**
     * Marks the app as started before checking that the activity is alive. This way late ad
     * callbacks are ignored even when the main screen is not opened.
     */
    @SuppressLint("SuspiciousIndentation")
    /**
     * function to start the application after loading is done
     */
    private fun startApplication() {
        appHasStarted = true
        if (!Utils.getActivityIsAlive(this@MainActivity)) {
            return
        }
        Utils.loadMainScreen(this@MainActivity)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.MyAppTheme)
        val themeType = RemotConfigUtils.getThemeType(this@MainActivity)
        // A null theme type or type 2 switches to the alternate theme; type 1 instead keeps the
        // base theme and recolors the root layout after inflation.
        if (themeType == null || themeType == 2) {
            setTheme(R.style.SelectionActivityTheme_2)
        }
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        Utils.setLanguage(this@MainActivity)
        setContentView(R.layout.activity_main)
        if(themeType != null && themeType == 1){
            findViewById<RelativeLayout>(R.id.main_root_layout)?.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.main_root_background, null))
        }
        try {
            val imageIv: AppCompatImageView? = findViewById(R.id.logo_image)
            imageIv?.setImageResource(R.drawable.launcher_icon_512)
        } catch (ex: Exception) {
            FirebaseCrashlytics.getInstance().recordException(ex)
        }

        val tv: TextView? = findViewById(R.id.tv_splash)
        tv?.text = Utils.getAppVersionName(this)

        askingEuUserConsent {
            // getAndSet returns the previous value, so every call after the first returns here.
            if (isMobileAdsInitializeCalled.getAndSet(true)) {
                return@askingEuUserConsent
            }
            isMobileAdsInitializeCalled.set(true)


            val crossPrefsLocal = getSharedPreferences("com.ixrovel.crosspromotion", Context.MODE_PRIVATE)
            val lastHitTimeShare = crossPrefsLocal.getLong("LAST_HIT_TIME_SHOP_DATA", 0)
            var hoursFrequency = 0
            // Normally hoursFrequency is 0 and the shop data is fetched on every online launch.
            // After a recorded update failure it waits 72 h, e.g. a last hit 50 h ago is under
            // 259,200,000 ms and is skipped, while 80 h triggers a fetch.
            if(crossPrefsLocal.getLong("update_fail", 0) > 0){
                hoursFrequency = 72
            }
            val differenceInHours = (System.currentTimeMillis() - lastHitTimeShare) >= (hoursFrequency * 60 * 60 * 1000)
            if ( differenceInHours && NetworkUtils.isDeviceOnline(this)) {
                FetchApiData(this).execute()
            }
            val actionBar: ActionBar? = supportActionBar
            actionBar?.hide()

            /*Firebase remote config */
            try {
                RemotConfigUtils.setFirebaseRemoteConfig(this)
            } catch (ex: java.lang.Exception){}

            if (!Utils.isPremiumUser(this)) {
                try {
                    loadBannerAdNew()
                } catch (e: java.lang.Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            }

            RemotConfigUtils.getConfirmJsonPackDetails(this)
            SPLASH_TIME_OUT = RemotConfigUtils.getEntryLoadTime(this)
            // Extras are read only when FROM_NOTIFICATION is present, so normal launches keep
            // fromNotification false and loadAd true.
            if(intent.hasExtra(GenericNotificationManager.FROM_NOTIFICATION)){
                fromNotification = intent.getBooleanExtra(GenericNotificationManager.FROM_NOTIFICATION,false)
                loadAd = intent.getBooleanExtra(GenericNotificationManager.LOAD_AD,true)
            }
            if(loadAd){
                if (fromNotification) {
                    //Load the interstitial Ad
                    if(Utils.isDeviceOnline(this@MainActivity) && !Utils.isPremiumUser(this@MainActivity) && RemotConfigUtils.getInterstitialEntryAdsEnableValue(this@MainActivity)){
                        val singleton = InterstitialAdSingeleton.getInstance()
                        if(singleton.mInterstitialAd != null){
                            showAd()
                        } else {
                            Utils.loadInterstitialAd(this@MainActivity, adCallback, resources.getString(R.string.notification_ad_id),true)
                        }
                    } else {
                        val handler = Handler()
                        handler.postDelayed({
                            startApplication()
                        }, 1200)

                    }

                } else if(AppOpenManager.appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4)) {
                    // Reached only for non-notification launches with a cached app-open ad whose
                    // recorded load time is under 4 hours old. Premium users go straight in, and
                    // any exception while showing also starts the app.
                    try {
                        if(!Utils.isPremiumUser(this@MainActivity))
                            showAppOpenAd()
                        else
                            startApplication()
                    } catch (ex: java.lang.Exception){

                        startApplication()
                    }
                } else {
                    // Start the timer for load the Ad
                    val handler = Handler()
                    // The timer and the interstitial load race. If the ad loads first it is shown
                    // and isAdShown blocks the timer; if the timer fires first, appHasStarted
                    // blocks the late ad.
                    handler.postDelayed({
                        if(!isAdShown)
                        startApplication()
                    }, SPLASH_TIME_OUT)
                    Utils.loadInterstitialAd(this@MainActivity, adCallback,null,true)
                }
            }


            try {
                QueryPurchaseAsyTask(this@MainActivity, this@MainActivity)
            } catch (e: java.lang.Exception) {
            }

            try {
                FcmAsyncTask(applicationContext).execute()
            } catch (e: java.lang.Exception) {
                FirebaseCrashlytics.getInstance().recordException(Throwable(" FCM Failed to register $e"))
            }
            // Records the first splash launch time once, only while the stored value is below 1.
            if(Utils.getLongSharedPreference(applicationContext, "SPLASH_OPENED_TIME_AT_FIRST_LAUNCH") < 1L) {
                Utils.setLongSharedPreference(
                    applicationContext,
                    "SPLASH_OPENED_TIME_AT_FIRST_LAUNCH", System.currentTimeMillis()
                )
            }
            if(!Utils.isPremiumUser(this)) {
                fetchCrossPromotionData()
            }
        }
    }
    /**
     * A missing preference defaults to the current time, giving a difference near 0 and a true
     * result. With numHours 4 the limit is 14,400,000 ms, so a load 3 h ago (10,800,000 ms)
     * returns true.
     */
    private fun wasLoadTimeLessThanNHoursAgo(numHours: Long): Boolean {
        val share = Utils.getLongSharedPreference(
            applicationContext,
            "LAST_LOADED_OPEN_AD",
            Date().time
        )

        val dateDifference: Long = Date().time - share
        val numMilliSecondsPerHour: Long = 3600000
        return dateDifference < numMilliSecondsPerHour * numHours
    }
    /**
     * Loads a fresh app-open ad into AppOpenManager.appOpenAd. Success also sets isAdShown, and
     * failure only logs.
     */
    fun fetchAd() {
        val loadCallback: AppOpenAd.AppOpenAdLoadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                Log.d("Failed", "failedappopenad: 318")
            }

            override fun onAdLoaded(ad: AppOpenAd) {
                super.onAdLoaded(ad)
                isAdShown = true
                AppOpenManager.appOpenAd = ad
                Log.d("Passed", ": 313")

            }
        }
        val request = AdRequest(AdRequest.Builder())
        AppOpenAd.load(
            applicationContext,
            AppOpenManager.AD_UNIT_ID,
            request,
            loadCallback
        )
    }

    /**
     * With isAdShown false, it attaches callbacks and shows the cached ad. Dismissal clears the
     * cache, opens the main screen, resets isAdShown and fetches a replacement, while a show
     * failure just opens the main screen. With isAdShown true, it only fetches a new ad and does
     * not call startApplication here.
     */
    fun showAppOpenAd() {
        try {
            Log.v("Else", "270 $isAdShown")
            if (!isAdShown) {
                Log.d("appopenad", "appopenad: ")
                AppOpenManager.appOpenAd.setFullScreenContentCallback(
                    object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent()
                            AppOpenManager.appOpenAd = null
                            startApplication()
                            isAdShown = false
                            fetchAd()

                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            super.onAdFailedToShowFullScreenContent(adError)
                            startApplication()
                        }
                    })
                Log.d("appopenad", "appopenad: ")
                AppOpenManager.appOpenAd.show(this)

            } else {
                fetchAd()
            }
        } catch (e: OutOfMemoryError) {
            startApplication()
        } catch (e: Exception) {
            startApplication()
        }
    }
}
