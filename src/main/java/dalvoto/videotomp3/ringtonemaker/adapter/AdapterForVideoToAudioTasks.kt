/*
 * Shows a Glide-loaded thumbnail for each video in the list, using the item's uri. Each row has a
 * remove control that hands the item and its current position to
 * OnVideoToAudioTasksRemoveListener, and this adapter never changes the list itself. A null list
 * gives zero rows. The context for loading comes from the parent in onCreateViewHolder.
 */
package dalvoto.videotomp3.ringtonemaker.adapter

import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RoundCornerImageView
import dalvoto.videotomp3.ringtonemaker.notification.listeners.OnVideoToAudioTasksRemoveListener

class AdapterForVideoToAudioTasks(
    var videoDataClassList: ArrayList<VideoDataClass>?,
    var mContext: Context,
    val onVideoToAudioTasksRemoveListener: OnVideoToAudioTasksRemoveListener
) : RecyclerView.Adapter<AdapterForVideoToAudioTasks.ViewHolder>() {
    /**
     * RecyclerView creates a holder before binding it, so this field is set by the time
     * onBindViewHolder reads it.
     */
    lateinit var context: Context


    override fun getItemCount(): Int {

        return videoDataClassList?.size ?: 0
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(context!!, position)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.selected_video_to_audio_tasks, parent, false)

        context = parent.context
        return ViewHolder(view)
    }

    /**
     * Declared inner, so the click handler and bindItems read the adapter's current list and
     * listener.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item: RelativeLayout
        private val requestOptions: RequestOptions

        init {
            item = itemView.findViewById(R.id.cardviewitem2)
            requestOptions = RequestOptions()
                .placeholder(R.drawable.image)

            // Only selected tasks in range are reported for removal
            itemView.findViewById<RelativeLayout>(R.id.image_remove)?.setOnClickListener {
                if (adapterPosition >= 0 && adapterPosition < (videoDataClassList?.size
                        ?: 0)
                ) {

                    if (videoDataClassList?.get(adapterPosition)?.isSelected == true) {
                        onVideoToAudioTasksRemoveListener.onVideoRemoved(
                            videoDataClassList?.get(adapterPosition)!!, adapterPosition
                        )
                    }

                }
            }
        }



        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        fun bindItems(context: Context, position: Int) {
            val requestManager = Glide.with(context)
            // Uses the bound position; adapterPosition can be -1 and layoutPosition the pre-layout
            // one while updates are pending. A null list gives Glide a null model.
            requestManager.load(
                videoDataClassList?.get(position)?.uri
            ).apply(requestOptions).into(
                itemView.findViewById<RoundCornerImageView>(R.id.item_thumbnail)
            )
        }


    }


}
