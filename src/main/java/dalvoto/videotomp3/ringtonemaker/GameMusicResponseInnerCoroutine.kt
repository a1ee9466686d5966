/*
 * Turns a game sound response into two parallel lists and posts them to the view model's
 * musicData. Each item gets a full url built from the remote-config base url and its own url and
 * name. Local state comes from the downloaded-ringtone database (stored path, favourite flag) and
 * from BoughtRingtones. A null body calls the model's failure listener, and an empty item list is
 * reported to Crashlytics with nothing posted.
 */
package dalvoto.videotomp3.ringtonemaker

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import java.util.ArrayList
import dalvoto.videotomp3.ringtonemaker.DataClass.GameApiDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.GameApiDataModel
import dalvoto.videotomp3.ringtonemaker.DataClass.GameData
import dalvoto.videotomp3.ringtonemaker.DataClass.GameItemStatusInfo
import retrofit2.Response

suspend fun Context.gameMusicResponseInnerCoroutine(response: Response<GameApiDataModel>, model: RingtoneViewModel) {
    val gameModel = response.body()
    if (gameModel != null) {
        val ringtonesList = ArrayList<GameApiDataClass>()
        val ringtoneItemStatus = ArrayList<GameItemStatusInfo>()
        CategoryRingtoneDatabase.getInstance(this)
        val listgames = gameModel.data.items
        if (!listgames.isNullOrEmpty()) {
            try {
                val db = DownloadedRingtoneDb.getInstance(this)
                val dao = db.getRingtonesDao()
                val listAll = dao
                val savedRingtones = BoughtRingtones.load(this)

                val baseURl = RemotConfigUtils.getRingtoneApiBaseUrl(this.applicationContext)

                for (ringtoneData in listgames) {
                    if (!ringtoneData.name.isNullOrEmpty()) {
                        // The url is rebuilt only when a name is present; otherwise completeUrl
                        // keeps whatever the response set. For example, base "B", url "u" and name
                        // "n" give "Bu/game_sounds/n".
                        ringtoneData.completeUrl = baseURl + ringtoneData.url + "/game_sounds/" + ringtoneData.name
                    }

                    // Every item from this response is tagged with category id 1.
                    ringtoneData.categoryId = 1

                    ringtonesList.add(ringtoneData)

                    // A null completeUrl becomes an empty string for the stored-path lookup.
                    val ringtoneUrl = ringtoneData.completeUrl ?: ""

                    val storedPath = listAll.ringtoneExists(ringtoneUrl)

                    var downloaded = !storedPath.isNullOrEmpty() && File(storedPath).exists()

                    var fav: Boolean = DownloadedRingtoneDb.getInstance(this).getRingtonesDao()
                        .getIsFavourite(ringtoneData.completeUrl) == true
                    var bought = savedRingtones.hasRingtoneBought(ringtoneData.completeUrl)

                    ringtoneItemStatus.add(
                        GameItemStatusInfo(
                            shimmerVisibilityState = 0,
                            progressBar =  false,
                            isPlaying = false,
                            actualFileSize = -1L,
                            downloaded= downloaded,
                            isFav = fav,
                            storagePath = storedPath,
                            ComingFromApi = false,
                            selection = 0,
                            maxSelections = 0,
                            isMultiSelect = false,
                            isBought = bought
                        )
                    )
                }
                Log.d("language","model not null"+gameModel.data.items?.size)
                model.musicData.postValue(GameData(ringtonesList, ringtoneItemStatus))
                // The timestamp is written only after a successful post. getAllCategoriesOperation
                // reads it to choose between cached categories and the server.
                Utils.setLongSharedPreference(this, "LAST_SERVER_HIT", System.currentTimeMillis())
            } catch (e: Exception) {
                // Any exception is only logged, so nothing is posted and LAST_SERVER_HIT is not
                // updated.
                Log.d("errorrr",e.toString())
            }
        } else {
            FirebaseCrashlytics.getInstance().recordException(Throwable("server error"))
        }
    } else {
        model.failureListener?.onFailure()
    }
}
