package dalvoto.videotomp3.ringtonemaker

import android.content.Context

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Dispatches the blocking [loadRingtones] call onto a background IO thread.
 */
suspend fun loadRingtonesOnIo(
    categoryId: Int?,
    context: Context,
    viewModel: RingtoneViewModel,
) {
    // loadRingtones reads Room, files and preferences, so it has to stay off the main thread.
    withContext(Dispatchers.IO) {
        loadRingtones(categoryId, context, viewModel)
    }
}
