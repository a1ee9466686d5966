/*
 * Shows a RecyclerView list of artists, and can mix in one native ad row at a fixed interval once
 * an ad is available. The item count, the view type and the position mapping all use the same
 * adLoaded flag and AD_DISPLAY_FREQUENCY, so they stay in step: with ads on, each block of
 * AD_DISPLAY_FREQUENCY positions starts with one ad followed by artist rows. onCreateViewHolder
 * inflates an ad or an artist layout from the view type, and onBindViewHolder fills it.
 * loadNativeAds stores the loaded ad, sets adLoaded and redraws the whole list, which turns the ad
 * slots on.
 */
package dalvoto.videotomp3.ringtonemaker

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.RemoteException
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.internal.ads.h80
import com.google.android.gms.internal.ads.p20
import com.google.android.gms.internal.ads.wz

import j3.c
import j3.e_2
import j3.f_2
import j3.l_2

import dalvoto.videotomp3.ringtonemaker.DataClass.ArtistDataClass

import q3.f0_2
import q3.i3_2
import q3.i_2
import q3.o_2
import q3.t2_2
import q3.u2_2

import x3.b_2

class ArtistListAdapter(audioData: ArrayList<ArtistDataClass>?, context: Activity?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    var audioData: ArrayList<ArtistDataClass>? = null
    var isSelectable: Boolean = false
    var context: Activity? = null
    /**
     * ITEM_TYPE is set to 1 in init while AD_TYPE stays 0, so the two view types differ.
     */
    var ITEM_TYPE: Int = 0
    var adLoaded = false
    var mNativeAd: b_2? = null
    var AD_DISPLAY_FREQUENCY: Int = 0
    var AD_TYPE: Int = 0
    private var ad_count = 0
    var positionNew: Int? = null;

    /**
     * The default of 20 is replaced right away by the remote config value; getItemCount divides by
     * AD_DISPLAY_FREQUENCY - 1, so the value must be above 1 while ads are shown.
     */
    init {
        this.audioData = audioData
        this.context = context
        ITEM_TYPE = 1
        AD_DISPLAY_FREQUENCY = 20
        AD_DISPLAY_FREQUENCY = RemotConfigUtils.localMusicFrequencyAd(context)
    }


    inner class MyViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView) {


    }


    /**
     * Looks up the ad layout's child views once and registers them with the NativeAdView so that
     * clicks and impressions are tied to them.
     */
    inner class AdHolder(view: View) : RecyclerView.ViewHolder(view) {
        var iconImageView: ImageView? = null
        var tvAdBody: TextView? = null
        var unifiedNativeAdView: NativeAdView? = null
        var mvAdMedia: MediaView? = null
        var tvAdSponsoredLabel: TextView? = null
        var tvAdSocialContext: TextView? = null
        var tvAdTitle: TextView? = null
        var btnAdCallToAction: Button? = null


        init {
            unifiedNativeAdView = view.findViewById(R.id.ad_view)
            mvAdMedia = view.findViewById<View>(R.id.native_ad_media) as? MediaView
            tvAdTitle = view.findViewById<View>(R.id.native_ad_title) as? TextView
            tvAdBody = view.findViewById<View>(R.id.ad_body) as? TextView
            btnAdCallToAction =
                view.findViewById<View>(R.id.native_ad_call_to_action) as? Button
            iconImageView = unifiedNativeAdView?.findViewById(R.id.ad_app_icon)



            // tvAdSponsoredLabel is never assigned, so the advertiser view is set to null here.
            unifiedNativeAdView?.callToActionView = btnAdCallToAction
            unifiedNativeAdView?.bodyView = tvAdBody
            unifiedNativeAdView?.advertiserView = tvAdSponsoredLabel
            unifiedNativeAdView?.iconView = unifiedNativeAdView?.findViewById(R.id.ad_app_icon)
        }
    }

    /**
     * Builds a flat drawable in one colour (the same start and end colour of the gradient) with a
     * 100-pixel corner radius.
     */
    private fun getBackground(color: Int): GradientDrawable {
        val shapeDrawable = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(color, color)
        )
        shapeDrawable.cornerRadius = 100f
        return shapeDrawable
    }

    // Maps an adapter position to an index in audioData, skipping the ad slots
    private fun getItemPosition(position: Int): Int {
        // Without an ad the position maps to itself; with one, each earlier ad slot is taken away
        // plus one for the ad at position 0. With frequency 20: position 1 gives 0, 19 gives 18,
        // and 21 gives 21 - 1 - 1 = 19.
        var actualPosition = position

        if (adLoaded) {
            actualPosition = position - (position / AD_DISPLAY_FREQUENCY) - 1
            if (actualPosition < 0) {
                actualPosition = 0
            }
        }


        return actualPosition
    }


    /**
     * With ads, every AD_DISPLAY_FREQUENCY - 1 artists need one ad slot. With frequency 20 and 20
     * artists: 20 + 19/19 + 1 = 22 rows, that is ads at 0 and 20 and artists at the other 20
     * positions.
     */
    override fun getItemCount(): Int {
        var count = 0
        if (audioData != null) {
            count = if (adLoaded) {
                (audioData!!.size) + ((audioData!!.size - 1) / (AD_DISPLAY_FREQUENCY - 1)) + 1

            } else {
                audioData!!.size

            }
        }

        return count
    }

    /**
     * Replaces the list and redraws every row; the ad state does not change.
     */
    fun updateDataAndNotify(audioData: ArrayList<ArtistDataClass>?) {
        this.audioData = audioData
        notifyDataSetChanged()
    }


    /**
     * Positions 0, F, 2F and so on are ad rows only after an ad has loaded; before that every row
     * is an artist.
     */
    override fun getItemViewType(position: Int): Int {
        val isAd: Boolean = (adLoaded) && ((position % AD_DISPLAY_FREQUENCY) == 0)
        return if ((isAd)) AD_TYPE else ITEM_TYPE
    }

    /**
     * The ad is copied into a local value so that the null check holds for the whole bind, since
     * mNativeAd is a mutable property.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AdHolder) {
            val nativeAd = mNativeAd
            if (nativeAd != null) {
                holder.tvAdTitle?.text = nativeAd.d()

                holder.btnAdCallToAction?.text = nativeAd.c()

                holder.unifiedNativeAdView?.callToActionView = holder.btnAdCallToAction
                holder.unifiedNativeAdView?.storeView = holder.tvAdSocialContext
                // Any exception thrown in this block is caught and dropped, so setNativeAd below
                // still runs.
                try {
                    holder.unifiedNativeAdView?.iconView = holder.iconImageView
                    if (holder.tvAdBody != null && !TextUtils.isEmpty(nativeAd.b())) {
                        holder.tvAdBody?.text = nativeAd.b()
                    }
                    holder.unifiedNativeAdView?.mediaView = holder.mvAdMedia
                    holder.mvAdMedia?.visibility = View.VISIBLE
                    // The icon is hidden when there is no e() or when its b is null; otherwise
                    // that drawable goes into the registered icon view.
                    if (nativeAd.e() == null || nativeAd.e()?.b == null) {
                        holder.iconImageView?.visibility = View.GONE
                    } else {
                        (holder.unifiedNativeAdView?.iconView as? ImageView)?.setImageDrawable(
                            nativeAd.e()
                                ?.b
                        )

                    }
                } catch (e: java.lang.Exception) {
                }

                holder.unifiedNativeAdView?.setNativeAd(nativeAd)
            }
        } else {
            // The artist is found from the holder's current adapter position through the
            // ad-skipping map, not from the position parameter.
            val artist =
                audioData?.get(getItemPosition(holder.adapterPosition))

            holder.itemView.findViewById<TextView>(R.id.songs_name)?.text = artist?.name
            holder.itemView.findViewById<TextView>(R.id.singer_name)?.text =
                "" + artist?.track
            // The count line is hidden when track is below 1. A null artist throws here because of
            // the !! operator.
            if (artist?.track!! >= 1) {
                holder.itemView.findViewById<TextView>(R.id.singer_name)?.visibility =
                    View.VISIBLE
            } else {
                holder.itemView.findViewById<TextView>(R.id.singer_name)?.visibility = View.GONE
            }


            // The click opens ArtistListActivity for this artist. It passes a fixed QUERY marker
            // along with the artist's id and name.
            holder.itemView.setOnClickListener {

                var artistIntent = Intent(context, ArtistListActivity::class.java)
                artistIntent.putExtra("QUERY", "ARTISTS_DATA")
                artistIntent.putExtra(Utils.ARTIST_ID, artist?.id!!)
                artistIntent.putExtra(Utils.ARTIST_NAME, artist?.name)

                // The request code 8456 comes back in the hosting activity's onActivityResult;
                // startActivityForResult is skipped when context is null.
                context?.startActivityForResult(artistIntent, 8456)
                Log.d("Artistitemclicked", "onBindViewHolder: ");


            }
        }

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {


        val vh: RecyclerView.ViewHolder
        // The view type from getItemViewType picks the layout: AD_TYPE gets the native ad layout
        // and anything else gets artist_layout.
        if (viewType == AD_TYPE) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.local_audio_native_ad, parent, false)
            vh = AdHolder(itemView)
        } else {
            val itemView: View =
                LayoutInflater.from(parent.context).inflate(R.layout.artist_layout, parent, false)
            vh = MyViewHolder(itemView)
        }
        return vh
    }

    // Builds a native ad loader, stores the loaded ad and refreshes the list
    private fun loadNativeAds() {
        // This needs a non-null context; a null one throws here before any request is built.
        val context = this.context!!
        val clientApi = o_2.f.b
        val adapterCreator = wz()
        val adLoaderDelegate = i_2(
            clientApi,
            context,
            "ca-app-pub-0000000000000000/0000000000",
            adapterCreator
        ).d(context, false) as f0_2
        try {
            // When an ad arrives it is stored and adLoaded is set, which changes the item count
            // and view types, so the whole data set is marked as changed.
            adLoaderDelegate.W0(p20 { nativeAd ->
                mNativeAd = nativeAd
                adLoaded = true
                notifyDataSetChanged()
            })
        } catch (e: RemoteException) {
            h80.h("Failed to add google native ad listener", e)
        }
        // A failed load is only logged; adLoaded stays false, so the list shows artists alone.
        val adListener = object : c() {
            override fun onAdFailedToLoad(loadAdError: l_2) {
                super.onAdFailedToLoad(loadAdError)
                Log.d("adloadFailedAtHome", "onAdFailedToLoad: $loadAdError")
            }
        }
        try {
            adLoaderDelegate.w0(i3_2(adListener))
        } catch (e: RemoteException) {
            h80.h("Failed to set AdListener.", e)
        }
        // If building from the delegate throws RemoteException, a fallback e_2 is made from
        // t2_2(u2_2()) so the final request call still has an object.
        val adLoader: e_2 = try {
            e_2(context, adLoaderDelegate.b())
        } catch (e: RemoteException) {
            h80.e("Failed to build AdLoader.", e)
            e_2(context, t2_2(u2_2()))
        }

        // Sends the request; the results come only through the listeners registered above.
        adLoader.a(f_2(f_2.a_2()))
    }
}
