/*
 * Opens a video handed to the app through an intent and starts ExoPlayerMainActivity with the
 * other videos from the same folder. onCreate checks permission, or first goes through
 * PermissionActivity and comes back in onActivityResult. loadAllFilesOfParentFolder then picks the
 * URI from intent data or EXTRA_STREAM. startFetchThread resolves a filesystem path on the IO
 * dispatcher and starts DataFetcherAsyncTask, and onVideoDataFetched turns the fetched list into a
 * same-folder list and a start position. When the path or the folder is missing,
 * redirectToGivenActivity or openPlayerWithUri launch the player with a single item instead. The
 * fields data, mDeeplinkVideoFilePath, videoFileInfoArrayList and mProgressDialog are set by one
 * step and read by the steps that run after it.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.tormedor.recording.DataClass.AudioDataClass
import com.tormedor.recording.voiceChange.FolderDataClass

import java.io.File
import java.io.FileOutputStream
import java.io.Serializable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import dalvoto.videotomp3.ringtonemaker.AppProgressDialog
import dalvoto.videotomp3.ringtonemaker.AsyncTaskForDataFetch.DataFetcherAsyncTask
import dalvoto.videotomp3.ringtonemaker.AsyncTaskForDataFetch.DataFetcherListener
import dalvoto.videotomp3.ringtonemaker.AsyncTaskForVideoFolder.VideoFolderFetcherListener
import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass
import dalvoto.videotomp3.ringtonemaker.ExoPlayerMainActivity
import dalvoto.videotomp3.ringtonemaker.PlayerDataHolder
import dalvoto.videotomp3.ringtonemaker.QueryType
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.notification.listeners.OnVideoToAudioTasksRemoveListener
import dalvoto.videotomp3.ringtonemaker.theme.checkPermission

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * Of the listener members, only onVideoDataFetched and the permission callbacks do anything; the
 * audio, folder, error and removal callbacks are empty.
 */
class Deeplink2 : AppCompatActivity(), DataFetcherListener, EasyPermissions.PermissionCallbacks,VideoFolderFetcherListener,OnVideoToAudioTasksRemoveListener {

