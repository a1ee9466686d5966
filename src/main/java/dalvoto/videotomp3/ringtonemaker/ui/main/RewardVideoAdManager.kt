/*
 * Holds a single rewarded ad for the whole process, and loads and shows it. Each earned reward
 * counts toward a one-day premium window. loadRewardedAd does nothing for premium users or when an
 * ad is already held. Otherwise it sets isLoading, requests an ad, and on success or failure
 * clears the flag and runs the caller's callback. showRewardedVideo attaches full-screen callbacks
 * and shows the ad. Each earned reward raises the stored counter, passes the counter to the
 * ViewModel, and on reaching AD_SHOW_TIMES stores the time that starts the window. A dismissed ad
 * is dropped and a new one loaded, while an ad that fails to show is only dropped.
 */
package dalvoto.videotomp3.ringtonemaker.ui.main

import android.app.Activity
import android.content.Context
import android.util.Log

import androidx.fragment.app.FragmentActivity

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

import dalvoto.videotomp3.ringtonemaker.Utils

object RewardVideoAdManager {

    /**
     * The start time is stored only when the counter equals this value, so a count of 4 or more
     * does not set it again.
     */
    const val AD_SHOW_TIMES = 3
    private var rewardedAd: RewardedAd? = null
    private var isLoading = false

    fun isLoading(): Boolean {
        return isLoading
    }

    fun setLoading(loading: Boolean) {
        this.isLoading = loading
    }

    fun getRewardedAd(): RewardedAd? {
        return rewardedAd
    }

    fun setRewardedAd(rewardedAd: RewardedAd?) {
        this.rewardedAd = rewardedAd
    }

    fun loadRewardedAd(context: Context, callBack : () -> Unit) {

        try {
            if (Utils.isPremiumUser(context)) {
                return
            }
            // Skipping the request while an ad is held keeps a loaded ad from being replaced
            // before it is shown.
            if (rewardedAd != null) {
                return
            }
            isLoading = true

            val adRequest = AdRequest.Builder().build()

            RewardedAd.load(context, "YOUR_REWARDED_AD_UNIT_ID", adRequest, object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d("ffmpeg_test_kit", adError.message)
                    rewardedAd = null
                    setLoading(false)
                    callBack()
                }

                override fun onAdLoaded(ad: RewardedAd) {
                    Log.d("ffmpeg_test_kit", "Ad was loaded.")
                    rewardedAd = ad
                    setLoading(false)
                    callBack()
                }
            })
        } catch (e: Exception) {
        }


    }



    fun callBack(){

    }

    /**
     * Does nothing when no ad is loaded. context must be an Activity because show casts it.
     */
    fun showRewardedVideo(context: Context,activity : FragmentActivity,myViewModel: ViewModel) {
        Log.d("ffmpeg_test_kit", "rewardedAd" + rewardedAd)
        if (rewardedAd != null) {
                rewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            Log.d("ffmpeg_test_kit", "Ad was dismissed.${RewardUtils.getRewardSharedPreference(context)}----${myViewModel.getAdWatched()}")
                            // Don't forget to set the ad reference to null so you
                            // don't show the ad a second time.
                            rewardedAd = null
                            // Loading again right after dismissal prepares the next ad. The lambda
                            // runs this object's empty callBack.
                            loadRewardedAd(context){
                                callBack()
                            }
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            Log.d("ffmpeg_test_kit", "Ad failed to show.")
                            // Don't forget to set the ad reference to null so you
                            // don't show the ad a second time.
                            rewardedAd = null
                        }

                        override fun onAdShowedFullScreenContent() {
                            Log.d("ffmpeg_test_kit", "Ad showed fullscreen content.")
                        }
                    }

            // The listener runs only when the user earns the reward, not on every show.
            rewardedAd?.show(context as Activity, OnUserEarnedRewardListener { rewardItem ->
                        val rewardAmount = rewardItem.amount
                        val rewardType = rewardItem.type
                        // The counter is read, incremented and written back, so a stored 2 becomes
                        // 3, which then matches AD_SHOW_TIMES below.
                        var rewardCount = RewardUtils.getRewardSharedPreference(context)
                        RewardUtils.setRewardSharedPreference(context, ++rewardCount)
                myViewModel.setAdWatched(RewardUtils.getRewardSharedPreference(context))

                if (RewardUtils.getRewardSharedPreference(context) == AD_SHOW_TIMES) {
                            RewardUtils.setUserRewardAdLastTime(context)
                        }
                        Log.d("ffmpeg_test_kit", "User earned the reward.")

                        Log.d("ffmpeg_test_kit", "User earned the reward.")
                    })
            }



    }
}
