/*
 * Runs gameMusicResponseInnerCoroutine on Dispatchers.IO and suspends until the response has been
 * turned into lists and posted to the view model.
 */
package dalvoto.videotomp3.ringtonemaker

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import dalvoto.videotomp3.ringtonemaker.DataClass.GameApiDataModel
import retrofit2.Response

suspend fun gameMusicResponseCoroutine(
    response: Response<GameApiDataModel>,
    context: Context,
    model: RingtoneViewModel
) {
    withContext(Dispatchers.IO) {
        context.gameMusicResponseInnerCoroutine(response, model)
    }
}
