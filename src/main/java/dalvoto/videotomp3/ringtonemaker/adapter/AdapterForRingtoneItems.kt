/*
 * Drives a RecyclerView list of ringtones that can add one category strip at the top and native ad
 * rows at a fixed interval. getItemCount, getItemViewType and getItemPosition share one layout
 * rule: once an ad has loaded, an ad row comes before each block of AD_DISPLAY_FREQUENCY
 * ringtones, and adapter positions are mapped back to data indices. Those indices address
 * listOfRingtones and listOfRingtoneInfo, which must stay parallel. Ringtone rows render playback,
 * selection, premium and download state from RingtoneItemStatusInfo, log analytics events, and
 * pass most taps to DownloadItemListener or OnCategoryItemClickListener. The loaded ad, the ad
 * interval and the ad view type are top-level variables shared by every adapter instance.
 */
package dalvoto.videotomp3.ringtonemaker.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dalvoto.videotomp3.ringtonemaker.Activity.RingtoneDownloaderScreenKt
import dalvoto.videotomp3.ringtonemaker.BoughtRingtoneDataClass
import dalvoto.videotomp3.ringtonemaker.CategoryDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneItemStatusInfo
import dalvoto.videotomp3.ringtonemaker.DownloadItemListener
import dalvoto.videotomp3.ringtonemaker.FirebaseAnalyticsUtils
import dalvoto.videotomp3.ringtonemaker.GridCategoryAdapter
import dalvoto.videotomp3.ringtonemaker.NetworkUtils
import dalvoto.videotomp3.ringtonemaker.OnCategoryItemClickListener
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RemotConfigUtils
import dalvoto.videotomp3.ringtonemaker.RoundCornerImageView
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.doGone
import dalvoto.videotomp3.ringtonemaker.doInVisible
import dalvoto.videotomp3.ringtonemaker.doVisible
import dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate.LocalMusicSetInterface
import dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate.RingtonesetActivity

/**
 * The constructor takes the ringtone list with its parallel status list, the category list for the
 * top strip, and flags that pick layouts. fromTweedleRingtoneFragment switches rows to the
 * set-ringtone layout and fromRingtoneSetter to the single-action layout, while purpose and
 * purposeText set that action's label and icon. context is dereferenced with !! in several places,
 * so it must be non-null while ads load and rows bind.
 */
