/*
 * Lists the recorder's subfolders and lets the user create, multi-select and delete them, while
 * showing how many playable recordings sit under the recorder directory. audioFetch queries
 * MediaStore for audio whose path contains the recorder subpath and refills audioDataClassList,
 * whose size feeds the item_count label. loadFolderNames lists directories on an IO coroutine,
 * then on the main thread refills folderData and builds a new RecordedFolderListAdapter over it.
 * Selection mode pairs header visibility toggles with the adapter's multiSelect flag and
 * selectedItems, and the adapter reports back through the folderAudioRecording callbacks.
 * Non-premium users also get a promo area and a banner ad.
 */
package com.tormedor.recording

import android.app.Activity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import android.app.AlertDialog
import android.app.Dialog
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.tormedor.recording.Adapter.RecordedFolderListAdapter
import com.tormedor.recording.Adapter.folderAudioRecording
import com.tormedor.recording.DataClass.AudioDataClassForRecording

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FolderFragment : Fragment(), folderAudioRecording {

    /**
     * Banner created by loadBannerAd; each call makes a new one and swaps it into
     * banner_ad_holder.
     */
    private var mAdView: AdView? = null
    /**
     * Filled from Utils.getAppItem() in loadBannerAd; its banner, icon, name, detail and URL
     * fields drive the promo area and both click handlers.
     */
    var appInfoData: AppDataResponse.AppInfoData? = null
    /**
     * Read from PlayerRemoteConfuig only while empty, so later loadBannerAd calls reuse the first
     * value fetched.
     */
    private var adUnitId: String? = null


    /**
     * Assigned in onAttach by casting the host context, so the host Activity must implement
     * FragmentListener or attaching throws ClassCastException.
     */
    lateinit var fragmentListener: FragmentListener
    /**
     * Absolute paths of the recorder's subdirectories. The same list instance is handed to each
     * new adapter, so clearing or refilling it changes what the adapter shows.
     */
    var folderData: ArrayList<String>? = ArrayList()
    /**
     * Reused between fetches: audioFetch clears it only when the query yields a cursor and returns
     * this same instance, so callers may read either the return value or the field.
     */
    var audioDataClassList = ArrayList<AudioDataClassForRecording>()
    var recordedFolderListAdapter: RecordedFolderListAdapter? = null
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Holds the last text read from the create dialog; if the EditText lookup is null the previous
     * value is used again.
     */
    var name: String? = null
    /**
     * Passed with !! to every new adapter; while it is null, the adapter construction in
     * loadFolderNames throws, the catch swallows it, and the previous adapter stays in place.
     */
    var contextListener: DeleteFolderListener? = null
    private var deleteDialog: AlertDialog? = null

    /**
     * DATA supplies the file path used by the LIKE filter and for lastModified, and DURATION
     * decides which rows are kept.
     */
    private val audioProjection = arrayOf(
        MediaStore.Audio.Media._ID,
        MediaStore.Audio.Media.ALBUM,
        MediaStore.Audio.Media.ALBUM_ID,
        MediaStore.Audio.Media.DISPLAY_NAME,
        MediaStore.Audio.Media.SIZE,
        MediaStore.Audio.Media.DATA,
        MediaStore.Audio.Media.DURATION,
        MediaStore.Audio.Media.DATE_ADDED
    )

    //_________________________below for fetch recordings_________________________

    private fun audioFetch(): ArrayList<AudioDataClassForRecording> {
        // Declared outside the try so the catch block can close it if reading a row fails.
        var cursor: Cursor? = null
        try {
            // LIKE with a placeholder; the surrounding % wildcards match any path containing the
            // recorder subpath, so files inside its subfolders are counted too.
            val selection: String = MediaStore.Audio.Media.DATA + " like?"
            val selectionArgs = arrayOf("%AudioPlayerKotlin/Audio Recorder%") // it will fetch all of the recordings which stored in the specific directory

            // Newest first, so the list order follows DATE_ADDED descending.
            val sortedby = MediaStore.Audio.Media.DATE_ADDED + " DESC"

            // With the fragment detached, context is null, the cursor stays null and the earlier
            // contents of audioDataClassList are returned unchanged.
            cursor = context?.contentResolver?.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                audioProjection,
                selection,
                selectionArgs,
                sortedby
            )

            if (cursor != null) {
                // Cleared only after a cursor is obtained, so a null query keeps the previous
                // results instead of emptying the list.
                audioDataClassList.clear()

                // getColumnIndexOrThrow throws IllegalArgumentException for a missing column,
                // which the catch below records.
                val songId = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)
                val displayNameColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)
                val sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)
                val albumId = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)
                val path = cursor.getColumnIndex(MediaStore.Audio.Media.DATA)

                val durationColumn: Int? =
                    cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)

                while (cursor.moveToNext()) {
                    // Base URI for album art; each row appends its ALBUM_ID, so album id 12 gives
                    // this base followed by /12.
                    val sAlbumArtUri = Uri.parse("content://media/external/audio/albumart")
                    val itemId = cursor.getLong(songId)
                    val itemDisplayName = cursor.getString(displayNameColumn)
                    // SIZE is read as a double and passed with 1 to Utils.format to build the
                    // displayed size text.
                    val itemSize = cursor.getDouble(sizeColumn)
                    val mainPath = cursor.getString(path)
                    // Row content URI, e.g. _ID 42 gives EXTERNAL_CONTENT_URI/42; this is what
                    // playback and deletion refer to.
                    val uri: Uri = ContentUris.withAppendedId(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        itemId
                    )
                    val albumArtUri = ContentUris.withAppendedId(
                        sAlbumArtUri,
                        cursor.getLong(albumId)
                    )

                    val itemSizeInString = Utils.format(itemSize, 1)

                    var itemDuration = 0

                    // MediaStore DURATION is in milliseconds; itemDuration starts at 0 so a row
                    // with no value fails the check below.
                    if (durationColumn != null) {
                        itemDuration = cursor.getInt(durationColumn)
                    }

                    var timeDuration = Utils.TimeConversionInMinsec(itemDuration)
                    val isSelected = false
                    val extentionName = "Unknown"
                    val isNew = false
                    val subtitle = false


                    // Rows with zero duration, or whose formatted time is null or "00:00", are
                    // skipped, so they reach neither the list nor the item_count label.
                    if (itemDuration > 0 && timeDuration != null && timeDuration != "00:00") {

                        // todayDate is the time of this fetch, not of the recording; creteDate is
                        // the file's lastModified, which File returns as 0 when the path does not
                        // exist.
                        val todayDate = System.currentTimeMillis()
                        val creteDate = File(mainPath).lastModified()

                        val item: AudioDataClassForRecording =
                            AudioDataClassForRecording(
                                itemDisplayName,
                                timeDuration,
                                uri,
                                itemDuration,
                                albumArtUri,
                                itemSizeInString,
                                isSelected,
                                extentionName,
                                isNew,
                                mainPath,
                                subtitle,
                                todayDate,
                                creteDate
                            )
                        audioDataClassList.add(item)
                    }

                }
                // Closed here on the normal path; the catch closes it if an exception interrupts
                // the loop.
                cursor.close()

            }

        } catch (e: Exception) {
            // The exception is reported to Crashlytics and the method still returns the list,
            // which may hold the rows added before the failure.
            FirebaseCrashlytics.getInstance().recordException(e)
            cursor?.close()
        }

        return audioDataClassList
    }

    //_______________________ this below end of code fetch recordings___________________________


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Cast once here; every navigation callback later goes through this reference.
        fragmentListener = context as FragmentListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        // The layout must contain every view id looked up below; missing ones are skipped silently
        // through the ?. lookups.
        return inflater.inflate(R.layout.fragment_folder, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        audioFetch()
        // Emptied before the asynchronous reload so stale paths are not shown alongside new ones.
        folderData?.clear()

        getView()?.findViewById<ImageView>(R.id.backFromFolderFragment)
            ?.setOnClickListener { view ->
                onBackPressed(view)
            }

        swipeRefreshLayout = view.findViewById(R.id.swipe_ref)

        // Pull-to-refresh puts the header back into normal (non-selection) mode and reloads
        // folders. The spinner stops after a fixed 1000 ms, whether or not the background listing
        // has finished.
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                view.findViewById<ImageView>(R.id.backFromFolderFragment)?.visibility = View.VISIBLE
                view.findViewById<ImageView>(R.id.delete_folder)?.visibility = View.VISIBLE
                view.findViewById<ImageView>(R.id.clear_all_item)?.visibility = View.GONE
                view.findViewById<LinearLayout>(R.id.selectBtn)?.visibility = View.GONE
                view.findViewById<Button>(R.id.folder_delete)?.visibility = View.GONE
                view.findViewById<CardView>(R.id.create_new_folder)?.visibility = View.VISIBLE
                folderData?.clear()
                loadFolderNames()

                // Handler() binds to the calling thread's looper, which is the main thread inside
                // onRefresh.
                Handler().postDelayed({
                    swipeRefreshLayout.isRefreshing = false
                }, 1000)
            }
        })

        // Ads are requested only for non-premium users; loadBannerAd checks premium status again
        // through Utils.
        if (!PlayerRemoteConfuig.isPremiumUser(context)) {
            loadBannerAd()
        }
        // arguments!! requires the fragment to be created with an arguments Bundle; getInt returns
        // 0 when "mText" is absent.
        val getCount = arguments!!.getInt("mText")
        getView()?.findViewById<TextView>(R.id.item_count)?.text = getCount.toString()
        // The passed-in count is shown first and then replaced by the size of a fresh audioFetch,
        // so the label ends up showing the query count.
        val currentCount = getView()?.findViewById<TextView>(R.id.item_count)
        currentCount?.text = audioFetch().size.toString()

        //this method will load folder which needs to be seen

        loadFolderNames()

        // Each click handler below looks its views up again through this.view, so they do nothing
        // once the view is destroyed.
        getView()?.findViewById<CardView>(R.id.create_new_folder)
            ?.setOnClickListener { view -> showCreateFolderDialog(view) }


        getView()?.findViewById<LinearLayout>(R.id.open_all_recordingList)
            ?.setOnClickListener { view -> onAllRecordingsClick(view) }

        // The delete_folder icon enters selection mode; the folder_delete button opens the delete
        // confirmation, and clear_all_item leaves selection mode.
        getView()?.findViewById<ImageView>(R.id.delete_folder)
            ?.setOnClickListener { view -> onSelectModeClick(view) }

        getView()?.findViewById<Button>(R.id.folder_delete)
            ?.setOnClickListener { view ->
                showDeleteFolderDialog(view)
            }

        getView()?.findViewById<ImageView>(R.id.clear_all_item)
            ?.setOnClickListener { view -> resetSelectionMode(view) }


        getView()?.findViewById<LinearLayout>(R.id.selectBtn)?.setOnClickListener { view ->
            onSelectAllClick(view)
        }

    }

    /**
     * Delegates to the host Activity's back handling; the clicked view is ignored.
     */
    private fun onBackPressed(view: View) {
        activity?.onBackPressed()
    }

    private fun showDeleteFolderDialog(view: View) {

        // With nothing selected, a warning is shown instead. If the adapter is null, null == 0 is
        // false, so the confirmation dialog opens and confirming only calls ?. methods on the null
        // adapter.
        if (recordedFolderListAdapter?.selectedItems?.size == 0) {
            val dialog = Dialog(requireContext(), R.style.MY_CustomDialog)
            dialog.setContentView(R.layout.select_item_warnings)
            // Transparent window background so only the layout's own drawable shape is visible.
            dialog.window?.setBackgroundDrawable(resources?.getDrawable(R.drawable.dialog_transparent_background))

            // Not cancelable by back or an outside tap; only the dialog's buttons dismiss it.
            dialog.setCancelable(false)
            dialog.show()

            val okBtn = dialog.findViewById<Button>(R.id.ok_button)
            okBtn.setOnClickListener { dismissDialogOnClick(dialog,it) }

        } else {
            // If the fragment is detached, context is null, no dialog is built, and every later ?.
            // call is skipped.
            val alertDialog = this.context?.let { Dialog(it, R.style.MY_CustomDialog) }
            alertDialog?.setContentView(R.layout.dialog_for_delete_folder)

            alertDialog?.window?.setBackgroundDrawable(resources.getDrawable(R.drawable.dialog_transparent_background))

            alertDialog?.setCancelable(false)
            alertDialog?.show()

            val deleteButton: Button? = alertDialog?.findViewById(R.id.deleteFolderAndItems)
            // Deletion happens only through this button; cancel only dismisses.
            deleteButton?.setOnClickListener { confirmDeleteFolder(alertDialog,it) }

            val cancelText = alertDialog?.findViewById<Button>(R.id.cancel_)

            cancelText?.setOnClickListener { view -> dismissDeleteDialog(alertDialog, view) }
        }


    }

    private fun dismissDialogOnClick(dialog: Dialog , view: View) {
        dialog.dismiss()
    }


    //delete folder

    private fun confirmDeleteFolder(alertDialog: Dialog?, view: View) {
        // The adapter removes the selected folders first, then the header returns to normal mode
        // and selection state is reset. loadFolderNames is asynchronous, so updateDataAndNotify
        // runs on folderData as it stands now, and the background reload later replaces the
        // adapter with one built on the fresh listing.
        recordedFolderListAdapter?.deleteSelectedItems()
        this.view?.findViewById<ImageView>(R.id.clear_all_item)?.visibility = View.GONE
        this.view?.findViewById<CardView>(R.id.create_new_folder)?.visibility = View.VISIBLE
        this.view?.findViewById<ImageView>(R.id.backFromFolderFragment)?.visibility = View.VISIBLE
        this.view?.findViewById<ImageView>(R.id.delete_folder)?.visibility = View.VISIBLE
        this.view?.findViewById<LinearLayout>(R.id.selectBtn)?.visibility = View.GONE
        this.view?.findViewById<Button>(R.id.folder_delete)?.visibility = View.GONE
        recordedFolderListAdapter?.selectedItems?.clear()
        recordedFolderListAdapter?.multiSelect = false
        loadFolderNames()
        recordedFolderListAdapter?.updateDataAndNotify(folderData)
        // Re-queries MediaStore so item_count matches what the recordings query returns after the
        // delete.
        audioFetch()
        this.view?.findViewById<TextView>(R.id.item_count)?.text = audioDataClassList.size.toString()

        alertDialog?.dismiss()
    }



    private fun dismissDeleteDialog(alertDialog: Dialog?, view: View) {
        alertDialog?.dismiss()
    }

    /**
     * Reverses onSelectModeClick: shows back, create and delete icons, hides the selection
     * controls, and clears the adapter's selection before redrawing rows with multiSelect off.
     */
    private fun resetSelectionMode(view: View) {
        this.view?.findViewById<ImageView>(R.id.clear_all_item)?.visibility = View.GONE
        this.view?.findViewById<ImageView>(R.id.backFromFolderFragment)?.visibility = View.VISIBLE
        this.view?.findViewById<CardView>(R.id.create_new_folder)?.visibility = View.VISIBLE
        this.view?.findViewById<ImageView>(R.id.delete_folder)?.visibility = View.VISIBLE
        this.view?.findViewById<LinearLayout>(R.id.selectBtn)?.visibility = View.GONE
        this.view?.findViewById<Button>(R.id.folder_delete)?.visibility = View.GONE
        this.view?.findViewById<CheckBox>(R.id.select_radio)?.isChecked = false
        recordedFolderListAdapter?.selectedItems?.clear()
        recordedFolderListAdapter?.multiSelect = false
        recordedFolderListAdapter?.notifyDataSetChanged()
    }

    /**
     * The adapter receives the header checkbox and updates selection itself; this method then sets
     * the label text.
     */
    private fun onSelectAllClick(view: View) {
        recordedFolderListAdapter?.selectAllItems(requireView().findViewById<CheckBox>(R.id.select_radio))
        if (recordedFolderListAdapter?.folderData?.size == recordedFolderListAdapter?.selectedItems?.size) {
            requireView().findViewById<TextView>(R.id.disable).text = "Select all"
        }
        requireView().findViewById<TextView>(R.id.disable).text = "Select all"
    }


    /**
     * The dialog is not cancelable, so it closes only through close_dialog or createFolder, which
     * dismisses it in every case.
     */
    private fun showCreateFolderDialog(view: View) {

        val alertDialog = this.context?.let { Dialog(it, R.style.MY_CustomDialog) }
        alertDialog?.setContentView(R.layout.create_folder_dialog)
        alertDialog?.window?.setBackgroundDrawable(resources.getDrawable(R.drawable.dialog_transparent_background))

        alertDialog?.setCancelable(false)
        alertDialog?.show()


        val userDeviceName = alertDialog?.findViewById<EditText>(R.id.userDeviceName)
        val createBtn = alertDialog?.findViewById<Button>(R.id.create)

        val closeDialog = alertDialog?.findViewById<TextView>(R.id.close_dialog)

        closeDialog?.setOnClickListener { view -> dismissCreateFolderDialog(alertDialog, view) }


        createBtn?.setOnClickListener { view ->
            createFolder(userDeviceName, view, alertDialog)
        }

    }

    /**
     * Builds the folder under the public Music directory's recorder path. Spaces are removed, so
     * "My Memo" becomes "MyMemo". An existing directory or an empty name shows a toast instead of
     * creating it.
     */
    private fun createFolder(userDeviceName: EditText?, view: View, alertDialog: Dialog?) {
        // below getting name
        if (userDeviceName != null) {
            name = userDeviceName.text.toString()
        }
        //  after getting edittext name it will filter text space
        val validateName = name?.replace(" ", "")
        //  it will create directory with the path now it will load a list
        val createDirectory = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
                .toString() + "/AudioPlayerKotlin/Audio Recorder" + "/" + validateName
        )

        if (createDirectory.exists() || TextUtils.isEmpty(validateName)) {
            Toast.makeText(context, "directory already exit we can't create ", Toast.LENGTH_LONG)
                .show()
        } else {
            createDirectory.mkdirs()
        }
        // Runs whichever branch was taken; mkdirs on a directory that already exists does nothing
        // and returns false.
        createDirectory.mkdirs()
        folderData?.clear()
        loadFolderNames()
        // Redraws the current adapter; the asynchronous reload started above replaces it with a
        // new one when the listing completes.
        recordedFolderListAdapter?.notifyDataSetChanged()

        // The dialog closes whatever the outcome, including after the toast.
        alertDialog?.dismiss()
    }

    private fun dismissCreateFolderDialog(alertDialog: Dialog?, view: View) {
        alertDialog?.dismiss()
    }

    // this method will add all the folders in the list, reading them in the background and showing them on the main thread
    private fun loadFolderNames() {
        // A fresh CoroutineScope not tied to the fragment lifecycle; the IO part lists the
        // directory and the Main part touches views, guarded by the context check below.
        CoroutineScope(Dispatchers.IO).launch {
            val operation = async(Dispatchers.IO) {
                val foundFolders = ArrayList<String>()
                try {
                    // listFiles returns null when the directory is missing or unreadable, which
                    // leaves foundFolders empty.
                    val filesPath = File(
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
                            .getPath() + "/AudioPlayerKotlin/Audio Recorder/"
                    )
                    val files = filesPath.listFiles()
                    Log.d("files", "files :" + files?.size)
                    if (files != null) {
                        // Only directories are kept; audio files directly in the recorder
                        // directory are not listed here.
                        for (file in files) {
                            if (file.isDirectory) {
                                foundFolders.add(file.toString())
                            }
                        }
                        Log.d("files", foundFolders.size.toString())
                    }
                } catch (e: Throwable) {
                }
                foundFolders
            }
            // Suspends until the listing is done, so folderData below is only changed on the main
            // thread.
            val foundFolders = operation.await()

            withContext(Dispatchers.Main) {
                // Cleared and refilled in place so the list instance shared with adapters stays
                // the same.
                folderData?.clear()
                folderData?.addAll(foundFolders)
                try {
                    // A detached fragment has no context, so the list is updated but no views or
                    // adapter are touched.
                    if (context != null) {
                        view?.findViewById<RecyclerView>(R.id.recorded_folder_list)?.layoutManager =
                            LinearLayoutManager(context)

                        // A new adapter and layout manager are built on every load; this fragment
                        // is passed as the folderAudioRecording callback.
                        recordedFolderListAdapter =
                            RecordedFolderListAdapter(
                                folderData,
                                requireContext(),
                                this@FolderFragment,
                                contextListener!!

                            )

                        view?.findViewById<RecyclerView>(R.id.recorded_folder_list)?.adapter =
                            recordedFolderListAdapter

                    }
                } catch (e: Throwable) {

                }
            }
        }

        // this code end which will we load folderList
    }


    /**
     * Adapter callback; sets the header checkbox to the adapter's reported state and resets the
     * label.
     */
    override fun changeButtonColor(isButtonEnabled : Boolean ,checkedState : Boolean) {

        view?.findViewById<CheckBox>(R.id.select_radio)?.isChecked = checkedState
        view?.findViewById<TextView>(R.id.disable)?.text = "Select all"
    }

    /**
     * Only for API 30 and above, since MediaStore.createDeleteRequest needs it. The system shows
     * its own confirmation and sends the result back under request code 976. If the file has no
     * MediaStore URI, the list passed is empty.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    override fun checkPermissionButton(currentFile: File) {
        try {
            var deletePermission = 976

            val uris = ArrayList<Uri>()
            context?.let {
                getImageContentUri(
                    it,
                    currentFile
                )?.let { uri -> uris.add(uri) }
            }
            // context?.contentResolver!! throws when detached; the catch below logs it like any
            // other exception.
            val editPendingIntent =
                MediaStore.createDeleteRequest(context?.contentResolver!!, uris)
            startIntentSenderForResult(
                editPendingIntent.intentSender,
                deletePermission,
                null,
                0,
                0,
                0,
                null
            )
            deleteDialog?.dismiss()
        } catch (securityException: java.lang.Exception) {

            Log.d("securityException ", securityException.toString())

        }
    }

    override fun destroyActionMode(back: Boolean) {
    }

    /**
     * Resolves a file to its MediaStore audio URI by exact DATA match, e.g. _ID 57 gives
     * EXTERNAL_CONTENT_URI/57. With no match, an existing file is inserted as a new row with only
     * DATA set and the inserted URI is returned; a missing file gives null.
     */
    fun getImageContentUri(context: Context, file: File): Uri? {
        try {
            val filePath = file.absolutePath
            val cursor = context.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Audio.Media._ID),
                MediaStore.Audio.Media.DATA + "=? ",
                arrayOf(filePath), null
            )
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndex returns -1 for an absent column; returning early avoids calling
                // getInt with it.
                if (cursor.getColumnIndex(MediaStore.Audio.Media._ID) < 0) {
                    cursor.close()
                    return null
                }
                val id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID))
                cursor.close()
                return Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id)
            } else {
                cursor?.close()
                return if (file.exists()) {
                    val values = ContentValues()
                    values.put(MediaStore.Audio.Media.DATA, filePath)
                    context.contentResolver.insert(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        values
                    )
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            // Any query or insert failure is reported to the caller as null.
            return null
        }
    }


    /**
     * Adapter callback that unchecks the header select-all checkbox.
     */
    override fun doFalseRedioButton() {
        view?.findViewById<CheckBox>(R.id.select_radio)?.isChecked = false
    }


    /**
     * Header checkbox is checked only when every folder is selected: 3 folders with 3 selected
     * checks it, 3 with 2 unchecks it. With a null adapter both sides are null and compare equal,
     * so it is checked.
     */
    override fun checkmultiselect() {
        if (recordedFolderListAdapter?.folderData?.size == recordedFolderListAdapter?.selectedItems?.size) {
            view?.findViewById<TextView>(R.id.disable)?.text = "Select all"
            view?.findViewById<CheckBox>(R.id.select_radio)?.isChecked = true
        } else {
            view?.findViewById<CheckBox>(R.id.select_radio)?.isChecked = false
            view?.findViewById<TextView>(R.id.disable)?.text = "Select all"
        }
    }

    /**
     * Opening all recordings is ignored while the adapter is null or in selection mode, so taps
     * during selection do not navigate.
     */
    private fun onAllRecordingsClick(view: View) {
        if (recordedFolderListAdapter != null && !recordedFolderListAdapter!!.multiSelect) {
            fragmentListener.onAllRecordingClick(true)
        }
    }

    /**
     * Selection mode starts only when at least one folder exists: the back, create and delete
     * icons hide and clear, select-all and delete controls show. With no folders, the create card
     * stays visible and a toast appears.
     */
    private fun onSelectModeClick(view: View) {
        this.view?.findViewById<CheckBox>(R.id.select_radio)?.isChecked = false
        val selCount = recordedFolderListAdapter?.folderData?.size
        if (selCount != null && selCount > 0) {
            this.view?.findViewById<ImageView>(R.id.clear_all_item)?.visibility = View.VISIBLE
            this.view?.findViewById<ImageView>(R.id.backFromFolderFragment)?.visibility = View.GONE
            this.view?.findViewById<CardView>(R.id.create_new_folder)?.visibility = View.GONE
            this.view?.findViewById<ImageView>(R.id.delete_folder)?.visibility = View.GONE
            this.view?.findViewById<LinearLayout>(R.id.selectBtn)?.visibility = View.VISIBLE
            this.view?.findViewById<Button>(R.id.folder_delete)?.visibility = View.VISIBLE
            recordedFolderListAdapter?.multiSelect = true
            recordedFolderListAdapter?.notifyDataSetChanged()
        } else {
            this.view?.findViewById<CardView>(R.id.create_new_folder)?.visibility = View.VISIBLE
            Toast.makeText(context, "You did not select any items", Toast.LENGTH_SHORT).show()
        }
    }

    //implement listener for backFromFolderFragment method

    interface FragmentListener {
        /**
         * Called from startNewItemActivity with a folder name and visibility flag supplied by the
         * adapter.
         */
        fun onBackPressedFragment(name: String, isVisible: Boolean)
        /**
         * Called with true when the all-recordings row is tapped outside selection mode.
         */
        fun onAllRecordingClick(isVisible: Boolean)

    }

    /**
     * Adapter callback forwarded unchanged to the host.
     */
    override fun startNewItemActivity(name: String, isVisible: Boolean) {
        fragmentListener.onBackPressedFragment(name, isVisible)
    }
    /**
     * Premium users get the whole ad wrapper hidden. Otherwise, when ads are enabled, a promo from
     * appInfoData is shown in home_ad_holderr while the banner loads hidden; once the banner
     * loads, the two swap after a delay. Any exception, including casting a null context to
     * Activity, hides the whole wrapper.
     */
    fun loadBannerAd() {

        try {
            if (Utils.isPremiumUser(context)) {
                view?.findViewById<FrameLayout>(R.id.adViewWrapperr)?.visibility = View.GONE
                return
            }

            if (Utils.getAdsEnableValue(context as Activity)) {
                appInfoData = Utils.getAppItem()
                if (appInfoData != null) {
                    view?.findViewById<FrameLayout>(R.id.banner_ad_holder)?.visibility = View.GONE
                    view?.findViewById<View>(R.id.home_ad_holderr)?.visibility = View.VISIBLE

                    // Uses the banner image only when a URL is present; a failed load falls back
                    // to the text-and-icon view.
                    if (appInfoData?.appBannerUrl != null && !TextUtils.isEmpty(appInfoData?.appBannerUrl)) {
                        Log.d("banner_ad", "banner_image " + view?.findViewById<RoundRectCornerImageView>(R.id.banner_images))
                        view?.findViewById<RoundRectCornerImageView>(R.id.banner_images)?.visibility = View.VISIBLE
                        view?.findViewById<LinearLayout>(R.id.without_banner_view)?.visibility = View.GONE

                        Glide
                            .with(this)
                            .asBitmap()
                            .load(appInfoData?.appBannerUrl)
                            .thumbnail(0.1f)
                            .into(object : CustomTarget<Bitmap>() {
                                // Glide delivers the bitmap on the main thread; the view is looked
                                // up again in case it was recreated.
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    view?.findViewById<RoundRectCornerImageView>(R.id.banner_images)?.setImageBitmap(resource)
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {
                                }

                                override fun onLoadFailed(errorDrawable: Drawable?) {
                                    super.onLoadFailed(errorDrawable)
                                    view?.findViewById<RoundRectCornerImageView>(R.id.banner_images)?.visibility = View.GONE
                                    view?.findViewById<LinearLayout>(R.id.without_banner_view)?.visibility = View.VISIBLE
                                }
                            })

                        // Banner taps go through openAppUrlSafely, which ignores errors; taps on
                        // the text view go through openAppUrl.
                        view?.findViewById<RoundRectCornerImageView>(R.id.banner_images)?.setOnClickListener { view -> openAppUrlSafely(view) }
                    }

                    Log.d("banner_ad", "icon " + view?.findViewById<RoundRectCornerImageView>(R.id.icons))
                    // The placeholder shows until the icon loads, and stays if the URL is null or
                    // fails.
                    view?.findViewById<RoundRectCornerImageView>(R.id.icons)?.let {
                        Glide.with(it)
                            .load(appInfoData?.iconUrl)
                            .placeholder(R.drawable.ic_app_image_placeholder)
                            .thumbnail(0.1f)
                            .into(it)
                    }

                    view?.findViewById<TextView>(R.id.app_name)?.text = appInfoData?.appName ?: ""
                    if (appInfoData?.appDetail != null && !TextUtils.isEmpty(appInfoData?.appDetail)) {
                        view?.findViewById<TextView>(R.id.app_detail)?.text = appInfoData?.appDetail ?: ""
                    }

                    try {
                        view?.findViewById<LinearLayout>(R.id.without_banner_view)?.setOnClickListener { view -> openAppUrl(view) }
                    } catch (e: Exception) {
                    }
                }

                // removeAllViews below ensures that repeated calls leave only the newest AdView in
                // the holder.
                mAdView = AdView(context as Activity)
                val adBuilder = AdRequest.Builder()
                if (TextUtils.isEmpty(adUnitId)) {
                    adUnitId = PlayerRemoteConfuig.getRecorderBannerAdsUnitId(context as Activity)
                }
                val adRequest = adBuilder.build()
                // A null unit ID from PlayerRemoteConfuig makes adUnitId!! throw, which the outer
                // catch turns into a hidden wrapper.
                mAdView?.adUnitId = adUnitId!!
                view?.findViewById<FrameLayout>(R.id.banner_ad_holder)?.removeAllViews()
                view?.findViewById<FrameLayout>(R.id.banner_ad_holder)?.addView(mAdView)

                // Unit ID and ad size are both set before loadAd, as the Mobile Ads library
                // requires.
                val adSize = PlayerRemoteConfuig.getAdaptiveAdSize(context as Activity)
                mAdView?.setAdSize(adSize)

                mAdView?.loadAd(adRequest)

                mAdView?.adListener = object : AdListener() {
                    override fun onAdClosed() {
                        Log.d("ERROR IN AD", " ERROR IN AD ")
                    }

                    override fun onAdFailedToLoad(p0: LoadAdError) {
                        super.onAdFailedToLoad(p0)
                        Log.d("banner_ad", "onAdFailedToLoad " + p0.message)
                    }

                    override fun onAdLoaded() {
                        Log.d("banner_ad", "onAdLoaded ")
                        // Values below 100 become 0, so 50 shows the banner at once while 3000
                        // waits three seconds before swapping it in.
                        var nextTime = PlayerRemoteConfuig.getHomeAdDisplayTime(context!!)
                        if (nextTime < 100) {
                            nextTime = 0
                        }
                        // Posted on the callback thread's looper; the runnable then makes the
                        // banner holder visible and hides the promo.
                        val handler = Handler(Looper.myLooper()!!)
                        handler.postDelayed(Runnable {
                            Log.d("banner_ad", "Looper " + view?.findViewById<FrameLayout>(R.id.banner_ad_holder) + " ")
                            view?.findViewById<FrameLayout>(R.id.banner_ad_holder)?.visibility = View.VISIBLE
                            view?.findViewById<View>(R.id.home_ad_holderr)?.visibility = View.GONE
                        }, nextTime)
                    }

                    override fun onAdOpened() {
                    }
                }
            } else {
                view?.findViewById<FrameLayout>(R.id.adViewWrapperr)?.visibility = View.GONE
            }
        } catch (e: Exception) {
            Log.d("adNotLoaded", "true")
            view?.findViewById<FrameLayout>(R.id.adViewWrapperr)?.visibility = View.GONE
        }
    }

    /**
     * A null appUrl becomes an empty string, which is still parsed and sent as an ACTION_VIEW
     * intent.
     */
    private fun openAppUrl(view: View) {
        val appUrl = appInfoData?.appUrl ?: ""
        val goAppPage = Intent(Intent.ACTION_VIEW, Uri.parse(appUrl))
        startActivity(goAppPage)
    }

    /**
     * Any failure, including a null appInfoData through !!, is caught and ignored, so a tap then
     * simply does nothing.
     */
    private fun openAppUrlSafely(view: View) {
        try {
            val goAppPage = Intent(Intent.ACTION_VIEW, Uri.parse(appInfoData!!.appUrl))
            startActivity(goAppPage)
        } catch (e: Exception) {
        }
    }



}
