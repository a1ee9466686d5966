/*
 * Shows saved audio recordings as rows in a RecyclerView and keeps a selection set for bulk
 * actions. Each bind fills a row's name, date and duration. It also picks the row layout for
 * browsing or selection mode from the multiSelect flag. A tap on a row either plays the recording
 * or toggles its selection, and the menu icon opens a bottom sheet. Both go through the
 * playAudioRecording callback. selectedItems is the shared state read by binding, select-all, the
 * action-mode title and bulk deletion, so any change to it needs a notify call before rows show
 * the new checkbox states.
 */
package com.tormedor.recording.Adapter

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.text.format.DateFormat
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.RecyclerView

import com.tormedor.recording.BottomSheetDialog.DialogForAudioDelete
import com.tormedor.recording.DataClass.AudioDataClassForRecording
import com.tormedor.recording.DeleteCallbackListener
import com.tormedor.recording.R

import java.io.File
import java.util.ArrayList

class RecordedDataListAdapter(
    var audioDataClassList: ArrayList<AudioDataClassForRecording>,
    var context: Activity,
    playAudioRecording: playAudioRecording
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), DeleteCallbackListener {
    /**
     * Holds the current selection. Membership is tested with contains, so it depends on how
     * AudioDataClassForRecording defines equality; binding, selectItem, selectAllItems and
     * deleteSelectedItems all read or change this list.
     */
    private var rButton: RadioButton? = null
    var isSelectable = false
    var selectAll = false
    var radioButton: RadioButton? = null
    private var sparseBooleanArray: SparseBooleanArray? = null
    var playAudioRecording = playAudioRecording
    var selectedItems = ArrayList<AudioDataClassForRecording>()
    var actionMode: ActionMode? = null
    var multiSelect = false
    /**
     * Set to the last position bound while multiSelect is on; on Android R and later,
     * deleteSelectedItems shows no dialog while this is still null.
     */
    var mPosition: Int? = null

    class ViewHolder(ItemView: View) : RecyclerView.ViewHolder(ItemView) {
        init {
            // Consume long clicks so they do not fall through to the item's click handling
            itemView.setOnLongClickListener {
                true
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.redorded_audio_list_view, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data: AudioDataClassForRecording = audioDataClassList[position]

        // The stored name may be a full path; File(...).name keeps only the last part, so
        // "/x/y/rec1.mp3" shows as "rec1.mp3".
        if (data.name != null) {
            val listName =
                holder.itemView.findViewById<View>(R.id.list_name) as TextView?
            if (listName != null) {
                val file = File(data.name)
                listName.text = file.name
            }
        }

        val modifiedTime =
            holder.itemView.findViewById<View>(R.id.saved_time) as TextView?
        if (modifiedTime != null) {
            val lastModified = audioDataClassList[position].modifiedData
            // modifiedData is converted to a Long and passed to DateFormat.format, which reads it
            // as epoch milliseconds; if it is null the date text is set to null.
            val date = lastModified?.let { DateFormat.format("dd-MMM-yyyy", it.toLong()) }
            modifiedTime.text = date?.toString()
        }

        val duration =
            holder.itemView.findViewById<View>(R.id.recorded_time) as TextView?
        if (duration != null) {
            val recordedTime = audioDataClassList[position].duration
            duration.text = recordedTime
        }
        // The checkbox state is rebuilt from selectedItems on every bind, so recycled rows never
        // keep a stale tick. checkmultiselect is called once for each selected row that gets
        // bound.
        if (selectedItems.contains(data)) {
            val selectItem =
                holder.itemView.findViewById<View>(R.id.selectItem) as CheckBox?
            selectItem?.isChecked = true
            playAudioRecording.checkmultiselect()
        } else {
            val selectItem =
                holder.itemView.findViewById<View>(R.id.selectItem) as CheckBox?
            selectItem?.isChecked = false
        }
        // In selection mode the normal action area is hidden and the checkbox shown; outside it
        // the reverse. The flag is only read here, so rows switch only after a notify call.
        if (multiSelect) {
            // Show selection interface
            val action =
                holder.itemView.findViewById<View>(R.id.rview) as RelativeLayout?
            if (action != null) {
                action.visibility = View.GONE
            }

            mPosition = position
            // Show checkboxes
            val cBox =
                holder.itemView.findViewById<View>(R.id.selectItem) as CheckBox?
            if (cBox != null) {
                cBox.visibility = View.VISIBLE
            }
        } else {
            // Normal browsing
            val action =
                holder.itemView.findViewById<View>(R.id.rview) as RelativeLayout?
            if (action != null) {
                action.visibility = View.VISIBLE
            }
            val cBox =
                holder.itemView.findViewById<View>(R.id.selectItem) as CheckBox?
            if (cBox != null) {
                cBox.visibility = View.GONE
            }
        }

        run {
            val imageView =
                holder.itemView.findViewById<View>(R.id.play_songs) as LinearLayout?
            imageView?.setOnClickListener {

                if (audioDataClassList != null) {
                    if (multiSelect) {
                        selectItem(holder as ViewHolder, data, position)
                    } else {
                        playAudioRecording.playSavedRecording(audioDataClassList[position]?.filePath)
                    }
                }
            }
        }
        holder.itemView?.findViewById<ImageView>(R.id.list_item_menu)?.setOnClickListener {
            playAudioRecording.openBottomSheet(audioDataClassList[position], position)
        }
    }

    /**
     * Toggles one item in or out of the selection. Removing calls notifyDataSetChanged so every
     * row rebinds; adding only ticks this row's checkbox. The second changeButtonColor argument is
     * true only when every item is selected, for example 3 of 3 but not 2 of 3.
     */
    private fun selectItem(
        holder: ViewHolder,
        data: AudioDataClassForRecording,
        position: Int
    ) {
        val checkBox =
            holder.itemView.findViewById<View>(R.id.selectItem) as CheckBox?

        if (selectedItems.contains(data)) {
            selectedItems.remove(data)
            notifyDataSetChanged()
            sparseBooleanArray?.delete(position)
            checkBox?.isChecked = false
            playAudioRecording.changeButtonColorOnDisable(false)

        } else {
            selectedItems.add(data)
            sparseBooleanArray?.put(position, true)
            checkBox?.isChecked = true
            if (selectedItems.size > 0) {
                playAudioRecording.changeButtonColor(true, selectedItems.size == audioDataClassList.size)
            }

        }
        // Refreshes the action-mode title after each toggle so the count matches selectedItems.
        actionModeSetTitle()
    }
    /**
     * Replaces the whole list and rebinds all rows; the selection is not cleared here.
     */
    fun updateDataAndNotify(audioDataClassList: ArrayList<AudioDataClassForRecording>) {
        this.audioDataClassList = audioDataClassList
        notifyDataSetChanged()
    }

    override fun onSingleVideoDeleted(adapterPosition: Int) {
    }

    override fun onAudioDeleted() {
    }

    override fun onVideoDeleted() {
    }

    override fun setDeletePos(adapterPosition: Int) {
    }


    override fun ringtoneStatusListener(message: String, positiveButtonText: String, adapterPosition: Int) {

    }

    override fun setTonePosition(adapterPosition: Int) {
    }

    /**
     * Returns the list size, with 0 as the fallback.
     */
    override fun getItemCount(): Int {
        return audioDataClassList?.let {
            if (audioDataClassList != null) {
                it.size
            } else {
                0
            }
        } ?: 0

    }

    private fun actionModeSetTitle() {
        // Set action mode title
        if (actionMode != null) {
            // For two selected items the title reads "2 Selected".
            val title: String =
                "${selectedItems.count()} Selected"
            actionMode?.title = title
        }
    }

    /**
     * Works as a toggle and does nothing on an empty list. With 4 items and 4 selected, it clears
     * the selection and unticks the box. With 2 of 4 selected, it clears and then adds all 4, so
     * no item is added twice.
     */
    fun selectAllItems(cBox: CheckBox?) {
        if (audioDataClassList != null) {
            if (audioDataClassList?.size!! > 0) {
                if (audioDataClassList.size == selectedItems?.size) {
                    //Checks if all files are selected and unselects them
                    selectedItems?.clear()
                    cBox?.isChecked = false
                } else {
                    //Selects all files
                    selectedItems?.clear()
                    cBox?.isChecked = true
                    selectedItems?.addAll(audioDataClassList)
                }
                notifyDataSetChanged()
            }
        }
    }

     /**
      * On Android R and later, deletion is handed to DialogForAudioDelete with the selection,
      * mPosition and this adapter as DeleteCallbackListener. Older versions use the inline dialog
      * below.
      */
     fun deleteSelectedItems() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mPosition?.let {
                DialogForAudioDelete(
                    context,
                    selectedItems,
                    it,
                    0,
                    this,
                    true,
                    null
                ).show()
            }

        } else {
            val dialog = Dialog(context, R.style.MY_CustomDialog)
            dialog.setContentView(R.layout.dialog_for_delete_audios)
            val window = dialog.window
            if (window != null) {
                val resources = context.resources
                val drawable = resources?.getDrawable(R.drawable.dialog_transparent_background)
                window.setBackgroundDrawable(drawable)
            }
            // The dialog cannot be cancelled, so only the delete or cancel button closes it.
            dialog.setCancelable(false)
            dialog.show()
            dialog.findViewById<Button>(R.id.del_btn)?.setOnClickListener {
                var failed = false
                // The loop reads selectedItems and removes from audioDataClassList, a separate
                // list, so the iteration is not modified. An item that throws is skipped, the
                // remaining items are still processed and the user is told afterwards.
                for (audioDataClass in selectedItems) {
                    try {
                        // Each selected file is deleted, its path is passed to MediaScanner, and
                        // its entry is removed from the adapter's list.
                        val file = File(audioDataClass.filePath)
                        file.delete()
                        val mediaScanner = MediaScanner(context)
                        mediaScanner.scan(file.toString())
                        audioDataClassList.remove(audioDataClass)
                    } catch (unused: java.lang.Exception) {
                        failed = true
                    }
                }
                // resetDisplay runs after the loop whether or not any item failed.
                playAudioRecording.resetDisplay()
                if (failed) {
                    Toast.makeText(context, "Some recordings could not be deleted", Toast.LENGTH_SHORT).show()
                }
                dialog.dismiss()
            }
            dialog.findViewById<Button>(R.id.cancel_delete)?.setOnClickListener {
                dialog.dismiss()
            }
        }
            // This runs as soon as the dialog is shown, not after the delete button is pressed.
            notifyDataSetChanged()

    }
}
