/*
 * Lists the device's audio files so the user can pick one to open in the voice-change screen. Once
 * permission is in place, onPermissionGranted gets RecorderViewModel, starts audioAllFetch and
 * observes allAudioDataClassList, which creates or refreshes the shared adapter. The search view
 * filters the cached audioList by name. The folder button swaps the screen into a folder list
 * through AudioFolderFetcher, and tapping a folder starts OutputFolderAsyTask. Deletes,
 * refreshData and a return with request code 12 or 976 all call audioAllFetch again, so new lists
 * reach the screen through the same observer.
 */
package com.tormedor.recording.voiceChange

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tormedor.recording.Adapter.AdapterForVoiceChanger
import com.tormedor.recording.BottomSheetDialog.BottomSheetOption
import com.tormedor.recording.DataClass.AudioDataClassForRecording
import com.tormedor.recording.DataClass.RecorderViewModel
import com.tormedor.recording.DeleteCallback
import com.tormedor.recording.DeleteCallbackListener
import dalvoto.videotomp3.ringtonemaker.MyLogs
import com.tormedor.recording.Permission.BasePermissionActivity
import com.tormedor.recording.R
import com.tormedor.recording.doGone
import com.tormedor.recording.doVisible
import java.io.File
import java.util.ArrayList
import java.util.Locale