class AdapterForRingtoneItems(
    alOfRingtones: List<RingtoneApiDataClass>?,
    internal var listOfRingtoneInfo: ArrayList<RingtoneItemStatusInfo>?,
    var context: Context?,
    var downloadListener: DownloadItemListener?,
    internal var categoryList: List<CategoryDataClass>?,
    var onCategoryItemClickListener: OnCategoryItemClickListener?,
    internal var showRetryCard: Boolean,
    passURL: String?,
    var fromRingtoneSetter: Boolean,
    var purposeText: String?,
    var purpose: Int?,
    showSetLocalRingtoneButton: Boolean = false,
    fromPremuimWithCatData: GridCategoryAdapter? = null,
    fromRingtoneTelein: Int? = null,
    fromTweedleRingtoneFragment: Boolean?,
    var mTweedleRingtone: LocalMusicSetInterface? = null,
    fromContact: Boolean? = null,
    var fromCategoryfragment: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), CoroutineScope by MainScope() {
    /**
     * Uses the same data index as listOfRingtoneInfo, because binding reads both lists at one
     * index.
     */
    internal var listOfRingtones = alOfRingtones
    /**
     * Passed to each GridCategoryAdapter built for the category strip.
     */
    val ringtoneApiBaseUrl = passURL
    /**
     * Starts from showSetLocalRingtoneButton and becomes true when a native ad arrives. While it
     * is true, getItemCount, getItemViewType and getItemPosition all reserve ad rows, so any
     * change to it needs a full refresh.
     */
    var adLoaded = showSetLocalRingtoneButton
    /**
     * Holds the GridCategoryAdapter created on the latest bind of the category strip; getAdapter
     * exposes it.
     */
    internal var adapter = fromPremuimWithCatData
    var categoryId = fromRingtoneTelein
    /**
     * When true, ringtone rows show the set-ringtone layout instead of the expandable one; null
     * counts as false.
     */
    var fromRingtoneActivity = fromTweedleRingtoneFragment
    /**
     * Overwritten with the holder's adapter position on every ringtone bind, so it holds the most
     * recently bound row.
     */
    var mpos: Int? = null
    /**
     * A null argument is treated as false.
     */
    var fromcontact = fromContact == true
    /**
     * Shared by all rows. It turns true when any bound row shows set_ringtone or its set button is
     * tapped, and this adapter never sets it back to false. Its value is passed to
     * onFeatureItemClicked from the ringtone, notification and alarm buttons.
     */
    var setRingtoneClicked = false
    /**
     * Set by showLoader when the retry card is tapped, and cleared only through
     * setShowRetryLoader.
     */
    internal var showRetryLoader = false

    /**
     * These accessors and setters only swap references and none of them notifies the RecyclerView.
     * A caller must follow a setter with a notify call, and should replace both lists together so
     * they stay index-aligned.
     */
    fun getListOfRingtones() = listOfRingtones
    fun getListOfRingtoneInfo() = listOfRingtoneInfo
    fun getAdapter() = adapter
    fun setCategoryList(list: List<CategoryDataClass>?) { categoryList = list }
    fun setShowRetryCard(show: Boolean) { showRetryCard = show }
    fun setShowRetryLoader(show: Boolean) { showRetryLoader = show }
    fun setListOfRingtones(list: List<RingtoneApiDataClass>?) { listOfRingtones = list }
    fun setListOfRingtoneInfo(list: ArrayList<RingtoneItemStatusInfo>?) { listOfRingtoneInfo = list }

    /**
     * Sixteen placeholder thumbnails, picked by data index modulo the list size: index 20 gives 20
     * % 16 = 4, the fifth entry, thumbnail_5.
     */
    val listOfThumbnails = listOf(
        R.drawable.thumbnail_1,
        R.drawable.thumbnail_2,
        R.drawable.thumbnail_3,
        R.drawable.thumbnail_4,
        R.drawable.thumbnail_5,
        R.drawable.thumbnail_6,
        R.drawable.thumbnail_7,

        R.drawable.thumbnail_11,

        R.drawable.thumbnail_13,
        R.drawable.thumbnail_14,
        R.drawable.thumbnail_15,
        R.drawable.thumbnail_16,

        R.drawable.thumbnail_17,
        R.drawable.thumbnail_18,
        R.drawable.thumbnail_19,
        R.drawable.thumbnail_20


    )

    /**
     * Reads the ad interval from remote config before any ad can load, so the first counts already
     * use it. AD_DISPLAY_FREQUENCY is top-level, so creating a new adapter changes the interval
     * for every existing one. Premium users never request an ad, so for them adLoaded keeps its
     * constructor value.
     */
    init {
        AD_DISPLAY_FREQUENCY =
            RemotConfigUtils.tweedleMusicFrequencyAd(context)

        if (!Utils.isPremiumUser(context)) {
            loadNativeAds()
        }
    }

    // Maps an adapter position to a list index, skipping the ad slots and the category row.
    private fun getItemPosition(position: Int): Int {
        // With ads on, position p has (p - 1) / (F + 1) + 1 ad rows at or before it. Example with
        // F = 10 and a category row: p = 13 gives 13 - (12 / 11 + 1) = 11, then minus 1 gives data
        // index 10, since the ads sit at 1 and 12. Position 0 skips the ad math because no ad
        // comes before it. Without ads, only the category row is subtracted.
        return (if (adLoaded && position != 0) {
            position - ((position - 1) / (AD_DISPLAY_FREQUENCY + 1) + 1)
        } else position) - categoryRows()
    }

    // Row 0 holds the category strip, or its retry card, while there is either.
    private fun categoryRows(): Int = if (categoryList?.isNotEmpty() == true || showRetryCard) 1 else 0

    /**
     * Requests one native ad with the ad unit id shown, and context must be non-null. A failed
     * load leaves adLoaded and mNativeAd unchanged, so the list stays without ad rows.
     */
    private fun loadNativeAds() {
        val builder = AdLoader.Builder(
            context!!,
            "ca-app-pub-0000000000000000/0000000000"
        )
        // On success the ad replaces the shared mNativeAd, which every ad row of every adapter
        // reads.
        builder.forNativeAd { nativeAd ->
            mNativeAd = nativeAd
            adLoaded = true
            // A full refresh is needed here: turning adLoaded on inserts ad rows, which changes
            // the item count and shifts the view type of every later position.
            notifyDataSetChanged()
        }
        val adLoader = builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: LoadAdError) {
            }
        }).build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * One ad row is counted per started block of F ringtones. With F = 10 and 25 items, (25 - 1) /
     * 10 + 1 = 3 ads, so 25 + 3 + 1 category row = 29 rows. The count is taken from
     * listOfRingtoneInfo, not listOfRingtones.
     */
    override fun getItemCount(): Int {
        return when {
            listOfRingtoneInfo != null && listOfRingtoneInfo!!.size > 0 -> {
                (if (adLoaded) ((listOfRingtoneInfo!!.size - 1) / AD_DISPLAY_FREQUENCY + 1) + (listOfRingtoneInfo!!.size) else (listOfRingtoneInfo!!.size)) + categoryRows()
            }
            else -> {
                // A null or empty status list still yields the category row, so the strip or its
                // retry card shows even with no ringtones.
                categoryRows()
            }
        }
    }

    /**
     * Returns 0 for the category row, AD_TYPE for ad slots and 2 for ringtones. With ads on, the
     * slots are position 1 and every position p with p % (F + 1) == 1; for F = 10 that is 1, 12
     * and 23, which matches getItemPosition.
     */
    override fun getItemViewType(position: Int): Int {
        return if (adLoaded) {
            if (categoryList?.isNotEmpty() == true || showRetryCard) {
                if (position == 0) {
                    0
                } else if (position == 1 || position % (AD_DISPLAY_FREQUENCY + 1) == 1) AD_TYPE else 2
            } else {
                // Without a category row the same slot formula applies, so position 0 is a
                // ringtone while ads still start at 1.
                if (position == 1 || position % (AD_DISPLAY_FREQUENCY + 1) == 1) AD_TYPE else 2
            }
        } else {
            // Without ads, row 0 is the category row only when categoryRows returns 1; every other
            // row is a ringtone.
            if (position < categoryRows()) 0 else 2
        }
    }

    @SuppressLint("SuspiciousIndentation")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Ad rows are filled from the shared mNativeAd; if it is null, the holder is left as
        // inflated.
        if (holder is AdHolder) {
            val ad = mNativeAd
            if (ad != null) {
                holder.tvAdTitle?.text = ad.headline
                holder.btnAdCallToAction?.text = ad.callToAction
                holder.unifiedNativeAdView?.callToActionView = holder.btnAdCallToAction
                holder.unifiedNativeAdView?.storeView = holder.tvAdSocialContext
                // Exceptions while wiring the icon, body and media are swallowed, so setNativeAd
                // below still runs.
                try {
                    holder.unifiedNativeAdView?.iconView = holder.iconImageView
                    if (holder.tvAdBody != null && !TextUtils.isEmpty(ad.body)) {
                        holder.tvAdBody?.setText(ad.body)
                    }
                    holder.unifiedNativeAdView?.mediaView = holder.mvAdMedia
                    holder.mvAdMedia?.setVisibility(VISIBLE)
                    // The icon view is hidden when the ad supplies no icon drawable.
                    if ((ad.icon != null) && ad.icon?.drawable != null) {

                        (holder.unifiedNativeAdView?.iconView as? ImageView)?.apply {
                            setImageDrawable(
                                ad.icon?.drawable
                            )
                        }
                    } else {
                        holder.iconImageView?.setVisibility(GONE)
                    }
                } catch (e: Exception) {
                }
                // Called after the asset views are assigned, so the ad view already holds them
                // when the ad is attached.
                holder.unifiedNativeAdView?.setNativeAd(ad)
            }
        } else if (holder is ViewHolder) {
            // Ringtone rows receive the data index, not the adapter position.
            holder.bindItems(getItemPosition(position))
        } else if (holder is CategoryViewHolder) {
            holder.bindItems()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // AD_TYPE inflates the ad layout, type 0 the category strip, type 2 a ringtone row.
        if (viewType == AD_TYPE) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.local_audio_native_ad, parent, false)
            return AdHolder(view)
        } else if (viewType == 0) {
            return CategoryViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_ringtone_categories, parent, false))
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_layout_for_ringtone_item, parent, false)
            return ViewHolder(view)
        }
    }

    /**
     * Looks up the ad layout's views once per holder and registers them with NativeAdView as the
     * ad's call-to-action, body, advertiser and icon views. onBindViewHolder then fills their
     * content on each bind.
     */
    inner class AdHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvAdSocialContext: TextView? = null
        var tvAdSponsoredLabel: TextView? = null
        var unifiedNativeAdView: NativeAdView? = null
        var mvAdMedia: MediaView? = null
        var tvAdTitle: TextView? = null
        var tvAdBody: TextView? = null
        var btnAdCallToAction: Button? = null
        var iconImageView: ImageView? = null

        init {
            unifiedNativeAdView = view.findViewById(R.id.ad_view)
            mvAdMedia = view.findViewById<View>(R.id.native_ad_media) as? MediaView
            tvAdTitle = view.findViewById<View>(R.id.native_ad_title) as? TextView
            tvAdBody = view.findViewById<View>(R.id.ad_body) as? TextView
            btnAdCallToAction =
                view.findViewById<View>(R.id.native_ad_call_to_action) as? Button
            // The icon is looked up inside the ad view rather than in the whole row.
            iconImageView = unifiedNativeAdView?.findViewById(R.id.ad_app_icon)
            // Associate the Button view with the native ad object
            unifiedNativeAdView?.callToActionView = btnAdCallToAction
            // Associate the TextView view with the native ad object
            unifiedNativeAdView?.bodyView = tvAdBody
            unifiedNativeAdView?.advertiserView = tvAdSponsoredLabel
            unifiedNativeAdView?.iconView =
                unifiedNativeAdView?.findViewById(R.id.ad_app_icon)
        }
    }


    /**
     * Holds the top row: a horizontal category list when categories exist, otherwise the retry
     * card.
     */
    inner class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var view: View = view

        init {
            // Retry sets the loader state and rebinds row 0 before asking the listener to reload
            // the categories.
            view.findViewById<TextView>(R.id.tv_retry)?.setOnClickListener {
                showLoader()
                onCategoryItemClickListener?.onCategoryRetry()
            }
        }

        /**
         * Each bind builds new GridCategoryAdapter objects from categoryList, so a replaced list
         * takes effect on the next bind of row 0. A null or empty categoryList shows the retry
         * card instead. When categories exist, context must be non-null.
         */
        fun bindItems() {
            itemView.findViewById<TextView>(R.id.tvAllCategories).setOnClickListener {
                onCategoryItemClickListener?.onAllCategoryFragment()
            }
            if ((if (categoryList != null) categoryList!!.size else 0) > 0) {
                view.findViewById<RecyclerView>(R.id.rv_category_list)?.doVisible()
                view.findViewById<RelativeLayout>(R.id.rl_retry)?.doGone()

                // A GridLayoutManager with one span in HORIZONTAL orientation lays the categories
                // out as a single scrolling row.
                view.findViewById<RecyclerView>(R.id.rv_category_list)?.layoutManager =
                    GridLayoutManager(
                        context, 1,
                        GridLayoutManager.HORIZONTAL, false
                    )
                // getAdapter returns this instance; the RecyclerView below gets a second instance
                // built from the same arguments.
                adapter =
                    GridCategoryAdapter(
                        categoryList,
                        context!!,
                        onCategoryItemClickListener,
                        ringtoneApiBaseUrl
                    )

                view.findViewById<RecyclerView>(R.id.rv_category_list)?.adapter =
                    GridCategoryAdapter(
                        categoryList,
                        context!!,
                        onCategoryItemClickListener,
                        ringtoneApiBaseUrl
                    )
            } else {
                // With no categories, the list is hidden and the retry card takes its place.
                view.findViewById<RecyclerView>(R.id.rv_category_list)?.doGone()
                view.findViewById<RelativeLayout>(R.id.rl_retry)?.doVisible()
            }

        }
    }

    /**
     * Binds one ringtone row. The position passed to bindItems is the data index from
     * getItemPosition, and every click listener set here captures it.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var view: View = view

        /**
         * Sets the layout variant first. Then, for a non-negative index, it installs the click
         * handlers and renders name, thumbnail, premium tag, selection, play or pause state and
         * download state from both lists at that index. The !! reads of isPlaying, isSelected,
         * isDownloading and isDownloaded require listOfRingtoneInfo to be non-null and to have an
         * entry at the index.
         */
        fun bindItems(position: Int) {
            mpos = adapterPosition
            // The set-ringtone layout hides the expand area and the plain thumbnail, and shows
            // set_ringtone together with the tinted thumbnail.
            if (fromRingtoneActivity == true) {
                setRingtoneClicked = true
                itemView.findViewById<RelativeLayout>(R.id.rl_expand)?.doGone()
                itemView.findViewById<ImageView>(R.id.img_thumbnail)?.doGone()
                itemView.findViewById<RoundCornerImageView>(R.id.black_layer)?.doGone()
                itemView.findViewById<LinearLayout>(R.id.set_ringtone)?.doVisible()
                itemView.findViewById<ImageView>(R.id.img_thumbnail_new)?.doVisible()
            } else {
                itemView.findViewById<RelativeLayout>(R.id.rl_expand)?.doVisible()
                itemView.findViewById<ImageView>(R.id.img_thumbnail)?.doVisible()
                itemView.findViewById<RoundCornerImageView>(R.id.black_layer)?.doVisible()
                itemView.findViewById<LinearLayout>(R.id.set_ringtone)?.doGone()
                itemView.findViewById<ImageView>(R.id.img_thumbnail_new)?.doGone()
            }
            // set_ringtone is visible only in the fromRingtoneActivity branch above, so this sets
            // the shared flag in the same cases. This findViewById call has no ?., so set_ringtone
            // must exist in the row layout.
            if (itemView.findViewById<LinearLayout>(R.id.set_ringtone).visibility == VISIBLE) {
                setRingtoneClicked = true
            }

            // The tint cycles through five colors by data index; for example, index 7 uses
            // Utils.listOfColors[2]. Any failure, including a null context, leaves the tint
            // unchanged.
            try {
                itemView.findViewById<ImageView>(R.id.img_thumbnail_new)?.setColorFilter(
                    context?.resources!!.getColor(
                        Utils.listOfColors.get(
                            position % 5
                        )
                    )
                )
            } catch (e: Exception) {

            } catch (e: Error) {

            }

            // Everything below is skipped for a negative index.
            if (position >= 0) {

                // The single-action button of the ringtone-setter layout passes the row, with its
                // adapter position, to onSetClicked.
                itemView.findViewById<RelativeLayout>(R.id.rl_single_feature)?.setOnClickListener {

                    if (position >= 0) {
                        downloadListener?.onSetClicked(
                            position,
                            this@ViewHolder,
                            absoluteAdapterPosition
                        )
                        FirebaseAnalyticsUtils.sendEventWithValue(
                            context, "TWEEDLE_SET_AS",
                            "${listOfRingtones?.get(position)?.name}_SET"
                        )
                    }
                }

                // Expanding toggles isSelected in place and rebinds only this row, which then
                // shows or hides rl_selected and flips the arrow.
                itemView.findViewById<RelativeLayout>(R.id.rl_expand)?.setOnClickListener {

                    if (position >= 0) {
                        FirebaseAnalyticsUtils.sendEventWithValue(
                            context, "TWEEDLE_SET_AS",
                            "${listOfRingtones?.get(position)?.name}_RINGTONE"
                        )
                        // The !! throws when there is no status entry at this index.
                        listOfRingtoneInfo?.get(position)?.isSelected =
                            !listOfRingtoneInfo?.get(position)?.isSelected!!

                            notifyItemChanged(
                                adapterPosition
                            )


                    }
                }
                if (itemView.findViewById<LinearLayout>(R.id.set_ringtone).visibility == VISIBLE) {
                    setRingtoneClicked = true
                }
                // Inside RingtonesetActivity, purpose follows the activity's currentType at bind
                // time. Because purpose is an adapter field, this overrides the constructor value
                // for all rows.
                if (itemView.context is RingtonesetActivity) {
                    purpose = (itemView.context as RingtonesetActivity).currentType
                }
                // Casts context to RingtonesetActivity, so this handler needs the adapter's
                // context to be that activity. When online, purpose picks the target type: 2 and 4
                // pass their own value with false flags, and any other value passes 1 with true
                // and fromCategoryfragment. Each path then redraws the whole list. When offline,
                // it only shows the connection bottom sheet.
                itemView.findViewById<LinearLayout>(R.id.set_ringtone)?.setOnClickListener {
                    if (NetworkUtils.isDeviceOnline(context as RingtonesetActivity)) {
                        setRingtoneClicked = true

                        if (purpose == 2) {
                            FirebaseAnalyticsUtils.sendEventWithValue(
                                context, "TWEEDLE_SET_AS",
                                "${listOfRingtones?.get(position)?.name}_NOTIFICATION"
                            )
                            if (downloadListener != null) {
                                downloadListener?.onFeatureItemClicked(
                                    position,
                                    2,
                                    this@ViewHolder,
                                    listOfRingtones?.get(position),
                                    listOfRingtoneInfo?.get(position),
                                    absoluteAdapterPosition, false, false
                                )
                            }
                            notifyDataSetChanged()
                        } else if (purpose == 4) {
                            Log.v("NOTI45", "475:" + purpose)
                            FirebaseAnalyticsUtils.sendEventWithValue(
                                context, "TWEEDLE_SET_AS",
                                "${listOfRingtones?.get(position)?.name}_NOTIFICATION"
                            )
                            if (downloadListener != null) {
                                downloadListener?.onFeatureItemClicked(
                                    position,
                                    4,
                                    this@ViewHolder,
                                    listOfRingtones?.get(position),
                                    listOfRingtoneInfo?.get(position),
                                    absoluteAdapterPosition, false, false
                                )
                            }
                            notifyDataSetChanged()
                        } else {
                            if (position >= 0) {
                                Log.v("NOTI45", "475:" + purpose)
                                FirebaseAnalyticsUtils.sendEventWithValue(
                                    context, "TWEEDLE_SET_AS",
                                    "${listOfRingtones?.get(position)?.name}_RINGTONE"
                                )
                                if (downloadListener != null) {
                                    downloadListener?.onFeatureItemClicked(
                                        position,
                                        1,
                                        this@ViewHolder,
                                        listOfRingtones?.get(position),
                                        listOfRingtoneInfo?.get(position),
                                        absoluteAdapterPosition, true, fromCategoryfragment
                                    )
                                }
                            }
                            notifyDataSetChanged()
                        }
                    } else {
                        Utils.showConnectionBottomSheet(context as RingtonesetActivity)
                    }
                }

                // Tapping a row that is neither downloaded nor downloading starts the download,
                // shows the loader and asks the listener to play. A downloaded row only toggles
                // playback, and a row that is already downloading ignores the tap.
                itemView.setOnClickListener {
                    if (position >= 0) {

                        if (listOfRingtoneInfo?.get(position)?.isDownloaded != true) {
                            if (listOfRingtoneInfo?.get(position)?.isDownloading != true) {
                                if (downloadListener != null) {
                                    downloadListener?.onDownloadClicked(
                                        listOfRingtones?.get(position),
                                        position,
                                        this@ViewHolder,
                                        listOfRingtoneInfo?.get(position),
                                        null,
                                        absoluteAdapterPosition
                                    )
                                }
                                // The loader is shown directly on the view, so it appears before
                                // the next bind reflects isDownloading.
                                itemView.findViewById<ProgressBar>(R.id.loader)?.visibility = VISIBLE
                                if (downloadListener != null) {
                                    downloadListener?.onPlayPauseClicked(
                                        position,
                                        absoluteAdapterPosition,
                                        listOfRingtones,
                                        listOfRingtoneInfo!!,
                                        fromCategoryfragment
                                    )
                                }

                                FirebaseAnalyticsUtils.sendEventWithValue(
                                    context,
                                    "TWEEDLE_RINGTONE",
                                    "${listOfRingtones?.get(position)?.name}_DOWNLOAD"
                                )
                            }
                        }
                        // A downloaded row logs a play event and toggles playback through the
                        // listener.
                        if (listOfRingtoneInfo?.get(position)?.isDownloaded == true) {
                            FirebaseAnalyticsUtils.sendEventWithValue(
                                context,
                                "TWEEDLE_RINGTONE",
                                "${listOfRingtones?.get(position)?.name}_PLAYED"
                            )
                            if (downloadListener != null) {
                                downloadListener?.onPlayPauseClicked(
                                    position,
                                    absoluteAdapterPosition,
                                    listOfRingtones,
                                    listOfRingtoneInfo!!,
                                    fromCategoryfragment
                                )
                            }
                        }
                    }
                }

                // The ringtone, notification and alarm buttons pass types 1, 2 and 4 respectively,
                // each with the shared setRingtoneClicked flag.
                itemView.findViewById<LinearLayout>(R.id.ll_ringtone)?.setOnClickListener {
                    if (position >= 0) {
                        FirebaseAnalyticsUtils.sendEventWithValue(
                            context, "TWEEDLE_SET_AS",
                            "${listOfRingtones?.get(position)?.name}_RINGTONE"
                        )
                        if (downloadListener != null) {
                            downloadListener?.onFeatureItemClicked(
                                position,
                                1,
                                this@ViewHolder,
                                listOfRingtones?.get(position),
                                listOfRingtoneInfo?.get(position),
                                absoluteAdapterPosition, setRingtoneClicked, false
                            )
                        }
                    }
                }

                itemView.findViewById<LinearLayout>(R.id.ll_notification)?.setOnClickListener {
                    if (position >= 0) {
                        FirebaseAnalyticsUtils.sendEventWithValue(
                            context, "TWEEDLE_SET_AS",
                            "${listOfRingtones?.get(position)?.name}_NOTIFICATION"
                        )
                        if (downloadListener != null) {
                            downloadListener?.onFeatureItemClicked(
                                position,
                                2,
                                this@ViewHolder,
                                listOfRingtones?.get(position),
                                listOfRingtoneInfo?.get(position),
                                absoluteAdapterPosition, setRingtoneClicked, false
                            )
                        }
                    }
                }

                itemView.findViewById<LinearLayout>(R.id.ll_alarm)?.setOnClickListener {
                    if (position >= 0) {
                        FirebaseAnalyticsUtils.sendEventWithValue(
                            context, "TWEEDLE_SET_AS",
                            "${listOfRingtones?.get(position)?.name}_ALARM"
                        )
                        if (downloadListener != null) {
                            downloadListener?.onFeatureItemClicked(
                                position,
                                4,
                                this@ViewHolder,
                                listOfRingtones?.get(position),
                                listOfRingtoneInfo?.get(position),
                                absoluteAdapterPosition, setRingtoneClicked, false
                            )
                        }
                    }
                }

                // Contacts go to a separate listener method that takes no type code.
                itemView.findViewById<LinearLayout>(R.id.ll_contacts)?.setOnClickListener {
                    if (position >= 0) {
                        FirebaseAnalyticsUtils.sendEventWithValue(
                            context, "TWEEDLE_SET_AS",
                            "${listOfRingtones?.get(position)?.name}_CONTACT"
                        )
                        if (downloadListener != null) {
                            downloadListener?.onContactClicked(
                                position,
                                this@ViewHolder,
                                listOfRingtones?.get(position),
                                listOfRingtoneInfo?.get(position),
                                absoluteAdapterPosition
                            )
                        }
                    }
                }

                // The ringtone-setter layout replaces the multi-button row with one action whose
                // label and icon follow purpose. CONTACT_TYPE is tested before 1, 2 and 4, and any
                // other purpose keeps whatever label and icon the recycled view already had.
                if (fromRingtoneSetter) {
                    itemView.findViewById<RelativeLayout>(R.id.rl_single_feature)?.doVisible()
                    itemView.findViewById<LinearLayout>(R.id.ll_multiple_features)?.doGone()
                    Utils.leftRightSpinAnimation(itemView.findViewById(R.id.img_set), context)
                    if (purpose == RingtoneDownloaderScreenKt.CONTACT_TYPE) {
                        itemView.findViewById<TextView>(R.id.tv_set_ringtone_for)?.doVisible()
                        itemView.findViewById<TextView>(R.id.tv_set_ringtone_for)?.setText("Set Ringtone for")
                        itemView.findViewById<TextView>(R.id.tv_purpose)?.setText(purposeText)
                        itemView.findViewById<ImageView>(R.id.img_set)
                            ?.setImageResource(R.drawable.ic_contact)
                    } else if (purpose == 1) {
                        itemView.findViewById<TextView>(R.id.tv_set_ringtone_for)?.doGone()
                        itemView.findViewById<TextView>(R.id.tv_purpose)?.setText("Set as " + purposeText)
                        itemView.findViewById<ImageView>(R.id.img_set)
                            ?.setImageResource(R.drawable.ic_ringtone)
                    } else if (purpose == 2) {
                        itemView.findViewById<TextView>(R.id.tv_set_ringtone_for)?.doGone()
                        itemView.findViewById<TextView>(R.id.tv_purpose)?.setText("Set as " + purposeText)
                        itemView.findViewById<ImageView>(R.id.img_set)
                            ?.setImageResource(R.drawable.ic_notification)
                    } else if (purpose == 4) {
                        itemView.findViewById<TextView>(R.id.tv_set_ringtone_for)?.doGone()
                        itemView.findViewById<TextView>(R.id.tv_purpose)?.setText("Set as " + purposeText)
                        itemView.findViewById<ImageView>(R.id.img_set)
                            ?.setImageResource(R.drawable.ic_alarm)
                    }

                } else {
                    itemView.findViewById<RelativeLayout>(R.id.rl_single_feature)?.doGone()
                    itemView.findViewById<LinearLayout>(R.id.ll_multiple_features)?.doVisible()
                }
                // Name and thumbnail are set only when listOfRingtones has an entry at the index,
                // and the !! requires listOfRingtones to be non-null. A non-empty items text is
                // shown in place of name.
                if (listOfRingtones?.size!! > position) {

                    if (listOfRingtones?.get(position)?.items != null && !TextUtils.isEmpty(
                            listOfRingtones?.get(
                                position
                            )?.items
                        )
                    ) {
                        itemView.findViewById<TextView>(R.id.tv_ringtone_name)?.setText(
                            listOfRingtones?.get(
                                position
                            )?.items
                        )
                    } else {
                        itemView.findViewById<TextView>(R.id.tv_ringtone_name)
                            ?.setText(listOfRingtones?.get(position)?.name)
                    }
                    itemView.findViewById<ImageView>(R.id.img_thumbnail)
                        ?.setImageResource((listOfThumbnails[position % listOfThumbnails.size]))
                }

                // Playing rows show the progress bar, and selected but idle rows show it at zero.
                // Other rows use INVISIBLE, so the layout keeps its space.
                if (listOfRingtoneInfo?.get(position)?.isPlaying!!) {
                    itemView.findViewById<ProgressBar>(R.id.ringtone_progress)?.doVisible()
                } else if (listOfRingtoneInfo?.get(position)?.isSelected!!) {
                    itemView.findViewById<ProgressBar>(R.id.ringtone_progress)?.doVisible()
                    itemView.findViewById<ProgressBar>(R.id.ringtone_progress)?.progress = 0
                } else {
                    itemView.findViewById<ProgressBar>(R.id.ringtone_progress)?.doInVisible()
                }

                // The PRO tag shows only for ringtones marked "Y" while the user is not premium.
                if (listOfRingtones?.get(position)?.premium == "Y" && !Utils.isPremiumUser(
                        context
                    )
                ) {
                    itemView.findViewById<TextView>(R.id.tv_pro)?.visibility = VISIBLE
                } else {
                    itemView.findViewById<TextView>(R.id.tv_pro)?.visibility = GONE
                }

                // Selection drives the expanded panel and the direction of the arrow.
                if (listOfRingtoneInfo?.get(position)?.isSelected!!) {
                    itemView.findViewById<RelativeLayout>(R.id.rl_selected)?.visibility = VISIBLE
                    itemView.findViewById<ImageView>(R.id.img_arrow)
                        .setImageDrawable(
                            ResourcesCompat.getDrawable(
                                context?.resources!!,
                                R.drawable.ic_arrow_up_24,
                                null
                            )
                        )
                } else {
                    itemView.findViewById<RelativeLayout>(R.id.rl_selected)?.visibility = GONE
                    itemView.findViewById<ImageView>(R.id.img_arrow)
                        ?.setImageDrawable(context?.getDrawable(R.drawable.ic_arrow_down_24))
                }

                // While playing, a paused row gets the play icon and a running row the pause icon.
                // The premium checks only decide whether the paused case sets an icon at all. The
                // progress max and value fall back to 0 when the entry's fields are null.
                if (listOfRingtoneInfo?.get(position)?.isPlaying!!) {
                    if (listOfRingtoneInfo?.get(position)?.isPaused!!) {
                        if (listOfRingtones?.get(position)?.premium == "N" || checkPosition(
                                position
                            )
                        ) {
                            itemView.findViewById<ImageView>(R.id.img_percent_place_holder)
                                ?.setImageDrawable(
                                    context?.getDrawable(R.drawable.play_setringtone)
                                )
                        } else {
                            if (listOfRingtones?.get(position)?.premium == "Y" ||
                                categoryList?.get(position)?.premium == "Y"
                            ) {
                                itemView.findViewById<ImageView>(R.id.img_percent_place_holder)
                                    ?.setImageDrawable(
                                        context?.getDrawable(R.drawable.play_setringtone)
                                    )
                            }
                        }
                    } else {
                        if (listOfRingtones?.get(position)?.premium == "N" || checkPosition(
                                position
                            )
                        ) {
                            itemView.findViewById<ImageView>(R.id.img_percent_place_holder)
                                ?.setImageDrawable(
                                    context?.getDrawable(R.drawable.pause_setringtone)
                                )
                        } else {
                            itemView.findViewById<ImageView>(R.id.img_percent_place_holder)
                                ?.setImageDrawable(
                                    context?.getDrawable(R.drawable.pause_setringtone)
                                )
                        }
                    }
                    itemView.findViewById<ProgressBar>(R.id.ringtone_progress)?.max =
                        listOfRingtoneInfo?.get(position)?.maxDuration ?: 0
                    itemView.findViewById<ProgressBar>(R.id.ringtone_progress)?.progress =
                        listOfRingtoneInfo?.get(position)?.playingProgress ?: 0
                } else {
                    // When not playing, the icon becomes play in almost every case. It is left
                    // unchanged only for a ringtone whose premium is neither "N" nor "Y" and whose
                    // category entry at the same index is also neither.
                    if (listOfRingtones?.get(position)?.premium == "N" || checkPosition(
                            position
                        )
                    ) {
                        itemView.findViewById<ImageView>(R.id.img_percent_place_holder)?.setImageDrawable(
                            context?.getDrawable(R.drawable.play_setringtone)
                        )
                    } else {
                        if (listOfRingtones?.get(position)?.premium == "Y" || checkPositionForY(
                                position
                            )
                        ) {
                            itemView.findViewById<ImageView>(R.id.img_percent_place_holder)
                                ?.setImageDrawable(
                                    context?.getDrawable(R.drawable.play_setringtone)
                                )
                        }
                    }
                }

                // Download state is applied last and overrides the icon chosen above. Downloading
                // hides the play icon and shows the loader. Downloaded shows the play icon, then
                // reapplies play or pause and the progress if playing. Otherwise the row shows the
                // download prompt with the play icon.
                if (listOfRingtoneInfo?.get(position)?.isDownloading!!) {
                    itemView.findViewById<ImageView>(R.id.img_percent_place_holder)?.doGone()
                    itemView.findViewById<ProgressBar>(R.id.loader)?.visibility = VISIBLE
                    itemView.findViewById<TextView>(R.id.tv_download)?.text =
                        context?.getString(R.string.downloading)
                    itemView.findViewById<ImageView>(R.id.img_download)
                        ?.setImageDrawable(
                            ResourcesCompat.getDrawable(
                                context?.resources!!,
                                R.drawable.ic_download,
                                null
                            )
                        )
                } else {
                    if (listOfRingtoneInfo?.get(position)?.isDownloaded!!) {
                        itemView.findViewById<ImageView>(R.id.img_download)?.visibility = VISIBLE
                        itemView.findViewById<ImageView>(R.id.img_percent_place_holder)?.setImageDrawable(
                            context?.getDrawable(R.drawable.play_setringtone)
                        )
                        itemView.findViewById<ImageView>(R.id.img_percent_place_holder)?.doVisible()
                        itemView.findViewById<TextView>(R.id.tv_download)?.text =
                            context?.getString(R.string.downloaded)
                        itemView.findViewById<ProgressBar>(R.id.loader)?.visibility = GONE
                        // The playing logic is repeated here because the play icon was just reset
                        // above.
                        if (listOfRingtoneInfo?.get(position)?.isPlaying!!) {
                            if (listOfRingtoneInfo?.get(position)?.isPaused!!) {
                                if (listOfRingtones?.get(position)?.premium == "N" || checkPosition(
                                        position
                                    )
                                ) {
                                    itemView.findViewById<ImageView>(R.id.img_percent_place_holder)
                                        ?.setImageDrawable(
                                            context?.getDrawable(R.drawable.play_setringtone)
                                        )
                                } else {
                                    if (listOfRingtones?.get(position)?.premium == "Y" || checkPositionForY(
                                            position
                                        )
                                    ) {
                                        itemView.findViewById<ImageView>(R.id.img_percent_place_holder)
                                            ?.setImageDrawable(
                                                context?.getDrawable(R.drawable.play_setringtone)
                                            )
                                    }
                                }
                            } else {
                                if (listOfRingtones?.get(position)?.premium == "N" || checkPosition(
                                        position
                                    )
                                ) {
                                    itemView.findViewById<ImageView>(R.id.img_percent_place_holder)
                                        ?.setImageDrawable(
                                            context?.getDrawable(R.drawable.pause_setringtone)
                                        )
                                } else {
                                    itemView.findViewById<ImageView>(R.id.img_percent_place_holder)
                                        ?.setImageDrawable(
                                            context?.getDrawable(R.drawable.pause_setringtone)
                                        )
                                }
                            }
                            itemView.findViewById<ProgressBar>(R.id.ringtone_progress)?.max =
                                listOfRingtoneInfo?.get(position)?.maxDuration ?: 0
                            itemView.findViewById<ProgressBar>(R.id.ringtone_progress)?.progress =
                                listOfRingtoneInfo?.get(position)?.playingProgress ?: 0
                        }
                        itemView.findViewById<ImageView>(R.id.img_download)
                            ?.setImageDrawable(
                                ResourcesCompat.getDrawable(
                                    context?.resources!!,
                                    R.drawable.ic_downloaded,
                                    null
                                )
                            )
                    } else {
                        itemView.findViewById<TextView>(R.id.tv_download)?.text =
                            context?.getString(R.string.download)
                        itemView.findViewById<ImageView>(R.id.img_percent_place_holder)?.doVisible()
                        itemView.findViewById<ImageView>(R.id.img_download)?.visibility = VISIBLE
                        itemView.findViewById<ImageView>(R.id.img_percent_place_holder)?.setImageDrawable(
                            context?.getDrawable(R.drawable.play_setringtone)
                        )
                        itemView.findViewById<ProgressBar>(R.id.loader)?.visibility = GONE
                        itemView.findViewById<ImageView>(R.id.img_download)
                            ?.setImageDrawable(
                                ResourcesCompat.getDrawable(
                                    context?.resources!!,
                                    R.drawable.ic_download,
                                    null
                                )
                            )
                    }
                }
            }
        }

        /**
         * Returns whether the category at the same index as the ringtone is marked "N". An index
         * past the end of categoryList, a null list or any exception yields true. For example,
         * with three categories, index 5 returns true, while index 1 returns whether category 1's
         * premium equals "N".
         */
        private fun checkPosition(position: Int): Boolean {
            try {
                if (position < if (categoryList != null) categoryList!!.size else 0) {
                    return categoryList?.get(position)?.premium == "N"
                } else {
                    return true
                }
            } catch (e: Throwable) {
                return true
            }
        }

        /**
         * Same rule as checkPosition, but for "Y": indices beyond categoryList, a null list and
         * any exception yield true.
         */
        private fun checkPositionForY(position: Int): Boolean {
            try {
                if (position < if (categoryList != null) categoryList!!.size else 0) {
                    return categoryList?.get(position)?.premium == "Y"
                } else {
                    return true
                }
            } catch (e: Throwable) {
                return true
            }
        }
    }

    /**
     * Marks the retry loader and rebinds only position 0, which is the category row when one is
     * present.
     */
    fun showLoader() {
        showRetryLoader = true
        notifyItemChanged(0)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun unlockAll() {
        // Flips every premium "Y" ringtone to "N", marks its status entry as bought and collects a
        // BoughtRingtoneDataClass record for it. It loops over listOfRingtoneInfo's size but reads
        // listOfRingtones, so the ringtone list must be at least as long. Each converted ringtone
        // needs non-null completeUrl, categoryId and id, or the !! throws. A null status list
        // skips the whole unlock.
        if (listOfRingtoneInfo != null) {
            val list = arrayListOf<BoughtRingtoneDataClass>()
            for (i in 0 until listOfRingtoneInfo!!.size) {
                if (listOfRingtones?.get(i)?.premium == "Y") {
                    listOfRingtones?.get(i)?.premium = "N"
                    val ringtone = listOfRingtones?.get(i)
                    listOfRingtoneInfo!![i]?.isBought = true
                    list.add(
                        BoughtRingtoneDataClass(
                            ringtone?.completeUrl!!,
                            ringtone.categoryId!!,
                            ringtone.id!!,
                            ringtone.url,
                            ringtone.providedBy,
                            ringtone.premium,
                            ringtone.duration,
                            ringtone.likes,
                            ringtone.updated,
                            ringtone.name,
                            ringtone?.items,
                            true
                        )
                    )
                }
            }
            // Rows are redrawn before the records are saved, since the premium flags in memory are
            // already updated.
            notifyDataSetChanged()
            // The adapter's MainScope starts the coroutine on the main thread, and withContext
            // moves the save onto Dispatchers.IO.
            launch {
                withContext(Dispatchers.IO) {
                    this@AdapterForRingtoneItems.addUnlockedRingtones(list)
                }
            }
        }
    }


}

/**
 * Shared by every adapter instance; each new adapter overwrites the frequency.
 */
var AD_DISPLAY_FREQUENCY = 10
/**
 * View type for ad rows; it must differ from 0 (category) and 2 (ringtone), which getItemViewType
 * and onCreateViewHolder use.
 */
var AD_TYPE = 1
/**
 * One ad shared by every adapter and every ad slot, so all ad rows show the same ad; each
 * successful load replaces it.
 */
var mNativeAd: NativeAd? = null
