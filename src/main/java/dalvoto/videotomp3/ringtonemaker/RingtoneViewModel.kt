/*
 * Loads ringtone categories, per-category ringtone lists and a game music list. It prefers rows
 * cached in local databases and falls back to a Retrofit API whose base URL comes from
 * RemotConfigUtils. Results reach the UI through the LiveData fields, which are written with
 * postValue so background threads can publish them. Failures go through failureListener. Retrofit
 * callbacks hand their responses to helper coroutines that receive this ViewModel, and onCleared
 * cancels the shared MainScope.
 */
package dalvoto.videotomp3.ringtonemaker

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import java.io.File
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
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
 * Delegating CoroutineScope to MainScope makes a bare launch run on the main dispatcher unless
 * another dispatcher is passed, and ties all such coroutines to one job.
 */
class RingtoneViewModel(application: Application) : AndroidViewModel(application), CoroutineScope by MainScope() {
    /**
     * Called from Retrofit callbacks and coroutines; while null, failures only show up as logs or
     * toasts.
     */
    internal var failureListener: FailureListener?= null
    internal val categoryData = MutableLiveData<List<CategoryDataClass>?>()


    /**
     * Holds two parallel lists: the ringtone at index i in the first list is described by the
     * status info at index i in the second.
     */
    internal val ringtoneData = MutableLiveData<RingtoneData>()
    internal val musicData = MutableLiveData<GameData>()

    var favouriteRingtones = MutableLiveData<RingtoneData>()
    fun getCategoryData(): MutableLiveData<List<CategoryDataClass>?> {
        return categoryData
    }

    fun getRingtones(category_id: Int?, context: Context) {
        launch(Dispatchers.IO) {
            // A null or zero id selects the favourites list instead of a category, e.g.
            // getRingtones(0, ctx) loads favourites while getRingtones(7, ctx) reads category 7.
            if (category_id != null && category_id != 0) {
                getRingtoneForCategoryIdFromDatabase(category_id, context)
            } else {
                getFavouriteRingtones(context)
            }
        }
    }
    fun getGameMusicList(context: Context){
        try {
            // A new Retrofit instance is built on each call, so the base URL is read again for
            // every request.
            val loader = Retrofit.Builder().baseUrl(RemotConfigUtils.getRingtoneApiBaseUrl(context.applicationContext)).addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build()
            val getResponce = loader.create(RequestInterface::class.java)

            // enqueue returns at once; the callbacks run later on Retrofit's callback executor,
            // which on Android is the main thread.
            getResponce.getGameForCategory("game/1.json", "YOUR_API_KEY").enqueue(object :
                    Callback<GameApiDataModel> {
                override fun onFailure(call: Call<GameApiDataModel>, t: Throwable) {
                    Toast.makeText(context, call.toString(), Toast.LENGTH_SHORT).show()

                    Log.d("Responce", "failed $t $call")
                    failureListener?.onFailure()
                }

                override fun onResponse(call: Call<GameApiDataModel>, response: Response<GameApiDataModel>) {
                    Log.d("Responce", "success")
                    // Handling the response inside the ViewModel scope means it does not run if
                    // the ViewModel was cleared before the reply arrived.
                    launch {
                        gameMusicResponseCoroutine(response, context, this@RingtoneViewModel)
                    }
                }
            })
        } catch (e: Exception) {
            // Only errors raised while building the client or enqueuing land here; network errors
            // arrive in onFailure above.
            Log.d("server_error", "onFailure " + e.message)
            failureListener?.onFailure()
        }

    }

    internal fun getRingtoneForCategoryIdFromDatabase(category_id: Int, context: Context) {
        val list = ArrayList<RingtoneApiDataClass>()
        val statusInfoList = ArrayList<RingtoneItemStatusInfo>()

        // Reads this category's cached rows synchronously; a null or empty result sends the
        // request to the server instead.
        val ringtonesForCategoryList = CategoryRingtoneDatabase.getInstance(context).ringtoneDao.getAllRingtonesForCategory(category_id)

        if (ringtonesForCategoryList != null && ringtonesForCategoryList.isNotEmpty()) {
            try {
                val ringtoneDao = DownloadedRingtoneDb.getInstance(context).getRingtonesDao()
                val boughtRingtones = BoughtRingtones.load(context)

                for (ringtoneData in ringtonesForCategoryList) {
                    list.add(ringtoneData)

                    val localFilePath = ringtoneDao.ringtoneExists(ringtoneData.completeUrl?:"")

                    // ringtoneExists yields a stored path or null; the ringtone counts as
                    // downloaded only if that path is non-empty and the file is still on disk.
                    val exists = localFilePath != null && !TextUtils.isEmpty(localFilePath) && File(localFilePath).exists()

                    val ringtoneBought = boughtRingtones.hasRingtoneBought(ringtoneData.completeUrl)
                    // categories after the first four are premium unless the ringtone was bought
                    val premium = category_id > 4 && !ringtoneBought
                    // For category 5, an unbought ringtone gets "Y" and a bought one gets "N"; any
                    // ringtone in categories 1 to 4 gets "N".
                    ringtoneData.premium = if (premium) "Y" else "N"

                    val ringtoneStatusInfo = RingtoneItemStatusInfo(0, false, false, -1L, exists, false, localFilePath, false, 0, 0, false, ringtoneBought)
                    statusInfoList.add(ringtoneStatusInfo)
                }

                Log.d("isDataAvailable", "" + list.size + statusInfoList.size)
                // postValue is required because this runs on the IO dispatcher when reached from
                // getRingtones.
                ringtoneData.postValue(RingtoneData(list, statusInfoList))

            } catch (ignored: Exception) {
                // Any error while reading downloads or purchases discards the partial lists and
                // reports a single failure on the main thread.
                launch {
                    withContext(Dispatchers.Main) {
                        failureListener?.onFailure()
                    }
                }
            }
        } else {
            // The server reply is handed to saveServerRingtonesOnIo, so the first visit to an
            // uncached category still loads.
            getRingtoneForCategoryIdFromServer(category_id, context)
        }
    }

