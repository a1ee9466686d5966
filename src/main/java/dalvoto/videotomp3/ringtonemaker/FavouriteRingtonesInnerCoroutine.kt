/*
 * Builds the favourites list from the local downloaded-ringtone database and posts it to the view
 * model. For each favourite row it checks whether the stored file still exists, asks
 * BoughtRingtones whether the url was bought, and shortens the url. It then appends one
 * RingtoneApiDataClass and one RingtoneItemStatusInfo, so both lists share the same index. Both
 * lists are posted together as one RingtoneData.
 */
package dalvoto.videotomp3.ringtonemaker

import android.content.Context
import android.util.Log
import android.view.View
import java.io.File
import java.util.ArrayList
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneItemStatusInfo

suspend fun Context.favouriteRingtonesInnerCoroutine(model: RingtoneViewModel) {
    val listAll = DownloadedRingtoneDb.getInstance(this).getRingtonesDao().getFavourites()
    Log.d("FavList", listAll.toString())
    if (!listAll.isNullOrEmpty()) {
        val ringtonesList = ArrayList<RingtoneApiDataClass>()
        val ringtoneItemStatus = ArrayList<RingtoneItemStatusInfo>()
        val ringtoneDownloaded = BoughtRingtones.load(this)
        for (i in listAll.indices) {
            val storagePath = listAll[i].storagePath
            // Counts as downloaded only when a path was saved and the file is still on disk, so a
            // deleted file reads as not downloaded.
            var downloaded = if (storagePath.isNullOrEmpty()) {
                false
            } else {
                File(storagePath).exists()
            }
            val bought = ringtoneDownloaded.hasRingtoneBought(listAll[i].url)
            var offlineUrl = ""
            val list = listAll[i].url.split('/')
            val listSize = list.size
            // Keeps the three segments before the last one, which drops the file name. For
            // example, "x/a/b/c/d" splits into 5 parts and gives "a/b/c". Urls with four or fewer
            // parts are kept whole.
            if (listSize > 4) {
                offlineUrl =
                    list[listSize - 4] + "/" + list[listSize - 3] + "/" + list[listSize - 2]
            } else {
                offlineUrl = listAll[i].url
            }

            val ringtoneApiDataClass = RingtoneApiDataClass(
                completeUrl = listAll[i].url,
                categoryId = null,
                id = -1,
                url = offlineUrl,
                providedBy = "",
                premium = if (listAll[i].mode == "paid") "Y" else "N",
                duration = listAll[i].duration?.toLong(),
                likes = 0,
                updated = listAll[i].updateTimeStamp.toString(),
                name = listAll[i].name,
                items = listAll[i].name
            )
            ringtonesList.add(ringtoneApiDataClass)
            ringtoneItemStatus.add(
                RingtoneItemStatusInfo(
                    progress = View.VISIBLE,
                    isSelected = true,
                    isDownloading = false,
                    fileLength = -1L,
                    isDownloaded = downloaded,
                    isFav = true,
                    filePath = storagePath,
                    isPlaying = false,
                    playingProgress = 0,
                    maxDuration = 0,
                    isPaused = false,
                    isBought = bought
                )
            )
        }
        // postValue is used because this code runs on a background thread when it is reached
        // through favouriteRingtonesCoroutine.
        model.ringtoneData.postValue(RingtoneData(ringtonesList, ringtoneItemStatus))
    } else {
        // A null or empty favourites query still posts an empty RingtoneData, so observers are
        // told there is nothing to show.
        model.ringtoneData.postValue(RingtoneData(null, null))
    }
}
