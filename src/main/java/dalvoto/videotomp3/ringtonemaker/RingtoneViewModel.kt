package dalvoto.videotomp3.ringtonemaker

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import dalvoto.videotomp3.ringtonemaker.Activity.CategoryBoughtRingtones
import dalvoto.videotomp3.ringtonemaker.DataBaseForRingtone.RingtoneDataBase
import dalvoto.videotomp3.ringtonemaker.DataClass.GameApiDataModel
import dalvoto.videotomp3.ringtonemaker.DataClass.GameData
import dalvoto.videotomp3.ringtonemaker.DataClass.RingToneResponse
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataModel
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneItemStatusInfo

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Plain launch calls in this class run on the main dispatcher from MainScope; only the blocks
 * given Dispatchers.IO leave the main thread.
 */
class RingtoneViewModel(application: Application) : AndroidViewModel(application), CoroutineScope by MainScope() {
    /**
     * While no listener is set, failures are only logged or shown as a toast.
     */
    private var failureListener: FailureListener?= null
    private val categoryData = MutableLiveData<List<CategoryDataClass>?>()


    private val ringtoneData = MutableLiveData<RingtoneData>()
    private val musicData = MutableLiveData<GameData>()

    var favouriteRingtones = MutableLiveData<RingtoneData>()
    fun getCategoryData(): MutableLiveData<List<CategoryDataClass>?> {
        return categoryData
    }

    fun getRingtones(category_id: Int?, context: Context) {
        launch {
            // A null or 0 category id means the favourites list, not a category.
            if (category_id != null && category_id != 0) {
                getRingtoneForCategoryIdFromDatabase(category_id, context)
            } else {
                getFavouriteRingtones(context)
            }
        }
    }
    fun getGameMusicList(context: Context){
        try {
            val loader = Retrofit.Builder().baseUrl(RemotConfigUtils.getRingtoneApiBaseUrl(context.applicationContext)).addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build()
            val getResponce = loader.create(RequestInterface::class.java)

            // The game list is always fetched from category path 1.
            getResponce.getGameForCategory("game/1.json", "YOUR_API_KEY").enqueue(object :
                    Callback<GameApiDataModel> {
                override fun onFailure(call: Call<GameApiDataModel>, t: Throwable) {
                    Toast.makeText(context, call.toString(), Toast.LENGTH_SHORT).show()

                    Log.d("Responce", "failed $t $call")
                    failureListener?.onFailure()
                }

                override fun onResponse(call: Call<GameApiDataModel>, response: Response<GameApiDataModel>) {
                    Log.d("Responce", "success")
                    launch {

                        val list = ArrayList<MusicRingtoneModel>()

                        val ringtonesForCategoryList: MutableList<MusicRingtoneModel?>? =
                                response.body()!!.data.dataList


                        if (ringtonesForCategoryList != null && ringtonesForCategoryList.isNotEmpty()) {
                            try {


                                for (ringtoneData in ringtonesForCategoryList) {
                                    list.add(ringtoneData!!)
                                }
                                Log.d("isDataAvailable", "" + list.size)
                                // Only the music list is set here; the second field stays null.
                                musicData.postValue(GameData(list, null))

                            } catch (ignored: Exception) {
                            }
                        }

                    }
                }
            })
        } catch (e: Exception) {
            Log.d("server_error", "onFailure " + e.message)
            failureListener?.onFailure()
        }

    }

