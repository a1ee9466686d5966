/*
 * Shows voice effect presets as selectable avatar rows and starts a voice change when one is
 * tapped. A tap is accepted only while the shared progress bar is GONE. It then marks that preset
 * as the single selected item, refreshes the rows and hands the preset's pitch, tempo and speed to
 * the caller's callback, together with the source file path. Binding restyles each row from its
 * isSelected flag, so selection state lives in the data items and not in the views.
 */
package com.tormedor.recording.voiceChange

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.tormedor.recording.R
import com.tormedor.recording.Utils

class AdapterForMultiVoice(
    private val progressBar: ProgressBar,
    private val voiceList: ArrayList<MultiVoiceDataClass> = arrayListOf(),
    private val callbackVoiceChanger: (Float, MultiVoiceDataClass, String, Int, Float, Float) -> Unit,
    private val filePath : String = "",
    private val context: Context,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var avatarType: ImageView? = view.findViewById(R.id.avatarType)
        var fadeAvatar: ImageView? = view.findViewById(R.id.fadeAvatar)
    }

    private fun changeIconOnSelection(holder: ViewHolder, image: Int, position: Int) =
        holder.avatarType?.setImageResource(image)

    override fun getItemCount(): Int {
        return voiceList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = voiceList[position]
        holder.itemView.findViewById<TextView>(R.id.voiceTypeTextView).text = data.name
        holder.itemView.findViewById<ImageView>(R.id.avatarType).setImageResource(data.imageIcon)
        holder.itemView.setOnClickListener {

            // The event is sent before the busy check, so rejected taps are reported too.
            FirebaseAnalyticsTUtilsNew.sendEvent(this.context, "VOICE_CHANGER_ITEM_CLICKED", "VOICE_CHANGER_ITEM")
            // Only start a new voice change when no task is running
            if (progressBar.visibility == View.GONE) {

                data.isSelected = true
                notifyItemChanged(position)
                // Clears every other item's flag, so exactly one preset is selected after the tap.
                voiceList.onEachIndexed { index, effectData ->
                    if (index != position) {
                        effectData.isSelected = false
                    }
                    notifyDataSetChanged()
                }

                // Arguments go in order pitch, item, source file path, position, tempo, speed.
                callbackVoiceChanger(
                    data.pitch,
                    data,
                    filePath,
                    position,
                    data.tempo,
                    data.speed
                )


            } else {
                Toast.makeText(context, "one task is already in progress", Toast.LENGTH_SHORT).show()
            }
        }


        // The cast holds because onCreateViewHolder only creates this ViewHolder type.
        holder as ViewHolder
        changeIconOnSelection(holder, data.imageIcon, position)
        val isSelected = voiceList[holder.adapterPosition].isSelected
        // Selected rows get a fully opaque 74dp avatar and darker text, while the others get a
        // half-transparent 70dp avatar; requestLayout below applies the changed size.
        if (isSelected) {
            holder.avatarType?.alpha = 1F
            holder.itemView.findViewById<TextView>(R.id.voiceTypeTextView).setTextColor(Color.parseColor("#000000"))
            holder.avatarType?.layoutParams?.width = Utils.dpToPx(74)
            holder.avatarType?.layoutParams?.height = Utils.dpToPx(74)
        } else {
            holder.avatarType?.alpha = 0.5F
            holder.itemView.findViewById<TextView>(R.id.voiceTypeTextView).setTextColor(Color.parseColor("#3B3B3B"))
            holder.avatarType?.layoutParams?.width = Utils.dpToPx(70)
            holder.avatarType?.layoutParams?.height = Utils.dpToPx(70)
        }
        holder.avatarType?.requestLayout()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.types_item_view,
                parent,
                false
            )
        )
    }
}
