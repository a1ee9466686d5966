/*
 * Drives screen recording with HBRecorder from a transparent activity, and lists earlier
 * recordings loaded by OutputFolderAsyTask. onCreate loads the list and then tries to start
 * recording at once. A start needs overlay permission and a MediaProjection consent intent; the
 * terms dialog is also needed unless "dontshow" was saved. The consent intent is either replayed
 * from MediaProjectionSingelton or requested again, with the answer handled in onActivityResult
 * under code 777, after which the activity finishes. ScreenRecordService is bound on start, resume
 * and recording start, and its recordingState string is the shared state that decides whether a
 * tap starts or stops recording and how the views are set after each connection.
 */
package dalvoto.videotomp3.ringtonemaker.screenrecorder

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.os.IBinder
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tormedor.recording.Adapter.MediaScanner
import com.tormedor.recording.DataClass.AudioDataClass
import com.tormedor.recording.DeleteCallbackListener
import com.tormedor.recording.IconListener
import com.tormedor.recording.RecordTimer

import androidx.core.content.FileProvider
import java.io.File
import java.sql.Date
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

import dalvoto.videotomp3.ringtonemaker.AsyncTaskForDataFetch.DataFetcherListener
import dalvoto.videotomp3.ringtonemaker.AsyncTaskForDataFetch.OutputFolderAsyTask
import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass
import dalvoto.videotomp3.ringtonemaker.ExoPlayerMainActivity
import dalvoto.videotomp3.ringtonemaker.FirebaseAnalyticsUtils
import dalvoto.videotomp3.ringtonemaker.PlayerDataHolder
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.doGone
import dalvoto.videotomp3.ringtonemaker.doVisible

/**
 * Serves as the HBRecorder listener, the data listener handed to OutputFolderAsyTask, the
 * adapter's icon and delete listener, and the client registered with ScreenRecordService. The
 * CoroutineScope is delegated to MainScope, so coroutines launched from it run on the main thread.
 */
