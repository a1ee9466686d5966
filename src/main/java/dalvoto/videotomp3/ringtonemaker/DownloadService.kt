/*
 * Copies a ringtone picked by the caller into the ringtone output folder, either from bundled
 * assets or by downloading it with Retrofit, records it in the Room database, and announces it.
 * onHandleIntent reads the serialized item, the list position and a source flag from the intent,
 * and passes them to startDownloading. startDownloading uses the category id to choose between the
 * online path and the asset path. Both paths choose a unique .mp3 file name, copy the bytes,
 * insert a RingtoneDbModel and then ask the media scanner to index the file. The scan callback
 * sends a local "DOWNLOAD_SERVICE_MESSAGE" broadcast that carries the position and the final path.
 */
package dalvoto.videotomp3.ringtonemaker

import android.app.IntentService
import android.content.Intent
import android.media.MediaScannerConnection
import android.text.TextUtils
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dalvoto.videotomp3.ringtonemaker.DataClass.GameApiDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataClass
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * Each intent is handled on the IntentService worker thread, and the MainScope delegation supplies
 * the launch used later from the Retrofit response callback.
 */
class DownloadService : IntentService("ringtone_download"), CoroutineScope by MainScope() {

    override fun onHandleIntent(intent: Intent?) {
        // If the intent or the extra is missing, this is null and the let below skips all work.
        val radc = intent?.getSerializableExtra("DATA_MODEL")
        // This defaults to 0 when the extra is absent and is null only when the intent itself is
        // null.
        val position = intent?.getIntExtra("POSITION_EXTRA", 0)
        // A missing flag defaults to true, so the extra is then cast to RingtoneApiDataClass.
        val isRingtone = intent?.getBooleanExtra("FROM_RINGTONE", true)
        radc?.let {
            try {
                if (position != null) {
                    if (isRingtone == true) {
                        startDownloading((radc as RingtoneApiDataClass), null,position)
                    } else {
                        startDownloading(null,(radc as GameApiDataClass), position)
                    }
                }
            } catch (e: Exception) {
                // A ClassCastException from a mismatched flag and extra type, or any other failure
                // in the synchronous work, is reported to Crashlytics instead of crashing the
                // service.
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    // Items with a positive category id are fetched from the server, the rest are bundled in assets.
    fun startDownloading(radc: RingtoneApiDataClass?, gadc:GameApiDataClass? , position: Int) {
        if (radc?.categoryId != null) {
            radc?.categoryId?.let {
                if (it>0){
                    radc?.let {
                        downloadOnlineRingtone(it, position)
                    }
                    return
                }
            }
        }
        if (gadc?.categoryId != null) {
            gadc?.categoryId?.let {
                if (it>0){
                    radc?.let {
                        downloadOnlineRingtone(it, position)
                    }
                    return
                }
            }
        }
        downloadOfflineRingtones(radc, position)
    }


    /**
     * The scan and broadcast after the try block run only if it completes without an exception.
     * If url is null or empty, path stays "".
     */
    private fun downloadOfflineRingtones(radc: RingtoneApiDataClass?, position: Int) {
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        var path = ""

        try {
            radc?.url?.let {
                if (!TextUtils.isEmpty(radc.url)) {
                    val ringtoneName: String = if (!TextUtils.isEmpty(radc.name))
                        // File(name).name keeps only the last path segment, so "sounds/bell"
                        // becomes "bell". An empty name falls back to "Ringtone" followed by the
                        // current millis.
                        File(radc.name!!).name
                    else {
                        "${"Ringtone"}${System.currentTimeMillis()}"
                    }
                    path = Utils.getRingtoneOutputPath() + ringtoneName + ".mp3"

                    // If "bell.mp3" already exists, the current millis are inserted before the
                    // extension, giving "bell<millis>.mp3".
                    if (File(path).exists())
                        path = Utils.getRingtoneOutputPath() + ringtoneName + System.currentTimeMillis() + ".mp3"

                    // radc.url is treated as a path inside the app's assets.
                    inputStream = assets.open(radc.url!!)
                    outputStream = BufferedOutputStream(FileOutputStream(path, false))
                    val data = ByteArray(1024)
                    // read returns -1 at end of stream, and the ?: -1 also ends the loop if the
                    // stream is null.
                    var count = inputStream?.read(data) ?: -1
                    while (count != -1) {
                        outputStream?.write(data, 0, count)
                        count = inputStream?.read(data) ?: -1
                    }

                    // Only a premium value of exactly "Y" maps to "paid"; null or any other value
                    // maps to "free".
                    val isPremium = if (radc.premium?.equals("Y") == true) "paid" else "free"
                    // This runs on the IntentService worker thread, which keeps the Room insert
                    // off the main thread.
                    val dao = DownloadedRingtoneDb.getInstance(applicationContext).getRingtonesDao()
                    val ringtoneDbModel = RingtoneDbModel(
                        radc.completeUrl,
                        radc.name,
                        radc.duration?.toInt(),
                        path,
                        isPremium,
                        "",
                        false,
                        System.currentTimeMillis()
                    )

                    dao.insertRingtone(ringtoneDbModel)
                }
            }

        } catch (e: Exception) {
            Log.d("exception_ringtone", e.toString())
            // Returning here skips the media scan and the broadcast, while the finally block still
            // closes both streams.
            return
        } finally {
            Log.d("downloaded", "closed")
            try {
                inputStream?.close()
                // Closing the buffered stream flushes any bytes still held in its buffer to the
                // file.
                outputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        val file = File(path)
        // scanFile is asynchronous, so the broadcast is sent only once the scan-completed callback
        // fires.
        MediaScannerConnection.scanFile(applicationContext, arrayOf(file.path), arrayOf("audio/*")) { _, _ ->
            Log.d("downloaded", "true")

            val intent = Intent("DOWNLOAD_SERVICE_MESSAGE")
            intent.putExtra("POSITION_EXTRA", position)
            intent.putExtra("PATH_EXTRA", path)
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
        }
    }

    fun downloadOnlineRingtone(ringtone: RingtoneApiDataClass, position: Int) {

        val retrofit: Retrofit

        // A new Retrofit instance is built for every download, with its base URL taken from remote
        // config.
        retrofit = Retrofit.Builder()
            .baseUrl(RemotConfigUtils.getRingtoneApiBaseUrl(applicationContext))
            .addConverterFactory(GsonConverterFactory.create())
            .build();

        val service = retrofit.create(RequestInterface::class.java)

        val call: Call<ResponseBody> =
            service.downloadFileWithDynamicUrlAsync(ringtone.completeUrl,"YOUR_RINGTONE_API_KEY")

        // enqueue returns at once, so onHandleIntent can finish before the response arrives.
        // Retrofit on Android delivers these callbacks on the main thread.
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.e("ffmpeg_test_kit", "error")
            }

            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {

                // Only 2xx responses are written to disk; any other code is just logged and
                // produces no broadcast.
                if (response.code() in 200..299) {
                    Log.d("ffmpeg_test_kit", "server contacted and has file")

                    // launch runs in the MainScope, and withContext then moves the blocking file
                    // and database work to the IO dispatcher.
                    launch {
                        withContext(Dispatchers.IO) {
                            val writtenToDisk = writeResponseBodyToDisk(response.body()!!,ringtone, position)

                            Log.d("ffmpeg_test_kit", "file download was a success? $writtenToDisk")
                        }
                    }

                } else {
                    Log.d("ffmpeg_test_kit", "server contact failed")
                }
            }
        })
    }

    /**
     * Returns true when completeUrl is non-empty and the write succeeds. Returns false for an
     * empty completeUrl, a failed write or an escaping exception.
     */
    internal fun writeResponseBodyToDisk(body: ResponseBody, radc: RingtoneApiDataClass, position: Int): Boolean {
        return try {
            var path = ""
            if (!TextUtils.isEmpty(radc.completeUrl)) {
                val ringtoneName: String = if (!TextUtils.isEmpty(radc.name)) File(radc.name!!).name else "Ringtone${System.currentTimeMillis()}"
                // A name that already ends in ".mp3" has that suffix stripped before ".mp3" is
                // added again, so "bell.mp3" stays "bell.mp3" rather than becoming "bell.mp3.mp3".
                path = Utils.getRingtoneOutputPath() + (if (ringtoneName.endsWith(".mp3")) ringtoneName.substringBeforeLast(".") else ringtoneName) + ".mp3"

                if (File(path).exists())
                    path = Utils.getRingtoneOutputPath() + (if (ringtoneName.endsWith(".mp3")) ringtoneName.substringBeforeLast(".") else ringtoneName) + System.currentTimeMillis() + ".mp3"

                var inputStream: InputStream? = null
                var outputStream: FileOutputStream? = null

                try {
                    // The body is streamed from its Okio source in 4 KB chunks, so it is never
                    // held in memory all at once.
                    inputStream = body.source().inputStream()
                    outputStream = FileOutputStream(path)

                    val data = ByteArray(4096)
                    do {
                        val count = inputStream.read(data)
                        if (count == -1) break
                        outputStream.write(data, 0, count)
                    } while (true)

                    outputStream.flush()
                    val isPremium = if (radc.premium?.equals("Y") == true) "paid" else "free"
                    val dao = DownloadedRingtoneDb.getInstance(applicationContext).getRingtonesDao()
                    val ringtoneDbModel = RingtoneDbModel(
                            radc.completeUrl,
                            radc.name,
                            radc.duration?.toInt(),
                            path,
                            isPremium,
                            "",
                            false,
                            System.currentTimeMillis())
                    dao.insertRingtone(ringtoneDbModel)
                } catch (e: IOException) {
                    Log.d("databaseInsert", "writeResponseBodyToDisk: $e")
                    // Returning from inside the try still runs the finally that closes both
                    // streams, but the scan and broadcast are skipped.
                    return false
                } catch (e: Exception) {
                    Log.d("databaseInsert", "exception $e")
                    return false
                } finally {
                    inputStream?.close()
                    outputStream?.close()
                }

                val file = File(path)
                // As in the asset path, the broadcast is sent from the scan callback, and true is
                // returned without waiting for that callback.
                MediaScannerConnection.scanFile(applicationContext, arrayOf(file.path), arrayOf("audio/*")) { _, _ ->
                    Log.d("downloaded", "true")

                    val intent = Intent("DOWNLOAD_SERVICE_MESSAGE")
                    intent.putExtra("POSITION_EXTRA", position)
                    intent.putExtra("PATH_EXTRA", path)
                    LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
                }
                true
            } else {
                false
            }
        } catch (e: IOException) {
            false
        } catch (e: Exception) {
            Log.d("databaseInsert", "exception $e")
            false
        }
    }

}
