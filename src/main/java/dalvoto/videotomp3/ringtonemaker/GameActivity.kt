/*
 * Shows a three-column grid of app entries read from the cached app data and, unless the user is
 * premium, a banner in a frame holder. onCreate sets up the window first, then builds the grid,
 * then decides on the banner; with no cached data the play button is hidden instead of filling the
 * grid. The play button gets a listener built with this activity. The static onPlayGameClicked
 * opens, in a view intent, the link that PlayerRemoteConfuig returns for the given activity. Going
 * back also starts UpdateActivityForSelection after the normal back handling.
 */
package dalvoto.videotomp3.ringtonemaker

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import appdata.AppDataCache

import com.tormedor.recording.PlayGameButtonClickListener
import com.tormedor.recording.PlayerRemoteConfuig

import j3.c
import j3.f_2
import j3.g_2
import j3.h_2

import dalvoto.videotomp3.ringtonemaker.Activity.UpdateActivityForSelection

class GameActivity:AppCompatActivity() {

    /**
     * Banner view, created anew on each load while ads are enabled; it stays null when ads are
     * off.
     */
    private var mAdView: h_2? = null
    private var gameAdapter: GameAdapternew? = null
    /**
     * Looked up from remote config only while empty, so later loads in the same instance reuse the
     * first value.
     */
    private var adUnitId: String? = null

    companion object {
        /**
         * JvmStatic exposes this as a static method, so callers pass the activity explicitly
         * instead of holding the companion.
         */
        @JvmStatic
        fun onPlayGameClicked(activity: GameActivity, view: View) {
            openGooglePlay(activity,view)
        }

        private fun openGooglePlay(activity: GameActivity, view: View) {
            // A null link becomes an empty URI string; any exception from starting the view intent
            // is caught and ignored, and the tap then has no effect.
            try {
                activity.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(
                            PlayerRemoteConfuig.googlePlay(activity) ?: "",
                        )
                    )
                )
            } catch (e:Exception){
            }
        }
    }

    override fun onBackPressed() {
        // Default back handling runs first, then UpdateActivityForSelection is started explicitly.
        super.onBackPressed()
        startActivity(Intent(this, UpdateActivityForSelection::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game)

        // White status bar plus immersive full-screen flags that hide the navigation bar and let
        // the layout extend under it.
        window?.statusBarColor = resources.getColor(R.color.white)
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)

        // The grid is set up before the banner, so a failing ad load cannot stop the list from
        // appearing.
        gamerecyclerviewdata()
        if (!Utils.isPremiumUser(this)) {
            loadBannerAd()
        }

        // The ?. skips wiring the listener when the layout has no playgame view.
        findViewById<RelativeLayout>(R.id.playgame)?.setOnClickListener(PlayGameButtonClickListener(5,this))
    }

    private fun gamerecyclerviewdata() {
        val data = AppDataCache.getAppDataResponse(this)
        // With no cached data there is nothing to list, so the play button is hidden and the grid
        // gets no adapter.
        if (data != null) {
            gameAdapter = GameAdapternew(data.appDataList, this, this)
            // Three columns, scrolling vertically, not reversed.
            val gridLayout = GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.gamerecyclerview).layoutManager = gridLayout
            findViewById<RecyclerView>(R.id.gamerecyclerview).adapter = gameAdapter
        } else {
            findViewById<RelativeLayout>(R.id.playgame).doGone()
        }
    }


    private fun loadBannerAd() {
        try {
            // A banner is built only when remote config enables ads; otherwise, and on any
            // exception below, the holder is made invisible.
            if (RemotConfigUtils.getAdsEnableValue(this)) {
                mAdView= h_2(this)
                val builder = f_2.a_2()
                if (TextUtils.isEmpty(adUnitId)) adUnitId = RemotConfigUtils.getBannerAdsUnitId(this)
                val adRequest = f_2(builder)
                mAdView?.setAdUnitId(adUnitId!!)
                // Clearing the holder first leaves exactly one banner view in it after each load.
                findViewById<FrameLayout>(R.id.banner_ad_holderRingtone_new)?.removeAllViews()
                findViewById<FrameLayout>(R.id.banner_ad_holderRingtone_new)
                    ?.addView(mAdView)
                val adsize: g_2 = Utils.getAdaptiveAdSize(this)
                mAdView?.setAdSize(adsize)
                mAdView?.a(adRequest)
                mAdView?.setAdListener(object : c() {
                    // The holder is made visible only here, once a load succeeds.
                    override fun onAdLoaded() {
                        MyLogs.debug("banner_ad", " ad loaded ")
                        findViewById<FrameLayout>(R.id.banner_ad_holderRingtone_new)
                            ?.setVisibility(View.VISIBLE)
                    }

                    override fun onAdOpened() {}
                    override fun onAdClosed() {}
                })
            } else {
                findViewById<FrameLayout>(R.id.banner_ad_holderRingtone_new)?.setVisibility(View.INVISIBLE)
            }
        } catch (x: Exception) {
            findViewById<FrameLayout>(R.id.banner_ad_holderRingtone_new)?.setVisibility(View.INVISIBLE)
        }
    }
}