    private fun getRingtoneForCategoryIdFromDatabase(category_id: Int, context: Context) {
        val list = ArrayList<RingtoneApiDataClass>()
        val statusInfoList = ArrayList<RingtoneItemStatusInfo>()

        val ringtonesForCategoryList = CategoryRingtoneDatabase.getInstance(context).ringtoneDao.getAllRingtonesForCategory(category_id)

        // A category with no cached rows falls back to the server. An empty server reply then
        // posts nothing.
        if (ringtonesForCategoryList != null && ringtonesForCategoryList.isNotEmpty()) {
            try {
                val ringtoneDao = DownloadedRingtoneDb.getInstance(context).getRingtonesDao()
                val boughtRingtones = BoughtRingtones.load(context)

                for (ringtoneData in ringtonesForCategoryList) {
                    list.add(ringtoneData)

                    // A null URL is looked up as an empty string.
                    val localFilePath = ringtoneDao.ringtoneExists(ringtoneData.getCompleteUrl()?:"")

                    // A stored path counts as downloaded only while the file is still on disk, so
                    // deleted files show as not downloaded.
                    val exists = localFilePath != null && !TextUtils.isEmpty(localFilePath) && File(localFilePath).exists()

                    val ringtoneBought = boughtRingtones.hasRingtoneBought(ringtoneData.getCompleteUrl())
                    // categories after the first four are premium unless the ringtone was bought
                    val premium = category_id > 4 && !ringtoneBought
                    ringtoneData.setPremium(if (premium) "Y" else "N")

                    // statusInfoList runs in step with list, so index i in one describes the
                    // ringtone at index i in the other.
                    val ringtoneStatusInfo = RingtoneItemStatusInfo(0, false, false, -1L, exists, false, localFilePath, false, 0, 0, false, ringtoneBought)
                    statusInfoList.add(ringtoneStatusInfo)
                }

                // The two sizes are joined with no separator, so 5 and 5 log as "55".
                Log.d("isDataAvailable", "" + list.size + statusInfoList.size)
                ringtoneData.postValue(RingtoneData(list, statusInfoList))

            } catch (ignored: Exception) {
            }
        } else {
            getRingtoneForCategoryIdFromServer(category_id, context)
        }
    }

    private fun getRingtoneForCategoryIdFromServer(categoryId: Int, context: Context) {

        // When offline, the failure is reported without any request being made.
        if (NetworkUtils.isDeviceOnline(context)) {
            try {
                val loader = Retrofit.Builder().baseUrl(RemotConfigUtils.getRingtoneApiBaseUrl(context.applicationContext)).addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build()
                val getResponce = loader.create(RequestInterface::class.java)

                getResponce.getRingtonesForCategory("rt/${categoryId}.json", "YOUR_API_KEY").enqueue(object : Callback<RingtoneApiDataModel> {
                    override fun onFailure(call: Call<RingtoneApiDataModel>, t: Throwable) {
                        // Show error message to user
                        Toast.makeText(context, call.toString(), Toast.LENGTH_SHORT).show()
                        failureListener?.onFailure()
                    }

                    override fun onResponse(call: Call<RingtoneApiDataModel>, response: Response<RingtoneApiDataModel>) {
                        launch {
                            val list = ArrayList<RingtoneApiDataClass>()
                            val statusInfoList = ArrayList<RingtoneItemStatusInfo>()

                            val ringtonesForCategoryList = response.body()?.data?.ringtoneList

                            if (ringtonesForCategoryList != null && ringtonesForCategoryList.isNotEmpty()) {

                                try {
                                    val ringtoneDao = DownloadedRingtoneDb.getInstance(context).getRingtonesDao()
                                    val boughtRingtones = BoughtRingtones.load(context)

                                    for (ringtoneData in ringtonesForCategoryList) {
                                        list.add(ringtoneData)

                                        val localFilePath = ringtoneDao.ringtoneExists(ringtoneData.getCompleteUrl()?:"")
                                        val exists = localFilePath != null && !TextUtils.isEmpty(localFilePath) && File(localFilePath).exists()

                                        val ringtoneBought = boughtRingtones.hasRingtoneBought(ringtoneData.getCompleteUrl())
                                        // Same premium rule as the database path: category ids
                                        // above 4 are premium unless the ringtone was bought.
                                        val premium = categoryId > 4 && !ringtoneBought
                                        ringtoneData.setPremium(if (premium) "Y" else "N")

                                        val ringtoneStatusInfo = RingtoneItemStatusInfo(0, false, false, -1L, exists, false, localFilePath, false, 0, 0, false, ringtoneBought)
                                        statusInfoList.add(ringtoneStatusInfo)
                                    }

                                    Log.d("isDataAvailable", "${list.size}${statusInfoList.size}")

                                    // Switch to the main thread for updating UI
                                    withContext(Dispatchers.Main) {
                                        ringtoneData.postValue(RingtoneData(list, statusInfoList))
                                    }
                                } catch (e: Exception) {
                                    Log.d("server_error", "onFailure Inner" + e.message)
                                }
                            }
                        }
                    }
                })
            } catch (e: Exception) {
                Log.d("server_error", "onFailure " + e.message)
                failureListener?.onFailure()
            }
        } else {
            // offline: report the failure on the main thread
            launch {
                withContext(Dispatchers.Main) {
                    failureListener?.onFailure()
                }
            }
        }
    }

