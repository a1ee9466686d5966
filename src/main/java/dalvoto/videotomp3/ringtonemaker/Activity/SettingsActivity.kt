/*
 * Builds the settings screen: it themes the activity from a remote value, wires rows for social
 * and website links, the privacy policy row and the version label, and restores the saved UI
 * language before hosting the preference list. HeaderFragment reads and writes the stored choices,
 * and reports music or video tab switches back to the activity through CheckedListener. The
 * activity then returns RESULT_OK on back so the caller knows those tabs changed. When ads are
 * enabled, a cached cross-promotion card is shown first and a native ad is requested in parallel.
 * When that ad arrives, it replaces the card after a remotely configured delay.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference

import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.ixrovel.crosspromotion.retrofit.AppDataResponse

import appdata.AppDataCache

import dalvoto.videotomp3.ringtonemaker.AppPreferencesUtils
import dalvoto.videotomp3.ringtonemaker.FirebaseAnalyticsUtils
import dalvoto.videotomp3.ringtonemaker.NativeAdSingeleton
import dalvoto.videotomp3.ringtonemaker.NetworkUtils
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RemotConfigUtils
import dalvoto.videotomp3.ringtonemaker.RoundCornerImageView
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.doVisible
import dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate.UpdatedContactScreenActivity
import dalvoto.videotomp3.ringtonemaker.ui.main.GameWebViewActivity

import java.util.Locale

/**
 * Implements CheckedListener so HeaderFragment can flag tab changes, and the preference-fragment
 * callback so nested preference screens open inside the same R.id.settings container.
 */
