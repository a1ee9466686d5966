/*
 * Shows game ringtones as a RecyclerView list, each row with a title and a repeating thumbnail,
 * and passes a tapped row to the SendListener. The row count and content come only from
 * listOfGameRingtones, and a null list gives zero rows. On a click, ringtoneListener receives the
 * whole game list, its status info and the position, with the first two arguments null and the
 * flag false. The PlayerStatusListener callbacks all have empty bodies.
 */
package dalvoto.videotomp3.ringtonemaker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import player.PlayerStatusListener
import dalvoto.videotomp3.ringtonemaker.DataClass.GameApiDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.GameItemStatusInfo
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneItemStatusInfo
import dalvoto.videotomp3.ringtonemaker.R

class AdapterForMusic(
    var listOfRingtones: List<RingtoneApiDataClass>?,
    var listOfRingtoneInfo: ArrayList<RingtoneItemStatusInfo>?,
    var listOfGameRingtones: List<GameApiDataClass>?,
    var listOfGameRingtonesInfo: ArrayList<GameItemStatusInfo>?,
    var context: Context,
    val sendListener: AdapterForProfileView.SendListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), PlayerStatusListener {

    /**
     * Sixteen drawables are chosen by position modulo the list size. Row 17 uses index 1, which is
     * thumbnail_2, so images repeat every sixteen rows.
     */
    public val listOfThumbnails: List<Int> = listOf(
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

    val list: ArrayList<String> = ArrayList()

    /**
     * This holder keeps no view references, so views are found by id on each bind.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {

        return listOfGameRingtones?.size ?: 0

    }

    /**
     * Any view the row layout lacks is skipped. The title becomes null when the list or the item
     * at this position is null.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val titleView = holder.itemView.findViewById<TextView>(R.id.ringtone_text)

        if (titleView != null) {

            val ringtoneApiDataClass: GameApiDataClass? = listOfGameRingtones?.get(position)

            titleView.text = if (listOfGameRingtones != null && ringtoneApiDataClass != null) {

                ringtoneApiDataClass.items

            } else {

                null
            }
        }


        val imageView = holder.itemView.findViewById<ImageView>(R.id.thumb_ringtone)

        if (imageView != null) {

            // The modulo keeps the index inside the sixteen thumbnails for any non-negative
            // position.
            imageView.setImageResource(listOfThumbnails[position % listOfThumbnails.size])
        }

        // The listener is replaced on every bind, so it captures the position this holder was last
        // bound to. Nothing is sent if the list or sendListener is null.
        holder.itemView.setOnClickListener {

            listOfGameRingtones?.let { list ->

                sendListener?.ringtoneListener(
                    null,
                    null,
                    list,
                    listOfGameRingtonesInfo,
                    false,
                    position
                )

            }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.profile_ringtone_item, parent, false)
        return MyViewHolder(itemView)

    }

    /**
     * Player status events have no effect on this adapter.
     */
    override fun hideMiniPlayer() {

    }

    override fun onErrorInData() {

    }

    override fun onPlay() {

    }

    override fun onPaused() {

    }
    override fun unboundedService() {

    }

}
