/*
 * Lists saved ringtone records by name, giving each row a thumbnail chosen in rotation from a
 * fixed drawable set. Row count and text come only from the ringtones list. The game and ringtone
 * API lists are not read by this adapter except that the game lists are forwarded to the send
 * listener when a row is tapped. updateDataAndNotify replaces ringtones and redraws every row.
 */
package dalvoto.videotomp3.ringtonemaker.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dalvoto.videotomp3.ringtonemaker.DataClass.GameApiDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.GameItemStatusInfo
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneItemStatusInfo
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RingtoneDbModel

class AdapterForFevoritsView(
    var name: Array<String>,
    var listOfGameRingtones: List<GameApiDataClass>?,
    var listOfGameRingtonesInfo: ArrayList<GameItemStatusInfo>?,
    var listOfRingtones: List<RingtoneApiDataClass>?,
    var listOfRingtoneInfo: ArrayList<RingtoneItemStatusInfo>?,
    var ringtones: List<RingtoneDbModel>?,
    val sendListener: AdapterForProfileView.SendListener?,
    var context: Context,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * There are 16 thumbnails, used in turn by position modulo 16: position 17 gives index 1,
     * which is thumbnail_2.
     */
    val listOfThumbnails = listOf(
        R.drawable.thumbnail_1, R.drawable.thumbnail_2,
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

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        // A null ringtones list counts as empty, so no rows are created.
        return ringtones?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null ringtones list or a null entry leaves the name text null, which TextView shows as
        // empty.
        holder.itemView.findViewById<TextView>(R.id.songs_name).text =
            ringtones?.get(position)?.name
        holder.itemView.findViewById<ImageView>(R.id.audio_thumbnail)?.setImageResource(
            listOfThumbnails[position % listOfThumbnails.size]
        )
        // The tapped position is captured at bind time.
        holder.itemView.setOnClickListener {

            // The listener is called only while ringtones is non-null. It receives two nulls, the
            // game ringtone list and its status info, false, and the bound position.
            ringtones?.let {
                sendListener?.ringtoneListener(
                    null,
                    null,
                    listOfGameRingtones,
                    listOfGameRingtonesInfo,
                    false,
                    position
                )
            }


        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.audio_list_view, parent, false)
        return MyViewHolder(view)
    }


    /**
     * Accepts null, which empties the list. Every row is redrawn because no per-item change is
     * computed.
     */
    fun updateDataAndNotify(ringtones: List<RingtoneDbModel>?) {
        this.ringtones = ringtones
        notifyDataSetChanged()
    }
}
