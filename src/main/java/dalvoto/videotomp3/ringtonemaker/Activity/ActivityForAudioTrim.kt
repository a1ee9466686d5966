/*
 * Shows the device's audio tracks in a searchable list so the user can pick one, with a folder
 * list that can be toggled in as another way to browse. Once the storage or media-audio permission
 * is confirmed, onPermissionGranted starts two background fetches. Their results come back through
 * the listener callbacks: onAudioDataFetched fills the song list and adds a "Recent Added" folder
 * entry, and onFolderFetched appends the real folders after that entry. The folderDataClassList is
 * shared with the folder adapter, and isFolderListShown decides which of the two recycler views is
 * visible and what the back key does. Tapping a song opens either the format screen or the
 * trimming screen with the file path and duration, and a media pick returned on request code 200
 * goes straight to the trimming screen.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaMetadataRetriever
import android.media.RingtoneManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tormedor.recording.ActivityForAudioFormat
import com.tormedor.recording.DataClass.AudioDataClass
import com.tormedor.recording.doGone
import com.tormedor.recording.voiceChange.FolderDataClass
import com.ixrovel.addownplayer.FixFocusErrorRecyclerViewView

import dalvoto.videotomp3.ringtonemaker.AsyncTaskForDataFetch.DataFetcherAsyncTask
import dalvoto.videotomp3.ringtonemaker.AsyncTaskForDataFetch.DataFetcherListener
import dalvoto.videotomp3.ringtonemaker.AsyncTaskForDataFetch.OutputFolderAsyTask
import dalvoto.videotomp3.ringtonemaker.AsyncTaskForVideoFolder.VideoFolderFetcherListener
import dalvoto.videotomp3.ringtonemaker.AudioFolderFetcher
import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass
import dalvoto.videotomp3.ringtonemaker.QueryType
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RemotConfigUtils
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.doVisible
import dalvoto.videotomp3.ringtonemaker.adapter.AdapterForAudioTrim
import dalvoto.videotomp3.ringtonemaker.adapter.AdapterForFolders
import dalvoto.videotomp3.ringtonemaker.theme.checkPermission

class ActivityForAudioTrim : BasePermissionActivity(), DataFetcherListener, VideoFolderFetcherListener {



    private var maxMultipleTasks: Int = 5
    var adapter: AdapterForAudioTrim?=null
    var audioList: ArrayList<AudioDataClass> = ArrayList()
    private val folderDataClassList = ArrayList<FolderDataClass>()
    var adapterFolder: AdapterForFolders?=null
    // true while the folder list is shown instead of the song list
    var isFolderListShown:Boolean = false
    var textview:TextView? =null

    /**
     * Set once, from the first audio result the listener receives, and never replaced after that.
     * The "Recent Added" folder shows this list even after a folder query has put other tracks
     * into the main adapter.
     */
    var recentDataList : ArrayList<AudioDataClass>? = null
    /**
     * Read from the "forFormat" extra at the end of onCreate. When true, songItemClicked opens
     * ActivityForAudioFormat instead of ActivityForTriming.
     */
    var intentSendingActivity: Boolean = false
    /**
     * Forwarded unchanged as the FROM_RINGTONE_CUTTER extra to every trimming screen this activity
     * opens.
     */
    var fromRingtoneCutter = false
    var showTrending = false

    /**
     * API 33 and later use the single READ_MEDIA_AUDIO permission; older releases request read and
     * write external storage together.
     */
    val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        arrayOf(Manifest.permission.READ_MEDIA_AUDIO)
    } else {
        arrayOf( Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }
    /**
     * The permission name with its package prefix removed, e.g.
     * android.permission.READ_MEDIA_AUDIO becomes READ_MEDIA_AUDIO. It is used as a boolean key in
     * shared preferences to choose between the denied view and the request view.
     */
    val permissionKey = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        Manifest.permission.READ_MEDIA_AUDIO.replace("android.permission.", "")
    } else {
        Manifest.permission.READ_EXTERNAL_STORAGE.replace("android.permission.", "")
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView adds content, otherwise the
        // framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val theme = RemotConfigUtils.getThemeType(this)
        // A theme type of 1 picks ActivityTheme, and any other value picks ActivityTheme2.
        // setTheme runs before setContentView so the inflated layout uses the chosen theme.
        if (theme == 1) {
            setTheme(R.style.ActivityTheme)
        } else {
            setTheme(R.style.ActivityTheme2)
        }
        setContentView(R.layout.layout_for_display_songs)

        // The folder header and its divider stay hidden until the folder icon opens the folder
        // list.
        findViewById<TextView>(R.id.folder123).visibility = View.GONE
        findViewById<View>(R.id.v).visibility = View.GONE

        val bundle: Bundle? = intent.extras
        maxMultipleTasks = RemotConfigUtils.getMaxMultipleTask(this)
        val name:String=bundle?.getString("name").toString()
        Log.v("Audio321"," " +name)
        supportActionBar?.hide()
        // Toolbar colour follows the same theme choice: holo_red_light for type 1,
        // holo_red_light_2 otherwise.
        if (theme == 1) {
            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.holo_red_light,
                    null
                )
            )
        } else {
            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.holo_red_light_2,
                    null
                )
            )
        }
        findViewById<Toolbar>(R.id.toolbar).title=""
        // The extra must be both present and true; a missing extra leaves fromRingtoneCutter
        // false.
        if (intent.hasExtra("FROM_RINGTONE_CUTTER") && intent.getBooleanExtra("FROM_RINGTONE_CUTTER", false)) fromRingtoneCutter = true
        showTrending = intent.getBooleanExtra("SHOW_TRENDING_NOT", false)
        // SHOW_TRENDING_NOT set to true hides both the trending row and the output-folder row;
        // false or absent shows them.
        if (showTrending) {
            findViewById<LinearLayout>(R.id.trending_video)?.doGone()
            findViewById<LinearLayout>(R.id.outputfolder_new)?.doGone()

        } else {
            findViewById<LinearLayout>(R.id.trending_video)?.doVisible()
            findViewById<LinearLayout>(R.id.outputfolder_new)?.doVisible()

        }
       
        findViewById<ImageView>(R.id.toolbarVideoBack)?.setOnClickListener {
            onBackPressed()
        }


        // When checkPermission reports the permission missing, no data is loaded and the
        // permission panel is prepared instead. The flag stored under permissionKey selects the
        // denied view when set and the request view otherwise. When the permission is granted,
        // loading starts at once.
        if (!checkPermission(permission, ::onPermissionGranted)) {

            findViewById<TextView>(R.id.allow_text).text=getString(R.string.allow_audio_text)
            val sharedPreferences =
                getSharedPreferences("com.ixrovel.crosspromotion", MODE_PRIVATE)
            if (sharedPreferences.getBoolean(permissionKey, false)) {
                setPermissionDeniedModeView(permissionKey)
            } else {
                setPermissionRequestModeView(permission, permissionKey)
            }

        } else onPermissionGranted()
        // The recent-added label shows only when the search box has lost focus and holds no text;
        // focusing or typing hides it.
        findViewById<SearchView>(R.id.searchView).setOnQueryTextFocusChangeListener { view, b ->
            if (!view.hasFocus() && findViewById<SearchView>(R.id.searchView).query.isEmpty()) {
                findViewById<TextView>(R.id.tv_recentAdded).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_recentAdded).visibility = View.GONE
            }
        }
        findViewById<SearchView>(R.id.searchView)
            .setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    return false
                }

                // Each keystroke re-filters the song adapter. Before the first audio result the
                // adapter is null and the text is ignored. Returning false leaves the default
                // SearchView handling in place.
                override fun onQueryTextChange(newText: String): Boolean {
                    adapter?.filter?.filter(newText)
                    return false
                }
            })

        // Toggles between the song list and the folder list without touching the header styling
        // that the folder icon changes. The folder adapter is built on first open from the shared
        // folderDataClassList and refreshed on later opens. The empty-state image and the search
        // box are hidden while folders show.
        findViewById<LinearLayout>(R.id.ll_recentAdded).setOnClickListener {
            if (isFolderListShown) {
                findViewById<FixFocusErrorRecyclerViewView>(R.id.recyclerviewforfolder)?.visibility = View.GONE
                findViewById<FixFocusErrorRecyclerViewView>(R.id.recyclerview)?.visibility = View.VISIBLE
                findViewById<SearchView>(R.id.searchView)?.visibility = View.VISIBLE
                isFolderListShown = false
            } else {
                if (adapterFolder == null) {
                    findViewById<FixFocusErrorRecyclerViewView>(R.id.recyclerviewforfolder)?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                    adapterFolder = AdapterForFolders(folderDataClassList, ::folderItemClicked, this, "yes")
                    findViewById<FixFocusErrorRecyclerViewView>(R.id.recyclerviewforfolder)?.adapter = adapterFolder
                } else {
                    adapterFolder?.updateDataAndNotify(folderDataClassList)
                }
                isFolderListShown = true
                findViewById<RelativeLayout>(R.id.emptyImage)?.visibility = View.GONE
                findViewById<FixFocusErrorRecyclerViewView>(R.id.recyclerviewforfolder)?.visibility = View.VISIBLE
                findViewById<FixFocusErrorRecyclerViewView>(R.id.recyclerview)?.visibility = View.GONE
                findViewById<SearchView>(R.id.searchView)?.visibility = View.GONE

            }
        }
        // Same toggle as the recent-added row, but it also swaps the label colours and shows or
        // hides the folder header and divider. Opening sets the header text to Folders, and a
        // later folder pick replaces it with that folder's name.
        findViewById<ImageView>(R.id.folderIcon)?.setOnClickListener {

            if (isFolderListShown) {

                findViewById<TextView>(R.id.tv_recentAdded)
                    .setTextColor(resources.getColor(R.color.white))
                findViewById<TextView>(R.id.folder123).visibility = View.GONE
                findViewById<View>(R.id.v).visibility = View.GONE

                findViewById<FixFocusErrorRecyclerViewView>(R.id.recyclerviewforfolder)?.visibility = View.GONE
                findViewById<FixFocusErrorRecyclerViewView>(R.id.recyclerview)?.visibility = View.VISIBLE
                findViewById<SearchView>(R.id.searchView)?.visibility = View.VISIBLE
                isFolderListShown = false

            } else {
                findViewById<TextView>(R.id.tv_recentAdded)
                    .setTextColor(resources.getColor(R.color.txtColor))
                findViewById<TextView>(R.id.folder123).visibility = View.VISIBLE
                findViewById<TextView>(R.id.folder123).text="Folders"
                findViewById<View>(R.id.v).visibility = View.VISIBLE
                findViewById<TextView>(R.id.folder123).setTextColor(resources.getColor(R.color.white))
                Log.v("Audio321"," " +name)
                if (adapterFolder == null) {
                    findViewById<FixFocusErrorRecyclerViewView>(R.id.recyclerviewforfolder)?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                    adapterFolder = AdapterForFolders(folderDataClassList, ::folderItemClicked, this,"yes")
                    findViewById<FixFocusErrorRecyclerViewView>(R.id.recyclerviewforfolder)?.adapter = adapterFolder
                } else {
                    adapterFolder?.updateDataAndNotify(folderDataClassList)
                }
                isFolderListShown = true
                findViewById<RelativeLayout>(R.id.emptyImage)?.visibility = View.GONE
                findViewById<FixFocusErrorRecyclerViewView>(R.id.recyclerviewforfolder)?.visibility = View.VISIBLE
                findViewById<FixFocusErrorRecyclerViewView>(R.id.recyclerview)?.visibility = View.GONE
                findViewById<SearchView>(R.id.searchView)?.visibility = View.GONE
            }

        }

        intentSendingActivity = intent.getBooleanExtra("forFormat", false)
    }

    /**
     * Picking any folder always ends on the song list with isFolderListShown cleared.
     */
    private fun folderItemClicked(fdc: FolderDataClass) {

        findViewById<TextView>(R.id.folder123).text=fdc.folderName
        // Matching is by substring, so any folder whose name contains Recent Added takes this
        // branch. It shows the list kept in recentDataList without running a query, or the empty
        // image when that list is null or empty.
        if (fdc.folderName?.contains("Recent Added") == true){
          
            if (recentDataList.isNullOrEmpty()){
                findViewById<RelativeLayout>(R.id.emptyImage).visibility = View.VISIBLE
                findViewById<FixFocusErrorRecyclerViewView>(R.id.recyclerview)?.visibility = View.GONE

            }else{

                findViewById<RelativeLayout>(R.id.emptyImage).visibility = View.GONE
                findViewById<FixFocusErrorRecyclerViewView>(R.id.recyclerview)?.visibility = View.VISIBLE
                adapter?.updateDataAndNotify(recentDataList!!)
            }

        }  else{

            // Other folders are queried in the background with a LIKE selection on the MediaStore
            // DATA path column, using the folder's complete path as the selection argument.
            // Nothing here waits for that query to finish.
            val audioFetcher  = OutputFolderAsyTask(this, this, this,
                MediaStore.Audio.Media.DATA + " like?" ,fdc.completeFolderPath, 1, 0, -1, null, false)
            audioFetcher.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
        // These view changes run after either branch, so whichever folder is picked, the folder
        // list closes and the song list and search box return.
        findViewById<FixFocusErrorRecyclerViewView>(R.id.recyclerview)?.visibility = View.VISIBLE
        findViewById<SearchView>(R.id.searchView)?.visibility = View.VISIBLE
        findViewById<FixFocusErrorRecyclerViewView>(R.id.recyclerviewforfolder)?.visibility = View.GONE
        isFolderListShown = false
    }

    /**
     * Back closes things in order: an open folder list first, then an expanded search box, and
     * only then the activity itself.
     */
    override fun onBackPressed() {
        if (isFolderListShown) {



            findViewById<FixFocusErrorRecyclerViewView>(R.id.recyclerviewforfolder)?.visibility = View.GONE
            findViewById<FixFocusErrorRecyclerViewView>(R.id.recyclerview)?.visibility = View.VISIBLE
            findViewById<SearchView>(R.id.searchView)?.visibility = View.VISIBLE
            isFolderListShown = false

        } else if(!findViewById<SearchView>(R.id.searchView).isIconified){
            findViewById<SearchView>(R.id.searchView).isIconified=true
        }else
            super.onBackPressed()
    }


    /**
     * Saves the paths currently set for the alarm, ringtone and notification tones under three
     * separate preference keys, using Utils.getCurrentFilePath for each RingtoneManager type.
     */
    private fun setCurrentToneSharedPreferences() {
        Utils.setStringSharedPreference(
            this,
            "ALARM_DEFAULT_PATH",
            Utils.getCurrentFilePath(this, RingtoneManager.TYPE_ALARM)
        )
        Utils.setStringSharedPreference(
            this,
            "RINGTONE_DEFAULT_PATH",
            Utils.getCurrentFilePath(this, RingtoneManager.TYPE_RINGTONE)
        )
        Utils.setStringSharedPreference(
            this,
            "NOTIFICATION_DEFAULT_PATH",
            Utils.getCurrentFilePath(this, RingtoneManager.TYPE_NOTIFICATION)
        )
    }

    /**
     * Both target screens receive the file path as "item" and the length in milliseconds as
     * "duration"; only the trimming screen also gets the ringtone-cutter flag.
     */
    private fun songItemClicked(adc: AudioDataClass) {
        val intent: Intent = if (intentSendingActivity) {
            Intent(this, ActivityForAudioFormat::class.java)
                .putExtra("item", adc.filePath)
        } else {
            Intent(this, ActivityForTriming::class.java)
                .putExtra("item", adc.filePath)
                .putExtra("FROM_RINGTONE_CUTTER", fromRingtoneCutter)
        }

        intent.putExtra("duration",adc.durationInMilisec)

        startActivity(intent)
    }


    fun hasStoragePermission(): Boolean = checkPermission()

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // For request code 22, only a READ_EXTERNAL_STORAGE entry is examined, and the first
        // granted one ends the scan. If granted, the all-tracks fetch starts, without the folder
        // fetch that onPermissionGranted also runs. Otherwise a toast is shown and the activity
        // finishes.
        if (requestCode == 22) {
            var permissionGranted = false
            for (i in permissions.indices) {
                if (permissions[i] == Manifest.permission.READ_EXTERNAL_STORAGE) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        permissionGranted = true
                        break
                    }
                }
            }
            if (permissionGranted) {
                // Uses the same all-tracks query arguments as onPermissionGranted; the return
                // skips the denial toast below.
                val audioFetcher = DataFetcherAsyncTask(
                    this, this, this,
                    null,
                    null,
                    1,
                    0,
                    -1,
                    null,
                    false,
                    QueryType.ALl_TRACK,
                    0
                )
                audioFetcher.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                return
            }
            Toast.makeText(
                this@ActivityForAudioTrim,
                resources.getString(R.string.no_permission),
                Toast.LENGTH_LONG
            ).show()
            finish()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // For code 100 the permission is checked again on return, and the activity finishes if it
        // is still missing.
        if (requestCode == 100) {
            if (checkPermission(permission, ::onPermissionGranted)) {
                onPermissionGranted()
            } else {
                finish()
            }
        }


        // Code 200 with RESULT_OK carries a picked media URI: its file path and duration are read
        // and the trimming screen opens directly. Any failure, such as a missing URI, an
        // unreadable source or a non-numeric duration, is only logged and no screen opens.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            if (data != null) {
                try {

                    val selectedVideoUri = data.data
                    // The !! throws when the result has no URI, and the catch below absorbs it.
                    val location = Utils.getRealPathFromUri(selectedVideoUri!!, this)

                    val retriever = MediaMetadataRetriever()

                    // The retriever is released in the finally block, so it is freed even when
                    // setDataSource or extractMetadata throws.
                    val time = try {
                        retriever.setDataSource(
                            this,
                            selectedVideoUri
                        )

                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    } finally {
                        retriever.release()
                    }

                    // A duration string such as "185000" becomes 185000; an absent key gives null,
                    // and a non-numeric string throws into the catch.
                    val timeInMilliSec = time?.toInt()

                    val intent = Intent(
                        this@ActivityForAudioTrim,
                        ActivityForTriming::class.java
                    )
                        .putExtra("item", location)
                        .putExtra("FROM_RINGTONE_CUTTER", fromRingtoneCutter)
                        .putExtra("duration",timeInMilliSec)

                    startActivity(intent)

                } catch (e: Exception) {
                    Log.d("exception", e.toString())
                }
            }

        }

    }


    /**
     * Every resume with the permission granted reruns onPermissionGranted, so returning to this
     * screen reloads both songs and folders.
     */
    override fun onResume() {
        super.onResume()
        if (isPermissionGranted(permission)){
            onPermissionGranted()
        }
    }

    override fun onStart() {
        super.onStart()
        // Requests an interstitial ad tagged AudioTrim on every start.
        Utils.showInterstitialAd(this, "AudioTrim", null)
    }

    /**
     * Receives query results. audioList always takes the newest list, while recentDataList keeps
     * only the first. An empty list shows the empty image and hides the songs. The first non-empty
     * result builds the adapter and inserts the Recent Added entry; later results only refresh the
     * adapter, so that entry is added once. Each non-empty result loads the banner ad.
     */
    override fun onAudioDataFetched(audioDataClassList: ArrayList<AudioDataClass>, queryType: Int) {
        audioList = audioDataClassList
        if(this.recentDataList == null){
            this.recentDataList = audioDataClassList
        }
        if (audioDataClassList.isEmpty()) {
            findViewById<RelativeLayout>(R.id.emptyImage).visibility = View.VISIBLE
            findViewById<FixFocusErrorRecyclerViewView>(R.id.recyclerview)?.visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.emptyImage).visibility = View.GONE
            findViewById<FixFocusErrorRecyclerViewView>(R.id.recyclerview)?.visibility = View.VISIBLE
            if (adapter == null) {

                // Index 0 keeps Recent Added first even if folder results arrived earlier, and
                // onFolderFetched keeps that entry in place. It records the list size and the
                // first track's image.
                folderDataClassList.add(0, FolderDataClass("Recent Added", audioDataClassList.size, "",null,null,null,null,null,audioDataClassList[0].imageUri))
                Log.d("@qw", "1")

                val audioRecyclerView = findViewById<RecyclerView>(R.id.recyclerview)
                audioRecyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
                adapter = AdapterForAudioTrim(false, audioDataClassList, ::songItemClicked, this,null,null)
                audioRecyclerView?.adapter = adapter
            } else {
                adapter?.updateDataAndNotify(audioDataClassList)
            }
            loadBannerAd()
        }

    }

    override fun onVideoDataFetched(videoDataClassList: ArrayList<VideoDataClass>) {
    }

    override fun onVideoDataError(exception: () -> Unit) {}
    override fun onAudioDataError(exception: (() -> Unit)?) {
        // Only the empty image is shown; the song list's visibility is left as it was.
        findViewById<RelativeLayout>(R.id.emptyImage)?.visibility = View.VISIBLE
    }

    override fun onFolderFetched(folderList: List<FolderDataClass>) {

        // Drops every entry except those whose name contains Recent Added, then appends the new
        // folders. For example, [Recent Added, A, B] plus [C] becomes [Recent Added, C]. Until the
        // folder list is first opened, the adapter is null and only the shared list changes.
        this.folderDataClassList.removeAll { it.folderName?.contains("Recent Added") != true }
        this.folderDataClassList.addAll(folderList)
        adapterFolder?.updateDataAndNotify(folderDataClassList)

    }

    override fun onFolderError() {}



    /**
     * Hides the permission panel and starts the all-tracks fetch and the folder fetch on the
     * shared thread pool. The two run concurrently, so their results may arrive in either order.
     */
    private fun onPermissionGranted() {
        findViewById<RelativeLayout>(R.id.rlPermission).visibility = View.GONE
        val audioFetcher = DataFetcherAsyncTask(
            this, this,this,
            null,
            null,
            1,
            0,
            -1,
            null,
            false,
            QueryType.ALl_TRACK,
            0
        )
        audioFetcher.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

        val fetchFolders = AudioFolderFetcher(this, this)
        fetchFolders.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

    }
}
