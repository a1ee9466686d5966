/*
 * Runs favouriteRingtonesInnerCoroutine on Dispatchers.IO and suspends until its database and file
 * checks finish.
 */
package dalvoto.videotomp3.ringtonemaker

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun favouriteRingtonesCoroutine(context: Context, model: RingtoneViewModel) {
    withContext(Dispatchers.IO) {
        context.favouriteRingtonesInnerCoroutine(model)
    }
}
