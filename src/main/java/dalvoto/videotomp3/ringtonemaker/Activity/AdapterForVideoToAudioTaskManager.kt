/*
 * Shows conversion tasks in a RecyclerView, one row per task with thumbnail, name, format and
 * output duration. Each bind reads the task at the holder's position from the shared tasks list.
 * The isActionMode flag decides whether a row shows a checkbox or an edit button. Row taps go to
 * onTaskSelectionListener with the task and its position, and updateDataAndNotify replaces the
 * list and redraws every row.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView
import com.tormedor.recording.DataClass.ConversionDataClass
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RoundCornerImageView
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.doGone
import dalvoto.videotomp3.ringtonemaker.doVisible
import com.bumptech.glide.request.RequestOptions

class AdapterForVideoToAudioTaskManager(
    var tasks: ArrayList<ConversionDataClass>?,
    var context: Context,
    var isActionMode: Boolean,
    var onTaskSelectionListener: (cdc: ConversionDataClass?, pos: Int) -> Unit,
) : RecyclerView.Adapter<AdapterForVideoToAudioTaskManager.ViewHolder>() {

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return tasks?.size?:0
    }

    @SuppressLint("ClickableViewAccessibility")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.bindItems()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val requestOptions: RequestOptions = RequestOptions()
            .placeholder(R.drawable.image)


        private fun setCheckedState(cdc: ConversionDataClass?) {

            // isActionMode is read only at bind time, so changing it has no visible effect until
            // the rows are rebound.
            if (isActionMode) {
                itemView.findViewById<CheckBox>(R.id.check_selected)?.doVisible()
                itemView.findViewById<TextView>(R.id.btn_edit)?.doGone()

            } else {
                itemView.findViewById<CheckBox>(R.id.check_selected)?.doGone()
                itemView.findViewById<TextView>(R.id.btn_edit)?.doVisible()

            }
            // A missing task shows as unchecked.
            val isChecked = cdc != null && cdc.isSelected
            itemView.findViewById<CheckBox>(R.id.check_selected)?.isChecked = isChecked

            // Context.getColorStateList needs API 23, so older devices keep the checkbox's default
            // tint.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                itemView.findViewById<CheckBox>(R.id.check_selected)?.buttonTintList =
                    if (isChecked) {
                        context.getColorStateList(R.color.colorPrimary)
                    } else {
                        context.getColorStateList(R.color.colorLightGrey)
                    }
            }

        }

        fun bindItems() {

            // The thumbnail is loaded from the task's input file.
            itemView.findViewById<RoundCornerImageView>(R.id.img_thumbnail)?.loadUri(tasks?.get(adapterPosition)?.inputFile)
            itemView.findViewById<TextView>(R.id.tv_name)?.text =
                tasks?.get(adapterPosition)?.name
            itemView.findViewById<TextView>(R.id.tv_format)?.text =
                tasks?.get(absoluteAdapterPosition)?.format?.toString()
            itemView.findViewById<TextView>(R.id.tv_output_duration)?.text =
                Utils.TimeConversionInMinsec(tasks?.get(absoluteAdapterPosition)?.totalDuration?:0)
            setCheckedState(tasks?.get(absoluteAdapterPosition))

            // The position is read when the tap happens, not when the row was bound, so the
            // listener gets the row's current place in the list.
            itemView.setOnClickListener {
                onTaskSelectionListener.invoke(
                    tasks?.get(absoluteAdapterPosition),
                    absoluteAdapterPosition
                )
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(
                R.layout.video_to_audio_task_item_layout, parent, false
            )
        // The parent's context replaces the constructor one and is later used to look up the
        // checkbox tint colours.
        context = parent.context
        return ViewHolder(view)
    }

    fun updateDataAndNotify(videoDataClassList: List<ConversionDataClass>) {
        // The argument must be an ArrayList at runtime, or this cast throws. The list reference
        // is swapped and the rows are redrawn.
        this.tasks = videoDataClassList as ArrayList<ConversionDataClass>
        // Every row is rebound, without item animations.
        notifyDataSetChanged()
    }


}
