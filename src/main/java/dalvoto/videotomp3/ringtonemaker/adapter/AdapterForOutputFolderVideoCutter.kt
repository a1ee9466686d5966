/*
 * Feeds a RecyclerView with saved output videos plus one promotional ad row at adapter position 1,
 * mapping positions to list indexes around that slot. Video rows show name, size, duration and
 * thumbnail. Tapping a row plays it in ExoPlayerMainActivity, while a long press starts a
 * selection mode that shows checkboxes and reports toggles through OnItemClickListener. The ad row
 * shows a cross-promotion entry from AppDataCache and, when NativeAdSingeleton holds a native ad,
 * swaps to that ad after a remote-configured delay. The isSelectable and adLoaded flags live on
 * the adapter and are shared by every holder.
 */
package dalvoto.videotomp3.ringtonemaker.adapter

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.ads.nativead.NativeAdView
import com.ixrovel.crosspromotion.retrofit.AppDataResponse


import appdata.AppDataCache

import dalvoto.videotomp3.ringtonemaker.Activity.loadUri
import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass
import dalvoto.videotomp3.ringtonemaker.ExoPlayerMainActivity
import dalvoto.videotomp3.ringtonemaker.FirebaseAnalyticsUtils
import dalvoto.videotomp3.ringtonemaker.NativeAdSingeleton
import dalvoto.videotomp3.ringtonemaker.OnItemClickListener
import dalvoto.videotomp3.ringtonemaker.PlayerDataHolder
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RemotConfigUtils
import dalvoto.videotomp3.ringtonemaker.RoundCornerImageView
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.doGone
import dalvoto.videotomp3.ringtonemaker.doVisible

/**
 * The color argument is later handed to getColorStateList, so it must be a color resource id, not
 * an ARGB value.
 */
