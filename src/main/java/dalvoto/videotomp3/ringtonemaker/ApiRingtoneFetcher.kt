/*
 * Chooses where ringtone data comes from: a null or empty stored table starts an asynchronous
 * themed request whose answer reaches the view model through RingtoneApiCallback, while any stored
 * rows go straight to responseWithDataBase.
 */
package dalvoto.videotomp3.ringtonemaker

import android.content.Context
import android.util.Log

import retrofit2.Retrofit

import dalvoto.videotomp3.ringtonemaker.DataBaseForRingtone.RingtoneDataBase

/**
 * Fetches ringtone data from the ringtone API when the local database is empty and feeds
 * the result back into [RingtoneViewModel]; otherwise the stored data is used.
 */
internal fun fetchRingtonesFromApi(context: Context, viewModel: RingtoneViewModel) {
    val ringtoneDatabase = RingtoneDataBase.getDatabases(context)
    val ringtoneGotFromDb = ringtoneDatabase.ringtoneDao().all
    // Null and empty both count as no data, so a single stored row skips the network.
    if (ringtoneGotFromDb.isNullOrEmpty()) {
        try {
            val retrofitClient = Retrofit.Builder()
                .baseUrl(RemotConfigUtils.getRingtoneApiBaseUrl(context))
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .build()
            val categories = RemotConfigUtils.getCategoryArrayFromRc(context)
            val apiService = retrofitClient.create(RequestInterface::class.java)
            val areCallbackFromApi = apiService.getRingtoneTheme("YOUR_API_KEY", categories)
            // enqueue returns at once; the callback later hands the response and this same
            // database to the view model.
            areCallbackFromApi.enqueue(
                RingtoneApiCallback(viewModel, context, ringtoneDatabase)
            )
        } catch (e: Exception) {
            // Errors while building or enqueuing the request are only logged, and the view model
            // is not told.
            Log.d("server_error", "onFailure ${e.message}")
        }
    } else {
        // Null stands where the callback would pass the server response.
        viewModel.responseWithDataBase(null, context, ringtoneDatabase)
    }
}