    private fun loadCategoriesFromDataBase(context: Context): List<CategoryDataClass>? {
        return CategoryDatabase.getInstance(context).categoryDao.all
    }

    private fun loadCategoriesFromServer(context: Context) {
        if (NetworkUtils.isDeviceOnline(context)) {
            Log.d("language", "reached server code")
            val loader = Retrofit.Builder().baseUrl(RemotConfigUtils.getRingtoneApiBaseUrl(context.applicationContext)).addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build()
            val getResponce = loader.create(RequestInterface::class.java)
            getResponce.getAllCategories("YOUR_API_KEY").enqueue(object : Callback<RingToneResponse> {
                override fun onFailure(call: Call<RingToneResponse>, t: Throwable) {
                    Toast.makeText(context, call.toString(), Toast.LENGTH_SHORT).show()
                    failureListener?.onFailure()
                }

                override fun onResponse(call: Call<RingToneResponse>, response: Response<RingToneResponse>) {
                    launch(Dispatchers.IO){
                        responseWithDataBase(response, context, RingtoneDataBase.getInstance(context.applicationContext))
                    }

                }
            })
        } else {
            // offline: report the failure on the main thread
            launch {
                withContext(Dispatchers.Main) {
                    failureListener?.onFailure()
                }
            }
        }
    }
    private fun responseWithDataBase(
        response: Response<RingToneResponse>,
        context: Context,
        db:RingtoneDataBase
    ) {
        launch {
            val ringtoneDao: RingtoneDao = db.ringtoneDao

            // Both tables are cleared before the insert, so the server reply replaces the cache
            // and does not merge with it.
            db.categoryDao.deleteAll()
            ringtoneDao.deleteAll()

            val responseCategoryList = response.body()!!.data.categories
            val responseIrDataList = response.body()!!.data.ringtones

            if (responseIrDataList != null &&!responseIrDataList.isEmpty()) {
                for (item in responseIrDataList) {
                    // Ringtones without a category id are never stored, because the category
                    // queries could not find them.
                    if (item != null&&!TextUtils.isEmpty(item.categoryId)){
                        ringtoneDao.insert(item)
                    }
                }
            }

            if (responseCategoryList!!.isNotEmpty()) {
                db.categoryDao.insert(responseCategoryList)
            }
            // Categories are read back from the database, so observers see the rows as stored.
            withContext(Dispatchers.Main) {
                loadCategoriesFromDataBase(context).let { categoryDataClasses ->
                    categoryData.postValue(categoryDataClasses)
                }
            }
        }
    }

    fun clearRingtonesList() {
        // Posting empty data lets observers clear a shown list without a new fetch.
        ringtoneData.postValue(RingtoneData(null, null))
    }

