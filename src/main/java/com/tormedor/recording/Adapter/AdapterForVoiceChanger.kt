/*
 * Shows audio entries in a RecyclerView, one row per list item, with the item's name and artist
 * text and a fixed thumbnail. A tap on a row goes to an ItemClickListener built with this adapter,
 * the row position and kind 0. The static dispatchItemClick forwards a position to
 * callbackListener as path, name and duration. The options icon instead passes the whole item and
 * its position to callbackItemListener. updateAndNotify swaps the backing list and redraws every
 * row.
 */
package com.tormedor.recording.Adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tormedor.recording.DataClass.AudioDataClassForRecording
import com.tormedor.recording.R
import java.util.ArrayList
import listeners.ItemClickListener

class AdapterForVoiceChanger(
    private var callbackListener: (String, String, Int) -> Unit,
    private var callbackItemListener: (AudioDataClassForRecording, Int) -> Unit,

    private var audioList:ArrayList<AudioDataClassForRecording> = ArrayList()
):RecyclerView.Adapter<RecyclerView.ViewHolder>() {
     class ViewHolder(itemView: View) :RecyclerView.ViewHolder(itemView){

    }

    override fun getItemCount(): Int {
        return audioList.size
    }

    /**
     * Listeners are set again on every bind, because a recycled row view keeps the listeners from
     * the item it showed before.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.textView).text=audioList[position].name
        holder.itemView.findViewById<ImageView>(R.id.audioImage).setImageResource(R.drawable.thumbnail_icon)
        holder.itemView.findViewById<TextView>(R.id.audioArtistName).text=audioList[position].artistName
        holder.itemView.setOnClickListener(ItemClickListener(this, position, 0))
        holder.itemView.findViewById<ImageView>(R.id.item_options).setOnClickListener {
            // audioList is read when the click happens, so the row's position must still be valid
            // for the current list.
            callbackItemListener.invoke(audioList[position],position)

        }




    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater=LayoutInflater.from(parent.context)
        val itemView=inflater.inflate(R.layout.audio_item_view,parent,false)
        return ViewHolder(itemView)
    }

    fun updateAndNotify(filteredSearchList: ArrayList<AudioDataClassForRecording>) {

        // The caller's list is kept as given, not copied, and notifyDataSetChanged rebinds all
        // rows.
        audioList = filteredSearchList
        notifyDataSetChanged()

    }

     companion object {
         @JvmStatic
         fun dispatchItemClick(adapter: AdapterForVoiceChanger, position: Int, view: View) {
             adapter.notifyFileSelected(position, view)
         }
     }

     private fun notifyFileSelected(position: Int, view: View) {
         // A null filePath or name is passed on as an empty string, and the duration is passed
         // unchanged.
         callbackListener.invoke(audioList[position].filePath?:"",audioList[position].name?:"",audioList[position].durationInMilisec)
     }
}
