/*
 * Shows a banner area at the bottom of the activity. The whole container is hidden for premium
 * users, when remote config disables ads, or when setup throws. Otherwise loadBannerAd first fills
 * a cross-promotion card from cached app info, then builds an AdView inside the banner holder.
 * Once that ad loads, a handler waits a remote-config delay and then swaps the promotion card for
 * the ad. The promotion card shows a banner image when a URL exists and falls back to an icon,
 * name and detail view if the image fails. hideAd and resumeAndShowAd pause and resume whichever
 * AdView loadBannerAd last created; before that they only toggle the container.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import appdata.AppDataCache
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixrovel.addownplayer.RoundCornerImageview_adOnplayer
import com.ixrovel.crosspromotion.retrofit.AppDataResponse
import com.tormedor.recording.RoundRectCornerImageView
import dalvoto.videotomp3.ringtonemaker.FirebaseAnalyticsUtils
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RemotConfigUtils
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.doGone
import dalvoto.videotomp3.ringtonemaker.doVisible

open class BaseParentActivity : AppCompatActivity() {

    /**
     * Replaced with a new instance on each loadBannerAd call, so pause and resume always act on
     * the most recent ad.
     */
    private var mAdView: AdView? = null
    /**
     * Filled from remote config only while empty, so later loadBannerAd calls reuse the first id
     * they resolved.
     */
    private var adUnitId: String? = null
    /**
     * Read by the companion click handlers through the activity reference they are given.
     */
    open var appInfoData: AppDataResponse.AppInfoData? = null

    fun hideAd() {
        mAdView?.pause()
        // Returns quietly for layouts without an ad container, after pausing any ad that exists.
        val adContainer = findViewById<FrameLayout>(R.id.adViewContainer) ?: return
        adContainer.doGone()
    }

    fun resumeAndShowAd() {
        // Premium users keep the container hidden. Without a prior loadBannerAd, mAdView is null
        // and only the container becomes visible.
        if (Utils.isPremiumUser(this)) return
        mAdView?.resume()
        findViewById<FrameLayout>(R.id.adViewContainer)?.doVisible()
    }

    fun loadBannerAd() {
        try {
            if (Utils.isPremiumUser(this)) {
                // Unlike the other lookups this one is not null-safe, so a layout without the
                // container throws and lands in the catch block.
                findViewById<FrameLayout>(R.id.adViewContainer).visibility = View.GONE
                return
            }
            if (!RemotConfigUtils.getAdsEnableValue(this)) {
                findViewById<FrameLayout>(R.id.adViewContainer)?.visibility = View.GONE
                return
            }

            // With no cached data the promotion views are left as the layout defines them, and
            // only the AdView path below runs.
            appInfoData = AppDataCache.getAppInfoData()
            if (appInfoData != null) {
                // The real ad holder stays hidden and the promotion holder shown until
                // showBannerAdHolder swaps them after the ad loads.
                findViewById<FrameLayout>(R.id.banner_ad_holder)?.visibility = View.GONE
                findViewById<View>(R.id.home_ad_holder)?.visibility = View.VISIBLE

                // Banner mode shows the image and hides the fallback view; onLoadFailed reverses
                // this if Glide cannot load the URL.
                if (appInfoData?.appBannerUrl != null && !TextUtils.isEmpty(
                        appInfoData?.appBannerUrl)
                ) {
                    findViewById<RoundRectCornerImageView>(R.id.banner_image)?.visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(R.id.without_banner_view)?.visibility = View.GONE


                    // thumbnail(0.1f) first shows a preview at 10% of full size. The target looks
                    // the view up again when the bitmap is ready.
                    Glide.with(this).asBitmap().load(appInfoData?.appBannerUrl).thumbnail(0.1f)
                        .into(object : CustomTarget<Bitmap>() {
                            override fun onResourceReady(
                                bitmap: Bitmap,
                                transition: Transition<in Bitmap>?,
                            ) {
                                findViewById<RoundRectCornerImageView>(R.id.banner_image)?.setImageBitmap(
                                    bitmap)
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {
                            }

                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                super.onLoadFailed(errorDrawable)
                                findViewById<RoundRectCornerImageView>(R.id.banner_image)?.visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.without_banner_view)?.visibility =
                                    View.VISIBLE
                            }
                        })

                    findViewById<RoundRectCornerImageView>(R.id.banner_image)?.setOnClickListener {
                        onBannerAdClick(
                            this)
                    }
                }
                // Icon, name and detail are filled in both modes, so the fallback view is ready if
                // the banner image later fails.
                findViewById<RoundCornerImageview_adOnplayer>(R.id.icon)?.let {
                    Glide.with(it).load(appInfoData?.iconUrl)
                        .placeholder(R.drawable.ic_app_image_placeholder).thumbnail(0.1f)
                        .into(it)
                }
                findViewById<TextView>(R.id.app_name)?.text = appInfoData?.appName ?: ""

                // A null or empty detail leaves whatever text the layout already holds.
                if (appInfoData?.appDetail != null && !TextUtils.isEmpty(appInfoData?.appDetail)) {
                    findViewById<TextView>(R.id.app_detail)?.text = appInfoData?.appDetail ?: ""
                }
                findViewById<LinearLayout>(R.id.without_banner_view)?.setOnClickListener {
                    onFallbackAdClick(
                        this)
                }
            }

            mAdView = AdView(this)
            val adBuilder = AdRequest.Builder()


            if (TextUtils.isEmpty(adUnitId))
                adUnitId = RemotConfigUtils.getBannerAdsUnitId(this)

            val adRequest = adBuilder.build()
            // The `!!` throws if remote config yields null; the catch block then hides the ad
            // area.
            mAdView?.setAdUnitId(adUnitId!!)

            // Clearing the holder removes the AdView from any earlier call before the new one is
            // added.
            findViewById<FrameLayout>(R.id.banner_ad_holder)?.removeAllViews()
            findViewById<FrameLayout>(R.id.banner_ad_holder)?.addView(mAdView)
            val adSize = Utils.getAdaptiveAdSize(this)
            mAdView?.setAdSize(adSize)
            mAdView?.loadAd(adRequest)
            mAdView?.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    var delay = RemotConfigUtils.getHomeAdDisplayTime(this@BaseParentActivity)

                    // Delays under 100 ms become 0. For example, 50 shows the ad at once, while
                    // 3000 keeps the promotion card for 3 seconds.
                    if (delay < 100) {
                        delay = 0
                    }

                    // Posts to the looper of the thread running the listener callback.
                    Handler(Looper.myLooper()!!).postDelayed(
                        { showBannerAdHolder(this@BaseParentActivity) },
                        delay)

                }


                override fun onAdClosed() {
                    Log.d("ERROR IN AD", " ERROR IN AD ")
                }

                override fun onAdOpened() {

                }
            }

        } catch (e: Exception) {
            // Any failure during setup records the exception and collapses the whole ad area.
            FirebaseCrashlytics.getInstance().recordException(e)
            findViewById<FrameLayout>(R.id.adViewContainer)?.visibility = View.GONE

        }
    }

    companion object {
        /**
         * Logs the click before opening the link. The `!!` and URL parsing sit inside the try, so
         * a missing URL is swallowed after the event is sent.
         */
        private fun onBannerAdClick(activity: BaseParentActivity) {
            val appName = activity.appInfoData?.appName ?: ""
            FirebaseAnalyticsUtils.sendEvent(activity, appName, "HOME_AD_CLICK")

            try {
                val intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse(activity.appInfoData!!.appUrl))
                activity.startActivity(intent)
            } catch (e: Exception) {
            }
        }

        /**
         * Opens the link first, using an empty URL when none is cached; failures are swallowed and
         * the event is still sent.
         */
        private fun onFallbackAdClick(activity: BaseParentActivity) {
            try {
                val intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse(activity.appInfoData?.appUrl ?: ""))
                activity.startActivity(intent)
            } catch (e: Exception) {
            }
            FirebaseAnalyticsUtils.sendEvent(activity, activity.appInfoData?.appName ?: "", "HOME_AD_CLICK")
        }

        /**
         * Swaps the holders: the AdView becomes visible and the promotion card hides.
         */
        private fun showBannerAdHolder(activity: BaseParentActivity) {
            activity.findViewById<FrameLayout>(R.id.banner_ad_holder)?.visibility = View.VISIBLE
            activity.findViewById<View>(R.id.home_ad_holder)?.visibility = View.GONE
        }
    }
}
