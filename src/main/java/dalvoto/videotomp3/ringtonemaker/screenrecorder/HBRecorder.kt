/*
 * The setters only store values in fields. Nothing reaches ScreenRecordService until
 * startScreenRecording builds its intent, so settings changed after that call do not affect a
 * recording already started. The ResultReceiver is bound to the main looper, so every
 * HBRecorderListener call arrives on the main thread. Stop, pause and resume each send a new
 * intent to the service. Stop goes through stopService; pause and resume go through startService
 * with an action string.
 */
package dalvoto.videotomp3.ringtonemaker.screenrecorder

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import androidx.annotation.DrawableRes

/**
 * Drives ScreenRecordService: the settings go to it as intent extras and its results come back
 * through the "listener" ResultReceiver.
 */
class HBRecorder(private val context: Context, private val listener: HBRecorderListener) {
    var fileName: String? = null
    var outputUri: Uri? = null
    /**
     * Sent as the audioBitrate extra; it stays 0 unless the caller sets it, and audioSamplingRate
     * works the same way.
     */
    var audioBitrate = 0
    var audioSamplingRate = 0
    private var outputPath: String? = null
    private var isHD = true
    private var audioEnabled = true

    /**
     * Read from the current display metrics on every access, so the value is never stored.
     */
    val defaultWidth: Int
        get() = context.resources.displayMetrics.widthPixels

    val defaultHeight: Int
        get() = context.resources.displayMetrics.heightPixels

    /**
     * Reads ScreenRecordService's shared filePath, not this instance's outputPath.
     */
    val filePath: String?
        get() = ScreenRecordService.filePath

    fun setOutputPath(path: String) {
        outputPath = path
    }

    fun recordHDVideo(enabled: Boolean) {
        isHD = enabled
    }

    fun isAudioEnabled(enabled: Boolean) {
        audioEnabled = enabled
    }

    /** The service draws its own notification (rec_notifications_screen_recorder). */
    fun setNotificationSmallIcon(@DrawableRes icon: Int) {}

    /**
     * Like setNotificationDescription, this keeps nothing of its argument.
     */
    fun setNotificationTitle(title: String) {}

    fun setNotificationDescription(description: String) {}

    /**
     * Becomes true once outputUri is assigned; that value is then sent as the mUri extra.
     */
    fun wasUriSet(): Boolean = outputUri != null

    fun startScreenRecording(data: Intent, resultCode: Int) {
        val receiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
            override fun onReceiveResult(code: Int, result: Bundle?) {
                val reason = result?.getString("errorReason")
                // The checks run in order, so a bundle holding both errorReason and onComplete is
                // reported as an error. A null bundle, or one with neither key, counts as a start.
                when {
                    // Bundle.getInt gives 0 when the bundle has no error entry, so the listener
                    // then gets code 0 with the reason.
                    reason != null -> listener.HBRecorderOnError(result?.getInt("error") ?: 0, reason)
                    result?.getString("onComplete") != null -> listener.HBRecorderOnComplete()
                    else -> listener.HBRecorderOnStart()
                }
            }
        }
        // mUri is sent as a string, or as null when no outputUri was set. The receiver can travel
        // as an extra because ResultReceiver is Parcelable.
        val intent = Intent(context, ScreenRecordService::class.java)
            .putExtra("code", resultCode)
            .putExtra("data", data)
            .putExtra("density", context.resources.displayMetrics.densityDpi)
            .putExtra("quality", isHD)
            .putExtra("audio", audioEnabled)
            .putExtra("path", outputPath)
            .putExtra("fileName", fileName)
            .putExtra("mUri", outputUri?.toString())
            .putExtra("audioBitrate", audioBitrate)
            .putExtra("audioSamplingRate", audioSamplingRate)
            .putExtra(ScreenRecordService.BUNDLED_LISTENER, receiver)
        // From API 26 a service started from the background must go through
        // startForegroundService; older releases use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) context.startForegroundService(intent)
        else context.startService(intent)
    }

    fun stopScreenRecording() {
        context.stopService(Intent(context, ScreenRecordService::class.java))
    }

    /**
     * The pause action is the upper-case string PAUSE, while resume below is lower-case; both are
     * passed exactly as written.
     */
    fun pauseScreenRecording() {
        context.startService(Intent(context, ScreenRecordService::class.java).setAction("PAUSE"))
    }

    fun resumeScreenRecording() {
        context.startService(Intent(context, ScreenRecordService::class.java).setAction("resume"))
    }
}
