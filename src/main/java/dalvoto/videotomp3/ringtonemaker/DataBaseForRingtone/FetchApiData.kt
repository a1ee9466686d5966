/*
 * Downloads ringtone data from a remote API whose base URL and categories come from remote config.
 * It then replaces the local Room ringtone table with that data and records when the download
 * finished. execute is the entry point and does nothing without a context. The request runs
 * asynchronously through enqueue, and the database work moves to the IO dispatcher.
 */
package dalvoto.videotomp3.ringtonemaker.DataBaseForRingtone

import android.content.Context
import android.content.SharedPreferences
import retrofit2.Call
import retrofit2.Response
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import dalvoto.videotomp3.ringtonemaker.DataClass.RingToneResponse
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataClass
import dalvoto.videotomp3.ringtonemaker.RemotConfigUtils
import dalvoto.videotomp3.ringtonemaker.RequestInterface

class FetchApiData(context: Context?) {
    private var context: Context? = context
    private fun getRingtoneFromApi(context: Context) {
        // This catch only covers building the client and enqueuing the call, such as Retrofit
        // rejecting a base URL. Errors inside the callbacks happen later and are not caught here.
        try{
            val retrofit: RequestInterface by lazy {
                Retrofit.Builder().apply {
                    baseUrl(RemotConfigUtils.getRingtoneApiBaseUrl(context))
                    addConverterFactory(GsonConverterFactory.create())
                }.build().create(RequestInterface::class.java)
            }
            retrofit.getRingtoneTheme("YOUR_API_KEY", RemotConfigUtils.getCategoryArrayFromRc(context)).enqueue(object :Callback<RingToneResponse>{
                override fun onFailure(call: Call<RingToneResponse>, t: Throwable) {
                }

                override fun onResponse(call: Call<RingToneResponse>, response: Response<RingToneResponse>) {

                    // Room refuses queries on the main thread by default, and Retrofit delivers
                    // callbacks there on Android, so the database work is moved to IO.
                    CoroutineScope(Dispatchers.IO).launch {
                        val database = RingtoneDataBase.getDatabases(context)
                        val nestedMapObj = ArrayList<RingtoneApiDataClass>()
                        // With a null body, which Retrofit gives for error responses, nothing is
                        // deleted and the timestamp is not written, so the old rows survive.
                        response.body()?.let { ringToneResponse->
                            ringToneResponse.dataList.mapNotNull {
                                runCatching {
                                    nestedMapObj.addAll(it.items)
                                }
                            }
                            // The table is cleared before inserting, so the stored set is exactly
                            // the new response minus any row whose insert threw, because
                            // runCatching skips it.
                            database.ringtoneDao().deleteAll()
                            nestedMapObj.mapNotNull {
                                runCatching {
                                    database.ringtoneDao().insertRingtones(it.apply {
                                        // With CDN base B, url "tones" and name "bell.mp3", the
                                        // result is B + "tones/bell.mp3". A null name is appended
                                        // as the text "null". This value becomes the primary key.
                                        this.completeUrl =RemotConfigUtils.getRingtoneCdnBaseUrl(context) + it.url+"/"+it.name.toString()
                                    }.toRingtoneEntity())
                                }
                            }
                            val current = System.currentTimeMillis()
                            val prefs =
                                context.getSharedPreferences("com.ixrovel.crosspromotion", Context.MODE_PRIVATE)
                            val editor: SharedPreferences.Editor = prefs.edit()
                            editor.putLong("LAST_HIT_TIME_SHOP_DATA", current)
                            // commit writes synchronously, which blocks only the IO worker this
                            // runs on.
                            editor.commit()

                        }
                    }
                }

            })
        }
        catch (e:Exception){}
    }

    fun execute() {
        context?.let {
            getRingtoneFromApi(it)
        }
    }
}
