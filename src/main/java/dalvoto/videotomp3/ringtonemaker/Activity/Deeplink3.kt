/*
 * Receives a shared, viewed or custom-action video, resolves its URI to a file path and hands that
 * path to the next editing screen. onCreate checks permission first; when it is missing,
 * PermissionActivity runs under request code 100 and onActivityResult resumes with handleIntents.
 * handleIntents fills pathList through getPathFromUri and, on Android 11 and later, flags paths
 * inside the video player's statuses_videos folder as saved statuses. Such paths need a tree URI
 * kept in shared preferences; if none is stored, the folder picker runs first and onActivityResult
 * persists the grant before calling handleReceivedFiles. handleReceivedFiles copies status files
 * into the video output folder on an IO coroutine and starts GetFileInfoAsyncTask, whose callbacks
 * onInfoFetched and onError open the next screen or close the activity.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.content.Context
import android.content.ContentUris
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.documentfile.provider.DocumentFile

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import dalvoto.videotomp3.ringtonemaker.AppProgressDialog
import dalvoto.videotomp3.ringtonemaker.AsyncTaskForDataFetch.GetFileInfoAsyncTask
import dalvoto.videotomp3.ringtonemaker.AsyncTaskForDataFetch.InfoFetcherListener
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.theme.checkPermission

/**
 * Coroutines launched here run in MainScope, so they start on the main thread until withContext
 * switches them, and onDestroy cancels that scope. As the InfoFetcherListener, the activity
 * receives the results of GetFileInfoAsyncTask.
 */
