/*
 * Lets the user pick a target video format (mov, 3GP, mp4, mkv, avi or flv) for a list of videos
 * passed in the launching intent, optionally prune that list, and then queue one conversion task
 * per video before handing off to a progress screen and a background service. onCreate reads the
 * list into sng, binds it to AdapterForVideoFormatting, and wires six format labels that set
 * videoFormat and index and restyle the row through changeBackgroundOnItemClick. The format
 * button's onClick builds the tasks on the IO dispatcher into the shared
 * ConversionDataHolder.tasksQueue, then shows either fileErrorDialog or startOutputScreen.
 * Multi-select state lives in the adapter (multiSelect, selectedItems); the adapter turns it on
 * through the listener callbacks, and the done button and onBackPressed reset it. A banner ad,
 * with a promo card shown while it loads, appears unless the user is premium.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.tormedor.recording.AppDataResponse
import com.tormedor.recording.DataClass.ConversionDataClass
import com.tormedor.recording.DataClass.ConversionDataHolder
import com.tormedor.recording.PlayerRemoteConfuig
import com.tormedor.recording.RoundRectCornerImageView
import com.tormedor.recording.Services.RecordingBackgroundSevice
import com.tormedor.recording.Utils

import java.io.File
import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass
import dalvoto.videotomp3.ringtonemaker.doVisible
import dalvoto.videotomp3.ringtonemaker.doGone
import dalvoto.videotomp3.ringtonemaker.adapter.AdapterForVideoFormatting

/**
 * Acts as the click listener for the format button, as a MainScope coroutine scope that onDestroy
 * cancels, and as the adapter's multiselect listener, so the adapter can switch this screen into
 * selection mode.
 */
