/*
 * Runs the music topic subscription on the IO dispatcher, suspending the caller until it finishes.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import dalvoto.videotomp3.ringtonemaker.Utils

suspend fun subscribeMusicTopic(activity: UpdateActivityForSelection) = withContext(Dispatchers.IO) {
    Utils.subscripeToMusicTopic(activity)
}