class Deeplink3 : AppCompatActivity(), CoroutineScope by MainScope(),
    InfoFetcherListener {

    /**
     * Set true once any received path lies in the statuses_videos folder on Android 11 and later;
     * nothing here sets it back to false. It is forwarded as DELETE_ORIGINAL to the next screen.
     */
    var isSavedStatus = false;
    /**
     * Paths of the received files: handleIntents sets a single path, handleReceivedFiles may swap
     * entries for copied paths, and onInfoFetched reads element 0.
     */
    var pathList:ArrayList<String>? = null;
    /**
     * Selects the branch in onInfoFetched; handleIntents and onInfoFetched both set it to
     * TRIM_VIDEO.
     */
    private var objective: String? = null
    private var isAdFree: String? = null
    /**
     * Created and shown in handleReceivedFiles and dismissed in onInfoFetched.
     */
    private var progressDialog: AppProgressDialog?=null
    /**
     * String form of the document tree URI for the statuses folder, loaded from the
     * VIDEO_PLAYER_DIRECTORY_URI preference or taken from the folder picker result.
     */
    var treeUri:String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("oncreatedeeplink","deeplink 1 "+checkPermission(this))
        val action = intent.action
        val type = intent.type
        // These type checks only log or do nothing; the dispatch itself happens in handleIntents.
        if (Intent.ACTION_VIEW == action && type == "video/*") {
            Log.d("oncreatedeeplink","deeplink 2 $action")
        }
        else if ((Intent.ACTION_SEND_MULTIPLE == action && type != null) && type == "audio/*") {
        }

        // Without permission, PermissionActivity runs under request code 100, and onActivityResult
        // calls handleIntents once the permission check passes.
        if(checkPermission(this)) {
            handleIntents()
        }else{
            val intent = Intent(this, PermissionActivity::class.java)
            startActivityForResult(intent,100)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels coroutines started from this activity's MainScope, such as the one in
        // handleReceivedFiles.
        cancel()
    }

    private fun handleIntents(){
        Log.d("oncreatedeeplink", "handle intents 1 "+intent?.action);
        // Two intent shapes are handled: a standard send or view carrying the file URI, and a
        // custom action carrying a BUNDLE extra plus EXTRA_STREAM. Any other action does nothing,
        // and the activity stays open.
        when (intent?.action) {
            Intent.ACTION_SEND, Intent.ACTION_VIEW -> {
                Log.d("oncreatedeeplink", "handle intents 8 "+intent?.action);
                // EXTRA_STREAM is preferred; intent.data is the fallback, since VIEW intents carry
                // the URI there.
                val fileUri : Uri? = intent.getParcelableExtra(Intent.EXTRA_STREAM) ?: intent.data
                Log.d("oncreatedeeplink", "uri "+fileUri +" path "+fileUri?.path)
                if(fileUri != null) {
                    Log.d("oncreatedeeplink", "uri 1"+fileUri +" path "+fileUri.path)
                    Log.d("oncreatedeeplink", "uri 2"+fileUri.path)
                    // The result may be a real file path or the path of a copy in the cache
                    // directory.
                    val pathFromUri = getPathFromUri(this, fileUri)
                    Log.d("oncreatedeeplink", "uri 4$pathFromUri")
                    if (pathFromUri != null) {
                        Log.d("oncreatedeeplink", "uri 7$pathFromUri")
                        pathList = arrayListOf(pathFromUri)
                        Log.d("oncreatedeeplink", "uri 8$pathFromUri")
                        Log.d("oncreatedeeplink", "uri pathList 5$pathList")
                        if(pathList!=null&&pathList!!.isNotEmpty()) {
                            // Status paths are flagged only on Android 11 (API 30, R) and later;
                            // on older versions isSavedStatus stays false and the path goes on as
                            // it is.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                Log.d(
                                    "oncreatedeeplink",
                                    "uri pathList 20Android/data/com.ixrovel.music.videoplayer/files/Movies/statuses_videos  pathlist "+pathList
                                )
                                for (path in pathList!!) {
                                    if (path.contains("Android/data/com.ixrovel.music.videoplayer/files/Movies/statuses_videos")) {
                                        Log.d("oncreatedeeplink", "uri pathList 24" +isSavedStatus)
                                        isSavedStatus = true
                                        break
                                    }
                                    Log.d("oncreatedeeplink", "uri pathList 21" +pathList)
                                }
                            }
                            Log.d("oncreatedeeplink", "uri pathList 22" +isSavedStatus)

                            // Saved statuses are read through a tree URI; with none stored on
                            // Android 11 and later, the folder picker opens and
                            // handleReceivedFiles waits for onActivityResult.
                            if (isSavedStatus) {
                                treeUri = Utils.getStringSharedPreference(
                                    this,
                                    "VIDEO_PLAYER_DIRECTORY_URI",
                                    ""
                                )
                                Log.d("oncreatedeeplink", "uri pathList 25" + treeUri)
                                if (TextUtils.isEmpty(treeUri) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    Log.d("oncreatedeeplink", "uri pathList 26" + treeUri)
                                    openDirectoryForVideoPlayer()
                                } else {
                                    handleReceivedFiles()
                                }
                            }
                            else{
                                handleReceivedFiles()
                            }
                        }
                    } else {
                        Toast.makeText(this, "Unable to get file path", Toast.LENGTH_LONG).show()
                    }
                }
                else{
                    Toast.makeText(this, "No file URI found", Toast.LENGTH_LONG).show()
                }
            }
            "com.ixrovel.videotomp3converter" -> {
                Log.d("oncreatedeeplink", "handle intents 2 "+intent?.action);
                // The TASK, PATH_LIST and IS_AD_FREE entries are read from the BUNDLE extra if
                // present.
                val bundle = intent.getBundleExtra("BUNDLE")
                objective = bundle?.getString("TASK")
                pathList = bundle?.getStringArrayList("PATH_LIST")
                isAdFree = bundle?.getString("IS_AD_FREE")
                val fileUri : Uri? = intent.getParcelableExtra(Intent.EXTRA_STREAM)
                Log.d("oncreatedeeplink", "uri 789 "+fileUri +" path "+fileUri?.path)
                Log.d("oncreatedeeplink", "uri 10"+fileUri +" path "+fileUri?.path)
                Log.d("oncreatedeeplink", "uri 289"+fileUri?.path)
                // pathList is rebuilt from the EXTRA_STREAM URI, replacing the PATH_LIST value
                // read above, and objective is then fixed to TRIM_VIDEO.
                pathList = arrayListOf(getPathFromUri(this, fileUri).toString())
                objective = "TRIM_VIDEO"

                Log.d("oncreatedeeplink", "handle intents 2 objective "+ objective + "  pathList"+ pathList + "  treeUri "+ treeUri+ " ");
                if(pathList!=null) {
                    if (pathList!!.isNotEmpty()) {
                        // Same saved-status check and tree URI decision as in the send/view
                        // branch.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            for (path in pathList!!) {
                                if (path.contains("Android/data/com.ixrovel.music.videoplayer/files/Movies/statuses_videos")) {
                                    isSavedStatus = true
                                    break
                                }
                            }
                        }
                        if (isSavedStatus) {
                            treeUri = Utils.getStringSharedPreference(
                                this,
                                "VIDEO_PLAYER_DIRECTORY_URI",
                                ""
                            )
                            if (TextUtils.isEmpty(treeUri) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                openDirectoryForVideoPlayer()
                            } else {
                                handleReceivedFiles()
                            }
                        }
                        else{
                            handleReceivedFiles()
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the progress dialog, then on an IO thread replaces each status path with a copy in
     * Utils.videoOutputPath and passes the resulting list to GetFileInfoAsyncTask.
     */
    private fun handleReceivedFiles() {
        progressDialog = AppProgressDialog(this)
        progressDialog?.show()
        Log.d("getdeeplinkdata", "infoFetcherListener 2  ")
        launch {
            withContext(Dispatchers.IO) {
                Log.d("oncreatedeeplink","uri 9$pathList"+"  size ${pathList?.size}")
                Log.d("oncreatedeeplink", "infoFetcherListener 3 ")
                // For a null or empty list nothing is copied, and GetFileInfoAsyncTask still
                // receives the list unchanged.
                if (pathList.isNullOrEmpty().not() && pathList!!.size > 0) {
                    val tempList = ArrayList<String>()
                    pathList?.forEach {
                        Log.d("oncreatedeeplink", "infoFetcherListener 3 ")
                        Log.d("oncreatedeeplink","infoFetcherListener 7 null")
                        // Saved statuses are read through the granted tree URI of the video player's folder
                        val documentFile = if (TextUtils.isEmpty(treeUri) || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                            // With no tree URI, or below Android 11, there is no DocumentFile, so
                            // the original path is passed on unchanged.
                            null
                        } else if (it.contains("Android/data/com.ixrovel.music.videoplayer/files/Movies/statuses_videos")) {
                            // findFile looks among the tree's direct children by display name; for
                            // /x/statuses_videos/a.mp4 it searches for a.mp4.
                            val mDir = DocumentFile.fromTreeUri(this@Deeplink3, Uri.parse(treeUri))
                            val f = mDir?.findFile(File(it).name)
                            Log.d("oncreatedeeplink","infoFetcherListener 8 $f")
                            f
                        } else null

                        if (documentFile != null) {
                            Log.d("oncreatedeeplink","infoFetcherListener 9 $documentFile")
                            var outputFile = Utils.getConvertedFile(Utils.videoOutputPath, File(it).name)
                            Log.d("oncreatedeeplink","infoFetcherListener 10 $outputFile")
                            // A name clash in the output folder is avoided by inserting the
                            // current millis before the extension, so clip.mp4 becomes
                            // clip<millis>.mp4.
                            if (outputFile.exists()) {
                                Log.d("oncreatedeeplink","infoFetcherListener 11 $documentFile")
                                var file = File(it);
                                Log.d("oncreatedeeplink","infoFetcherListener 12 $file")
                                outputFile = Utils.getConvertedFile(Utils.videoOutputPath, ("${ file.name.substringBeforeLast(".") }${System.currentTimeMillis()}.${ file.extension }"))
                                Log.d("oncreatedeeplink","infoFetcherListener 13 $outputFile")
                            }
                            try {
                                // Copies in 1 KB chunks until read returns -1; both streams are
                                // closed by use, even when an exception is thrown.
                                BufferedInputStream(contentResolver.openInputStream(documentFile.uri)).use { inputStream ->
                                    BufferedOutputStream(FileOutputStream(outputFile)).use { outputStream ->
                                        val buf = ByteArray(1024)
                                        var len: Int
                                        while (inputStream.read(buf, 0, buf.size).also { len = it } != -1) {
                                            outputStream.write(buf, 0, len)
                                        }
                                    }
                                }
                                // The copy's path is added only after the whole copy has finished
                                // without an exception.
                                tempList.add(outputFile.path)
                                Log.d("oncreatedeeplink","infoFetcherListener tempList $tempList")
                            } catch (e: Exception) {
                                Log.e("oncreatedeeplink", "Error copying status file: ${e.message}", e)
                                // On failure the original path is kept instead, so the list still
                                // holds one entry per input.
                                tempList.add(it)
                            }
                        }
                        else{
                            Log.d("oncreatedeeplink","infoFetcherListener tempList 2 $tempList $it")
                            tempList.add(it)
                        }
                    }
                    // pathList now holds copies for statuses found through the tree and the
                    // original paths for all others.
                    pathList = tempList
                }

                Log.d("getdeeplinkdata", "infoFetcherListener 5 $pathList  ")
                // Started from inside the IO block; its results come back through onInfoFetched or
                // onError.
                GetFileInfoAsyncTask(
                    pathList, this@Deeplink3
                ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }
        }
    }

    override fun onInfoFetched(duration: java.util.ArrayList<Int>) {
        // Only the first duration is used; it is sent as durationInMiliSec and, through
        // Utils.TimeConversionInMinsec, as durationInMinSec.
        progressDialog?.dismiss()
        Log.d("oncreatedeeplink", "handle intents 2 objective oninfo "+ objective + "  pathList"+ pathList + "  treeUri "+ treeUri+ " ");
        objective = "TRIM_VIDEO"

        if ("TRIM_VIDEO" == "TRIM_VIDEO") {
            Log.d("oncreatedeeplink","onInfoFetched $duration")
            // ActivityForVideoCutter gets the first path and its file name; DELETE_ORIGINAL is
            // true only when that path was flagged as a saved status.
            val intent = Intent(this, ActivityForVideoCutter::class.java)
            intent.putExtra("activityName", "TrimVideo")
            intent.putExtra("songPath", pathList?.get(0))
            intent.putExtra("songName", File((pathList?.get(0))!!).name)
            intent.putExtra("DELETE_ORIGINAL", isSavedStatus)
            Log.d("oncreatedeeplink","onInfoFetched 6" + duration.size)
            // Without any duration, both duration extras are left out.
            if (duration.size > 0) {
                duration[0].let {
                    intent.putExtra("durationInMiliSec", it)
                    intent.putExtra("durationInMinSec", Utils.TimeConversionInMinsec(it))
                }
            }
            Log.d("oncreatedeeplink","onInfoFetched 7")
            startActivity(intent)
            finish()
        }
        else if (objective == "CONVERT_TO_MP3") {
            val audName = File((pathList?.get(0))!!).name
            val intent = Intent(this, ActivityForVideoConverter::class.java)
            intent.putExtra("songName", audName)
            intent.putExtra("DELETE_ORIGINAL", isSavedStatus)
            if (duration.size > 0) {
                duration[0].let {
                    intent.putExtra("durationInMiliSec", it)
                    intent.putExtra("durationInMinSec", Utils.TimeConversionInMinsec(it))
                }
            }
            intent.putExtra("songPath", pathList?.get(0))
            Log.d("getdeeplinkdata", "onCreate:2 " + audName + " " + pathList + "  ")
            // Utils.isVideoHaveAudioTrack reports through a callback whether the first file has an
            // audio track; a toast is shown when it has none.
            Utils.isVideoHaveAudioTrack(pathList?.get(0)) {
                if (it) {
                    startActivity(intent)
                    finish()
                } else {
                    Toast.makeText(
                        this,
                        resources.getString(R.string.no_audio_track),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            startActivity(intent)
            finish()
        }
        else if (objective == "TRIM_AUDIO") {
            val intent = Intent(this, ActivityForTriming::class.java)
            intent.putExtra("item", pathList?.get(0))
            // ActivityForTriming gets the path as item and the first duration, or 0 when the list
            // is empty.
            intent.putExtra("duration", if (duration.size > 0) duration[0] else 0)
            startActivity(intent)
            finish()
        }
    }

    override fun onError() {
        Log.d("getdeeplinkdata", "infoFetcherListener error   ")
        // Any failure in GetFileInfoAsyncTask closes the activity without a message.
        finish()
    }

    @RequiresApi(Build.VERSION_CODES.R)
    fun openDirectoryForVideoPlayer() {
        try {
            val storageManager: StorageManager = getSystemService(Context.STORAGE_SERVICE) as StorageManager
            val intent = storageManager.primaryStorageVolume.createOpenDocumentTreeIntent()
            val uri = getDocumentPath(this, "Android/data/com.ixrovel.music.videoplayer/files/Movies/statuses_videos")

            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI,uri)
            Log.d("oncreatedeeplink","uri 50" +intent + "  "+storageManager)
            // The result arrives in onActivityResult under OPEN_VIDEO_PLAYER_DIRECTORY_REQUEST_CODE.
            startActivityForResult(intent, DeepLinkingKt.OPEN_VIDEO_PLAYER_DIRECTORY_REQUEST_CODE)
            Log.d("oncreatedeeplink","uri pathList 27" +intent)
        }
        catch (e: java.lang.Exception) {
            Log.d("oncreatedeeplink",e.toString())
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun getDocumentPath(context: Context, startDir: String): Uri {
        Log.d("oncreatedeeplink","deeplink 2 "+checkPermission(this))
        // Slashes are encoded as %2F so the relative path stays inside one document id segment.
        val dir = startDir.replace("/", "%2F")
        val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        val volume: StorageVolume = storageManager.primaryStorageVolume
        val intent = volume.createOpenDocumentTreeIntent()
        val uri = intent.getParcelableExtra<Uri>("android.provider.extra.INITIAL_URI")
        var uriString = uri.toString()
        uriString = uriString.replace("/root/", "/document/")
        uriString += "%3A$dir"
        return Uri.parse(uriString)
    }

    /**
     * Copies the URI's content into a cache file named with the current millis and no extension,
     * and returns its absolute path, or null on any exception.
     */
    fun copyUriToCacheDir(context: Context, uri: Uri): String? {
        val file = File(context.cacheDir, "temp_file_${System.currentTimeMillis()}")
        return try {
            context.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(file).use { output ->
                    input.copyTo(output)
                }
            }
            file.absolutePath
        } catch (e: Exception) {
            Log.e("oncreatedeeplink", "Error copying URI to cache: ${e.message}", e)
            null
        }
    }

    /**
     * Reads the _data column of the first matching row and returns it, or null when there is no
     * row or the query returns null.
     */
    fun getDataColumn(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
        val column = "_data"
        val projection = arrayOf(column)
        context.contentResolver.query(uri!!, projection, selection, selectionArgs, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column))
            }
        }
        return null
    }

    /**
     * Resolves in order: document URIs by provider authority, then other content URIs through
     * _data, then file URIs; many failures end in a cache copy.
     */
    fun getPathFromUri(context: Context?, uri: Uri?): String? {
        if (context == null || uri == null) {
            Log.e("oncreatedeeplink", "Context or URI is null")
            return null
        }
        // KitKat is API 19, the level where DocumentsContract was added.
        val isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        Log.d("oncreatedeeplink", "isKitKat: $isKitKat, URI: $uri")
        try {
            if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
                when (uri.authority) {
                    "com.android.providers.media.documents" -> {
                        val docId = DocumentsContract.getDocumentId(uri)
                        // A media document id has the form type:id, so video:42 queries the video
                        // table with _id = 42.
                        val split = docId.split(":")
                        val contentUri = when (split[0]) {
                            "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                            else -> null
                        }
                        // For types other than video, image or audio, contentUri is null and
                        // getDataColumn's !! throws, which the catch below turns into the
                        // cache-copy fallback.
                        return getDataColumn(context, contentUri, "_id=?", arrayOf(split[1]))
                    }
                    "com.android.externalstorage.documents" -> {
                        val docId = DocumentsContract.getDocumentId(uri)
                        val split = docId.split(":")
                        // primary:Movies/a.mp4 becomes <external storage>/Movies/a.mp4; ids on
                        // other volumes fall through to the cache copy.
                        if ("primary".equals(split[0], ignoreCase = true)) {
                            return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                        }
                    }
                    "com.android.providers.downloads.documents" -> {
                        val docId = DocumentsContract.getDocumentId(uri)
                        val contentUri = Uri.parse("content://downloads/public_downloads")
                        // Download ids that are not numeric, or that give no path, are copied
                        // into the cache directory instead.
                        return docId.toLongOrNull()?.let {
                            val contentUri = ContentUris.withAppendedId(contentUri, it)
                            getDataColumn(context, contentUri, null, null)
                        } ?: copyUriToCacheDir(context, uri)
                    }
                }
            } else if ("content".equals(uri.scheme, ignoreCase = true)) {
                // Plain content URIs try _data first and are copied only when no path comes back.
                val path = getDataColumn(context, uri, null, null)
                return path ?: copyUriToCacheDir(context, uri)
            } else if ("file".equals(uri.scheme, ignoreCase = true)) {
                return uri.path
            }
        } catch (e: Exception) {
            Log.e("oncreatedeeplink", "Error resolving URI: ${e.message}", e)
        }
        // Reached for non-primary storage documents, unknown document authorities, schemes other
        // than content and file, and after any exception above.
        return copyUriToCacheDir(context, uri) // Fallback to copying URI content
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("document_uri", "$requestCode $resultCode")
        Log.d("oncreatedeeplink","activityresult 2 "+checkPermission(this))
        // Code 100 is the PermissionActivity result; a non-OK result closes the activity, while an
        // OK result proceeds only when checkPermission now passes.
        if(requestCode == 100){
            if(resultCode == RESULT_OK){
                Log.d("oncreatedeeplink","activityresult 1 "+checkPermission(this))
                if(checkPermission(this)) {
                    handleIntents()
                }
            } else {
                finish()
            }
        }
        else if (requestCode == DeepLinkingKt.OPEN_VIDEO_PLAYER_DIRECTORY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                val uri: Uri? = data?.data
                Log.d("oncreatedeeplink", "uri pathList 28 uri$uri")
                Log.d("document_uri", treeUri.toString())
                // Keeps only the read and write grant bits of the result flags, which is the mode
                // takePersistableUriPermission takes.
                val mode: Int? = data?.flags?.and(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                // The URI is saved under VIDEO_PLAYER_DIRECTORY_URI, so later runs skip the
                // picker, since handleIntents opens it only when the stored value is empty.
                if (uri != null && mode != null) {
                    treeUri = uri.toString()

                    contentResolver.takePersistableUriPermission(uri, mode)
                    Utils.setStringSharedPreference(
                        this,
                        "VIDEO_PLAYER_DIRECTORY_URI",
                        treeUri!!
                    )
                    Log.d("oncreatedeeplink", "uri pathList 29 uri$uri")
                }
                // Runs even when no URI came back; then treeUri stays empty and the original paths
                // go on unchanged.
                handleReceivedFiles()
            } else {
                finish()
            }
        }
    }
}
