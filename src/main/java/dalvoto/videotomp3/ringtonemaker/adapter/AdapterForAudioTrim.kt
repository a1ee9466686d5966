/*
 * Shows audio items in a RecyclerView with text search, and sends each tap either straight to the
 * caller's click callback or, in local-music-set mode, to a bottom sheet that offers set-as and
 * trim. The adapter keeps the full source list and a filtered list. Item count and binding read
 * only the filtered list, which the filter and updateDataAndNotify replace. The ViewHolder fills
 * each card and builds the bottom sheet. The sheet's set-as button chooses between the download
 * listener and the local-music interface according to the hosting RingtonesetActivity's current
 * type.
 */
package dalvoto.videotomp3.ringtonemaker.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tormedor.recording.DataClass.AudioDataClass
import dalvoto.videotomp3.ringtonemaker.Activity.loadUriForAudio
import dalvoto.videotomp3.ringtonemaker.DownloadItemListener
import dalvoto.videotomp3.ringtonemaker.FirebaseAnalyticsUtils
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RoundCornerImageView
import dalvoto.videotomp3.ringtonemaker.doGone
import dalvoto.videotomp3.ringtonemaker.doVisible
import dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate.LocalMusicSetInterface
import dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate.RingtonesetActivity

/**
 * fromLocalMusicSet controls whether the action row shows and whether a tap opens the bottom
 * sheet. When it is true, mLocalMusicSetInterface must be non-null, because the tap handler
 * unwraps it with !!.
 */
