/*
 * Screen where the user watches rewarded video ads until a stored count reaches 3. RewardUtils
 * keeps that count in shared preferences. onCreate seeds the ViewModel from the preference, loads
 * an adaptive banner for non-premium users and observes the ViewModel's count to relabel the
 * button. A tap on the watch button asks RewardVideoAdManager to load an ad and then leaves for
 * the selection screen if the count is already 3, or shows a video. Back navigation also leaves
 * for the selection screen once the count is 3, and leaving resets the stored count to 0.
 */
package dalvoto.videotomp3.ringtonemaker

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.tormedor.recording.PlayerRemoteConfuig
import dalvoto.videotomp3.ringtonemaker.Activity.UpdateActivityForSelection
import dalvoto.videotomp3.ringtonemaker.databinding.ActivityRewardBinding
import dalvoto.videotomp3.ringtonemaker.ui.main.RewardUtils
import dalvoto.videotomp3.ringtonemaker.ui.main.RewardVideoAdManager
import dalvoto.videotomp3.ringtonemaker.ui.main.ViewModel

class ActivityReward : AppCompatActivity() {
    /**
     * Inflated on first access; setContentView in onCreate is that first access.
     */
    private val _binding: ActivityRewardBinding by lazy {
        ActivityRewardBinding.inflate(layoutInflater)
    }

    private var mAdView: AdView? = null
    private val myViewModel: ViewModel by lazy {
        ViewModelProvider(this)[ViewModel::class.java]
    }

    /**
     * Set in onCreate before loadBannerAdNew, which dereferences it with !!.
     */
    private var adUnitId: String? = null

    /**
     * Resets the stored count to 0 even when the activity is no longer alive. Only a live activity
     * finishes and starts the selection screen in a fresh task with the old task cleared.
     */
    private fun gotoMainScreen() {
        runCatching {
            RewardUtils.setRewardSharedPreference(this@ActivityReward, 0)
            if (Utils.getActivityIsAlive(this@ActivityReward)) {
                finish()
                val mainActivityIntent =
                    Intent(this@ActivityReward, UpdateActivityForSelection::class.java)
                mainActivityIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
                this@ActivityReward.startActivity(mainActivityIntent)
                overridePendingTransition(R.anim.scale_to_center, R.anim.scaleup)


            }
        }
    }

    private fun loadBannerAdNew() {
        // A new AdView is created on each call; onDestroy destroys the last one.
        mAdView = AdView(this)
        val builder = AdRequest.Builder().build()
        mAdView?.setAdUnitId(adUnitId!!)
        val adSize = Utils.getAdaptiveAdSize(this) // Function to get adaptive size
        mAdView?.setAdSize(adSize)
        mAdView?.loadAd(builder)
        mAdView?.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                if (_binding != null) {
                    // Shows the container and replaces any earlier child with this AdView.
                    _binding.adViewContainerBanner?.visibility = View.VISIBLE
                    _binding.adViewContainerBanner?.removeAllViews()
                    _binding.adViewContainerBanner?.addView(mAdView)
                }
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                super.onAdFailedToLoad(error)
                if (_binding != null && _binding.adViewContainerBanner != null) {
                    // On failure the banner space collapses and the error text is sent as a
                    // BANNER_ERROR analytics event.
                    _binding.adViewContainerBanner?.visibility = View.GONE
                }
                FirebaseAnalyticsUtils.sendEventWithValue(
                    applicationContext,
                    "BANNER_ERROR",
                    "BANNER_ERROR_CODE",
                    "$error"
                )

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

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(_binding.root)

        // Seeds the ViewModel with the persisted count so the observer below labels the button
        // from the saved progress.
        myViewModel.setAdWatched(RewardUtils.getRewardSharedPreference(this))
        adUnitId = PlayerRemoteConfuig.getBannerAdsUnitId(this)
        // Premium users get no banner at all.
        if (!Utils.isPremiumUser(this)) {
            loadBannerAdNew()
        }

        myViewModel.data.observe(this) { integer: Int? ->
            onRewardCountChanged(
                integer
            )
        }
        _binding.watchAdButton.setOnClickListener { view: View? ->onWatchAdClicked(
            view
        )
        }
        _binding.backArrow.setOnClickListener { view: View? ->onBackArrowClicked(
            view
        )
        }
    }

    /**
     * A count of 3 offers premium; 1 or 2 shows progress, e.g. 2 gives "2/3". Values below 1 leave
     * the label and spinner as they are.
     */
    private fun onRewardCountChanged(integer: Int?) {
        if (integer == 3) {
            _binding.progressBar.visibility = View.GONE
            _binding.watchAdButton.text = getString(R.string.enjoy_premium)
        } else if (integer!! >= 1) {
            _binding.progressBar.visibility = View.GONE
            _binding.watchAdButton.text = "$integer/3"
        }
    }

    private fun onWatchAdClicked(view: View?) {
        _binding.progressBar.visibility = View.VISIBLE
        // Loading is requested first, with callBack passed as the completion, before any other
        // check.
        RewardVideoAdManager.loadRewardedAd(this, ::callBack)
        // When offline, the spinner is hidden and the connection sheet shown, but the flow still
        // goes on to the count check.
        if (!NetworkUtils.isDeviceOnline(this@ActivityReward)) {
            _binding.progressBar.visibility = View.GONE
            Utils.showConnectionBottomSheet(this@ActivityReward)

        }
        if (RewardUtils.getRewardSharedPreference(this@ActivityReward) == 3) {
            _binding.progressBar.visibility = View.GONE
            gotoMainScreen()
        } else {
            // A show is attempted here right away, and callBack attempts it again.
            RewardVideoAdManager.showRewardedVideo(
                this@ActivityReward, this@ActivityReward, myViewModel
            )
        }
    }

    /**
     * Same rule as the system back button: with a count of 3 the user goes to the selection
     * screen, otherwise this screen just closes.
     */
    private fun onBackArrowClicked(view: View?) {
        if (RewardUtils.getRewardSharedPreference(this@ActivityReward) == 3) {
            gotoMainScreen()
        } else {
            finish()
        }
    }

    /**
     * Public so it can be passed as ::callBack. It does nothing if the activity is no longer
     * alive; otherwise it hides the spinner and shows the rewarded video.
     */
    fun callBack() {
        if (Utils.getActivityIsAlive(this@ActivityReward)) {
            _binding.progressBar.visibility = View.GONE
            RewardVideoAdManager.showRewardedVideo(
                this@ActivityReward,
                this@ActivityReward,
                myViewModel
            )
        }
    }

    override fun onBackPressed() {
        if (RewardUtils.getRewardSharedPreference(this) == 3) {
            gotoMainScreen()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Releases the banner before the activity is torn down.
        mAdView?.destroy()
        mAdView = null
        super.onDestroy()
    }


}