    internal fun getRingtoneForCategoryIdFromServer(categoryId: Int, context: Context) {

        if (NetworkUtils.isDeviceOnline(context)) {
            try {
                val loader = Retrofit.Builder().baseUrl(RemotConfigUtils.getRingtoneApiBaseUrl(context.applicationContext)).addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build()
                val getResponce = loader.create(RequestInterface::class.java)

                // The category id forms the request path; for example, category 12 requests
                // rt/12.json.
                getResponce.getRingtonesForCategory("rt/${categoryId}.json", "YOUR_API_KEY").enqueue(object : Callback<RingtoneApiDataModel> {
                    override fun onFailure(call: Call<RingtoneApiDataModel>, t: Throwable) {
                        // Show error message to user
                        Toast.makeText(context, call.toString(), Toast.LENGTH_SHORT).show()
                        failureListener?.onFailure()
                    }

                    override fun onResponse(call: Call<RingtoneApiDataModel>, response: Response<RingtoneApiDataModel>) {
                        launch {
                            saveServerRingtonesOnIo(response, context, categoryId, this@RingtoneViewModel)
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

    internal fun loadCategoriesFromDataBase(context: Context): List<CategoryDataClass>? {
        // The DAO read happens on the calling thread, so callers choose where this blocks.
        return CategoryDatabase.getInstance(context).categoryDao.all
    }

    internal fun loadCategoriesFromServer(context: Context) {
        if (NetworkUtils.isDeviceOnline(context)) {
            Log.d("language", "reached server code")
            val loader = Retrofit.Builder().baseUrl(RemotConfigUtils.getRingtoneApiBaseUrl(context.applicationContext)).addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build()
            val getResponce = loader.create(RequestInterface::class.java)
            // The reply is handled by CategoryListCallback, which receives this ViewModel along
            // with the context.
            getResponce.getAllCategories("YOUR_API_KEY").enqueue(CategoryListCallback(context, this))
        } else {
            // offline: report the category failure on the main thread
            launch {
                withContext(Dispatchers.Main) {
                    notifyNoInternetCategoryFailure()
                }
            }
        }
    }
    internal fun responseWithDataBase(
        response: Response<RingToneResponse>?,
        context: Context,
        db:RingtoneDataBase
    ) {
        // The save runs in the ViewModel scope, so it starts on the main dispatcher and stops if
        // the ViewModel is cleared.
        launch {
            saveResponseToDatabase(response, db, context)
        }
    }

    fun clearRingtonesList() {
        // Posting empty lists replaces the last value, so observers that attach later do not
        // receive the previous category's ringtones.
        ringtoneData.postValue(RingtoneData(null, null))
    }

  fun getAllCategoryies(context: Context) {
        // The holder is passed as the receiver of getAllCategoriesCoroutine.
        val ringtonesForCategoryList = Ref.ObjectRef<List<CategoryDataClass>>()

        launch {
            try {
                ringtonesForCategoryList.getAllCategoriesCoroutine(context, this@RingtoneViewModel)
            } catch (ignored: Exception) {
                // A cancel from onCleared is not a load failure.
                if (isActive) failureListener?.onFailure()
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
        // Uses a standalone IO scope rather than the ViewModel scope, so onCleared does not cancel
        // it; because getGameMusicList only enqueues the request, the returned Job completes once
        // the call is queued.
        return CoroutineScope(Dispatchers.IO).launch {
            getGameMusicList(context)
        }
    }

    /**
     * getting all the ringtones which have been added to the users favourite list
     */
    fun  getFavouriteRingtones(context: Context) {
        launch {
            // Even when reached from getRingtones on the IO dispatcher, this coroutine takes the
            // scope's main dispatcher.
            favouriteRingtonesCoroutine(context, this@RingtoneViewModel)
        }
    }

    fun setPreviousCategoryList(list: List<CategoryDataClass>?) {
        // postValue lets this be called from any thread; if several lists are posted before the
        // main thread applies them, only the latest is kept.
        categoryData.postValue(list)
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels the MainScope job, stopping coroutines started through this class's own launch;
        // work started in getRingtoneFromApi's separate scope keeps running.
        cancel()
    }

}
