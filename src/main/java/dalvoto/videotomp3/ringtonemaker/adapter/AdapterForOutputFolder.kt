/*
 * Shows converted audio files in a list, with one promotional row inserted after the first file.
 * Adapter positions and list indices differ by one past that row: position 0 is file 0, position 1
 * is the ad, and position p ≥ 2 is file p − 1. Each item row binds its own click, long-click and
 * options handlers, and a long click turns on a shared selection mode that every item row reads
 * through isSelectable. The ad row first shows a cross-promotion card from the cached app info.
 * Then, if a native ad is held, it swaps to that ad after a remote-configured delay the first time
 * and at once afterwards.
 */
package dalvoto.videotomp3.ringtonemaker.adapter

import android.annotation.SuppressLint
import com.google.firebase.crashlytics.FirebaseCrashlytics
import android.app.Activity
import android.content.Context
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

import appdata.AppDataCache

import com.google.android.gms.ads.nativead.NativeAdView
import com.tormedor.recording.DataClass.AudioDataClass
import com.ixrovel.crosspromotion.retrofit.AppDataResponse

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

import com.bumptech.glide.request.BaseRequestOptions
import com.bumptech.glide.request.RequestOptions

import com.bumptech.glide.request.target.CustomTarget

import com.bumptech.glide.request.transition.Transition


/**
 * Row type 0 is an audio item and type 1 is the ad row. The color argument is later passed to
 * getColorStateList, so it is used as a color resource id rather than a packed color value.
 */
