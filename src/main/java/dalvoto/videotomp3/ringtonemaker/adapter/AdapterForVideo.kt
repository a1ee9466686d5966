/*
 * Binds a list of video items into RecyclerView rows, with a search filter, a selection mode and a
 * per-row bottom sheet that opens the convert, trim and format screens. The full list lives in
 * songDataClassList, and filteredList is the one actually displayed and counted. getFilter narrows
 * the full list by name and publishResults swaps filteredList. filterList and updateDataAndNotify
 * change selection or data and then redraw every row. Row clicks go to the host's lambdas with the
 * row's current position, gated by isActionMode and intentSendingActivity.
 */
package dalvoto.videotomp3.ringtonemaker.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tormedor.recording.doGone

import java.util.Locale

import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForVideoConverter
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForVideoCutter
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForVideoFormatting
import dalvoto.videotomp3.ringtonemaker.Activity.loadUri
import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RoundCornerImageView
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.doVisible

/**
 * Only isActionMode == true turns on selection visuals, so both null and false mean normal mode;
 * showTrendingandDot only decides whether each row shows its more-options button.
 */
class AdapterForVideo(
    var songDataClassList: ArrayList<VideoDataClass>,
    private val clickListener : (VideoDataClass, Int) -> Unit,
    val context: Activity,
    var isActionMode: Boolean?,
    val longPressListener: ((VideoDataClass, Int) -> Unit)?,
    var intentSendingActivity: String?,
    var showTrendingandDot: Boolean = false
): RecyclerView.Adapter<AdapterForVideo.ViewHolder>(), Filterable {

    /**
     * This starts out as the same list object as songDataClassList, so until a search publishes a
     * new list, flag changes made through either name affect the same items.
     */
    var filteredList: ArrayList<VideoDataClass> = songDataClassList
    /**
     * Sets each shown item's isSelected by whether its data path is in pathList, so items not
     * listed are deselected. For example, with pathList ["/a.mp4"], only the item whose data is
     * "/a.mp4" ends up checked.
     */
    fun filterList(pathList: ArrayList<String>) {
        filteredList.forEach {
            it.isSelected = it.data in pathList
        }

        notifyDataSetChanged()
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Keeps the items whose name contains the query, ignoring case through Locale.ROOT
             * lowercasing, so "clip" matches "My Clip.mp4".
             */
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val search = charSequence.toString()
                // An empty query returns the full source list itself rather than a copy, so
                // filteredList again aliases songDataClassList.
                val filtered = if (search.isEmpty()) {
                    songDataClassList
                } else {
                    ArrayList<VideoDataClass>().apply {
                        songDataClassList.forEach { file ->

                            if (file.name?.lowercase(Locale.ROOT)
                                    ?.contains(search.lowercase(Locale.ROOT))!!
                            )
                                add(file)
                        }
                    }
                }


                return FilterResults().apply { values = filtered }
            }

            override fun publishResults(charSequence: CharSequence?, result: FilterResults?) {


                // The result is cast back to the ArrayList built in performFiltering, and the
                // display only changes when a result is present.
                if (result?.values != null) {
                    filteredList = result?.values as ArrayList<VideoDataClass>
                    notifyDataSetChanged()
                }

            }
        }
    }

    inner class ViewHolder( itemView : View ): RecyclerView.ViewHolder(itemView) {


        /**
         * Syncs the checkbox and the selection overlay layer to the item's isSelected flag;
         * bindItems only calls this in action mode.
         */
        private fun setCheckedState(  songDataClass: VideoDataClass ) {
            if (songDataClass.isSelected){

                itemView.findViewById<CheckBox>(R.id.check_selected)?.isChecked = true
                itemView.findViewById<RoundCornerImageView>(R.id.layer_selected)?.doVisible()

            } else {
                itemView.findViewById<CheckBox>(R.id.check_selected)?.isChecked = false
                itemView.findViewById<RoundCornerImageView>(R.id.layer_selected)?.doGone()

            }

            // Context.getColorStateList(int) exists only from API 23 (M), so older devices keep
            // the default checkbox tint.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                itemView.findViewById<CheckBox>(R.id.check_selected)?.buttonTintList = context.getColorStateList(R.color.colorPrimary)

        }

        /**
         * Views are looked up again on every bind, and every listener is replaced, so a recycled
         * holder never keeps the previous item's handlers or data.
         */
        fun bindItems(
            videoDataClass: VideoDataClass,
            clickListener: (VideoDataClass, Int) -> Unit,
            c: Context
        ) {

            val txt_name = itemView.findViewById<View>(R.id.txt_name) as TextView
            val txt_time = itemView.findViewById<View>(R.id.time) as TextView
            val duration = itemView.findViewById<View>(R.id.duration) as TextView
            val imageView = itemView.findViewById<View>(R.id.imageView) as ImageView

            // Both branches set visibility explicitly because holders are reused, and a button
            // shown for an earlier item would otherwise stay visible.
            if (showTrendingandDot){
            itemView.findViewById<ImageView>(R.id.more_options)?.doVisible()
            }
            else{
            itemView.findViewById<ImageView>(R.id.more_options)?.doGone()
            }
            duration.text = videoDataClass.durationinMinSec
            txt_name.text = videoDataClass.name
            txt_time.text = videoDataClass.size

            // Outside action mode the checkbox and the selection overlay are hidden, and the
            // checked state is not updated.
            if (isActionMode == true){

                itemView.findViewById<CheckBox>(R.id.check_selected)?.doVisible()
                setCheckedState(videoDataClass)
            }
            else{

                itemView.findViewById<CheckBox>(R.id.check_selected)?.doGone()
                itemView.findViewById<RoundCornerImageView>(R.id.layer_selected)?.doGone()
            }

            imageView.loadUri(videoDataClass.data)
            itemView.setOnClickListener {
                // In the "format" screen a click only counts while selecting items
                if (!intentSendingActivity.equals("format", false) || isActionMode == true) {
                    // adapterPosition is read when the click happens, so it reflects the row's
                    // current place after any inserts or removes.
                    clickListener(videoDataClass, adapterPosition)
                }
            }

            // Opens a bottom sheet of edit actions for this row. show() is skipped if the activity
            // is finishing, and each action builds an Intent from the item's name, durations, path
            // and uri.
            itemView.findViewById<ImageView>(R.id.more_options)?.setOnClickListener {
                val dialogView: View =
                    context.layoutInflater.inflate(R.layout.bottom_sheet_for_edit_options, null)


                val dialog = BottomSheetDialog(context)
                ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.bottomsheetcorner,
                    null
                )

                dialog.setContentView(dialogView)
                if (!context.isFinishing) {
                    dialog.show()
                }
                dialog.findViewById<View>(R.id.convert_videoToAudio)?.setOnClickListener {
                    val intent = Intent(context, ActivityForVideoConverter::class.java)
                    intent.putExtra("songName", videoDataClass.name)
                    intent.putExtra("durationInMiliSec", videoDataClass.durationInMiliSec)
                    intent.putExtra("durationInMinSec", videoDataClass.durationinMinSec)
                    intent.putExtra("songPath", videoDataClass.data)
                    intent.putExtra("songUri", videoDataClass.uri)

                    // The converter only starts when the callback reports that the video has an
                    // audio track. Otherwise the tap just closes the sheet and nothing opens.
                    Utils.isVideoHaveAudioTrack(videoDataClass.data){
                        if (it){
                            context.startActivity(intent)
                        }
                    }

                    // This runs right after the audio check is requested, so the sheet closes
                    // without waiting for that callback.
                    dialog.dismiss()
                }
                dialog.findViewById<View>(R.id.trim_video)?.setOnClickListener {
                    val intent = Intent(context, ActivityForVideoCutter::class.java)
                    intent.putExtra("songName", videoDataClass.name)
                    intent.putExtra("durationInMiliSec", videoDataClass.durationInMiliSec)
                    intent.putExtra("durationInMinSec", videoDataClass.durationinMinSec)
                    intent.putExtra("songPath", videoDataClass.data)
                    intent.putExtra("songUri", videoDataClass.uri)
                    context.startActivity(intent)

                    dialog.dismiss()
                }
                dialog.findViewById<View>(R.id.format_video)?.setOnClickListener {
                    if (context != null) {


                        val intent = Intent(context, ActivityForVideoFormatting::class.java)
                        // The format screen takes a list under TASK_LIST_EXTRA, so the single item
                        // is wrapped in a one-element list.
                        val importList = ArrayList<VideoDataClass>()
                        importList.add(videoDataClass)
                        intent.putExtra("TASK_LIST_EXTRA",importList)
                        intent.putExtra("removgone",true)
                        intent.putExtra("name",true)
                        context.startActivity(intent)

                        dialog.dismiss()
                    }
                }
            }


            itemView.setOnLongClickListener {
                longPressListener?.invoke(videoDataClass,adapterPosition)
                // Returning true consumes the long press, so the ordinary click listener does not
                // also fire for the same gesture.
                true
            }



        }
    }

    override fun getItemCount(): Int {
        // The count follows filteredList, so during a search only the matching rows exist.
        return filteredList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // A position past the end of filteredList is skipped, leaving that holder with whatever it
        // showed before.
        if (filteredList.size > position)
        filteredList[position].let { holder.bindItems(it,clickListener,context) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // attachToRoot is false because RecyclerView itself adds the row view to the parent.
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_layout_video_song, parent, false)
        return ViewHolder(v)
    }

    fun updateDataAndNotify(songDataClassList: List<VideoDataClass>) {
        // The caller's list must be an ArrayList or the cast throws. The source list is swapped
        // (not refilled, the caller keeps the old one as recentList), so a later search runs over
        // the new items.
        this.songDataClassList = songDataClassList as ArrayList<VideoDataClass>
        filteredList = this.songDataClassList
        notifyDataSetChanged()
    }

}
