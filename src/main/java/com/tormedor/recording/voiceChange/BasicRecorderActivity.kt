/*
 * Records audio through a recording service that is both started and bound, then passes the
 * finished file on to ChangeMultipleVoiceScreenActivity. Once RECORD_AUDIO is granted,
 * onPermissionGranted wires the start and stop buttons and registers a local receiver for
 * "COMPLETION_RECEIVER". A start click starts and binds the service, and the binder callback
 * stores the service reference and registers this activity as its client. The isDisCard flag and
 * the audioRecordingService reference link the exit dialog, the binder and the completion
 * receiver. When the receiver gets a path, it either deletes the file (after a discard) or opens
 * the voice change screen and finishes.
 */
package com.tormedor.recording.voiceChange

import android.Manifest
import android.app.Dialog
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.provider.MediaStore
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.tormedor.recording.R
import com.tormedor.recording.RecordTimer
import com.tormedor.recording.Utils
import com.tormedor.recording.Permission.BasePermissionActivity
import com.tormedor.recording.Services.BasicVoiceChangeRecordingService
import com.tormedor.recording.doGone
import com.tormedor.recording.doVisible

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.File
import java.util.Locale

class BasicRecorderActivity : BasePermissionActivity(), CoroutineScope by MainScope(), RecordTimer {
    /**
     * Writes the last string built by updateTimer back into the timer view; before any updateTimer
     * call, time is still null.
     */
    override fun stopTimer() {
        findViewById<TextView>(R.id.TvTimerRecording)?.text = time
    }

    /**
     * These empty overrides satisfy RecordTimer and have no effect on this screen.
     */
    override fun disableAudio() {
    }

    override fun enableAudio() {
    }

    override fun micFloatingControl() {
    }

    override fun startrecordingfromStart(fromStart: Boolean) {
    }

    /**
     * Read only when onServiceConnected finds the service already in the "start" state.
     */
    private var seconds = 0L
    /**
     * Set by onDiscardClick and read by OnCompletionReceiver to choose between deleting the file
     * and opening the editor.
     */
    private var isDisCard=false
    /**
     * Every use is a safe call, so while this is null, removeCallbacks does nothing.
     */
    private var handler: Handler? = null
    lateinit var startRecording: ImageView
    lateinit var stopRecording: ImageView
    /**
     * Assigned in onServiceConnected and cleared on discard; onBackPressed reads its
     * recordingState, so when it is null, back leaves without a dialog.
     */
    private var audioRecordingService: BasicVoiceChangeRecordingService? = null
    /**
     * Created lazily once and reused across registrations; onReceive unregisters it.
     */
    private var mReceiver: OnCompletionReceiver? = null

    /**
     * Last HH:MM:SS string built by updateTimer, reused by stopTimer.
     */
    private var time: String? = null

