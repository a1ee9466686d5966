/*
 * Merges a ringtone response with rows already in the local ringtone table, on the IO dispatcher.
 * It gives each item a complete URL and a status record, then posts both lists together to
 * ringtoneData. On a first load, when the table is empty, it stores the fetched items. Everything
 * runs inside runCatching, so the function returns a Result and does not throw.
 */
package dalvoto.videotomp3.ringtonemaker

import android.content.Context
import android.text.TextUtils
import android.util.Log
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import dalvoto.videotomp3.ringtonemaker.DataBaseForRingtone.RingtoneDataBase
import dalvoto.videotomp3.ringtonemaker.DataClass.RingToneResponse
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneItemStatusInfo
import retrofit2.Response

suspend fun RingtoneViewModel.saveResponseToDatabase(response: Response<RingToneResponse>?, database: RingtoneDataBase, context: Context) =
    withContext(Dispatchers.IO){
        runCatching {
            val currentActiveList= arrayListOf<RingtoneApiDataClass>()
            // Each group's items are added in their own runCatching, so a failing group is skipped
            // and the rest still load; the map results are discarded.
            response?.body()?.dataList?.map {
                runCatching {
                    currentActiveList.addAll(it.items)
                }
            }

            // This snapshot is read before merging, and the same snapshot decides the first-load
            // insert below.
            val savedRingtones = database.ringtoneDao().getAll()
            savedRingtones?.map {
                runCatching {
                    currentActiveList.add(it.toRingtoneApiDataClass())
                }
            }
            if (currentActiveList.isNotEmpty()){
                val ringtoneInfoList = arrayListOf<RingtoneItemStatusInfo>()
                val size = currentActiveList.size
                for (i in 0 until size) {
                    // The complete URL is the CDN base, then url, a slash and name.
                    currentActiveList[i].completeUrl =  RemotConfigUtils.getRingtoneCdnBaseUrl(context) + currentActiveList[i].url + "/" + currentActiveList[i].name
                    currentActiveList[i].categoryId = currentActiveList[i].id

                    // The dao and the purchase record are fetched again for every item inside the
                    // loop.
                    val db = DownloadedRingtoneDb.getInstance(context).getRingtonesDao()
                    val boughtRingtonesInst = BoughtRingtones.load(context)
                    var ringtoneExists = db.ringtoneExists(currentActiveList[i].completeUrl ?: "")
                    // A stored path that is empty or points to a file that no longer exists
                    // becomes null, so only files still on disk reach the status record.
                    if (ringtoneExists != null && (TextUtils.isEmpty(ringtoneExists) || !File(ringtoneExists).exists())) {
                        ringtoneExists = null
                    }

                    // A null result from getIsFavourite counts as false.
                    val isFavourite = DownloadedRingtoneDb.getInstance(context).getRingtonesDao().getIsFavourite(currentActiveList[i].url) == true
                    val isPurchased = boughtRingtonesInst.hasRingtoneBought(currentActiveList[i].completeUrl)
                    // Only items marked "Y" that have been bought are changed to "N"; the purchase
                    // lookup uses the complete URL.
                    if(currentActiveList[i].premium == "Y" && isPurchased){
                        currentActiveList[i].premium = "N"
                    }
                    // Entries are added in loop order, so ringtoneInfoList[i] describes
                    // currentActiveList[i].
                    val radsi = RingtoneItemStatusInfo(0, false, false, -1L, true, isFavourite, ringtoneExists, false, 0, 0, false, isPurchased)
                    ringtoneInfoList.add(radsi)
                }

                // success
                ringtoneData.postValue(RingtoneData(currentActiveList, ringtoneInfoList))
                Log.d("Database12", "578")
                // First load: the local database is still empty, so store the fetched ringtones
                if (savedRingtones != null && savedRingtones.isEmpty()) {
                    currentActiveList.map {
                        runCatching {
                            database.ringtoneDao().insertRingtones(it.toRingtoneEntity())
                            Log.d("Database12", "" + it.name)
                        }
                    }
                    val lastHitTime = System.currentTimeMillis()
                    // commit writes synchronously, which is acceptable on this IO thread.
                    val editor = context.getSharedPreferences("com.ixrovel.crosspromotion", Context.MODE_PRIVATE).edit()
                    editor.putLong("LAST_HIT_TIME_SHOP_DATA", lastHitTime)
                    editor.commit()
                }
            }
        }
    }