class AdapterForOutputFolder(
    var audioDataClassList: ArrayList<AudioDataClass>,
    private val clickListener: (AudioDataClass, Int, ArrayList<AudioDataClass>) -> Unit,
    var context: Activity?,
    var isVideoToAudio: Boolean?,
    private val onLongClickListener: ((Int) -> Unit)?,
    var onItemClickListener: OnItemClickListener?,
    val color: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Shared across all rows: when true, every bound item shows a checkbox instead of its options
     * button, and a tap toggles selection instead of opening the player.
     */
    var isSelectable = false
    /**
     * Stays false until the first delayed native-ad swap runs. After that, rebinding the ad row
     * swaps in the native ad without waiting again.
     */
    private var adLoaded: Boolean = false
    /**
     * Read once, when the adapter is built, so later changes to the cache do not reach this
     * adapter.
     */
    private var appInfoData: AppDataResponse.AppInfoData? = AppDataCache.getAppInfoData()



    // One extra row is reserved for the ad whenever there is at least one item
    override fun getItemCount(): Int {
        // For example, 3 files give 4 rows. An empty list gives 0 rows, so no ad row appears
        // either.
        return if (audioDataClassList.size > 0) {
            audioDataClassList.size + 1
        } else {
            audioDataClassList.size
        }
    }

    // The ad row sits at position 1
    override fun getItemViewType(i: Int): Int {
        return if (i == 1) 1 else 0
    }

    override fun onBindViewHolder(myViewHolder: RecyclerView.ViewHolder, i: Int) {
        if (myViewHolder is ItemViewHolder) {
            // Position 0 is the only item that comes before the ad row, so its adapter position
            // equals its list index.
            if (i == 0) {
                myViewHolder.bindItems(
                    this.audioDataClassList[i],
                    clickListener,
                    context,
                    i,
                    this.audioDataClassList
                )
            } else {
                // Items after the ad row are shifted by one
                val itemViewHolder = myViewHolder
                val arrayList: ArrayList<AudioDataClass> = this.audioDataClassList
                // For example, adapter position 2 maps to list index 1. That index, not the
                // adapter position, is what the click handlers and the player receive.
                val listIndex = i - 1
                itemViewHolder.bindItems(
                    arrayList[listIndex],
                    clickListener,
                    context,
                    listIndex,
                    this.audioDataClassList
                )
            }

        } else if (myViewHolder is AdViewHolder) {
            myViewHolder.bindItems()
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {


        // The view type comes from getItemViewType, so only position 1 is inflated as the ad
        // layout.
        return if (i == 0) {
            val inflaterRecent =
                LayoutInflater.from(context).inflate(R.layout.item_output, viewGroup, false)
            ItemViewHolder(inflaterRecent)

        } else {

            val inflaterAd = LayoutInflater.from(this.context)
                .inflate(R.layout.output_adapter_ad_layout, viewGroup, false)
            AdViewHolder(inflaterAd)

        }


    }


    /**
     * Logs the click event first, then opens appUrl with a generic view intent. If no activity can
     * handle the URL, the exception is swallowed and nothing else happens.
     */
    private fun openAdUrl(context: Context, data: AppDataResponse.AppInfoData, view: View) {
        FirebaseAnalyticsUtils.sendEvent(context,data.appName?:"","HOME_AD_CLICK")
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(data.appUrl)))
        } catch (_: Exception) {
        }
    }

    /**
     * Null-tolerant variant: a missing context skips the launch, and a missing URL parses an empty
     * string. The click event is still sent after the attempt, whether the launch succeeded or
     * threw.
     */
    private fun openAdUrlChecked(context: Context?, data: AppDataResponse.AppInfoData?, view: View) {
        try {
            context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(data?.appUrl ?: "")))
        } catch (_: Exception) {
        }
        FirebaseAnalyticsUtils.sendEvent(context,data?.appName?:"","HOME_AD_CLICK")
    }


    internal inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var context: Context? = null
        fun bindItems(
            audioDataClass: AudioDataClass,
            clickListener: (AudioDataClass, Int, ArrayList<AudioDataClass>) -> Unit,
            ctx: Context?,
            i: Int,
            list: ArrayList<AudioDataClass>
        ) {
            val requestOptions: BaseRequestOptions<*> = RequestOptions().placeholder(R.drawable.image)

            val options = (requestOptions as RequestOptions)

            // "00:00" is treated as an unknown duration, so the duration label is hidden rather
            // than shown as zero.
            if (audioDataClass.duration.equals("00:00", false)) {
                itemView.findViewById<TextView>(R.id.songduration).doGone()
            } else {
                itemView.findViewById<TextView>(R.id.songduration).doVisible()
                // The duration is shown with a leading bar because it follows the size text on the
                // same line.
                itemView.findViewById<TextView>(R.id.songduration).text = "|"+audioDataClass.duration
            }

            itemView.findViewById<TextView>(R.id.songname).text =audioDataClass.name
            val getSize= audioDataClass.size
            itemView.findViewById<TextView>(R.id.songsize).text = getSize

            // Visibility is set in both branches because recycled rows keep whatever state a
            // previous item left.
            if (audioDataClass.isNewFile) {
                itemView.findViewById<TextView>(R.id.newTag).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.newTag).visibility = View.GONE
            }

            // The item's imageUri is loaded into the thumbnail, with R.drawable.image as the
            // placeholder. ctx is forced non-null here.
            com.bumptech.glide.Glide.with(ctx!!)
                .load(audioDataClass.imageUri)
                .apply(options)
                .into(itemView.findViewById<RoundCornerImageView>(R.id.songimage))


            //Check if it is selectable
            if (isSelectable) {
                // In selection mode, the options button is hidden so a tap on the row can only
                // toggle selection.
                itemView.findViewById<RelativeLayout>(R.id.option).doGone()
                itemView.findViewById<CheckBox>(R.id.checkbox).doVisible()
                if (audioDataClass.isSelected) {
                    itemView.findViewById<CheckBox>(R.id.checkbox).isChecked = true
                    // Selected boxes are tinted with the adapter's color resource, and unselected
                    // boxes with colorLightGrey.
                    changeColorOfCheckBox(
                        ctx,
                        if (audioDataClass.isSelected) this@AdapterForOutputFolder.color else R.color.colorLightGrey
                    )
                } else {
                    itemView.findViewById<CheckBox>(R.id.checkbox).isChecked = false
                    changeColorOfCheckBox(
                        ctx,
                        if (audioDataClass.isSelected) this@AdapterForOutputFolder.color else R.color.colorLightGrey
                    )
                }

            } else {
                itemView.findViewById<RelativeLayout>(R.id.option).doVisible()
                itemView.findViewById<CheckBox>(R.id.checkbox).doGone()
            }

            // A long press only does something outside selection mode. It enters selection mode,
            // selects this item, reports it, and rebinds every row so they all switch to
            // checkboxes. It always returns true, so the press is consumed and no click follows.
            itemView.setOnLongClickListener {
                if (!isSelectable) {
                    isSelectable = true
                    // Receives the total number of files, not this row's index.
                    onLongClickListener?.invoke(list.size)
                    audioDataClass.isSelected = !audioDataClass.isSelected


                    onItemClickListener?.onAudioItemClicked(audioDataClass)

                    notifyDataSetChanged()
                }
                true

            }

            itemView.setOnClickListener {
                onItemClick(
                    this@AdapterForOutputFolder,
                    audioDataClass,
                    i,
                    ctx
                )
            }

            itemView.findViewById<RelativeLayout>(R.id.option).setOnClickListener {
                onOptionClick(
                    clickListener,
                    audioDataClass,
                    i,
                    list
                )
            }

        }

        /**
         * In selection mode, a tap flips isSelected, refreshes only this row and reports the item.
         * Otherwise it opens the player at the list index.
         */
        private fun onItemClick(
            adapter: AdapterForOutputFolder,
            audioDataClass: AudioDataClass,
            position: Int,
            context: Context?
        ) {
            if (adapter.isSelectable) {
                audioDataClass.isSelected = !audioDataClass.isSelected
                // This uses the adapter position, which includes the ad row, because
                // notifyItemChanged works in adapter positions. The list index would refresh the
                // wrong row for items past the ad.
                adapter.notifyItemChanged(absoluteAdapterPosition)
                adapter.onItemClickListener?.onAudioItemClicked(audioDataClass)
            } else {
                openWith(position, context)
            }

        }

        /**
         * Passes the item, its list index and the whole list to the callback given to the adapter.
         */
        private fun onOptionClick(
            clickListener: (AudioDataClass, Int, ArrayList<AudioDataClass>) -> Unit,
            items: AudioDataClass,
            position: Int, list: ArrayList<AudioDataClass>
        ) {
            clickListener.invoke(items, position, list)
        }

        /**
         * Below API 23 it always sends the user to the write-settings screen and returns false.
         * From API 23 it returns canWrite and opens that screen only when writing is not allowed.
         */
        private fun checkSystemWritePermission(): Boolean {
            var retVal = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                retVal = Settings.System.canWrite(context)
                if (!retVal && !Settings.System.canWrite(context)) {
                    val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                    intent.data = Uri.parse("package:dalvoto.videotomp3.ringtonemaker")
                    context?.startActivity(intent)
                }
            } else {
                val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                intent.data = Uri.parse("package:dalvoto.videotomp3.ringtonemaker")
                context?.startActivity(intent)
                retVal = false
            }
            return retVal
        }


        /**
         * The player gets the whole file list through the static PlayerDataHolder, and only the
         * start index through the intent. The video data is cleared first, so the player works
         * from the audio list.
         */
        private fun openWith(position: Int, adapter: Context?) {
            PlayerDataHolder.setVideoData(null)
            PlayerDataHolder.setAudioData(audioDataClassList)
            val intent = Intent(adapter, ExoPlayerMainActivity::class.java)
            // position is the list index already shifted past the ad row, so it indexes straight
            // into the list handed to PlayerDataHolder.
            intent.putExtra("pos", position)
            adapter?.startActivity(intent)
        }

        /**
         * Below API 23 the tint is left unchanged. integer must be a color resource id and is
         * forced non-null.
         */
        fun changeColorOfCheckBox(mContext: Context, integer: Int?) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                itemView.findViewById<CheckBox>(R.id.checkbox).buttonTintList = mContext.getColorStateList(integer!!)
        }


    }

    internal inner class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems() {

            // For premium users the ad row is not removed from the count. Its height is set to 0
            // instead, so the item positions and the one-row offset stay the same.
            if (!Utils.isPremiumUser((context)))
                populateAdView(
                    itemView as FrameLayout,
                    appInfoData,
                    context
                )
            else {
                val lp = itemView.layoutParams
                lp.height = 0
                itemView.layoutParams = lp
            }


        }


    }

    /**
     * Does nothing without a context. With app info, it first shows the cross-promotion card and
     * hides the native ad frame. A native ad, if present, is handled afterwards and can replace
     * that card.
     */
    fun populateAdView(view: FrameLayout?, data: AppDataResponse.AppInfoData?, context: Context?) {
        if (context != null) {


            if (data != null) {
                view?.findViewById<FrameLayout>(R.id.native_ad_view)?.visibility =
                    View.GONE
                view?.findViewById<FrameLayout>(R.id.home_ad_view)?.visibility = View.VISIBLE

                // A non-empty banner URL selects the full-width banner layout. Otherwise the icon,
                // name and details card is used.
                if (data.appBannerUrl != null && !TextUtils.isEmpty(data.appBannerUrl)) {
                    view?.findViewById<ImageView>(R.id.banner_ad_image_holder)?.visibility =
                        View.VISIBLE
                    view?.findViewById<LinearLayout>(R.id.placeholder)?.visibility =
                        View.GONE
                    // The banner is loaded as a bitmap into a custom target. A 0.1 thumbnail shows
                    // a low-resolution version first, and clearing the load switches back to the
                    // placeholder card.
                    val bitmapRequest = com.bumptech.glide.Glide.with(context)
                        .asBitmap().load(data.appBannerUrl).thumbnail(0.1f)
                    bitmapRequest.into(object : CustomTarget<Bitmap>() {
                        override fun onLoadCleared(placeholder: Drawable?) {
                            view?.findViewById<ImageView>(R.id.banner_ad_image_holder)?.visibility =
                                View.GONE
                            view?.findViewById<LinearLayout>(R.id.placeholder)?.visibility =
                                View.VISIBLE
                        }

                        override fun onResourceReady(
                            resourceBitmap: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            view?.findViewById<ImageView>(R.id.banner_ad_image_holder)
                                ?.setImageBitmap(resourceBitmap)
                        }


                    })
                    // Banner taps use openAdUrl, which expects a non-null context and data. Both
                    // were checked above.
                    view?.findViewById<ImageView>(R.id.banner_ad_image_holder)?.setOnClickListener {
                        openAdUrl(context, data, it)
                    }
                } else {
                    // The icon is loaded only if the layout contains an icon view, using an app
                    // placeholder until it arrives.
                    val imageView = view?.findViewById<ImageView>(R.id.icon)
                    if (imageView != null) {
                        com.bumptech.glide.Glide.with(imageView).load(data.iconUrl)
                            .placeholder(R.drawable.ic_app_image_placeholder).thumbnail(0.1f).into(imageView)
                    }
                    view?.findViewById<TextView>(R.id.app_name)?.text = data.appName ?: ""
                    // When appDetail is null or empty, the details text is left as it was, which
                    // on a recycled row may be an earlier value.
                    if (data.appDetail != null && !TextUtils.isEmpty(data.appDetail)) {
                        view?.findViewById<TextView>(R.id.app_details)?.text =
                            data.appDetail ?: ""
                    }
                    // Taps on the card use the null-tolerant opener.
                    view?.findViewById<LinearLayout>(R.id.placeholder)
                        ?.setOnClickListener { openAdUrlChecked(context, data, it) }
                }
            }

            //native ad code
            if (NativeAdSingeleton.getInstance().mNativeAd != null) {
                // The native ad is taken from a shared singleton, so this adapter only displays an
                // ad that was already loaded and never requests one.
                val nativeView =
                    view?.findViewById<NativeAdView>(R.id.unified_native_ad)
                var APP_MONITIZATION_DELAY: Long =
                    RemotConfigUtils.getHomeAdDisplayTime(context)
                // Delays under 100 ms count as none. For example, 50 becomes 0, while 1500 makes
                // the first swap wait 1.5 seconds.
                if (APP_MONITIZATION_DELAY < 100) {
                    APP_MONITIZATION_DELAY = 0
                }
                // After the first swap, later binds of the ad row show the native ad at once,
                // without waiting again.
                if (adLoaded) {
                    adLoaded = true
                    view?.findViewById<FrameLayout>(R.id.native_ad_view)
                        ?.visibility = View.VISIBLE
                    view?.findViewById<FrameLayout>(R.id.home_ad_view)
                        ?.visibility = View.GONE

                    if (view != null && NativeAdSingeleton.getInstance().mNativeAd != null && nativeView != null) {
                        Utils.populateUnifiedNativeAdViewForOutputFolder(
                            NativeAdSingeleton.getInstance().mNativeAd,
                            nativeView
                        )
                        FirebaseCrashlytics.getInstance().log("notify")
                    }
                } else {
                    // The first swap is posted on the current thread's looper after the delay. It
                    // sets adLoaded, so later binds skip the wait, and it checks the singleton
                    // again because the ad may be cleared while waiting.
                    android.os.Handler(Looper.myLooper()!!).postDelayed({
                        adLoaded = true
                        view?.findViewById<FrameLayout>(R.id.native_ad_view)
                            ?.visibility = View.VISIBLE
                        view?.findViewById<FrameLayout>(R.id.home_ad_view)
                            ?.visibility = View.GONE

                        if (view != null && NativeAdSingeleton.getInstance().mNativeAd != null && nativeView != null) {
                            Utils.populateUnifiedNativeAdViewForOutputFolder(
                                NativeAdSingeleton.getInstance().mNativeAd,
                                nativeView
                            )
                            FirebaseCrashlytics.getInstance().log("notify")
                        }

                    }, APP_MONITIZATION_DELAY)
                }
            }

        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateDataAndNotify(list: List<AudioDataClass>?) {
        // The given list object itself is kept, so later changes to it by the caller show up here
        // on the next rebind. All rows, including the ad row, are then rebound.
        this.audioDataClassList = list as ArrayList<AudioDataClass>
        notifyDataSetChanged()
    }

}
