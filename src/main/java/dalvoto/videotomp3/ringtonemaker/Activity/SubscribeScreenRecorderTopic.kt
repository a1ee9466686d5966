/*
 * Runs the screen recorder topic subscription on the IO dispatcher, suspending the caller until it
 * returns.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import dalvoto.videotomp3.ringtonemaker.Utils

suspend fun subscribeScreenRecorderTopic(activity: UpdateActivityForSelection) = withContext(Dispatchers.IO) {
    Utils.subscripeToScreenRecorderTopic(activity)
}