class AdapterForOutputFolderVideoCutter(
    var videoDataClassList: ArrayList<VideoDataClass>,
    private val clickListener: (videoDataClass: VideoDataClass, i: Int, videoDataClassList: ArrayList<VideoDataClass>) -> Unit,
    var context: Context?,
    private val onLongClickListener: ((i: Int) -> Unit)?,
    val onItemClickListener: OnItemClickListener?,
    val color: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Selection-mode flag read by every ViewHolder on bind; only a long press sets it here, and
     * resetting it to false is left to whoever owns the adapter.
     */
    var isSelectable = false
    /**
     * Cross-promotion data used by the ad row, or null when the cache has none.
     */
    private var appInfoData: AppDataResponse.AppInfoData? = null

    init {

        // Read once at construction, so cache updates made after the adapter exists are not shown
        // until a new adapter is built.
        appInfoData = AppDataCache.getAppInfoData()

    }

    // One extra row for the ad, shown at position 1
    override fun getItemCount(): Int {

        // An empty list yields zero rows, so no lone ad row appears; a list of 3 videos yields 4
        // rows.
        return if (videoDataClassList.size > 0) videoDataClassList.size+1 else videoDataClassList.size

    }

    /**
     * With 3 videos, positions 0, 2 and 3 get type 0 (video) and position 1 gets type 1 (ad).
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 1) 1 else {0}
    }

    /**
     * Each holder is matched by a safe cast, so the ad holder at position 1 never reaches the
     * video branch and never indexes the list.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        (holder as? ViewHolder)?.apply {
            // Position 0 is the only video row before the ad, so it maps straight to index 0.
            if (position.equals(0)) {
                val videoDataClass = videoDataClassList[position]
                bindItems(videoDataClass, clickListener, this@AdapterForOutputFolderVideoCutter.context, position, videoDataClassList)

            } else {
                // Rows after the ad are shifted by one
                val videoDataClass = videoDataClassList[position-1]
                // The shifted index is also what gets passed on as i, so playback and the option
                // callback receive list indexes, not adapter positions; position 3 becomes index
                // 2.
                bindItems(videoDataClass, clickListener, this@AdapterForOutputFolderVideoCutter.context, position-1, videoDataClassList)
            }
        }

        (holder as? AdViewHolder)?.apply {
            bindItems()
        }
    }

    /**
     * Type 0 inflates a video row; any other type inflates the ad layout, whose root the ad holder
     * later casts to FrameLayout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val layoutInflaterAndroid =
                LayoutInflater.from(context)
            val mainGroup: View = layoutInflaterAndroid.inflate(R.layout.item_output, parent, false)
            ViewHolder(mainGroup)
        } else
            AdViewHolder(
                LayoutInflater.from(context).inflate(R.layout.output_adapter_ad_layout, parent, false)
            )
    }


    /**
     * Shared across all binds: once the delayed reveal has run, later binds of the ad row show the
     * native ad at once instead of waiting again.
     */
    private var adLoaded = false
    /**
     * Runs in two stages: first it fills the cross-promotion view (home_ad_view) from infoData,
     * then, if a native ad is cached, it swaps visibility to native_ad_view and fills that
     * instead. Nothing happens when context is null.
     */
    fun populateAdView(layout: FrameLayout?, infoData: AppDataResponse.AppInfoData?, context: Context?) {
        if (context != null) {


            if (infoData != null) {
                var uAdView = layout?.findViewById<FrameLayout>(R.id.native_ad_view)
                uAdView?.visibility = View.GONE
                uAdView = layout?.findViewById<FrameLayout>(R.id.home_ad_view)
                uAdView?.visibility = View.VISIBLE
                // A non-empty banner URL selects the large banner layout; otherwise the icon, name
                // and detail layout is filled.
                if (infoData.appBannerUrl != null && !TextUtils.isEmpty(infoData.appBannerUrl)) {
                    val appBannerimg = layout?.findViewById<ImageView>(R.id.addimg)
                    appBannerimg?.visibility = View.VISIBLE
                    val appIconAdModelIvLayout = layout?.findViewById<LinearLayout>(R.id.appIconAdModelIvllayout)
                    appIconAdModelIvLayout?.visibility = View.GONE
                    // A custom Glide target lets the holder react to the request being cleared as
                    // well as to the bitmap arriving.
                    val target: CustomTarget<Bitmap> = object : CustomTarget<Bitmap>() {
                        // When the banner request is cleared, the layout falls back to the icon
                        // layout, which was hidden when the banner was chosen.
                        override fun onLoadCleared(placeholder: Drawable?) {
                            val appBanner = layout?.findViewById<ImageView>(R.id.addimg)
                            appBanner?.visibility = View.GONE
                            val appIconAdModelIvLayout1 = layout?.findViewById<LinearLayout>(R.id.appIconAdModelIvllayout)
                            appIconAdModelIvLayout1?.visibility = View.VISIBLE
                        }

                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            val appBanner = layout?.findViewById<ImageView>(R.id.addimg)
                            appBanner?.setImageBitmap(resource)
                        }
                    }
                    // The 0.1f thumbnail shows a tenth-size version of the banner while the full
                    // image loads.
                    Glide.with(context).asBitmap().load(infoData.appBannerUrl)
                        .thumbnail(0.1f)
                        .into(target)
                    val appBanner = layout?.findViewById<ImageView>(R.id.addimg)
                    appBanner?.setOnClickListener(View.OnClickListener {
                        // runCatching swallows any exception from logging or from startActivity,
                        // for example a URL that no installed app can open, so a tap cannot crash
                        // the list.
                        runCatching {
                            val appName = infoData.appName ?: ""
                            FirebaseAnalyticsUtils.sendEvent(
                                context,
                                appName,
                                "HOME_AD_CLICK"
                            )
                            context.startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(infoData.appUrl)
                                )
                            )
                        }
                    })
                } else {
                    val iconImage = layout?.findViewById<ImageView>(R.id.icon)
                    iconImage?.let {
                        Glide.with(it)
                            .load(infoData.iconUrl)
                            .placeholder(R.drawable.ic_app_image_placeholder)
                            .thumbnail(0.1f)
                            .into(it)
                    }

                    val appNameView = layout?.findViewById<TextView>(R.id.appName)
                    appNameView?.text = infoData.appName ?: ""
                    // The detail text is only replaced when appDetail has content; otherwise the
                    // view keeps whatever the layout already holds.
                    if (infoData.appDetail != null && !TextUtils.isEmpty(infoData.appDetail)
                    ) {
                        val appNameView = layout?.findViewById<TextView>(R.id.appDetailTv)
                        appNameView?.text = infoData.appDetail ?: ""
                    }
                    val appIconAdModelIvLayout = layout?.findViewById<LinearLayout>(R.id.appIconAdModelIvllayout)
                    // Unlike the banner tap, this tap opens the link first and logs the click
                    // afterwards, and a null appUrl becomes an empty link.
                    appIconAdModelIvLayout?.setOnClickListener {
                        runCatching {
                        if (context != null) {
                                val appLink = infoData?.appUrl ?: ""
                            val browserIntent =
                                Intent(Intent.ACTION_VIEW, Uri.parse(appLink))
                                context.startActivity(browserIntent)
                            }
                            val appName = infoData?.appName ?: ""


                            FirebaseAnalyticsUtils.sendEvent(
                                context,
                                appName,
                                "HOME_AD_CLICK"
                            )

                        }
                    }
                }
            }

            if (NativeAdSingeleton.getInstance().mNativeAd != null) {
                // The remote value is used as the postDelayed delay in milliseconds.
                var adDisplayTime = RemotConfigUtils.getHomeAdDisplayTime(context!!)
                // Values under 100 collapse to no wait: 50 becomes 0, while 300 stays 300 ms.
                if (adDisplayTime < 100) {
                    adDisplayTime = 0.toLong()
                }

                // Looked up before the delay so the posted block refers to the view that belonged
                // to this bind.
                val adView: NativeAdView? = layout?.findViewById<NativeAdView>(R.id.unified_native_ad)
                if (adLoaded) {
                    adLoaded = true
                    var uAdView = layout?.findViewById<FrameLayout>(R.id.native_ad_view)
                    uAdView?.visibility = View.VISIBLE
                    uAdView = layout?.findViewById<FrameLayout>(R.id.home_ad_view)
                    uAdView?.visibility = View.GONE
                    if (layout != null) {
                        if (NativeAdSingeleton.getInstance().mNativeAd != null) {
                            if (adView != null) {
                                // Fills the NativeAdView with the singleton's cached ad; the same
                                // ad object is reused on every bind.
                                Utils.populateUnifiedNativeAdViewForOutputFolder(
                                    NativeAdSingeleton.getInstance().mNativeAd,
                                    adView!!
                                )
                                FirebaseCrashlytics.getInstance().log("notify")
                            }
                        }
                    }


                } else {
                    // Show the native ad only after the configured display delay
                    Handler(Looper.myLooper()!!).postDelayed({
                        // Set before filling the view so any later bind of the ad row skips the
                        // delay.
                        adLoaded = true
                        var uAdView = layout?.findViewById<FrameLayout>(R.id.native_ad_view)
                        uAdView?.visibility = View.VISIBLE
                        uAdView = layout?.findViewById<FrameLayout>(R.id.home_ad_view)
                        uAdView?.visibility = View.GONE
                        if (layout != null) {
                            if (NativeAdSingeleton.getInstance().mNativeAd != null) {
                                if (adView != null) {
                                    Utils.populateUnifiedNativeAdViewForOutputFolder(
                                        NativeAdSingeleton.getInstance().mNativeAd,
                                        adView
                                    )
                                    FirebaseCrashlytics.getInstance().log("notify")
                                }
                            }
                        }
                    }, adDisplayTime)
                }
            }
        }
    }


    /**
     * Holds one video row; its context field is filled only by bindItems, so methods that use it
     * must run after a bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var context: Context? = null

        /**
         * Returns whether the app may write system settings. On API 23 and above it returns
         * canWrite and, when that is false, opens the write-settings screen; below 23 it always
         * opens that screen and returns false.
         */
        private fun checkSystemWritePermission(): Boolean {
            var retVal = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                retVal = Settings.System.canWrite(context)
                if (!retVal) {
                    if (!Settings.System.canWrite(context)) {
                        val intent = Intent(
                            Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse(
                                "package:" + "dalvoto.videotomp3.dalvoto.videotomp3" + ".ringtonemaker"
                            )
                        )
                        context?.startActivity(intent)
                    }
                }
            } else {
                val intent = Intent(
                    Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse(
                        "package:" + "dalvoto.videotomp3.dalvoto.videotomp3" + ".ringtonemaker"
                    )
                )
                context?.startActivity(intent)
                retVal = false
            }
            return retVal
        }

        fun bindItems(
            videoDataClass: VideoDataClass,
            clickListener: (videoDataClass: VideoDataClass, i: Int, videoDataClassList: ArrayList<VideoDataClass>) -> Unit,
            context: Context?,
            i: Int,
            videoDataClassList: ArrayList<VideoDataClass>
        ) {
            // Stored so checkSystemWritePermission, which takes no context argument, can use it.
            this.context = context

            val txtNew = itemView.findViewById<TextView>(R.id.newTag)
            // A GONE else-branch is needed because holders are recycled and could still show the
            // tag from an earlier item.
            txtNew.visibility = if (videoDataClass.isNew) View.VISIBLE else View.GONE


            val time =
                itemView.findViewById(R.id.songduration) as TextView
            // The leading separator sets the duration apart from the size text shown on the same
            // row.
            time.text = " | " + videoDataClass.durationinMinSec
            itemView.findViewById<TextView>(R.id.songname).text = videoDataClass.name
            itemView.findViewById<TextView>(R.id.songsize).text = videoDataClass.size
            val imageView = itemView.findViewById<RoundCornerImageView>(R.id.songimage)
            imageView.loadUri(videoDataClass.data)
            // Visibility is set in both branches so a recycled holder never keeps the other mode's
            // option button or checkbox.
            if (isSelectable) {
                itemView.findViewById<RelativeLayout>(R.id.option).doGone()
                itemView.findViewById<CheckBox>(R.id.checkbox).doVisible()
                itemView.findViewById<CheckBox>(R.id.checkbox).isChecked = videoDataClass.isSelected
                if (videoDataClass.isSelected) {
                    // Checked rows use the adapter's accent color and unchecked rows use light
                    // grey.
                    context?.let { changeColorOfCheckBox(it, color) }
                } else {
                    context?.let { changeColorOfCheckBox(it, R.color.colorLightGrey) }
                }
            } else {
                itemView.findViewById<RelativeLayout>(R.id.option).doVisible()
                itemView.findViewById<CheckBox>(R.id.checkbox).doGone()
            }
            // A long press switches the list into selection mode
            itemView.setOnLongClickListener {
                // Once selection mode is on, a long press does nothing; returning true consumes it
                // so no click fires after it.
                if (!isSelectable) {
                    isSelectable = true
                    // The listener receives the list size, not the pressed row's index.
                    onLongClickListener?.invoke(videoDataClassList.size)
                    videoDataClass.isSelected = !videoDataClass.isSelected
                    onItemClickListener?.onVideoItemClicked(videoDataClass)
                    // A full rebind is needed because every visible row must switch from the
                    // option button to a checkbox, not only the pressed one.
                    notifyDataSetChanged()
                }
                return@setOnLongClickListener true
            }
            itemView.setOnClickListener {
                if (isSelectable) {
                    videoDataClass.isSelected = !videoDataClass.isSelected
                    // absoluteAdapterPosition already includes the ad offset, so it redraws the
                    // tapped row and not its neighbour.
                    notifyItemChanged(absoluteAdapterPosition)
                    onItemClickListener?.onVideoItemClicked(videoDataClass)
                } else {
                    // Plays by list index i, which already excludes the ad row.
                    playSong(i, context)
                }
            }
            // The option button hands the item, its list index and the whole list to the
            // constructor callback.
            itemView.findViewById<RelativeLayout>(R.id.option)
                .setOnClickListener {
                    clickListener.invoke(videoDataClass, i, videoDataClassList)
                }
        }
        /**
         * Tinting runs only on API 23 and above; on older versions the checkbox keeps its default
         * tint.
         */
        fun changeColorOfCheckBox(mContext: Context, colorRes: Int?) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val checkBox = itemView.findViewById<CheckBox>(R.id.checkbox)
                checkBox.buttonTintList = mContext?.getColorStateList(colorRes!!)
            }
        }

        /**
         * The player reads the whole list from PlayerDataHolder and starts at the "pos" extra.
         * Audio data is cleared so only the video list is present.
         */
        private fun playSong(i: Int, context: Context?) {
            PlayerDataHolder.setVideoData(videoDataClassList)
            PlayerDataHolder.setAudioData(null)
            val intent = Intent(context, ExoPlayerMainActivity::class.java)
            intent.putExtra("pos", i)
            context?.startActivity(intent)
        }
    }

    /**
     * Holds the single ad row at position 1.
     */
    inner class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        fun bindItems() {

            // For non-premium users the whole ad flow runs; the itemView cast requires the ad
            // layout's root to be a FrameLayout.
            if (!Utils.isPremiumUser(context)) adLoaded.let {
                populateAdView(
                    itemView as FrameLayout,
                    appInfoData,
                    context
                )
            }
            else {
                // Premium users get no ad row
                itemView.apply {
                    // Zero height hides the row while keeping its position, so the index shift
                    // used for video rows stays the same.
                    val layoutParams = itemView.layoutParams
                    layoutParams.height = 0
                    itemView.layoutParams = layoutParams
                }
            }

        }

    }
    /**
     * Replaces the backing list and redraws every row, including the ad row and its position-1
     * slot.
     */
    fun updateDataAndNotify(videoDataClassList: List<VideoDataClass>?) {

        this.videoDataClassList =  videoDataClassList as ArrayList<VideoDataClass>
        notifyDataSetChanged()
    }
}
