/*
 * Drives a RecyclerView list of conversion rows, showing each row's name, percent and progress bar
 * from progressUIArrayList. The same index is used in ConversionDataHolder.tasksQueue, so the two
 * lists must stay in step. A row counts as done when its queue entry has isDone set or when the
 * adapter-wide isCompleted flag is true. The cancel icon either stops the running FFmpeg job or
 * removes a waiting entry from both lists.
 */
package dalvoto.videotomp3.ringtonemaker.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.arthenica.ffmpegkit.FFmpegKitConfig
import com.tormedor.recording.DataClass.ConversionDataClass
import com.tormedor.recording.DataClass.ConversionDataHolder
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.doGone
import dalvoto.videotomp3.ringtonemaker.doVisible

class AdapterForProgress(
    var progressUIArrayList: ArrayList<ConversionDataClass>?,
    var checkingProgress: CheckingProgress?
) : RecyclerView.Adapter<AdapterForProgress.ViewHolder>() {

    var pos: Int? = null
    var formatIndex: Int? = null
    var context: Context? = null
    var isCompleted: Boolean = false
    var currentSize: Int? = 0

    /**
     * A null list gives zero rows, and each call also stores the count in currentSize as a side
     * effect.
     */
    override fun getItemCount(): Int = (progressUIArrayList?.size ?: 0).also { currentSize = it }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // pos and formatIndex only keep the most recently bound position; bindItems reads
        // absoluteAdapterPosition instead.
        pos = position
        formatIndex = position
        holder.bindItems()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.progress_view_item, parent, false)
        // Holds the parent's context from the latest inflation, so it stays null until the first
        // view holder is created.
        context = parent.context
        return ViewHolder(view)
    }

    inner class ViewHolder(val v: View) : RecyclerView.ViewHolder(v) {
        init {
            // Cancel the running conversion, or drop a queued one from the list
            this.v.findViewById<ImageView>(R.id.img_cancels)?.setOnClickListener {
                // absoluteAdapterPosition is -1 (NO_POSITION) while the holder is detached or
                // being removed, so the range check below skips those taps.
                val position = absoluteAdapterPosition
                if (position >= 0 && position < ConversionDataHolder.tasksQueue?.size ?: 0) {
                    val conversionDataClass = ConversionDataHolder.tasksQueue?.get(position)
                    if (conversionDataClass?.isRunning == true) {
                        // A running entry is only cancelled natively here and is not removed from
                        // either list, so its row stays visible.
                        FFmpegKitConfig.nativeFFmpegCancel(0)
                    } else {
                        // Removing at the same index from both lists keeps queue and UI entries
                        // aligned, and notifyItemRemoved shifts the later rows up by one.
                        ConversionDataHolder.tasksQueue?.removeAt(position)
                        progressUIArrayList?.removeAt(position)
                        currentSize = currentSize?.minus(1)
                        notifyItemRemoved(position)
                    }
                }
            }
        }

        @SuppressLint("SetTextI18n")
        fun bindItems() {

            val position = absoluteAdapterPosition
            // The check is against progressUIArrayList, while the cancel handler checks
            // tasksQueue, so each guards only its own list.
            if (position >= 0 && position < progressUIArrayList?.size ?: 0) {

                this.v.findViewById<TextView?>(R.id.songNameOutput)?.apply {
                    text = progressUIArrayList?.get(position)?.name
                }


                this.v.findViewById<TextView?>(R.id.tv_percent)?.apply {
                    // For example, a progress of 42 is shown as "42%".
                    text =
                        progressUIArrayList?.get(position)?.progress.toString() + '%'
                }

                // A missing entry or progress falls back to 0 so the bar always gets an Int.
                val progress =
                    progressUIArrayList?.get(position)?.progress ?: 0

                this.v.findViewById<ProgressBar?>(R.id.pb_output)?.apply {
                    this.progress = progress

                }

                // The size check stops get from going past the queue's end when the UI list is
                // longer than the queue.
                if (ConversionDataHolder.tasksQueue?.run {
                        size > position && get(position)?.isDone == true
                    } == true ||
                    isCompleted
                ) {
                    // Both branches set all four views, because recycled holders keep whatever
                    // visibility the previous row left.
                    this.v.findViewById<ProgressBar>(R.id.pb_output).doGone()
                    this.v.findViewById<TextView>(R.id.tv_percent).doGone()
                    this.v.findViewById<ImageView>(R.id.img_cancels).doGone()
                    this.v.findViewById<RelativeLayout>(R.id.done_lottie)
                        .doVisible()
                } else {
                    this.v.findViewById<ProgressBar>(R.id.pb_output)
                        .doVisible()
                    this.v.findViewById<TextView>(R.id.tv_percent)
                        .doVisible()
                    this.v.findViewById<ImageView>(R.id.img_cancels)
                        .doVisible()
                    this.v.findViewById<RelativeLayout>(R.id.done_lottie)
                        .doGone()
                }
            }
        }
    }
}
