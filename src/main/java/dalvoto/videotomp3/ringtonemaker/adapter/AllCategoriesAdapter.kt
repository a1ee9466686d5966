/*
 * Fills a grid of ringtone categories, each with a banner image, a name and a paid badge. The
 * banner address is built by joining ringtoneApiBaseUrl and the category's bannerImg. Taps are
 * routed to PremiumCategoryListener by position. The first two positions always open the category
 * list. From position 2 on, premium users open non-premium categories directly, and every other
 * tap goes through premiumCategoryclicked together with the matching entry from
 * listOfCategoryInfo.
 */
package dalvoto.videotomp3.ringtonemaker.adapter

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tormedor.recording.PlayerRemoteConfuig
import dalvoto.videotomp3.ringtonemaker.Activity.loadUriForRingtone
import dalvoto.videotomp3.ringtonemaker.CategoryDataClass
import dalvoto.videotomp3.ringtonemaker.CategorytemStatusInfo
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RoundCornerImageView
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.notification.listeners.PremiumCategoryListener

class AllCategoriesAdapter(
    var listOfCategories: List<CategoryDataClass>?,
    var context: Context,
    var listener: PremiumCategoryListener?,
    val ringtoneApiBaseUrl: String?
) : RecyclerView.Adapter<AllCategoriesAdapter.ViewHolder>() {

    /**
     * Read at the same index as listOfCategories; while it is null, premiumCategoryclicked
     * receives null info.
     */
    var listOfCategoryInfo: ArrayList<CategorytemStatusInfo>? = null

    //It creates a new View and inflates the layout resource in the onCreateViewHolder() method.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.category_item_ringtone, parent, false)
        )
    }

     override fun getItemCount(): Int {
        // A null category list shows zero rows.
        return listOfCategories?.size ?:0
    }

    //A view holder is used to display items in ListView or RecyclerView.
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindItems() {
            // Image loading is wrapped in a try, so a failure leaves the image as it was and
            // binding continues.
            try {
                val imageview = itemView.findViewById<RoundCornerImageView>(R.id.img_grid_category)
                // The base and bannerImg are joined with no separator added, so the base must
                // supply any slash the path lacks.
                loadUriForRingtone(imageview!!, Uri.parse("${ringtoneApiBaseUrl}${listOfCategories?.get(adapterPosition)?.bannerImg}"))
            }catch (e:Exception){
            }
            val isPaid = listOfCategories?.get(adapterPosition)?.premium
            // The badge shows only when premium is exactly "Y" and Utils does not report the user
            // as premium.
            if (isPaid == "Y" && !Utils.isPremiumUser(context)) {
                itemView.findViewById<TextView>(R.id.img_paid)?.visibility = View.VISIBLE
            }else{
                itemView.findViewById<TextView>(R.id.img_paid)?.visibility = View.GONE
            }
            itemView.findViewById<TextView>(R.id.tv_grid_category_name)?.text = listOfCategories?.get(adapterPosition)?.name
            itemView.setOnClickListener {
                // The position is read when the tap happens, not when the row was bound.
                val position = this.position
                if (position >= 2) {
                    if (PlayerRemoteConfuig.isPremiumUser(context)) {
                        // premium users open non-premium categories directly
                        val isPaid = listOfCategories?.get(this.adapterPosition)?.premium
                        // A premium user tapping a non-premium category goes straight to it and
                        // the badge is hidden. A premium user tapping a paid category falls
                        // through to premiumCategoryclicked below.
                        if (isPaid != "Y") {
                            listener?.onCategoryItemClicked(listOfCategories?.get(this.adapterPosition), null)
                            itemView.findViewById<TextView>(R.id.img_paid)?.visibility = View.GONE

                            return@setOnClickListener
                        }
                    }
                    // The category item is passed both first and last, together with this holder
                    // and the status info at the same index.
                    listener?.premiumCategoryclicked(
                        listOfCategories?.get(this.position),
                        this.position,
                        this,
                        listOfCategoryInfo?.get(this.position),
                        null,
                        listOfCategories?.get(this.position)
                    )
                } else {
                    // Positions 0 and 1 skip all premium checks.
                    listener?.onLoadCategoryItemListFragment(listOfCategories?.get(this.adapterPosition),null,this.position)
                }
            }

        }
    }



    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The holder reads adapterPosition itself, so no position is passed in.
        holder.bindItems()

    }
}
