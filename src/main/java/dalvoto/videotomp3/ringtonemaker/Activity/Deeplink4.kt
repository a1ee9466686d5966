/*
 * Receives a shared or viewed media file, turns its URI into a readable file-system path, and
 * hands it to the converter screen. onCreate, or onActivityResult after the permission screen
 * returns, calls handleIntents, which fills pathList and checks whether any path lies in the
 * saved-status directory. If it does and no tree URI has been stored, the user is first sent to
 * the directory picker. Once that returns, handleReceivedFiles copies any tree-reachable files to
 * the video output folder on an IO thread, then starts GetFileInfoAsyncTask with this activity as
 * its listener. onInfoFetched then builds the next screen's intent from the first path and the
 * measured duration, and onError closes the activity.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.storage.StorageManager
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.documentfile.provider.DocumentFile

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.IOException

import dalvoto.videotomp3.ringtonemaker.AppProgressDialog
import dalvoto.videotomp3.ringtonemaker.AsyncTaskForDataFetch.GetFileInfoAsyncTask
import dalvoto.videotomp3.ringtonemaker.AsyncTaskForDataFetch.InfoFetcherListener
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.Utils

/**
 * Acts as the InfoFetcherListener for the file-info task and as a main-thread coroutine scope via
 * MainScope, so launch in handleReceivedFiles begins on the main thread.
 */
