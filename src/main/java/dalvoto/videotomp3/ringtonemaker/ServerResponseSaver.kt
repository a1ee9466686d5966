package dalvoto.videotomp3.ringtonemaker

import android.content.Context
import com.google.firebase.crashlytics.FirebaseCrashlytics
import android.text.TextUtils
import android.util.Log

import retrofit2.Response

import java.io.File

import kotlinx.coroutines.launch

import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataModel
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneItemStatusInfo

/**
 * Responsibility: Tames the side effects of a category fetch. When the
 * backend returns a list of ringtones, this utility is responsible for
 * building the URLs, checking the local database to see which tracks are already
 * downloaded, updating the [RingtoneViewModel] LiveData, and caching the metadata
 * in the Room database. A missing body is reported to the failure listener.
 *
 * @param response The [Response] holding the server's payload.
 * @param context Android context required for database access and resource resolution.
 * @param categoryId The specific category these ringtones belong to.
 */
internal fun saveServerRingtones(
    response: Response<RingtoneApiDataModel>,
    context: Context,
    categoryId: Int,
    viewModel: RingtoneViewModel
) {
    val model = response.body()
    if (model != null) {
        val radcList = ArrayList<RingtoneApiDataClass>()
        val statusInfoList = ArrayList<RingtoneItemStatusInfo>()
        val db = CategoryRingtoneDatabase.getInstance(context)
        val itemList = model.data.items
        if (itemList != null && itemList.isNotEmpty()) {
            var posted = false
            try {
                val applicationContext = context.applicationContext
                val downloadedRingtoneDb = DownloadedRingtoneDb.getInstance(context)
                val roomRingtoneDb = downloadedRingtoneDb.getRingtonesDao()
                val boughtRingtones = BoughtRingtones.load(context)
                val ringtoneBaseUrl =
                    RemotConfigUtils.getRingtoneApiBaseUrl(applicationContext)

                itemList?.let { items ->
                    for (radc in items) {
                        if (!TextUtils.isEmpty(radc.name)) {
                            // completeUrl is set only for items with a non-empty name. Otherwise
                            // the item keeps whatever completeUrl it arrived with.
                            val completeUrl = ringtoneBaseUrl + radc.url + "/" + radc.name
                            radc.completeUrl = completeUrl
                        }
                        radc.categoryId = categoryId
                        radcList.add(radc)
                        val ringtoneAbsolutePath: String? =
                            roomRingtoneDb.ringtoneExists(radc.completeUrl ?: "")
                        // An item counts as saved only when the stored path is non-empty and that
                        // file still exists, so a file deleted from disk shows as not saved.
                        val isSaved = ringtoneAbsolutePath != null &&
                                !TextUtils.isEmpty(ringtoneAbsolutePath) &&
                                File(ringtoneAbsolutePath).exists()
                        //logic to check if a premium ringtone is bought or not
                        val isBought =
                            boughtRingtones.hasRingtoneBought(radc.completeUrl)
                        // Only categories above 4 can be premium, and buying the track clears it.
                        // For example, categoryId 5 and not bought gives "Y", while categoryId 3
                        // always gives "N".
                        val premiumType = if (categoryId > 4 && !isBought) {
                            "Y"
                        } else {
                            "N"
                        }
                        radc.premium = premiumType
                        // Added in the same loop as radcList, so entry i here describes
                        // radcList[i].
                        val ringtoneObject = RingtoneItemStatusInfo(0, false, false, -1L, isSaved, false,
                            ringtoneAbsolutePath, false, 0, 0, false, isBought
                        )
                        statusInfoList.add(ringtoneObject)
                    }
                }
                Log.d("language", "model not null " + model.data.items?.size)
                // postValue is used because this runs off the main thread. It is posted before the
                // Room inserts, so the UI gets the list even if an insert throws.
                viewModel.ringtoneData.postValue(RingtoneData(radcList, statusInfoList))
                posted = true
                for (radc in radcList) {
                    val ringtoneDao = db.ringtoneDao
                    ringtoneDao.insertRingtone(radc)
                }
                // Written only after every insert succeeds. An exception skips it, which leaves
                // the old timestamp that loadRingtones compares against the refresh interval.
                Utils.setLongSharedPreference(
                    context,
                    "LAST_SERVER_HIT",
                    System.currentTimeMillis()
                )
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                // A failed insert after the post keeps the shown list. The listener touches views,
                // so it runs on the main thread (the model's MainScope).
                if (!posted) viewModel.launch { viewModel.failureListener?.onFailure() }
            }
        } else {
            // A null or empty item list ends here, and the failure listener is not called.
            FirebaseCrashlytics.getInstance().recordException(Throwable("server error"))
        }
    } else {
        // A missing body, for example from a non-2xx response, is reported to the listener.
        // Nothing is cached and nothing is posted. The listener runs on the main thread.
        viewModel.launch { viewModel.failureListener?.onFailure() }
    }
}
