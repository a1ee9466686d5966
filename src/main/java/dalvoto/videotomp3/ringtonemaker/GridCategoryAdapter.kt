/*
 * Shows a nullable list of categories as RecyclerView grid cells, each with a banner image, a name
 * and a paid badge. The inner ViewHolder looks up its category by position, loads the banner from
 * ringtoneApiBaseUrl plus bannerImg, and sends taps to the listener as either a normal click or a
 * premium click. listOfCategoryInfo is set after construction and is passed along with premium
 * clicks.
 */
package dalvoto.videotomp3.ringtonemaker

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tormedor.recording.PlayerRemoteConfuig
import dalvoto.videotomp3.ringtonemaker.Activity.loadUriForRingtone

class GridCategoryAdapter(
    var listOfCategories: List<CategoryDataClass>?, var context: Context,
    var listener: OnCategoryItemClickListener?, val ringtoneApiBaseUrl: String?
) :
    RecyclerView.Adapter<GridCategoryAdapter.ViewHolder>() {

    /**
     * Lines up with listOfCategories by index; while it stays null, premium clicks pass null for
     * the status entry.
     */
    var listOfCategoryInfo: ArrayList<CategorytemStatusInfo>? = null

    override fun getItemCount(): Int {
        // A null category list gives zero rows, so the adapter can exist before data arrives.
        return listOfCategories?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, i: Int) {
        holder.bindItems(i)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.getContext()
        val inflater = LayoutInflater.from(context)

        // Inflate the layout
        val view = inflater.inflate(R.layout.category_item, parent, false)

        // Return a new holder instance
        return ViewHolder(view)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(i: Int) {
            // Any exception from the image lookup or load is swallowed, so binding still goes on
            // to set the badge and the name.
            try {
                if(itemView.findViewById<RoundCornerImageView>(R.id.img_grid_category) != null) {
                    loadUriForRingtone(
                        itemView.findViewById<RoundCornerImageView>(R.id.img_grid_category),
                        Uri.parse(
                            ringtoneApiBaseUrl + listOfCategories?.get(i)?.bannerImg
                        )
                    )
                }
            } catch (e: java.lang.Exception) {
            }

            // Both branches set visibility, so a recycled cell never keeps an old badge; any
            // premium value other than "Y", including null, hides it.
            if (listOfCategories?.get(i)?.premium == "Y" && !Utils.isPremiumUser(context)) {
                itemView.findViewById<TextView>(R.id.img_paid)?.visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.img_paid)?.visibility = View.GONE
            }

            itemView.findViewById<TextView>(R.id.tv_grid_category_name)?.text =
                listOfCategories?.get(i)?.name

            // For example, a non-premium user tapping i = 3 triggers premiumCategoryclicked, while
            // i = 2 always goes to onCategoryItemClicked.
            itemView.setOnClickListener {
                // The first three categories are free for everyone
                if (i >= 3) {
                    if (!PlayerRemoteConfuig.isPremiumUser(context)) {
                        listener?.premiumCategoryclicked(
                            listOfCategories?.get(i),
                            i,
                            this,
                            listOfCategoryInfo?.get(i),
                            null,
                            listOfCategories?.get(i)
                        )
                    } else {
                        listener?.onCategoryItemClicked(listOfCategories?.get(i), null)
                        // The badge on this row is hidden after a premium user's click, even when
                        // the category is flagged.
                        itemView?.findViewById<TextView>(R.id.img_paid)?.visibility = View.GONE
                    }
                } else {
                    listener?.onCategoryItemClicked(listOfCategories?.get(i), null)
                }
            }

        }
    }


}
