package dalvoto.videotomp3.ringtonemaker

import android.content.Context
import dalvoto.videotomp3.ringtonemaker.Activity.CategoryBoughtRingtones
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

/**
 * Within the refresh interval the cached categories go into element, the first four free and any
 * later one free only when bought; otherwise, or when the cache is empty, the server is asked.
 */
fun Ref.ObjectRef<List<CategoryDataClass>>.getAllCategoriesOperation(context: Context, model: RingtoneViewModel) {
    val serverHitTime = Utils.getLongSharedPreference(context, "LAST_SERVER_HIT", System.currentTimeMillis())
    val timeDiff = ((System.currentTimeMillis() - serverHitTime) / (60 * 60 * 1000)).toInt()
    val boughtRingtones = CategoryBoughtRingtones.load(context)
    if (timeDiff <= RemotConfigUtils.getRingtoneRefreshInterval(context)) {
        element = model.loadCategoriesFromDataBase(context)
        val list: List<CategoryDataClass>? = element
        if (!list.isNullOrEmpty()) {
            for (i in list.indices) {
                //set first 4 categories free to user
                list[i].premium = if (i <= 3 || boughtRingtones.hasRingtoneBought(list[i].id)) "N" else "Y"
            }
        } else {
            model.loadCategoriesFromServer(context)
        }
    } else {
        model.loadCategoriesFromServer(context)
    }
}

/**
 * On the server paths element stays null and nothing is posted here.
 */
fun Ref.ObjectRef<List<CategoryDataClass>>.getAllCategoriesUpdate(model: RingtoneViewModel) {
    val list: List<CategoryDataClass>? = element
    if (!list.isNullOrEmpty()) model.categoryData.postValue(list)
}
