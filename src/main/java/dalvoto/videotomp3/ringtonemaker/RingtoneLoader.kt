package dalvoto.videotomp3.ringtonemaker

import android.content.Context
import android.text.TextUtils

import java.io.File

import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneItemStatusInfo

/**
 * Responsibility: The orchestrator for the Ringtone Maker discovery pipeline.
 * Decides whether to fetch data from the API, use the local Room database,
 * or load the list from JSON.
 *
 * This function blocks; [loadRingtonesOnIo] runs it on [kotlinx.coroutines.Dispatchers.IO].
 * @param categoryId Null to load the ringtones from JSON, otherwise a specific category.
 * @param context Android context.
 */
internal fun loadRingtones(categoryId: Int?, context: Context, viewModel: RingtoneViewModel) {
    if (categoryId == null) {
        val fileObjects = Utils.getRingtonesFromJson(context)
        // A null or empty JSON list posts nothing.
        if (!fileObjects.isNullOrEmpty()) {
            val ringtoneList = ArrayList<RingtoneItemStatusInfo>()
            val boughtRingtones: BoughtRingtones = BoughtRingtones.load(context)
            // ringtoneList grows in step with fileObjects, so index i in one matches index i in
            // the other.
            for (i in fileObjects.indices) {
                val roomDatabase = DownloadedRingtoneDb.getInstance(context)
                val ringtoneDao = roomDatabase.getRingtonesDao()
                val ringtoneName = fileObjects[i].url
                val downloadedPath: String? =
                    ringtoneDao.ringtoneExists(fileObjects[i].completeUrl ?: "")
                val isDownloaded = downloadedPath != null && !TextUtils.isEmpty(downloadedPath) &&
                        File(downloadedPath).exists()
                // Looked up by url, not completeUrl. A null result counts as not favourite.
                val isFavourite: Boolean? =
                    DownloadedRingtoneDb.getInstance(context).getRingtonesDao().getIsFavourite(ringtoneName)
                val isRingtoneBought: Boolean = boughtRingtones.hasRingtoneBought(fileObjects[i].completeUrl)
                // Changes the object in fileObjects itself, and that list is the one posted below.
                if (fileObjects[i].premium == "Y" && isRingtoneBought) {
                    // a bought premium ringtone is marked as non-premium
                    fileObjects[i].premium = "N"
                }
                val downloadInfo =
                    RingtoneItemStatusInfo(0, false, false, -1L, isDownloaded,
                        isFavourite == true, downloadedPath, false, 0, 0, false, isRingtoneBought)
                ringtoneList.add(downloadInfo)
            }
            viewModel.ringtoneData.postValue(RingtoneData(fileObjects, ringtoneList))
        }
    } else {
        // Defaults to now, so before any server hit is stored the difference is 0 hours and the
        // database path is taken.
        val lastServerHit: Long =
            Utils.getLongSharedPreference(
                context,
                "LAST_SERVER_HIT",
                System.currentTimeMillis()
            )
        //get the difference between current time and last server hit
        val hours =
            ((System.currentTimeMillis() - lastServerHit) / (1000 * 60 * 60)).toInt()
        // refresh from the server once the refresh interval has passed
        if (hours > RemotConfigUtils.getRingtoneRefreshInterval(context)) {
            viewModel.getRingtoneForCategoryIdFromServer(categoryId, context)
        } else {
            viewModel.getRingtoneForCategoryIdFromDatabase(categoryId, context)
        }
    }
}
