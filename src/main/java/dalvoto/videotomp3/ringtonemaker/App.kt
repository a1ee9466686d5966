/*
 * Hands the application instance to AppContextImpl.initialize when the process starts, before any
 * activity runs.
 */
package dalvoto.videotomp3.ringtonemaker

import android.app.Application

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        AppContextImpl.initialize(this)
    }
}
