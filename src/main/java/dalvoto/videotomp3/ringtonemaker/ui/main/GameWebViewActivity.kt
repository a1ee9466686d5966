/*
 * Hosts a JavaScript-enabled WebView that opens a game page, taken from a notification payload or
 * from a plain "url" extra, and adds ads for users who are not premium. onCreate sets up the
 * window, the WebView clients, an adaptive banner and an interstitial load. The interstitial is
 * kept in mInterstitialAd and shown only later, from onBackPressed. Back navigation walks the
 * WebView history first and leaves only after that, starting GameActivity first when launched from
 * a notification. onDestroy reports the minutes spent on screen as an analytics event.
 */
package dalvoto.videotomp3.ringtonemaker.ui.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import localization.LocaleContextWrapper

import dalvoto.videotomp3.ringtonemaker.Activity.BaseParentActivity
import dalvoto.videotomp3.ringtonemaker.FirebaseAnalyticsUtils
import dalvoto.videotomp3.ringtonemaker.GameActivity
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RemotConfigUtils
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.notification.GenericNotificationManager
import dalvoto.videotomp3.ringtonemaker.notification.NotificationModel

class GameWebViewActivity : BaseParentActivity() {
    var webview: WebView? = null
    private var mAdView: AdView? = null
    private var adContainerView: FrameLayout? = null
    private var adUnitId: String? = null
    private var notificationModel: NotificationModel? = null
    private var fromNotification: Boolean = false
    private var mInterstitialAd: InterstitialAd? = null
    /**
     * Set in onCreate and compared with endtime in onDestroy to measure the session length in
     * milliseconds.
     */
    var initialTime = 0L
    var endtime = 0L

    override fun onDestroy() {
        super.onDestroy()
        endtime = System.currentTimeMillis()
        // Integer division truncates to whole minutes. For example, 150000 ms becomes 150000 / 60
        // = 2500, then 2500 / 1000 = 2, sent as "2". Any session under a minute reports "0".
        FirebaseAnalyticsUtils.sendEvent(
            this,
            "GAME_WEBVIEW",
            ""+(endtime - initialTime) / 60 / 1000
        )
        webview?.let {
            it.destroy()
        }
    }




