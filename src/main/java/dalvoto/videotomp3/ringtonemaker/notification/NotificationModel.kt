package dalvoto.videotomp3.ringtonemaker.notification

import java.io.Serializable

/**
 * The data of a pushed notification: what it shows and where it lands.
 */
data class NotificationModel(
    val title: String?,
    val body: String?,
    val big_image: String?,
    val large_icon: String?,
    @JvmField val landing_type: String?,
    @JvmField val landing_value: String?,
    @JvmField val toolbar_title: String?
) : Serializable