class SelectFileForVoiceChangeActivity : BasePermissionActivity(), VideoFolderFetcherListener, DeleteCallback, DeleteCallbackListener,
    DataFetcherListener {


    /**
     * Built on the first list that arrives, either from the observer or from onAudioDataFetched,
     * and reused after that through updateAndNotify.
     */
    private var adapterForVoiceChanger: AdapterForVoiceChanger? = null

    /**
     * The unfiltered list from the last observer update, and the only source the search filters
     * read. Only the observer sets it.
     */
    private var audioList: ArrayList<AudioDataClassForRecording>? = null

    /**
     * Stays null until onPermissionGranted runs, and onResume uses that null to tell that setup
     * has not happened yet.
     */
    private var mViewModel: RecorderViewModel? = null

    private var adapterFolder: AdapterForFolders? = null
    /**
     * Only the second and later folder fetches use this buffer; the first fetch hands its list
     * straight to the new adapter.
     */
    private val folderDataClassList: ArrayList<FolderDataClass> = ArrayList()

    private var bottomSheetDialog: BottomSheetOption? = null


    /**
     * On API 33 and up only READ_MEDIA_AUDIO is asked for; older versions ask for both
     * external-storage read and write.
     */
    val permission: Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            arrayOf(Manifest.permission.READ_MEDIA_AUDIO)
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)


    /**
     * Used both as the SharedPreferences flag name and as the label passed to the permission
     * views.
     */
    val permissionKey: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)  { "READ_MEDIA_AUDIO" } else { "READ_EXTERNAL_STORAGE" }


    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_file_for_voice_change)
        // When the check returns true, setup runs at once; the lambda hands checkPermission the
        // same setup to run later.
        if (checkPermission(permission, {
                onPermissionGranted()
            })) {
            onPermissionGranted()
        } else {
            // A true flag under permissionKey shows the denied view; a missing or false flag shows
            // the request view.
            val pref = getSharedPreferences("com.ixrovel.crosspromotion", Context.MODE_PRIVATE)
            if (pref.getBoolean(permissionKey,false)) {
                setPermissionDeniedModeView(permissionKey)
            }
            else {
                setPermissionRequestModeView(permission, permissionKey)
            }
        }


    }


    fun onPermissionGranted(){
        findViewById<RelativeLayout>(R.id.rlPermission).visibility = View.GONE
        window?.statusBarColor = resources.getColor(R.color.recorder_toolbar_color)

        // The fetch starts before the observer is attached, and the list reaches the screen only
        // through the observer below.
        mViewModel = ViewModelProvider(this).get(RecorderViewModel::class.java)
        mViewModel?.audioAllFetch(this)

        // The bar is hidden only when the first non-null list builds the adapter; later updates
        // leave it alone.
        findViewById<ProgressBar>(R.id.progressBar).doVisible()
        mViewModel?.allAudioDataClassList?.observe(this) { list ->
            if (list != null) {
                audioList = list
                // Item taps go to openScreenForVoiceChange and option taps go to
                // onItemOptionSelection, passed in as method references.
                if (adapterForVoiceChanger == null) {
                    findViewById<RecyclerView>(R.id.recorded_list)?.layoutManager = LinearLayoutManager(this)
                    adapterForVoiceChanger =
                        AdapterForVoiceChanger(
                            ::openScreenForVoiceChange,
                            ::onItemOptionSelection,
                            list
                        )
                    findViewById<RecyclerView>(R.id.recorded_list)?.adapter = adapterForVoiceChanger
                    findViewById<ProgressBar>(R.id.progressBar).doGone()
                } else adapterForVoiceChanger?.updateAndNotify(list)
            }
        }

        findViewById<ImageView>(R.id.backPress)?.setOnClickListener {
            onBackPressed()
        }

        // Opening the search hides the heading and folder button so the field has room; the close
        // listener restores them and returns false so the default close still happens.
        findViewById<SearchView>(R.id.fileFilterSearchView)?.setOnSearchClickListener {
            findViewById<TextView>(R.id.headingText)?.visibility = View.GONE
            findViewById<ImageView>(R.id.drop_merge)?.visibility = View.GONE
        }

        findViewById<SearchView>(R.id.fileFilterSearchView)?.setOnCloseListener {
            findViewById<TextView>(R.id.headingText)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.drop_merge)?.visibility = View.VISIBLE
            false
        }

        findViewById<ImageView>(R.id.drop_merge)?.setOnClickListener {
            // Runs on the thread pool so it does not queue behind other AsyncTasks; its result
            // comes back to onFolderFetched.
            AudioFolderFetcher(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }


        toolbarSearchList()
    }


    /**
     * The three extras travel in one Bundle, and request code 12 is what onActivityResult matches
     * to refetch.
     */
    fun openScreenForVoiceChange(filePath:String,fileName:String,duration:Int){
        val mBundle = Bundle()
        mBundle.putString("filePath",filePath)
        mBundle.putString("fileName",fileName)
        mBundle.putInt("duration",duration)
        val intent = Intent(this, ChangeMultipleVoiceScreenActivity::class.java)
        intent.putExtras(mBundle)
        startActivityForResult(intent, 12)
    }


    private fun toolbarSearchList() {
        findViewById<SearchView>(R.id.fileFilterSearchView).setOnQueryTextListener(object :
            SearchView.OnQueryTextListener{
            // Both sides are lowercased with Locale.ROOT, so "Rec" matches "my_Recording.mp3". An
            // empty query matches every item with a name, items with a null name never match, and
            // a null query becomes the text "null" through toString. Returning false leaves the
            // event unhandled.
            override fun onQueryTextChange(newText: String?): Boolean {
                val filteredList: ArrayList<AudioDataClassForRecording> = ArrayList()
                if (audioList != null) {
                    for (item in audioList!!) {
                        if (item.name?.lowercase(Locale.ROOT)?.contains(newText?.lowercase(Locale.ROOT).toString()) == true) {
                            filteredList.add(item)
                        }
                    }
                }
                adapterForVoiceChanger?.updateAndNotify(filteredList)
                return false
            }

            // Uses the same match as onQueryTextChange, but does nothing when audioList is null
            // and shows a toast when nothing matches.
            override fun onQueryTextSubmit(query: String?): Boolean {
                val filteredList: ArrayList<AudioDataClassForRecording> = ArrayList()
                if (audioList != null){
                    for (item in audioList!!) {
                        if (item.name?.lowercase(Locale.ROOT)?.contains(query?.lowercase(Locale.ROOT).toString()) == true) {
                            filteredList.add(item)
                        }
                    }
                    if (filteredList.isEmpty()) {
                        Toast.makeText(this@SelectFileForVoiceChangeActivity, "No Match found",Toast.LENGTH_LONG).show()
                    }
                    adapterForVoiceChanger?.updateAndNotify(filteredList)
                }
                return false
            }

        })
    }



    /**
     * Either code only starts a new fetch; the observer then pushes the fresh list into the
     * adapter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 12 || requestCode == 976) {
            mViewModel?.audioAllFetch(this)
        }
    }

    /**
     * These callbacks only log and do not change the list.
     */
    override fun setDeletePos(position: Int) {
        MyLogs.debug("@delete","setDeletePos")
    }

    override fun onVideoDeleted() {
        MyLogs.debug("@delete","onVideoDeleted")
    }

    override fun setTonePosition(position: Int) {
        MyLogs.debug("@delete","setTonePosition")

    }

    /**
     * The file argument is ignored and the whole audio list is fetched again.
     */
    override fun refreshData(file: File?) {
        mViewModel?.audioAllFetch(this)
    }

    override fun ringtoneStatusListener(message:String,positiveButtonText:String,position: Int) {
        MyLogs.debug("@delete","ringtoneStatusListener")
    }

    /**
     * Switches the screen into folder mode: the heading becomes "Folder", the folder button and
     * audio list are hidden, and the folder list is shown.
     */
    override fun onFolderFetched(folderList: MutableList<FolderDataClass>) {
        findViewById<TextView>(R.id.headingText).text = "Folder"
        findViewById<ImageView>(R.id.drop_merge).doGone()
        findViewById<RecyclerView>(R.id.recorded_list).doGone()
        findViewById<RecyclerView>(R.id.folder_list).doVisible()

        if (adapterFolder == null) {
            findViewById<RecyclerView>(R.id.folder_list)?.layoutManager = LinearLayoutManager(this)
            // The first fetch gives its own list to the adapter; later fetches copy into
            // folderDataClassList instead.
            adapterFolder = AdapterForFolders(folderList as ArrayList<FolderDataClass>,::folderItemClicked)
            findViewById<RecyclerView>(R.id.folder_list)?.adapter = adapterFolder
        } else {
            folderDataClassList.clear()
            folderDataClassList.addAll(folderList)
            adapterFolder?.updateDataAndNotify(folderDataClassList)
        }

    }

    /**
     * Goes back to the audio list under the folder's name, with OutputFolderAsyTask reporting to
     * this activity through all three listener roles.
     */
    @Suppress("DEPRECATION")
    fun folderItemClicked(fdc : FolderDataClass){
        findViewById<TextView>(R.id.headingText).text = fdc.folderName
        findViewById<RecyclerView>(R.id.recorded_list).doVisible()
        findViewById<RecyclerView>(R.id.folder_list).doGone()
        // The selection matches the DATA column with a like placeholder, and the folder path is
        // passed right after it.
        OutputFolderAsyTask(
            this, this,
            this,
            MediaStore.Video.Media.DATA + " like?",
            fdc.completeFolderPath, 1,0,-1,null,false
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    override fun onFolderError() {
    }

    override fun onSingleVideoDeleted(position: Int) {
        MyLogs.debug("@delete","onSingleVideoDeleted")
    }

    override fun onVideoDataError(callback: () -> Unit) {
    }

    override fun onAudioDeleted() {
        mViewModel?.audioAllFetch(this)
    }

    override fun onSingleAudioDeleted(position: Int?) {
        mViewModel?.audioAllFetch(this)
    }

    /**
     * Folder results go into the same adapter as the full list, but audioList is not changed, so a
     * later search still filters the full list.
     */
    override fun onAudioDataFetched(audioDataClassList: ArrayList<AudioDataClassForRecording>, position: Int) {
        if (adapterForVoiceChanger == null) {
            findViewById<RecyclerView>(R.id.recorded_list)?.layoutManager = LinearLayoutManager(this)
            adapterForVoiceChanger =
                AdapterForVoiceChanger(
                    ::openScreenForVoiceChange,
                    ::onItemOptionSelection,
                    audioDataClassList
                )
            findViewById<RecyclerView>(R.id.recorded_list)?.adapter = adapterForVoiceChanger
        }
        else adapterForVoiceChanger?.updateAndNotify(audioDataClassList)
    }

    override fun onAudioDataError(callback: () -> Unit) {
    }

    /**
     * Both callback arguments are this activity, so deletes come back through onAudioDeleted and
     * onSingleAudioDeleted, which refetch the list. Any exception while building or showing the
     * sheet is swallowed, and the screen stays as it was.
     */
    fun onItemOptionSelection(recorder: AudioDataClassForRecording, position: Int) {
        try {
            bottomSheetDialog = BottomSheetOption.getInstanceForAudio(
                recorder,
                position,
                this,
                this,
                true
            )
            bottomSheetDialog?.show(supportFragmentManager, "Dialog")
        } catch (e: Exception) {
        }
    }


    /**
     * Permission may be granted in system settings while this screen is in the background, so it
     * is re-checked on every resume. When the screen has already been set up, onPermissionGranted
     * is not run again here.
     */
    override fun onResume() {
        super.onResume()
        if (mViewModel == null && isPermissionGranted(permission)) {
            onPermissionGranted()
        }
    }

}