  fun getAllCategoryies(context: Context) {
        var ringtonesForCategoryList: List<CategoryDataClass>? = null

        launch {
            try {
                val operation = async(Dispatchers.IO) {
                    // When no hit time is stored, the default is "now", so timeDiff is 0 and the
                    // first run reads the database before it asks the server.
                    val serverHitTime = Utils.getLongSharedPreference(context, "LAST_SERVER_HIT", System.currentTimeMillis())
                    // Whole hours since the last server hit, rounded down. A hit 3.5 hours ago
                    // gives 12,600,000 ms / 3,600,000 = 3.
                    val timeDiff = ((System.currentTimeMillis() - serverHitTime) / (60 * 60 * 1000)).toInt()

                    val boughtRingtones =
                        CategoryBoughtRingtones.load(context)
                    // Within the refresh interval the cached categories are used. Once it has
                    // passed, the category and ringtone tables are replaced from the server.
                    if (timeDiff <= RemotConfigUtils.getRingtoneRefreshInterval(context)) {
                        ringtonesForCategoryList = loadCategoriesFromDataBase(context)

                        if (ringtonesForCategoryList!=null) {
                            if (ringtonesForCategoryList?.size!! != 0) {
                                // Indices 0 to 3 are always free. Any later category is free only
                                // if its id is in the bought list.
                                for (i in ringtonesForCategoryList!!.indices) {
                                    //set first 4 categories free to user
                                    if (i == 0 || i == 1 || i == 2 || i == 3 || boughtRingtones.hasRingtoneBought(
                                            ringtonesForCategoryList!![i].getId()
                                        )
                                    ) {
                                        ringtonesForCategoryList!![i].setPremium("N")
                                    } else {
                                        ringtonesForCategoryList!![i].setPremium("Y")
                                    }
                                }
                            } else {
                                loadCategoriesFromServer(context)
                            }

                        } else {
                            loadCategoriesFromServer(context)
                        }

                    } else {
                        loadCategoriesFromServer(context)
                    }
                }
                // The IO block assigns the captured ringtonesForCategoryList, so it must finish
                // before the list is read below.
                operation.await()
                withContext(Dispatchers.Main) {
                    // On the server paths the list stays null and nothing is posted here.
                    // categoryData is filled later by responseWithDataBase.
                    if (ringtonesForCategoryList != null) {
                        if (ringtonesForCategoryList?.size!! > 0) {
                            categoryData.postValue(ringtonesForCategoryList)
                        }
                    }
                }
            } catch (ignored: Exception) {
            }
        }
    }

   fun setFailureListener(failureListeners: FailureListener?) {
        this.failureListener = failureListeners
    }

    fun  getMusicData(): MutableLiveData<GameData> =musicData
    fun getFailureListener(): FailureListener? =failureListener
    fun  getRingtoneData(): MutableLiveData<RingtoneData> {
        return ringtoneData
    }
    fun  getRingtoneFromApi(context: Context): Job {
        // This runs in a separate IO scope that is not cancelled with the ViewModel.
        // getGameMusicList only enqueues the call, so the returned Job ends once the request has
        // been queued.
        return CoroutineScope(Dispatchers.IO).launch {
            getGameMusicList(context)
        }
    }

    /**
     * getting all the ringtones which have been added to the users favourite list
     */
    fun  getFavouriteRingtones(context: Context) {
        launch {
            val ringtonesDao = DownloadedRingtoneDb.getInstance(context).getRingtonesDao()
            val ringtonesForCategoryList: MutableList<RingtoneApiDataClass>? =
                ringtonesDao.allAvailableLiveRingtones
            val boughtRingtoneStatusList: MutableList<RingtoneItemStatusInfo>? =
                ringtonesDao.allAvailableLiveRingtonesStatusInfo
            // When the DAO returns null, nothing is posted. A non-null list may still be posted
            // with a null status list.
            if (ringtonesForCategoryList != null) {
                favouriteRingtones.postValue(
                    RingtoneData(
                        ringtonesForCategoryList,
                        boughtRingtoneStatusList
                    )
                )
            }
        }
    }

    /**
     * This restores an earlier category list without touching the database or the server.
     */
    fun setPreviousCategoryList(list: List<CategoryDataClass>?) {
        categoryData.postValue(list)
    }

}
