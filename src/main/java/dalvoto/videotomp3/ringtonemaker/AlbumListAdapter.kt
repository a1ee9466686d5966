/*
 * Feeds a RecyclerView with album rows and, when adLoaded is true, with native ad slots placed
 * every AD_DISPLAY_FREQUENCY positions. getItemViewType, getItemCount and getItemPosition all read
 * adLoaded and AD_DISPLAY_FREQUENCY, so they must agree on the same spacing or rows will map to
 * the wrong albums. onCreateViewHolder inflates an ad layout or an album layout based on the view
 * type. onBindViewHolder then fills an AdHolder from mNativeAd, or fills an album row from
 * audioData and loads its art through Glide. Tapping a row opens ArtistListActivity for that album
 * with request code 8457.
 */
package dalvoto.videotomp3.ringtonemaker

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.RequestBuilder
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView

import dalvoto.videotomp3.ringtonemaker.DataClass.AlbumDataClass

import x3.b_2

class AlbumListAdapter(var audioData: ArrayList<AlbumDataClass>?, var context: Activity?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var positionNew: Int?= null
    /**
     * Nothing in this class sets this to true; while it is false there are no ad slots and adapter
     * positions map one-to-one to audioData indexes.
     */
    var adLoaded = false
    var ITEM_TYPE = 1
    var AD_TYPE = 0
    /**
     * This is only a default spacing for ad slots; the init block replaces it with the value from
     * RemotConfigUtils.localMusicFrequencyAd.
     */
    var AD_DISPLAY_FREQUENCY=20
    var isSelectable: Boolean = false
    private var ad_count = 0
    private fun getBackground(colors: Int): GradientDrawable {
        val background = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(colors, colors)
        )
        background.cornerRadius = 100f
        return background
    }

    /**
     * Every AdHolder is bound from this one object; while it is null, ad holders are left
     * unfilled.
     */
    var mNativeAd: b_2? = null
    init {
        ITEM_TYPE = 1
        AD_DISPLAY_FREQUENCY =
            RemotConfigUtils.localMusicFrequencyAd(context)
    }


    /**
     * Replaces the whole list and redraws every row; Album_fragment calls this for each new album
     * list once the adapter exists.
     */
    fun updateDataAndNotify(AudioData: ArrayList<AlbumDataClass>?) {
        this.audioData = AudioData
        notifyDataSetChanged()
    }


    override fun getItemViewType(position: Int): Int {
        // With a frequency of 20 and an ad loaded, positions 0, 20, 40 and so on are ad slots, and
        // every other position is an album row.
        return if (adLoaded && position % AD_DISPLAY_FREQUENCY== 0) {
            AD_TYPE
        } else ITEM_TYPE
    }

    inner class MyViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
    }

    inner class AdHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var unifiedNativeAdView: NativeAdView? = null
        var mvAdMedia: MediaView? = null
        var tvAdTitle: TextView? = null
        var tvAdSponsoredLabel: TextView? = null
        var tvAdSocialContext: TextView? = null
        var tvAdBody: TextView? = null
        var btnAdCallToAction: Button? = null
        var iconImageView: ImageView? = null
        /**
         * Looks up the ad layout's views and registers the call-to-action, body, advertiser and
         * icon views as the NativeAdView's asset views.
         */
        init {
            unifiedNativeAdView = itemView.findViewById(R.id.ad_view)
            mvAdMedia = itemView.findViewById<View>(R.id.native_ad_media) as? MediaView
            tvAdTitle = itemView.findViewById<View>(R.id.native_ad_title) as? TextView
            tvAdBody = itemView.findViewById<View>(R.id.ad_body) as? TextView
            btnAdCallToAction = itemView.findViewById<View>(R.id.native_ad_call_to_action) as? Button
            iconImageView = unifiedNativeAdView?.findViewById(R.id.ad_app_icon)
            unifiedNativeAdView?.callToActionView = btnAdCallToAction
            unifiedNativeAdView?.bodyView = tvAdBody
            unifiedNativeAdView?.advertiserView = tvAdSponsoredLabel
            unifiedNativeAdView?.iconView = unifiedNativeAdView?.findViewById(R.id.ad_app_icon)
        }
    }
    // Maps an adapter position to an index in audioData, skipping the ad slots
    private fun getItemPosition(position: Int): Int {
        var position = position
        // With a frequency of 20, position 5 gives 5 - 0 - 1 = 4 and position 21 gives 21 - 1 - 1
        // = 19, which skips the ads at 0 and 20; position 0 would give -1 and is clamped to 0.
        if (adLoaded) {
            position = position - position / AD_DISPLAY_FREQUENCY - 1
            if (position < 0) position = 0
        }
        return position
    }

    override fun getItemCount(): Int {
        val itemCount = if (audioData != null) {
            // Adds one ad slot per AD_DISPLAY_FREQUENCY - 1 albums: 38 albums at frequency 20 give
            // 37 / 19 + 1 + 38 = 40 rows, with ads at 0 and 20; an empty list still counts one ad
            // slot, because -1 / 19 is 0 in integer division.
            if (adLoaded) ((audioData?.size ?: 0) - 1) / (AD_DISPLAY_FREQUENCY - 1) + 1 + (audioData?.size ?: 0)
            else (audioData?.size ?: 0)
        } else 0
        return itemCount
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val isAdHolder = holder is AdHolder

        // Exceptions from either branch are caught and discarded, so a row whose binding fails
        // keeps whatever its layout or earlier binding left in it.
        try {
            if (isAdHolder) {
                val adHolder = holder as AdHolder
                if (mNativeAd != null) {
                    if (adHolder.tvAdTitle != null) {
                        adHolder.tvAdTitle!!.text = mNativeAd?.d()
                    }
                    if (adHolder.btnAdCallToAction != null) {
                        adHolder.btnAdCallToAction!!.text = mNativeAd?.c()
                    }

                        adHolder.unifiedNativeAdView?.setCallToActionView(adHolder.btnAdCallToAction)
                        adHolder.unifiedNativeAdView?.storeView = adHolder.tvAdSocialContext
                        try {
                            adHolder.unifiedNativeAdView?.iconView = adHolder.iconImageView
                            if (adHolder.tvAdBody != null && !TextUtils.isEmpty(
                                    mNativeAd?.b()
                                )
                            ) {
                                adHolder.tvAdBody?.text = mNativeAd?.b()
                            }
                        adHolder.unifiedNativeAdView?.setMediaView(adHolder.mvAdMedia)
                        adHolder.mvAdMedia?.visibility = View.VISIBLE
                            // The icon drawable is set only when mNativeAd's e() and its b are
                            // both non-null; otherwise the icon view is hidden.
                            if (mNativeAd?.e() != null && mNativeAd?.e()?.b != null) {
                                (adHolder.unifiedNativeAdView?.iconView as? ImageView)?.setImageDrawable(mNativeAd?.e()?.b
                                )
                            } else {
                                adHolder.iconImageView?.visibility = View.GONE
                            }
                        } catch (e: Exception) {
                        }
                    // setNativeAd runs last, after every asset view and its content have been
                    // placed on the NativeAdView.
                    mNativeAd?.let { adHolder.unifiedNativeAdView?.setNativeAd(it) }
                }
            } else {
                // Uses holder.adapterPosition rather than the position argument, then removes ad
                // slots from it to get the audioData index.
                val itemPos = getItemPosition(holder.adapterPosition)
                val ad = audioData?.get(itemPos)
                val relativeLayout = holder.itemView.findViewById<TextView>(R.id.songs_name)
                relativeLayout?.setText(ad?.albumname)
                val albumName = holder.itemView.findViewById<TextView>(R.id.singer_name)
                albumName?.setText("" + ad?.artistname)
                val albumSongCount = holder.itemView.findViewById<TextView>(R.id.song_count)
                albumSongCount?.setText("" + ad?.songsnumber)
                val sArtworkUri = Uri.parse("content://media/external/audio/albumart")
                var albumArtUri: Uri? = null
                if (ad != null) {
                    val albumId = ad.id
                    if (albumId != null) {
                        albumArtUri = ContentUris.withAppendedId(sArtworkUri, albumId.toLong())
                    }
                }
                context?.let {
                    (com.bumptech.glide.Glide.with(it).load(albumArtUri)
                        .placeholder(R.drawable.al) as RequestBuilder<*>?)
                        ?.into(holder.itemView.findViewById<ImageView>(R.id.audio_thumbnail))
                }
                // The listener captures the AlbumDataClass bound to this row, so a tap opens the
                // album shown in it.
                holder.itemView.setOnClickListener { v -> onAlbumClick(this, ad, v) }

            }
        } catch (ignored: Exception) {
        }
    }

    companion object {
        /**
         * Sends the album id, name, art and artist as extras, with QUERY set to ALBUMS_DATA, and
         * starts ArtistListActivity from the hosting Activity using request code 8457, the same
         * code Album_fragment checks in onActivityResult.
         */
        private fun onAlbumClick(
            albumListAdapter: AlbumListAdapter,
            ad: AlbumDataClass?,
            v: View
        ) {
            val intent = Intent(albumListAdapter.context, ArtistListActivity::class.java)
            intent.putExtra("QUERY", "ALBUMS_DATA")
            intent.putExtra(Utils.ALBUM_ID, ad?.id)
            intent.putExtra(Utils.ALBUM_NAME, ad?.albumname)
            intent.putExtra(Utils.ALBUM_ART, ad?.albumart)
            intent.putExtra(Utils.ARTIST_NAME, ad?.artistname)
            albumListAdapter.context?.startActivityForResult(intent, 8457)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        val viewHolder: RecyclerView.ViewHolder
        // AD_TYPE inflates the native ad layout into an AdHolder; any other view type inflates
        // album_layout into a plain MyViewHolder, whose views are looked up again on each bind.
        if (viewType == AD_TYPE) {
            view = LayoutInflater.from(parent.context).inflate(
                R.layout.local_audio_native_ad, parent, false)
            viewHolder = AdHolder(view)
        } else {
            view = LayoutInflater.from(parent.context).inflate(R.layout.album_layout, parent, false)
            viewHolder = MyViewHolder(view)
        }
        return viewHolder
    }


}
