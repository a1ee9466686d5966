/*
 * Lists screen-recorded videos in a RecyclerView and handles each row's share, properties, rename
 * and delete actions. Rows are drawn from filteredList, which starts as the same list object as
 * songDataClassList and is replaced whenever the filter publishes results. When multiSelect is on,
 * a tap toggles the row in selectedItems, and the selection count is reported to
 * screenRecordingScreen and shown as the action mode title. Renaming runs through renameFile on
 * API 30 and above and through showDialogForNewFileName below that; both read the text field of
 * the dialog held in dialogrename. Deletes open DialogForVideoDelete with this adapter as the
 * DeleteCallbackListener, and onSingleVideoDeleted and onVideoDeleted receive the results.
 */
package dalvoto.videotomp3.ringtonemaker.screenrecorder

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tormedor.recording.Adapter.MediaScanner
import com.tormedor.recording.BottomSheetDialog.DialogForRenameAudio
import com.tormedor.recording.DeleteCallbackListener

import java.io.File

import dalvoto.videotomp3.ringtonemaker.Activity.loadUriscreenrecord
import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass
import dalvoto.videotomp3.ringtonemaker.FirebaseAnalyticsUtils
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RoundCornerImageView
import dalvoto.videotomp3.ringtonemaker.doGone
import dalvoto.videotomp3.ringtonemaker.doVisible

import es.dmoral.toasty.Toasty

/**
 * clickListener receives the tapped item and its adapter position. mContext is the Activity used
 * to build every dialog, toast and share intent.
 */