class MediaProjectionPermissionActivity : AppCompatActivity(), HBRecorderListener,
    CoroutineScope by MainScope(),
    Runnable, IconListener, RecordTimer, DataFetcherListener, screenRecording, DeleteCallbackListener,
    View.OnClickListener {
    /**
     * Rebuilt on every onVideoDataFetched and null until the first fetch returns, which is why
     * every use goes through a safe call.
     */
    var adapter: AdapterForScreenRecorder? = null
    /**
     * Set in onServiceConnected and cleared in onStop, so it is null whenever the activity is not
     * bound; every call through it is then skipped.
     */
    var backgroundPlayService: ScreenRecordService? = null
    var button_start: ImageView? = null
    /**
     * Holds the 3-second countdown made in startNowClick when a stored projection intent is
     * reused, so that onActivityResult can cancel it.
     */
    var cTimer: CountDownTimer? = null
    var check1: CheckBox? = null
    var check2: CheckBox? = null
    var contentValues: ContentValues? = null
    /**
     * Counts RECORD_AUDIO denials within one activity instance. The first denial only sets it. A
     * second denial writes RECORD_AUDIO=true to preferences, after which checkSelfPermission opens
     * the app settings screen instead of the system prompt.
     */
    var dOnce = false
    var filename: String? = null
    /**
     * Mirrors the saved "dontshow" value read in startRecordingScreen; true lets a start skip the
     * terms dialog.
     */
    var getTermsDialog: Boolean? = null
    /**
     * Written by onClick and onRequestPermissionsResult; onClick only toggles recording while this
     * is true.
     */
    private var hasPermissions = false
    var hbRecorder: HBRecorder? = null
    lateinit var highView: View
    /**
     * Content Uri of the MediaStore row that setOutputPath inserts on Android Q and above; it is
     * replaced on each such call and stays null below Q.
     */
    var mUri: Uri? = null
    var notnow: Button? = null
    var recordAudioCheckBox: CheckBox? = null
    /**
     * renameOldFile, renameNewFile and renamePosition are stored by renameFile and read back when
     * request code 220 returns in onActivityResult.
     */
    var renameNewFile: File? = null
    var renameOldFile: File? = null
    var renamePosition = 0
    var resolver: ContentResolver? = null
    /**
     * Elapsed recording seconds, copied from the service on each connection and reset to 0 by
     * stoprecordingScreen.
     */
    var seconds: Long = 0
    var sharescreen = false
    var start_now: Button? = null
    private var start_screen_record: ImageView? = null
    var time: String? = null
    var timeOver = false
    var timetext: String? = null
    /**
     * Last full list from the fetch, including entries the adapter filters out for a null uri or
     * data. showDeleteButton appends selections to it, and a fetch error replaces it with an empty
     * list.
     */
    var videoDataClassListInit: java.util.ArrayList<VideoDataClass>? = null
    /**
     * Both flags are applied to HBRecorder in quickSettings before each start. isAudioEnabled is
     * flipped by disableAudio and enableAudio, and reset to true on stop.
     */
    var wasHDSelected = true
    var isAudioEnabled = true
    /**
     * Passes mUri on to loadPlayerScree. Any exception thrown there is caught and dropped.
     */
    private fun playVideoClick(view: View?) {
        try {
            loadPlayerScree(mUri)
        } catch (e: Exception) {
        }
    }

    private fun shareVideoClick(view: View?) {
        // Below Android Q, and on the timer route, the recording has a file path and no content URI.
        shareVideo((mUri ?: hbRecorder?.filePath?.let { FileProvider.getUriForFile(this, "dalvoto.videotomp3.ringtonemaker.provider", File(it)) }).toString())
    }

    /**
     * Removes the adapter's selected items, then reloads the adapter from videoDataClassListInit,
     * restores layout1 and hides savedstatus.
     */
    private fun deleteClick(view: View?) {
        adapter?.deleteSelectedItems()
        adapter?.notifyDataSetChanged()
        videoDataClassListInit?.let { adapter?.updateDataAndNotify(it) }
        findViewById<RelativeLayout>(R.id.layout1)?.doVisible()
        findViewById<View>(R.id.savedstatus)?.doGone()
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it starts a prompt and
     * returns false at once, so the caller learns the outcome later through
     * onRequestPermissionsResult or, for the settings route, onActivityResult. runCatching drops
     * any failure from starting the prompt, and false is still returned.
     */
    private fun checkSelfPermission(permission: String, requestCode: Int): Boolean {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            runCatching {
                // The RECORD_AUDIO flag is written only after a second denial, as noted on dOnce.
                // Once it is set, the runtime request is no longer made for any permission passed
                // here.
                if (getSharedPreferences(
                        "com.ixrovel.crosspromotion",
                        Context.MODE_PRIVATE
                    ).getBoolean("RECORD_AUDIO", false)
                ) {
                    Toast.makeText(
                        this,
                        "To record audio, please grant microphone permission.",
                        Toast.LENGTH_SHORT
                    ).show()
                    val settingsIntent = Intent()
                    settingsIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    val uri = Uri.fromParts("package", packageName, null)
                    settingsIntent.data = uri
                    // The result returns in onActivityResult under code 123, which only shows a
                    // toast when the microphone is now granted; hasPermissions is not changed
                    // there.
                    startActivityForResult(settingsIntent, 123)
                } else {
                    ActivityCompat.requestPermissions(this, arrayOf(permission), requestCode)
                }
            }
            return false
        }
        return true
    }

    private fun showLongToast(msg: String) {
    }

    /**
     * Scans the path HBRecorder wrote to, so the gallery picks up a recording that was saved by
     * file path rather than by content Uri.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun refreshGalleryFile() {
        scanMediaFile(applicationContext, hbRecorder?.filePath)
    }

    /**
     * Any exception from MediaScanner is caught and dropped.
     */
    fun scanMediaFile(context: Context?, path: String?) {
        try {
            MediaScanner(context).scan(path)
        } catch (e: Exception) {
        }
    }

    /**
     * Sends "FIRE_UP_DOWN" through LocalBroadcastManager, so only receivers in this process
     * registered for that action get it; the selection bar sends it when it opens.
     */
    private fun sendBroadcast() {
        val shareintent = Intent()
        shareintent.action = "FIRE_UP_DOWN"
        LocalBroadcastManager.getInstance(this@MediaProjectionPermissionActivity).sendBroadcast(shareintent)
    }

    /**
     * Sends "FIRE_GO_VIEW" locally whenever the selection and delete or share views are closed.
     */
    private fun sendBroadcastGO() {
        val shareintent = Intent()
        shareintent.action = "FIRE_GO_VIEW"
        LocalBroadcastManager.getInstance(this@MediaProjectionPermissionActivity).sendBroadcast(
            shareintent
        )
    }

    /**
     * Creates Movies/HBRecorder in public storage, with any missing parents, when it is absent. A
     * failed mkdirs is not logged, and exceptions are dropped. It is called from setOutputPath
     * below Android Q.
     */
    private fun createFolder() {
        try {
            val folder = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                "HBRecorder"
            )
            if (!folder.exists()) {
                if (folder.mkdirs()) {
                    Log.i("Folder ", "created")
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * From API 33 on, this is READ_MEDIA_AUDIO; otherwise it is READ_EXTERNAL_STORAGE.
     * permissionKey2 holds the matching name as a string.
     */
    val permission2 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_AUDIO) else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    val permissionKey2 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) "READ_MEDIA_AUDIO" else "READ_EXTERNAL_STORAGE"

    /**
     * Hides the permission panel and starts a new OutputFolderAsyTask on the thread pool, matching
     * rows whose DATA column equals the HBRecorder path under Utils.recorderVideoPath. Results
     * arrive in onVideoDataFetched or onVideoDataError. Each call starts a separate task, and each
     * result rebuilds the adapter in the order the tasks finish.
     */
    private fun fetchData() {
        findViewById<RelativeLayout>(R.id.rlPermission).visibility = View.GONE
        OutputFolderAsyTask( this, this,this,
            MediaStore.Images.Media.DATA + " =?",
            Utils.recorderVideoPath + "HBRecorder", 2, 0L, 0, null, false
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    override fun micFloatingControl() {
    }

    /**
     * The pattern has second resolution, so two calls within the same second return the same name.
     */
    private fun generateFileName(): String {
        val DATE_FORMAT = "yyyy-MM-dd-HH-mm-ss"
        var formattedDate: String = SimpleDateFormat(
            DATE_FORMAT,
            Locale.getDefault()
        ).format(Date(System.currentTimeMillis()))
        formattedDate = formattedDate.replace(" ", "")
        return formattedDate
    }

    /**
     * Toggles recording. If the service is bound and its state is anything but "STOP RECORDING",
     * recording is stopped and the list reloaded. If the service is not bound, or it reports a
     * stop, any HBRecorder session is stopped and a start is attempted with checkTerm=true, which
     * can show the terms dialog.
     */
    private fun permissionToStartRecording() {
        if (backgroundPlayService != null && backgroundPlayService!!.recordingState != "STOP RECORDING") {
            stoprecordingScreen()
            fetchData()
            recordAudioCheckBox?.isEnabled = true
            recordAudioCheckBox?.setBackgroundResource(R.drawable.ic_mic)
            backgroundPlayService?.updatefloating()
        } else {
            hbRecorder?.stopScreenRecording()
            backgroundPlayService?.crossSaveButton()
            startRecordingScreen(true)
        }
    }

    /**
     * Logs an analytics event, restores the microphone to on, zeroes seconds and moves the service
     * to its stop state. The "STOP RECORDING" string set here is the one that
     * permissionToStartRecording and setViewsAfterConnection test.
     */
    private fun stoprecordingScreen() {
        FirebaseAnalyticsUtils.sendEventWithValue(this@MediaProjectionPermissionActivity, "STOP_SCREEN_RECORDING", "STOP_SCREEN_RECORDING")
        isAudioEnabled = true
        recordAudioCheckBox?.isChecked = true
        seconds = 0L
        backgroundPlayService?.setStopState()
        backgroundPlayService?.recordingState = "STOP RECORDING"
        recordAudioCheckBox?.isEnabled = true
    }

    /**
     * Chains the prompts: a microphone grant leads straight to the write-storage request, and the
     * storage result sets hasPermissions. Recording is not started from here, so the user has to
     * tap the record button again.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            PERMISSION_REQ_ID_RECORD_AUDIO -> {
                // An empty grantResults, which happens when a request is interrupted, counts as a
                // denial.
                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        PERMISSION_REQ_ID_WRITE_EXTERNAL_STORAGE)
                }
                else{
                    hasPermissions = false
                    if (!dOnce)
                    {
                        dOnce = true
                    }
                    else
                    {
                        // commit writes synchronously, so the flag is in place before
                        // checkSelfPermission next reads it.
                        val sharedPreferences = getSharedPreferences("com.ixrovel.crosspromotion", Context.MODE_PRIVATE)
                        val editor = sharedPreferences.edit()
                        editor.putBoolean("RECORD_AUDIO", true)
                        editor.commit()
                    }
                }
            }
            // On Q and above the grant result is not examined, and permissions are counted as
            // held.
            PERMISSION_REQ_ID_WRITE_EXTERNAL_STORAGE -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                hasPermissions = true
            } else {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    hasPermissions = true
                } else {
                    showLongToast("No permission for " + Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    hasPermissions = false
                }
            }
        }
    }

    /**
     * startRecordingScreen(false) bypasses the terms check, so a launch goes straight to overlay
     * and consent handling whatever "dontshow" holds.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trasparent_activity)
        onViewCreated()
        startRecordingScreen(false)
    }

    /**
     * Sets 128000 bps audio at 44100 Hz, the HD and audio flags, and the stop notification texts.
     * It runs before every start so the current isAudioEnabled applies. A null hbRecorder throws
     * on the first !!, and the catch drops it.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun quickSettings() {
        try {
            hbRecorder!!.audioBitrate = 128000
            hbRecorder!!.audioSamplingRate = 44100
            hbRecorder!!.recordHDVideo(wasHDSelected)
            hbRecorder!!.isAudioEnabled(isAudioEnabled)
            //Customise Notification
            hbRecorder!!.setNotificationSmallIcon(R.drawable.mp3icon)
            hbRecorder!!.setNotificationTitle(getString(R.string.stop_recording_notification_title))
            hbRecorder!!.setNotificationDescription(getString(R.string.stop_recording_notification_message))
        } catch (e: Exception) {
        }
    }

    /**
     * Starts the list fetch, binds the service only when launched with the FromNotification extra,
     * and registers the "get_current_time" receiver that onDestroy unregisters. It then creates
     * the HBRecorder used by every later start and probes whether "video/avc" is supported at the
     * recorder's default size and 30 fps.
     */
    fun onViewCreated() {
        OutputFolderAsyTask(
            this, this, this,
            MediaStore.Images.Media.DATA + " =?",
            Utils.recorderVideoPath + "HBRecorder", 2, 0L, 0, null, false
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        if (intent.getBooleanExtra("FromNotification", false)) {
            bindService(
                Intent(this, ScreenRecordService::class.java),
                serviceConnection,
                Context.BIND_AUTO_CREATE
            )
        }
        LocalBroadcastManager.getInstance(this@MediaProjectionPermissionActivity)
            .registerReceiver(broadcastReceiver, IntentFilter("get_current_time"))
        hbRecorder = HBRecorder(this, this)
        val hbRecorderCodecInfo = HBRecorderCodecInfo()
        val mWidth = hbRecorder?.defaultWidth
        val mHeight = hbRecorder?.defaultHeight
        if (hbRecorderCodecInfo.isMimeTypeSupported("video/avc")) {
            val defaultVideoEncoder =
                hbRecorderCodecInfo.getDefaultVideoEncoderName("video/avc")
            val isSizeAndFramerateSupported = hbRecorderCodecInfo.isSizeAndFramerateSupported(
                mWidth ?: 0, mHeight!!, 30, "video/avc", 1
            )
            val videoMimeTypeMap =
                hbRecorderCodecInfo.getSupportedVideoMimeTypes()
            for ((key, value) in videoMimeTypeMap) {
            }
            val audioMimeTypeMap =
                hbRecorderCodecInfo.getSupportedAudioMimeTypes()
            for ((key, value) in audioMimeTypeMap) {
            }
        } else {
            Log.e("HBRecorderCodecInfo", "MimeType not supported")
        }
        // The select-all row toggles selection through the adapter and shows the count; for
        // example, 5 selected gives "5 selected". It then sets the label to "Unselect All " when
        // the selected count equals the list size, and "Select All" otherwise.
        findViewById<LinearLayout>(R.id.asdf)?.setOnClickListener {
            adapter?.selectAllItems(findViewById(R.id.selectAllItem))
            val toolBarName = findViewById<TextView>(R.id.toolBarName)
            if (toolBarName != null) {
                toolBarName.text = "" + adapter?.selectedItems?.size + " selected"
            }
            if (adapter?.songDataClassList?.size == adapter?.selectedItems?.size) {
                (findViewById<View>(R.id.disable_all) as TextView).text = "Unselect All "

            } else {
                (findViewById<View>(R.id.disable_all) as TextView).text = "Select All"
            }
        }
    }

    /**
     * On Q and above, inserts a pending-style MediaStore video row under Movies/HBRecorder with an
     * mp4 MIME type and the generated name. It gives HBRecorder that Uri and keeps it in mUri for
     * updateGalleryUri and sharing. Below Q, it writes to the HBRecorder folder under the app's
     * "tessa" external files directory instead. If insert returns null, outputUri is set to null.
     * Exceptions are dropped.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    fun setOutputPath() {
        try {
            filename = generateFileName()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                resolver = contentResolver
                contentValues = ContentValues()
                contentValues!!.put(
                    MediaStore.Video.Media.RELATIVE_PATH,
                    "Movies/HBRecorder"
                )
                contentValues!!.put(MediaStore.Video.Media.TITLE, filename)
                contentValues!!.put(MediaStore.Video.Media.DISPLAY_NAME, filename)
                contentValues!!.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                mUri =
                    resolver!!.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)
                hbRecorder!!.fileName = filename
                hbRecorder!!.outputUri = mUri
            } else {
                createFolder()
                hbRecorder!!.setOutputPath(
                    getExternalFilesDir("tessa")
                        .toString() + "/HBRecorder"
                )
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The listener ignores its arguments and rereads check1, so any change updates both buttons.
     */
    private fun setTermsCheckedListner() {
        check1?.setOnCheckedChangeListener { buttonView, isChecked -> termsCheckChanged(buttonView, isChecked) }
    }

    /**
     * Start and Not now are enabled only while check1 is checked, with the active or grey
     * background to match.
     */
    private fun termsCheckChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (check1 != null && check1!!.isChecked) {
            start_now?.isEnabled = true
            notnow?.isEnabled = true
            start_now?.setBackgroundResource(R.drawable.terms_rectangle)
        } else {
            start_now?.isEnabled = false
            notnow?.isEnabled = false
            start_now?.setBackgroundResource(R.drawable.grey_background)
        }
    }

    /**
     * Brings the view state in line with the service's recordingState on each connection. Any
     * string other than the four cases, such as "STARTCLICKED", changes nothing. "resume" and
     * "PAUSE" are forwarded to this activity's HBRecorder, so it follows the service's pause
     * state.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    private fun setViewsAfterConnection() {
        val currentState = backgroundPlayService?.recordingState
        when (currentState) {
            "start" -> {
                button_start?.doGone()
                recordAudioCheckBox?.isEnabled = false
            }
            "STOP RECORDING" -> {
                // On a stop, the microphone icon and the service's audio setting are both taken
                // from isAudioEnabled.
                stopTimer()
                if (isAudioEnabled) {
                    recordAudioCheckBox?.setBackgroundResource(R.drawable.ic_mic)
                    backgroundPlayService?.audioEnable()
                }
                else {
                    recordAudioCheckBox?.setBackgroundResource(R.drawable.grey_mic)
                    backgroundPlayService?.disableAudio()
                }
            }
            "resume" -> {
                hbRecorder?.resumeScreenRecording()
                timetext?.let { updateTime(it) }
            }
            "PAUSE" -> {
                hbRecorder?.pauseScreenRecording()
                timetext?.let { updateTime(it) }
                button_start?.doGone()
                recordAudioCheckBox?.isEnabled = false
            }
        }
    }

    /**
     * check2 drives the "dontshow" preference that startRecordingScreen reads on the next start.
     */
    private fun setchk2Listner() {
        check2?.setOnCheckedChangeListener { buttonView, isChecked -> chk2CheckChanged(buttonView, isChecked) }
    }

    private fun chk2CheckChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val pref = getSharedPreferences(packageName, Context.MODE_PRIVATE)
        val editor = pref.edit()
        // apply writes asynchronously; the in-memory preferences show the value at once, so a
        // start in the same process sees it.
        editor.putBoolean("dontshow", isChecked)
        editor.apply()
    }

    private fun dismissDialog(dialog: Dialog, view: View) {
        dialog.dismiss()
    }

    /**
     * Applies the recorder settings and then either opens the consent screen or replays the stored
     * intent. With no stored intent, or on API 34 and above, consent is requested. Otherwise a
     * CountDownTimer of 3000 ms with 1000 ms ticks starts recording in onFinish, about three
     * seconds later; onTick does nothing.
     */
    private fun startNowClick(dialog: Dialog, view: View)
    {
                quickSettings()
                val mpIntent = MediaProjectionSingelton.intent
                // With no stored projection intent, or on API 34 and above, the consent dialog is
                // shown and recording continues in onActivityResult under SCREEN_RECORD_REQUEST_CODE.
                if (mpIntent == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    val mediaProjectionManager =
                        getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                    val permissionIntent = mediaProjectionManager.createScreenCaptureIntent()
                    startActivityForResult(permissionIntent, SCREEN_RECORD_REQUEST_CODE)
                } else {
                    cTimer = object : CountDownTimer(3000, 1000) {

                        override fun onTick(millisUntilFinished: Long) {

                        }

                        override fun onFinish() {
                            // This route sets a file path directly instead of going through
                            // setOutputPath.
                            hbRecorder!!.setOutputPath(getExternalFilesDir("tessa").toString() + "/HBRecorder")
                            hbRecorder!!.startScreenRecording(mpIntent, Activity.RESULT_OK)
                            recordAudioCheckBox?.isEnabled = false
                            backgroundPlayService?.floatingVisibilityVisible()
                        }
                    }
                    cTimer!!.start()

                }
                val hours = seconds / 3600
                val mins = seconds / 60 % 60
                val secs = seconds % 60
                val timeText = if (hours == 0L && mins == 0L) {
                    String.format(Locale.getDefault(), "%02d:%02d", mins, secs)
                } else if (hours == 0L && mins != 0L) {
                    String.format(Locale.getDefault(), "%02d:%02d", mins, secs)
                } else {
                    String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, mins, secs)
                }
                // The dialog closes right away; the countdown keeps running because cTimer holds
                // it.
                dialog.dismiss()

    }

    /**
     * Updates only DISPLAY_NAME on the row, and only on API 30 and above; on older versions the
     * call does nothing.
     */
    fun rename(uri: Uri, displayName: String?) {
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            contentResolver.update(uri, values, null)
        }
    }

    /**
     * On API 30 and above, stores the files and list position that onActivityResult reads for
     * request code 220, then calls Utils.renameSingleVideoFromUriR with the old path. Exceptions
     * from it are dropped. Below API 30 nothing happens.
     */
    override fun renameFile(renameOldFile: File?, renameNewFile: File?, position: Int)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            this.renameOldFile = renameOldFile
            this.renameNewFile = renameNewFile
            this.renamePosition = position
            try {
                Utils.renameSingleVideoFromUriR(this, renameOldFile?.absolutePath)
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Publishes the finished recording. When HBRecorder wrote to a Uri on Q and above, the row's
     * pending flag is cleared and the adapter refreshed; otherwise the file is media-scanned.
     * fetchData runs on every branch, twice on the Q-and-Uri branch. The play, share and delete
     * buttons are then wired to act on this recording.
     */
    override fun HBRecorderOnComplete() {
        try {
            val SDK_INT = Build.VERSION.SDK_INT
            if (hbRecorder?.wasUriSet() == true) {
                if (SDK_INT >= Build.VERSION_CODES.Q) {
                    updateGalleryUri()
                    adapter?.notifyDataSetChanged()
                    videoDataClassListInit?.let { adapter?.updateDataAndNotify(it) }
                    fetchData()
                } else {
                    refreshGalleryFile()
                }
            } else {
                refreshGalleryFile()
            }
            fetchData()
        } catch (e: Exception) {
        }
        val playvideo=findViewById<ImageView>(R.id.playVideo)
        playvideo?.setOnClickListener(View.OnClickListener { view: View? ->
            playVideoClick(view)
        })
        val share=findViewById<ImageView>(R.id.sharerec)
        share.setOnClickListener(View.OnClickListener { view1: View? ->
            shareVideoClick(view1)
        })
        val delete =findViewById<ImageView>(R.id.delrec)
        delete.setOnClickListener(View.OnClickListener { view12: View? ->
            deleteClick(view12)
        })
    }

    /**
     * Binds when recording starts. Without BIND_AUTO_CREATE, the connection is made only once
     * ScreenRecordService exists by other means. The same applies to the binds in onStart and
     * onResume.
     */
    override fun HBRecorderOnStart() {
        try {
            bindService(
                Intent(this, ScreenRecordService::class.java),
                serviceConnection,
                Context.BIND_ADJUST_WITH_ACTIVITY
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Reuses contentValues but clears the insert fields first, so only IS_PENDING=0 is written.
     * That clears the pending state MediaStore applies to the row, so other apps can see it.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun updateGalleryUri() {
        try {
            contentValues?.clear()
            contentValues?.put(MediaStore.Video.Media.IS_PENDING, 0)
            mUri?.let { contentResolver?.update(it, contentValues, null, null) }
        } catch (e: Exception) {
        }
    }


    /**
     * Leaves selection mode by hiding the select-all, toolbar and delete views and clearing the
     * adapter's selection. It then reloads the list and rescans the recorder's file.
     */
    override fun resetDisplay() {
        findViewById<CheckBox>(R.id.selectAllItem)?.visibility = View.GONE
        findViewById<Toolbar>(R.id.toolbarFoRecord)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.delete_btn_layout)?.visibility = View.GONE
        findViewById<ImageView>(R.id.clear_selected_item)?.visibility = View.GONE
        adapter?.selectedItems?.clear()
        adapter?.multiSelect = false
        fetchData()
        refreshGalleryFile()
    }

    /**
     * Does the same hiding and clearing as resetDisplay and also sends FIRE_GO_VIEW, but does not
     * reload the list.
     */
    fun resetdisplay() {
        findViewById<CheckBox>(R.id.selectAllItem)?.visibility = View.GONE
        findViewById<Toolbar>(R.id.toolbarFoRecord)?.visibility = View.GONE
        sendBroadcastGO()
        findViewById<LinearLayout>(R.id.delete_btn_layout)?.visibility = View.GONE
        findViewById<ImageView>(R.id.clear_selected_item)?.visibility = View.GONE
        adapter?.selectedItems?.clear()
        adapter?.multiSelect = false
    }

    /**
     * The string is parsed back into a Uri. FLAG_GRANT_READ_URI_PERMISSION lets the chosen app
     * read a content or FileProvider Uri it has no access to on its own.
     */
    fun shareVideo(path: String?) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "video/mp4"
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path))
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(shareIntent, "share"))
    }

    override fun checkmultiselect() {}
    override fun setTonePosition(clickPos: Int) {}
    override fun ringtoneStatusListener(status: String, notificationText: String, position: Int) {}

    override fun setDeletePos(pos: Int) {}

    /**
     * Shows the dialog only while the activity is not finishing. It then points check1, check2,
     * start_now and notnow at this dialog's views, so those fields always refer to the latest
     * dialog. The buttons start out enabled or disabled exactly as termsCheckChanged would set
     * them.
     */
    fun showTermsOfServiceDialog(activity: Activity) {
        val dialog = Dialog(activity)

        val inflater =  activity.getLayoutInflater()
        val view = inflater.inflate(R.layout.terms_of_service_dialog, null)
        dialog.window?.setBackgroundDrawable(resources.getDrawable(R.drawable.transparent_drawable))
        dialog.setContentView(view)
        if (!activity.isFinishing)
            dialog.show()

        val notNowButton = dialog.findViewById<Button>(R.id.not_now)
        check1 = dialog.findViewById(R.id.chk1)
        check2 = dialog.findViewById(R.id.chk2)
        start_now = dialog.findViewById(R.id.start_now)
        notnow = dialog.findViewById(R.id.not_now)
        setTermsCheckedListner()
        setchk2Listner()


        if (check1 != null && check1!!.isChecked)
        {
            start_now?.isEnabled = true
            notnow?.isEnabled = true
            start_now?.setBackgroundResource(R.drawable.terms_rectangle)
        }
        else
        {
            start_now?.isEnabled = false
            notnow?.isEnabled = false
            start_now?.setBackgroundResource(R.drawable.grey_background)
        }


        notNowButton?.setOnClickListener { v -> dismissDialog(dialog, v) }
        // A tap outside dismisses the dialog without starting anything, like Not now.
        dialog.setCanceledOnTouchOutside(true)
        val startNowButton = dialog.findViewById<Button>(R.id.start_now)
        startNowButton?.setOnClickListener { v -> startNowClick(dialog, v) }

    }

    /**
     * startclick is ignored; false is always passed, so a start from here never shows the terms
     * dialog.
     */
    override fun startrecordingfromStart(startclick: Boolean) {
        startRecordingScreen(false)

    }

    /**
     * Does nothing unless overlay permission is granted; no overlay request is made here.
     * Exceptions are swallowed by runCatching. The terms dialog appears only when checkTerm is
     * true and "dontshow" is not true.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun startRecordingScreen(checkTerm:Boolean) {
        runCatching {
            if (Settings.canDrawOverlays(this@MediaProjectionPermissionActivity)) {
                val pref = getSharedPreferences(packageName, Context.MODE_PRIVATE)
                // A missing key counts as false.
                getTermsDialog = if (pref.contains("dontshow")) pref.getBoolean("dontshow", false) else false

                // For example, checkTerm=true with "dontshow" absent gives false || false, so the
                // dialog is shown; checkTerm=false always proceeds.
                if (getTermsDialog == true || !checkTerm) {
                    // These calls are skipped when the service is not yet bound.
                    backgroundPlayService?.recordingState = "STARTCLICKED"
                    backgroundPlayService?.crossSaveButton()
                    quickSettings()
                    val mpIntent = MediaProjectionSingelton.intent
                    // On API 34 and above, consent is requested every time and any stored intent
                    // is not used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        val mediaProjectionManager =
                            getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                        val permissionIntent = mediaProjectionManager.createScreenCaptureIntent()
                        startActivityForResult(permissionIntent, SCREEN_RECORD_REQUEST_CODE)
                    } else if (mpIntent == null) {
                        val mediaProjectionManager =
                            getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                        val permissionIntent = mediaProjectionManager.createScreenCaptureIntent()
                        startActivityForResult(permissionIntent, SCREEN_RECORD_REQUEST_CODE)
                    } else {
                        FirebaseAnalyticsUtils.sendEventWithValue(this@MediaProjectionPermissionActivity, "SCREEN_RECORDER_BUTTON_START", "SCREEN_RECORDER_BUTTON_START")
                        // Binds with BIND_AUTO_CREATE so the service is created if needed; its
                        // state and floating controls are updated through backgroundPlayService
                        // once onServiceConnected has set it.
                        bindService(
                            Intent(this@MediaProjectionPermissionActivity, ScreenRecordService::class.java),
                            serviceConnection,
                            Context.BIND_AUTO_CREATE
                        )
                        timeOver = true
                        // setOutputPath runs before the start so HBRecorder has a fresh name and,
                        // on Q and above, a new MediaStore Uri.
                        setOutputPath()
                        // The stored projection intent is replayed as if consent had just been given.
                        hbRecorder?.startScreenRecording(mpIntent, Activity.RESULT_OK)
                        recordAudioCheckBox?.isEnabled = false
                        backgroundPlayService?.crossSaveButton()
                        backgroundPlayService?.floatingVisibilityVisible()
                        button_start?.isEnabled = true
                        button_start?.doGone()
                    }
                    val hours = seconds / 3600
                    val mins = seconds / 60 % 60
                    val secs = seconds % 60
                    val timeText = if (hours == 0L && mins == 0L) {
                        String.format(Locale.getDefault(), "%02d:%02d", mins, secs)
                    } else if (hours == 0L && mins != 0L) {
                        String.format(Locale.getDefault(), "%02d:%02d", mins, secs)
                    } else {
                        String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, mins, secs)
                    }
                } else {
                    showTermsOfServiceDialog(this@MediaProjectionPermissionActivity)
                }
            }
        }
    }

    /**
     * Hands the adapter's filtered list to PlayerDataHolder and launches the player. The Int extra
     * "pos" is the clicked index within that list.
     */
    private fun songItemClicked(audioDataClass: VideoDataClass, selectedPos: Int) {
        PlayerDataHolder.setVideoData(adapter?.filteredList)
        val intent = Intent(this@MediaProjectionPermissionActivity, ExoPlayerMainActivity::class.java)
        intent.putExtra("pos",selectedPos)
        this@MediaProjectionPermissionActivity.intent.putExtra("pos", audioDataClass.data)
        startActivity(intent)
    }

    /**
     * Only the start_screen_record id is handled. On Q and above only the microphone is needed;
     * below Q, storage write is also checked. Because of &&, the storage prompt is shown only once
     * the microphone is already granted.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.start_screen_record -> {
                FirebaseAnalyticsUtils.sendEventWithValue(this@MediaProjectionPermissionActivity, "SCREEN_RECORDER_BUTTON_CLICKED", "SCREEN_RECORDER_BUTTON_CLICKED")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (checkSelfPermission(
                            Manifest.permission.RECORD_AUDIO,
                            PERMISSION_REQ_ID_RECORD_AUDIO
                        )
                    ) {
                        hasPermissions = true
                    }
                } else {
                    if (checkSelfPermission(
                            Manifest.permission.RECORD_AUDIO,
                            PERMISSION_REQ_ID_RECORD_AUDIO
                        ) && checkSelfPermission(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            PERMISSION_REQ_ID_WRITE_EXTERNAL_STORAGE
                        )
                    ) {
                        hasPermissions = true
                    }
                }
                if (hasPermissions) {
                    permissionToStartRecording()
                }
            }

        }
    }

    /**
     * Selected items not already in videoDataClassListInit are appended to it, so no item
     * appears more than once.
     */
    override fun showDeleteButton(visible: Boolean, selectedItem: ArrayList<VideoDataClass>) {
        if (visible) {
            findViewById<LinearLayout>(R.id.delete_btn_layout).visibility = View.VISIBLE
            for (i in selectedItem) {
                if (videoDataClassListInit?.contains(i) == false) videoDataClassListInit?.add(i)
            }
        }
        else {
            // Hiding the layout leaves the items already added to videoDataClassListInit in place.
            findViewById<LinearLayout>(R.id.delete_btn_layout).visibility = View.GONE
        }
    }

    /**
     * Switches to selection mode by hiding the record button, showing the toolbar with the count
     * (3 items gives "3 selected") and the delete or share layout, and sending FIRE_UP_DOWN.
     */
    fun showBottomSheetDeleteShare(showDelShareBtnLay: Boolean, selectedItem: ArrayList<VideoDataClass>)
    {
        start_screen_record?.visibility=View.GONE
        findViewById<ImageView>(R.id.clear_selected_item)?.visibility=View.VISIBLE
        findViewById<Toolbar>(R.id.toolbarFoRecord)?.visibility=View.VISIBLE
        findViewById<TextView>(R.id.toolBarName)?.visibility=View.VISIBLE
        val show = selectedItem.size .toString() + " selected"
        findViewById<TextView>(R.id.toolBarName).text = show
        findViewById<LinearLayout>(R.id.layoutfordeleteshare)?.visibility = View.VISIBLE
        sendBroadcast()
    }

    /**
     * Compares list size with selection size to set the label and the select-all box. With no
     * adapter, both sides are null and compare equal, so the all-selected branch runs.
     */
    override fun changeButtonColorOnDisable(disable: Boolean) {
        if (adapter?.songDataClassList?.size == adapter?.selectedItems?.size)
        {
            findViewById<TextView>(R.id.disable_all)?.text="Unselect All "
            findViewById<CheckBox>(R.id.selectAllItem)?.isChecked=true
        }
        else {
            findViewById<CheckBox>(R.id.selectAllItem)?.isChecked=false
            findViewById<TextView>(R.id.disable_all)?.text="Select All"

        }
    }

    /**
     * Only disableAll is read; it sets the checkbox and picks the label.
     */
    override fun changeButtonColor(able: Boolean, disableAll: Boolean)
    {
        if (disableAll)
        {
            findViewById<CheckBox>(R.id.selectAllItem)?.isChecked=disableAll
            findViewById<TextView>(R.id.disable_all)?.text="Unselect All  "
        }
        else
        {
            findViewById<CheckBox>(R.id.selectAllItem)?.isChecked=disableAll
            findViewById<TextView>(R.id.disable_all)?.text="Select All "
        }
    }

    /**
     * The flag applies at the next start through quickSettings, and on the next connection through
     * setViewsAfterConnection.
     */
    override fun disableAudio() {
        isAudioEnabled = false
        recordAudioCheckBox?.setBackgroundResource(R.drawable.grey_mic)
    }

    /**
     * Also re-enables the checkbox, which disableAudio leaves as it was.
     */
    override fun enableAudio() {
        isAudioEnabled = true
        recordAudioCheckBox?.isEnabled = true
        recordAudioCheckBox?.setBackgroundResource(R.drawable.ic_mic)
    }

    /**
     * Dispatches on request code. 123 is the app settings screen, 211 the overlay setting, 777 the
     * projection consent, 109 and 206 reset the selection views, and 220 completes a rename.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 123)
        {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.RECORD_AUDIO
                ) == PackageManager.PERMISSION_GRANTED
            )
            {
                Toast.makeText(this, getString(R.string.permission_granted), Toast.LENGTH_SHORT).show()
            }
        }
        if (requestCode == 211) {
            // After returning from the overlay setting, a start is retried with checkTerm=true, so
            // the terms dialog may appear.
            if (Settings.canDrawOverlays(this)) {
                startRecordingScreen(true)
                Toast.makeText(
                    this,
                    getString(R.string.permission_granted),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(this, "permission  not granted", Toast.LENGTH_SHORT).show()
            }
        }
        if (requestCode == SCREEN_RECORD_REQUEST_CODE) {
            // Only RESULT_OK is handled; after a refusal nothing happens and the activity stays
            // open.
            if (resultCode == Activity.RESULT_OK) {
                backgroundPlayService?.recordingState="STARTCLICKED"
                // The consent intent is kept for reuse by later starts below API 34.
                MediaProjectionSingelton.intent = data
                Log.d("record_tag", "onActivityResult: "+ MediaProjectionSingelton.intent?.extras)
                // Any countdown left from an earlier start is cancelled so that only this consent
                // starts recording; when no timer was created this does nothing.
                cTimer?.cancel()
                cTimer = null
                timeOver = true
                button_start?.isEnabled = true
                // The service state is written twice here, and "start" is the value left for the
                // next read.
                backgroundPlayService?.recordingState="start"
                backgroundPlayService?.floatingVisibilityVisible()
                button_start?.doGone()

                val hours = seconds / 3600
                val mins = seconds / 60 % 60
                val secs = seconds % 60
                val timeText = if (hours == 0L && mins == 0L) {
                    String.format(Locale.getDefault(), "%02d:%02d", mins, secs)
                } else if (hours == 0L && mins != 0L) {
                    String.format(Locale.getDefault(), "%02d:%02d", mins, secs)
                } else {
                    String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, mins, secs)
                }

                // The output path is set before startScreenRecording, which needs it.
                setOutputPath()
                hbRecorder?.startScreenRecording(data!!, resultCode)
                recordAudioCheckBox?.isEnabled = false
                // Closes this transparent activity straight after starting.
                finish()
            }
        }
        // Resets the selection views and shows the record button again; on RESULT_OK it reloads
        // the list and rebinds the adapter to videoDataClassListInit, otherwise it shows a toast.
        if (requestCode == 109)
        {
            sendBroadcastGO()
            findViewById<Toolbar>(R.id.toolbarFoRecord)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.layoutfordeleteshare)?.visibility = View.GONE
            start_screen_record?.visibility = View.VISIBLE
            if (resultCode == Activity.RESULT_OK)
            {
                fetchData()
                resetdisplay()
                adapter?.updateDataAndNotify(videoDataClassListInit!!)
            }
            else
            {
                Toast.makeText(this, "permission required", Toast.LENGTH_LONG).show()
            }
        }
        // Same handling as code 109, except the adapter is updated only when one exists.
        if (requestCode == 206)
        {
            sendBroadcastGO()
            findViewById<Toolbar>(R.id.toolbarFoRecord)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.layoutfordeleteshare)?.visibility = View.GONE
            start_screen_record?.visibility = View.VISIBLE
            if (resultCode == Activity.RESULT_OK)
            {
                fetchData()
                resetdisplay()
                if (adapter != null) {
                    adapter?.updateDataAndNotify(videoDataClassListInit!!)
                }
            }
            else
            {
                Toast.makeText(this, "permission required", Toast.LENGTH_LONG).show()
            }
        }
        if (requestCode == 220)
        {
            // Runs only on RESULT_OK with an adapter list and both files stored by renameFile.
            if (resultCode == Activity.RESULT_OK && adapter != null && adapter!!.songDataClassList != null && renameOldFile != null && renameNewFile != null) {
                try {
                    val succeeded: Boolean = Utils.renameVideoFile(
                        this,
                        renameOldFile!!,
                        renameNewFile!!
                    )
                    // On success, the adapter entry at renamePosition is updated in place with the
                    // new path and name, then the list is fetched again. Any Throwable is dropped.
                    if (succeeded) {
                        es.dmoral.toasty.Toasty.success(this, "The filename has been renamed successfully.").show()
                        adapter?.songDataClassList?.get(renamePosition)?.data =
                            renameNewFile?.path
                        adapter?.songDataClassList?.get(renamePosition)?.name =
                            renameNewFile?.name
                        adapter?.notifyDataSetChanged()
                        fetchData()
                    }
                } catch (t: Throwable) {
                }
            }
        }
    }
    /**
     * super is not called, so the back key does not close this activity.
     */
    override fun onBackPressed() {

    }
    /**
     * Unregisters the receiver registered in onViewCreated.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this@MediaProjectionPermissionActivity)

            .unregisterReceiver(broadcastReceiver)

        super.onDestroy()
    }

    override fun onRecordingResume(resume: Boolean) {}

    override fun onRecordingStart(start: Boolean) {}

    override fun onRecordingStop() {}

    override fun onResume() {
        super.onResume()
        // Binds only when neither share_btn_rec nor delete_btn_layout is visible. A view missing
        // from the layout gives null, which is not VISIBLE and so does not block the bind.
        if (findViewById<RelativeLayout>(R.id.share_btn_rec)?.visibility != View.VISIBLE &&
            findViewById<LinearLayout>(R.id.delete_btn_layout)?.visibility != View.VISIBLE
        ) {
            bindService(
                Intent(this, ScreenRecordService::class.java),
                serviceConnection,
                Context.BIND_ADJUST_WITH_ACTIVITY
            )
        }
    }

    /**
     * Each bind here is matched by the unbind in onStop.
     */
    override fun onStart() {
        try {
            super.onStart()
            bindService(
                Intent(this, ScreenRecordService::class.java),
                serviceConnection,
                Context.BIND_ADJUST_WITH_ACTIVITY
            )
        } catch (e: Exception) {
        }
    }

    override fun onStop() {
        super.onStop()
        // Unbinding is attempted whether or not a connection has completed; the
        // onServiceDisconnected callback does not clear backgroundPlayService.
        runCatching { unbindService(serviceConnection) }
        // With this cleared, permissionToStartRecording treats a tap as a start until the service
        // connects again.
        backgroundPlayService = null
    }

    override fun onAudioDataFetched(audioDataClassList: java.util.ArrayList<AudioDataClass>, total: Int) {

    }

    override fun onAudioDataError(it: () -> Unit) {

    }

    override fun onAudioDeleted() {

    }

    override fun onSingleVideoDeleted(deletedItem: Int) {

    }

    /**
     * Keeps the full list, but the adapter gets only entries with a non-null uri and data. For
     * example, 4 fetched with 1 missing a uri shows 3 rows. A new adapter is built each time, with
     * mUri passed in. The empty-state views are shown first and hidden only when at least one row
     * survives the filter.
     */
    override fun onVideoDataFetched(videoDataClassList: java.util.ArrayList<VideoDataClass>) {
        findViewById<ImageView>(R.id.zrp_src)?.doVisible()
        findViewById<TextView>(R.id.empty_text_src)?.doVisible()

        this.videoDataClassListInit = videoDataClassList
        findViewById<RecyclerView>(R.id.recyclerview_screen)?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        val newList = ArrayList<VideoDataClass>()
        (0 until  videoDataClassList.size).forEach {
            if (videoDataClassList[it]?.uri != null && videoDataClassList[it]?.data != null) {
                newList.add(videoDataClassList[it])
            }
        }

        adapter = AdapterForScreenRecorder(
            newList,
            { dataForClick, i ->
                songItemClicked(dataForClick, i)
            }, this, this, mUri
        )

        findViewById<RecyclerView>(R.id.recyclerview_screen)?.adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerview_screen)?.visibility = View.VISIBLE

        if (newList.size > 0) {
            findViewById<View>(R.id.zrp_src)?.doGone()
            findViewById<View>(R.id.empty_text_src)?.doGone()
        }
    }

    /**
     * Clears both the stored list and any existing adapter, shows the empty state and hides the
     * list.
     */
    override fun onVideoDataError(it: () -> Unit) {
        val emptyList = ArrayList<VideoDataClass>()
        this.videoDataClassListInit = emptyList
        adapter?.updateDataAndNotify(emptyList)
        findViewById<ImageView>(R.id.zrp_src)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.empty_text_src)?.visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.recyclerview_screen)?.visibility = View.GONE
    }

    override fun onVideoDeleted() {

    }

    /**
     * Re-enables the microphone checkbox and restores the red record icon.
     */
    override fun stopTimer() {
        recordAudioCheckBox?.isEnabled = true
        button_start?.setImageResource(R.drawable.ic_recrderred)
    }

    fun updateTime(timeString: String) {

    }
    /**
     * Formats elapsed seconds and stores the text in time. The two middle branches give the same
     * mm:ss form, so anything under an hour prints as mm:ss and an hour or more as hh:mm:ss. For
     * example, 59 gives "00:59", 125 gives "02:05" and 3725 gives "01:02:05".
     */
    override fun updateTimer(seconds: Long) {
        val hours = seconds / 3600
        val mins = seconds / 60 % 60
        val secs = seconds % 60
        time = if (hours == 0L && mins == 0L) {
            String.format(Locale.getDefault(), "%02d:%02d", mins, secs)
        } else if (hours == 0L && mins != 0L) {
            String.format(Locale.getDefault(), "%02d:%02d", mins, secs)
        } else {
            String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, mins, secs)
        }
        updateTime(time.orEmpty())

    }
    override fun run() {}

    /**
     * From API 33 on, this is READ_MEDIA_VIDEO; otherwise it is read plus write external storage.
     * permissionKey names the read permission.
     */
    val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_VIDEO) else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    val permissionKey = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) "READ_MEDIA_VIDEO" else "READ_EXTERNAL_STORAGE"
    override fun HBRecorderOnError(errorCode: Int, reason: String) {

    }

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
        }
    }

    /**
     * 22 and 23 are the runtime permission request codes; 777 is the projection consent code,
     * distinct from the literal codes 123, 211, 109, 206 and 220 in onActivityResult.
     */
    companion object {
        private const val PERMISSION_REQ_ID_RECORD_AUDIO = 22
        private const val PERMISSION_REQ_ID_WRITE_EXTERNAL_STORAGE = 23
        private const val SCREEN_RECORD_REQUEST_CODE = 777
    }

    /**
     * On connection, the binder is cast to ScreenRecordService.LocalBinder and the activity
     * registers as the service's client. It then copies the elapsed seconds and brings the views
     * in line with the service's state.
     */
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        @RequiresApi(Build.VERSION_CODES.N)
        override fun onServiceConnected(arg0: ComponentName, binder: IBinder) {
            backgroundPlayService = (binder as ScreenRecordService.LocalBinder).getServiceInstance()
            if (backgroundPlayService != null) {
                backgroundPlayService?.registerClient(this@MediaProjectionPermissionActivity)
                seconds = backgroundPlayService!!.getSecondss()
                setViewsAfterConnection()
            }
        }

        override fun onServiceDisconnected(p1: ComponentName) {

        }
    }

}