class ActivityForVideoFormatting : AppCompatActivity(), View.OnClickListener,
    CoroutineScope by MainScope(),
    AdapterForVideoFormatting.CheckingMultiselectListener {
    /**
     * Videos read from the "TASK_LIST_EXTRA" intent extra. The remove handler deletes the
     * adapter's selected entries from this list, and the format button builds one task for each
     * entry still in it.
     */
    var sng: ArrayList<VideoDataClass>? = null
    /**
     * Set in onCreate to the "AudioPlayerKotlin/Video Format" folder under the public Movies
     * directory, which is created there if it does not exist.
     */
    var file: File? = null
    var adapter: AdapterForVideoFormatting? = null
    /**
     * Taken from the "removgone" extra, false by default. When it is true, the remove text and the
     * select-all checkbox are hidden.
     */
    var removeVisibility: Boolean = false
    /**
     * Null until a format label is tapped. While it is null the format button only shows a toast.
     * The value is appended verbatim as the output file extension and is matched, ignoring case,
     * against each input extension.
     */
    var videoFormat: String? = null
    var tasks: java.util.ArrayList<ConversionDataClass>? = null
    /**
     * Position of the tapped label, 0 to 5, in the same order as the cases of
     * changeBackgroundOnItemClick: mov, gp3, mp4, mkv, avi, flv.
     */
    var index: Int? = null
    private var mAdView: AdView? = null
    /**
     * Promo app data from Utils.getAppItem. The banner and card click handlers read it again when
     * tapped, not when they are set.
     */
    var appInfoData: AppDataResponse.AppInfoData? = null
    /**
     * Fetched from PlayerRemoteConfuig the first time loadBannerAd runs while it is empty, then
     * reused on later calls.
     */
    private var adUnitId: String? = null
    /**
     * Wires every view handler. No conversion starts here; that happens only from onClick once a
     * format has been chosen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_for_video_formatting)

        // Both the back arrow image and the toolbar navigation go through onBackPressed, so a tap
        // while multi-select is on leaves selection mode instead of closing the screen.
        val addMoreLayout = findViewById<ImageView>(R.id.back_from_vide_fromat_toolbar)
        addMoreLayout?.setOnClickListener { onBackPressed() }
        val videoCount = findViewById<TextView>(R.id.count_on_toolbar)
        videoCount.text = "Recent Added"
        val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar_for_formating)
        toolbar?.setNavigationOnClickListener {
            onBackPressed()
        }
        removeVisibility = intent.getBooleanExtra("removgone",false)
        if (removeVisibility)
        {
            findViewById<TextView>(R.id.removetext)?.doGone()
            findViewById<CheckBox>(R.id.select_multiple_video_items)?.doGone()
        }
        else
        {
            findViewById<TextView>(R.id.removetext)?.doVisible()
            findViewById<CheckBox>(R.id.select_multiple_video_items)?.doVisible()
        }

        // mkdirs also creates missing parent folders; the exists check skips the call when the
        // folder is already there.
        file = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString()
                    + "/AudioPlayerKotlin/Video Format"
        )
        if (!file!!.exists()) {
            file?.mkdirs()
        }
        // If the extra is absent or the bundle is null, sng stays null, no adapter is created
        // below, and the recycler view shows nothing.
        val b = this.intent.extras
        sng = b?.get("TASK_LIST_EXTRA") as ArrayList<VideoDataClass>?

        if (adapter == null) {
            // The adapter receives this activity twice, once as the context and once as the
            // listener that gets checkmultiselect and disableButton.
            findViewById<RecyclerView>(R.id.recyclerViewVideo)?.layoutManager = LinearLayoutManager(this)
            adapter = sng?.let { AdapterForVideoFormatting(it, this, this) }
            findViewById<RecyclerView>(R.id.recyclerViewVideo)?.adapter = adapter
        } else {
            sng?.let { adapter?.updateDataAndNotify(it) }
        }
        // The format button is handled in onClick, which is keyed on R.id.btn_format_video.
        findViewById<Button>(R.id.btn_format_video)?.setOnClickListener(this)


        // Each of the six label handlers follows the same pattern: store the format string and its
        // index, highlight that label, and switch the format button from the transparent_50
        // background to recorder_toolbar_color to show that it is ready. For example, tapping mov
        // stores "mov" and 0.
        findViewById<TextView>(R.id.mov)?.setOnClickListener {
            videoFormat = "mov"
            index = 0
            changeBackgroundOnItemClick(index ?: 0)
            findViewById<Button>(R.id.btn_format_video)?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                R.color.recorder_toolbar_color))
        }


        findViewById<TextView>(R.id.gp3)?.setOnClickListener {
            // Unlike the other labels this one stores "3GP" in uppercase. Output names use it as
            // written, so "clip.mp4" becomes "clip.3GP", while the already-in-this-format check in
            // onClick ignores case.
            videoFormat = "3GP"
            index = 1
            changeBackgroundOnItemClick(index ?: 0)
            findViewById<Button>(R.id.btn_format_video)?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                R.color.recorder_toolbar_color))
        }

        findViewById<TextView>(R.id.mp4)?.setOnClickListener {
            videoFormat = "mp4"
            index = 2
            changeBackgroundOnItemClick(index ?: 0)
            findViewById<Button>(R.id.btn_format_video)?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                R.color.recorder_toolbar_color))
        }

        findViewById<TextView>(R.id.mkv)?.setOnClickListener {
            videoFormat = "mkv"
            index = 3
            changeBackgroundOnItemClick(index ?: 0)
            findViewById<Button>(R.id.btn_format_video)?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                R.color.recorder_toolbar_color))
        }

        findViewById<TextView>(R.id.avi)?.setOnClickListener {
            videoFormat = "avi"
            index = 4
            changeBackgroundOnItemClick(index ?: 0)
            findViewById<Button>(R.id.btn_format_video)?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                R.color.recorder_toolbar_color))
        }

        findViewById<TextView>(R.id.flv)?.setOnClickListener {
            videoFormat = "flv"
            index = 5
            changeBackgroundOnItemClick(index ?: 0)
            findViewById<Button>(R.id.btn_format_video)?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                R.color.recorder_toolbar_color))
        }

        // Passes the checkbox itself to selectAllItems so the adapter can read its checked state,
        // then forces multiSelect on and redraws every row.
        findViewById<CheckBox>(R.id.select_multiple_video_items)?.setOnClickListener {
            adapter?.selectAllItems(findViewById<CheckBox>(R.id.select_multiple_video_items))
            adapter?.multiSelect = true
            adapter?.notifyDataSetChanged()
        }

        // Removes the adapter's selected items from sng, clears the selection, and redraws the
        // list. Because clear runs after removeAll, a second tap removes nothing.
        findViewById<RelativeLayout>(R.id.remove_video_items)?.setOnClickListener {
            adapter?.selectedItems?.let { it1 -> sng?.removeAll(it1) }
            adapter?.selectedItems?.clear()
            adapter?.notifyDataSetChanged()
            // When the last video is gone, the empty image is shown and
            // Utils.setItemDoneForConverting(true) is called. Otherwise the image is hidden again.
            if (sng?.size == 0) {
                findViewById<RelativeLayout>(R.id.emptyVideoListImage).visibility = View.VISIBLE
                Utils.setItemDoneForConverting(true)
            } else {
                findViewById<RelativeLayout>(R.id.emptyVideoListImage)?.visibility = View.GONE
            }
        }
        // The same two outcomes as onBackPressed in multi-select mode. With an empty list it
        // returns to ActivityForVideoToAudio using CLEAR_TOP and the "name" extra "format", then
        // finishes; otherwise it only leaves selection mode.
        findViewById<TextView>(R.id.done_video_remove)?.setOnClickListener {
            if(sng!!.isEmpty()) {
                val intent = Intent(this, ActivityForVideoToAudio::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.putExtra("name","format")
                startActivity(intent)
                finish()

            }
            else
            {
                // Leaving selection mode: uncheck select-all, show the bottom format card, hide
                // the remove bar, and clear the selection so no rows stay marked.
                findViewById<CheckBox>(R.id.select_multiple_video_items)?.isChecked = false
                findViewById<CardView>(R.id.bottom_selection_view_video)?.doVisible()
                findViewById<LinearLayout>(R.id.remove_video_layout)?.doGone()
                adapter?.multiSelect = false
                adapter?.selectedItems?.clear()
                adapter?.notifyDataSetChanged()
            }
        }

        // The button background shows whether a format is chosen: transparent_50 while videoFormat
        // is null, recorder_toolbar_color otherwise. The label handlers set the latter on each
        // tap.
        val formatButton = findViewById<Button>(R.id.btn_format_video)
        if (videoFormat == null) {
            formatButton?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                R.color.transparent_50))
        } else {
            formatButton?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                R.color.recorder_toolbar_color))
        }
        // Gated on PlayerRemoteConfuig here; loadBannerAd then checks Utils.isPremiumUser again
        // and hides the ad wrapper if that reports premium.
        if (!PlayerRemoteConfuig.isPremiumUser(this)) {
            loadBannerAd()
        }

    }

    /**
     * While the AdMob banner loads, a promo card built from appInfoData is shown in
     * home_ad_holderr and banner_ad_holder is hidden. onAdLoaded swaps the two after a
     * configurable delay. If ads are disabled, or any exception is thrown, the whole ad wrapper is
     * hidden instead.
     */
    fun loadBannerAd() {
        try {
            if (Utils.isPremiumUser(this)) {
                findViewById<FrameLayout>(R.id.adViewWrapper_progress)?.visibility = View.GONE
                return
            }
            // When ads are disabled, the else branch at the end hides the wrapper and no AdView is
            // created.
            if (Utils.getAdsEnableValue(this)) {
                appInfoData = Utils.getAppItem()
                // The promo card is filled only when getAppItem returns data, but the AdView below
                // is created and loaded either way.
                if (appInfoData != null) {
                    findViewById<FrameLayout>(R.id.banner_ad_holder)?.visibility = View.GONE
                    findViewById<View>(R.id.home_ad_holderr)?.visibility = View.VISIBLE
                    // With a non-empty banner URL the image replaces the text view. If Glide fails
                    // to load it, onLoadFailed switches back to the text view, so the card never
                    // stays blank.
                    if (appInfoData?.appBannerUrl != null && !TextUtils.isEmpty(appInfoData?.appBannerUrl)) {
                        findViewById<RoundRectCornerImageView>(R.id.banner_images)?.visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.without_banner_view)?.visibility = View.GONE
                        Glide.with(this).asBitmap().load(appInfoData?.appBannerUrl).thumbnail(0.1f)
                            .into(object : CustomTarget<Bitmap>() {
                                override fun onLoadCleared(placeholder: Drawable?) {}

                                // Reverses the two visibility changes made just before the Glide
                                // call.
                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    super.onLoadFailed(errorDrawable)
                                    findViewById<RoundRectCornerImageView>(R.id.banner_images)?.visibility = View.GONE
                                    findViewById<LinearLayout>(R.id.without_banner_view)?.visibility = View.VISIBLE
                                }

                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    findViewById<RoundRectCornerImageView>(R.id.banner_images)?.setImageBitmap(resource)
                                }
                            })
                        // runCatching drops any exception from parsing the URL or starting the
                        // view intent, including a null appInfoData at tap time, so a bad promo
                        // link does nothing instead of crashing.
                        findViewById<RoundRectCornerImageView>(R.id.banner_images)?.setOnClickListener {
                            runCatching {
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(appInfoData!!.appUrl)))
                            }
                        }
                    }
                    // Icon, name and detail fill the text version of the card. The detail text is
                    // set only when it is non-empty, so the layout's default text stays otherwise.
                    findViewById<RoundRectCornerImageView>(R.id.icons)?.let {
                        Glide.with(it).load(appInfoData?.iconUrl)
                            .placeholder(R.drawable.ic_app_image_placeholder).thumbnail(0.1f).into(it)
                    }
                    findViewById<TextView>(R.id.app_name)?.text = appInfoData?.appName ?: ""
                    if (appInfoData?.appDetail != null && !TextUtils.isEmpty(appInfoData?.appDetail)) {
                        findViewById<TextView>(R.id.app_detail)?.text = appInfoData?.appDetail ?: ""
                    }
                    try {
                        // A missing appUrl becomes an empty string, and runCatching swallows the
                        // failure if no activity can open it.
                        findViewById<LinearLayout>(R.id.without_banner_view)?.setOnClickListener {
                            runCatching {
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(appInfoData?.appUrl ?: "")))
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
                // A new AdView is built on every call. The holder is emptied before the add, so
                // repeated calls never stack two banners.
                mAdView = AdView(this)
                val adRequestBuilder = AdRequest.Builder()
                // Only the first call, or a call made while adUnitId is still empty, asks remote
                // config for the unit id.
                if (TextUtils.isEmpty(adUnitId)) {
                    adUnitId = PlayerRemoteConfuig.getRecorderBannerAdsUnitId(this)
                }
                val adRequest = adRequestBuilder.build()
                mAdView?.adUnitId = adUnitId!!
                findViewById<FrameLayout>(R.id.banner_ad_holder)?.removeAllViews()
                findViewById<FrameLayout>(R.id.banner_ad_holder)?.addView(mAdView)
                val adaptiveAdSize = PlayerRemoteConfuig.getAdaptiveAdSize(this)
                // The Google Mobile Ads SDK needs the ad size and unit id set before loadAd, which
                // is why both come first.
                mAdView?.setAdSize(adaptiveAdSize)
                mAdView?.loadAd(adRequest)
                mAdView?.adListener = object : AdListener() {
                    override fun onAdClosed() {}

                    override fun onAdFailedToLoad(p0: LoadAdError) {
                        super.onAdFailedToLoad(p0)
                    }

                    // Swaps the promo card for the real banner after the remote-configured time.
                    // For example, 3000 gives a 3 s delay and 50 gives 0.
                    override fun onAdLoaded() {
                        val homeAdDisplayTime = PlayerRemoteConfuig.getHomeAdDisplayTime(this@ActivityForVideoFormatting)
                        // Delays below 100 ms are treated as no delay
                        val delay = if (homeAdDisplayTime < 100L) 0L else homeAdDisplayTime
                        // The Handler is bound to the looper of the thread delivering the
                        // callback, and the posted block touches views.
                        Handler(Looper.myLooper()!!).postDelayed({
                            findViewById<FrameLayout>(R.id.banner_ad_holder)?.visibility = View.VISIBLE
                            findViewById<View>(R.id.home_ad_holderr)?.visibility = View.GONE
                        }, delay)
                    }

                    override fun onAdOpened() {}
                }
            } else {
                // Hiding adViewWrapper_progress removes the whole ad area, both the banner and the
                // promo card.
                findViewById<FrameLayout>(R.id.adViewWrapper_progress)?.visibility = View.GONE
            }
        } catch (e: Exception) {
            findViewById<FrameLayout>(R.id.adViewWrapper_progress)?.visibility = View.GONE
        }
    }

    /**
     * Shown by onClick when every video already has the chosen extension. The dialog can be
     * cancelled, and both of its buttons only dismiss it, so the user stays on this screen.
     */
    fun fileErrorDialog() {
        val dialog = Dialog(this, R.style.MY_CustomDialog)
        dialog.setContentView(R.layout.somthing_wrong_with_file)
        dialog.window?.setBackgroundDrawable(resources?.getDrawable(R.drawable.dialog_transparent_background))
        dialog.setCancelable(true)
        dialog.show()

        // Despite its id, the feedback button does the same as cancel: it dismisses the dialog.
        val feedbackButton = dialog.findViewById<Button>(R.id.feedback)
        feedbackButton?.setOnClickListener {
            dialog.dismiss()
        }
        val cancel = dialog.findViewById<Button>(R.id.cancel)
        cancel?.setOnClickListener { dialog.dismiss() }
    }

    /**
     * Highlights one label and resets the other five. The chosen label gets "#FFFFFF" text and the
     * format_selected_item background; the others get "#4E53AF" text and a white background. Index
     * 0 to 5 maps to mov, gp3, mp4, mkv, avi, flv. Any other value matches no case and changes
     * nothing.
     */
    private fun changeBackgroundOnItemClick(index: Int) {
        when (index) {
            // Case 0 highlights mov. Every case sets all six text colors and all six backgrounds,
            // so the outcome does not depend on which label was highlighted before.
            0 -> {
                findViewById<TextView>(R.id.mov)?.setTextColor(Color.parseColor("#FFFFFF"))
                findViewById<TextView>(R.id.gp3)?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.mp4)?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.mkv)?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.avi)?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.flv)?.setTextColor(Color.parseColor("#4E53AF"))


                findViewById<View>(R.id.mov)
                    ?.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.format_selected_item))
                findViewById<View>(R.id.gp3)?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                    R.color.white))
                findViewById<View>(R.id.mp4)?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                    R.color.white))
                findViewById<View>(R.id.mkv)?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                    R.color.white))
                findViewById<View>(R.id.avi)?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                    R.color.white))
                findViewById<View>(R.id.flv)?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                    R.color.white))
            }
            // Case 1 highlights the gp3 label, which is the one that stores "3GP".
            1 -> {
                findViewById<TextView>(R.id.mov)?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.gp3)?.setTextColor(Color.parseColor("#FFFFFF"))
                findViewById<TextView>(R.id.mp4)?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.mkv)?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.avi)?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.flv)?.setTextColor(Color.parseColor("#4E53AF"))


                findViewById<View>(R.id.gp3)
                    ?.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.format_selected_item))
                findViewById<View>(R.id.mov)?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                    R.color.white))
                findViewById<View>(R.id.mp4)?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                    R.color.white))
                findViewById<View>(R.id.mkv)?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                    R.color.white))
                findViewById<View>(R.id.avi)?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                    R.color.white))
                findViewById<View>(R.id.flv)?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                    R.color.white))
            }
            2 -> {
                findViewById<TextView>(R.id.mov)?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.gp3)?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.mp4)?.setTextColor(Color.parseColor("#FFFFFF"))
                findViewById<TextView>(R.id.mkv)?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.avi)?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.flv)?.setTextColor(Color.parseColor("#4E53AF"))


                findViewById<View>(R.id.mp4)
                    ?.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.format_selected_item))
                findViewById<View>(R.id.gp3)?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                    R.color.white))
                findViewById<View>(R.id.mov)?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                    R.color.white))
                findViewById<View>(R.id.mkv)?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                    R.color.white))
                findViewById<View>(R.id.avi)?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                    R.color.white))
                findViewById<View>(R.id.flv)?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                    R.color.white))
            }
            3 -> {
                findViewById<TextView>(R.id.mov)?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.gp3)?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.mp4)?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.mkv)?.setTextColor(Color.parseColor("#FFFFFF"))
                findViewById<TextView>(R.id.avi)?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.flv)?.setTextColor(Color.parseColor("#4E53AF"))

                findViewById<View>(R.id.mkv)
                    ?.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.format_selected_item))
                findViewById<View>(R.id.mov)?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                    R.color.white))
                findViewById<View>(R.id.mp4)?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                    R.color.white))
                findViewById<View>(R.id.gp3)?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                    R.color.white))
                findViewById<View>(R.id.avi)?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                    R.color.white))
                findViewById<View>(R.id.flv)?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                    R.color.white))
            }
            4 -> {
                findViewById<TextView>(R.id.mov)?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.gp3)?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.mp4)?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.mkv)?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.avi)?.setTextColor(Color.parseColor("#FFFFFF"))
                findViewById<TextView>(R.id.flv)?.setTextColor(Color.parseColor("#4E53AF"))

                findViewById<View>(R.id.avi)
                    ?.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.format_selected_item))
                findViewById<View>(R.id.mov)?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                    R.color.white))
                findViewById<View>(R.id.mp4)?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                    R.color.white))
                findViewById<View>(R.id.gp3)?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                    R.color.white))
                findViewById<View>(R.id.mkv)?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                    R.color.white))
                findViewById<View>(R.id.flv)?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                    R.color.white))
            }
            5 -> {
                findViewById<TextView>(R.id.mov)?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.gp3)?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.mp4)?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.mkv)?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.avi)?.setTextColor(Color.parseColor("#4E53AF"))
                findViewById<TextView>(R.id.flv)?.setTextColor(Color.parseColor("#FFFFFF"))

                findViewById<View>(R.id.flv)
                    ?.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.format_selected_item))
                findViewById<View>(R.id.mov)?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                    R.color.white))
                findViewById<View>(R.id.mp4)?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                    R.color.white))
                findViewById<View>(R.id.gp3)?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                    R.color.white))
                findViewById<View>(R.id.mkv)?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                    R.color.white))
                findViewById<View>(R.id.avi)?.setBackgroundDrawable(ContextCompat.getDrawable(this,
                    R.color.white))
            }
        }
    }

    /**
     * Only the format button is routed here. Any other view id, or a null view, falls through the
     * when and does nothing.
     */
    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.btn_format_video -> {
                // These resets run before the format check, so tapping without a format still
                // empties the shared queue and sets position back to -1, then only shows the
                // toast.
                Utils.setItemDoneForConverting(true)
                ConversionDataHolder.tasksQueue?.clear()
                ConversionDataHolder.position = -1

                if (videoFormat != null) {
                    val extensions = ArrayList<String>()
                    // Reuses the shared list that was just cleared if it exists, otherwise starts
                    // a new one. Either way it is stored back into ConversionDataHolder.tasksQueue
                    // once it has been filled.
                    val tasksQueue: ArrayList<ConversionDataClass> =
                        ConversionDataHolder.tasksQueue ?: ArrayList<ConversionDataClass>()
                    // Runs in MainScope, so onDestroy's cancel() stops it if the screen closes
                    // mid-build.
                    launch {
                        // The queue is built on the IO dispatcher and awaited at once. extensions
                        // and tasksQueue are only read on Main after await returns.
                        async(Dispatchers.IO) {
                            sng?.let {
                                for (vdc in it) {
                                    // extensions collects only the videos whose current extension
                                    // already equals the target. Its size is compared with the
                                    // queue size after the loop.
                                    videoFormat?.let {
                                        // This compares the text after the last dot with the
                                        // format, ignoring case, so "3GP" matches "3gp".
                                        if (vdc.name?.substringAfterLast(".")?.equals(it, ignoreCase = true) == true) {
                                            val extension = vdc.name?.let { it.substringAfterLast(".") }
                                            if (extension != null) {
                                                extensions.add(extension)
                                            }
                                        }
                                    }

                                    // The output goes in the getVideoOutputPath() + "Video Format"
                                    // folder, named from the source name without its last
                                    // extension plus the chosen one. For example, "trip.avi" with
                                    // mp4 becomes "trip.mp4".
                                    val convertedFile = dalvoto.videotomp3.ringtonemaker.Utils.getConvertedFile(
                                        dalvoto.videotomp3.ringtonemaker.Utils.getVideoOutputPath() + "Video Format",
                                        vdc.name?.substringBeforeLast(".") + "." + videoFormat
                                    )
                                    // The task carries the output file's name, the "VideoFormat"
                                    // type, the output file, the source path vdc.data, the target
                                    // format, and the duration. The other positional arguments are
                                    // passed as fixed literals.
                                    tasksQueue.add(
                                        ConversionDataClass(
                                            convertedFile.name ?: "", 0, null, "0", "0", null,
                                            null, null, null, "VideoFormat",
                                            convertedFile, vdc.data, 0f, false,
                                            videoFormat, null, null, null,
                                            vdc.durationInMiliSec, false, true, false, false, false,
                                            0, "", false
                                        )
                                    )

                                }
                                // Every video gets a task, even one already in the chosen format,
                                // so comparing counts works. With three videos and one already
                                // mp4, extensions has 1 and the queue has 3, so conversion starts.
                                // With all three already mp4 the error dialog shows instead. If
                                // sng is null both lists stay empty, 0 equals 0, and the dialog
                                // shows.
                                ConversionDataHolder.tasksQueue = tasksQueue
                            }
                        }.await()
                        // The decision shows a dialog or starts an activity, so it runs on the
                        // main thread after the IO work has been awaited.
                        withContext(Dispatchers.Main) {
                            // Every selected video already has the chosen format
                            if (extensions.size == tasksQueue.size) {
                                fileErrorDialog()
                            } else {
                                startOutputScreen()
                            }
                        }
                    }
                } else {
                    Toast.makeText(this, "Choose the Format", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Starts ActivityForProgress, starts RecordingBackgroundSevice only if Utils.isServiceRunning
     * reports it is not already running, and then finishes. Pressing back from the progress screen
     * therefore does not return here.
     */
    fun startOutputScreen() {

            val intent = Intent(this, ActivityForProgress::class.java)
            startActivity(intent)
            // The queue was stored in ConversionDataHolder before this is called, so the service
            // and the progress screen can read it from there.
            if (!Utils.isServiceRunning(RecordingBackgroundSevice::class.java,
                    this@ActivityForVideoFormatting) 
            ) startService(
                Intent(
                    this@ActivityForVideoFormatting,
                    RecordingBackgroundSevice::class.java
                ) 
            )
            // Called after startActivity, so the progress screen is already requested when this
            // one closes.
            finish()


    }

    /**
     * Adapter callback for entering selection mode: the format card is swapped for the remove bar.
     * Select-all is checked exactly when the selected count equals the adapter's list size, so 3
     * of 3 checks it and 2 of 3 clears it.
     */
    override fun checkmultiselect() {
        findViewById<CardView>(R.id.bottom_selection_view_video)?.doGone()
        findViewById<LinearLayout>(R.id.remove_video_layout)?.doVisible()
        if (adapter?.selectedItems?.size == adapter?.videoDataClassList?.size) {
            findViewById<CheckBox>(R.id.select_multiple_video_items).isChecked = true
        } else {
            findViewById<CheckBox>(R.id.select_multiple_video_items)?.isChecked = false
        }
    }

    /**
     * The checkbox follows deselect alone: true checks it and false unchecks it.
     */
    override fun disableButton(isSelected: Boolean, deselect: Boolean) {
        if (deselect) {
            findViewById<CheckBox>(R.id.select_multiple_video_items).isChecked = true
        } else {
            findViewById<CheckBox>(R.id.select_multiple_video_items).isChecked = false
        }
    }

    /**
     * Back first leaves multi-select mode, or leaves the screen if the list is now empty, and
     * needs a second press to close the screen. A normal back clears the shared queue and position
     * so no stale tasks from this screen remain.
     */
    override fun onBackPressed() {
        if (adapter?.multiSelect==true) {
            if(sng!!.isEmpty()) {
                val intent = Intent(this, ActivityForVideoToAudio::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.putExtra("name","format")
                startActivity(intent)
                finish()

            }
            else
            {
                findViewById<CheckBox>(R.id.select_multiple_video_items)?.isChecked = false
                findViewById<CardView>(R.id.bottom_selection_view_video)?.doVisible()
                findViewById<LinearLayout>(R.id.remove_video_layout)?.doGone()
                adapter?.multiSelect = false
                adapter?.selectedItems?.clear()
                adapter?.notifyDataSetChanged()
            }
        } else {
            // Nulls the whole queue rather than clearing it, so the next onClick starts from a new
            // list.
            ConversionDataHolder.position = -1
            ConversionDataHolder.tasksQueue = null
            super.onBackPressed()

        }
    }

    /**
     * Cancels MainScope before the activity is torn down, so a running onClick job neither shows a
     * dialog nor starts the progress screen afterwards.
     */
    override fun onDestroy() {
        cancel()
        super.onDestroy()
    }
}
