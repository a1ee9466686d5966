/*
 * Takes an intent with a custom action that carries a task name and a list of file paths, and
 * sends the first path on to a trim or convert screen. onCreate checks storage permission, going
 * through PermissionActivity when needed, and then handleIntents reads the bundle. On Android 11
 * and later, if a path lies in the video player's status folder and no folder grant is stored, it
 * first asks the user to pick that folder in the document tree picker. handleReceivedFiles then
 * copies such files out of the granted tree on an IO coroutine, swaps their paths in pathList and
 * starts GetFileInfoAsyncTask, whose results arrive in onInfoFetched. pathList, treeUri and
 * isSavedStatus carry state between these steps.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.database.Cursor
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
import dalvoto.videotomp3.ringtonemaker.AppProgressDialog
import dalvoto.videotomp3.ringtonemaker.AsyncTaskForDataFetch.GetFileInfoAsyncTask
import dalvoto.videotomp3.ringtonemaker.AsyncTaskForDataFetch.InfoFetcherListener
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.theme.checkPermission
import toast.MessageToaster
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * Delegating to MainScope makes launch run on the main thread, so only the withContext block does
 * file work off it.
 */
class DeepLinking : AppCompatActivity(), InfoFetcherListener, CoroutineScope by MainScope() {

     /**
      * Starts as the paths from the intent and is later replaced by handleReceivedFiles with the
      * copied paths; onInfoFetched reads only index 0.
      */
     var pathList : ArrayList<String>? = null
     private var progressDialog: AppProgressDialog? = null
    private var objective : String? = null
    private var isAdFree : String? = null
     /**
      * Becomes true only on Android 11 and later, when at least one path is in the status folder;
      * it is sent on as DELETE_ORIGINAL.
      */
     var isSavedStatus = false
    private fun handleIntents() {

        val action = intent?.action

        // Only this action is handled, and any other action leaves the activity doing nothing.
        when(action)
        {
            "com.ixrovel.videotomp3converter"->{
                val intentBundle = intent.getBundleExtra("BUNDLE")
                objective = intentBundle?.getString("TASK")
                pathList = intentBundle?.getStringArrayList("PATH_LIST") as ArrayList<String>
                isAdFree = intentBundle?.getString("IS_AD_FREE")
                pathList?.let {
                    if(!it.isEmpty()){
                        // The scan runs only on Android 11 and later and stops at the first
                        // matching path.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                            for (i in it){
                                if (i.contains("Android/data/com.ixrovel.music.videoplayer/files/Movies/statuses_videos")){
                                    isSavedStatus = true
                                    break;
                                }
                            }
                        }
                        // The also block loads the stored tree URI into treeUri as a side effect,
                        // but && stops early, so it only runs when isSavedStatus is true;
                        // otherwise treeUri stays null and handleReceivedFiles skips the tree
                        // lookup.
                        if (isSavedStatus && TextUtils.isEmpty(Utils.getStringSharedPreference(this, "VIDEO_PLAYER_DIRECTORY_URI","").also { treeUri =it })
                            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // The picker result comes back in onActivityResult, which stores the
                            // grant and then calls handleReceivedFiles.
                            openDirectoryForVideoPlayer()
                        } else {
                            handleReceivedFiles()
                        }
                    }
                }
            }
        }
    }

    private fun handleReceivedFiles() {
        // The dialog is shown here and dismissed in onInfoFetched.
        progressDialog = AppProgressDialog(this)
        progressDialog?.show()
        launch {
            withContext(Dispatchers.IO)
            {
                pathList?.let { paths ->
                    if (paths.size > 0) {
                        val updatedList  = ArrayList<String>()
                        for(i in paths)
                        {
                            // Defaults to the original path, so a file that is not found in the
                            // tree passes through unchanged.
                            var singlePath = i
                            var mDocument : DocumentFile?=null
                            if (!TextUtils.isEmpty(treeUri) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                mDocument = if (i.contains("Android/data/com.ixrovel.music.videoplayer/files/Movies/statuses_videos")){
                                    // findFile matches only by the path's last segment among the
                                    // tree's children; a null tree or a missing name leaves
                                    // mDocument null.
                                    DocumentFile.fromTreeUri(this@DeepLinking, Uri.parse(treeUri))?.findFile(File(i).name)
                                } else null;
                            }

                            // Copy the status file from the granted tree into the video output folder
                            if (mDocument!=null){
                                val input: InputStream =
                                    BufferedInputStream(contentResolver.openInputStream(mDocument.uri))
                                input.use {

                                // If the name is taken, the current millis are put before the
                                // extension, so clip.mp4 becomes clip12345.mp4 when the clock
                                // reads 12345.
                                var nonExistsFile = Utils.getConvertedFile(Utils.getVideoOutputPath(), "${File(i).name}")
                                if(nonExistsFile.exists()){
                                    val songFile = File(i)
                                    nonExistsFile =
                                        Utils.getConvertedFile(
                                            Utils.getVideoOutputPath(),
                                            "${songFile.name.substringBeforeLast(".")}${System.currentTimeMillis()}.${songFile.extension}"
                                        )
                                }

                                val output: OutputStream = BufferedOutputStream(FileOutputStream(nonExistsFile))
                                output.use {

                                // Copies in 1024-byte chunks until read returns -1; use closes
                                // both streams even if a write throws.
                                val data = ByteArray(1024)
                                var count: Int
                                while (input.read(data, 0, 1024).also { count = it } != -1) {
                                    output.write(data, 0, count)
                                }
                                }
                                singlePath = nonExistsFile.path;
                                }
                            }
                            // One entry per input path, in the same order, so index 0 still means
                            // the first shared file.
                            updatedList.add(singlePath);
                        }
                        // Written from the IO thread before the task below reads it.
                        pathList = updatedList
                    }
                }
                // Runs after the copy loop, so the task gets the rewritten paths; the activity is
                // handed over as its InfoFetcherListener.
                GetFileInfoAsyncTask(pathList, this@DeepLinking).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }
        }
    }

    /**
     * Reads the _data column of the first row the query returns. It gives null when the cursor is
     * null or empty, and the finally block closes the cursor even when the query throws.
     */
    fun getDataColumn(
        context: Context, uri: Uri?, selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        var cursor: Cursor? = null
        val column = "_data"
        val projection = arrayOf(column)
        try {
            cursor = context.contentResolver.query(uri!!, projection, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                val column_index: Int = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(column_index)
            }
        } finally {
            cursor?.close()
        }
        return null
    }
    /**
     * Starts from the INITIAL_URI extra of the primary volume's tree intent, changes /root/ to
     * /document/, then appends an encoded colon and the folder with every slash written as %2F, so
     * Android/data becomes Android%2Fdata.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    fun getDocumentPath(context: Context, startDir: String): Uri {
        val startFolder = startDir.replace("/", "%2F")
        val storageManager = context.getSystemService(STORAGE_SERVICE) as StorageManager
        val volume = storageManager.primaryStorageVolume
        val intent = volume.createOpenDocumentTreeIntent()
        val startDT = intent.getParcelableExtra<Uri>("android.provider.extra.INITIAL_URI").toString()
        val newUri = Uri.parse(
            startDT.replace("/root/", "/document/") + "%3A" + startFolder
        )
        return newUri
    }
    /**
     * Get a file path from a Uri. This will get the the path for Storage Access
     * Framework Documents, as well as the _data field for the MediaStore and
     * other file-based ContentProviders.
     *
     * @param context The context.
     * @param uri The Uri to query.
     */
    @SuppressLint("NewApi")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    fun getPathFromUri( context: Context?, uri: Uri): String? {
        // Sorts the uri by document authority and then by scheme; any case that matches none of
        // them ends in null.
        val isKitKat: Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT


        if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            // ExternalStorageProvider
            if ("com.android.externalstorage.documents" == uri.authority) {
                val docId: String = DocumentsContract.getDocumentId(uri)
                // A docId such as primary:Movies/a.mp4 splits into the type primary and the
                // relative path Movies/a.mp4; other volume types are not matched and fall through
                // to null.
                val split = docId.split(":").toTypedArray()
                val type = split[0]
                if ("primary".equals(type, ignoreCase = true)) {
                    return Environment.getExternalStorageDirectory()
                        .toString() + "/" + split[1]
                }
            } else if ("com.android.providers.downloads.documents" == uri.authority) {
                val id: String = DocumentsContract.getDocumentId(uri)
                // The document id is parsed as a Long, so a non-numeric id throws
                // NumberFormatException.
                val contentUri: Uri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"),
                    id.toLong()
                )
                return getDataColumn(this, contentUri, null, null)
            } else if ("com.android.providers.media.documents" == uri.authority) {
                val docId: String = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":").toTypedArray()
                val type = split[0]
                // Types other than image, video or audio leave this null, and getDataColumn then
                // fails on its uri!!.
                var contentUri: Uri? = null
                if ("image" == type) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                } else if ("video" == type) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                } else if ("audio" == type) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }
                val selection = "_id=?"
                val selectionArgs = arrayOf(
                    split[1]
                )
                return getDataColumn(this, contentUri, selection, selectionArgs)
            }
        } else if ("content".equals(uri.scheme, ignoreCase = true)) {

            // For this authority the last path segment is returned as is; other content uris are
            // looked up through _data.
            return if ("com.google.android.apps.photos.content" == uri.authority) uri.lastPathSegment else getDataColumn(
                this,
                uri,
                null,
                null
            )
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            return uri.path
        }
        return null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("document_uri", "" + requestCode +" " + resultCode)
        // Request 100 is the permission screen; if RESULT_OK comes back but permission is still
        // missing, the activity stays open with nothing to do.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                if (checkPermission(this)) {
                    handleIntents()
                }
            } else finish()
        }else  if (requestCode == DeepLinkingKt.OPEN_VIDEO_PLAYER_DIRECTORY_REQUEST_CODE ){
            if (resultCode == Activity.RESULT_OK) {
                val uri : Uri? = data?.data
                Log.d("document_uri", "" +treeUri.toString())
                var takeFlags : Int? = data?.flags
                // Only the read and write grant bits of the returned flags are kept, since only
                // those can be made persistable.
                takeFlags = takeFlags?.and(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                if(uri!=null && takeFlags!=null) {
                    treeUri = uri.toString()
                    // The persisted grant lets a later launch reuse the URI saved in preferences
                    // without asking again.
                    contentResolver.takePersistableUriPermission(uri, takeFlags)
                    Utils.setStringSharedPreference(this, "VIDEO_PLAYER_DIRECTORY_URI", treeUri)
                }
                // Runs even when uri or the flags are null; the lookup then uses whatever treeUri
                // already holds.
                handleReceivedFiles()
            } else finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (checkPermission(this)) {
            handleIntents()
        } else {
            // The permission flow carries on in onActivityResult under request code 100.
            this.startActivityForResult(Intent(this, PermissionActivity::class.java), 100)
        }
    }



    /**
     * duration holds the values found for the paths; only the first one is used, and only when the
     * list is not empty.
     */
    override fun onInfoFetched(duration: ArrayList<Int>) {
        progressDialog?.dismiss()
        if(objective == "TRIM_VIDEO")
        {

            val intent = Intent(this, ActivityForVideoCutter::class.java)
            intent.putExtra("activityName", "TrimVideo")
            intent.putExtra("songPath", pathList?.get(0))
            // The !! throws if pathList is null when the result arrives.
            val i = File(pathList?.get(0)!!)
            intent.putExtra("songName", i.name)
            intent.putExtra("DELETE_ORIGINAL", isSavedStatus)
            if(duration.size > 0)
            {
                intent.putExtra("durationInMiliSec", duration[0])
                intent.putExtra("durationInMinSec", Utils.TimeConversionInMinsec(duration[0]))
            }
            startActivity(intent)


        }else if(objective == "CONVERT_TO_MP3")
        {
            val singleUri = File(pathList?.get(0)!!)
            val name : String = singleUri.name
            val intent = Intent(this, ActivityForVideoConverter::class.java)
            intent.putExtra("songName", name)
            intent.putExtra("DELETE_ORIGINAL", isSavedStatus)
            if(duration.size > 0)
            {
                intent.putExtra("durationInMiliSec", duration[0])
                intent.putExtra("durationInMinSec", Utils.TimeConversionInMinsec(duration[0]))
            }
            intent.putExtra("songPath", pathList?.get(0))
            // The converter starts only if the video has an audio track, and finish is called
            // inside that callback; with no audio track a toast is shown and the activity stays
            // open.
            Utils.isVideoHaveAudioTrack(pathList?.get(0))
            { result->
                if(result)
                {
                    startActivity(intent)
                    finish()
                }
                else{
                    MessageToaster.makeText(this, getString(R.string.no_audio_track)).show()
                }
            }
            // Returns early so the finish at the end does not close the activity before the audio
            // check answers.
            return
        }

        else if(objective == "TRIM_AUDIO")
        {

            val intent = Intent(this, ActivityForTriming::class.java)
            intent.putExtra("item", pathList?.get(0))
                // The trimmer gets 0 when no duration was found.
                intent.putExtra("duration", if (duration.size > 0) duration[0] else 0)
            startActivity(intent)
        }
        else return
            finish()

    }

    /**
     * Any failure from the info task just closes the activity, and the progress dialog is not
     * dismissed here.
     */
    override fun onError() {
        finish()
    }

    /**
     * Filled from preferences in handleIntents or from the picker result, and read by
     * handleReceivedFiles to open the status folder tree.
     */
    var treeUri :String? = null

    @RequiresApi(api = Build.VERSION_CODES.R)
    fun openDirectoryForVideoPlayer() {
        // Any exception is only logged, so if the picker cannot start, nothing runs next and the
        // activity stays on screen.
        try {
            var mPackage = "com.ixrovel.music.videoplayer"
            val mPath = "Android/data/$mPackage/files/Movies/statuses_videos"
            val storageManager = getSystemService(STORAGE_SERVICE) as StorageManager
            val intent = storageManager.primaryStorageVolume.createOpenDocumentTreeIntent()
            // Points the picker at the status folder through getDocumentPath so the user lands
            // there first.
            intent?.putExtra(DocumentsContract.EXTRA_INITIAL_URI,getDocumentPath(this,mPath));
            startActivityForResult(intent, DeepLinkingKt.OPEN_VIDEO_PLAYER_DIRECTORY_REQUEST_CODE)
        } catch (e: java.lang.Exception) {
            Log.d("document_uri", "" +e.toString())
        }
    }
}
