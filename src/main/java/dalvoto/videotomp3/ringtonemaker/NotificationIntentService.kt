package dalvoto.videotomp3.ringtonemaker

import android.app.IntentService
import android.content.Intent
import com.arthenica.ffmpegkit.FFmpegKitConfig

/**
 * Receives the "Cancel" action of the conversion progress notification and stops the running
 * ffmpeg session; its log then reports the cancel to MobileFFmpeg.
 */
class NotificationIntentService : IntentService("NotificationIntentService") {

    override fun onHandleIntent(intent: Intent?) {
        if (intent?.action == "Cancel") {
            FFmpegKitConfig.nativeFFmpegCancel(0)
        }
    }
}
