package com.tormedor.recording

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat

import com.tormedor.recording.Adapter.RecordedDataListAdapter
import com.tormedor.recording.Adapter.playAudioRecording
import com.tormedor.recording.DataClass.AudioDataClassForRecording
import com.tormedor.recording.DataClass.RecorderViewModel
import com.tormedor.recording.Permission.BasePermissionActivity
import com.tormedor.recording.Services.AudioRecordingService
import com.sothree.slidinguppanel.SlidingUpPanelLayout

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewRecorderActivity : BasePermissionActivity(), CoroutineScope, Runnable, IconListener,
        RecordTimer, playAudioRecording, DeleteCallbackListener, DeleteFolderListener, FolderFragment.FragmentListener,
        View.OnClickListener, DeleteCallback {

    private var audioRecordingService: AudioRecordingService? = null

    /**
     * Set while the player view is open; back handling resets it to false.
     */
    var openPlayer = false

    private var mViewModel: RecorderViewModel? = null

    private var recordedDataListAdapter: RecordedDataListAdapter? = null

    private var isFolders = false

    private var mediaPlayer: MediaPlayer? = null

    private var currentFile: File? = null

    private var folderFragment: FolderFragment? = null

    private var showSavedView = false

    private var folderNameInAudio: String? = null

    /**
     * Folder paths whose files and folders are deleted when request 120 returns.
     */
    private var listFolder: ArrayList<String>? = ArrayList()

    var originalAudioPath: String = ""

    private var audioDataClassList = ArrayList<AudioDataClassForRecording>()
    private var folderAudioDataClassList = ArrayList<AudioDataClassForRecording>()

    override fun micFloatingControl() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 120) {
            try {
                // Each folder is emptied first, because File.delete removes a directory only when
                // it has no children. Any exception, such as listFiles returning null, ends the
                // loop for the remaining folders without notice.
                for (i in listFolder!!) {
                    val dir = File(i)
                    if (dir.isDirectory) {
                        val children = dir.listFiles()
                        for (element in children) {
                            // Holds the last child deleted.
                            currentFile = element
                            currentFile!!.delete()
                        }
                        dir.delete()
                    }
                }
            } catch (n: Exception) {
            }
        }
        if (requestCode == 602) {
            // Only a RESULT_OK return refreshes the list, for the folder being shown or for all
            // recordings. Any selection is dropped.
            if (resultCode == RESULT_OK) {
                if (isFolders) {
                    mViewModel?.folderAudioFetch(this, folderNameInAudio)
                    recordedDataListAdapter?.selectedItems?.clear()
                    recordedDataListAdapter?.multiSelect = false
                    recordedDataListAdapter?.notifyDataSetChanged()
                    var isEmptyList: Boolean = folderAudioDataClassList == null || folderAudioDataClassList.isEmpty()
                    setViewOnDisableShare()
                    if (isEmptyList) {
                        findViewById<ImageView>(R.id.zrp)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.empty_text)?.visibility = View.VISIBLE
                        goneViewsWhenMultiselectActive()
                    } else {
                        findViewById<ImageView>(R.id.zrp)?.visibility = View.GONE
                        findViewById<TextView>(R.id.empty_text)?.visibility = View.GONE

                    }
                } else {
                    mViewModel?.audioFetch(this)
                    recordedDataListAdapter?.selectedItems?.clear()
                    recordedDataListAdapter?.multiSelect = false
                    recordedDataListAdapter?.notifyDataSetChanged()
                    var isEmptyList: Boolean = audioDataClassList == null || audioDataClassList.isEmpty()
                    if (isEmptyList) {
                        findViewById<ImageView>(R.id.zrp)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.empty_text)?.visibility = View.VISIBLE
                    } else {
                        findViewById<ImageView>(R.id.zrp)?.visibility = View.GONE
                        findViewById<TextView>(R.id.empty_text)?.visibility = View.GONE
                    }
                    setViewOnDisableShare()
                }
            }
        }

        if (requestCode == 123) {
            // The result code is ignored; the permission is checked again directly, since it may
            // have been granted outside the request, such as in settings.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show()
                onPermissionGranted()
            } else {
                Toast.makeText(this, "Permission Required", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onAllRecordingClick(isVisible: Boolean) {
        // Uses the superclass back handling, skipping this class's onBackPressed override, and
        // then shows all recordings.
        super.onBackPressed()
        isFolders = false
        mViewModel?.audioFetch(this)
    }

    override fun onAudioDeleted() {
        if (!isFolders) {
            mViewModel?.audioFetch(this)
        } else {
            mViewModel?.folderAudioFetch(this, folderNameInAudio)
        }
    }

    override fun onBackPressed() {
        // When the permission layout is showing, the default back handling runs first, but the
        // method does not return, so every step below still runs.
        if (findViewById<RelativeLayout>(R.id.rlPermission).visibility == View.VISIBLE) {
            super.onBackPressed()
        }

        setValuesDefault()

        if (isFolders) {
            if (supportFragmentManager.findFragmentById(R.id.flContainer) !is FolderFragment) {
                // Recording state is matched by the literal string "start".
                if (Utils.aRecordingService?.recordingState == "start") {
                    goneViewsWhenMultiselectActive()
                    findViewById<LinearLayout>(R.id.collapsed_layout).visibility = View.GONE
                } else {
                    folderFragment = null
                    mViewModel?.audioFetch(this)
                    loadFolderFragment()
                    isFolders = false
                    findViewById<LinearLayout>(R.id.recording_saved).visibility = View.GONE
                }
            } else {
                super.onBackPressed()
                findViewById<ImageView>(R.id.zrp)?.visibility = View.GONE
                findViewById<TextView>(R.id.empty_text)?.visibility = View.GONE
                VisibleToolbarIcon()
            }
            if (folderAudioDataClassList.size > 0) {
                findViewById<ImageView>(R.id.zrp)?.visibility = View.GONE
                findViewById<TextView>(R.id.empty_text)?.visibility = View.GONE
            } else {
                findViewById<ImageView>(R.id.zrp)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.empty_text)?.visibility = View.VISIBLE
            }
            // Flips isFolders after any value set in the branches above, so a false set on the
            // non-fragment path ends as true.
            isFolders = !isFolders
        } else {
            if (findViewById<LinearLayout>(R.id.collapsed_layout).visibility == View.VISIBLE && !isFolders) {
                updateAudioData(audioDataClassList)
                // In multi-select mode back only clears the selection; the activity is left only
                // when nothing is being selected.
                if (recordedDataListAdapter != null && !recordedDataListAdapter!!.multiSelect) {
                    super.onBackPressed()
                }
                findViewById<CheckBox>(R.id.selectAllItem).isChecked = false
                recordedDataListAdapter?.selectedItems?.clear()
                recordedDataListAdapter?.multiSelect = false
                recordedDataListAdapter?.notifyDataSetChanged()
            } else {
                // A stopped recording or an open player is reset to the collapsed recorder panel
                // with the timer at "0:00".
                if (audioRecordingService?.recordingState == "stop" || openPlayer) {
                    showSavedView = false
                    openPlayer = false
                    updateTime("0:00")
                    findViewById<LinearLayout>(R.id.collapsed_layout)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.recording_saved)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.Start_collapsed_layout)?.visibility = View.GONE
                    findViewById<TextView>(R.id.recorder_title)?.visibility = View.GONE
                    // The collapsed panel height is 120 dp, converted to pixels for the panel.
                    findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)?.panelHeight = Utils.dpToPx(120)
                    setViewOnDisableShare()
                    // The player is released only when it is playing, and the reference is dropped
                    // because a released MediaPlayer cannot be reused.
                    if (mediaPlayer?.isPlaying == true) {
                        mediaPlayer?.stop()
                        mediaPlayer?.release()
                        mediaPlayer = null
                        findViewById<ImageView>(R.id.img_play_pause)?.setImageResource(R.drawable.new_play)
                    }
                    findViewById<SlidingUpPanelLayout>(R.id.sliding_layout).panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                } else if (audioRecordingService != null) {
                    dialogForFinishRecording()
                } else {
                    updateAudioData(audioDataClassList)
                    findViewById<LinearLayout>(R.id.delete_btn)?.visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.share_btn)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.collapsed_layout)?.visibility = View.VISIBLE
                    findViewById<CheckBox>(R.id.selectAllItem).isChecked = false
                    recordedDataListAdapter?.selectedItems?.clear()
                    recordedDataListAdapter?.multiSelect = false
                    recordedDataListAdapter?.notifyDataSetChanged()
                    if (audioDataClassList.size > 0) {
                        findViewById<ImageView>(R.id.zrp)?.visibility = View.GONE
                        findViewById<TextView>(R.id.empty_text)?.visibility = View.GONE
                    } else {
                        findViewById<ImageView>(R.id.zrp)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.empty_text)?.visibility = View.VISIBLE
                    }
                }
            }
        }
        // Whatever the branches above chose, the empty-state image and text always end up hidden,
        // the selection bar is removed and the back arrow shown.
        findViewById<ImageView>(R.id.zrp).visibility = View.GONE
        findViewById<TextView>(R.id.empty_text)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_select)?.visibility = View.GONE
        findViewById<ImageView>(R.id.clear_selected_item)?.visibility = View.GONE
        findViewById<ImageView>(R.id.pressBack)?.visibility = View.VISIBLE
        if (audioRecordingService?.recordingState == "stop") {
            findViewById<LinearLayout>(R.id.collapsed_layout)?.visibility = View.VISIBLE
        }
    }

    override fun onBackPressedFragment(folderNameInAudio: String?, isEmpty: Boolean) {
        // onBackPressed runs first, with the previous folder name and isFolders value; only
        // afterwards is the new folder name stored and isFolders flipped.
        onBackPressed()
        this.folderNameInAudio = folderNameInAudio
        isFolders = !isFolders
        mViewModel?.folderAudioFetch(this, folderNameInAudio)
        findViewById<ImageView>(R.id.create_folder).visibility = View.GONE
        val checkFolderAudio =
                if (folderAudioDataClassList == null || folderAudioDataClassList.isEmpty()) true else false
        if (checkFolderAudio) {
            findViewById<ImageView>(R.id.zrp).visibility = View.VISIBLE
            findViewById<TextView>(R.id.empty_text).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.share)?.visibility = View.GONE
            findViewById<ImageView>(R.id.delete_icon)?.visibility = View.GONE

        } else {
            findViewById<ImageView>(R.id.zrp).visibility = View.GONE
            findViewById<TextView>(R.id.empty_text).visibility = View.GONE
            findViewById<ImageView>(R.id.share)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.delete_icon)?.visibility = View.VISIBLE
        }
    }

    override fun onClick(view: View?) {
        // Passed unchanged as null and false to copyRecordingFile.
        var extension: String? = null
        var checkFileExit = false
        // The background path is taken once, and the flag is cleared so later clicks keep the
        // current originalAudioPath.
        if (Utils.forContinueInBackground == true) {
            originalAudioPath = Utils.voiceFilePath.toString()
            Utils.forContinueInBackground = false
        }
        // Background work first, then the UI step on the main thread
        launch {
            withContext(Dispatchers.IO) {
                loadRecordingInBackground(this@NewRecorderActivity)
            }
            withContext(Dispatchers.Main) {
                copyRecordingFile(extension, this@NewRecorderActivity, view, checkFileExit)
            }
        }
    }
}
