/*
 * Reports whether a network is connected, giving false when this cannot be determined.
 */
package dalvoto.videotomp3.ringtonemaker

import android.content.Context
import android.net.ConnectivityManager

class NetworkUtils {
    companion object {
        /** Whether the device has a connected network. */
        @Suppress("DEPRECATION")
        fun isDeviceOnline(context: Context?): Boolean {
            // A null context or a missing service yields false here.
            val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
            // A null active network compares unequal to true, so it counts as offline.
            return manager.activeNetworkInfo?.isConnected == true
        }
    }
}
