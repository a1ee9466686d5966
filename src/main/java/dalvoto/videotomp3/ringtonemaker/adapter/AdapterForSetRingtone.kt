/*
 * Feeds a RecyclerView with ringtone-setter cards followed by at most one extra slot for an ad.
 * Card rows show a title, the selected file's name, an icon and an optional reset link, and their
 * taps go to CardClickListener with the card's type and position. The extra slot shows
 * nativeAdView when it is set, and otherwise a promotion block built from appInfoData with images
 * loaded by Glide. getItemViewType and getItemCount work together: every position past the end of
 * cardsList is the ad slot, and that slot exists only while either ad source is non-null.
 */
package dalvoto.videotomp3.ringtonemaker.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixrovel.crosspromotion.retrofit.AppDataResponse
import java.io.File
import dalvoto.videotomp3.ringtonemaker.Activity.CardClickListener
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneSetterCardDataClass
import dalvoto.videotomp3.ringtonemaker.FirebaseAnalyticsUtils
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RoundCornerImageView
import dalvoto.videotomp3.ringtonemaker.doGone
import dalvoto.videotomp3.ringtonemaker.doVisible

/**
 * All four properties are read again at each bind, so reassigning one changes only rows that are
 * bound afterwards.
 */
class AdapterForSetRingtone(
    var cardsList: ArrayList<RingtoneSetterCardDataClass>?,
    var cardActionClickListener: CardClickListener,
    var nativeAdView: View?,
    var appInfoData: AppDataResponse.AppInfoData?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until the first onCreateViewHolder call; the ad holder checks it before loading
     * the large image and before starting the click intent.
     */
    var context: Context? = null

    // Card positions use view type 2; the trailing ad slot uses 0
    override fun getItemViewType(position: Int): Int {
        // With 3 cards, positions 0 to 2 give 2 and position 3 gives 0; with a null cardsList
        // every position is the ad type.
        return if (position < (cardsList?.size ?: 0)) 2 else 0
    }

    override fun getItemCount(): Int {
        // For example, 3 cards with either ad source present gives 4 rows; with neither present,
        // no trailing slot is counted.
        return if (appInfoData == null && nativeAdView == null) {
            cardsList?.size ?: 0
        } else {
            (cardsList?.size ?: 0) + 1
        }
    }

    override fun onCreateViewHolder(viewgroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        context = viewgroup.context
        // i is the value from getItemViewType, so any type other than 2 inflates the ad container.
        if (i == 2) {
            val inflate = LayoutInflater.from(viewgroup.context)
                .inflate(R.layout.layout_set_ringtone_card, viewgroup, false)
            return CardItemViewHolder(inflate)
        } else {
            val inflate = LayoutInflater.from(viewgroup.context)
                .inflate(R.layout.layout_ad_item_container, viewgroup, false)
            return AdViewHolder(inflate)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The position argument is not used; each holder's bindItems reads its own
        // absoluteAdapterPosition.
        if (holder is AdViewHolder) {
            holder.bindItems()
        } else if (holder is CardItemViewHolder) {
            holder.bindItems()
        }
    }

    inner class CardItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Listeners are attached once per holder, and the row is looked up at click time, so a
         * recycled holder reports its current row; the bounds check rejects -1 (no position) and
         * the ad slot.
         */
        init {
            itemView.setOnClickListener {
                if (absoluteAdapterPosition >= 0 && absoluteAdapterPosition < (cardsList?.size
                        ?: 0)
                ) {
                    cardActionClickListener.onActionImageCLicked(
                        cardsList?.get(
                            absoluteAdapterPosition
                        )?.type, absoluteAdapterPosition
                    )
                }
            }
            // Uses the same bounds check, but sends the tap to onResetClickListener instead.
            itemView.findViewById<TextView>(R.id.tv_reset)?.setOnClickListener {
                if (absoluteAdapterPosition >= 0 && absoluteAdapterPosition < (cardsList?.size
                        ?: 0)
                ) {
                    cardActionClickListener.onResetClickListener(
                        cardsList?.get(
                            absoluteAdapterPosition
                        )?.type, absoluteAdapterPosition
                    )
                }
            }
        }

        fun bindItems() {
            itemView.findViewById<TextView>(R.id.tv_title)
                ?.text = cardsList?.get(absoluteAdapterPosition)?.title
            // The null branch clears the text so that a recycled row does not keep showing the
            // previous card's file.
            if (cardsList?.get(absoluteAdapterPosition)?.currentSelectedFilePath != null) {
                // Only the last path segment is shown, so "/storage/Music/tone.mp3" is displayed
                // as "tone.mp3".
                itemView.findViewById<TextView>(R.id.tv_current_file)?.text =
                    File(cardsList?.get(absoluteAdapterPosition)?.currentSelectedFilePath).name
            } else {
                itemView.findViewById<TextView>(R.id.tv_current_file)?.text = ""
            }

            // An iconId of 0 or null skips this call and leaves the ImageView as it is.
            if ((cardsList?.get(absoluteAdapterPosition)?.iconId ?: 0) > 0) {
                itemView.findViewById<ImageView>(R.id.cardicon)
                    ?.setImageResource(cardsList?.get(absoluteAdapterPosition)?.iconId!!)
            }

            // Follows the same rule as the icon, but sets the background of the same cardicon
            // view.
            if ((cardsList?.get(absoluteAdapterPosition)?.backgroundImageResource ?: 0) > 0) {
                itemView.findViewById<ImageView>(R.id.cardicon)?.setBackgroundResource(
                    cardsList?.get(
                        absoluteAdapterPosition
                    )?.backgroundImageResource!!
                )
            }
            // Defaults to false, so a missing card hides the reset link.
            var canReset = false
            cardsList?.get(absoluteAdapterPosition)?.let { data ->
                canReset = data.canReset
            }
            val view = itemView.findViewById<TextView>(R.id.tv_reset)
            if (canReset) {
                view?.doVisible()
            } else {
                view?.doGone()
            }
        }
    }

    inner class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems() {
            // nativeAdView takes priority; appInfoData is used only when no native view is set.
            if (nativeAdView != null) {
                itemView.findViewById<View>(R.id.home_ad_holder)?.doGone()
                itemView.findViewById<CardView>(R.id.adViewContainer)?.doVisible()
                // The native view is detached from any CardView parent before being added here,
                // because a View can have only one parent and addView throws if it is still
                // attached elsewhere.
                itemView.findViewById<CardView>(R.id.adViewContainer)?.removeAllViews()

                (nativeAdView?.parent as? CardView)?.removeAllViews()
                itemView.findViewById<CardView>(R.id.adViewContainer)?.addView(nativeAdView)
            } else if (appInfoData != null) {
                itemView.findViewById<View>(R.id.home_ad_holder)?.doVisible()
                itemView.findViewById<CardView>(R.id.adViewContainer)?.doGone()
                // When a non-empty big_image is set, the regular icon and the large image are
                // shown; otherwise the regular icon and icon_small are loaded with the icon URL.
                if (context != null && !TextUtils.isEmpty(appInfoData?.big_image)) {
                    itemView.findViewById<ImageView>(R.id.icon).doVisible()
                    itemView.findViewById<RoundCornerImageView>(R.id.ad_icon_large).doVisible()
                    itemView.findViewById<ImageView>(R.id.icon)?.let { imageView ->
                        Glide.with(imageView)
                            .load(appInfoData!!.iconUrl)
                            .placeholder(R.drawable.ic_app_image_placeholder)
                            .thumbnail(0.1f)
                            .into(imageView)
                    }
                    itemView.findViewById<RoundCornerImageView>(R.id.ad_icon_large)
                        ?.let { imageView ->
                            Glide.with(imageView)
                                .load(appInfoData?.big_image)
                                .placeholder(R.drawable.ic_app_image_placeholder)
                                .thumbnail(0.1f)
                                .into(imageView)
                        }
                } else {
                    itemView.findViewById<ImageView>(R.id.icon)?.let { imageView ->
                        Glide.with(imageView)
                            .load(appInfoData!!.iconUrl)
                            .placeholder(R.drawable.ic_app_image_placeholder)
                            .thumbnail(0.1f)
                            .into(imageView)
                    }
                    itemView.findViewById<ImageView>(R.id.icon_small).let { imageView ->
                        Glide.with(imageView)
                            .load(appInfoData!!.iconUrl)
                            .placeholder(R.drawable.ic_app_image_placeholder)
                            .thumbnail(0.1f)
                            .into(imageView)
                    }
                }
                itemView.findViewById<TextView>(R.id.app_name)?.text =
                    appInfoData?.appName ?: ""
                // An empty or null detail leaves the app_detail text as it was.
                if (appInfoData?.appDetail != null && !TextUtils.isEmpty(appInfoData?.appDetail)) {
                    itemView.findViewById<TextView>(R.id.app_detail)?.text =
                        appInfoData?.appDetail ?: ""
                }
                // A tap opens appUrl through an ACTION_VIEW intent and then logs a "HOME_AD_CLICK"
                // event named after the app; nothing happens while context is still null.
                itemView.findViewById<LinearLayout>(R.id.without_banner_view)
                    ?.setOnClickListener {
                        context?.let {
                            val launchBrowser = Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(appInfoData?.appUrl ?: "")
                            )
                            it.startActivity(launchBrowser)
                            FirebaseAnalyticsUtils.sendEvent(
                                it,
                                appInfoData?.appName ?: "",
                                "HOME_AD_CLICK"
                            )
                        }
                    }
            }
        }
    }
}