class AdapterForScreenRecorder(
    songDataClassList: ArrayList<VideoDataClass>,
    private val clickListener: (VideoDataClass, Int) -> Unit,
    mContext: Activity,
    screenRecordingScreen: screenRecording,
    mUri: Uri?
) : RecyclerView.Adapter<AdapterForScreenRecorder.ViewHolder>(), Filterable,
    DeleteCallbackListener {
    /**
     * The full, unfiltered list. Rename, single delete and select-all all index or copy this list,
     * not filteredList.
     */
    var songDataClassList: ArrayList<VideoDataClass> = songDataClassList
    var mContext: Activity = mContext
    var screenRecordingScreen: screenRecording = screenRecordingScreen
    var actionMode: ActionMode? = null
    var mUri: Uri? = mUri
    /**
     * While true, a tap on a row's play area toggles its selection instead of calling
     * clickListener, and each row shows its check box.
     */
    var multiSelect: Boolean = false
    /**
     * Holds the position of the last row bound while multiSelect was on. deleteSelectedItems does
     * nothing while it is still null.
     */
    var mPosition: Int? = null
    /**
     * Membership is tested with contains, so bindItems and selectItem match entries through
     * VideoDataClass equality.
     */
    var selectedItems: ArrayList<VideoDataClass> = ArrayList()
    /**
     * Starts as the same object as songDataClassList, so removals through onSingleVideoDeleted
     * also shrink the visible rows until a filter result replaces this list.
     */
    var filteredList: ArrayList<VideoDataClass> = songDataClassList
    var context: Activity = mContext
    var songName: String? = null
    var videodata: VideoDataClass? = null
    var radioButton: RadioButton? = null
    /**
     * The rename dialog opened most recently from any row. showDialogForNewFileName reads its text
     * field and dismisses it after a successful rename.
     */
    var dialogrename: Dialog? = null
    private var renameDialog: DialogForRenameAudio? = null
    /**
     * Filled from the rename dialog's text in showDialogForNewFileName before the new path is
     * built.
     */
    var newFileName: String? = ""
    var selectAll: Boolean = false
    var isSelectable: Boolean = false
    private var rButton: RadioButton? = null
    var rename_recorder: ImageView? = null
    /**
     * When true, bindItems hides each row's menu and play icons. Otherwise it shows them.
     */
    var hide: Boolean = false
    private var sparseBooleanArray: SparseBooleanArray? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Fills one row from videoDataClass and wires its menu. The position argument is captured
         * by the rename and delete closures, so those actions use the index from the time of
         * binding.
         */
        fun bindItems(
            videoDataClass: VideoDataClass,
            clickListener: (VideoDataClass, Int) -> Unit,
            c: Context,
            position: Int
        ) {
            val mName = itemView.findViewById<TextView>(R.id.name)
            val size = itemView.findViewById<View>(R.id.time) as TextView
            val duration = itemView.findViewById<View>(R.id.duration) as TextView
            val thumbnail = itemView.findViewById<View>(R.id.thumbnail) as ImageView


            val item = videoDataClass

            // Overwritten on every bind, so videodata and songName hold the most recently bound
            // row.
            videodata = videoDataClass

            mName.text = videoDataClass.name
            songName = videoDataClass.name
            size.text = videoDataClass.size
            thumbnail.loadUriscreenrecord(videoDataClass.data)

            // Uses adapterPosition at the moment of the click rather than the position captured at
            // bind time.
            itemView.setOnClickListener { clickListener.invoke(videoDataClass, adapterPosition) }

            val menuButton = itemView.findViewById<ImageView>(R.id.menu_list)


            if (menuButton != null) {
                menuButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // Builds a new bottom sheet on every tap. Its option views are looked up
                        // only after setContentView, because before that findViewById on the
                        // dialog finds nothing.
                        val dialog = context.layoutInflater.inflate(R.layout.bottom_sheet_option, null)
                        val bottomSheetDialog = BottomSheetDialog(context)
                        bottomSheetDialog.setContentView(dialog)
                        // Showing a dialog on a finishing Activity can throw a window token error,
                        // so the sheet is only shown while the Activity is alive.
                        if (!context.isFinishing) {
                            bottomSheetDialog.show()
                        }
                        val share = bottomSheetDialog.findViewById<View>(R.id.ll_share_audio)
                        share?.setOnClickListener {
                            // Shares the item's content uri, not its file path, with the generic
                            // video MIME type.
                            shareFileh(context, videoDataClass.uri.toString(), "video/*")
                            bottomSheetDialog.dismiss()
                        }

                        val properties = bottomSheetDialog.findViewById<View>(R.id.ll_properties)
                        properties?.setOnClickListener {
                            bottomSheetDialog.dismiss()
                            val dialogProperties = Dialog(context, R.style.MY_CustomDialog)
                            dialogProperties.setContentView(R.layout.properties_dialog)
                            dialogProperties.window?.setBackgroundDrawable(
                                context.resources?.getDrawable(R.drawable.dialog_transparent_background)
                            )
                            // The dialog cannot be cancelled, so only the OK button closes it.
                            dialogProperties.setCancelable(false)
                            dialogProperties.show()
                            val fileName = dialogProperties.findViewById<TextView>(R.id.tvFileName)
                            // Details come from the entry bound to this row.
                            fileName.text = videoDataClass.name
                            val fileSize = dialogProperties.findViewById<TextView>(R.id.tvSize)
                            fileSize.text = videoDataClass.size
                            val fileDuration = dialogProperties.findViewById<TextView>(R.id.tvDuration)
                            fileDuration.text = videoDataClass.durationinMinSec
                            val filePath = dialogProperties.findViewById<TextView>(R.id.tvFilePath)
                            filePath.text = videoDataClass.data
                            val okButton = dialogProperties.findViewById<Button>(R.id.ok_button)
                            okButton?.setOnClickListener { dialogProperties.dismiss() }
                        }


                        val renameRecorder = bottomSheetDialog.findViewById<View>(R.id.rename_recorder)
                        renameRecorder?.setOnClickListener {
                            // Kept in a field and not a local, because showDialogForNewFileName
                            // looks up this dialog's text field to read the new name.
                            dialogrename =
                                Dialog(context, R.style.MY_CustomDialog)
                            dialogrename?.setContentView(R.layout.dialog_for_rename_file_new)
                            val window = dialogrename?.window
                            window?.setBackgroundDrawable(context.getDrawable(R.drawable.dialog_transparent_background))
                            dialogrename?.setCancelable(false)
                            dialogrename?.show()

                            if (dialogrename != null) {
                                // For a name "clip.mp4" the field starts as "clip". A name shorter
                                // than four characters starts as an empty field.
                                val nameField = dialogrename?.findViewById<EditText>(R.id.fileNameScreen)
                                if (nameField != null) {
                                    // Show the current name without its 4-character extension
                                    nameField.setText(mName.text.dropLast(4))
                                }
                            }

                            val newNameField = dialogrename?.findViewById<EditText>(R.id.fileNameScreen)
                            newNameField?.addTextChangedListener(object : TextWatcher {
                                override fun beforeTextChanged(
                                    charSequence: CharSequence?,
                                    i: Int,
                                    i2: Int,
                                    i3: Int
                                ) {
                                }

                                override fun onTextChanged(
                                    charSequence: CharSequence?,
                                    i: Int,
                                    i2: Int,
                                    i3: Int
                                ) {
                                }

                                override fun afterTextChanged(editable: Editable?) {
                                }
                            })

                            val renameButtonNew = dialogrename?.findViewById<Button>(R.id.rename_Name_new)
                            renameButtonNew?.setOnClickListener {
                                // On API 30 and above, the typed text is passed to renameFile and
                                // the dialog closes at once. Below that, showDialogForNewFileName
                                // reads the field itself and closes the dialog only on success.
                                // Both branches dismiss the bottom sheet.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    renameFile(position, newNameField?.text.toString())
                                    dialogrename?.dismiss()
                                } else {
                                    showDialogForNewFileName(position)
                                }
                                bottomSheetDialog.dismiss()
                            }
                            val cancelButtonNew = dialogrename?.findViewById<Button>(R.id.cancel_new)
                            cancelButtonNew?.setOnClickListener { dialogrename?.dismiss() }
                        }

                        val deleteLayout = bottomSheetDialog.findViewById<View>(R.id.ll_delete_option)
                        deleteLayout?.setOnClickListener {
                            // Only opens the confirmation dialog. The entry is removed later, in
                            // onSingleVideoDeleted.
                            deleteSingleitem(position)
                            bottomSheetDialog.dismiss()
                        }
                    }
                })
            }

            // Both branches set visibility explicitly because holders are recycled. A row bound
            // while hide was true would otherwise keep hidden icons.
            if (hide) {
                val menuButton = itemView.findViewById<ImageView>(R.id.menu_list)
                menuButton?.doGone()

                val play = itemView.findViewById<ImageView>(R.id.play)
                play?.doGone()
            } else {
                val menuButton = itemView.findViewById<ImageView>(R.id.menu_list)
                menuButton?.doVisible()

                val play = itemView.findViewById<ImageView>(R.id.play)
                play?.doVisible()
            }
            // The checked state is reapplied on every bind for the same recycling reason.
            // screenRecordingScreen.checkmultiselect is called once for each selected row that
            // gets bound.
            if (selectedItems.contains(item)) {
                val selected = itemView.findViewById<CheckBox>(R.id.check_selected)

                selected?.isChecked = true
                val selectionMark = itemView.findViewById<ImageView>(R.id.selectable)
                selectionMark?.doVisible()
                screenRecordingScreen.checkmultiselect()
            } else {
                val selected = itemView.findViewById<CheckBox>(R.id.check_selected)
                selected?.isChecked = false
                val selectionMark = itemView.findViewById<ImageView>(R.id.selectable)
                selectionMark?.doGone()
            }

            // Each bind while multiSelect is on overwrites mPosition, so it ends up holding the
            // index of the last row bound.
            if (multiSelect) {
                mPosition = position
                val selected = itemView.findViewById<CheckBox>(R.id.check_selected)
                selected?.visibility = View.VISIBLE
            } else {
                val selected = itemView.findViewById<CheckBox>(R.id.check_selected)
                selected?.visibility = View.GONE
            }
        }

        private fun setCheckedState(vdc: VideoDataClass) {
            if (vdc.isSelected) {
                val selected = itemView.findViewById<CheckBox>(R.id.check_selected)
                selected?.isChecked = true
                val layer = itemView.findViewById<RoundCornerImageView>(R.id.layer_selected)
                layer?.doVisible()
            } else {
                val selected = itemView.findViewById<CheckBox>(R.id.check_selected)
                selected?.isChecked = false
                val selectionMark = itemView.findViewById<ImageView>(R.id.selectable)
                selectionMark?.doGone()
                val layer = itemView.findViewById<RoundCornerImageView>(R.id.layer_selected)
                layer?.doGone()
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val selected = itemView.findViewById<CheckBox>(R.id.check_selected)
                selected?.buttonTintList = context.getColorStateList(R.color.colorPrimary)
            }
        }

        /**
         * Does nothing unless all three arguments are non-null. Any exception is dropped,
         * including no app accepting ACTION_SEND.
         */
        fun shareFileh(context: Context?, copy_Audio_Path: String?, mime_type: String?) {
            try {
                if (context != null && copy_Audio_Path != null && mime_type != null) {
                    val share = Intent()
                    share.action = Intent.ACTION_SEND
                    // The stream attached is the uri given in copy_Audio_Path.
                    // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read it.
                    share.putExtra(Intent.EXTRA_STREAM, Uri.parse(copy_Audio_Path))
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    share.type = mime_type
                    context.startActivity(share)
                    // The analytics event is sent after startActivity, so it is logged only when
                    // starting the chooser did not throw.
                    FirebaseAnalyticsUtils.sendEvent(context, "Share", "Share")
                }
            } catch (e: Exception) {
            }
        }
    }


    /**
     * With three entries in selectedItems, for example, the title becomes "3 Selected".
     */
    private fun actionModeSetTitle() {
        if (actionMode != null) {
            val title = "${selectedItems.size} Selected"
            actionMode?.title = title
        }
    }

    /**
     * Toggles vdc in selectedItems. Removing an entry rebinds every row through
     * notifyDataSetChanged. Adding one updates only this holder's views. Either way,
     * screenRecordingScreen is told and the title is refreshed.
     */
    private fun selectItem(holder: ViewHolder, vdc: VideoDataClass, position: Int) {
        if (selectedItems.contains(vdc)) {
            selectedItems.remove(vdc)
            notifyDataSetChanged()
            sparseBooleanArray?.delete(position)
            val selected = holder.itemView.findViewById<CheckBox>(R.id.check_selected)
            selected?.isChecked = false
            val selectionMark = holder.itemView.findViewById<ImageView>(R.id.selectable)
            selectionMark?.doGone()

            screenRecordingScreen.changeButtonColorOnDisable(false)
        } else {
            selectedItems.add(vdc)
            sparseBooleanArray?.put(position, true)
            val selected = holder.itemView.findViewById<CheckBox>(R.id.check_selected)
            selected?.isChecked = true
            val selectionMark = holder.itemView.findViewById<ImageView>(R.id.selectable)
            selectionMark?.doVisible()
            if (selectedItems.size > 0) {
                // The second argument is true only when every entry of the full list is selected.
                // For example, 5 of 5 gives true and 4 of 5 gives false.
                screenRecordingScreen.changeButtonColor(
                    true, selectedItems.size == songDataClassList.size
                )
            }
        }
        actionModeSetTitle()
    }

    /**
     * Filtering is a case-insensitive substring match on name. For example, "CLIP" matches
     * "my_clip.mp4". performFiltering runs on a worker thread and publishResults on the main
     * thread.
     */
    override fun getFilter(): Filter {
        return object : Filter() {


            override fun performFiltering(constraint: CharSequence?): FilterResults {

                val charSearch = constraint.toString()

                val resultValues = if (charSearch.isEmpty()) {
                    // An empty constraint returns songDataClassList itself, so filteredList and
                    // songDataClassList become the same object again.
                    songDataClassList
                } else {
                    val resultList = ArrayList<VideoDataClass>()
                    for (row in songDataClassList) {
                        if (row.name!!.lowercase().contains(charSearch.lowercase())) {
                            resultList.add(row)
                        }
                    }
                    resultList
                }

                val filterResults = FilterResults()
                filterResults.values = resultValues
                return filterResults
            }


            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                if (results?.values != null) {
                    // Replaces the visible list and rebinds all rows. getItemCount follows
                    // filteredList, so the row count changes with it.
                    filteredList = results?.values as ArrayList<VideoDataClass>
                    notifyDataSetChanged()
                }

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.item_layout_video_song_screen_recorder,
            parent, false
        )

        return ViewHolder(itemView)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The row is drawn from, selected from and reported by filteredList at this index.
        val vdc = filteredList[position]
        if (filteredList.size > position) {
            holder.bindItems(filteredList[position], clickListener, context, position)
        }

        // This play area carries its own click handling, separate from the whole-row listener set
        // in bindItems. It toggles selection in multi-select mode and otherwise reports the
        // filteredList entry.
        val rlt_base_save = holder.itemView.findViewById<RelativeLayout>(R.id.play_songs_video)
        rlt_base_save?.setOnClickListener {
            if (multiSelect) {
                selectItem(holder, vdc, position)
            } else {
                clickListener.invoke(filteredList[position], position)
            }
        }
    }

    override fun getItemCount(): Int {
        return filteredList.size
    }


    /**
     * Only replaces songDataClassList. filteredList keeps its current list, and no notify call is
     * made here, so rows change only after the next filter or notify.
     */
    fun updateDataAndNotify(videoDataClass: ArrayList<VideoDataClass>) {
        songDataClassList = videoDataClass
    }

    /**
     * Works as a toggle over the full list. With 4 items and all 4 selected, it clears the
     * selection and unchecks box. With 2 of 4 selected, it selects all 4 and checks box. An empty
     * list changes nothing.
     */
    fun selectAllItems(box: CheckBox?) {
        if (songDataClassList.size > 0) {
            if (songDataClassList.size == selectedItems.size) {
                selectedItems.clear()
                box?.isChecked = false
            } else {
                selectedItems.clear()
                box?.isChecked = true
                selectedItems.addAll(songDataClassList)
            }
            notifyDataSetChanged()
        }
    }

    override fun setDeletePos(position: Int) {

    }

    override fun onAudioDeleted() {

    }

    override fun ringtoneStatusListener(message: String, positiveButtonText: String, toneType: Int) {
        TODO()
    }

    override fun setTonePosition(position: Int) {

    }

    /**
     * Removes the entry from songDataClassList at position. While filteredList is still the same
     * list, the visible row goes too.
     */
    override fun onSingleVideoDeleted(position: Int) {
        songDataClassList.removeAt(position)
        notifyDataSetChanged()
    }

    /**
     * Passes the current list back to updateDataAndNotify, so songDataClassList keeps the same
     * reference after the display reset.
     */
    override fun onVideoDeleted() {
        screenRecordingScreen.resetDisplay()
        updateDataAndNotify(songDataClassList)
    }


    /**
     * Handles renaming below API 30. The same-name check compares the typed text with the full
     * stored name, extension included. The new file keeps the old extension and stays in the old
     * folder. For example, typing "holiday" for "/x/clip.mp4" targets "/x/holiday.mp4".
     */
    private fun showDialogForNewFileName(position: Int) {
        val mLongInName = songDataClassList[position].name

        val mSmallName = stripExtension(mLongInName)!!

        val isEmpty = TextUtils.isEmpty(mSmallName)

        // Reads the field of the dialog in dialogrename, so this must run while that dialog is
        // set.
        newFileName = dialogrename?.findViewById<EditText>(R.id.fileNameScreen)?.text?.toString();

        if (!TextUtils.isEmpty(newFileName)) {
            if (mLongInName == newFileName) {
                Toast.makeText(
                    context,
                    "File name is same",
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                val parentFolder: File? = File(songDataClassList[position].data).parentFile

                // Returns without any message when the file's folder is missing.
                if (parentFolder == null || !parentFolder.exists()) {
                    return
                }

                val fileExtension = getFileExtensionnew(songDataClassList[position].data)
                val mFile = File(parentFolder, newFileName + fileExtension)

                // An existing target file is never overwritten. The user is warned instead.
                if (mFile.exists()) {

                    Toasty.warning(context, "File name is already exist")
                        .show()
                } else {
                    // On success, the media scan runs on the new path and the entry's data and
                    // name are updated in place. Only this row is rebound. On failure, the dialog
                    // stays open.
                    if (rename(File(songDataClassList[position].data), File(mFile.path))) {
                        scanMediaFile(context.applicationContext, mFile.path);
                        Toast.makeText(
                            context,
                            "The filename has been renamed successfully.",
                            Toast.LENGTH_SHORT
                        ).show()
                        songDataClassList[position].data = mFile.path
                        songDataClassList[position].name = mFile.name
                        notifyItemChanged(position)
                        if (dialogrename != null && dialogrename!!.isShowing) {
                            dialogrename?.dismiss()
                        }
                    } else {
                        Toast.makeText(
                            context,
                            " Error! Please choose different video file name.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        } else {
            Toast.makeText(
                context,
                "Enter file name",
                Toast.LENGTH_SHORT
            ).show()

        }


    }

    /**
     * Hands the path to MediaScanner, built with the given context. Any exception is dropped.
     */
    fun scanMediaFile(context: Context?, copyAudioPath: String?) {
        try {
            MediaScanner(context).scan(copyAudioPath)
        } catch (e: Exception) {
        }
    }

    /**
     * Returns false without touching the disk when from is null, its folder is missing, or from
     * itself is missing. Otherwise it returns the result of File.renameTo.
     */
    fun rename(from: File?, to: File?): Boolean {
        if (from == null || from.parentFile?.exists() != true) return false

        return from.exists() && from.renameTo(to)
    }

    /**
     * The current name is cut at its last dot before the same-name check, so "clip.v2.mp4"
     * compares as "clip.v2". The target is the typed name plus "." plus the old extension. For a
     * file with no extension this gives a name ending in ".".
     */
    fun renameFile(position: Int, newFileName: String) {


        var mShortFileName = songDataClassList[position].name
        if (mShortFileName != null) {
            mShortFileName = mShortFileName.substringBeforeLast(".")
        }
        if (TextUtils.isEmpty(newFileName)) {
            Toasty.error(context, "Enter file name.").show()
        } else {
            if (mShortFileName == newFileName) {
                Toasty.success(context, "File name is same.", Toast.LENGTH_SHORT)
                    .show()
            } else {
                val parentFolder: File? = File(songDataClassList[position].data).parentFile
                if (parentFolder == null || !parentFolder.exists()) {
                    return
                }

                val mFile = File(parentFolder, newFileName + "." + File(songDataClassList[position].data).extension)

                if (mFile.exists()) {
                    Toasty.warning(context, "File name is already exist")
                        .show()
                } else {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // If the direct rename fails, the move is handed to
                        // screenRecordingScreen.renameFile with the old file, new file and
                        // position. The method then returns without a success toast or list
                        // update.
                        if (!rename(File(songDataClassList[position].data), File(mFile.path))) {
                            screenRecordingScreen.renameFile(
                                File(songDataClassList[position].data),
                                mFile, position
                            );
                            return
                        }
                        scanMediaFile(context.applicationContext, mFile.path);
                    } else {
                        if (rename(File(songDataClassList[position].data), File(mFile.path))) {
                            scanMediaFile(context.applicationContext, mFile.path);
                        } else {
                            Toasty.error(
                                context, " Error! Please choose different video file name."
                            ).show()
                            return
                        }
                    }
                    Toasty.success(
                        context, "The filename has been renamed successfully.",
                        Toast.LENGTH_SHORT
                    ).show()

                    // The entry is updated only after the file was moved on disk. The list is then
                    // rebound in full.
                    songDataClassList[position].data = mFile.path
                    songDataClassList[position].name = mFile.name
                    notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Cuts at the first dot, unlike renameFile, which cuts at the last one. "clip.v2.mp4" gives
     * "clip". A name with no dot is returned unchanged, and null gives null.
     */
    fun stripExtension(str: String?): String? {
        if (str == null) return null
        val pos = str.indexOf(".")
        if (pos != -1) {
            return str.substring(0, pos)
        }
        return str
    }

    /**
     * Removes no rows. It sets each visible entry's isSelected to whether its data path is in
     * pathList and then rebinds.
     */
    fun filterList(pathList: ArrayList<String>) {
        for (vdc in filteredList) {
            vdc.isSelected = pathList.contains(vdc.data)
        }
        notifyDataSetChanged()
    }

    /**
     * Passes selectedItems and the last bound multi-select position to the delete dialog, with
     * this adapter receiving the callbacks.
     */
    fun deleteSelectedItems() {
        val position = mPosition
        if (position != null) {
            DialogForVideoDelete(context, selectedItems, position, this, true, null).show()
        }
    }

    /**
     * Passes the full list, the row index and the file path of that entry to the delete dialog.
     */
    fun deleteSingleitem(position: Int) {
        val dialogForVideoDelete = DialogForVideoDelete(
            context, songDataClassList, position, this, false, songDataClassList[position].data
        )
        dialogForVideoDelete.show()
    }

    /**
     * Takes everything from the last '.' in the file name. For
     * example, "/a/clip.mp4" gives ".mp4". With no '.', lastIndexOf returns -1, substring throws,
     * and ".mp4" is used.
     */
    fun getFileExtensionnew(absolutePath: String?): String {
        var ext = ""
        try {
            // A null absolutePath also throws here and falls back to ".mp4".
            ext = File(absolutePath!!).name.let { it.substring(it.lastIndexOf(".")) }
        } catch (e: Exception) {

            ext = ".mp4"
        }

        return ext
    }
}