class AdapterForAudioTrim(
    var fromLocalMusicSet: Boolean,
    var audioDataClassList: ArrayList<AudioDataClass>,
    private val clickListener: (audioDataClass: AudioDataClass) -> Unit,
    mContext: Activity,
    var mLocalMusicSetInterface: LocalMusicSetInterface?,
    var downloadListener: DownloadItemListener?,
) :
    RecyclerView.Adapter<AdapterForAudioTrim.ViewHolder>(), Filterable {
    var activity: Activity = mContext
    /**
     * Starts as the same list object as audioDataClassList, so every item shows until a filter or
     * update replaces it.
     */
    var filteredList: ArrayList<AudioDataClass> = audioDataClassList
    override fun getItemCount(): Int {
        return filteredList.size
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // When the position falls outside the filtered list, binding is skipped and the holder
        // keeps whatever it showed before.
        if (filteredList.size > position) {
            val userAudio = filteredList[position]
            holder.bindItems(
                userAudio,
                clickListener,
                activity,
                fromLocalMusicSet,
                mLocalMusicSetInterface,
                position,
                downloadListener,
            )
        }
    }

    var context: Context = mContext

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context).inflate(
            R.layout.card_layout,
            parent, false
        )
        // Overwritten with the parent's context each time a holder is created, replacing the
        // Activity passed to the constructor.
        context = parent.context
        return ViewHolder(layoutInflater)
    }

    fun updateDataAndNotify(audioDataClassList: List<AudioDataClass>) {
        // The source list is swapped (not refilled, callers keep the old one as "Recent Added"),
        // so the next filter searches the new items. The argument must really be an ArrayList at
        // runtime, or the cast throws ClassCastException.
        this.audioDataClassList = audioDataClassList as java.util.ArrayList<AudioDataClass>
        // Resetting the filtered list drops any active search result, so the whole new list shows
        // until the filter runs again.
        filteredList = this.audioDataClassList
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Runs off the main thread. A null query is turned into the text "null" by Kotlin's
             * nullable toString, so it searches for that word rather than showing everything.
             */
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val filterResults = FilterResults()
                val queryString = charSequence.toString()
                // An empty query returns the source list itself, not a copy. Any other query keeps
                // items whose name contains it, ignoring case: "rin" matches "My Ringtone".
                val filteredResults: ArrayList<AudioDataClass> = if (queryString.isEmpty()) {
                    audioDataClassList
                } else {
                    val tempFilterList = ArrayList<AudioDataClass>()
                    for (category in audioDataClassList) {
                        if (category.name?.lowercase()?.contains(
                                queryString.lowercase()
                            )!!
                        ) {
                            tempFilterList.add(category)
                        }
                    }
                    tempFilterList
                }
                filterResults.values = filteredResults
                return filterResults
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun publishResults(charSequence: CharSequence?, results: FilterResults?) {
                // Runs on the main thread. It swaps in the result list and redraws every row,
                // because no per-item change is computed.
                results?.values?.let {
                    filteredList = results.values as ArrayList<AudioDataClass>
                    notifyDataSetChanged()
                }
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iLocalMusic: ILocalMusic? = null

        @SuppressLint("SetTextI18n")
        fun bindItems(
            audioDataClass: AudioDataClass,
            clickListener: (audioDataClass: AudioDataClass) -> Unit,
            c: Activity,
            fromLocalMusicSet: Boolean,
            mLocalMusicSetInterface: LocalMusicSetInterface?,
            position: Int,
            downloadListener: DownloadItemListener?,
        ) {
            val actionSet = itemView.findViewById<LinearLayout>(R.id.me_tab_set_action)
            // The action row is shown only in local-music-set mode and hidden otherwise, so a
            // recycled card never keeps the other mode's state.
            if (fromLocalMusicSet) {
                actionSet.doVisible()
            } else {
                actionSet.doGone()
            }
            val userfirst = itemView.findViewById<TextView>(R.id.songname)
            val usersecond = itemView.findViewById<TextView>(R.id.songduration)
            val usersecond1 = itemView.findViewById<TextView>(R.id.songsize)
            val image = itemView.findViewById<RoundCornerImageView>(R.id.songimage)
            // A duration of zero or less hides the duration view, so items without a known length
            // show only name and size.
            if (audioDataClass.durationInMilisec > 0) {
                itemView.findViewById<TextView>(R.id.songduration).doVisible()
                usersecond.text = audioDataClass.duration
            } else {
                itemView.findViewById<TextView>(R.id.songduration).doGone()
            }
            userfirst.text = audioDataClass.name
            // The size follows the " | " separator so that it reads as a continuation of the
            // duration text.
            usersecond1.text = " | " + audioDataClass.size

            image.loadUriForAudio(audioDataClass.imageUri)

            // The listener is set on every bind, so it always captures the item now shown and
            // replaces the one from the previous item.
            itemView.setOnClickListener {
                if (fromLocalMusicSet) {
                    showBottomSheet(
                        mLocalMusicSetInterface!!, c,
                        audioDataClass, clickListener, downloadListener
                    )
                } else {
                    clickListener(audioDataClass)
                }
            }
        }

        @SuppressLint("MissingInflatedId")
        fun showBottomSheet(
            mLocalMusicSetInterface: LocalMusicSetInterface,
            activity: Activity,
            audioDataClass: AudioDataClass,
            clickListener: (audioDataClass: AudioDataClass) -> Unit,
            downloadItemListener: DownloadItemListener?
        ) {

            val dialogView =
                activity.layoutInflater.inflate(R.layout.bottom_sheet_set_ringtone, null)

            val dialog = BottomSheetDialog(activity, R.style.MyBottomSheetStyle)
            dialog.setContentView(dialogView)
            dialog.window?.setBackgroundDrawable(
                ResourcesCompat.getDrawable(
                    activity.resources,
                    R.drawable.background_for_ad_dialog,
                    null
                )
            )
            // The sheet is not shown once the activity is finishing, but its views are still
            // looked up and wired below.
            if (!activity.isFinishing) {
                dialog.show()
            }
            val imageView = dialog.findViewById<ImageView>(R.id.songimgset)
            dialog.findViewById<TextView>(R.id.songnameset)?.text = audioDataClass.name
            imageView?.let { it.loadUriForAudio(audioDataClass.imageUri) }
            // When the card is not hosted by a RingtonesetActivity, the type is null and set-as
            // falls to the local-music branch.
            val currentType = if (itemView.context is RingtonesetActivity) {
                (itemView.context as RingtonesetActivity).currentType
            } else {
                null
            }
            dialog.findViewById<View>(R.id.setAs)?.setOnClickListener {
                // Tab types 2 and 4 go through the download listener, the rest are local music
                when (currentType) {
                    2, 4 -> {
                        // The analytics value is the item name with "_RINGTONE" appended, so
                        // "Bell" is logged as "Bell_RINGTONE".
                        FirebaseAnalyticsUtils.sendEventWithValue(
                            activity,
                            "TWEEDLE_SET_AS",
                            audioDataClass.name + "_RINGTONE"
                        )
                        // position here is the ViewHolder's own position property, because
                        // showBottomSheet takes no position parameter. If the listener is null,
                        // only the analytics event happens.
                        downloadItemListener?.onRingtoneItemClicked(
                            position,
                            audioDataClass,
                            false
                        )
                    }
                    else -> {
                        mLocalMusicSetInterface.localMusic(position, audioDataClass, false)
                    }
                }
                // The sheet closes after either branch, whether or not a listener handled the
                // item.
                dialog.dismiss()
            }
            dialog.setCanceledOnTouchOutside(true)

            // Trim hands the item to the same click callback that a plain tap uses outside
            // local-music-set mode, then closes the sheet.
            dialog.findViewById<View>(R.id.trim_ringtone)?.setOnClickListener {
                onBottomSheetOptionClick(clickListener, audioDataClass, dialog, it)
            }
        }

        private fun onBottomSheetOptionClick(
            clickListener: (audioDataClass: AudioDataClass) -> Unit,
            audioDataClass: AudioDataClass,
            dialog: BottomSheetDialog,
            view: View?,
        ) {
            clickListener(audioDataClass)
            dialog.dismiss()
        }

    }

}
