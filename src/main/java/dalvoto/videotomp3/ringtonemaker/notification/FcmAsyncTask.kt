package dalvoto.videotomp3.ringtonemaker.notification

import android.content.Context
import android.os.AsyncTask
import com.google.firebase.messaging.FirebaseMessaging
import dalvoto.videotomp3.ringtonemaker.RemotConfigUtils

/**
 * Subscribes this install to the notification topic named by remote config; nothing is
 * subscribed while no topic is configured.
 */
class FcmAsyncTask(private val context: Context) : AsyncTask<Void, Void, Unit>() {

    override fun doInBackground(vararg params: Void?) {
        val topic = RemotConfigUtils.getTopicValue(context)
        if (topic.isNotEmpty()) FirebaseMessaging.getInstance().subscribeToTopic(topic)
    }
}
