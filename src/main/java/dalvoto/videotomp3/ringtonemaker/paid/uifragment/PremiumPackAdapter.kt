/*
 * Binds premium packs into RecyclerView rows showing name, offer, price, a tick on the selected
 * row and, when a pack's productID differs from its packId, a comparison price with a saving
 * percentage. Row clicks pass packId, position and subType to the listener. The host marks a row
 * through updateCheck and replaces data through updateList, and both rebind every row.
 */
package dalvoto.videotomp3.ringtonemaker.paid.uifragment

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import billing.AugmentedSkuDetails
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.paid.PremiumDataClass

class PremiumPackAdapter(
    var mContext: Context,
    var dataList: ArrayList<PremiumDataClass>?,
    var mListner: OnItemClickListener?
) : RecyclerView.Adapter<PremiumPackAdapter.ViewHolder>() {

    /**
     * Index of the selected row; -1 matches no row, so no tick shows until updateCheck sets it.
     */
    var mPositon: Int = -1
    var subPriceList: ArrayList<AugmentedSkuDetails>? = null
    var inAppPriceList: ArrayList<AugmentedSkuDetails>? = null
    /**
     * Shared by all holders: each ViewHolder created overwrites it, so doGonePriceIfNotAvailable
     * hides only the view of the most recently created row.
     */
    var ifNotAvailable: RelativeLayout? = null

    fun doGonePriceIfNotAvailable() {
        ifNotAvailable?.visibility = View.INVISIBLE
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            ifNotAvailable = view.findViewById(R.id.if_not_available)
        }
    }

    interface OnItemClickListener {
        fun onitemClick(packId: String, position: Int, subType: String)
    }

    override fun getItemCount(): Int {
        return dataList?.size ?: 0
    }

    @SuppressLint("ResourceAsColor", "SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // A null or empty price leaves the onetime_price text as it was.
        if (dataList?.get(position)?.price != null && dataList?.get(position)?.price!!.length > 0) {
            holder.itemView.findViewById<TextView>(R.id.onetime_price)?.text =
                dataList?.get(position)?.price
        }

        // The lambda keeps the position it was bound with; a null packId or subType throws on
        // click because of the non-null assertions.
        holder.itemView.setOnClickListener {
            mListner?.onitemClick(
                dataList?.get(position)?.packId!!, position,
                dataList?.get(position)?.subType!!
            )
        }

        // Only the row equal to mPositon shows the select_life_time tick, and the rest hide it, so
        // one tick shows at most.
        if (position != RecyclerView.NO_POSITION) {
            if (mPositon == position) {
                holder.itemView.findViewById<ImageView>(R.id.select_life_time)?.visibility =
                    View.VISIBLE
            } else {
                holder.itemView.findViewById<ImageView>(R.id.select_life_time)?.visibility =
                    View.GONE
            }
        }

        holder.itemView.findViewById<TextView>(R.id.packName)?.text =
            dataList?.get(position)?.packName

        holder.itemView.findViewById<TextView>(R.id.offer)?.text =
            dataList?.get(position)?.offerName

        if (dataList != null) {
            val productID = dataList?.get(position)?.productID
            val packId = dataList?.get(position)?.packId
            // The saving is only shown when the product differs from the pack itself
            if (productID == null || packId == null || TextUtils.isEmpty(productID) || productID == packId) {
                holder.itemView.findViewById<RelativeLayout>(R.id.show_price_container)?.visibility =
                    View.GONE
                holder.itemView.findViewById<RelativeLayout>(R.id.bottom_view).visibility =
                    View.GONE
                // Returning here skips the price parsing below, leaving both saving containers
                // hidden.
                return
            }

            try {
                // Both prices drop their first character, lose commas and parse as Float, e.g.
                // "$1,299.00" gives 1299.0.
                val orderPrice = dataList?.get(position)?.price?.substring(
                    1, dataList?.get(position)?.price!!.length
                )?.replace(",", "")?.toFloat()

                val showPrice = dataList?.get(position)?.showPrice?.substring(
                    1, dataList?.get(position)?.showPrice!!.length
                )?.replace(",", "")?.toFloat()

                // Saving of the order price against the shown price, in percent
                val percent = showPrice?.let { shown ->
                    orderPrice?.let { shown.minus(it) }?.div(shown)
                }?.times(100)

                // Example: showPrice 10.00 and price 7.50 give (10 - 7.5) / 10 * 100 = 25, shown
                // as "25%"; toInt truncates, so 12.9 shows "12%". A null, zero or negative saving
                // hides the section, and so does NaN when both prices are 0.
                if (percent != null && percent > 0) {
                    holder.itemView.findViewById<RelativeLayout>(R.id.bottom_view).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<RelativeLayout>(R.id.show_price_container)?.visibility =
                        View.VISIBLE

                    holder.itemView.findViewById<TextView>(R.id.show_price)?.text =
                        dataList?.get(position)?.showPrice

                    holder.itemView.findViewById<TextView>(R.id.save_percent)?.text =
                        percent.toInt().toString() + "%"
                } else {
                    holder.itemView.findViewById<RelativeLayout>(R.id.bottom_view).visibility =
                        View.GONE
                    holder.itemView.findViewById<RelativeLayout>(R.id.show_price_container)?.visibility =
                        View.GONE
                }

            } catch (e: Exception) {
                // A string too short to cut or one that doesn't parse throws into here, and the
                // saving section is hidden rather than shown with bad numbers.
                holder.itemView.findViewById<RelativeLayout>(R.id.show_price_container)?.visibility =
                    View.GONE
                holder.itemView.findViewById<RelativeLayout>(R.id.bottom_view).visibility =
                    View.GONE
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.premium_item_view, parent, false)
        return ViewHolder(view)
    }

    /**
     * notifyDataSetChanged rebinds all rows, so the old selected row loses its tick and the new
     * one gains it.
     */
    fun updateCheck(mPositon: Int) {
        this.mPositon = mPositon
        notifyDataSetChanged()
    }

    fun updateList(dataList: ArrayList<PremiumDataClass>?) {
        // A null or empty list is ignored, and the adapter keeps showing its current data.
        if (dataList != null && dataList.size > 0) {
            this.dataList = dataList
            notifyDataSetChanged()
        }

    }
}
