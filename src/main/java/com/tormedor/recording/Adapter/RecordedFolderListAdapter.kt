/*
 * Adapter that lists recording folders, given as path strings, showing each folder's name and how
 * many entries sit in the matching folder under the public Music directory. Rows either open a
 * folder through folderAudioRecording or, while multiSelect is on, toggle the row's path in
 * selectedItems, which drives the checkboxes, the action-mode title and the callbacks.
 * deleteSelectedItems consumes selectedItems, with one path for Android 11 and later and another
 * for older versions. getImageContentUri is a separate helper that resolves or creates a
 * MediaStore audio entry for a file.
 */
package com.tormedor.recording.Adapter

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.view.ActionMode
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.crashlytics.FirebaseCrashlytics

import com.tormedor.recording.voiceChange.AudioFolderFetcher.AudioFileFilter
import com.tormedor.recording.DeleteFolderListener
import com.tormedor.recording.R
import com.tormedor.recording.Utils

import java.io.File

/**
 * folderData holds folder paths and may be null, in which case the list is empty;
 * folderAudioRecording receives navigation and selection events, and deleteFolderListener is
 * called when direct deletion leaves folders behind.
 */
class RecordedFolderListAdapter (
      var folderData: ArrayList<String>?,
      var context: Context?,
      var folderAudioRecording: folderAudioRecording,
      var deleteFolderListener: DeleteFolderListener
    ) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
   /**
    * Replaced with a new instance on every bind.
    */
   var audioFileFilter: AudioFileFilter? = null

    /**
     * Read at click time to decide between toggling selection and opening the folder, and at bind
     * time to show or hide the checkbox.
     */
    var multiSelect = false // Default value
    private var rButton: RadioButton? = null
    var radioButton: RadioButton? = null
    /**
     * Holds the same path strings as folderData; membership sets each checkbox and is the input to
     * deleteSelectedItems.
     */
    var selectedItems = ArrayList<String>()
    var isSelectable = false
    var actionMode: ActionMode? = null
    var selectAll: Boolean = false
    var mPosition: Int? = null
    private var sparseBooleanArray: SparseBooleanArray? = null

     /**
      * A null argument keeps the current list but still redraws every row; a non-null one replaces
      * the list reference.
      */
     fun updateDataAndNotify(select : ArrayList<String>?) {
        if (select != null) {
            folderData= select
        }
        notifyDataSetChanged()
    }


     class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

     override fun onCreateViewHolder(
         parent: ViewGroup,
         viewType: Int
     ): RecyclerView.ViewHolder {
         val inflater = LayoutInflater.from(parent.context)
         val recordingView = inflater.inflate(R.layout.redorded_folder_list_view, parent, false)
         return ViewHolder(recordingView)
     }

     override fun getItemCount(): Int {
         // Ensure null safety
         return folderData?.size ?: 0
     }

     @SuppressLint("SuspiciousIndentation")
     override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
         // The full path is the selection key passed to selectItem and matched against
         // selectedItems.
         val fileName = folderData?.get(position)

         audioFileFilter = AudioFileFilter()
         val imageView = holder.itemView.findViewById<TextView>(R.id.folder_name)
         val fileName1: String? = folderData?.get(position)
         val imageFile = fileName1?.let { File(it) }
         imageView.text = imageFile?.name
         // Only the entry's last path segment is used, so an entry "/a/b/Meeting" is counted from
         // ".../Music/AudioPlayerKotlin/Audio Recorder/Meeting" whatever its own parent is.
         val folderPath =
             Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).path + "/AudioPlayerKotlin/Audio Recorder/" + folderData?.get(position)?.let { File(it).name }
         val imageFiles = File(folderPath).listFiles()

         // When the folder is missing or unreadable, item_count is cleared.
         if(imageFiles!=null) {

             // Counts every entry listFiles returns, subdirectories included, with no filtering.
             val itemCount = imageFiles.size
             holder.itemView.findViewById<TextView>(R.id.item_count).text = itemCount.toString()
             Log.d("files", "${itemCount}")
         } else {
             holder.itemView.findViewById<TextView>(R.id.item_count).text = ""
         }

                 // The folder's own name, which is what startNewItemActivity receives when the row
                 // is clicked outside multi-select.
                 val name = File(folderData?.get(position)!!).name
                         if (position < folderData!!.size) {
                             // Only the last row hides the divider; with 5 folders, the row at
                             // adapter position 4 gets GONE and rows 0 to 3 get VISIBLE.
                             if (holder.adapterPosition == folderData!!.size - 1) {
                                 holder.itemView.findViewById<View>(R.id.partisanLine).visibility =
                                     View.GONE
                             } else {
                                 holder.itemView.findViewById<View>(R.id.partisanLine).visibility =
                                     View.VISIBLE
                             }
                         }
                         holder.itemView.setOnClickListener {
                             if (multiSelect) {

                                 fileName?.let { selectItem(holder as ViewHolder, it, position) }

                             } else {

                                 folderAudioRecording.startNewItemActivity(name!!,true)
                             }
                         }
                         // checkmultiselect runs each time a selected row is bound, so it can fire
                         // several times per redraw.
                         if (selectedItems.contains(fileName)) {

                             holder.itemView.findViewById<CheckBox>(R.id.selected_radio_button)
                                 ?.isChecked = true
                             folderAudioRecording.checkmultiselect()


                         } else {
                             holder.itemView.findViewById<CheckBox>(R.id.selected_radio_button)?.isChecked =false
                         }

                         if (multiSelect) {
                             holder.itemView.findViewById<View>(R.id.selected_radio_button)?.visibility = View.VISIBLE
                         } else { // Hide RadioButton if multiSelect is false
                         Log.d("files", "${multiSelect}")
                             holder.itemView.findViewById<View>(R.id.selected_radio_button)?.visibility = View.GONE
                         }


             }
             /**
              * Toggles one path. Removing redraws all rows and calls doFalseRedioButton; adding
              * checks the box in place and calls changeButtonColor, whose second argument is true
              * only when every folder is selected, e.g. 3 of 3.
              */
             private fun selectItem(holder: ViewHolder, item: String, position: Int) {

                 if (selectedItems.contains(item)) {
                     selectedItems.remove(item)
                     notifyDataSetChanged() // This will update the item view

                     sparseBooleanArray?.delete(position)
                     holder.itemView.findViewById<CheckBox>(R.id.selected_radio_button)?.isChecked = false
                     folderAudioRecording.doFalseRedioButton()

                 } else {
                     selectedItems.add(item.toString())
                     sparseBooleanArray?.put(position, true)

                     holder.itemView.findViewById<CheckBox>(R.id.selected_radio_button)?.isChecked = true

                     if (selectedItems.size != null && selectedItems.size>0) {
                         folderAudioRecording.changeButtonColor(true, selectedItems.size == folderData?.size)
                     }
                 }

                 // Update action mode title
                 actionModeSetTitle()

             }

             private fun actionModeSetTitle() {
                 // With two paths selected the title reads "2 Selected"; nothing happens while
                 // actionMode is null.
                 actionMode?.setTitle("${selectedItems.size} Selected")
             }

             // deleting  selected items
             fun deleteSelectedItems() {

                 // Both branches delete only the direct children of each selected directory and
                 // then the directory itself; selected paths that are not directories are skipped.
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // Android 11+
                     try {

                         var currentFile: File? = null
                         // Not reset between folders, so it keeps the last child visited in any
                         // earlier folder.
                         var lastDeletedFile : File? = null
                         for (itemPath in selectedItems) {
                             currentFile = File(itemPath)
                             if (currentFile.isDirectory) {
                                 // Delete directory and its contents

                                 val listOfFiles = currentFile.listFiles() ?: emptyArray<File>()
                                 // listFiles returns null for an unreadable directory; it is
                                 // treated as empty so later items are still processed.
                                 for (file in listOfFiles) {
                                     lastDeletedFile = file
                                         file.delete()

                                 }
                                 if (lastDeletedFile != null) {
                                     // Receives the last child visited, whether or not its delete
                                     // succeeded.
                                     folderAudioRecording.checkPermissionButton(lastDeletedFile)
                                 }
                                 currentFile.delete()
                             }


                         }
                         // Direct deletion worked when none of the selected paths still exists
                         val delete = selectedItems.none { File(it).exists() }
                         // The listener is called only when some selected folder could not be
                         // removed.
                         if(!delete)
                             deleteFolderListener.onDeleteFolder(selectedItems)

                     } catch (e: Exception) {
                         // An exception ends the loop early and skips the listener call.
                         FirebaseCrashlytics.getInstance().recordException(e)
                     }
                 } else { // Android 10 and below
                     try {
                         for (itemPath in selectedItems) {
                             val currentFile = File(itemPath)
                             if (currentFile.isDirectory) {
                                 val innerFiles = currentFile.listFiles() ?: emptyArray<File>()
                                 // A null listing is treated as empty, so the remaining selected
                                 // items are still deleted.
                                 for (innerFile in innerFiles) {
                                     innerFile.delete()
                                     // Each deleted child is also passed to Utils.removeMedia;
                                     // this branch has no fallback listener.
                                     context?.let { Utils.removeMedia(it, File(innerFile.absolutePath)) }
                                 }
                                 currentFile.delete()

                             }

                         }
                     } catch (e: java.lang.Exception) {


                         FirebaseCrashlytics.getInstance().recordException(e);

                     }

                 }


                 // Neither selectedItems nor folderData is changed here, so the caller has to
                 // supply the new list through updateDataAndNotify and reset the selection.
                 notifyDataSetChanged()
             }

    /**
     * Looks up an audio row whose DATA column equals the absolute path and returns its content URI
     * with the id appended; with no row and an existing file it inserts a row holding only DATA
     * and returns the inserted URI. Otherwise, or on an exception, it returns audioUri, which is
     * null unless the insert completed.
     */
    fun getImageContentUri(context: Context, imageFile: File): Uri? {
        var audioUri: Uri? = null
        try {
            val filePath = imageFile.absolutePath
            val cursor = context.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Audio.Media._ID),
                MediaStore.Audio.Media.DATA + "=? ",
                arrayOf(filePath), null
            )
            if (cursor != null && cursor.moveToFirst()) {
                // If the media already exists in the MediaStore, return the content URI
                if (cursor.getColumnIndex(MediaStore.MediaColumns._ID) >= 0) {
                    val id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                    cursor.close()
                    return Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id.toString())
                }
            } else {
                cursor?.close()
                // If the media doesn't exist in the MediaStore, insert the file and get the content URI
                if (imageFile.exists()) {
                    val values = ContentValues()
                    values.put(MediaStore.Audio.Media.DATA, filePath)
                    audioUri = context.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)
                }
            }
        } catch (e: Exception) {
        }
        return audioUri
    }

     /**
      * Toggles between all and none by comparing sizes only: with 2 of 5 selected, the list is
      * cleared and refilled with all 5 paths; with 5 of 5, it is cleared. A null or empty
      * folderData leaves the checkbox and selection untouched.
      */
     fun selectAllItems(selectAllCheckbox: CheckBox?) {
       if(folderData!=null)
         if (folderData!!.size > 0) {
           // Check if all items are selected
           val allSelected =
               selectedItems != null && selectedItems!!.size == folderData!!.size
           if (allSelected) {
             // Deselect all items
             selectedItems!!.clear()
               selectAllCheckbox?.isChecked = false
           } else {
             // Select all items
             selectedItems!!.clear()
               selectAllCheckbox?.isChecked = true
               selectedItems!!.addAll(folderData!!) // Add all items to the selected list
           }
           notifyDataSetChanged() // Update the UI
         }
     }
}
