/*
 * Shows a promotional card for another app, read from AppDataCache, and then tries to replace it
 * with a remote ad. onViewCreated calls refreshAd, which runs only when remote config enables ads;
 * otherwise it shows the connection bottom sheet. When enabled, refreshAd fills the home_ad_holder
 * card from the cached app data. It then takes one of two paths: loadInsterstialAd followed by
 * showInterstitialAd, or a native ad request whose result is bound into adViewContainer after a
 * configured delay. The interstitial path ends in adCallback.onAdClosed, which presses back on the
 * host activity, so showing that ad also leaves this screen.
 */
package dalvoto.videotomp3.ringtonemaker

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import appdata.AppDataCache

import com.bumptech.glide.Glide
import com.google.android.gms.ads.nativead.NativeAdView
import com.ixrovel.crosspromotion.retrofit.AppDataResponse

import dalvoto.videotomp3.ringtonemaker.Activity.ListenerForAds
import dalvoto.videotomp3.ringtonemaker.notification.listeners.ActivityAdFragmentListener
import dalvoto.videotomp3.ringtonemaker.notification.listeners.InsterstitialAdCallback

class NativeAdFragment : Fragment() {
    /**
     * Set by the host. The back button forwards to onPressedBack, so while this is null the button
     * does nothing.
     */
    var activityFragmentListener: ActivityAdFragmentListener? = null
    var listenerForAds: ListenerForAds? = null
    /**
     * Set only in onAdLoaded and read by showInterstitialAd. While no interstitial has loaded it
     * is null, and the show calls on it are skipped.
     */
    private var mInterstitialAd: t3.a_2? = null
    /**
     * Reloaded from AppDataCache on every refreshAd. The promo click listener reads it, and so
     * does the native-ad condition, which still requests an ad while offline if a promo was
     * cached.
     */
    var appInfoData: AppDataResponse.AppInfoData? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_native_ad, container, false)

    }

    /**
     * refreshAd uses requireView, so it has to run here, after the view exists, and not in
     * onCreateView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshAd(true)
        val btnBack = view.findViewById<ImageView>(R.id.btn_back)
        btnBack?.setOnClickListener {

            activityFragmentListener?.onPressedBack()
        }
    }

    /**
     * isHomeScreen is used only to set videoOptionsBuilder.a on the native ad options.
     */
    private fun refreshAd(isHomeScreen : Boolean) {
        if (activity != null) {
            // With ads disabled, the else branch shows the connection bottom sheet. Its activity
            // check always passes, because the outer check already passed.
            if (RemotConfigUtils.getAdsEnableValue(requireActivity())) {
                appInfoData = AppDataCache.getAppInfoData()
                if (appInfoData != null) {
                    // The promo card is shown first and the ad container hidden. A successful
                    // native or interstitial load later swaps these two visibilities back.
                    requireView().findViewById<CardView>(R.id.adViewContainer)?.visibility = View.GONE
                    requireView().findViewById<View>(R.id.home_ad_holder)?.visibility = View.VISIBLE
                    val bigImage = appInfoData!!.big_image
                    // With a big image, the icon gets iconUrl and the large image gets big_image.
                    // Without one, both icon and icon_small get iconUrl. thumbnail(0.1f) makes
                    // Glide show a tenth-size version while the full image loads.
                    if (context != null && !TextUtils.isEmpty(bigImage)) {
                        val appicon=requireView().findViewById<ImageView>(R.id.icon)
                        doVisible(appicon)
                        val appiconlarge=requireView().findViewById<RoundCornerImageView>(R.id.ad_icon_large)
                        doVisible(appiconlarge)
                        if (appicon!= null)
                            Glide.with(appicon)
                                .load(appInfoData!!.iconUrl)
                                .placeholder(R.drawable.ic_app_image_placeholder)
                                .thumbnail(0.1f)
                                .into(appicon)
                        if (appiconlarge != null)
                            Glide.with(appiconlarge)
                                .load(bigImage)
                                .placeholder(R.drawable.ic_app_image_placeholder)
                                .thumbnail(0.1f)
                                .into(appiconlarge)
                    } else {
                        val appiconnormal=requireView().findViewById<ImageView>(R.id.icon)
                        if (appiconnormal != null)
                            Glide.with(appiconnormal)
                                .load(appInfoData!!.iconUrl)
                                .placeholder(R.drawable.ic_app_image_placeholder)
                                .thumbnail(0.1f)
                                .into(appiconnormal)
                        val appiconsmall=requireView().findViewById<ImageView>(R.id.icon_small)
                        Glide.with(appiconsmall)
                            .load(appInfoData!!.iconUrl)
                            .placeholder(R.drawable.ic_app_image_placeholder)
                            .thumbnail(0.1f)
                            .into(appiconsmall)
                    }
                    val appname=requireView().findViewById<TextView>(R.id.app_name)
                    if (appname != null)
                        // A null appName is shown as empty text rather than as the word null.
                        appname.text = appInfoData!!.appName ?: ""
                    val app_detail = appInfoData!!.appDetail
                    if (app_detail != null) {
                        // An empty detail leaves whatever text app_detail already holds in the
                        // layout.
                        if (!TextUtils.isEmpty(app_detail)) {
                            val appdetail=requireView().findViewById<TextView>(R.id.app_detail)
                            appdetail?.text = app_detail
                        }
                    }
                    requireView().findViewById<LinearLayout>(R.id.without_banner_view)
                        ?.setOnClickListener {
                            // runCatching swallows a failed parse or a missing handler for the
                            // URI. The click then does nothing, and because the analytics event
                            // comes after startActivity, no HOME_AD_CLICK is sent.
                            runCatching {
                                val adClickUrl = appInfoData?.appUrl ?: ""
                                val uri = Uri.parse(adClickUrl)
                                startActivity(Intent(Intent.ACTION_VIEW, uri))
                                FirebaseAnalyticsUtils.sendEvent(
                                    requireActivity(),
                                    appInfoData?.appName ?: "",
                                    "HOME_AD_CLICK"
                                )
                            }
                        }
                }
                val activity = requireActivity()
                // The gift flag decides the path: an interstitial when it is set, otherwise a
                // native ad, but only when the device is online or a promo card was cached.
                if (RemotConfigUtils.homescreenAdgift(activity)) {
                    loadInsterstialAd()
                } else if (Utils.isDeviceOnline(context) || appInfoData != null) {
                    val nativeUnitId = getString(R.string.gift_native_ad_unit)
                    val builder = j3.e_2.a_2(
                        requireActivity(),
                        nativeUnitId
                    )
                    // Inflated with no parent on every refresh. The safe cast gives null if the
                    // layout's root is not a NativeAdView.
                    val nativeAdView =
                        layoutInflater.inflate(R.layout.main_native_ad_layout, null) as? NativeAdView
                    builder.b { nativeAd ->
                        if (getActivity() != null && Utils.getActivityIsAlive(getActivity())) {
                            FirebaseAnalyticsUtils.sendEventWithParameterValue(
                                getActivity(),
                                "GIFT_NATIVE_AD",
                                "event",
                                "loaded"
                            )
                            val homeAdDisplayTime = RemotConfigUtils.getHomeAdDisplayTime(requireActivity())
                            // Display times under 100 ms are treated as no delay
                            Handler(Looper.myLooper()!!).postDelayed(
                                {
                                    // The fragment view can be destroyed during the delay. In that
                                    // case the ad is handed to nativeAd.a() and dropped, and no
                                    // view is touched.
                                    if (view == null) {
                                        nativeAd.a()
                                        return@postDelayed
                                    }
                                    requireView().findViewById<CardView>(R.id.adViewContainer)?.visibility = View.VISIBLE
                                    requireView().findViewById<View>(R.id.home_ad_holder)?.visibility = View.GONE
                                    val parentActivity = getActivity()
                                    // If the activity is finishing, destroyed or being recreated,
                                    // the ad is dropped and the singleton cleared, so no ad tied
                                    // to a dying activity is kept.
                                    if (parentActivity?.isDestroyed == true || parentActivity?.isFinishing == true || parentActivity?.isChangingConfigurations == true) {
                                        nativeAd.a()
                                        NativeAdSingeleton.getInstance().setNativeAd(null)
                                        return@postDelayed
                                    }
                                    // The ad is stored in the singleton before it is bound into
                                    // the view.
                                    NativeAdSingeleton.getInstance().setNativeAd(nativeAd)

                                    Utils.populateUnifiedNativeAdView(nativeAd, nativeAdView)
                                    // Clearing the container first keeps repeated refreshes from
                                    // stacking several ad views.
                                    requireView().findViewById<CardView>(R.id.adViewContainer)?.removeAllViews()
                                    requireView().findViewById<CardView>(R.id.adViewContainer)?.addView(nativeAdView)
                                },
                                if (homeAdDisplayTime < 100L) 0L else homeAdDisplayTime
                            )
                        }
                    }
                    val videoOptionsBuilder = j3.s_2.a_2()
                    videoOptionsBuilder.a = isHomeScreen
                    val nativeAdOptionsBuilder = m3.c.a_2()
                    nativeAdOptionsBuilder.e = j3.s_2(videoOptionsBuilder)
                    builder.d(m3.c(nativeAdOptionsBuilder))
                    // A failure is only logged. The container swap happens only on success, so the
                    // promo card stays visible.
                    val adLoader = builder
                        .c(object : j3.c() {
                            override fun onAdFailedToLoad(loadAdError : j3.l_2 ) {
                                Log.d(
                                    "ad_status", "Failed to load native ad with error " + """"
            domain: ${loadAdError.c}, code: ${loadAdError.a}, message: ${loadAdError.b}
          """
                                )
                            }
                        }).a()
                    FirebaseAnalyticsUtils.sendEventWithParameterValue(
                        getActivity(),
                        "GIFT_NATIVE_AD",
                        "event",
                        "requested"
                    )
                    adLoader.a(j3.f_2(j3.f_2.a_2()))
                }
            } else if (activity != null) {
                Utils.showConnectionBottomSheet(requireActivity())
            }
        }
    }

    fun loadInsterstialAd() {
        // When remote config gives no unit id, nothing is loaded and the promo card stays.
        val interstitialAdUnitId: String? =
            RemotConfigUtils.getInterstitialAdsUnitId(activity)

        if (interstitialAdUnitId != null) {
            t3.a_2.b(
                requireContext(),
                interstitialAdUnitId,
                j3.f_2(j3.f_2.a_2()),
                object : t3.b_2() {
                    override fun onAdFailedToLoad(loadAdError: j3.l_2) {
                        super.onAdFailedToLoad(loadAdError)
                    }

                    override fun onAdLoaded(interstitialAd: t3.a_2) {
                        super.onAdLoaded(interstitialAd)
                        // If the view is gone by load time, the ad is neither stored nor shown.
                        if (view == null) return
                        // Must be stored before showInterstitialAd, which reads mInterstitialAd.
                        mInterstitialAd = interstitialAd
                        showInterstitialAd()
                        requireView().findViewById<CardView>(R.id.adViewContainer)?.visibility =
                            View.VISIBLE
                        requireView().findViewById<View>(R.id.home_ad_holder)?.visibility =
                            View.GONE
                    }

                })
        }
    }

    fun showInterstitialAd() {

        // Premium users skip the ad and go straight to onAdClosed, which presses back on the host
        // activity.
        if (Utils.isPremiumUser(context)) {
            adCallback.onAdClosed()
            return
        }

        mInterstitialAd?.c(object :  j3.k_2() {
            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                adCallback.onAdClosed()

                Log.d("adclosed", "callbackValue$adCallback")
            }

            override fun onAdFailedToShowFullScreenContent(p0: j3.a_2) {
                super.onAdFailedToShowFullScreenContent(p0)
                Log.d("adclosed", "onAdFailedToShowFullScreenContent")
            }

            override fun onAdImpression() {
                super.onAdImpression()
                Log.d("adclosed", "onAdImpression")
            }

            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()
            }
        })


        mInterstitialAd?.e(requireActivity())

    }


    /**
     * Public, so the host may replace it. The default onAdClosed presses back on the host
     * activity, which closes this screen once the interstitial is dismissed; with no activity
     * attached it does nothing.
     */
    var adCallback: InsterstitialAdCallback = object : InsterstitialAdCallback {
        override fun onInterstitialAdLoaded() {

        }

        override fun onInterstitialAdFailedToLoad(adError: j3.a_2) {
            Log.d("addonexit", "ad failed${adError}")

        }

        override fun onAdClosed() {
            val parentActivity = activity
            parentActivity?.onBackPressed()
        }

    }

}
