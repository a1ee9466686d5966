/*
 * Feeds the queue list. Each row shows one audio item when audioList has entries, otherwise one
 * video item, and the other list is ignored. Tapping a row asks mPlayerListener to play that item
 * and marks its position as current. The inner view holder both reads and writes
 * mCurrentPlayingItem. The current row gets a highlight colour, and every other row has its
 * background cleared.
 */
package dalvoto.videotomp3.ringtonemaker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tormedor.recording.DataClass.AudioDataClass
import dalvoto.videotomp3.ringtonemaker.Activity.loadUri
import dalvoto.videotomp3.ringtonemaker.Activity.loadUriForAudio
import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass

class QueueAdapter(val context: Context,
                   val audioList:ArrayList<AudioDataClass>,
                   val mPlayerListener: PlayerListener?,
                   val videoList:  ArrayList<VideoDataClass>)
    : RecyclerView.Adapter<QueueAdapter.QueueItemViewHolder>() {

    /**
     * -1 matches no position, so no row is highlighted until a tap or an updateCurrentPlayingVideo
     * call.
     */
    private var mCurrentPlayingItem = -1
    private val mResourceProvider = ResourceProvider.instance




    /**
     * Uses the same audio-first order as onBindViewHolder, so every bound index is in range. With
     * 3 audio and 5 video items it returns 3, and the videos never show.
     */
    override fun getItemCount(): Int {
        return if (audioList.isNotEmpty()) {
            audioList.size
        } else if (videoList.isNotEmpty()) {
            videoList.size
        } else
            0
    }


    override fun onBindViewHolder(holder: QueueItemViewHolder, position: Int) {
        if (audioList.isNotEmpty()) {
            holder.bindItems(position, null, audioList[position])

        } else if (videoList.isNotEmpty()) {
            holder.bindItems(position, videoList[position], null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QueueItemViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.queue_row, parent, false)
        return QueueItemViewHolder(v)
    }

    /**
     * notifyDataSetChanged rebinds every row, which clears the old highlight as well as drawing
     * the new one. Because this is public, outside code can move the highlight without a tap.
     */
    fun updateCurrentPlayingVideo(position: Int) {
        mCurrentPlayingItem = position
        notifyDataSetChanged()
    }

    inner class QueueItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * vdc is checked first. When both are null nothing is set, and the recycled row keeps
         * whatever it showed before.
         */
        fun bindItems(position: Int, vdc: VideoDataClass?, adc: AudioDataClass?) {
            if (vdc != null) {
                itemView.findViewById<TextView>(R.id.title)?.let { it ->
                    it.text = vdc.name
                }
                itemView.findViewById<TextView>(R.id.duration)?.let { it ->
                    it.text = vdc.durationinMinSec
                }
                itemView.findViewById<TextView>(R.id.size)?.let {
                    it.text = vdc.size
                }
                // Both thumbnails get an explicit visibility because rows are recycled, so a row
                // never shows the other item type's image.
                itemView.findViewById<ImageView>(R.id.audioThumbnailimageView1)?.let{
                    it.visibility = View.GONE
                }
                itemView.findViewById<ImageView>(R.id.thumbnailimageView1)?.let {
                    it.visibility = View.VISIBLE
                }
                itemView.findViewById<ImageView>(R.id.thumbnailimageView1)?.let{
                    it.loadUri(vdc.data)
                }
                // The click listener is replaced on every bind and captures this bind's position,
                // so it plays the item the row shows now.
                itemView.setOnClickListener {
                    mPlayerListener?.playVideoAtIndex(vdc,position)
                    updateCurrentPlayingVideo(position)
                }
                // Setting null on rows that are not current removes a highlight left over from an
                // earlier position.
                itemView.background =
                    if (mCurrentPlayingItem == position) mResourceProvider.getColorDrawable(R.color.selected_blue_light) else null
            } else {
                    if (adc != null) {
                        itemView.findViewById<TextView>(R.id.title)?.let{ it ->
                            it.text = adc.name
                        }
                        itemView.findViewById<TextView>(R.id.duration)?.let{
                            it.text = adc.duration
                        }
                        itemView.findViewById<TextView>(R.id.size)?.let{
                            it.text = adc.size
                        }
                        itemView.findViewById<ImageView>(R.id.audioThumbnailimageView1)?.let{
                            it.visibility = View.VISIBLE
                        }

                        itemView.findViewById<ImageView>(R.id.thumbnailimageView1)?.let{
                            it.visibility = View.GONE
                        }

                        itemView.findViewById<ImageView>(R.id.audioThumbnailimageView1)?.let{
                            it.loadUriForAudio(adc.imageUri)
                        }

                        itemView.setOnClickListener {
                            mPlayerListener?.playAudioAtIndex(adc, position)
                            updateCurrentPlayingVideo(position)
                        }
                        itemView.background =
                            if (mCurrentPlayingItem == position) mResourceProvider.getColorDrawable(R.color.selected_blue_light) else null
                    }
                }
            }

    }
}
