package dalvoto.videotomp3.ringtonemaker.notification

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Receives pushed messages and hands their data, under the keys [NotificationModel] names, to
 * [GenericNotificationManager].
 */
class FcmMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        GenericNotificationManager.handleGenericNotification(
            this, NotificationModel(
                data["title"], data["body"], data["big_image"], data["large_icon"],
                data["landing_type"], data["landing_value"], data["toolbar_title"]
            )
        )
    }
}
