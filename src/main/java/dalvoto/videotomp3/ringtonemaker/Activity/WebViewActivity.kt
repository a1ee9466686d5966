/*
 * Shows a WebView page, either the URL in the "video" extra or a trending URL from remote config,
 * and puts an interstitial ad in front of leaving the screen. onCreate loads the back-press ad for
 * non-premium users and sets up the page only when the device is online; otherwise it shows a
 * connection sheet. Back presses first step through WebView history, then show the loaded ad,
 * whose dismissal reaches adCallback and leaves the screen. MyWebClient moves HTML5 fullscreen
 * video into the window's decor view and later restores the UI flags and orientation. WebView
 * history is kept through the instance-state bundle.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.PersistableBundle
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity

import com.tormedor.recording.InterstitialAdSingeleton

import ads.AdError
import ads.AdRequest
import ads.FullScreenCallback
import ads.LoadError

import dalvoto.videotomp3.ringtonemaker.NetworkUtils
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RemotConfigUtils
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.notification.listeners.InsterstitialAdCallback

import interstitial.ConversionInterstitialAd
import interstitial.ConversionLoadCallback

class WebViewActivity : AppCompatActivity() {
    var wView: WebView? = null
    var mInterstitialAd: ConversionInterstitialAd? = null
    private var adUnitId: String? = null
    var webViewCLient: WebViewClient? = null
    var VID: String? = null
    var PID: String? = null
    var linkType: Int = 0
    /**
     * onAdClosed calls the superclass onBackPressed directly, not this class's override, so it
     * skips the history and ad checks and leaves the screen.
     */
    var adCallback: InsterstitialAdCallback = object : InsterstitialAdCallback {
        override fun onAdClosed() {
            super@WebViewActivity.onBackPressed()
        }

        override fun onInterstitialAdFailedToLoad(adError: AdError) {
            Log.d("addonexit", "ad failed" + adError)
        }

        override fun onInterstitialAdLoaded() {
        }
    }

    private fun showNetworkDialog() {
        Utils.showConnectionBottomSheet(this)
    }

    /**
     * Loading is asynchronous: mInterstitialAd stays null until onAdLoaded runs, and stays null
     * after a failed load, so a back press before then takes the normal back path.
     */
    fun loadInsterstialAd() {
        val adUnitId: String = this.resources.getString(R.string.youtube_ad_backpress)

        val adRequest: AdRequest = AdRequest(AdRequest.AdRequestBuilder())

        ConversionInterstitialAd.load(
            this, adUnitId, adRequest, object : ConversionLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadError) {
                    super.onAdFailedToLoad(loadAdError)
                }

                override fun onAdLoaded(interstitialAd: ConversionInterstitialAd) {
                    super.onAdLoaded(interstitialAd)
                    mInterstitialAd = interstitialAd
                    Log.d("addInterstial", "onAdSuccessToLoad: ")
                }
            })
    }

    /**
     * History comes before the ad, so the ad is shown only once the WebView cannot go back any
     * further.
     */
    override fun onBackPressed() {
        if (wView != null && wView!!.canGoBack()) {
            if (wView != null) {
                wView!!.goBack()
            }
        } else if (mInterstitialAd != null) {
            showInterstitialAd()
        } else {
            super.onBackPressed()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        window?.statusBarColor = resources.getColor(R.color.white)

        wView = findViewById(R.id.webview)
        // With a WebViewClient set, links open inside this WebView instead of being handed to
        // another app.
        wView?.webViewClient =WebViewClient()
        if (!Utils.isPremiumUser(this)) {
            loadInsterstialAd()
        }

        if (NetworkUtils.isDeviceOnline(this)) {
            wView?.webChromeClient =MyWebClient(this@WebViewActivity)
            // The "video" extra must hold a non-null string, because the !! on getStringExtra
            // throws otherwise.
            val isvideo = intent != null && intent.hasExtra("video")
            if (isvideo) {
                wView?.loadUrl(intent?.getStringExtra("video")!!)
            } else {
                wView?.loadUrl(RemotConfigUtils.getYoutubeTrendingVideo(this))
            }

            // JavaScript is enabled after loadUrl has been issued, on the same WebView.
            val webSettings = wView!!.settings
            webSettings.javaScriptEnabled = true
            wView?.webViewClient = WebViewClient()
        } else {
            showNetworkDialog()
        }
    }


    /**
     * Runs the WebView's HTML5 fullscreen video by attaching the page's custom view to the
     * activity's decor view.
     */
    class MyWebClient : WebChromeClient {
        var activity: WebViewActivity? = null

        constructor(activity: WebViewActivity?) {
            this.activity = activity
        }

        var mFullscreenContainer: FrameLayout? = null
        private var mCustomView: View? = null
        private var mCustomViewCallback: CustomViewCallback? = null
        private var mOriginalSystemUiVisibility = 0
        private var mOriginalOrientation = 0
        /**
         * Returns null when there is no activity; otherwise it decodes a bitmap from a resource id
         * written as a literal number.
         */
        override fun getDefaultVideoPoster(): Bitmap? {
            return if (activity == null) {
                null
            } else BitmapFactory.decodeResource(
                activity?.getApplicationContext()?.getResources(),
                2130837573
            )
        }

        /**
         * Undoes onShowCustomView: it removes the view, restores the saved UI flags and
         * orientation, then tells the WebView the view is hidden. It must follow a show, because
         * the stored callback is asserted non-null.
         */
        override fun onHideCustomView() {
            (activity?.getWindow()?.getDecorView() as FrameLayout?)?.removeView(mCustomView)
            mCustomView = null
            activity?.getWindow()?.getDecorView()?.setSystemUiVisibility(mOriginalSystemUiVisibility)
            activity?.setRequestedOrientation(mOriginalOrientation)
            mCustomViewCallback!!.onCustomViewHidden()
            mCustomViewCallback = null
        }

        override fun onShowCustomView(
            paramView: View,
            myCallback: CustomViewCallback
        ) {
            // A show request that arrives while a view is already displayed hides the current one
            // and drops the new view; its callback is not stored.
            if (mCustomView != null) {
                onHideCustomView()
                return
            }
            mCustomView = paramView
            // Saved before any change so that onHideCustomView can restore it; 0 is used when
            // there is no activity.
            mOriginalSystemUiVisibility =
                activity?.getWindow()?.getDecorView()?.getSystemUiVisibility() ?: 0
            mOriginalOrientation = activity?.getRequestedOrientation() ?: 0
            mCustomViewCallback = myCallback
            (activity?.getWindow()?.getDecorView() as FrameLayout?)?.addView(
                mCustomView,
                FrameLayout.LayoutParams(-1, -1)
            )
            // Immersive fullscreen: hide system bars while the custom view is shown
            activity?.getWindow()?.getDecorView()
                ?.setSystemUiVisibility(3846)
        }
    }

    /**
     * Runs after onCreate and onStart, so the restored back/forward list replaces the state from
     * the initial loadUrl.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        if(wView != null){
            wView?.restoreState(savedInstanceState)

        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        if(wView != null){
            wView?.saveState(outState)
        }
    }

    /**
     * The persistable overload writes WebView state only into the regular bundle, not into
     * outPersistentState.
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)

        if(wView != null){
            wView?.saveState(outState)
        }
    }



    /**
     * On every start, shows the shared singleton's interstitial if it holds one; this is separate
     * from the back-press ad in mInterstitialAd.
     */
    override fun onStart() {
        super.onStart()
        if (InterstitialAdSingeleton.getInstance().mInterstitialAd != null) {
            Utils.showInterstitialAd(this,"WebViewActivity",null)
        }
    }

    /**
     * For premium users this goes straight to normal back handling. Otherwise back finishes only
     * on dismissal, and a failure to show is logged and drops the ad.
     */
    fun showInterstitialAd() {
        if (Utils.isPremiumUser(this)) {
            adCallback?.onAdClosed()
        } else {
            // The callback is set before show so that dismissal reaches adCallback.onAdClosed and
            // leaves the screen.
            mInterstitialAd?.setFullScreenContentCallback(object : FullScreenCallback() {
                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    if (adCallback != null) {
                        adCallback?.onAdClosed()
                    }
                    Log.d("adclosed", "callbackValue" + adCallback)
                }


                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    super.onAdFailedToShowFullScreenContent(adError)
                    Log.d("adclosed", "onAdFailedToShowFullScreenContent")
                    // With the ad cleared, the next back press skips the ad branch and uses normal
                    // back handling.
                    mInterstitialAd = null

                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    Log.d("adclosed", "onAdImpression")

                }

                override fun onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent()
                }
            })
            mInterstitialAd?.show(this)
        }
    }
}
