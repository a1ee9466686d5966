/*
 * Keeps a flag saying whether the observed lifecycle is stopped: ON_STOP sets it and ON_START
 * clears it, so it reads false until the first stop event.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class AppLifecycleObserver : LifecycleObserver {

    var isInBackground = false

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onEnterBackground() {
        isInBackground = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onEnterForeground() {
        isInBackground = false
    }
}
