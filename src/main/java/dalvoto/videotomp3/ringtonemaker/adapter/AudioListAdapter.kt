/*
 * Feeds a RecyclerView with audio rows and, for non-premium users, puts a native ad row at every
 * multiple of AD_DISPLAY_FREQUENCY. Construction reads the frequency from remote config and starts
 * the ad request. When the ad arrives, its callback stores it, sets adLoaded and refreshes the
 * whole list, which changes the row count, the view types and the position mapping at once. Item
 * rows are bound from audioData through getItemPosition, load thumbnails with Glide, and pass taps
 * and menu clicks to SendClick with the list and the mapped index.
 */
package dalvoto.videotomp3.ringtonemaker.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.RemoteException
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.internal.ads.h80
import com.google.android.gms.internal.ads.p20
import com.google.android.gms.internal.ads.wz
import com.tormedor.recording.DataClass.AudioDataClass
import com.tormedor.recording.PlayerRemoteConfuig

import j3.c
import j3.e_2
import j3.f_2
import j3.l_2

import dalvoto.videotomp3.ringtonemaker.FirebaseAnalyticsUtils
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RemotConfigUtils

import q3.f0_2
import q3.i3_2
import q3.i_2
import q3.o_2
import q3.t2_2
import q3.u2_2

import x3.b_2

/**
 * The row count, the view type and the index mapping all read adLoaded and AD_DISPLAY_FREQUENCY,
 * so these two must only change together with a notify.
 */