class SettingsActivity : AppCompatActivity(), CheckedListener, PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
    private var gameUrl: String? = null

    /**
     * Set by isClicked whenever the music or video tab switch changes, and read only in
     * onBackPressed to decide the result code.
     */
    private var isMusicVideoTabHaveChange = false

    private fun connectThrougInsta() {
        // Each connect method looks up its row by id and tolerates a layout without that row,
        // leaving nothing wired.
        val sectionInsta = findViewById<RelativeLayout>(R.id.instasection)
        sectionInsta?.setOnClickListener {
            openurl("https://www.instagram.com/example_profile/")
        }
    }

    private fun connectThroughFb() {
        val sectionFb = findViewById<RelativeLayout>(R.id.fbsection)
        sectionFb?.setOnClickListener {
            val url = "https://www.facebook.com/example_page"
            // Opened directly, without the connectivity check used by openurl
            if (url.startsWith("mailto:") || url.startsWith("tel:") || url.startsWith("geo:")
                || url.startsWith("http:") || url.startsWith("https:")
            ) {
                val intent = Intent(this, ActivityForPinterest::class.java)
                intent.putExtra("url", url)
                startActivity(intent)
            }
        }
    }

    private fun connectThroughPinterest() {
        val sectionPinteres = findViewById<RelativeLayout>(R.id.pintrstsection)
        sectionPinteres?.setOnClickListener {
            openurl("https://in.pinterest.com/example_pins/")
        }
    }

    private fun connectThroughTweeter() {
        val sectionTweet = findViewById<RelativeLayout>(R.id.tweetersection)
        sectionTweet?.setOnClickListener {
            openurl("https://twitter.com/example_handle")
        }
    }

    private fun connectThroughWebsite() {
        val sectionWebsite = findViewById<RelativeLayout>(R.id.websitesection)
        sectionWebsite?.setOnClickListener {
            openurl("https://www.app-site.example/")
        }
    }

    private fun connectThroughYoutube() {
        val sectionYoutube = findViewById<RelativeLayout>(R.id.youtubesection)
        sectionYoutube?.setOnClickListener {
            openurl("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID")
        }
    }

    /**
     * Called from HeaderFragment's music and video switch listeners, so the flag records that at
     * least one tab setting changed during this visit.
     */
    override fun isClicked() {
        isMusicVideoTabHaveChange = true
    }

    /**
     * Every link except the Facebook row goes through here, so they open in ActivityForPinterest
     * only when the device is online and show the connection sheet otherwise.
     */
    fun openurl(string: String) {
        if (NetworkUtils.isDeviceOnline(this)) {
            val intent = Intent(this, ActivityForPinterest::class.java)
            intent.putExtra("url", string)
            startActivity(intent)
        } else {
            Utils.showConnectionBottomSheet(this)
        }
    }

    override fun onBackPressed() {
        // The result is set only on back, so a caller sees RESULT_OK only if a tab switch changed,
        // and otherwise sees whatever result was already set.
        if (isMusicVideoTabHaveChange) {
            setResult(RESULT_OK)
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The theme must be applied before setContentView so the inflated views use it; a value of
        // 1 picks SettingsTheme and any other value, such as 2, picks SettingsTheme_2.
        val adConfig = RemotConfigUtils.getThemeType(this)
        if (adConfig == 1) {
            setTheme(R.style.SettingsTheme)
        } else {
            setTheme(R.style.SettingsTheme_2)
        }
        setContentView(R.layout.settings_activity)

        connectThroughFb()
        connectThrougInsta()
        connectThroughPinterest()
        connectThroughTweeter()
        connectThroughYoutube()
        connectThroughWebsite()
        showPolicy()
        setversionname()

        val actionBar = supportActionBar
        if (actionBar != null) {
            // The action bar color follows the same remote value as the theme, so both switch
            // together.
            if (adConfig == 1) {
                val colorValue = ColorDrawable(ResourcesCompat.getColor(resources, R.color.holo_red_light, null))
                actionBar.setBackgroundDrawable(colorValue)
            } else {
                val colorValue = ColorDrawable(ResourcesCompat.getColor(resources, R.color.holo_red_light_2, null))
                actionBar.setBackgroundDrawable(colorValue)
            }
        }
        // Restores the saved language before the header fragment is added, so the preference list
        // is built under that locale.
        restoreCurrentLocale()
        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.settings, HeaderFragment()).commit()
        }
        val ab = supportActionBar
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true)
        }

        // Passing true makes any video in the native ad start muted.
        refreshAd(true)
    }

    private fun refreshAd(processnaitve: Boolean) {
        // Everything below runs only when the remote switch enables ads; otherwise both ad areas
        // stay as laid out.
        if (RemotConfigUtils.getAdsEnableValue(this)) {
            //New Native Ad Code
            val adData = AppDataCache.getAppInfoData()
            // The cached cross-promotion data fills home_ad_holder while the native ad card stays
            // hidden until a real ad is ready to swap in.
            if (adData != null) {
                val cardView = findViewById<CardView>(R.id.adViewContainer)
                if (cardView != null) {
                    cardView.visibility = View.GONE
                }
                val bottomSheet: View? = findViewById(R.id.home_ad_holder)
                if (bottomSheet != null) {
                    bottomSheet.visibility = View.VISIBLE
                }
                // With a big image, the large layout shows both the icon and the big image;
                // without one, the icon is paired with the small icon view instead.
                if (!TextUtils.isEmpty(adData.big_image)) {
                    val imageView: ImageView = findViewById(R.id.icon)
                    imageView.doVisible()
                    val bigImageView: RoundCornerImageView = findViewById(R.id.ad_icon_large)
                    bigImageView.doVisible()
                    val iconImageView: ImageView? = findViewById(R.id.icon)
                    if (iconImageView != null) {
                        Glide.with(iconImageView).load(adData.iconUrl).placeholder(
                            R.drawable.ic_app_image_placeholder
                        ).thumbnail(.1f).into(iconImageView)
                    }
                    val adIconLarge: RoundCornerImageView? = findViewById(R.id.ad_icon_large)
                    if (adIconLarge != null) {
                        Glide.with(adIconLarge).load(adData.big_image).placeholder(
                            R.drawable.ic_app_image_placeholder
                        ).thumbnail(.1f).into(adIconLarge)
                    }
                } else {

                    val imageView: ImageView? = findViewById(R.id.icon)
                    if (imageView != null) {
                        Glide.with(imageView).load(adData.iconUrl).placeholder(
                            R.drawable.ic_app_image_placeholder
                        ).thumbnail(.1f).into(imageView)
                    }
                    val smallIconImageView = findViewById<ImageView>(R.id.icon_small)
                    Glide.with(smallIconImageView).load(adData.iconUrl).placeholder(
                        R.drawable.ic_app_image_placeholder
                    ).thumbnail(.1f).into(smallIconImageView)

                }
                val nameTextView: TextView? = findViewById(R.id.app_name)
                if (nameTextView != null) {
                    nameTextView.text = adData.appName ?: ""
                }
                // The detail text is set only when present, so a missing detail keeps the layout's
                // default text.
                if (adData.appDetail != null && !TextUtils.isEmpty(adData.appDetail)) {
                    val detailTextView: TextView? = findViewById(R.id.app_detail)
                    if (detailTextView != null) {
                        detailTextView.text = adData.appDetail
                            ?: ""
                    }
                }
                val linearLayout: LinearLayout? = findViewById(R.id.without_banner_view)
                // A tap anywhere on the promo row opens the app link and logs the click, whichever
                // image layout was chosen.
                linearLayout?.setOnClickListener {
                    onHomeAdClick(this, adData, it)
                }
            }
            //New Native Ad Code end

            //Native Ad code
            val s1 = getString(R.string.native_ad_unit_id)
            // The native ad request runs even when promo data was shown, so a loaded ad later
            // replaces the promo.
            val unifiedAdBuilder: AdLoader.Builder = AdLoader.Builder(this, s1)
            // The ad view is inflated up front without a parent and handed to the load callback,
            // which fills it and attaches it.
            val adView = layoutInflater.inflate(R.layout.main_native_ad_layout, null) as? NativeAdView
            unifiedAdBuilder.forNativeAd {
                onRefreshAdLoaded(this, it, adView)
            }

            val vco = VideoOptions.Builder().setStartMuted(processnaitve).build()

            val videoOptions = NativeAdOptions.Builder().setVideoOptions(vco).build()
            unifiedAdBuilder.withNativeAdOptions(videoOptions)
            // A failed load only logs, so the promo card, if any, stays in place.
            unifiedAdBuilder.withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    val error =
                        "\"\n            domain: ${loadAdError.domain}, code: ${loadAdError.code}, message: ${loadAdError.message}\n          "
                    Log.d("ad_status", "Failed to load native ad with error $error")
                }
            })
            val adLoader = unifiedAdBuilder.build()
            adLoader.loadAd(AdRequest.Builder().build())
            //Native Ad code End


        }
    }

    /**
     * Runs after the delay in onRefreshAdLoaded, so the ad card becomes visible and the promo
     * holder is hidden before the lifecycle check.
     */
    private fun onNativeAdReady(context: Context, unifiedNativeAd: NativeAd, adView: NativeAdView?) {
        val card = findViewById<CardView>(R.id.adViewContainer)
        if (card != null) {
            card.visibility = View.VISIBLE
        }
        val frame = findViewById<View>(R.id.home_ad_holder)
        if (frame != null) {
            frame.visibility = View.GONE
        }
        // If the activity is going away by then, the ad is destroyed and the shared holder is
        // cleared rather than attached to a dead view.
        if (isDestroyed || isFinishing || isChangingConfigurations) {
            unifiedNativeAd.destroy()
            NativeAdSingeleton.getInstance().setNativeAd(null)
        } else {
            // Stored in NativeAdSingeleton before being shown, and the container is emptied first
            // so repeated loads do not stack ad views.
            NativeAdSingeleton.getInstance().setNativeAd(unifiedNativeAd)
            Utils.populateUnifiedNativeAdView(unifiedNativeAd, adView)
            val adViewContainer = findViewById<CardView>(R.id.adViewContainer)
            if (adViewContainer != null) {
                adViewContainer.removeAllViews()
            }

            val adViewContainerAgain = findViewById<CardView>(R.id.adViewContainer)
            adViewContainerAgain?.addView(adView)
        }
    }

    //Refresh Ad  Code End
    private fun restoreCurrentLocale() {
        // Reads the language chosen in HeaderFragment's language list, with "English" as the
        // default when nothing is stored.
        val defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        val languageValues = resources.getStringArray(R.array.language_values)
        val currentSelected = defaultPreferences?.getString(getString(R.string.current_language), "English")
        val resources = resources
        val metrics = resources.displayMetrics
        val configuration = resources.configuration
        // The language value and its locale code share a position: a value found at index 2 of
        // language_values uses country_codes[2].
        val index = currentSelected?.let { languageValues.indexOfFirst { str -> str == it } } ?: -1
        //return if set nothing
        if (index < 0) return
        val langCodeArr = getResources().getStringArray(R.array.country_codes)

        //  return if index is beyond the country codes
        if (index >= langCodeArr.size) return
        val langCode = langCodeArr[index]
        val locale = Locale(langCode)
        // Changes the activity's resources in place, so strings loaded after this, such as the
        // title set next, use the restored language.
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, metrics)
        setTitle(R.string.title_activity_settings)
        // Copies the current selection under the language_header key as well, so that key always
        // reflects the language applied here.
        val edit = defaultPreferences?.edit()
        edit?.putString(getString(R.string.language_header), currentSelected.toString())
        edit?.apply()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The title changes when a nested preference screen opens, so it is saved under
        // settingsActivityTitle with the rest of the state.
        outState.putCharSequence("settingsActivityTitle", title)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up first closes a nested preference screen pushed by onPreferenceStartFragment, and
        // falls back to the default only when none is left.
        return if (supportFragmentManager.popBackStackImmediate()) {
            true
        } else super.onSupportNavigateUp()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)

        when (item.itemId) {
            android.R.id.home -> {
                // The home button goes through onBackPressed so the RESULT_OK rule for tab changes
                // applies to it as well.
                this.onBackPressed()
            }
        }
        // Returns true for every item, so all menu selections count as handled here.
        return true
    }

    override fun onPreferenceStartFragment(caller: PreferenceFragmentCompat, pref: Preference): Boolean {
        // Instantiate the new Fragment
        val args = pref.extras
        // Builds the fragment named by the preference's fragment attribute through the fragment
        // factory, and passes the preference extras as its arguments.
        val fragment = supportFragmentManager.fragmentFactory.instantiate(
            classLoader,
            pref.fragment
        ).apply {
            arguments = args
            setTargetFragment(caller, 0)
        }
        // Replace the existing Fragment with the new Fragment
        supportFragmentManager.beginTransaction().replace(R.id.settings, fragment)
            .addToBackStack(null)
            .commit()
        // The title follows the opened screen, and onSupportNavigateUp pops back to the header.
        title = pref.title
        return true
    }

    private fun setversionname() {
        val texttest = findViewById<TextView>(R.id.versiontext)
        texttest.text = Utils.getAppVersionName(this)
    }

    private fun showPolicy() {
        val privacypolicy = findViewById<TextView>(R.id.privacy)
        if (privacypolicy != null) {
            privacypolicy.setOnClickListener {
                startActivity(Intent(this, ActivityForPrivacyPolicy::class.java))
            }
        }
    }

    class HeaderFragment : PreferenceFragmentCompat() {
        override fun onAttach(context: Context) {
            super.onAttach(context)
            // Keeps a reference to the host only when it implements CheckedListener; otherwise tab
            // switch changes are stored but not reported.
            if (activity is CheckedListener) {
                isCheckedListener = activity as? CheckedListener
            }
        }

        var isCheckedListener: CheckedListener? = null
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.header_preferences, rootKey)
            val videoPre = findPreference<SwitchPreference>("video_preference")

            val musicPrefrence = findPreference<SwitchPreference>("music_preference")


            // A null result means the switch was never toggled here, so the remote default is
            // shown; after the first toggle, the stored value wins.
            val ismusicEnable = AppPreferencesUtils.getBoolean("is_enabledMusic", context)
            if (ismusicEnable == null) {
                musicPrefrence?.isChecked = RemotConfigUtils.rcMusicTab(context)
            } else {
                musicPrefrence?.isChecked = ismusicEnable
            }

            val isVideoEnable = AppPreferencesUtils.getBoolean("is_enabledVideo", context)
            if (isVideoEnable == null) {
                videoPre?.isChecked = RemotConfigUtils.rcVideoTab(context)
            } else {
                videoPre?.isChecked = isVideoEnable
            }

        }

        /**
         * Listeners are attached on every resume, so each one replaces the previous listener
         * instead of adding another.
         */
        override fun onResume() {
            super.onResume()
            val gamepreferemce = findPreference<Preference>("game")
            val songduration = findPreference<Preference>("duration_song")
            val feedback = findPreference<Preference>("feedback")
            val language_preference = findPreference<ListPreference>("language")
            val shareApp = findPreference<Preference>("share")
            val setRingtone = findPreference<Preference>("set_ringtone")
            val privacy = findPreference<Preference>("privacy")
            val setUi = findPreference<SwitchPreference>("setui")
            val musicPrefrence = findPreference<SwitchPreference>("music_preference")
            val videoPre = findPreference<SwitchPreference>("video_preference")
            sendFeedBack(feedback)
            gamefeature(gamepreferemce)
            shareApplication(shareApp)
            setLanguage(language_preference)
            setMusicVisibility(musicPrefrence)
            setVideoVisibility(videoPre)

            // Wired only when the preference exists, because setSongDuration needs a non-null
            // preference.
            songduration?.let { setSongDuration(it) }
            openSetRingtone(setRingtone)

        }

        private fun gamefeature(gamepreferemce: Preference?) {
            try {
                // An empty remote URL removes the game row from the screen; a non-empty one makes
                // a click open it.
                var gameUrl = RemotConfigUtils.getGameUrlsetting(activity)
                if (!TextUtils.isEmpty(gameUrl)) {
                    gamepreferemce?.setOnPreferenceClickListener {
                        if (activity != null) {
                            if (NetworkUtils.isDeviceOnline(requireContext())) {
                                try {
                                    // When online, the remote flag chooses between a custom
                                    // browser tab and the in-app GameWebViewActivity, which gets a
                                    // "Game" toolbar title and the URL. Launch errors are
                                    // swallowed.
                                    if (RemotConfigUtils.getChromeTabEnable(requireActivity())) {
                                        Utils.chromeTab(requireContext(), gameUrl)
                                    } else {
                                        val intentPlayGame = Intent(
                                            activity,
                                            GameWebViewActivity::class.java
                                        )
                                        intentPlayGame.putExtra("toolbar", "Game")
                                        intentPlayGame.putExtra(
                                            "url",
                                            gameUrl
                                        )
                                        startActivity(intentPlayGame)
                                    }
                                } catch (ignored: Exception) {
                                }
                            } else {
                                if (activity != null) {
                                    val homeCheck = activity
                                    homeCheck?.let { it1 ->
                                        Utils.showConnectionBottomSheet(
                                            it1
                                        )
                                    }
                                }
                            }
                        }
                        // The click is reported as handled in every branch, including offline and
                        // detached cases.
                        true
                    }
                } else if (gamepreferemce != null) {
                    preferenceScreen?.removePreference(gamepreferemce)
                }
            } catch (ignored: Exception) {
            }
        }

        private fun shareApplication(shareApp: Preference?) {
            shareApp?.setOnPreferenceClickListener {
                // Sharing is handed to Utils, which receives the activity even if it may be null
                // at that moment.
                Utils.shareApp(activity)
                true
            }
        }

        private fun openSetRingtone(setRingtone: Preference?) {
            setRingtone?.setOnPreferenceClickListener {
                startActivity(Intent(context, UpdatedContactScreenActivity::class.java))
                // The screen is opened first, then an event records that it was reached from
                // settings.
                FirebaseAnalyticsUtils.sendEventWithParameterValue(
                    context,
                    "Set_Ringtone_Screen",
                    "coming_from",
                    "settings_screen"
                )
                true
            }
        }

        private fun sendFeedBack(feedback: Preference?) {
            feedback?.setOnPreferenceClickListener {
                startActivity(Intent(context, NewFeedbackActivity::class.java))
                true
            }
        }

        private fun setSongDuration(songduration: Preference) {
            // Returning false stops the framework from saving the raw value itself; instead, the
            // value's position is stored under duration_song and selected by index. Picking the
            // second entry, for example, stores 1.
            songduration.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
                val songListPreference = preference as ListPreference
                val index = songListPreference.findIndexOfValue(newValue as String?)
                Utils.setIntSharedPreference(requireContext(), "duration_song", index)
                songListPreference.setValueIndex(index)
                false
            }
        }

        private fun setLanguage(listPreference: ListPreference?) {
            class PrivacyFragment : PreferenceFragmentCompat() {
                override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
                    startActivity(Intent(context, ActivityForAudioTrim::class.java))
                }
            }
            // The new value is mapped to its position in the list, and the country code at that
            // same position becomes the locale.
            listPreference?.setOnPreferenceChangeListener { preference, newValue ->
                val langCode = resources.getStringArray(R.array.country_codes)
                val resources =
                    resources
                val metrics =
                    resources.displayMetrics
                val conf =
                    resources.configuration
                conf.setLocale(
                    Locale(
                        langCode[listPreference.findIndexOfValue(
                            newValue.toString()
                        )]
                    )
                )
                resources.updateConfiguration(
                    conf,
                    metrics
                )
                val defaultPreferences =
                    PreferenceManager.getDefaultSharedPreferences(context)
                val edit =
                    defaultPreferences?.edit()
                // Saving under current_language is what restoreCurrentLocale reads on the next
                // start of this activity.
                edit?.putString(
                    getString(R.string.current_language),
                    newValue.toString()
                )
                edit?.apply()
                val intent = Intent(
                    context,
                    UpdateActivityForSelection::class.java
                )
                // Clearing the task and starting UpdateActivityForSelection afresh rebuilds the
                // screens under the new locale. Returning true lets the list keep the new value.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                true
            }
        }

        private fun setuiForHomeScreen(setUi: Preference?) {
            // On any change of this switch, UpdateActivityForSelection is started, and true is
            // returned so the switch keeps its new state.
            setUi?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
                val swi = preference as SwitchPreference
                swi.isChecked
                startActivity(Intent(context, UpdateActivityForSelection::class.java))
                true
            }
        }

        private fun setMusicVisibility(musicPre: SwitchPreference?) {
            // Each toggle reports to the host, stores the new value under is_enabledMusic, which
            // onCreatePreferences reads back, and sends an analytics event. Returning true lets
            // the switch update.
            musicPre?.onPreferenceChangeListener =   Preference.OnPreferenceChangeListener { preference, newValue ->
                val switchPreference = newValue as Boolean
                isCheckedListener?.isClicked()
                AppPreferencesUtils.putBoolean("is_enabledMusic", switchPreference, requireContext())
                FirebaseAnalyticsUtils.sendEvent(preference.context, "SETTINGS", "music_tab_hide")
                true
            }
        }

        private fun setVideoVisibility(videoPre: SwitchPreference?) {
            // Mirrors the music switch for the video tab, using is_enabledVideo and its own event
            // name.
            videoPre?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
                val videoTabEnable = newValue as Boolean
                isCheckedListener?.isClicked()
                AppPreferencesUtils.putBoolean("is_enabledVideo", videoTabEnable, requireContext())
                FirebaseAnalyticsUtils.sendEvent(preference.context, "SETTINGS", "video_tab_hide")
                true
            }
        }
    }

    companion object {
        // Shows the loaded native ad after the remotely configured delay
        private fun onRefreshAdLoaded(context: SettingsActivity, unifiedNativeAd: NativeAd, adView: NativeAdView?) {
            // Delays under 100 are treated as zero, so 50 shows the ad at once while 1500 waits
            // 1500 ms. The handler uses the caller's looper, which must exist.
            val mDelay = RemotConfigUtils.getHomeAdDisplayTime(context)
            Handler(Looper.myLooper()!!).postDelayed({
                context.onNativeAdReady(
                    context,
                    unifiedNativeAd,
                    adView
                )
            }, if (mDelay < 100) 0 else mDelay)
        }

        /**
         * Opens the promo's app URL with a view intent; a missing URL or a launch failure is
         * swallowed, and the click event is sent either way.
         */
        private fun onHomeAdClick(context: SettingsActivity, creative: AppDataResponse.AppInfoData?, view1: View) {
            var url: String
            var appName: String
            try {
                url = creative?.appUrl ?: ""
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (exception: Exception) {
            }
            // The event name falls back to "" when there is no promo data or no app name.
            appName = ""
            if (creative != null) {
                val name2 = creative.appName
                appName = name2 ?: ""
            }
            FirebaseAnalyticsUtils.sendEvent(context, appName, "HOME_AD_CLICK")
        }
    }

}
