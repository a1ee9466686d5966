package dalvoto.videotomp3.ringtonemaker

import android.content.Context

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataModel

import retrofit2.Response

/**
 * Responsibility: Utility function that runs the database write operations
 * ([saveServerRingtones]) on a background IO thread once the category
 * request of [RingtoneViewModel.getRingtoneForCategoryIdFromServer] has answered.
 *
 * @param response The [Response] from the server.
 * @param context Android context.
 * @param categoryId The category ID that was fetched.
 */
suspend fun saveServerRingtonesOnIo(
    response: Response<RingtoneApiDataModel>,
    context: Context,
    categoryId: Int,
    viewModel: RingtoneViewModel,
) {
    // The database lookups, file checks and inserts in saveServerRingtones block. The caller
    // suspends until they and the LiveData post are done.
    withContext(Dispatchers.IO) {
        saveServerRingtones(response, context, categoryId, viewModel)
    }
}
