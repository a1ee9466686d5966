/*
 * Drives screen recording and shows the list of saved recordings in one screen. The activity binds
 * to ScreenRecordService and reads its recordingState string ("STOP RECORDING", "STARTCLICKED",
 * "start", "PAUSE", "resume") to decide whether a tap on the record button stops or starts a
 * recording, and to restore the views after a reconnect. The start path runs in this order: the
 * overlay permission, an optional terms dialog, a screen-capture consent result cached in
 * MediaProjectionSingelton.intent, then a four-second countdown whose onFinish sets the output
 * path and calls hbRecorder.startScreenRecording. Saved recordings are loaded by
 * OutputFolderAsyTask, which reports back through onVideoDataFetched or onVideoDataError, while
 * selection, delete, share and rename requests come in through the listener methods the class
 * overrides. Most methods share a few mutable fields: hbRecorder, backgroundPlayService, mUri,
 * adapter and videoDataClassListInit.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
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
import dalvoto.videotomp3.ringtonemaker.screenrecorder.AdapterForScreenRecorder
import dalvoto.videotomp3.ringtonemaker.screenrecorder.HBRecorder
import dalvoto.videotomp3.ringtonemaker.screenrecorder.HBRecorderCodecInfo
import dalvoto.videotomp3.ringtonemaker.screenrecorder.HBRecorderListener
import dalvoto.videotomp3.ringtonemaker.screenrecorder.MediaProjectionSingelton
import dalvoto.videotomp3.ringtonemaker.screenrecorder.loadPlayerScree
import dalvoto.videotomp3.ringtonemaker.screenrecorder.ScreenRecordService
import dalvoto.videotomp3.ringtonemaker.screenrecorder.screenRecording

import es.dmoral.toasty.Toasty

/**
 * CoroutineScope is delegated to MainScope(), so any coroutine launched from this activity runs on
 * the main dispatcher. The listener interfaces are how the recorder, the service, the data fetcher
 * and the list adapter call back into this screen.
 */
