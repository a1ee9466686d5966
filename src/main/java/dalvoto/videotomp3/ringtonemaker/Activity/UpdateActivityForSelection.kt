/*
 * Home activity that puts a home fragment into new_layout_fragment, choosing NewSelectionFragment,
 * SelectionFragment or MainSelectionFragment by remote config flags in that order. Four bottom
 * tabs go through onUpdateSelectionViewClick: home reloads that fragment, and the others open the
 * music pager, the video screen with PLAY_VIDEOS, or the screen recorder. showTabs sets tab
 * visibility from stored settings with remote config as fallback. As a listener for its fragments
 * it pushes the voice changer and a native ad fragment onto the back stack, and onBackPressed pops
 * the stack before handing back presses to the home fragment.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import dalvoto.videotomp3.ringtonemaker.AppPreferencesUtils
import dalvoto.videotomp3.ringtonemaker.ListenerToLoadVoiceFragment
import dalvoto.videotomp3.ringtonemaker.NativeAdFragment
import dalvoto.videotomp3.ringtonemaker.NewSelectionFragment
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RemotConfigUtils
import dalvoto.videotomp3.ringtonemaker.SelectionFragment
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.ViewPagerActivity
import dalvoto.videotomp3.ringtonemaker.VoiceChangerFragment
import dalvoto.videotomp3.ringtonemaker.notification.listeners.ActivityAdFragmentListener
import dalvoto.videotomp3.ringtonemaker.ui.main.MainSelectionFragment

/**
 * Home screen: hosts the feature tiles in new_layout_fragment, chosen by remote config, with the
 * Music and Video tabs below that the settings and remote config switch, and the screen recorder's tab.
 */
class UpdateActivityForSelection : AppCompatActivity(), ListenerForAds, ListenerToLoadVoiceFragment,
    ActivityAdFragmentListener {

    var dialogBanner: Dialog? = null
    /**
     * Set to true once populateExitAd has bound an exit ad; nothing in this class sets it back.
     */
    var showAdDialog = false

    companion object {
        @JvmStatic
        fun onUpdateSelectionViewClick(activity: UpdateActivityForSelection, view: View) {
            when (view.id) {
                R.id.tab_home -> activity.loadHomeFragment()
                R.id.tab_music -> activity.startActivity(Intent(activity, ViewPagerActivity::class.java))
                R.id.tab_video -> {
                    val intent = Intent(activity, ActivityForVideoToAudio::class.java)
                    intent.putExtra("PLAY_VIDEOS", true)
                    activity.startActivity(intent)
                }
                R.id.tab_record -> activity.startActivity(Intent(activity, ScreenRecorderActivity::class.java))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Utils.setLanguage(this)
        setContentView(R.layout.activity_update_for_selection)
        supportActionBar?.hide()
        showTabs()
        for (id in intArrayOf(R.id.tab_home, R.id.tab_music, R.id.tab_video, R.id.tab_record)) {
            findViewById<View>(id).setOnClickListener { onUpdateSelectionViewClick(this, it) }
        }
        // After recreation the FragmentManager restores the home fragment itself; loading it again
        // would replace it and clear the back stack.
        if (savedInstanceState == null) loadHomeFragment()
    }

    /** A stored settings choice wins; without one the remote config default decides. */
    fun showTabs() {
        // A null from getBoolean means no stored choice. If the user turned video off, false wins
        // even when remote config enables the tab.
        val music = AppPreferencesUtils.getBoolean(UpdateActivityForSelectionKt.IS_ENABLED_MUSIC, this)
            ?: RemotConfigUtils.rcMusicTab(this)
        val video = AppPreferencesUtils.getBoolean(UpdateActivityForSelectionKt.IS_ENABLED_VIDEO, this)
            ?: RemotConfigUtils.rcVideoTab(this)
        findViewById<View>(R.id.tab_music).visibility = if (music) View.VISIBLE else View.GONE
        findViewById<View>(R.id.tab_video).visibility = if (video) View.VISIBLE else View.GONE
        // The bar appears only with the remote flag on and at least one of music or video shown;
        // with both off the whole bar hides, home and record tabs included.
        findViewById<View>(R.id.bottomNav).visibility =
            if (RemotConfigUtils.enableBottomTab_15Sep2022(this) && (music || video)) View.VISIBLE else View.GONE
    }

    private fun loadHomeFragment() {
        // When both flags are true, NewSelectionFragment wins because it is checked first.
        val home = when {
            RemotConfigUtils.getNewHP_WithFrag(this) -> NewSelectionFragment()
            RemotConfigUtils.getnewui(this) -> SelectionFragment()
            else -> MainSelectionFragment()
        }
        // Clears every back stack entry so a voice changer or ad fragment does not stay above the
        // new home after the replace.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.beginTransaction().replace(R.id.new_layout_fragment, home).commit()
    }

    fun loadPermissionActivity() {
        startActivityForResult(Intent(this, PermissionActivity::class.java), 100)
    }

    /**
     * The ad fragment goes into its own container on the back stack, so back removes it; the
     * listener lets it route back presses through onPressedBack.
     */
    override fun onLotiClick() {
        val fragment = NativeAdFragment()
        fragment.activityFragmentListener = this
        supportFragmentManager.beginTransaction()
            .add(R.id.ad_fragment_container, fragment).addToBackStack("")
            .commit()
    }

    /**
     * Replaces the home fragment but records the step on the back stack, so back restores home.
     */
    override fun onLoadVoiceFragment() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.new_layout_fragment, VoiceChangerFragment()).addToBackStack("")
            .commit()
    }

    override fun onBackPressed() {
        val home = supportFragmentManager.findFragmentById(R.id.new_layout_fragment)
        when {
            // Stacked fragments are popped first; only with an empty stack does a
            // NewSelectionFragment or SelectionFragment handle back itself, and anything else gets
            // the default.
            supportFragmentManager.backStackEntryCount > 0 -> super.onBackPressed()
            home is NewSelectionFragment -> home.onBackPressed()
            home is SelectionFragment -> home.onBackPressed()
            else -> super.onBackPressed()
        }
    }

    /**
     * Entry point for fragments, running the same back logic as a hardware back press.
     */
    override fun onPressedBack() {
        onBackPressed()
    }

    fun populateExitAd(nativeAd: NativeAd, view: NativeAdView) {
        view.setNativeAd(nativeAd)
        showAdDialog = true
    }

    fun populateHomeScreenAd(view: NativeAdView, nativeAd: NativeAd) {
        view.setNativeAd(nativeAd)
        view.visibility = View.VISIBLE
    }
}
