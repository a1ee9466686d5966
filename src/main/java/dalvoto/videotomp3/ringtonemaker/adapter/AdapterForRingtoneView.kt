/*
 * Lists ringtone names with a cycling set of thumbnails and hands row clicks to a SendListener.
 * Each click passes the whole ringtone list, the status-info list and the tapped position, with
 * true as the fifth argument and nulls for the third and fourth. The row count comes only from
 * listOfRingtones, which updateDataAndNotify replaces before a full refresh.
 */
package dalvoto.videotomp3.ringtonemaker.adapter

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dalvoto.videotomp3.ringtonemaker.DataClass.GameApiDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneItemStatusInfo
import dalvoto.videotomp3.ringtonemaker.R

class AdapterForRingtoneView(
    var listOfRingtones: List<RingtoneApiDataClass>?,
    var listOfRingtoneInfo: ArrayList<RingtoneItemStatusInfo>?,
    var listOfGameRingtones: List<GameApiDataClass?>?,
    var context: Context,
    var sendListener: AdapterForProfileView.SendListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set to true on any row click; nothing in this adapter resets it to false.
     */
    var fromRingtone: Boolean = false

    /**
     * Holds 16 drawables, matching the modulus in onBindViewHolder.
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
        R.drawable.thumbnail_20,
    )

    val list = ArrayList<String>()
    /**
     * The player is only created on first access.
     */
    val mediaPlayer by lazy { MediaPlayer() }

    override fun getItemCount(): Int {
        return listOfRingtones?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.ringtone_text)?.apply {
            text = listOfRingtones?.get(position)?.name
        }

        holder.itemView.findViewById<ImageView?>(R.id.thumb_ringtone)?.apply {
            // Thumbnails repeat every 16 rows; for example, position 17 gives 17 % 16 = 1 and
            // shows thumbnail_2.
            setImageResource(listOfThumbnails.get(position % 16))
        }


        // The listener captures the position from this bind and is replaced each time the holder
        // is rebound.
        holder.itemView.setOnClickListener {
            fromRingtone = true

            // When the list is null, the click sets fromRingtone but sends nothing to the
            // listener.
            listOfRingtones.let {
                if (it != null) {
                    sendListener.ringtoneListener(
                        it,
                        listOfRingtoneInfo,
                        null,
                        null,
                        true,
                        position
                    )
                }
            }
            Log.d("Path", listOfRingtoneInfo.toString())
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.profile_ringtone_item, parent, false)
        return MyViewHolder(view)
    }

    /**
     * Passing null empties the list, and notifyDataSetChanged redraws every row.
     */
    fun updateDataAndNotify(newList: List<RingtoneApiDataClass>?) {
        listOfRingtones = newList
        notifyDataSetChanged()
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    /**
     * Callback that receives the ringtone list and the selected index.
     */
    interface ClickRingtone {
        fun onRingtonePlay(data: List<RingtoneApiDataClass?>, position: Int)
    }
}
