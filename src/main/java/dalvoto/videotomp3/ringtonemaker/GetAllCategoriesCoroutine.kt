package dalvoto.videotomp3.ringtonemaker

import android.content.Context
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

// Loads the categories on the IO dispatcher, then publishes them on the main thread.
suspend fun Ref.ObjectRef<List<CategoryDataClass>>.getAllCategoriesCoroutine(context: Context, model: RingtoneViewModel) {
    // The scope returns only after the IO load finishes, so the main-thread update below sees the
    // loaded list. If the load throws, the update is skipped.
    coroutineScope {
        async(Dispatchers.IO) {
            this@getAllCategoriesCoroutine.getAllCategoriesOperation(context, model)
        }.await()
    }
    withContext(Dispatchers.Main) {
        this@getAllCategoriesCoroutine.getAllCategoriesUpdate(model)
    }
}