    /**
     * Pages inside the WebView are popped first, so the activity closes only once the web history
     * is empty.
     */
    override fun onBackPressed() {
        if (webview != null && webview!!.canGoBack()) {
            webview!!.goBack()

        } else {
            if (!Utils.isPremiumUser(this))
                // The interstitial is shown only if its asynchronous load in onCreate has already
                // finished. Otherwise mInterstitialAd is still null and nothing is shown.
                mInterstitialAd?.show(this)
            if (fromNotification) {
                // When opened from a notification, GameActivity is started before the default back
                // handling finishes this screen.
                startActivity(Intent(this, GameActivity::class.java))
                super.onBackPressed()
            } else {
                super.onBackPressed()
            }
        }
    }


    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            // The toolbar home button goes through the same back logic. The superclass result is
            // still returned afterwards.
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleContextWrapper(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate and setContentView.
        window.requestFeature(Window.FEATURE_PROGRESS)
        super.onCreate(savedInstanceState)
        try {
            setContentView(R.layout.game_webview_activity)
            initialTime = System.currentTimeMillis()
            webview = findViewById<View>(R.id.webview) as WebView
            adContainerView = findViewById(R.id.adContainerView)
            // A thrown exception anywhere in this block is caught below. The activity then stays
            // open with whatever part of the setup had already completed.
            webview?.settings?.javaScriptEnabled = true
            adUnitId = RemotConfigUtils.getGameBannerId(this)

            if (intent.hasExtra(GenericNotificationManager.FROM_NOTIFICATION)) {
                fromNotification = intent.getBooleanExtra(GenericNotificationManager.FROM_NOTIFICATION, false)
            }
            // The banner is requested only for users who are not premium and only when a non-empty
            // unit id is configured. This also keeps adUnitId non-null in loadBannerAdNew.
            if (!Utils.isPremiumUser(this) && !TextUtils.isEmpty(adUnitId)) {
                loadBannerAdNew()
            }
            webview?.webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, progress: Int) {
                    // Activity.setProgress expects 0 to 10000 while the WebView reports 0 to 100.
                    // A value of 45 therefore becomes 4500.
                    this@GameWebViewActivity.setProgress(progress * 100)
                }
            }
            webview?.webViewClient = object : WebViewClient() {
                override fun onReceivedError(
                    view: WebView,
                    errorCode: Int,
                    description: String,
                    failingUrl: String
                ) {
                }
            }
            if (intent.hasExtra(GenericNotificationManager.FROM_NOTIFICATION)) {
                val extras = intent.extras
                fromNotification = extras?.getBoolean(GenericNotificationManager.FROM_NOTIFICATION, false) ?: false
                notificationModel = extras?.get(GenericNotificationManager.NOTIFICATION_DATA) as NotificationModel?
                webview?.loadUrl(notificationModel?.landing_value!!)
            } else {
                val extras = intent.extras
                webview?.loadUrl(extras?.getString("url")!!)
            }
        } catch (e: Exception) {
            if (e.message?.contains("webview") == true) {

            }
        }

        // This local value shadows the banner's adUnitId field. The interstitial is loaded for
        // every user, but onBackPressed shows it only to users who are not premium.
        val adUnitId = resources.getString(R.string.game_interstial_ad)
        InterstitialAd.load(
            this, adUnitId, AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    // The mInterstitialAd reference will be null until
                    // an ad is loaded.
                    super.onAdLoaded(interstitialAd)
                    mInterstitialAd = interstitialAd
                    Log.d(
                        "addInterstial",
                        "onAdSuccessToLoad: "
                    )
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // Handle the error
                    super.onAdFailedToLoad(loadAdError)
                    Log.d(
                        "addInterstialfail",
                        "onAdFailedToLoad: \$loadAdError$loadAdError"
                    )
                }
            })
    }

    private fun loadBannerAdNew() {
        // Create an ad request.
        mAdView = AdView(this)
        val adRequest: AdRequest = AdRequest.Builder().build()
        // toString is applied to the nullable field. The caller's non-empty check ensures a real
        // id reaches the AdView.
        mAdView?.adUnitId = adUnitId.toString()
        mAdView?.adSize = getAdaptiveAdSize(this)

        // Start loading the ad in the background.
        mAdView?.loadAd(adRequest)
        mAdView?.adListener = object : AdListener() {

            override fun onAdLoaded() {
                // removeAllViews runs before addView so that a reload never leaves two banners in
                // the container.
                adContainerView?.visibility = View.VISIBLE
                adContainerView?.removeAllViews()
                adContainerView?.addView(mAdView)
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                // On failure the container is hidden and the error's string form is sent as the
                // BANNER_ERROR_CODE value.
                adContainerView?.visibility = View.GONE
                FirebaseAnalyticsUtils.sendEventWithValue(
                    this@GameWebViewActivity.applicationContext,
                    "BANNER_ERROR",
                    "BANNER_ERROR_CODE",
                    "" + loadAdError
                )
            }

            override fun onAdOpened() {

            }

            override fun onAdClosed() {
                Log.d("ERROR IN AD", " ERROR IN AD ")
            }
        }

    }

    /**
     * Adaptive banner size for the screen width in dp; falls back to
     * [AdSize.BANNER] if it cannot be determined.
     */
    fun getAdaptiveAdSize(activity: Activity): AdSize {
        return try {
            val display: Display
            val windowManager = activity.windowManager
            display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            val adWidthPixels = outMetrics.widthPixels
            // Converts the screen width from pixels to dp for the ad width. For example, 1080 px
            // at density 2.625 is 411.43, truncated to 411.
            val adWidth = (adWidthPixels / density).toInt()
            AdSize.b(activity.applicationContext, adWidth)
        } catch (e: Exception) {
            AdSize.BANNER
        }
    }

}