    /**
     * hasRecorderPermission checks only index 0 of this array.
     */
    private val recordPermission = arrayOf(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    val permission = arrayOf(Manifest.permission.RECORD_AUDIO)
    /**
     * Passed to the base-class permission views and also used as the preference key whose boolean
     * chooses between the denied view and the request view.
     */
    val permissionKey: String = "RECORD_AUDIO"

    /**
     * When checkPermission reports missing permission, the recording layout l1 is hidden and the
     * permission panel shows either the denied mode (stored flag true) or the request mode;
     * otherwise onPermissionGranted runs at once. The back arrow calls super.onBackPressed
     * directly, so it skips the exit-dialog check in the override.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_basicrecorder)
        window.statusBarColor = resources.getColor(R.color.white)
        startRecording = findViewById(R.id.startRecordings)
        stopRecording = findViewById(R.id.stopRecordings)

        if (!this@BasicRecorderActivity.checkPermission(permission,::onPermissionGranted)) {
            this@BasicRecorderActivity.findViewById<TextView>(R.id.allow_text).text = getString(R.string.allow_record_text)
            this@BasicRecorderActivity.findViewById<LinearLayout>(R.id.l1).visibility = View.GONE
            if (this@BasicRecorderActivity.getSharedPreferences("com.ixrovel.crosspromotion", Context.MODE_PRIVATE).getBoolean(
                    this@BasicRecorderActivity.permissionKey, false)) {
                this@BasicRecorderActivity.setPermissionDeniedModeView(this@BasicRecorderActivity.permissionKey)
            } else {
                this@BasicRecorderActivity.setPermissionRequestModeView(this@BasicRecorderActivity.permission, this@BasicRecorderActivity.permissionKey)
            }
        } else {
            onPermissionGranted()
        }

        findViewById<ImageView>(R.id.ivBackRecording)?.setOnClickListener {
            super.onBackPressed()
        }

    }

    /**
     * Runs onPermissionGranted on every resume while RECORD_AUDIO is granted, including right
     * after onCreate has already run it; the receiver object is reused, not recreated.
     */
    override fun onResume() {
        super.onResume()
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            onPermissionGranted()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // For request code 123, re-checks RECORD_AUDIO and enables the recording UI if it is
            // now granted.
            123 -> {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.RECORD_AUDIO
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    onPermissionGranted()
                }
            }
        }

    }

    /**
     * startService keeps the service running apart from the binding, and bindService delivers the
     * binder to mConnection. Binding completes later, so on a first start audioRecordingService is
     * still null here and playViewGraph returns null; the "start" branch of onServiceConnected
     * starts the graph instead.
     */
    private fun onStartClick(view: View) {
        val startService = Intent(this, BasicVoiceChangeRecordingService::class.java).apply {
            action = "START RECORDING"
        }
        startService(startService)
        this.bindService(startService, mConnection, BIND_ALLOW_OOM_MANAGEMENT)
        playViewGraph()
    }


    /**
     * Stop Recording
     */

    private fun onStopClick(view: View) {
        // The label is reset before the stop request; if no service is bound, only the label
        // changes.
        updateTime("0:00")
        audioRecordingService?.apply {
            setStopState()
        }
    }


    /**
     * Looks up the MediaStore audio row whose DATA equals the file's absolute path. A hit returns
     * EXTERNAL_CONTENT_URI with the id appended (id 42 gives ".../42"). With no row but an
     * existing file, it inserts a row holding that path and returns the new URI. Otherwise, or on
     * any exception, it returns null.
     */
    fun getImageContentUri(context: Context, file: File): Uri? {
        try {
            val filePath = file.absolutePath
            val cursor = context.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Audio.Media._ID),
                MediaStore.Images.Media.DATA + "=? ",
                arrayOf(filePath), null
            )
            return if (cursor != null && cursor.moveToFirst()) {
                val id = cursor.getColumnIndex(MediaStore.MediaColumns._ID)
                if (id >= 0) {
                    val id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                    cursor.close()
                    Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id)
                } else {
                    null
                }
            } else if (file.exists()) {
                cursor?.close()
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, filePath)
                context.contentResolver.insert(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values
                )
            } else {
                cursor?.close()
                null
            }
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * To check whether app have required Permissions.
     */
    fun hasRecorderPermission(): Boolean {
        // True only when RECORD_AUDIO is granted; the storage entries are not checked.
        return if (ContextCompat.checkSelfPermission(this, recordPermission[0]) != PackageManager.PERMISSION_GRANTED) {
            false
        } else true
    }

    /**
     * This function will update recording duration
     */
    fun updateTime(time: String) {
        findViewById<TextView>(R.id.TvTimerRecording)?.text = time
    }

    /**
     * Shows a dialog asking whether to exit while recording.
     */
    private fun dialogForFinishRecording() {
        // Builds the exit dialog: "cancel" only dismisses it, while "discard" stops recording and
        // leaves. An exception while building it is swallowed, so no dialog appears.
        try {
            val bottomSheetDialog = Dialog(this, R.style.BootomSheetDialogTheme)
            bottomSheetDialog.setContentView(R.layout.back_dialog_voice_changer)
            bottomSheetDialog.setCancelable(true)
            bottomSheetDialog.show()
            val title = bottomSheetDialog.findViewById<TextView>(R.id.title_dialog)
            title.text = "Do you want to Exit?"
            bottomSheetDialog.findViewById<Button>(R.id.cancelRecord).setOnClickListener { v ->
                onCancelClick(bottomSheetDialog, v)
            }
            bottomSheetDialog.findViewById<Button>(R.id.discardRecord).setOnClickListener { v ->
                onDiscardClick(bottomSheetDialog, v)

            }

        } catch (ex: Exception) {
        }
    }

    private fun onCancelClick(bottomSheetDialog: Dialog, view: View) {
        bottomSheetDialog.dismiss()
    }

    /**
     * The order matters. The service is stopped first. Then the reference is dropped so
     * onBackPressed no longer sees "start". isDisCard is flipped so the completion receiver
     * deletes the file instead of opening the editor. Only then does the activity close through
     * super.onBackPressed, and the dialog is dismissed last.
     */
    private fun onDiscardClick(bottomSheetDialog: Dialog, view: View) {
        audioRecordingService?.setStopState()
        handler?.removeCallbacks(runnable)
        audioRecordingService = null
        isDisCard=!isDisCard
        super.onBackPressed()

        bottomSheetDialog.dismiss()
    }

    override fun onBackPressed() {
        // The dialog appears only while a bound service reports "start"; any other state, or no
        // service, exits directly.
        if(audioRecordingService?.recordingState=="start"){
            dialogForFinishRecording()
        }else{
            super.onBackPressed()
        }

    }

    /**
     * Listens on the local broadcast manager only, for the "COMPLETION_RECEIVER" action.
     */
    private fun registerCompletionReceiver() {
        val intentFilter = IntentFilter("COMPLETION_RECEIVER")
        if (mReceiver == null) {
            mReceiver = OnCompletionReceiver()
        }

        LocalBroadcastManager.getInstance(this@BasicRecorderActivity)
                .registerReceiver(mReceiver!!, intentFilter)
    }





    /**
     * Bind this activity to  recording  service
     * It will help us to communicate with service and
     * For calling AudioRecordingService's methods.
     */
    private val mConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // Casts the binder to the service's LocalBinder and registers this activity as the
            // client. If the service is already recording, for example after the screen was
            // reopened, the UI is restored: graph, file path, in-progress heading and swapped
            // buttons.
            audioRecordingService = (service as BasicVoiceChangeRecordingService.LocalBinder).service
            //Register callback
            audioRecordingService?.apply {
                this.registerBasicClient(this@BasicRecorderActivity)
                when (recordingState) {
                    "start" -> {
                        val hours = seconds / 3600
                        val minutes = seconds % 3600 / 60
                        val secs = seconds % 60
                        val allotedTime =
                            String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, secs)
                        val ms = seconds % 1000 / 100

                        playViewGraph()

                        findViewById<TextView>(R.id.fileName).text = path
                        findViewById<TextView>(R.id.tvRecordingHeading)
                            .text = this@BasicRecorderActivity.getString(R.string.recording_in_progress)
                        doGone(findViewById(R.id.startRecordings))
                        doVisible(findViewById(R.id.stopRecordings))

                    }
                    "resume" -> {
                    }
                    "pause" -> {
                    }
                    "stop" -> {
                    }
                }
            }

        }

        override fun onServiceDisconnected(arg0: ComponentName) {

        }
    }

    /**
     * Can run several times (from onCreate, onResume and onActivityResult); each run hides the
     * permission panel, shows l1, resets the file-name label, reattaches the click listeners and
     * registers the receiver.
     */
    fun onPermissionGranted() {
        findViewById<RelativeLayout>(R.id.rlPermission).visibility = View.GONE
        findViewById<LinearLayout>(R.id.l1).visibility = View.VISIBLE
        findViewById<TextView>(R.id.fileName).text = "File Name"
        setListener(startRecording, stopRecording)
        registerCompletionReceiver()
    }


    fun setListener(
        startRecording: ImageView,
        stopRecording: ImageView
    ) {

        //this click will change its state to recording
        startRecording.setOnClickListener { onStartClick(it) }

        // command to stop recording
        stopRecording.setOnClickListener { onStopClick(it) }

    }

    /**
     * Returns null when no service is bound yet.
     */
    private fun playViewGraph(): Boolean? {
        return audioRecordingService?.startPlotting(findViewById(R.id.graphRecording))
    }

    /**
     * Shows the elapsed recording time.
     */
    override fun updateTimer(
        elapsedSeconds: Long
    ) {
        // For example, elapsedSeconds 3725 gives 1 hour, (3725 % 3600) / 60 = 2 minutes and 3725 %
        // 60 = 5 seconds, so the text is "01:02:05", formatted with the default locale.
        val hours = elapsedSeconds / 3600
        val minutes = elapsedSeconds % 3600 / 60
        val secs = elapsedSeconds % 60

        val ms = elapsedSeconds % 10
        time = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, secs)
        updateTime(time?:"0:00")


    }

    /**
     *
     * Broadcast Receiver to receive file path when file is compiled
     *
     */
    inner class OnCompletionReceiver : BroadcastReceiver() {
        /**
         * A missing PATH_EXTRA yields an empty path. The receiver unregisters itself, so each
         * registration handles one completion. After a discard the file is deleted; otherwise the
         * editor opens with the path, the file name and duration 0, and this activity finishes.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            val filePath =
                intent?.extras?.getString("PATH_EXTRA") ?: ""
            handler?.removeCallbacks(runnable)
            LocalBroadcastManager.getInstance(this@BasicRecorderActivity)
                .unregisterReceiver(mReceiver!!)

            if (isDisCard){
                deleteRecording(filePath)
            }else{
                val photoURI = filePath.toUri()
                val intent = Intent(this@BasicRecorderActivity, ChangeMultipleVoiceScreenActivity::class.java)
                intent.putExtra("filePath", filePath)
                intent.putExtra("fileName", File(filePath).name)
                intent.putExtra("duration", 0)
                startActivity(intent)
                this@BasicRecorderActivity.finish()
            }
        }
    }

    /**
     * Empty task; only the removeCallbacks calls refer to it.
     */
    val runnable = Runnable {
    }

    /**
     * The coroutine runs on MainScope and switches to Dispatchers.IO for file work; a null path
     * becomes File(""), which does not exist, so nothing is deleted. On API 30 and up, the content
     * URI from Utils is deleted through the ContentResolver. If that throws, a user-confirmed
     * delete request is built from getImageContentUri and started with request code 976. On older
     * versions, the file is deleted directly, rescanned with the MIME type taken from its
     * lower-cased extension, and passed to Utils.removeMedia.
     */
    private fun deleteRecording(path: String?) {
        val currentFile = File(path?:"")
        launch {
            withContext(Dispatchers.IO) {
                if (currentFile.exists()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        try {
                            val id: Uri? = Utils.getAudioContentUri(this@BasicRecorderActivity, File(path))
                            id?.let { contentUri ->
                                contentResolver?.let { cr ->
                                    cr.delete(contentUri, null, null)
                                }
                            }
                        } catch (e: Exception) {
                            try {
                                val uriList: MutableList<Uri> = ArrayList()
                                getImageContentUri(this@BasicRecorderActivity,currentFile)?.let { audio ->
                                    uriList.add(audio)
                                }
                                val pi: PendingIntent = MediaStore.createDeleteRequest(contentResolver!!, uriList)
                                startIntentSenderForResult(pi.intentSender, 976, null, 0, 0, 0, null)
                            } catch (ex: java.lang.Exception) {

                            }
                        }
                    } else {
                        currentFile.delete()
                        val fileExtension =  currentFile.extension
                        val mimeType =
                            MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase())
                        MediaScannerConnection.scanFile(this@BasicRecorderActivity,
                            arrayOf(currentFile.path),
                            arrayOf(mimeType)
                        ) { path, uri ->
                        }
                        Utils.removeMedia(this@BasicRecorderActivity, currentFile)
                    }
                }
            }
        }
    }

}
