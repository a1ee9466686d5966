package com.tormedor.recording

import android.Manifest
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.provider.BaseColumns
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.fragment.app.FragmentTransaction
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tormedor.recording.Adapter.RecordedDataListAdapter
import com.tormedor.recording.Adapter.playAudioRecording
import com.tormedor.recording.BottomSheetDialog.BottomSheetOption
import com.tormedor.recording.DataClass.AudioDataClassForRecording
import com.tormedor.recording.DataClass.RecorderViewModel
import com.tormedor.recording.Permission.BasePermissionActivity
import com.tormedor.recording.Services.AudioRecordingService
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import kotlinx.coroutines.CoroutineScope as ActivityCallbackListener
import textutils.FileNameUtils
import textutils.NameMatcher

import java.io.File

class NewRecorderActivity : BasePermissionActivity(), ActivityCallbackListener, Runnable,
    IconListener, RecordTimer,
    playAudioRecording, DeleteCallbackListener, DeleteFolderListener,
    FolderFragment.FragmentListener, View.OnClickListener, DeleteCallback {

    var appInfoData: AppDataResponse.AppInfoData?=null
    private var isPauseFromMainScreen: Boolean? = null
    var audioRecordingService: AudioRecordingService? = null
    var currentProgress = 0
    var currentFile: File? = null
    var folderNameInAudio:String ?= null
    var isDiskart = false
    var mediaPlayer: MediaPlayer? = null
    var isFolders=false
    var originalAudioPath = ""
    var maleVoiceConverted=false
    var femaleVoiceConverted=false
    private var path: String? = null
    var fromRingtoneCutter = false

    private var openPlayer: Boolean = false
    private var showSavedView: Boolean = false
    var listFolder: ArrayList<String>? = null
    var DescartPath: String? = null
    private var bottomSheetDialog: BottomSheetOption? = null
    private var name: String? = null
    var handler: Handler? = null
    var isExpanded = false
    private var playRecording = false
    var dOnce=false;
    var mReceiver: OnCompletionReceiver? = null
    var nReceiver: DurationReceiver? = null
    private var mViewModel: RecorderViewModel? = null
    var recordedDataListAdapter: RecordedDataListAdapter? = null
    private val permission = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

    private val mConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName?, service: IBinder?) {
            // The connected service comes from the shared Utils reference, not from the binder
            // passed in.
            audioRecordingService = Utils.aRecordingService
        }

        override fun onServiceDisconnected(componentName: ComponentName?) {
            audioRecordingService = null
        }
    }

    private val runnable = Runnable {
        updateSeekBar()
    }

    @RequiresApi(Build.VERSION_CODES.R)
    override fun onDeleteFolder(listUri: ArrayList<String>) {
        val list = ArrayList<Uri>()
        for (i in listUri)
        {
            // A path gets a URI only if it has a MediaStore row or the file still exists, so
            // missing files are left out of the request.
            getImageContentUri(this, File(i))?.let {
                list.add(it)
            }
        }
        listFolder?.addAll(listUri)
        // Asks the system to confirm deletion of the collected MediaStore rows; the result comes
        // back under request code 120, and listFolder already holds the paths at that point.
        val pi = MediaStore.createDeleteRequest(contentResolver!!, list)
        startIntentSenderForResult(pi.intentSender, 120, null, 0, 0, 0, null)
    }

    override fun onUpdateIcon() {
        // Without an active recorder there is nothing to pause or resume; the fallback only shows
        // a notice.
        audioRecordingService?.mediaRecorder?.let {
            if (pauseRecording) {
                RecorderUtils.resumeRecorder(
                    this@NewRecorderActivity,
                    audioRecordingService?.mediaRecorder!!
                )
            } else {
                RecorderUtils.pauseRecorder(
                    this@NewRecorderActivity,
                    audioRecordingService?.mediaRecorder!!
                )
            }

            // Toggled after the call, so pauseRecording always describes the state the recorder
            // was just put into.
            pauseRecording = !pauseRecording

        } ?: kotlin.run {
            if (isPauseFromMainScreen == true && BillingUtils.isAllowed(
                    BillingUtils.SKU_RECORDER_AD_FREE,
                    BillingUtils.SKU_VIP_SUBSCRIPTION_NAME.first,
                    this@NewRecorderActivity,
                    "RecorderHomeActivity"
                )
            ) {


                audioRecordingService?.let { audioRecordingService ->
                    if (audioRecordingService.mediaRecorder?.getMaxAmplitude() == 0) {
                        MyToast.showLong(
                            applicationContext,
                            "Resuming Recording"
                        )
                    }
                }



            }
        }


    }


    override fun onDestroy() {
        super.onDestroy()
        if (InterstitialAdSingeleton.getInstance().mInterstitialAd != null){
            Utils.showInterstitialAd(this@NewRecorderActivity, "NewRecorder", null)
        }
        // The player is stopped and released only if it is still playing; a paused player is left
        // as it is.
        if (mediaPlayer != null)
            if (mediaPlayer!!.isPlaying) {
                mediaPlayer?.stop()
                mediaPlayer?.release()
                mediaPlayer = null

            }
        // nReceiver must have been registered and assigned before destroy, or the non-null
        // assertion throws.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(nReceiver!!)
    }


    override fun onRecordingResume(isStart: Boolean) {
        if (isStart) {
            val expandBTN = findViewById<ImageView>(R.id.expanded_start_recordings)
            val doneResume = findViewById<LinearLayout>(R.id.done_resume)
            if (doneResume != null) {
                doneResume.visibility = View.VISIBLE
            }
            if (expandBTN != null) {
                expandBTN.setImageResource(R.drawable.icons_q2__11_)
            }
            // A paused recording shows Resume and stops the scheduled seek bar updates.
            findViewById<TextView>(R.id.start_stop_button)?.text = "Resume"
            playRecording = true
            runnable?.let {
                handler?.removeCallbacks(it)
            }
        } else {
            val expandBTN = findViewById<ImageView>(R.id.expanded_start_recordings)
            findViewById<RelativeLayout>(R.id.expanded_layout)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.collapsed_layout)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.Start_collapsed_layout)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.recording_saved)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.done_resume)?.visibility = View.GONE

            if (expandBTN != null) {
                expandBTN.setImageResource(R.drawable.icons_q2__10_)
            }
            findViewById<TextView>(R.id.start_stop_button)?.text = "Pause"
        }
    }

    override fun onRecordingStart(isStart: Boolean) {
        if (isStart) { //Start Recording
            val expandBTN = findViewById<ImageView>(R.id.expanded_start_recordings)
            expandBTN.setImageResource(R.drawable.icons_q2__10_)
            findViewById<LinearLayout>(R.id.done_resume)?.visibility = View.GONE
            findViewById<TextView>(R.id.start_stop_button)?.text = "Pause"
        } else{
            val expandBTN = findViewById<ImageView>(R.id.expanded_start_recordings)
            // When recording ends, the saved layout is shown and the title comes from the recorded
            // file name.
            expandBTN?.setImageResource(R.drawable.icons_q2__10_)
            findViewById<TextView>(R.id.start_stop_button)?.text = "Resume"
            setViewsAfterConnection()
            if(path !=null) {
                val mFileName = File(path!!).name
                findViewById<TextView>(R.id.recorder_title)?.text =
                    if (mFileName != null) FileNameUtils.toTitle(mFileName) else null
                Utils.fileRunning =
                    if (mFileName != null) FileNameUtils.toTitle(mFileName) else null
            }
            runnable?.let {
                handler?.removeCallbacks(it)
            }
        }
    }

    override fun onRecordingStop() {
        audioRecordingService = null
        runnable?.let {
            handler?.removeCallbacks(it)
        }
    }


    var pauseRecording: Boolean = false
    var mFilePathReceiver: OnReceiverFilePath? = null
    inner class OnReceiverFilePath : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val dataPath = intent?.extras?.getString("PATH_EXTRA")
            // A missing extra is turned into an empty path, which puts the screen into its fresh
            // install state.
            setPath(dataPath?:"")
        }
    }


    /**
     * Checking of the permission
     */
    private fun onPermissionGranted() {
        val hasRecorderPermissionGranted = hasRecorderPermission()

        if (shouldShowRequestPermissionRationale(
                Manifest.permission.RECORD_AUDIO
            )
        ) {
            //code to show a rationale snackbar if needed.
        }

        if (hasRecorderPermissionGranted) {

        } else {

            openPermissionDialog()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 555) {
            if (hasRecorderPermission()) {
                onRecordingPermissionGranted()
            } else {
                // The first denial in this activity instance returns without storing anything;
                // later denials record RECORD_AUDIO as true in the shared preferences.
                if (!dOnce){
                    dOnce=true
                    return
                }

                val prefs = this.getSharedPreferences("com.ixrovel.crosspromotion",Context.MODE_PRIVATE)
                prefs.edit().let { preferenceEditor->
                    preferenceEditor.putBoolean("RECORD_AUDIO", true)
                    preferenceEditor.commit()
                }
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Rebind to a recording that is still running in the service
        if (Utils.aRecordingService != null) {
            bindService(Intent(this, AudioRecordingService::class.java), mConnection, Context.BIND_AUTO_CREATE)
            viewExpandGraph()
        } else {
            isPauseFromMainScreen = false
        }
    }

    override fun onResume() {
        super.onResume()
        if (isPermissionGranted(permission)) {
            onPermissionGranted()
        }
        // Rebind to a recording that is still running in the service
        if (Utils.aRecordingService != null) {
            bindService(Intent(this, AudioRecordingService::class.java), mConnection, Context.BIND_AUTO_CREATE)
            viewExpandGraph()
        } else {
            isPauseFromMainScreen = false
        }
        // While the saved recording panel is showing, its graph is rebuilt for the current path.
        if (findViewById<LinearLayout>(R.id.recording_saved)?.visibility == View.VISIBLE) {
            setGraphViewAfterCompletion(path)
        }
    }

    private fun openPermissionDialog() {
        val dialogFragment = PermissionDialogFragment()
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.add(dialogFragment, "dialog");
        transaction.addToBackStack(null);
        dialogFragment.show(transaction, "dialog");
    }



    /**
     * Used to set the path for the audio file
     */
    fun setPath(path: String) {
        this.path = path
        if(path.isEmpty())
        {
            setUpPathFreshInstall(true)
        }
        else
        {
            setUpPathFreshInstall(false)
            if (File(path).exists()) {
                findViewById<TextView>(R.id.tvFileName)?.text = File(path).name

                name = if (File(path) !=null && File(path).exists() ) {
                    File(path).name
                } else ""
                // Removes every ".m4a" in the name, e.g. "memo.m4a" becomes "memo".
                name = name?.replace(".m4a", "")
                findViewById<TextView>(R.id.recorder_title)?.text = name
            }
        }
    }

    private fun setInfo(mediaPlayer: MediaPlayer,path: String)
    {
        if (kotlin.runCatching { findViewById<TextView>(R.id.totalTimeDuration) }.isSuccess) {
            findViewById<TextView>(R.id.totalTimeDuration).text = millsToTime(mediaPlayer.duration.toLong())
        }
    }

    fun setUpMediaPlayer(
        path: String?
    ) {
        // A null path loads no new source and only touches the current player when openPlayer is
        // set and it is already playing.
        if(path == null) {
            try {
                if(openPlayer && mediaPlayer?.isPlaying == true)
                    mediaPlayer?.start()
            } catch (e: Exception) {

            }
        }
        else {
            try {
                // The old player is reset and replaced by a new instance for the given path.
                mediaPlayer?.reset()
                mediaPlayer = null
                mediaPlayer = MediaPlayer().apply {
                    setDataSource(path)
                    setOnPreparedListener {
                        setInfo(it, path)
                        // setInfo has already run, but playback and view changes are skipped once
                        // the activity is finishing or destroyed.
                        if (this@NewRecorderActivity.isDestroyed || this@NewRecorderActivity.isFinishing) return@setOnPreparedListener
                        kotlin.runCatching {
                            it?.start()
                            // Resets the level statistics so the new playback starts from zero.
                            maxDb = 0
                            maxDbChanged = false
                            average = 0
                            val playProgress = findViewById<ImageView>(R.id.new_play)
                            if (playProgress != null) {
                                playProgress.setImageResource(R.drawable.new_pause)
                            }

                            if (audioRecordingService != null) {
                                findViewById<View>(R.id.linear_refresh_layout).gone()
                            } else {
                                findViewById<View>(R.id.db_graph).gone()
                            }
                        }
                        kotlin.runCatching {
                            findViewById<SeekBar>(R.id.clear).max = it.duration

                            Thread(
                                Runnable {
                                    // The position polling thread exits at once unless fromUser is
                                    // set.
                                    if (fromUser.not()) {

                                        return@Runnable
                                    }
                                    // Posts the player position to handler2 about every 10 ms
                                    // until playback stops; exceptions are swallowed so one failed
                                    // post does not end the loop.
                                    while (it != null && it.isPlaying) {
                                        try {
                                            val msg = Message()
                                            msg.obj = it.currentPosition
                                            handler2!!.sendMessage(msg)
                                            Thread.sleep(10)
                                        } catch (ignored: Exception) {
                                        }
                                    }
                                }
                            ).start()

                        }
                        kotlin.runCatching {
                            findViewById<View>(R.id.linear_refresh_layout).visibility = View.VISIBLE
                            mediaPlayer!!.setScreenOnWhilePlaying(true)
                            findViewById<WaveView>(R.id.db_graph)
                                .setAudioFile(File(path), handler2)
                        }

                    }
                    // After completion the player is stopped and released; the mediaPlayer field
                    // still points at it, so a new playback needs setUpMediaPlayer with a path,
                    // which builds a fresh player.
                    setOnCompletionListener {
                        it?.stop()
                        kotlin.runCatching {
                            it.release()
                        }
                        currentProgress = 0
                        kotlin.runCatching {
                            findViewById<ImageView>(R.id.img_play_pause).setImageResource(R.drawable.new_play)
                        }
                        kotlin.runCatching {
                            findViewById<ImageView>(R.id.new_play).setImageResource(R.drawable.new_play)
                        }
                    }
                    kotlin.runCatching {
                        // Preparation is asynchronous; playback starts in the prepared listener,
                        // not here.
                        prepareAsync()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun run() {}

    override fun refreshData(recordedFile: File?) {
        runOnUiThread {
            if (recordedFile != null && recordedFile.exists()) {
                audioRecordingService?.let {
                    // Places a copy of the recorded file next to the service's current file; this
                    // needs the service's currentFile to be set.
                    val savedVoice = File(it.currentFile!!.getParent(), recordedFile.name)
                    // If a file of that name already exists there, its modification time is set to
                    // the current file's time before the copy.
                    if (savedVoice.exists())
                        it.currentFile?.lastModified()?.let { it1 -> savedVoice.setLastModified(it1) }
                    AppUtils.copyFileOrDirectory(recordedFile,savedVoice)
                }
                // In isDiskart mode a folder other than the default recording folder saves into
                // that folder's list.
                if(isDiskart && folderNameInAudio != null && folderNameInAudio!=Utils.RECORDING_FOLDER)
                {
                    doSavedAction(getFolderListFromFolderName(folderNameInAudio))
                }
                else
                    doSavedAction()
            }
            else
                refreshLayout()
        }
        // This fetch runs on the calling thread straight away and does not wait for the UI block
        // above.
        if (!isFolders) {
            mViewModel?.audioFetch(this)
        } else {
            mViewModel?.folderAudioFetch(this, folderNameInAudio)
        }
        bottomSheetDialog?.dismiss()
    }

    fun refreshLayout() {
        setSwipeRefreshLayout(findViewById(R.id.swipe_up))
        getSwipeRefreshLayout().setOnRefreshListener {
            changeFileTypeSuspend()
        }
    }


    override fun tenthSecond(timeInMill: Long) {
    }

    override fun onRecordingAndGraph() {
        // MediaRecorder.getMaxAmplitude reports the peak since the previous call, so the value
        // checked here and the value read on the next line come from two separate samples.
        if (audioRecordingService?.mediaRecorder?.maxAmplitude != 0 && !pauseRecording) {
            // Offset of 30 turns a raw peak into a size in pixels, e.g. a peak of 20 gives 50.
            val y = audioRecordingService?.mediaRecorder?.maxAmplitude?.toFloat()?.plus(30)
            if (y == null) return
            // Only sizes from 10 to 60 are applied; since peaks are not negative, this means raw
            // peaks of 0 to 30, and anything louder leaves the icons unchanged.
            if (y in 10.0..60.0) {
                canAllow {
                    try {
                        // The lightning layer moves the icons by padding them top and bottom;
                        // every other layer resizes them to a y by y square.
                        if(layer == Layer.LIGHNING) {
                            iv_1?.setPadding(
                                iv_1!!.paddingLeft,
                                y.toInt(), iv_1!!.paddingRight, y.toInt()
                            )
                            iv_2?.setPadding(
                                iv_2!!.paddingLeft,
                                y.toInt(), iv_2!!.paddingRight, y.toInt()
                            )
                        } else {
                            iv_1?.minimumHeight = y.toInt()
                            iv_1?.minimumWidth = y.toInt()
                            iv_2?.minimumHeight = y.toInt()
                            iv_2?.minimumWidth = y.toInt()
                            iv_1?.layoutParams = LinearLayout.LayoutParams(y.toInt(), y.toInt())
                            iv_2?.layoutParams = LinearLayout.LayoutParams(y.toInt(), y.toInt())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }


    fun getSwipeRefreshLayout(): SwipeRefreshLayout {
        return swipeRefreshLayout
    }

    fun setSwipeRefreshLayout(swipeRefreshLayout: SwipeRefreshLayout) {

        this.swipeRefreshLayout = swipeRefreshLayout
    }
    fun playPauseRecordedAudio() {
        if (mediaPlayer?.isPlaying == true) {
            mediaPlayer?.pause()
            findViewById<ImageView>(R.id.img_play_pause)?.setImageResource(R.drawable.new_play)
        } else {
            mediaPlayer?.start()
            findViewById<ImageView>(R.id.img_play_pause)
                ?.setImageResource(R.drawable.new_pause)
        }
        updateSeekBar()
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    override fun playSavedRecording(originalAudioPath: String?) {
        if (originalAudioPath != null) {
            this.originalAudioPath = originalAudioPath
        }
        // Only show the saved recording while nothing is being recorded
        if (audioRecordingService?.mediaRecorder == null) {
            findViewById<LinearLayout>(R.id.recording_saved)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.collapsed_layout)?.visibility = View.GONE
            // When no recorder is active the caller must pass a non-null path, or this assertion
            // throws.
            findViewById<TextView>(R.id.audio_fileName)?.text = File(originalAudioPath!!).name
            for (recording in audioDataClassList) {
                val fileName = File(originalAudioPath).name
                // Every matching list entry writes the duration, so the last match wins; each
                // entry needs a non-null name.
                if (NameMatcher.matches(fileName, recording.name!!)) {
                    findViewById<TextView>(R.id.totalTimeDuration)?.text = recording.duration
                }
            }
            // openPlayer flips on each call, so calls alternate between true and false.
            openPlayer = !openPlayer
            showSavedView = true
            // Touch on the sliding panel is turned off while the saved recording is shown; the
            // panel is then forced open below.
            findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)?.setTouchEnabled(false)
            doSavedAction()
            if (originalAudioPath != null) {
                setUpMediaPlayer(originalAudioPath)
            }
            if (findViewById<LinearLayout>(R.id.recording_saved)?.visibility == View.VISIBLE) {
                setGraphViewAfterCompletion(originalAudioPath)
                findViewById<TextView>(R.id.recorder_title).visibility = View.GONE
            }
            findViewById<SlidingUpPanelLayout>(R.id.sliding_layout)?.panelState =
                SlidingUpPanelLayout.PanelState.EXPANDED
        }
        findViewById<TextView>(R.id.tvSaveSuccessfull)?.visibility = View.GONE
    }

    var audioDataClassList: ArrayList<AudioDataClassForRecording> = ArrayList()
    var folderAudioDataClassList: ArrayList<AudioDataClassForRecording> = ArrayList()

    override fun ringtoneStatusListener(message: String, positiveButtonText: String, value: Int) {

        MyLogs.debug("@delete", "ringtoneStatusListener")
    }


    private fun setViewOnDisableShare() {
        // Share, backup and cloud stay disabled while a recording service exists.
        findViewById<TextView>(R.id.tv_share)?.setEnable(if (Utils.aRecordingService == null) true else false)

        findViewById<TextView>(R.id.tv_backup)?.setEnable(if (Utils.aRecordingService == null) true else false)
        findViewById<TextView>(R.id.tv_cloud)?.setEnable(if (Utils.aRecordingService == null) true else false)
        kotlin.runCatching {
            findViewById<RecyclerView>(R.id.recycler_view_fm)?.scrollToPosition(0)
        }
    }

    override fun resetDisplay() {
        setViewOnDisableShare()

        if (isFolders) {
            val empty = (folderAudioDataClassList.isNullOrEmpty())
            val image = findViewById<ImageView>(R.id.zrp)
            if (empty) {
                image.visibility = View.VISIBLE
                findViewById<TextView>(R.id.empty_text).visibility = View.VISIBLE
            } else {
                image.visibility = View.GONE
                findViewById<TextView>(R.id.empty_text).visibility = View.GONE
            }
            findViewById<ImageView>(R.id.create_folder)?.visibility = View.GONE
        } else {
            val empty = (audioDataClassList.isNullOrEmpty())
            val image = findViewById<ImageView>(R.id.zrp)
            if (empty) {
                image.visibility = View.VISIBLE
                findViewById<TextView>(R.id.empty_text).visibility = View.VISIBLE
            } else {
                image.visibility = View.GONE
                findViewById<TextView>(R.id.empty_text).visibility = View.GONE
            }

        }
    }


    /**
     * Looks the file up in the images table by its absolute path in the DATA column; if there is
     * no row but the file exists, a new row is inserted and its URI returned, and null is returned
     * only when neither holds.
     */
    fun getImageContentUri(context: Context, imageFile: File): Uri? {
        val filePath = imageFile.absolutePath
        val cursor = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media._ID),
            MediaStore.Images.Media.DATA + "=? ",
            arrayOf(filePath), null
        )
        if (cursor != null && cursor.moveToFirst()) {
            val id = cursor.getInt(
                cursor
                    .getColumnIndex(BaseColumns._ID)
            )
            val baseUri = Uri.parse("content://media/external/images/media")
            return Uri.withAppendedPath(baseUri, "" + id)
        } else {
            return if (imageFile.exists()) {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, filePath)
                context.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values
                )
            } else {
                null
            }
        }
    }

    fun viewExpandGraph() {
        findViewById<LinearLayout>(R.id.done_resume)?.visible()
        findViewById<RelativeLayout>(R.id.expanded_layout)?.visible()
        findViewById<LinearLayout>(R.id.collapsed_layout)?.gone()

        findViewById<LinearLayout>(R.id.Start_collapsed_layout)?.gone()
        findViewById<LinearLayout>(R.id.recording_saved)?.gone()
    }

    private fun onRecordingPermissionGranted() {
    }

    private fun setViewsAfterConnection() {
        findViewById<LinearLayout>(R.id.recording_saved)?.visible()
        findViewById<RelativeLayout>(R.id.expanded_layout)?.gone()
        findViewById<LinearLayout>(R.id.collapsed_layout)?.visible()
    }

    override fun setDeletePos(pos: Int) {
        MyLogs.debug("@delete", "setDeletePos")
    }

    override fun onVideoDeleted() {
        MyLogs.debug("@delete", "onVideoDeleted")
    }

    override fun onSingleVideoDeleted(pos: Int){
        MyLogs.debug("@delete", "onSingleVideoDeleted")
    }

    override fun onSingleAudioDeleted(pos:Int?){
        if(isFolders)
        {
            // Positions past the end are ignored; pos itself must not be null.
            if (folderAudioDataClassList.size<=pos!!) return
            folderAudioDataClassList.removeAt(pos)
            recordedDataListAdapter?.notifyDataSetChanged()
        }
        else
        {
            if (audioDataClassList.size<=pos!!) return
            audioDataClassList.removeAt(pos)
            recordedDataListAdapter?.notifyDataSetChanged()
        }
    }
    override fun openBottomSheet(tempPos: AudioDataClassForRecording, position: Int?) {
        try {
            bottomSheetDialog = BottomSheetOption.getInstanceForAudio(
                tempPos, position, this, this, false
            )
            bottomSheetDialog?.show(this.supportFragmentManager, "Dialog")
        } catch (e: Exception) {

        }
    }
    override fun onStop() {
        super.onStop()
    }


    override fun onClick(v: View) {

    }

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    var seekBar : AppCompatSeekBar? = null
    private fun setUpPathFreshInstall(status: Boolean)
    {
    }
}