class AudioListAdapter(
    var audioData: ArrayList<AudioDataClass>?,
    var context: Context?,
    var sendClick: SendClick
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var isSelectable = false

    private var ad_count = 0

    /**
     * Defaults to 20 but is replaced in init before any ad request starts.
     */
    var AD_DISPLAY_FREQUENCY = 20

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder to choose the
     * layout and holder.
     */
    var AD_TYPE = 0
    var ITEM_TYPE = 1
    var mNativeAd: b_2? = null
    var adLoaded = false
    var positionNew: Int? = null

    /**
     * Both gradient stops use the same colour, so the result is a solid fill, and the 100 px
     * corner radius rounds the ends of small views into a pill shape.
     */
    private fun getBackground(color: Int): GradientDrawable? {
        val bg = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(color, color))
        bg.cornerRadius = 100f
        return bg
    }

    // Maps an adapter position to an index in audioData, skipping the ad slots.
    private fun getItemPosition(position: Int): Int {
        var resultPosition = position
        if (adLoaded) {
            // With frequency 20, position 5 maps to 5 - 0 - 1 = 4 and position 21 maps to 21 - 1 -
            // 1 = 19. Without an ad, positions map one to one.
            resultPosition = position - position / AD_DISPLAY_FREQUENCY - 1
            // Position 0 would give -1. It is an ad row while adLoaded, so it is only clamped
            // here.
            if (resultPosition < 0) {
                resultPosition = 0
            }
        }
        return resultPosition
    }

    // Requests a native ad and refreshes the list once it has loaded.
    private fun loadNativeAds() {
        // Needs a non-null context and is only called from init, after the same context has been
        // used there.
        val context = this.context!!
        val adClient = o_2.f.b
        val loaderService = i_2(adClient, context, "ca-app-pub-0000000000000000/0000000000", wz())
            .d(context, false) as f0_2
        try {
            // Runs when an ad is delivered. notifyDataSetChanged makes the list grow by its ad
            // rows and rebinds them with this ad.
            loaderService.W0(p20 { nativeAd: b_2 ->
                mNativeAd = nativeAd
                adLoaded = true
                notifyDataSetChanged()
            })
        } catch (e: RemoteException) {
            h80.h("Failed to add google native ad listener", e)
        }
        // The failure handler only calls super, so after a failed load adLoaded stays false and
        // the list shows only audio rows.
        val adListener = object : c() {
            override fun onAdFailedToLoad(loadAdError: l_2) {
                super.onAdFailedToLoad(loadAdError)
            }
        }
        try {
            loaderService.w0(i3_2(adListener))
        } catch (e: RemoteException) {
            h80.h("Failed to set AdListener.", e)
        }
        // If building throws, the error is logged and a loader is built from a fallback object, so
        // the final request call still has a loader.
        val adLoader = try {
            e_2(context, loaderService.b())
        } catch (e: RemoteException) {
            h80.e("Failed to build AdLoader.", e)
            e_2(context, t2_2(u2_2()))
        }
        adLoader.a(f_2(f_2.a_2()))
    }

    override fun getItemViewType(position: Int): Int {
        // At frequency 20, rows 0, 20 and 40 are ads. Until an ad has loaded, every row is an
        // item.
        return if (adLoaded && position % AD_DISPLAY_FREQUENCY == 0) {
            AD_TYPE
        } else ITEM_TYPE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        return if (viewType == AD_TYPE) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.local_audio_native_ad, parent, false)
            AdHolder(view)
        } else {
            view = LayoutInflater.from(parent.context).inflate(R.layout.audio_list_view, parent, false)
            MyViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is AdHolder) {

            // Text and image assets are assigned first. The ad is handed to the NativeAdView last,
            // after its asset views are set.
            if (mNativeAd != null) {
                holder.tvAdTitle?.text = mNativeAd!!.d()
                holder.btnAdCallToAction?.text = mNativeAd!!.c()
                holder.unifiedNativeAdView?.callToActionView = holder.btnAdCallToAction
                holder.unifiedNativeAdView?.storeView = holder.tvAdSocialContext
                // Exceptions in the optional asset block are swallowed, so setNativeAd still runs
                // even when one asset fails.
                try {
                    holder.unifiedNativeAdView?.iconView = holder.iconImageView
                    if (holder.tvAdBody != null && !TextUtils.isEmpty(mNativeAd!!.b())) {
                        holder.tvAdBody?.text = mNativeAd!!.b()
                    }
                    holder.unifiedNativeAdView?.mediaView = holder.mvAdMedia
                    holder.mvAdMedia?.visibility = View.VISIBLE
                    // Hides the icon view when the ad has no icon or the icon has no drawable.
                    if (mNativeAd!!.e() == null || mNativeAd!!.e()?.b == null) {
                        holder.iconImageView?.visibility = View.GONE
                    } else {
                        (holder.unifiedNativeAdView?.iconView as? ImageView)?.setImageDrawable(
                            mNativeAd!!.e()?.b
                        )
                    }
                } catch (e: Exception) {
                }
                holder.unifiedNativeAdView?.setNativeAd(mNativeAd!!)
            }
        } else {
            // Uses holder.adapterPosition, not the bound position. The click lambdas below capture
            // this index, so a click reports the index from the last bind.
            val itemPosition = getItemPosition(holder.adapterPosition)
            (holder.itemView.findViewById<View>(R.id.songs_name) as TextView?)?.text =
                audioData?.get(itemPosition)?.name
            (holder.itemView.findViewById<View>(R.id.singer_name) as TextView?)?.text =
                audioData?.get(itemPosition)?.duration
            // When context is null, the whole Glide chain is skipped and the thumbnail is left
            // unchanged.
            context?.let {
                com.bumptech.glide.Glide.with(it)
            }?.load(audioData?.get(itemPosition)?.imageUri)
                ?.placeholder(R.drawable.playericon)
                ?.into(holder.itemView.findViewById<ImageView>(R.id.audio_thumbnail))
            holder.itemView.setOnClickListener {
                FirebaseAnalyticsUtils.sendEvent(context,"Play_on_playerScreen","Play_on_playerScreen")
                sendClick.onPlayAudio(audioData, itemPosition)
            }
            (holder.itemView.findViewById<View>(R.id.list_item_menu) as ImageView?)?.setOnClickListener {
                sendClick.sendBottomSheet(
                    audioData,
                    itemPosition,
                    it
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return if (audioData != null) {
            // One slot at row 0 plus one before each further run of up to AD_DISPLAY_FREQUENCY - 1
            // items, so 40 items at frequency 20 give 1 + 2 + 40 = 43 rows.
            if (adLoaded) audioData!!.size + 1 + (audioData!!.size - 1) / (AD_DISPLAY_FREQUENCY - 1) else audioData!!.size
        } else {
            // A null list shows no rows, ads included.
            0
        }
    }

    inner class MyViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView)

    inner class AdHolder(view: View) :
        RecyclerView.ViewHolder(view) {

        var tvAdTitle: TextView? = null
        var tvAdBody: TextView? = null
        var tvAdSocialContext: TextView? = null
        var tvAdSponsoredLabel: TextView? = null
        var btnAdCallToAction: Button? = null
        var unifiedNativeAdView: NativeAdView? = null
        var iconImageView: ImageView? = null
        var mvAdMedia: MediaView? = null

        /**
         * Links the asset views to the NativeAdView once per holder. onBindViewHolder reassigns
         * several of them on each bind.
         */
        init {
            unifiedNativeAdView = view.findViewById<View>(R.id.ad_view) as NativeAdView?
            mvAdMedia = view.findViewById<View>(R.id.native_ad_media) as? MediaView
            tvAdTitle = view.findViewById<View>(R.id.native_ad_title) as? TextView
            tvAdBody = view.findViewById<View>(R.id.ad_body) as? TextView
            btnAdCallToAction = view.findViewById<View>(R.id.native_ad_call_to_action) as? Button
            iconImageView = unifiedNativeAdView?.findViewById<View>(R.id.ad_app_icon) as ImageView?
            unifiedNativeAdView?.callToActionView = btnAdCallToAction
            unifiedNativeAdView?.bodyView = tvAdBody
            unifiedNativeAdView?.advertiserView = tvAdSponsoredLabel
            unifiedNativeAdView?.iconView = unifiedNativeAdView?.findViewById(R.id.ad_app_icon)
        }
    }

    /**
     * Keeps the given list reference and redraws every row. Ad mode is unchanged, so a loaded ad
     * stays interleaved.
     */
    fun updateDataAndNotify(audioData: ArrayList<AudioDataClass>?) {
        this.audioData = audioData
        notifyDataSetChanged()
    }

    init {
        // The frequency is read before the ad request, so the ad positions use the configured
        // value from the first refresh.
        AD_DISPLAY_FREQUENCY = RemotConfigUtils.localMusicFrequencyAd(context)
        // context must be non-null here, or the !! throws. Premium users never start an ad
        // request, so adLoaded stays false and the adapter behaves as a plain list.
        if (!context?.let { PlayerRemoteConfuig.isPremiumUser(it) }!!) {
            loadNativeAds()
        }
    }
}