class ScreenRecorderActivity : BasePermissionActivity(), HBRecorderListener, CoroutineScope by MainScope(),
    Runnable, IconListener, RecordTimer, DataFetcherListener, screenRecording, DeleteCallbackListener,
    View.OnClickListener {
    /**
     * Created in onCreate after the views are bound. Every use goes through ?., so a call made
     * before onCreate does nothing instead of throwing.
     */
    var hbRecorder: HBRecorder? = null
    /**
     * Gates permissionToStartRecording in onClick. It becomes true when the permission checks
     * pass, or in onRequestPermissionsResult when storage is granted (always on Q+). A microphone
     * or storage denial sets it back to false.
     */
    private var hasPermissions = false
    /**
     * This getter is evaluated again on every access. On API 33+ it asks only for
     * READ_MEDIA_VIDEO. Below that it asks for both legacy storage permissions. onCreate and
     * onResume use it to decide whether the recordings list may be loaded.
     */
    val permission: Array<String>
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf<String>(Manifest.permission.READ_MEDIA_VIDEO) else arrayOf<String>(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    /**
     * This is the preference key checked in onCreate. When the stored flag under this key is true,
     * the permanently-denied view is shown instead of the request view.
     */
    val permissionKey: String
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) "READ_MEDIA_VIDEO" else "READ_EXTERNAL_STORAGE"


    /**
     * Audio counterpart of permission. Unlike the getter above, it is computed once when the
     * activity object is constructed.
     */
    val  permission2 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf<String>(Manifest.permission.READ_MEDIA_AUDIO)
    else arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE)


    val permissionKey2 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) "READ_MEDIA_AUDIO"
    else "READ_EXTERNAL_STORAGE"


    /**
     * Assigned in initViews. setOnClickListeners and the countdown timers read it, so initViews
     * has to run first.
     */
    var button_start: ImageView? = null
    var recordAudioCheckBox: CheckBox? = null
    /**
     * Both are filled by setOutputPath on Q+. updateGalleryUri later reuses contentValues: it
     * clears the fields set there and writes only IS_PENDING.
     */
    var resolver: ContentResolver? = null
    var contentValues: ContentValues? = null

    /**
     * Stored by renameFile and read back when request 220 returns. renamePosition indexes
     * adapter.songDataClassList at that point.
     */
    var renameOldFile: File? = null
    var renameNewFile: File? = null
    var renamePosition=0

    /**
     * Holds the last string formatted by updateTimer, in the form mm:ss or hh:mm:ss.
     */
    var time: String? = null

    /**
     * Routes both the start button and the red recording animation to onClick. onClick acts only
     * on the ids it checks for.
     */
    private fun setOnClickListeners() {
        val captureAudioOs = findViewById<View?>(R.id.audio_check_box) as CheckBox?
        val btnStart = button_start
        btnStart?.setOnClickListener (this)
        findViewById<LottieAnimationView?>(R.id.lottie_recording_red)?.setOnClickListener(this)
    }

    private fun showLongToast(msg: String?) {
    }

    /**
     * The name comes from the current local time, with dashes between every field, and has no
     * extension; on Q+ the MIME type is set separately in setOutputPath. Two recordings started
     * within the same second get the same name.
     */
    private fun generateFileName(): String {
        val date: String = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(
            Date(System.currentTimeMillis())
        )
        return date.replace(" ", "")
    }

    /**
     * mkdirs runs only when the folder is missing. Any exception is dropped here, so a failure to
     * create the folder only shows up later when the recorder writes.
     */
    private fun createFolder() {
        try {
            val folder = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                "HBRecorder"
            )
            if (!folder.exists() && folder.mkdirs()) {
                Log.i("Folder ", "created")
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The MediaStore row inserted for the current recording on Q+. It stays null below Q. Play and
     * share fall back to hbRecorder.filePath when it is null, and the adapter receives it when the
     * list is rebuilt.
     */
    var mUri: Uri? = null

    var filename: String? = null
    /**
     * Called from each countdown's onFinish just before startScreenRecording, so every recording
     * gets a fresh name. On Q+ it inserts a MediaStore video row under Movies/HBRecorder and
     * passes that URI to the recorder. Below Q it passes the folder path instead. Exceptions are
     * dropped, which leaves the previous name and URI in place.
     */
    internal fun setOutputPath() {
        try {
            filename = generateFileName()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                resolver = contentResolver
                contentValues = ContentValues()
                contentValues?.put(
                    MediaStore.Video.Media.RELATIVE_PATH, "Movies/HBRecorder"
                )
                contentValues?.put(MediaStore.MediaColumns.TITLE, filename)
                contentValues?.put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
                contentValues?.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
                // insert can return null, for example when the provider rejects the values. The
                // null is then handed to the recorder as outputUri.
                mUri = resolver?.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    contentValues
                )
                hbRecorder?.fileName = filename
                hbRecorder?.outputUri = mUri
            } else {
                // The folder has to exist before recording starts
                createFolder()
                val folder = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                        .toString() + "/HBRecorder"
                )
                hbRecorder?.setOutputPath(folder.toString())
            }
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Defaults to true and is reset to true by stoprecordingScreen. quickSettings copies it into
     * the recorder before each start.
     */
    var isAudioEnabled = true

    @SuppressLint("SetTextI18n")
    private fun setRecordAudioCheckBoxListener() {
        // The listener also fires when the code sets isChecked and the value actually changes, as
        // stoprecordingScreen does. That programmatic change pushes audioEnable to the service as
        // well.
        recordAudioCheckBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            isAudioEnabled = isChecked
            Log.d("checked", "checked: $isChecked")

            if (isAudioEnabled){
                recordAudioCheckBox?.setBackgroundResource(R.drawable.ic_mic)
                backgroundPlayService?.audioEnable()
                findViewById<TextView>(R.id.text_audio)?.text="Audio\nEnabled"
                Log.d("checked", "yes: $isAudioEnabled")
            }
            else {
                recordAudioCheckBox?.setBackgroundResource(R.drawable.grey_mic)
                backgroundPlayService?.disableAudio()
                findViewById<TextView>(R.id.text_audio)?.text="Audio\nDisabled"
                Log.d("checked", "no: $isAudioEnabled")
            }
        }
    }



    /**
     * The boolean from canDrawOverlay is ignored: when the overlay is missing it has already
     * opened the settings screen, and below M it has already started recording. With a bound
     * service, any state other than "STOP RECORDING", including null, takes the stop branch. With
     * no bound service, the tap always takes the start branch.
     */
    private fun permissionToStartRecording() {
        canDrawOverlay()
        if (backgroundPlayService != null) {
            if (backgroundPlayService?.recordingState != "STOP RECORDING") {
                stoprecordingScreen()
                findViewById<RelativeLayout?>(R.id.auio_option)?.doVisible()
            } else {
                hbRecorder?.stopScreenRecording()
                backgroundPlayService?.crossSaveButton()
                startRecordingScreen(true)
            }


        } else {
            hbRecorder?.stopScreenRecording()
            backgroundPlayService?.crossSaveButton()
            startRecordingScreen(true)
        }
    }

    /**
     * Returns true only on M+ with the overlay granted. Without the grant it opens the overlay
     * settings with request code 211, and onActivityResult calls startRecordingScreen(true) once
     * the grant is there. Below M it starts recording directly and returns false.
     */
    private fun canDrawOverlay(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                return true
            }
            else {
                showOverlayAppPermissionDialog()
            }

        } else {
            startRecordingScreen(true)
        }
        return false
    }

    /**
     * Checks the grant again before opening the system overlay screen for this package, so an
     * already granted app sees no settings screen.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private fun showOverlayAppPermissionDialog() {
        if (!Settings.canDrawOverlays(this)) {
            val intent = Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:$packageName")
            )
            startActivityForResult(intent, 211)
        }
    }

    /**
     * An overload of the framework's one-argument checkSelfPermission. It returns true only when
     * the permission is already granted. Otherwise it returns false after either requesting the
     * permission at runtime or, when the RECORD_AUDIO flag is set in the shared preferences file,
     * opening this app's details screen with request code 123. That flag is written after a second
     * microphone denial. Callers must wait for onRequestPermissionsResult or onActivityResult
     * before acting.
     */
    private fun checkSelfPermission(permission: String, requestCode: Int): Boolean {
        if (ContextCompat.checkSelfPermission(
                this,
                permission
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // After repeated denials the permission can only be granted from the app settings
            if (( getSharedPreferences(
                    "com.ixrovel.crosspromotion",
                    Context.MODE_PRIVATE
                ).getBoolean("RECORD_AUDIO", false))){

                Toast.makeText(this,"To record audio, please grant microphone permission.",Toast.LENGTH_SHORT).show();
                val intent = Intent()
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.fromParts("package", baseContext.packageName, null)
                intent.data = uri
                startActivityForResult(intent, 123)


            }

            else {
                ActivityCompat.requestPermissions(this, arrayOf(permission), requestCode)
            }

            return false
        }
        return true
    }

    /**
     * Holds the countdown started by whichever start path ran last. Each path assigns a new timer
     * and starts it.
     */
    var cTimer: CountDownTimer? = null
    /**
     * Set to true in each countdown's onFinish, once the recorder has been asked to start.
     */
    var timeOver = false


    /**
     * Returns the screen to idle. It shows the start button, hides the animation, sets seconds to
     * 0 and puts "STOP RECORDING" into the service, so the next tap takes the start branch of
     * permissionToStartRecording. Setting isChecked back to true also triggers the checkbox
     * listener if audio had been turned off. The !! lookups throw if the layout lacks those views.
     */
    @SuppressLint("SetTextI18n")
    private fun stoprecordingScreen() {
        FirebaseAnalyticsUtils.sendEventWithValue(this, "STOP_SCREEN_RECORDING", "STOP_SCREEN_RECORDING")

        button_start?.doVisible()
        findViewById<LottieAnimationView?>(R.id.lottie_recording_red)!!.doGone()
        isAudioEnabled=true
        recordAudioCheckBox?.isChecked = isAudioEnabled
        findViewById<TextView>(R.id.text_audio).text="Audio\nEnabled"
        recordAudioCheckBox?.setBackgroundResource(R.drawable.ic_mic)
        seconds=0
        findViewById<TextView?>(R.id.kl)!!.doVisible()
        button_start?.setImageResource(R.drawable.ic_recrderred)
        backgroundPlayService?.setStopState()
        backgroundPlayService?.recordingState = "STOP RECORDING"
        findViewById<TextView>(R.id.expanded_recorder_time_video)?.text="00:00"
        findViewById<RelativeLayout>(R.id.auio_option)?.doVisible()
        recordAudioCheckBox?.isEnabled=true
    }

    /**
     * Elapsed recording seconds, copied from the service in onServiceConnected and set to 0 by
     * stoprecordingScreen. The start paths format it for the time label.
     */
    var seconds: Long = 0
    /**
     * Read from the "dontshow" preference, which the second checkbox of the terms dialog writes.
     */
    var getTermsDialog:Boolean?=null
    /**
     * Everything runs inside runCatching, so exceptions are dropped, and nothing happens without
     * the overlay grant. audioOption true shows the terms dialog unless "dontshow" is true;
     * startrecordingfromStart passes false and skips it. Otherwise the state becomes
     * "STARTCLICKED", the recorder is configured, and either system consent is requested or the
     * cached consent is reused after the countdown.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun startRecordingScreen(audioOption: Boolean) {
        runCatching {
            if (Settings.canDrawOverlays(this)) {
                val preferences =
                    getSharedPreferences(packageName, Context.MODE_PRIVATE)
                getTermsDialog =
                    if (preferences.contains("dontshow")) {
                        preferences.getBoolean(
                            "dontshow",
                            false
                        )
                    } else {
                        false
                    }


                // For example, with no "dontshow" key yet, getTermsDialog is false, so a tap from
                // onClick (audioOption true) opens the dialog. Once the user ticks the second box,
                // the key is true and later taps skip the dialog.
                if ((getTermsDialog != true) && (audioOption)) {
                    showTermsOfServiceDialog(this)
                } else {

                    backgroundPlayService?.recordingState = "STARTCLICKED"
                    backgroundPlayService?.crossSaveButton()
                    quickSettings()

                    // Non-null only after an earlier SCREEN_RECORD_REQUEST_CODE result stored its
                    // data. When it is null, the system consent screen is launched and the
                    // countdown starts in onActivityResult instead.
                    val intent = MediaProjectionSingelton.intent
                    if (intent == null) {
                        val mediaProjectionManager =
                            getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                        startActivityForResult(
                            mediaProjectionManager.createScreenCaptureIntent(),
                            SCREEN_RECORD_REQUEST_CODE
                        )
                    } else {

                        val actt = this
                        // Four seconds with one-second ticks. Each tick shows millisUntilFinished
                        // / 1000 with integer division, so 3999 ms shows 3. The button stays
                        // disabled until onFinish.
                        cTimer = object : CountDownTimer(4000, 1000) {

                            override fun onTick(millisUntilFinished: Long) {
                                findViewById<TextView?>(R.id.timer)!!.doVisible()
                                findViewById<TextView?>(R.id.expanded_recorder_time_video)?.text = "00:00"

                                button_start?.setImageResource(R.drawable.ic_recrderred_countdown)
                                button_start?.isEnabled = false
                                backgroundPlayService?.floatingVisibility()

                                findViewById<TextView?>(R.id.timer)!!.text =
                                    "" + millisUntilFinished / 1000
                            }

                            // setOutputPath must run before startScreenRecording so the recorder
                            // writes to the new file or URI. The cached intent is passed with
                            // result code -1, which is Activity.RESULT_OK.
                            override fun onFinish() {
                                FirebaseAnalyticsUtils.sendEventWithValue(this@ScreenRecorderActivity, "SCREEN_RECORDER_BUTTON_START", "SCREEN_RECORDER_BUTTON_START")

                                timeOver = true
                                findViewById<TextView?>(R.id.timer)!!.doGone()
                                backgroundPlayService?.crossSaveButton()
                                backgroundPlayService?.floatingVisibilityVisible()

                                actt.button_start?.isEnabled = true
                                actt.button_start?.doGone()
                                findViewById<LottieAnimationView?>(R.id.lottie_recording_red)?.doVisible()

                                findViewById<TextView?>(R.id.kl)!!.doGone()
                                // Worked values: seconds 3725 gives hours 1, minutes 2, secs 5 and
                                // "01:02:05"; seconds 75 gives "01:15". The first two branches use
                                // the same format, so any value under an hour shows mm:ss.
                                val hours = seconds / 3600
                                val minutes = seconds % 3600 / 60
                                val secs = seconds % 60
                                var time: String?
                                if (hours == 0L && minutes == 0L) {
                                    time = String.format(
                                        Locale.getDefault(),
                                        "%02d:%02d",
                                        minutes,
                                        secs
                                    )

                                } else if (hours == 0L && minutes != 0L) {
                                    time = String.format(
                                        Locale.getDefault(),
                                        "%02d:%02d",
                                        minutes,
                                        secs
                                    )
                                } else {
                                    time = String.format(
                                        Locale.getDefault(),
                                        "%02d:%02d:%02d",
                                        hours,
                                        minutes,
                                        secs
                                    )
                                }
                                findViewById<TextView>(R.id.expanded_recorder_time_video).text =
                                    time

                                setOutputPath()
                                hbRecorder?.startScreenRecording(intent, -1)
                                recordAudioCheckBox?.isEnabled = false
                                findViewById<RelativeLayout>(R.id.auio_option)?.doGone()

                            }

                        }.start()
                    }

                    // This runs right away, before any countdown or consent result, so the label
                    // shows the current seconds value while the user waits.
                    val hours = seconds / 3600
                    val minutes = seconds % 3600 / 60
                    val secs = seconds % 60
                    var time: String?
                    if (hours == 0L && minutes == 0L) {
                        time = String.format(Locale.getDefault(), "%02d:%02d", minutes, secs)

                    } else if (hours == 0L && minutes != 0L) {
                        time = String.format(Locale.getDefault(), "%02d:%02d", minutes, secs)
                    } else {
                        time =
                            String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, secs)
                    }
                    findViewById<TextView>(R.id.expanded_recorder_time_video)?.text = time
                }
            }
        }
    }

    /**
     * Called from HBRecorderOnComplete on Q+. It writes IS_PENDING = 0 to the row created in
     * setOutputPath, so other apps can see the finished video. Exceptions are dropped.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private fun updateGalleryUri() {
        try {
            contentValues?.clear()
            contentValues?.put(MediaStore.Video.Media.IS_PENDING, 0)
            if (mUri != null) contentResolver.update(mUri!!, contentValues, null, null)
        } catch (e: Exception) {
        }
    }

    /**
     * Replaced with a new instance each time onVideoDataFetched runs, so every other use refers to
     * the adapter for the latest fetched list.
     */
    var adapter: AdapterForScreenRecorder? = null


    /**
     * With a null adapter, null == 0 is false and the else branch runs. There every call is a safe
     * call, and the argument videoDataClassListInit!! is then never evaluated.
     */
    private fun onDeleteSelectedClicked(view: View?) {
        val b = adapter?.selectedItems?.size == 0
        if (b) {
            Toast.makeText(this, "please select at least one item", Toast.LENGTH_SHORT)
                .show()
            return
        } else {
            adapter?.deleteSelectedItems()
            adapter?.notifyDataSetChanged()
            adapter?.updateDataAndNotify(videoDataClassListInit!!)
        }
    }

    /**
     * The list from the last onVideoDataFetched, an empty list after onVideoDataError, or null
     * before any fetch. showDeleteButton appends selected items to it when they are missing.
     */
    var videoDataClassListInit: ArrayList<VideoDataClass>? = null
    /**
     * Bound to the delete icon by HBRecorderOnComplete. It removes the adapter's selected items,
     * redraws with the stored list, and brings back the main layout in place of the saved-status
     * view.
     */
    private fun onDeleteConfirmed(view: View?) {
        adapter?.deleteSelectedItems()
        adapter?.notifyDataSetChanged()
        videoDataClassListInit?.let {
            adapter?.updateDataAndNotify(it)
        }
        findViewById<RelativeLayout>(R.id.layout1)?.doVisible()
        findViewById<View?>(R.id.savedstatus)?.doGone()
    }

    /**
     * Prefers the MediaStore URI from Q+. Otherwise it builds a file URI from the recorder's path.
     * Exceptions from loadPlayerScree are dropped.
     */
    private fun onPlayVideoClicked(view: View?) {
        try {
            loadPlayerScree(mUri ?: hbRecorder?.filePath?.let { Uri.fromFile(File(it)) })
        } catch (e: Exception) {
        }
    }

    /**
     * Enters delete mode: the record area goes invisible, the delete bar shows, and the adapter
     * switches to multi-select with its hide flag on. onBackPressed or the close icon leaves this
     * mode through setViewOnDisableShare.
     */
    private fun onEnterDeleteModeClicked(view: View?) {
        // A list that has not been fetched yet counts as empty.
        if ((videoDataClassListInit?.size ?: 0) > 0) {
            adapter?.hide = true
            findViewById<RelativeLayout?>(R.id.srcrecord)?.visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.delete_btn_layout)?.visibility= View.VISIBLE
            findViewById<CheckBox?>(R.id.selectAllItem)!!.isChecked = false
            findViewById<ImageView?>(R.id.pressBack)?.visibility = View.GONE
            findViewById<ImageView?>(R.id.clear_selected_item)?.visibility = View.VISIBLE
            adapter?.multiSelect = true
            adapter?.notifyDataSetChanged()
            adapter?.updateDataAndNotify(videoDataClassListInit!!)
            findViewById<ImageView>(R.id.delete_icon)?.doGone()
            findViewById<ImageView>(R.id.share)?.doGone()
        } else {
            Toast.makeText(this, "No item in list", Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Enters share mode. It differs from delete mode by showing share_btn_rec instead of
     * delete_btn_layout. onBackPressed checks both bars to decide whether to leave the mode or
     * close the screen.
     */
    private fun onEnterMultiSelectClicked(view: View?) {
        if ((videoDataClassListInit?.size ?: 0) > 0) {
            findViewById<CheckBox?>(R.id.selectAllItem)?.isChecked = false
            findViewById<ImageView?>(R.id.delete_icon)?.doGone()
            findViewById<ImageView?>(R.id.share)?.doGone()
            findViewById<ImageView?>(R.id.pressBack)!!.visibility =View.GONE
            findViewById<ImageView?>(R.id.clear_selected_item)!!.visibility =View.VISIBLE
            adapter?.multiSelect = true
            adapter?.hide = true
            adapter?.notifyDataSetChanged()
            findViewById<RelativeLayout?>(R.id.share_btn_rec)?.doVisible()
            findViewById<RelativeLayout?>(R.id.srcrecord)?.visibility =View.INVISIBLE
        } else {
            Toast.makeText(this, "No Item in List", Toast.LENGTH_SHORT).show()
        }
    }

    private fun onBackClicked(view: View?) {
        onBackPressed()
    }

    /**
     * Selected items whose uri is null are skipped. The rest go out as one ACTION_SEND_MULTIPLE
     * intent with read permission granted to the receiver.
     */
    private fun onShareSelectedClicked(view: View?) {
        val b = adapter?.selectedItems?.size == 0
        if (b) {
            Toast.makeText(this, "please select at least one item", Toast.LENGTH_SHORT)
                .show()

        } else {

            val selectedUris = java.util.ArrayList<Uri?>()

            val selectedVideos: java.util.ArrayList<VideoDataClass>? = adapter?.selectedItems
            for (video in selectedVideos!!) {
                val appUri = video.uri
                if (appUri != null) {
                    selectedUris.add(appUri)
                }
            }

            val shareIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
            shareIntent.type = "video/*"
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, selectedUris)
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            startActivity(shareIntent)
        }
    }


    /**
     * Same exit as the back button while in a selection mode.
     */
    private fun onCancelShareClicked(view: View?) {
        setViewOnDisableShare()

    }

    /**
     * The FileProvider authority string must match a provider declared for this package, or
     * getUriForFile throws.
     */
    private fun onShareVideoClicked(view: View?) {
        // Below Android Q the recording has a file path and no content URI.
        shareVideo((mUri ?: hbRecorder?.filePath?.let { FileProvider.getUriForFile(this, "dalvoto.videotomp3.ringtonemaker.provider", File(it)) }).toString())

    }

    /**
     * The string is parsed back into a Uri, and the receiving app gets a temporary read grant
     * through the chooser.
     */
    fun shareVideo(uri: String?) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "video/mp4"
        shareIntent.putExtra(
            Intent.EXTRA_STREAM,
            Uri.parse(uri)
        )
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(shareIntent, "share"))
    }





    private fun onDismissDialogClicked(dialog: Dialog, view: View?) {
        dialog.dismiss()
    }

    /**
     * Reached from the terms dialog's start button. It repeats the start sequence of
     * startRecordingScreen without setting "STARTCLICKED" or calling crossSaveButton, and it
     * dismisses the dialog only after the countdown or consent request has been started.
     */
    private fun onTermsAcceptedClicked(dialog: Dialog, view: View?) {
        quickSettings()
        val intent = MediaProjectionSingelton.intent
        if (intent == null) {
            val mediaProjectionManager =
                getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            startActivityForResult(
                mediaProjectionManager.createScreenCaptureIntent(),
                SCREEN_RECORD_REQUEST_CODE
            )
        } else {
            cTimer = object : CountDownTimer(4000, 1000) {

                override fun onTick(millisUntilFinished: Long) {
                    findViewById<TextView?>(R.id.timer)!!.doVisible()
                    findViewById<TextView?>(R.id.expanded_recorder_time_video)?.text = "00:00"
                    button_start?.setImageResource(R.drawable.ic_recrderred_countdown)
                    button_start?.isEnabled = false
                    backgroundPlayService?.floatingVisibility()
                    findViewById<TextView?>(R.id.timer)!!.text =
                        "" + millisUntilFinished / 1000
                }

                override fun onFinish() {
                    timeOver = true
                    findViewById<TextView?>(R.id.timer)!!.doGone()
                    backgroundPlayService?.crossSaveButton()
                    backgroundPlayService?.floatingVisibilityVisible()
                    button_start?.isEnabled = true
                    button_start?.doGone()
                    findViewById<LottieAnimationView?>(R.id.lottie_recording_red)?.doVisible()
                    findViewById<TextView?>(R.id.kl)!!.doGone()
                    val hours = seconds / 3600
                    val minutes = seconds % 3600 / 60
                    val secs = seconds % 60
                    // A single test on hours gives the same result as the three-way form
                    // elsewhere: 59 seconds gives "00:59", and 3600 gives "01:00:00".
                    val time: String = if (hours == 0L) {
                        String.format(Locale.getDefault(), "%02d:%02d", minutes, secs)
                    } else {
                        String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, secs)
                    }
                    findViewById<TextView>(R.id.expanded_recorder_time_video)?.text = time
                    setOutputPath()
                    hbRecorder?.startScreenRecording(intent, -1)
                    recordAudioCheckBox?.isEnabled = false
                    findViewById<RelativeLayout>(R.id.auio_option)?.doGone()
                }

            }.start()
        }

        val hours = seconds / 3600
        val minutes = seconds % 3600 / 60
        val secs = seconds % 60
        var time: String?

        if (hours == 0L && minutes == 0L) {
            time = String.format(Locale.getDefault(), "%02d:%02d", minutes, secs)

        } else if (hours == 0L && minutes != 0L) {
            time = String.format(Locale.getDefault(), "%02d:%02d", minutes, secs)
        } else {
            time =
                String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, secs)
        }
        findViewById<TextView>(R.id.expanded_recorder_time_video)?.text = time

        dialog.dismiss()
    }

    /**
     * Set in onServiceConnected and cleared in onStop. Calls made while unbound go through ?. and
     * are skipped.
     */
    var backgroundPlayService: ScreenRecordService? = null
    /**
     * The same connection object is passed to every bindService call and to unbindService. Binding
     * happens from onStart, onResume, HBRecorderOnStart, and onCreate when the activity is opened
     * from the notification.
     */
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        @RequiresApi(api = Build.VERSION_CODES.N)
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as ScreenRecordService.LocalBinder
            backgroundPlayService = binder.getServiceInstance()
            if (backgroundPlayService != null) {
                // Register as client to receive the service callbacks
                backgroundPlayService?.registerClient(this@ScreenRecorderActivity)

                seconds = backgroundPlayService!!.getSecondss()
                setViewsAfterConnection()
            }
        }

        override fun onServiceDisconnected(arg0: ComponentName) {}
    }

    /**
     * Passed to recordHDVideo by quickSettings.
     */
    var wasHDSelected = true
    /**
     * Counts microphone denials: the first one only sets this field, and the second writes the
     * RECORD_AUDIO flag that makes checkSelfPermission open app settings instead of requesting
     * again.
     */
    var dOnce = false

    /**
     * Must run before startScreenRecording. Both start paths call it before the countdown begins.
     * It sets audio to 128000 bit/s at 44100 Hz, applies the current isAudioEnabled, and sets the
     * notification texts.
     */
    private fun quickSettings() {
        hbRecorder?.audioBitrate = 128000
        hbRecorder?.audioSamplingRate = 44100
        hbRecorder?.recordHDVideo(wasHDSelected)

        hbRecorder?.isAudioEnabled(isAudioEnabled)
        hbRecorder?.setNotificationSmallIcon(R.drawable.mp3icon)
        hbRecorder?.setNotificationTitle(getString(R.string.stop_recording_notification_title))
        hbRecorder?.setNotificationDescription(getString(R.string.stop_recording_notification_message))
    }


    /**
     * Each request code is handled by its own check. 211 is the overlay screen,
     * SCREEN_RECORD_REQUEST_CODE is capture consent, 123 is app settings, 109 and 206 reload the
     * list, and 220 completes a rename.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 123) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == 211) {
            if (Settings.canDrawOverlays(this)) {
                startRecordingScreen(true)
                Toast.makeText(this, "permission granted", Toast.LENGTH_SHORT).show()
            } else {

                Toast.makeText(this, "permission  not granted", Toast.LENGTH_SHORT).show()
            }


        } else if (requestCode == SCREEN_RECORD_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {

                backgroundPlayService?.recordingState = "STARTCLICKED"

                // Caching the consent means later starts skip the system dialog for as long as
                // MediaProjectionSingelton.intent stays set.
                MediaProjectionSingelton.intent = data

               cTimer = object : CountDownTimer(4000, 1000) {

                    override fun onTick(millisUntilFinished: Long) {

                        findViewById<TextView?>(R.id.timer)!!.doVisible()
                        backgroundPlayService?.floatingVisibility()

                        findViewById<TextView?>(R.id.expanded_recorder_time_video)?.text = "00:00"
                        findViewById<TextView?>(R.id.timer)!!.text =
                            "" + millisUntilFinished / 1000
                        button_start?.setImageResource(R.drawable.ic_recrderred_countdown)
                        button_start?.isEnabled = false
                    }

                    override fun onFinish() {

                        timeOver = true
                        findViewById<TextView?>(R.id.timer)!!.doGone()
                        button_start?.isEnabled = true
                        // Only this path sets "start", which setViewsAfterConnection maps to the
                        // recording views. The other start paths leave "STARTCLICKED".
                        backgroundPlayService?.recordingState = "start"
                        backgroundPlayService?.floatingVisibilityVisible()
                        button_start?.doGone()
                        findViewById<LottieAnimationView?>(R.id.lottie_recording_red)!!.doVisible()

                        findViewById<TextView?>(R.id.kl)!!.doGone()
                        val hours = seconds / 3600
                        val minutes = seconds % 3600 / 60
                        val secs = seconds % 60
                        val time: String
                        time = if (hours == 0L && minutes == 0L) {
                            String.format(Locale.getDefault(), "%02d:%02d", minutes, secs)
                        } else if (hours == 0L && minutes != 0L) {
                            String.format(Locale.getDefault(), "%02d:%02d", minutes, secs)
                        } else {
                            String.format(
                                Locale.getDefault(),
                                "%02d:%02d:%02d",
                                hours,
                                minutes,
                                secs
                            )
                        }
                        findViewById<TextView>(R.id.expanded_recorder_time_video)?.text = time

                        findViewById<RelativeLayout>(R.id.auio_option)?.doGone()

                        setOutputPath()
                        // Unlike the cached path, this passes the real resultCode and the consent
                        // data captured by the closure.
                        hbRecorder?.startScreenRecording(data!!, resultCode)
                        recordAudioCheckBox?.isEnabled = false
                    }

                }.start()
            }
        }

         // fetchData runs on a thread pool, so the list passed to updateDataAndNotify here is the
         // one from the previous fetch. The fresh list arrives later through onVideoDataFetched.
         if (requestCode == 109) {
             if (resultCode != RESULT_OK) {
                 Toast.makeText(this, "permission required", Toast.LENGTH_LONG).show()
             } else {
                 fetchData()
                 resetdisplay()
                 adapter?.updateDataAndNotify(videoDataClassListInit!!)
             }
         } else if (requestCode == 206) {
             if (resultCode != RESULT_OK) {
                 Toast.makeText(this, "permission required", Toast.LENGTH_LONG).show()
             } else {
                 fetchData()
                 resetdisplay()
                 adapter?.updateDataAndNotify(videoDataClassListInit!!)
             }
         }

        // Runs after the user answers the system request started by renameFile. Only on RESULT_OK,
        // with both files stored, does it perform the rename. On success it updates the entry at
        // renamePosition and reloads the list.
        if (requestCode == 220) {
            if (resultCode == RESULT_OK && adapter?.songDataClassList != null) {
                val oldFile = renameOldFile
                val newFile = renameNewFile
                if (oldFile != null && newFile != null) {

                    val str = Utils.renameVideoFile(this, oldFile, newFile)
                    Log.d("#QW0","  $str")

                    if (str) {
                        Toasty.success(this, "The filename has been renamed successfully.").show()
                        adapter?.songDataClassList?.get(renamePosition)?.data = renameNewFile?.path
                        adapter?.songDataClassList?.get(renamePosition)?.name = renameNewFile?.name
                        adapter?.notifyDataSetChanged()
                        fetchData()

                    }
                }
            }
        }
    }






    /**
     * A microphone grant only moves on to the storage check, and neither branch starts recording,
     * so the user has to tap again. A microphone denial clears hasPermissions and counts toward
     * the RECORD_AUDIO flag.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            PERMISSION_REQ_ID_RECORD_AUDIO -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkSelfPermission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        PERMISSION_REQ_ID_WRITE_EXTERNAL_STORAGE
                    )
                } else {
                    hasPermissions = false

                    if (!dOnce) {
                        dOnce = true
                    } else {
                        val editVal=getSharedPreferences("com.ixrovel.crosspromotion",MODE_PRIVATE).edit()
                        editVal.putBoolean("RECORD_AUDIO",true)
                        editVal.commit()
                    }

                }
            }
            PERMISSION_REQ_ID_WRITE_EXTERNAL_STORAGE -> {
                // On Q+ the storage result counts as granted whatever the user chose, because
                // recordings go through MediaStore there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    hasPermissions = true
                } else {
                    hasPermissions = false
                    showLongToast("No permission for " + Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
            }
        }
    }
    /**
     * Must run before setOnClickListeners and setRecordAudioCheckBoxListener, which read these
     * fields. onCreate keeps that order.
     */
    private fun initViews() {
        button_start = findViewById(R.id.button_start)
        recordAudioCheckBox = findViewById<View?>(R.id.audio_check_box) as CheckBox?
    }
    /**
     * Read by setViewsAfterConnection. In the resume and pause states the label is updated only
     * when it is non-null.
     */
    var timetext: String? = null
    /**
     * Maps the service state onto the screen after a reconnect. "STARTCLICKED", null and unknown
     * states change nothing. "resume" and "PAUSE" also forward the command to hbRecorder.
     */
    @SuppressLint("SetTextI18n")
    @RequiresApi(api = Build.VERSION_CODES.N)
    private fun setViewsAfterConnection() {
        when (backgroundPlayService?.recordingState) {
            "STOP RECORDING" -> {
                stopTimer()
                if (isAudioEnabled){
                    recordAudioCheckBox?.setBackgroundResource(R.drawable.ic_mic)
                    backgroundPlayService?.audioEnable()
                    findViewById<TextView>(R.id.text_audio).text="Audio\nEnabled"
                }
                else {
                    recordAudioCheckBox?.setBackgroundResource(R.drawable.grey_mic)
                    backgroundPlayService?.disableAudio()
                    findViewById<TextView>(R.id.text_audio).text="Audio\nDisabled"
                }
            }
            "resume" -> {
                hbRecorder?.resumeScreenRecording()
                if (timetext != null) updateTime(timetext!!)
            }
            "PAUSE" -> {
                hbRecorder?.pauseScreenRecording()
                if (timetext != null) updateTime(timetext!!)
                button_start?.doGone()
                findViewById<LottieAnimationView?>(R.id.lottie_recording_red)?.doVisible()
                findViewById<TextView?>(R.id.kl)!!.doGone()
                findViewById<RelativeLayout>(R.id.auio_option)?.doGone()
                recordAudioCheckBox?.isEnabled=false
            }
            "start" -> {
                findViewById<TextView>(R.id.expanded_recorder_time_video).text=timetext
                button_start?.doGone()
                findViewById<LottieAnimationView?>(R.id.lottie_recording_red)?.doVisible()
                findViewById<TextView?>(R.id.kl)!!.doGone()
                findViewById<RelativeLayout>(R.id.auio_option)?.doGone()
                recordAudioCheckBox?.isEnabled=false
                Log.d("START_RECORDING","Start Condition")
            }

        }

    }



    /**
     * Shows the list controls and starts OutputFolderAsyTask on the shared thread pool, filtering
     * on the _data column for the recorder folder. Results come back through onVideoDataFetched or
     * onVideoDataError. Overlapping fetches can each rebuild the adapter, and the one that reports
     * last wins.
     */
    private fun fetchData() {
        findViewById<RelativeLayout>(R.id.rlPermission).visibility = View.GONE
        findViewById<ImageView>(R.id.delete_icon).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.share).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.share_btn_rec).visibility = View.VISIBLE
        OutputFolderAsyTask(
            this,
            this,
            this,
            MediaStore.Images.Media.DATA + " =?",
            Utils.getRecorderVideoPath() + "HBRecorder",
           2,
            0L,
            0,
            null,
            false,
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }


    /**
     * Order matters: the layout is set first, then the list buttons are wired, the service is
     * bound when opened from the notification, and storage permission is checked. Only after that
     * are the views bound, the recorder created and the codec probed. HBRecorder is constructed
     * after the permission check, so onPermissionGranted must not depend on it.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.screen_rec)

        initLayout()

        if (intent?.getBooleanExtra("FromNotification", false) == true) {
            bindService(
                Intent(this, ScreenRecordService::class.java),
                serviceConnection,
                BIND_AUTO_CREATE
            )
        }


        val ab = supportActionBar
        ab?.hide()

        if (!checkPermission(permission, ::onPermissionGranted)) {
            findViewById<TextView>(R.id.allow_text).text =
                getString(R.string.allow_video_text)
            findViewById<ImageView>(R.id.delete_icon).visibility = View.GONE
            findViewById<ImageView>(R.id.share).visibility = View.GONE
            // The flag under permissionKey selects the permanently-denied view over the request
            // view.
            if (getSharedPreferences(
                    "com.ixrovel.crosspromotion",
                    Context.MODE_PRIVATE
                ).getBoolean(permissionKey, false)
            ) {
                // permission denied with "never ask again"
                setPermissionDeniedModeView(permissionKey)
            } else {
                // permission denied but can still be requested
                setPermissionRequestModeView(permission, permissionKey)
            }


        } else {
            onPermissionGranted()
        }

        initViews()
        setOnClickListeners()
        setRecordAudioCheckBoxListener()
        // The codec probe below uses this instance's default width and height, so it has to come
        // after this line. defaultHeight!! throws if the recorder reports no height.
        hbRecorder = HBRecorder(this, this)


        // Query the device codec support for the default recording size
        val hbRecorderCodecInfo = HBRecorderCodecInfo()
        val defaultWidth = hbRecorder?.defaultWidth
        val defaultHeight = hbRecorder?.defaultHeight
        val mimeType = "video/avc"
        // When AVC is not supported, only an error is logged; recording is not blocked here.
        if (hbRecorderCodecInfo.isMimeTypeSupported(mimeType)) {
            val defaultVideoEncoder = hbRecorderCodecInfo.getDefaultVideoEncoderName(mimeType)
            val isSizeAndFramerateSupported = hbRecorderCodecInfo.isSizeAndFramerateSupported(
                defaultWidth ?: 0,
                defaultHeight!!,
                30,
                mimeType,
                1
            )

            for ((key, value) in hbRecorderCodecInfo.getSupportedVideoMimeTypes()) {
            }

            for ((key, value) in hbRecorderCodecInfo.getSupportedAudioMimeTypes()) {
            }
        } else {
            Log.e("HBRecorderCodecInfo", "MimeType not supported")
        }
    }



    /**
     * Leaves any selection mode, clears the selection, reloads the list and rescans the recorder's
     * last file. resetdisplay does the same view reset without the reload and rescan.
     */
    override fun resetDisplay() {

        findViewById<ImageView>(R.id.share)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.delete_icon)?.visibility = View.VISIBLE
        findViewById<RelativeLayout?>(R.id.srcrecord)?.visibility =
            View.VISIBLE
        findViewById<CheckBox>(R.id.selectAllItem)?.visibility = View.GONE
        findViewById<TextView>(R.id.disable_all)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.delete_btn_layout)?.visibility = View.GONE
        findViewById<ImageView>(R.id.clear_selected_item)?.visibility = View.GONE
        findViewById<ImageView>(R.id.pressBack)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.asdf)?.visibility = View.GONE
        adapter?.selectedItems?.clear();
        adapter?.multiSelect = false
        fetchData()
        refreshGalleryFile()
    }

    /**
     * Wires the list toolbar: delete_icon enters delete mode, share enters share mode,
     * delete_all__rec deletes the selection, share_all_src shares it, and clear_selected_item
     * leaves the mode.
     */
    private fun initLayout() {
        val d = findViewById<ImageView>(R.id.delete_icon)
        d?.setOnClickListener { onEnterDeleteModeClicked(it) }

        val cancelSelectdItems = findViewById<Button>(R.id.delete_all__rec)
        cancelSelectdItems?.setOnClickListener { onDeleteSelectedClicked(it) }

        val share = findViewById<ImageView>(R.id.share)
        share?.setOnClickListener { onEnterMultiSelectClicked(it) }

        val pressBack = findViewById<ImageView>(R.id.pressBack)
        pressBack?.setOnClickListener { onBackClicked(it) }

        val setring = findViewById<TextView>(R.id.share_all_src)
        setring?.setOnClickListener { onShareSelectedClicked(it) }

        val close = findViewById<ImageView>(R.id.clear_selected_item)
        close?.setOnClickListener { onCancelShareClicked(it) }
    }




    /**
     * Called from onCreate and from every onResume while the permission is held, so the list is
     * reloaded each time the screen returns.
     */
    internal fun onPermissionGranted() {
        fetchData()

    }

    override fun onAudioDataError(voidCallback: (() -> Unit)?) {

    }
    override fun onAudioDataFetched(songDataClassList: ArrayList<AudioDataClass>, count: Int) {

    }
    override fun onAudioDeleted() {
    }
    /**
     * The first back press leaves share or delete mode. The activity closes only when neither bar
     * is visible.
     */
    override fun onBackPressed() {
        if (findViewById<RelativeLayout?>(R.id.share_btn_rec)?.visibility == View.VISIBLE || findViewById<LinearLayout?>(
                R.id.delete_btn_layout
            )?.visibility == View.VISIBLE
        ) {
            setViewOnDisableShare()
        } else {
            super.onBackPressed()
            return
        }
    }
    /**
     * On Q+ only the microphone is checked. Below Q both checks run joined by &&, so storage is
     * asked for only once the microphone is granted. For example, with the microphone denied below
     * Q, only the microphone request is made and hasPermissions stays as it was.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.mcd_recz_mp4 || id == R.id.button_start) {
            FirebaseAnalyticsUtils.sendEventWithValue(this, "SCREEN_RECORDER_BUTTON_CLICKED", "SCREEN_RECORDER_BUTTON_CLICKED")

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (checkSelfPermission(
                        Manifest.permission.RECORD_AUDIO,
                        PERMISSION_REQ_ID_RECORD_AUDIO
                    )
                )
                {
                    hasPermissions = true
                }
            } else if (checkSelfPermission(
                    Manifest.permission.RECORD_AUDIO,
                    PERMISSION_REQ_ID_RECORD_AUDIO
                ) && checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    PERMISSION_REQ_ID_WRITE_EXTERNAL_STORAGE
                )
            ) {
                hasPermissions = true
            }
            if (hasPermissions) permissionToStartRecording()
        }
    }
    override fun onRecordingStart(filePath: Boolean) {
    }
    override fun onRecordingResume(isRecordingInProgress: Boolean) {
    }
    /**
     * BIND_ADJUST_WITH_ACTIVITY without BIND_AUTO_CREATE does not create the service, so the
     * connection only arrives while the service is already running.
     */
    override fun onResume() {
        super.onResume()
        if (isPermissionGranted(permission)) {
            onPermissionGranted()
        }

        bindService(
            Intent(this, ScreenRecordService::class.java),
            serviceConnection,
            BIND_ADJUST_WITH_ACTIVITY
        )
    }
    override fun onRecordingStop() {

    }
    override fun onSingleVideoDeleted(currPosition: Int) {
    }
    /**
     * Binds with the same flags as onResume, so a running service is picked up as soon as the
     * activity becomes visible.
     */
    override fun onStart() {
        try {
            super.onStart()

            bindService(
                Intent(this, ScreenRecordService::class.java),
                serviceConnection,
                BIND_ADJUST_WITH_ACTIVITY
            )

        } catch (e: Exception) {

        }
    }
    /**
     * Unbinding happens even when no service instance was received. Clearing the reference makes
     * every backgroundPlayService?. call a no-op until the next connection.
     */
    override fun onStop() {
        super.onStop()

        try {
            unbindService(serviceConnection)
        } catch (e: IllegalArgumentException) {
        }
        backgroundPlayService = null
    }

    /**
     * Replaces the list with an empty one, so later non-null checks and updateDataAndNotify see
     * zero items, and shows the empty placeholder.
     */
    override fun onVideoDataError(voidCallback: (() -> Unit)?) {
        videoDataClassListInit = ArrayList<VideoDataClass>()
        videoDataClassListInit?.let { adapter?.updateDataAndNotify(it) }
        findViewById<ImageView>(R.id.zrp_src)?.visibility = View.VISIBLE

        findViewById<RecyclerView?>(R.id.recyclerview_screen)?.visibility =
            View.GONE
    }

    /**
     * The literal 1 is LinearLayoutManager.VERTICAL, hence the WrongConstant suppression. Each
     * call builds a new adapter that receives the current mUri, and replaces the one attached to
     * the RecyclerView.
     */
    @SuppressLint("WrongConstant")
    override fun onVideoDataFetched(videoDataClassList: ArrayList<VideoDataClass>) {
        this.videoDataClassListInit = videoDataClassList
        findViewById<RecyclerView>(R.id.recyclerview_screen)?.layoutManager = LinearLayoutManager(this, 1, false)

        adapter = AdapterForScreenRecorder(videoDataClassList,
            { song, pos -> songItemClicked(song, pos) }, this,this,mUri)

        findViewById<RecyclerView>(R.id.recyclerview_screen)?.adapter = adapter

        findViewById<RecyclerView>(R.id.recyclerview_screen)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.zrp_src)?.doGone()

    }

    /**
     * Removes the selected entries from the adapter's list. If any remain, it turns selection off,
     * reloads and returns early. Otherwise it shows the empty placeholder before reloading. With a
     * null list it only reloads.
     */
    override fun onVideoDeleted() {
        if (adapter?.songDataClassList != null) {
            val  arrayList = ArrayList<VideoDataClass>()
            for (song in adapter?.songDataClassList!!) {
                if (song.isSelected) {
                    arrayList.add(song)
                }
            }
            adapter?.songDataClassList?.removeAll(arrayList)
            if (!adapter?.songDataClassList.isNullOrEmpty()) {
                adapter?.isSelectable = false
                adapter?.notifyDataSetChanged()
                fetchData()
                return
            }
            findViewById<RecyclerView?>(R.id.recyclerview_screen)?.visibility =
                View.GONE
            findViewById<ImageView>(R.id.zrp_src)?.visibility = View.VISIBLE
        }
    fetchData()
    }
    /**
     * The player reads the list from PlayerDataHolder and gets only the position through its
     * intent. song.data is written onto this activity's own launch intent.
     */
    private fun songItemClicked(song: VideoDataClass, pos: Int) {
        PlayerDataHolder.setVideoData(adapter?.filteredList)
        val intent = Intent(this, ExoPlayerMainActivity::class.java)
        intent.putExtra("pos", pos)
        getIntent().putExtra("pos", song.data)
        startActivity(intent)
    }
    override fun checkmultiselect() {

    }
    /**
     * Updates only the local flag and the mic views. Unlike the checkbox listener, it does not
     * call the service or change isChecked.
     */
    override fun disableAudio() {
        isAudioEnabled=false
        findViewById<TextView>(R.id.text_audio)?.text="Audio \n Disabled"
        recordAudioCheckBox?.setBackgroundResource(R.drawable.grey_mic)
    }

    override fun enableAudio() {
        isAudioEnabled = true
        recordAudioCheckBox?.isEnabled = true
        recordAudioCheckBox?.setBackgroundResource(R.drawable.ic_mic)
        findViewById<TextView>(R.id.text_audio)?.text="Audio \n Enabled"
    }
    override fun micFloatingControl() {
    }

    /**
     * Below Android R nothing is written, and the display name stays as it was.
     */
    fun rename(uri: Uri, displayName: String?) {
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            contentResolver.update(uri, values, null)
        }
    }

    /**
     * On Android R and later it stores the pair and the position, then asks Utils for the rename
     * confirmation. The result arrives as request 220 in onActivityResult. Below R nothing
     * happens.
     */
    override fun renameFile(renameOldFile: File?, renameNewFile: File?, renamePosition: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            this.renameOldFile = renameOldFile
            this.renameNewFile = renameNewFile
            this.renamePosition = renamePosition
            try {
                Utils.renameSingleVideoFromUriR(this, renameOldFile?.absolutePath)
            }
            catch (ex: java.lang.Exception) {
            }
        }
    }

    override fun setDeletePos(pos: Int) {

    }
    /**
     * l is in seconds. For example, 3661 gives hours 1, minutes 1, secs 1 and "01:01:01", while 59
     * gives "00:59".
     */
    override fun updateTimer(l: Long) {
        val hours = l / 3600
        val minutes = l % 3600 / 60
        val secs = l % 60
        val time: String

        if (hours == 0L && minutes == 0L) {
            time = String.format(Locale.getDefault(), "%02d:%02d", minutes, secs)

        } else if (hours == 0L && minutes != 0L) {
            time = String.format(Locale.getDefault(), "%02d:%02d", minutes, secs)
        } else {
            time = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, secs)
        }
        this.time = time
        updateTime(time)
    }
    /**
     * Idle layout after a stop reported by the service. Unlike stoprecordingScreen, it leaves the
     * audio flag and the service state alone.
     */
    override fun stopTimer() {
        findViewById<RelativeLayout>(R.id.auio_option)?.doVisible()
        findViewById<TextView>(R.id.expanded_recorder_time_video).text = "00:00"
        recordAudioCheckBox?.isEnabled = true
        button_start?.doVisible()
        button_start?.setImageResource(R.drawable.ic_recrderred)
        findViewById<LottieAnimationView?>(R.id.lottie_recording_red)?.doGone()
    }
    /**
     * Passes false, so the terms dialog is skipped even when "dontshow" is not set.
     */
    override fun startrecordingfromStart(state: Boolean) {

        startRecordingScreen(false)

    }
    fun updateTime(time: String) {
        findViewById<TextView>(R.id.expanded_recorder_time_video)?.text = time
    }


    /**
     * Binds again once recording has begun, so that a service started by the recorder connects.
     * The flag does not create the service on its own.
     */
    override fun HBRecorderOnStart() {

        try {

            bindService(
                Intent(this, ScreenRecordService::class.java),
                serviceConnection,
                BIND_ADJUST_WITH_ACTIVITY
            )

        } catch (e: Exception) {

        }
    }

    override fun HBRecorderOnError(errorCode: Int, reason: String) {


    }
    override fun ringtoneStatusListener(msg: String, btnYes: String, code: Int) {

    }
    /**
     * On Q+ with a URI, it clears the pending flag and refreshes the list. Otherwise it asks the
     * media scanner to index the file path. Either way the list is reloaded, twice on the Q+
     * branch. It then wires the play, share and delete icons for the recording that just finished.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun HBRecorderOnComplete() {
        try {
            val sdkInt = Build.VERSION.SDK_INT
            if (hbRecorder?.wasUriSet() == true && sdkInt >= Build.VERSION_CODES.Q) {
                findViewById<TextView?>(R.id.expanded_recorder_time_video)!!.text = "00:00"
                updateGalleryUri()
                adapter?.notifyDataSetChanged()
                videoDataClassListInit?.let { adapter?.updateDataAndNotify(it) }
                fetchData()


            } else {
                refreshGalleryFile()
            }

            fetchData()

        } catch (ex: Exception) {
        }

        findViewById<ImageView>(R.id.playVideo)?.setOnClickListener { onPlayVideoClicked(it) }
        findViewById<ImageView>(R.id.sharerec).setOnClickListener { onShareVideoClicked(it) }
        findViewById<ImageView>(R.id.delrec).setOnClickListener { onDeleteConfirmed(it) }


    }

    /**
     * Exceptions from the scanner are dropped. A null path is passed on to MediaScanner unchanged.
     */
    fun scanMediaFile(mContext: Context, imagePath: String?) {
        try {
            val mediaScanner = MediaScanner(mContext)
            mediaScanner.scan(imagePath)
        } catch (e: java.lang.Exception) {

        }

    }
    /**
     * Scans whatever path the recorder holds from its last recording.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun refreshGalleryFile() {
        scanMediaFile(this, hbRecorder?.filePath)
        Log.d("checkpath","checkpath: ${hbRecorder?.filePath}")
        }


    /**
     * View-only reset used after requests 109 and 206. It leaves selection mode without reloading
     * or rescanning.
     */
    fun resetdisplay() {
        findViewById<ImageView>(R.id.share)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.delete_icon)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.delete_icon)?.visibility = View.VISIBLE
        findViewById<RelativeLayout?>(R.id.srcrecord)?.visibility =
            View.VISIBLE
        findViewById<CheckBox>(R.id.selectAllItem)?.visibility = View.GONE
        findViewById<TextView>(R.id.disable_all)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.delete_btn_layout)?.visibility = View.GONE
        findViewById<ImageView>(R.id.clear_selected_item)?.visibility = View.GONE
        findViewById<ImageView>(R.id.pressBack)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.asdf)?.visibility = View.GONE
        adapter?.selectedItems?.clear();
        adapter?.multiSelect = false
    }
    override fun run() {
    }
    /**
     * The checkbox mirrors checkselectAll, and the label reads "Select all" in both cases.
     */
    override fun changeButtonColor(flag: Boolean, checkselectAll: Boolean) {
        val selectAllItem = findViewById<CheckBox>(R.id.selectAllItem)

        if (checkselectAll) {
            selectAllItem?.isChecked = checkselectAll
            findViewById<TextView>(R.id.disable_all)?.text = "Select all"
        } else {
            selectAllItem?.isChecked = checkselectAll
            findViewById<TextView>(R.id.disable_all)?.text = "Select all"
        }

    }
    /**
     * Compares the list size with the selection size. For example, 5 of 5 selected ticks the box
     * and 4 of 5 clears it. With a null adapter both sizes are null, compare equal, and the box is
     * ticked.
     */
    override fun changeButtonColorOnDisable(partial: Boolean) {
        val size: Int? = adapter?.songDataClassList?.size
        val selectedItemSize: Int? = adapter?.selectedItems?.size
        if (size == selectedItemSize) {
            findViewById<TextView>(R.id.disable_all)?.text = "Select all"
            findViewById<CheckBox>(R.id.selectAllItem)?.isChecked = true
        } else {

            findViewById<CheckBox>(R.id.selectAllItem)?.isChecked = false
            findViewById<TextView>(R.id.disable_all)?.text = "Select all"
        }

    }
    override fun setTonePosition(position: Int) {
    }
    /**
     * Items are compared with contains, which uses VideoDataClass equality. When
     * videoDataClassListInit is null, contains yields null rather than false, so nothing is
     * appended.
     */
    override fun showDeleteButton(flag: Boolean, selectedItems: ArrayList<VideoDataClass>) {
        if (flag) {
            findViewById<RelativeLayout?>(R.id.srcrecord)?.visibility =
                View.INVISIBLE
            findViewById<LinearLayout>(R.id.delete_btn_layout).visibility = View.VISIBLE
            for (selectedItem in selectedItems) {
                if (videoDataClassListInit?.contains(selectedItem) == false) videoDataClassListInit?.add(selectedItem)
            }
        } else {
            findViewById<RelativeLayout>(R.id.srcrecord).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.delete_btn_layout).visibility = View.GONE
        }
    }
    /**
     * Leaves both share and delete modes. It restores the toolbar, clears the selection, turns
     * multi-select off and redraws. notifyDataSetChanged runs last, so the list is redrawn with
     * the mode off.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setViewOnDisableShare() {
        adapter?.hide = false
        findViewById<CheckBox?>(R.id.selectAllItem)?.visibility = View.GONE
        findViewById<TextView>(R.id.disable_all)?.visibility = View.GONE
        findViewById<ImageView?>(R.id.clear_selected_item)?.visibility = View.GONE
        findViewById<ImageView?>(R.id.pressBack)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.asdf)?.visibility = View.GONE
        findViewById<RelativeLayout?>(R.id.srcrecord)?.visibility =
            View.VISIBLE
        findViewById<LinearLayout>(R.id.delete_btn_layout)?.visibility = View.GONE
        findViewById<RelativeLayout?>(R.id.share_btn_rec)?.doGone()
        findViewById<ImageView?>(R.id.pressBack)?.visibility = View.VISIBLE
        findViewById<ImageView?>(R.id.clear_selected_item)?.visibility = View.GONE
        adapter?.notifyDataSetChanged()
        videoDataClassListInit?.let { adapter?.updateDataAndNotify(it) }
        findViewById<ImageView>(R.id.delete_icon)?.doVisible()
        findViewById<ImageView>(R.id.share)?.doVisible()
        findViewById<CheckBox>(R.id.selectAllItem)?.isChecked = false
        adapter?.selectedItems?.clear()
        adapter?.multiSelect = false
        adapter?.notifyDataSetChanged()
    }


    /**
     * Reassigned every time the terms dialog is shown, so they always refer to the views of the
     * latest dialog.
     */
    var check1: CheckBox? = null
    var check2: CheckBox? = null
    var start_now: Button? = null
    var notnow: Button? = null

    /**
     * The dialog is shown before its views are looked up. not_now and notnow refer to the same
     * button, hence the CutPasteId suppression. Start and not-now stay disabled until the first
     * box is ticked. Start leads to onTermsAcceptedClicked, and not-now only dismisses.
     */
    @SuppressLint("CutPasteId", "UseCompatLoadingForDrawables")
    fun showTermsOfServiceDialog(activity: Activity) {
        val dialog = Dialog(activity)
        val inflater = activity.layoutInflater
        val dialogView = inflater.inflate(R.layout.terms_of_service_dialog, null)
        dialog.window?.setBackgroundDrawable(
            resources?.getDrawable(R.drawable.transparent_drawable)
        )

        dialog.setContentView(dialogView)
        if (!activity.isFinishing) {
            dialog.show()
        }
        val not_now = dialog.findViewById<Button>(R.id.not_now)

        check1 = dialog.findViewById(R.id.chk1)
        check2 = dialog.findViewById(R.id.chk2)
        start_now = dialog.findViewById(R.id.start_now)
        notnow = dialog.findViewById(R.id.not_now)


        setTermsCheckedListner()
        setchk2Listner()
        if (check1?.isChecked == true) {
            start_now?.isEnabled = true
            notnow?.isEnabled = true
            start_now?.setBackgroundResource(R.drawable.terms_rectangle)
        } else {
            start_now?.isEnabled = false
            notnow?.isEnabled = false
            start_now?.setBackgroundResource(R.drawable.grey_background)
        }
        not_now?.setOnClickListener { onDismissDialogClicked(dialog, it) }
        dialog.setCanceledOnTouchOutside(true)
        dialog.findViewById<Button?>(R.id.start_now)
            ?.setOnClickListener { onTermsAcceptedClicked(dialog, it) }
    }



    /**
     * The "dontshow" value is saved on every toggle, even if the user then taps not-now. apply
     * writes it in the background, and startRecordingScreen reads it on the next tap.
     */
    private fun setchk2Listner() {
        check2?.setOnCheckedChangeListener { buttonView, isChecked ->
            Log.d("checked", "checked: $isChecked")
            val editor = getSharedPreferences(packageName, Context.MODE_PRIVATE).edit()
            editor.putBoolean("dontshow", isChecked)
            editor.apply()
        }
    }
    /**
     * Enables or disables both dialog buttons to match the first checkbox and swaps the start
     * button's background to show the state.
     */
    private fun setTermsCheckedListner() {

        check1?.setOnCheckedChangeListener { buttonView, isChecked ->
            Log.d("checked", "checked: $isChecked")
            if (check1?.isChecked != null && check1?.isChecked!!) {
                start_now?.isEnabled = true
                notnow?.isEnabled = true
                start_now?.setBackgroundResource(R.drawable.terms_rectangle)
                Log.d("checked", "yes: $isChecked")
            }
            else  {
                start_now?.isEnabled = false
                notnow?.isEnabled = false
                start_now?.setBackgroundResource(R.drawable.grey_background)
                Log.d("checked", "no: $isChecked")
            }

        }
        
    }







    /**
     * 22 and 23 are runtime permission request codes, handled in onRequestPermissionsResult. 777
     * is the activity result code for capture consent and must differ from the literal codes 109,
     * 123, 206, 211 and 220 handled in onActivityResult.
     */
    companion object {
        private const val PERMISSION_REQ_ID_RECORD_AUDIO = 22
        private const val PERMISSION_REQ_ID_WRITE_EXTERNAL_STORAGE = 23
        private const val SCREEN_RECORD_REQUEST_CODE = 777
    }

}