class Deeplink4 : AppCompatActivity() , InfoFetcherListener,
    CoroutineScope by MainScope() {
    /**
     * Task name read from the intent bundle; onInfoFetched chooses its branch from this value.
     */
    private var objective: String? = null
    /**
     * Set to true by handleIntents when a path contains the saved-status directory string on API
     * 30+; passed on as DELETE_ORIGINAL and decides whether the tree grant is needed.
     */
    var isSavedStatus:Boolean  = false
    /**
     * String form of the persisted document-tree URI, loaded from the VIDEO_PLAYER_DIRECTORY_URI
     * preference or set by the picker result; empty or null means saved-status files are used from
     * their original paths.
     */
    var treeUri:String? = null
    private var isAdFree: String? = null
    /**
     * Paths to process; only the first entry is used by onInfoFetched, and handleReceivedFiles
     * replaces the list with the copied paths.
     */
    var pathList:ArrayList<String>? = null
    /**
     * Shown by handleReceivedFiles and dismissed in onInfoFetched or onError, so it stays on
     * screen across the background copy and the info fetch.
     */
    private var progressDialog:AppProgressDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Log.d("oncreatedeeplink", "deeplink 1 "+dalvoto.videotomp3.ringtonemaker.theme.checkPermission(this))
        val intent = getIntent()
        val action = intent.action
        val type = intent.type
        // This branch and the one below only log; the real dispatch on the action happens in
        // handleIntents.
        if (Intent.ACTION_VIEW == action && type == "video/*") {
            Log.d("oncreatedeeplink", "deeplink 2 "+action)

        } else if (Intent.ACTION_SEND_MULTIPLE == action && type == "audio/*") {

        }



        // The intent is processed only once theme.checkPermission returns true; otherwise request
        // code 100 routes the permission screen's result back through onActivityResult.
        if (dalvoto.videotomp3.ringtonemaker.theme.checkPermission(this)) {
            handleIntents()
        }
        else{
            startActivityForResult(Intent(this, PermissionActivity::class.java), 100)
        }





    }

    /**
     * Reached after GetFileInfoAsyncTask finishes; duration holds the measured lengths, and only
     * its first element is used, guarded by a size check because the list may be empty.
     */
    override fun onInfoFetched(duration: java.util.ArrayList<Int>) {
        progressDialog?.let {
            it.dismiss()
        }

        Log.d("oncreatedeeplink", "handle intents 2 objective oninfo "+objective+ "  pathList"+ pathList+ "  treeUri "+treeUri+" ")



        // The objective is set to CONVERT_TO_MP3 here, whatever handleIntents read from the
        // bundle, so the converter branch below is the one taken.
        objective = "CONVERT_TO_MP3"

        if("TRIM_VIDEO" == objective){
            Log.d("oncreatedeeplink", "onInfoFetched "+duration)

            val intent2 = Intent(this@Deeplink4, ActivityForVideoCutter::class.java)
            intent2.putExtra("activityName", "TrimVideo")
            intent2.putExtra("songPath", pathList?.get(0))
            // pathList must hold at least one entry here; the !! throws if the list or its first
            // element is null.
            intent2.putExtra("songName", File(pathList?.get(0)!!).getName())
            intent2.putExtra("DELETE_ORIGINAL", isSavedStatus)
            Log.d("oncreatedeeplink", "onInfoFetched 6"+ duration.size)

            if(duration.size > 0){
                intent2.putExtra("durationInMiliSec", duration[0])
                // Both duration extras are added only when a duration exists, so the next screen
                // must cope when they are absent.
                intent2.putExtra("durationInMinSec", Utils.TimeConversionInMinsec(duration[0]))
            }
            Log.d("oncreatedeeplink", "onInfoFetched 7")


            startActivity(intent2)
            finish()

        }
        else if("CONVERT_TO_MP3" == objective){

            // The converter screen gets the bare file name for display and the full path
            // separately as songPath.
            val inputFileName = File(pathList?.get(0)!!).name
            val intent2 = Intent(this@Deeplink4, ActivityForVideoConverter::class.java)
            intent2.putExtra("songName", inputFileName)
            intent2.putExtra("DELETE_ORIGINAL", isSavedStatus)


            if(duration.size > 0){
                intent2.putExtra("durationInMiliSec", duration[0])
                intent2.putExtra("durationInMinSec", Utils.TimeConversionInMinsec(duration[0]))
            }
            intent2.putExtra("songPath", pathList?.get(0))

            Log.d("getdeeplinkdata", "onCreate:2 "+inputFileName+ " " +pathList+"  ")
            // The converter is opened only when the file has an audio track, which the callback
            // reports as data; otherwise an error toast is shown and this activity stays open.
            Utils.isVideoHaveAudioTrack(pathList?.get(0)){ data->
                if(data){
                    this@Deeplink4.startActivity(intent2)
                    finish()
                }
                else{
                    es.dmoral.toasty.Toasty.error(this@Deeplink4,
                        this@Deeplink4.resources.getString(R.string.no_audio_track)
                    ).show()
                }
            }



        }
        else if("TRIM_AUDIO" == objective){

            val intent = Intent(this@Deeplink4, ActivityForTriming::class.java)
            intent.putExtra("item", pathList?.get(0))
            // Unlike the other branches, a missing duration is sent as 0 instead of being left
            // out.
            intent.putExtra("duration",  if (duration.isNotEmpty()) duration[0] else 0)
            startActivity(intent)
            finish()

        }



    }

    /**
     * Any failure in the info fetch closes the activity without opening another screen.
     */
    override fun onError() {
        Log.d("getdeeplinkdata", "infoFetcherListener error   ")
        progressDialog?.dismiss()
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("document_uri", "$requestCode $resultCode")

        Log.d("oncreatedeeplink", "activityresult 2 ${dalvoto.videotomp3.ringtonemaker.theme.checkPermission(this)}")

        // Request code 100 is the permission screen; permission is checked again because RESULT_OK
        // alone does not prove it was granted, and any other result code closes the activity.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Log.d("oncreatedeeplink", "activityresult 1 ${dalvoto.videotomp3.ringtonemaker.theme.checkPermission(this)}")
            if (dalvoto.videotomp3.ringtonemaker.theme.checkPermission(this)) {
                handleIntents()
            }
        } else if (requestCode == 100) {
            finish()
        } else if (requestCode == DeepLinkingKt.OPEN_VIDEO_PLAYER_DIRECTORY_REQUEST_CODE) {
            val uri = data?.data
            Log.d("oncreatedeeplink", "uri pathList 28 uri"+ uri)
            Log.d("document_uri",treeUri.toString())
            // Masks the returned flags down to the read and write grant bits, which
            // takePersistableUriPermission accepts, so the grant survives restarts and is stored
            // for later launches.
            val takeFlags = data?.flags?.and(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            if (uri != null && takeFlags != null) {
                treeUri = uri.toString()
                contentResolver.takePersistableUriPermission(uri, takeFlags)
                Utils.setStringSharedPreference(this,"VIDEO_PLAYER_DIRECTORY_URI", treeUri)
                Log.d("oncreatedeeplink", "uri pathList 29 uri"+ uri)

            }


            // Runs even if the picker was cancelled; treeUri then stays empty and
            // handleReceivedFiles passes the paths on unchanged.
            handleReceivedFiles()
        }
    }

    /**
     * Resolves a URI to a path by provider: external storage documents map to the external storage
     * root, download and media documents are looked up through their _data column, plain content
     * URIs use _data when it lies outside the app's data directory, and file URIs are returned
     * unless they point inside it; every other case, and any exception, falls back to copying the
     * content into the cache directory.
     */
    fun getPathFromUri(context: Context?, uri: Uri?): String? {
        if (context == null || uri == null) {
            Log.e("oncreatedeeplink", "Context or URI is null")
            return null
        }

        val isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        Log.d("oncreatedeeplink", "isKitKat: $isKitKat, URI: $uri")

        return try {
            if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
                when (uri.authority) {
                    "com.android.externalstorage.documents" -> {
                        val docId = DocumentsContract.getDocumentId(uri)
                        // A document ID such as "primary:Movies/a.mp4" splits into type "primary"
                        // and the relative path "Movies/a.mp4", giving "<external
                        // root>/Movies/a.mp4".
                        val split = docId.split(":").toTypedArray()
                        val type = split[0]
                        if ("primary".equals(type, ignoreCase = true)) {
                            val externalDir = Environment.getExternalStorageDirectory()
                            val fullPath = "$externalDir/${split[1]}"
                            // The canonical check rejects relative parts like ".." that would lead
                            // outside the storage root; a non-primary volume falls out of the when
                            // and reaches the cache copy below.
                            return if (isUnderDirectory(externalDir, fullPath)) fullPath else null
                        }
                    }
                    "com.android.providers.downloads.documents" -> {
                        val id = DocumentsContract.getDocumentId(uri)
                        val contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), id.toLongOrNull() ?: return copyUriToCacheDir(context, uri)
                        )
                        return getDataColumn(context, contentUri, null, null)
                    }
                    "com.android.providers.media.documents" -> {
                        val docId = DocumentsContract.getDocumentId(uri)
                        // An ID like "video:42" selects the video collection and queries _id = 42;
                        // a type other than image, video or audio leaves contentUri null, and the
                        // exception this causes in getDataColumn is caught below and ends in a
                        // cache copy.
                        val split = docId.split(":").toTypedArray()
                        val type = split[0]
                        var contentUri: Uri? = null

                        when (type) {
                            "image" -> contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            "video" -> contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            "audio" -> contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        }

                        val selection = "_id=?"
                        val selectionArgs = arrayOf(split[1])
                        return getDataColumn(context, contentUri, selection, selectionArgs)
                    }
                }
            } else {
                // Handle standard content URI
                if ("content".equals(uri.scheme, ignoreCase = true)) {
                    val dataPath = getDataColumn(context, uri, null, null)
                    // A _data path that lies in the app's own data directory is not returned; the
                    // content is copied instead.
                    if (dataPath != null && !isInAppDataDir(context, dataPath)) return dataPath

                    // If no _data, copy to cache
                    return copyUriToCacheDir(context, uri)
                } else if ("file".equals(uri.scheme, ignoreCase = true)) {
                    val filePath = uri.path
                    // File URIs pointing into the app's data directory give null, which
                    // handleIntents reports as "Unable to get file path".
                    return if (filePath != null && isInAppDataDir(context, filePath)) null else filePath
                }
            }
            copyUriToCacheDir(context, uri)
        } catch (e: Exception) {
            Log.e("oncreatedeeplink", "Error resolving URI: ${e.message}", e)
            copyUriToCacheDir(context, uri)
        }
    }

    /**
     * Compares canonical paths, which resolve "..", so "/sdcard/../data" does not count as under
     * "/sdcard"; adding the separator keeps "/sdcard2/x" from matching base "/sdcard". An
     * IOException counts as not inside.
     */
    private fun isUnderDirectory(dir: File, path: String): Boolean {
        return try {
            val base = dir.canonicalPath
            val target = File(path).canonicalPath
            target == base || target.startsWith(base + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * The app's private data directory comes from applicationInfo.dataDir; paths under it are
     * refused by getPathFromUri and by the custom-action branch of handleIntents.
     */
    private fun isInAppDataDir(context: Context, path: String): Boolean {
        return isUnderDirectory(File(context.applicationInfo.dataDir), path)
    }

    /**
     * Each call writes a new cache file named with the current millisecond time, so repeated
     * shares do not overwrite one another; copy failures are logged and give null.
     */
    fun copyUriToCacheDir(context: Context, uri: Uri): String? {
        return try {
            val tempFile = File(context.cacheDir, "temp_file_" + System.currentTimeMillis())
            context.contentResolver.openInputStream(uri)?.use { input ->
                tempFile.outputStream().use { output ->
                    input.copyTo(output)
                }
            }
            tempFile.absolutePath
        } catch (e: Exception) {
            Log.e("oncreatedeeplink", "Error copying URI to cache: ${e.message}", e)
            null
        }
    }

    /**
     * Reads the first row's _data column for the URI and selection; no row gives null, and a null
     * uri throws at the !!, which callers catch.
     */
    fun getDataColumn(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
        val projection = arrayOf(MediaStore.MediaColumns.DATA)
        context.contentResolver.query(uri!!, projection, selection, selectionArgs, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)
                return cursor.getString(columnIndex)
            }
        }
        return null
    }

    /**
     * Must run on the main thread because it shows the dialog; the copying is moved to
     * Dispatchers.IO, and the file-info task is started from there with this activity as its
     * listener.
     */
    private fun handleReceivedFiles(){


        progressDialog = AppProgressDialog(this)
        progressDialog?.show()
        Log.d("getdeeplinkdata", "infoFetcherListener 2  ")

        launch {

            withContext(Dispatchers.IO) {

                Log.d("oncreatedeeplink", "uri 9"+pathList+"  size "+ pathList?.size)
                Log.d("oncreatedeeplink", "infoFetcherListener 3 ")

                // The elvis binds tighter than the comparison, so this is (size ?: 0) > 0; an
                // empty or null list skips copying, and the info task still starts with it.
                if ((pathList != null) && (pathList?.size ?: 0 > 0)) {

                    val tempList = java.util.ArrayList<String>()

                    pathList?.forEach { path ->

                        Log.d("oncreatedeeplink", "infoFetcherListener 3 ")


                        Log.d("oncreatedeeplink", "infoFetcherListener 7 "+ null)

                        // Saved statuses are only reachable through the granted tree URI
                        val finalDocFile = if (!TextUtils.isEmpty(treeUri) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            if (path.contains("Android/data/com.ixrovel.music.videoplayer/files/Movies/statuses_videos")) {

                                DocumentFile.fromTreeUri(this@Deeplink4, Uri.parse(treeUri))?.let {

                                        // findFile matches only direct children of the granted
                                        // tree by display name, so a file in a subfolder yields
                                        // null and keeps its original path.
                                        it.findFile(File(path).name)
                                }.also {

                                    Log.d(
                                        "oncreatedeeplink",
                                        "infoFetcherListener 8 " + it
                                    )
                                }
                            } else null
                        } else null


                        if (finalDocFile != null) {


                            Log.d("oncreatedeeplink", "infoFetcherListener 9 "+ finalDocFile)

                            try {
                            BufferedInputStream(contentResolver.openInputStream(finalDocFile.uri)).use { bif ->
                            var outputFile = Utils.getConvertedFile(Utils.getVideoOutputPath(), File(path).name)

                            Log.d("oncreatedeeplink", "infoFetcherListener 10 "+ outputFile)

                            // When the target name is already taken, the current millisecond time
                            // is inserted before the extension, turning "clip.mp4" into
                            // "clip<millis>.mp4".
                            if (outputFile.exists()) {

                                Log.d("oncreatedeeplink", "infoFetcherListener 11 "+ finalDocFile)
                                val sourceFile = File(path)
                                Log.d("oncreatedeeplink", "infoFetcherListener 12 "+ sourceFile)
                                val name = sourceFile.name
                                outputFile = Utils.getConvertedFile(
                                    Utils.getVideoOutputPath(), "${name.substringBeforeLast(".")}${System.currentTimeMillis()}.${
                                        sourceFile.extension
                                    }")

                                Log.d("oncreatedeeplink", "infoFetcherListener 13 "+ outputFile)


                            }

                            val bos = BufferedOutputStream(outputFile.outputStream())

                            // Copies in 1024-byte chunks until read returns -1, writing only the
                            // bytes actually read in each pass.
                            val b = ByteArray(1024)
                            var read: Int = -1

                            bos.use {
                            while (bif.read(b,0, 1024).also { read = it } !=  -1) {
                                bos.write(b, 0, read)
                            }
                            bos.close()
                            }
                            bif.close()
                            tempList.add(outputFile.path)
                            }
                            } catch (e: IOException) {
                                Log.d("oncreatedeeplink", "infoFetcherListener copy error " + e)
                                tempList.add(path)
                            }

                            Log.d("oncreatedeeplink", "infoFetcherListener tempList "+tempList)
                        } else {
                            Log.d("oncreatedeeplink", "infoFetcherListener tempList 2 $tempList $path")
                            tempList.add(path)
                        }
                    }
                    // The list of copied or original paths replaces pathList before the info task
                    // reads it.
                    pathList = tempList
                }

                Log.d("getdeeplinkdata", "infoFetcherListener 5 "+ pathList +"  ")
                GetFileInfoAsyncTask(pathList, this@Deeplink4).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }

        }







    }

    override fun onResume() {
        super.onResume()

    }




    /**
     * Handles two entry points: a standard SEND or VIEW intent whose URI is resolved through
     * getPathFromUri, and the custom action, which takes the EXTRA_STREAM path as it is. Both then
     * decide between asking for the directory grant and processing the files.
     */
    private fun handleIntents() {
        Log.d("oncreatedeeplink", "handle intents 1 "+intent?.action)
        if(intent?.action != null && (intent?.action == Intent.ACTION_SEND || intent?.action == Intent.ACTION_VIEW)) {

            Log.d("oncreatedeeplink", "handle intents 8 "+intent?.action)
            // Handle single received file
            val audioUri = intent?.getParcelableExtra<Uri>(Intent.EXTRA_STREAM) ?: intent?.data
            Log.d("oncreatedeeplink", "uri " + audioUri+" path "+audioUri?.path)
            if (audioUri != null) {
                // Logic to handle the received single audio file
                Log.d("oncreatedeeplink", "uri 1"+audioUri+" path "+audioUri.path)
                Log.d("oncreatedeeplink", "uri 2" + audioUri.path)

                val resolvedPath = getPathFromUri(this,audioUri)
                Log.d("oncreatedeeplink", "uri 4"+ resolvedPath)
                if (resolvedPath != null) {
                    Log.d("oncreatedeeplink", "uri 7"+ resolvedPath)
                    pathList = arrayListOf(resolvedPath)
                    Log.d("oncreatedeeplink", "uri 8"+ resolvedPath)
                    Log.d("oncreatedeeplink", "uri pathList 5"+ pathList)

                    if ((pathList != null) && (pathList?.size ?: 0 > 0)) {

                        // The saved-status check, and with it the tree grant, only applies on API
                        // 30 and newer; on older versions isSavedStatus stays false.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                            Log.d("oncreatedeeplink", "uri pathList 20"+ "Android/data/com.ixrovel.music.videoplayer/files/Movies/statuses_videos" + " " + " pathlist " + pathList)
                            for (path in pathList!!) {
                                if(path.contains("Android/data/com.ixrovel.music.videoplayer/files/Movies/statuses_videos")){
                                    Log.d("oncreatedeeplink", "uri pathList 24"+ isSavedStatus)
                                    isSavedStatus = true
                                    break
                                }
                                Log.d("oncreatedeeplink", "uri pathList 21"+ pathList)
                            }
                        }
                        Log.d("oncreatedeeplink", "uri pathList 22"+ isSavedStatus)

                        // A saved-status path needs the tree grant first; the picker result
                        // arrives in onActivityResult under OPEN_VIDEO_PLAYER_DIRECTORY_REQUEST_CODE, which then
                        // continues the flow.
                        if(isSavedStatus){
                            // A previously persisted tree grant is reused so the picker is shown
                            // only once; the empty default means none is stored.
                            treeUri = Utils.getStringSharedPreference(this,"VIDEO_PLAYER_DIRECTORY_URI","")

                            Log.d("oncreatedeeplink", "uri pathList 25"+ treeUri)
                            if(TextUtils.isEmpty(treeUri) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                                Log.d("oncreatedeeplink", "uri pathList 26"+ treeUri)
                                openDirectoryForVideoPlayer()
                            }
                            else{
                                handleReceivedFiles()
                            }
                        }
                        else{

                            handleReceivedFiles()
                        }
                    }

                } else {
                    es.dmoral.toasty.Toasty.error(this, "Unable to get file path").show()
                }
            } else {
                es.dmoral.toasty.Toasty.error(this, "No file URI found").show()
            }
        }
        else if(intent?.action != null && intent?.action == "com.ixrovel.videotomp3converter"){

            Log.d("oncreatedeeplink", "handle intents 2 "+intent?.action)

            // The bundle's task and path list are read, but both are overwritten a few lines below
            // from EXTRA_STREAM.
            objective = intent.getBundleExtra("BUNDLE")?.getString("TASK")
            pathList = intent.getBundleExtra("BUNDLE")?.getStringArrayList("PATH_LIST")
            isAdFree = intent.getBundleExtra("BUNDLE")?.getString("IS_AD_FREE")

            val audioUri = intent?.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
            Log.d("oncreatedeeplink", "uri 789 "+audioUri+" path "+audioUri?.path)

            Log.d("oncreatedeeplink", "uri 10"+audioUri+" path "+audioUri?.path)
            Log.d("oncreatedeeplink", "uri 289"+ audioUri?.path)
            val sharedPath = audioUri?.path.toString()
            // A path inside the app's data directory gives an empty list, so none of the
            // processing below runs and the activity stays open with nothing to do.
            pathList = if (isInAppDataDir(this, sharedPath)) arrayListOf() else arrayListOf(sharedPath)
            objective = "CONVERT_TO_MP3"

            Log.d("oncreatedeeplink", "handle intents 2 objective "+objective+ "  pathList"+ pathList+ "  treeUri "+treeUri+" ")

            if ((pathList != null) && (pathList?.size ?: 0 > 0)) {

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                    for (path in pathList!!) {
                       if(path.contains("Android/data/com.ixrovel.music.videoplayer/files/Movies/statuses_videos")){
                           isSavedStatus = true
                           break
                       }
                    }
                }

                if(isSavedStatus){
                    treeUri = Utils.getStringSharedPreference(this,"VIDEO_PLAYER_DIRECTORY_URI","")

                    if(TextUtils.isEmpty(treeUri) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                        openDirectoryForVideoPlayer()
                    }
                    else{
                        handleReceivedFiles()
                    }

                }
                else{

                    handleReceivedFiles()
                }
            }

        }



    }

    /**
     * Opens the system folder picker on the primary volume, starting at the saved-status
     * directory; the result comes back in onActivityResult. If building or starting the intent
     * throws, the error is only logged and the files are not processed.
     */
    @RequiresApi(Build.VERSION_CODES.R)
    fun openDirectoryForVideoPlayer(){
        try {
            val storageManager = getSystemService(STORAGE_SERVICE) as StorageManager

    //create intent to open directory
            val intent = storageManager.primaryStorageVolume.createOpenDocumentTreeIntent()

            val uri = getDocumentPath(this, "Android/data/com.ixrovel.music.videoplayer/files/Movies/statuses_videos")
            //change uri to start from particular folder
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri)

            Log.d("oncreatedeeplink", "uri 50$intent  $storageManager")
            startActivityForResult(intent,DeepLinkingKt.OPEN_VIDEO_PLAYER_DIRECTORY_REQUEST_CODE)
            Log.d("oncreatedeeplink", "uri pathList 27$intent")
        }
        catch (e:Exception){
            Log.d("oncreatedeeplink", e.toString())

        }
    }

    /**
     * Builds a document URI for a relative directory on the primary volume: the picker's initial
     * root URI has "/root/" changed to "/document/", and "%3A" (an encoded colon) plus the path
     * with each "/" written as "%2F" is appended, so "Movies/x" becomes "...%3AMovies%2Fx".
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun getDocumentPath(context: Context, startDir: String): Uri {
        Log.d("oncreatedeeplink", "deeplink 2 "+dalvoto.videotomp3.ringtonemaker.theme.checkPermission(this))

        var path = startDir
        path = path.replace("/", "%2F")
        val storageManager = context.getSystemService(STORAGE_SERVICE) as StorageManager
        //create intent to open directory
        val intent = storageManager.primaryStorageVolume.createOpenDocumentTreeIntent()
        val uri: Uri? = intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI)
        var uriString = uri.toString()
        uriString = uriString.replace("/root/", "/document/")
        uriString += "%3A$path"
        return Uri.parse(uriString)
    }


}
