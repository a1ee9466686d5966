/*
 * Handles broadcasts whose action is "get_current_time", reading a "time" string extra and a
 * "seconds" long extra that defaults to zero.
 */
package dalvoto.videotomp3.ringtonemaker.screenrecorder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class CurrentTimeBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == "get_current_time") {
            // The extras are read but not used any further
            intent?.getStringExtra("time")
            intent?.getLongExtra("seconds", 0)
        }
    }
}