    /**
     * Written on the IO thread in startFetchThread before the switch to the main thread, then read
     * for folder and position matching in onVideoDataFetched and openPlayerWithUri; null means no
     * path could be resolved.
     */
    private var mDeeplinkVideoFilePath: String? = null
    /**
     * Created and shown in loadAllFilesOfParentFolder; the exit paths of startFetchThread,
     * redirectToGivenActivity and onVideoDataFetched dismiss it.
     */
    private var mProgressDialog: AppProgressDialog? = null
    /**
     * Stays null until onVideoDataFetched runs, so any position lookup made before then returns 0.
     */
    private var videoFileInfoArrayList: List<VideoDataClass>? = null
    /**
     * The incoming video URI, taken from intent.data or from the EXTRA_STREAM extra;
     * onVideoDataFetched later resolves it again through getPathFromUri.
     */
    var data: Uri? = null
    private fun getDeeplinkVideoFilePosition(list: List<VideoDataClass>, videoPath: String?): Int {
        val indexOfFirst = list.indexOfFirst { it.path.equals(videoPath, true) }
        return if (indexOfFirst == -1) 0 else indexOfFirst
    }
    // Function to extract the file name from a URI
    private fun Context.getFileNameFromUri(uri: Uri): String? {
        if (uri.scheme == "content") {
            try {
                contentResolver.query(uri, null, null, null, null).use { cursor ->
                    if (cursor?.moveToFirst() == true) {
                        val columnIndex = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)
                        return cursor.getString(columnIndex)
                    }
                }
            } catch (e: IllegalArgumentException) {
                Log.e("itemPosition789", "Error: ${e.message}")
                return null
            }
        } else {
            return uri.path?.substringAfterLast('/')
        }
        return null
    }

    private fun getFileSize(uri: Uri): String {
        return "Unknown Size"
    }




    private fun getRealPathFromURI(uri: Uri?): String? {
        return try {
            val videoRealPathFromURI = Utils.getVideoRealPathFromURI(applicationContext, uri)
            videoRealPathFromURI?.takeIf { it.isNotEmpty() } ?: uri?.path
        } catch (th: Exception) {
            Log.e(
                "Deeplink2",
                "getRealPathFromURI: Exception: ${th.message}"
            )
            uri?.path
        }
    }

    // Resolves the file path in the background, then continues on the main thread
    private fun startFetchThread(intentUri: Uri) {

        // Path resolution may query a content provider, so it runs on IO; the field is assigned
        // before withContext so the main-thread block below sees it.
        CoroutineScope(Dispatchers.IO).launch {
            mDeeplinkVideoFilePath = getRealPathFromURI(intentUri)

            Log.d("Deeplink2", "startFetchThread: mDeeplinkVideoFilePath: $mDeeplinkVideoFilePath")
            withContext(Dispatchers.Main) {
                if (mDeeplinkVideoFilePath != null) {
                    val file = File(mDeeplinkVideoFilePath!!)
                    // For "/storage/emulated/0/Movies/a.mp4" this gives
                    // "/storage/emulated/0/Movies"; a bare name such as "a.mp4" has no parent, so
                    // the result is empty and the else branch redirects.
                    val path = file.parentFile?.path.orEmpty()

                    Log.d("Deeplink2", "startFetchThread: File: $file, Directory Path: $path")

                    if (path.isNotEmpty()) {
                        // The activity is passed in as context and listener, so the fetched video
                        // list comes back through the DataFetcherListener callbacks, with
                        // onVideoDataFetched handling the result.
                        DataFetcherAsyncTask(
                            this@Deeplink2,
                            this@Deeplink2,
                            this@Deeplink2,
                            null,
                            null,
                            2,
                            0L,
                            -1,
                            null,
                            false,
                            QueryType.ALl_TRACK,
                            0L
                        ).executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR,
                            *arrayOfNulls<Void>(0)
                        )
                    } else {
                        Log.d("Deeplink2", "startFetchThread: Directory path is empty, redirecting.")
                        // Copies the launching intent with its extras and sets its data to the URI
                        // actually used, which matters when that URI came from EXTRA_STREAM rather
                        // than from intent.data.
                        val intent = Intent(getIntent()).setData(intentUri)
                        redirectToGivenActivity(intent)
                    }
                } else {
                    // No path could be resolved, so the folder fetch is skipped and the player is
                    // opened directly on the URI.
                    Log.e("Deeplink2", "startFetchThread: Error! Not able to open this file.")
                    Toast.makeText(applicationContext, "Error! Not able to open this file.", Toast.LENGTH_SHORT).show()
                    mProgressDialog?.dismiss()
                    finish()
                    openPlayerWithUri(intentUri)
                }
            }
        }
    }


    /**
     * Must run only once permission is held; onCreate, onActivityResult and onPermissionsGranted
     * all call it after checking or receiving permission.
     */
    private fun loadAllFilesOfParentFolder() {
        try {
            mProgressDialog = AppProgressDialog(this)
            mProgressDialog!!.show()
            val intent = intent
            data = intent.data
            Log.d("Deeplink2", "loadAllFilesOfParentFolder: Received data URI: $data")

            if (data == null) {
                // Share intents carry the video in EXTRA_STREAM; converting it with toString and
                // then Uri.parse accepts an extra stored either as a Uri or as a String.
                val fallbackUriString = intent.extras?.get(Intent.EXTRA_STREAM)?.toString()
                data = fallbackUriString?.let { Uri.parse(it) }
                Log.d("Deeplink2", "loadAllFilesOfParentFolder: Fallback data URI: $data")
            }

            data?.let {
                startFetchThread(it)
            } ?: run {
                Log.e("Deeplink2", "loadAllFilesOfParentFolder: No valid URI found.")
                Toast.makeText(this, "No valid URI found.", Toast.LENGTH_SHORT).show()
                mProgressDialog?.dismiss()
                finish()
            }
        } catch (e: Exception) {
            Log.e("Deeplink2", "Error in fetching video: ${e.message}")
            Toast.makeText(
                applicationContext,
                "Error in fetching video!",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /*
* exoplayer play kr chlta hn any type ki video
* */
    fun openPlayerWithUri(uri: Uri?) {
        // Builds a one-item list from the URI alone, for when no folder listing is available, and
        // hands it to the player.
        try {
            Log.d("songpath789", "exoplayeractivity: uriiiiii $uri")
            if (uri != null) {
                // Get the duration of the video using MediaMetadataRetriever
                val metadataRetriever = MediaMetadataRetriever()
                // If setDataSource throws, finally still releases the retriever and the exception
                // reaches the outer catch, so no player is launched; a missing duration key gives
                // 0.
                val duration = try {
                    metadataRetriever.setDataSource(this, uri)
                    metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L
                } finally {
                    // Release the MediaMetadataRetriever
                    metadataRetriever.release()
                }

                // Format the duration
                val minutes = (duration / 1000) / 60
                // For 125000 ms this gives 125 s, then minutes 2 and seconds 5, formatted as
                // "02:05"; minutes are not wrapped into hours, so 3725000 ms shows "62:05".
                val seconds = (duration / 1000) % 60
                val formattedDuration = String.format("%02d:%02d", minutes, seconds)

                // Create a VideoDataClass object with the extracted data
                val videoData = VideoDataClass(
                    uri,
                    uri.lastPathSegment ?: "Unknown",
                    formattedDuration,
                    getFileSize(uri),
                    duration.toInt(),
                    uri.toString(),
                    true,
                    false,
                    System.currentTimeMillis(),
                    uri.path
                )

                // Prepare the data list and hand it to PlayerDataHolder
                val videoList = arrayListOf(videoData)
                // The player gets the same one-item list both through PlayerDataHolder and through
                // the IDLIST extra.
                PlayerDataHolder.setVideoData(videoList)
                Log.d("Deeplink2","openPlayerWithUri: Video List: $videoList" )
                // Launch the player activity
                val position = getVideoPositionInList(videoFileInfoArrayList, mDeeplinkVideoFilePath)
                Log.e("songpath789", "getVideoPositionInList: $position mDeeplinkVideoFilePath $mDeeplinkVideoFilePath" )
                val intent = Intent(this, ExoPlayerMainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.putExtra("IDLIST", videoList)
                intent.putExtra("pos", position)
                intent.putExtra("deeplink", true)
                intent.putExtra("DURATION", duration)
                startActivity(intent)
                // finish after startActivity keeps this routing activity out of the back stack;
                // CLEAR_TOP above removes activities above an existing player instance.
                finish()
            }
        } catch (th: Exception) {
            Log.e("Deeplink2", "openPlayerWith Uri: Exception: ${th.message}")
        }
    }

    /**
     * Acts only on content URIs; for null data or any other scheme it returns without launching
     * anything.
     */
    fun redirectToGivenActivity(sourceIntent: Intent) {
        val intentData = sourceIntent.data
        if (intentData != null && "content".equals(intentData.scheme, true)) {
            CoroutineScope(Dispatchers.IO).launch {
                val intentUrlList: MutableList<VideoDataClass> = ArrayList()

                // Open the file input and get the content from intentData
                try {
                    // Providers without a _data column make getColumnIndexOrThrow throw; the catch
                    // below logs it and the player still starts, with an empty list.
                    contentResolver.query(intentData, arrayOf(MediaStore.Video.Media.DATA), null, null, null)?.use { cursor ->
                        if (cursor.moveToFirst()) {
                            val pathIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
                            val filePath = cursor.getString(pathIndex)
                            // Check if the path is valid
                            if (!TextUtils.isEmpty(filePath)) {
                                val file = File(filePath)
                                Log.d("Deeplink2", "redirectToGivenActivity: File: $file")
                                // Name is the actual file name
                                val videoData = VideoDataClass(
                                    intentData, // URI of the video
                                    file.name,
                                    "",
                                    "",
                                    0,
                                    "",
                                    false,
                                    false,
                                    file.lastModified(),
                                    file.path
                                )

                                // Add video data to the list
                                intentUrlList.add(videoData)
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e("Deeplink2", "redirectToGivenActivity: Exception: ${e.message}")
                }

                // Here "urlList" carries a List of VideoDataClass as Serializable, while
                // onVideoDataFetched puts an ArrayList of Strings under the same key.
                withContext(Dispatchers.Main) {
                    val intent = Intent(this@Deeplink2, ExoPlayerMainActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        putExtra("urlList", intentUrlList as Serializable)
                        putExtra("pos", 0)
                        putExtra("deeplink", true)
                        putExtra("DURATION", 0)
                    }

                    Log.d("Deeplink2", "redirectToGivenActivity: Video Intent: $intent")

                    startActivity(intent)
                    mProgressDialog?.dismiss()
                    finish()
                }
            }
        }
    }

    override fun onAudioDataError(callback: () -> Unit) {
    }

    override fun onAudioDataFetched(
        audioDataClassList: ArrayList<AudioDataClass>,
        i: Int
    ) {
    }

    override fun onVideoDataError(callback: () -> Unit) {
    }
    /**
     * Matches paths case-insensitively and returns 0 for a null or empty list, a null or empty
     * path, or no match. For example, paths [".../a.mp4", ".../B.mp4"] and path ".../b.mp4" give
     * 1.
     */
    private fun getVideoPositionInList(list: List<VideoDataClass>?, videoPath: String?): Int {
        if (list.isNullOrEmpty() || videoPath.isNullOrEmpty()) return 0
        val indexOfFirst = list.indexOfFirst { it.path.equals(videoPath, true) }

        Log.d(
            "Deeplink2",
            "getVideoPositionInList: Video Path:pos $videoPath, Position: $indexOfFirst"
        )
        return if (indexOfFirst == -1) 0 else indexOfFirst
    }
    /**
     * Without permission, the flow pauses in PermissionActivity under request code 100 and
     * continues in onActivityResult.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_deeplink)
        Log.d("Deeplink2", "onCreate: Activity started")


        if (checkPermission(this)) {
            loadAllFilesOfParentFolder()
        } else {
            // Only request permissions if they haven't been granted
            val intent = Intent(this, PermissionActivity::class.java)
            startActivityForResult(intent, 100)
            Log.d("Deeplink2", "Permissions not granted, requesting permissions.")
        }
    }

    /**
     * Collects into urlList the data strings of fetched items whose parent folder equals that of
     * mDeeplinkVideoFilePath. For a path ".../Movies/a.mp4", an item ".../Movies/b.mp4" is added,
     * while ".../DCIM/c.mp4" is then compared with the folder of the path resolved from data.
     */
    override fun onVideoDataFetched(list: ArrayList<VideoDataClass>) {
        Log.d("Deeplink2", "onVideoDataFetched: $list  $mDeeplinkVideoFilePath")
        videoFileInfoArrayList=list

        val urlList: ArrayList<String> = ArrayList()
        // Lazy, so getPathFromUri runs at most once, and only if some item misses the first
        // comparison or the position lookup needs it; this matters because it can copy the whole
        // file into the cache.
        val resolvedPath by lazy { getPathFromUri(applicationContext, data) }
        val filter = list.map { videoFileInfo ->
            val split= videoFileInfo.data?.substringBeforeLast("/")

            val split1 = mDeeplinkVideoFilePath?.substringBeforeLast("/")
            if (split == split1){
                urlList.add(videoFileInfo.data.toString())
            }
            Log.d("itemPosition789", "urilList67: $urlList ")

            // When an item does not match the raw path's folder, the URI is resolved to a real path
            // as well, because a content URI path does not look like a filesystem folder. The
            // resolved path is looked up once and reused for the remaining items.
            if (split != split1){
                // Only items that missed the first comparison reach this check, so no item is
                // added twice.
                val split= videoFileInfo.data?.substringBeforeLast("/")
                val uri = resolvedPath
                val split1 = uri?.substringBeforeLast("/")
                if (split == split1){
                    urlList.add(videoFileInfo.data.toString())
                }
            }
            Log.d("itemPosition789","filter: $split   data $split1  it ${videoFileInfo.data}")

            Log.d("itemPosition789","urilList: $urlList size  ${urlList.size}")

        }
        // The list was just stored in videoFileInfoArrayList, so this condition is the same as
        // list.isNotEmpty(); an empty fetch falls back to the single-file redirect.
        if (videoFileInfoArrayList != null && videoFileInfoArrayList!!.isNotEmpty()
        ) {
            val videoList = ArrayList<VideoDataClass>()
            val position = getVideoPositionInList(
                list,
                mDeeplinkVideoFilePath
            )
            Log.d("Deeplink2", "onVideoDataFetched: Item Position: $list   size ${list.size}$position  videoList $videoList}")
            Log.d("itemPosition789","onVideoDataFetched: ")
            val intent2 = Intent(this, ExoPlayerMainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                // Runs inside apply, so the full fetched list is stored before startActivity; pos
                // and urlList refer only to the same-folder subset.
                PlayerDataHolder.setVideoData(list)
                // Tries mDeeplinkVideoFilePath in urlList ignoring case, then resolvedPath, then
                // 0. For example, urlList [".../a.mp4", ".../b.mp4"] with path ".../B.MP4" gives
                // 1.
                putExtra("pos", urlList.indexOfFirst { it.equals(mDeeplinkVideoFilePath, true) }.takeIf { it >= 0 }
                    ?: urlList.indexOfFirst { it.equals(resolvedPath, true) }.coerceAtLeast(0))
                putExtra("deeplink", true)
                putExtra("DURATION", 0)
                putStringArrayListExtra("urlList", urlList)
            }
            startActivity(intent2)
            finish()
        }else{
            val redirectIntent = Intent(getIntent()).setData(data)
            redirectToGivenActivity(redirectIntent)
        }
        // Runs after both branches; in the redirect branch the dialog is dismissed here before the
        // coroutine in redirectToGivenActivity finishes.
        mProgressDialog?.let {
            it.dismiss()
        }
    }

    override fun onFolderFetched(folderList: List<FolderDataClass>) {
    }

    override fun onFolderError() {
    }

    override fun onVideoRemoved(videoDataClass: VideoDataClass, i: Int) {
    }
    /**
     * Returns the _data value of the first row, or null when there is no row, the column is
     * missing or the query throws. A null uri makes uri!! throw, and the generic catch turns that
     * into null.
     */
    fun getDataColumn(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
        try {
            val contentResolver: ContentResolver = context.contentResolver
            // Query using URI and "_data" column
            val cursor: Cursor? = contentResolver.query(uri!!, arrayOf(MediaStore.Video.Media.DATA), selection, selectionArgs, null)

            cursor?.use {
                if (it.moveToFirst()) {
                    val index: Int = it.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
                    return it.getString(index)
                }
            }

        } catch (e: IllegalArgumentException) {
            Log.e("getDataColumn", "Column '_data' not found: ${e.message}", e)
        } catch (e: Exception) {
            Log.e("getDataColumn", "Error querying content resolver: ${e.message}", e)
        }
        return null // Return null if querying the content resolver fails
    }
    // Method to copy the URI content to cache directory as a fallback
    fun copyUriToCacheDir(context: Context, uri: Uri): String? {
        // The name comes from the current time in milliseconds, so calls made in different
        // milliseconds write separate files, each holding a full copy of the stream.
        val file = File(context.cacheDir, "temp_file_${System.currentTimeMillis()}")
        try {
            context.contentResolver.openInputStream(uri)?.use { inputStream ->
                FileOutputStream(file).use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
            return file.absolutePath
        } catch (e: Exception) {
            Log.e("oncreatedeeplink", "Error copying URI to cache: ${e.message}", e)
            return null
        }
    }


    /**
     * Tries document-provider rules first, then a _data query for content URIs, then the raw path
     * for file URIs, and copies to the cache as a last resort. Any exception gives null.
     */
    fun getPathFromUri(context: Context?, uri: Uri?): String? {
        if (context == null || uri == null) {
            Log.e("oncreatedeeplink", "Context or URI is null")
            return null
        }

        // True on every device at API 19 or newer.
        val isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
        Log.d("oncreatedeeplink", "isKitKat: $isKitKat, URI: $uri")

        try {
            // Handling URIs for DocumentProvider (API 19 and above)
            if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
                // ExternalStorageProvider
                if ("com.android.externalstorage.documents" == uri.authority) {
                    val docId: String = DocumentsContract.getDocumentId(uri)
                    // A document id without ":" makes split[1] throw; the catch below turns that
                    // into null.
                    val split: List<String> = docId.split(":")
                    val type: String = split[0]
                    if ("primary".equals(type, ignoreCase = true)) {
                        // A "primary:Movies/a.mp4" id becomes the external storage directory
                        // followed by "/Movies/a.mp4"; other volumes fall out of this chain and
                        // reach the cache copy at the end.
                        return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                    }
                }
                // MediaProvider
                else if ("com.android.providers.media.documents" == uri.authority) {
                    val docId: String = DocumentsContract.getDocumentId(uri)
                    val split: List<String> = docId.split(":")
                    val type: String = split[0]
                    var contentUri: Uri? = null
                    // A type other than image, video or audio leaves contentUri null, and
                    // getDataColumn then returns null.
                    when (type) {
                        "image" -> contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        "video" -> contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        "audio" -> contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    }
                    // A "video:42" id becomes a query on the external video table for the row with
                    // _id 42.
                    return getDataColumn(context, contentUri, "_id=?", arrayOf(split[1]))
                }
                // DownloadsProvider
                else if ("com.android.providers.downloads.documents" == uri.authority) {
                    val id: String = DocumentsContract.getDocumentId(uri)
                    val contentUri: Uri = Uri.parse("content://downloads/public_downloads")
                    // A document id that does not parse as a number returns null at once, without
                    // the cache fallback.
                    val fileId: Long = id.toLongOrNull() ?: return null
                    val fileUri: Uri = ContentUris.withAppendedId(contentUri, fileId)
                    return getDataColumn(context, fileUri, null, null)
                }
            }
            // Handling "content" URI (used by MediaStore and other content providers)
            else if ("content".equals(uri.scheme, ignoreCase = true)) {
                val filePath = getDataColumn(context, uri, null, null)
                // When the provider has no usable _data column, the content is copied into the
                // cache and that copy's path is used instead.
                return filePath ?: copyUriToCacheDir(context, uri) // Fallback
            }
            // Handling "file" URI
            else if ("file".equals(uri.scheme, ignoreCase = true)) {
                return uri.path
            }

            // If failed with other methods, try copying to cache
            return copyUriToCacheDir(context, uri)

        } catch (e: Exception) {
            Log.e("oncreatedeeplink", "Error resolving URI: ${e.message}", e)
        }

        return null // Fallback to null if no method works
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Permission is checked again rather than relying on RESULT_OK alone; if it is still
        // missing, nothing loads and the activity stays open. Any other result for request 100
        // closes the activity.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // Permissions granted, continue with the app logic
            Log.d("oncreatedeeplink", "activityresult 1 ${checkPermission(this)}")


                if (checkPermission(this)){
                    loadAllFilesOfParentFolder()
                }

        } else if (requestCode == 100) {
            finish()
        }

    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // The settings dialog is offered only while the activity is alive, and only when a
        // permission can no longer be requested.
        if (Utils.getActivityIsAlive(this)) {
            // Send the user to the app settings when a permission can no longer be requested
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                AppSettingsDialog.Builder(this).build().show()
            }
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // A grant reported through EasyPermissions resumes the same loading path that onCreate
        // would have taken.
        loadAllFilesOfParentFolder()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passing this activity as the callback makes EasyPermissions route the result to
        // onPermissionsGranted or onPermissionsDenied above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }
}
