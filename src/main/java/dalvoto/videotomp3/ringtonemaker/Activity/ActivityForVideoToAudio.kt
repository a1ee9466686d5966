/*
 * Lists the device's videos so the user can open one in the player or the cutter, or pick several
 * for batch conversion or formatting. Once storage or video access is granted, onPermissionGranted
 * starts a video fetch and a folder fetch on the thread pool, and their results come back through
 * the listener callbacks. The first video result builds AdapterForVideo and puts a "Recent Added"
 * entry at the front of the folder list. Later folder picks only swap the adapter's data. The
 * "name" extra ("convert", "format" or anything else) decides what a tap does. Selection lives in
 * three places that must stay in step: selectedItemsList, pathList and each item's isSelected
 * flag.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tormedor.recording.DataClass.AudioDataClass
import com.tormedor.recording.DataClass.ConversionDataClass
import com.tormedor.recording.InterstitialAdSingeleton
import com.tormedor.recording.PlayerInterstitialAdSingeleton
import com.tormedor.recording.doGone
import com.tormedor.recording.voiceChange.FolderDataClass
import com.ixrovel.addownplayer.FixFocusErrorRecyclerViewView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dalvoto.videotomp3.ringtonemaker.AppProgressDialog
import dalvoto.videotomp3.ringtonemaker.AsyncTaskForDataFetch.DataFetcherAsyncTask
import dalvoto.videotomp3.ringtonemaker.AsyncTaskForDataFetch.DataFetcherListener
import dalvoto.videotomp3.ringtonemaker.AsyncTaskForVideoFolder.VideoFolderFetcherListener
import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass
import dalvoto.videotomp3.ringtonemaker.ExoPlayerMainActivity
import dalvoto.videotomp3.ringtonemaker.FirebaseAnalyticsUtils
import dalvoto.videotomp3.ringtonemaker.PlayerDataHolder
import dalvoto.videotomp3.ringtonemaker.QueryType
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RemotConfigUtils
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.WrapLinearLayoutManager
import dalvoto.videotomp3.ringtonemaker.adapter.AdapterForFolders
import dalvoto.videotomp3.ringtonemaker.adapter.AdapterForVideo
import dalvoto.videotomp3.ringtonemaker.adapter.AdapterForVideoToAudioTasks
import dalvoto.videotomp3.ringtonemaker.doVisible
import dalvoto.videotomp3.ringtonemaker.notification.listeners.OnVideoToAudioTasksRemoveListener
import dalvoto.videotomp3.ringtonemaker.theme.checkPermission

/**
 * Implementing the fetch listeners lets the fetch tasks report straight to this activity, and the
 * MainScope delegation supplies the scope that gotoNextScreen's launch runs in.
 */
class ActivityForVideoToAudio : BasePermissionActivity(), DataFetcherListener, VideoFolderFetcherListener,
    OnVideoToAudioTasksRemoveListener, CoroutineScope by MainScope() {
    /**
     * Built on the first non-empty video result, so it is null until then and every use goes
     * through a safe call.
     */
    var adapter: AdapterForVideo? = null
    /**
     * Value of the "name" extra. "convert" and "format" turn on multi-selection; any other value,
     * null included, makes a tap open the cutter.
     */
    var intentSendingActivity: String? = null
    /**
     * Built on the first opening of the folder list; showFolderList replaces it with a fresh
     * adapter each time.
     */
    var adapterFolder: AdapterForFolders? = null
    /**
     * Set when the folder icon opens the folder list, and cleared by a folder pick, the back press
     * or a second toggle.
     */
    private var isFolderListShown: Boolean = false
    /**
     * True while the folder list was opened through showFolderList. It is kept apart from isFolderListShown so
     * the back press can close either one.
     */
    private var isAllFoldersShown: Boolean = false
    /**
     * Holds the first non-empty list delivered to onVideoDataFetched, which is the full library
     * fetch, so "Recent Added" can be shown again without a new query.
     */
    var recentList: ArrayList<VideoDataClass>? = null
    /**
     * Videos picked in multi-select, in tap order; created on the first pick and kept at or below
     * maxMultipleTasks. The bottom strip's adapter receives this same list.
     */
    var selectedItemsList: ArrayList<VideoDataClass>? = null
    /**
     * Non-null only while the bottom strip is shown; hideBottomView sets it to null so the next
     * first pick rebuilds the strip through showBottomLayout.
     */
    private var selectedListAdapter: AdapterForVideoToAudioTasks? = null
    /**
     * Default cap; onCreate replaces it with the remote config value.
     */
    private var maxMultipleTasks = 5
    /**
     * From the "SHOW_TRENDING" extra; shows the trending and output-folder rows and is passed on
     * to the video adapter.
     */
    var showTrending: Boolean = false
    /**
     * When true, a tap hands the visible list to the player instead of selecting or editing.
     */
    var playVideo: Boolean = false
    /**
     * Multi-select mode. The adapter keeps its own copy, so every change here is copied to
     * adapter.isActionMode.
     */
    var isActionMode = false
    /**
     * Read once, when AdapterForVideo is constructed. It must therefore be set before the first
     * video result arrives, or the adapter keeps the null value.
     */
    var longPressListener: ((VideoDataClass, Int) -> Unit)? = null
    /**
     * File paths of the selected videos, matching selectedItemsList. Lists that are fetched again
     * use it to restore each item's isSelected flag, since they hold new objects.
     */
    var pathList = ArrayList<String>()


    /**
     * Index 0 holds the "Recent Added" entry added by onVideoDataFetched; the real folders from
     * onFolderFetched come after it.
     */
    var folderDataClassList = ArrayList<FolderDataClass>()



    /**
     * Applies the theme, chooses the permission flow, reads the intent extras to choose the mode,
     * and wires every toolbar, search, folder and selection control.
     */
    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Theme 1 gives AppTheme and the first red; any other value, null included, gives the
        // second theme. setTheme comes before setContentView so the layout is inflated with it.
        val themeType = RemotConfigUtils.getThemeType(this)
        setTheme(if (themeType != null && themeType == 1) R.style.AppTheme else R.style.AppTheme_2)
        setContentView(R.layout.layout_for_display_songs)
        if (themeType != null && themeType == 1) {
            findViewById<Toolbar>(R.id.toolbar)?.setBackgroundColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.holo_red_light, null
                )
            )
        } else {
            findViewById<Toolbar>(R.id.toolbar)?.setBackgroundColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.holo_red_light_2, null
                )
            )
        }

        //First Fetching Permission And Set Up Required Views
        val permission: Array<String>
        // Its value becomes the key of the stored flag read below.
        var permissionKey = ""
        // From API 33 on, video access is granted through READ_MEDIA_VIDEO in place of the storage
        // permissions. permissionKey keys the stored "already asked" flag for whichever permission
        // applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = arrayOf(Manifest.permission.READ_MEDIA_VIDEO)
            permissionKey = "READ_MEDIA_VIDEO"
        } else {
            permission = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            permissionKey = "READ_EXTERNAL_STORAGE"
        }

        // The layout brings its own Toolbar, so the activity's action bar is hidden.
        supportActionBar?.hide()

        // The returned flag picks one of the start-up paths below.
        val permissionGranted = checkPermission(permission) {
            onPermissionGranted()
        }
        // Access not yet granted: the panel text is set, and the flag stored under permissionKey
        // picks the view. While the flag is false the request view is shown; once it is true the
        // denied view is shown instead.
        if (!permissionGranted) {
            findViewById<TextView>(R.id.allow_text).text = getString(R.string.allow_video_text)
            val sp = getSharedPreferences("com.ixrovel.crosspromotion", Context.MODE_PRIVATE)
            if (!sp.getBoolean(permissionKey, false)) {
                setPermissionRequestModeView(permission,permissionKey)

            } else {
                setPermissionDeniedModeView(permissionKey)

            }
        } else {
            // Access already held: hides the permission panel and starts both fetches.
            onPermissionGranted()

        }

        val currentIntent = intent.extras
        // Read after the fetches are started; the count text and the selection cap both use this
        // value.
        maxMultipleTasks = RemotConfigUtils.getMaxMultipleTask(this)
        intentSendingActivity = currentIntent?.getString("name")
        Log.v("thu", " " + intentSendingActivity)

        // Controls the trending and output-folder rows together.
        showTrending = intent.getBooleanExtra("SHOW_TRENDING", false)
        if (showTrending) {
            findViewById<LinearLayout>(R.id.trending_video)?.doVisible()
            findViewById<LinearLayout>(R.id.outputfolder_new)?.doVisible()

        } else {
            findViewById<LinearLayout>(R.id.trending_video)?.doGone()
            findViewById<LinearLayout>(R.id.outputfolder_new)?.doGone()
        }
        // Opens the folder list through showFolderList, which sets isAllFoldersShown rather than
        // isFolderListShown.
        findViewById<LinearLayout>(R.id.outputfolder_new)
            .setOnClickListener() {
                showFolderList(it)
            }

        // True only when the extra is present and set to true; a missing extra counts as false.
        playVideo = intent != null && intent?.hasExtra("PLAY_VIDEOS") == true
                && intent.getBooleanExtra("PLAY_VIDEOS", false)

        findViewById<Toolbar>(R.id.toolbar)?.setTitle("")
               // The adapter is usually still null here, so the adapter?.isActionMode calls do
               // nothing. The adapter gets the mode from the isActionMode value passed to its
               // constructor in onVideoDataFetched. "format" starts straight in action mode, while
               // "convert" waits for the select icon or a long press.
               if (intentSendingActivity == "convert") {
                   Log.v("sandy321", "167")
                   findViewById<ImageView?>(R.id.img_select)?.doVisible()
                   setLongPressListener()
               } else if (intentSendingActivity == "format") {
                   Log.v("sandy321", "172")
                   findViewById<ImageView?>(R.id.folderIcon)?.doGone()
                    findViewById<ImageView?>(R.id.img_select)?.doVisible()
                   findViewById<ImageView>(R.id.toolbarVideoBack).doGone()
                    findViewById<ImageView?>(R.id.toolbarVideoCrossAll)?.doVisible()
                   isActionMode = true
                   adapter?.isActionMode = true
                   findViewById<LinearLayout?>(R.id.ll_action_mode_off)?.doGone()
                   findViewById<LinearLayout?>(R.id.ll_selection)?.doVisible()
                   adapter?.isActionMode = isActionMode
                   adapter?.notifyDataSetChanged()
                   setLongPressListener()
               }
        // Goes through onBackPressed so the back arrow follows the same layered closing as the
        // system back key.
        findViewById<ImageView?>(R.id.toolbarVideoBack)?.setOnClickListener() {
            onBackPressed()
        }

        // The trending page opens only when Utils reports the device online; otherwise the
        // connection sheet is shown.
        findViewById<LinearLayout?>(R.id.trending_video)?.setOnClickListener() {
            if (Utils.isDeviceOnline(this)) {
                this.startActivity(Intent(this, WebViewActivity::class.java))
                FirebaseAnalyticsUtils.sendEvent(
                    this,
                    "trending_WebView_mainactivity",
                    "trending_WebView_mainactivity"
                )
            } else {
                showNetworkDialog()
            }

        }

        // Leaves action mode through onBackPressed, which also clears the whole selection.
        findViewById<ImageView?>(R.id.toolbarVideoCrossAll)?.setOnClickListener {
                adapter?.isActionMode = false
                onBackPressed()
            }
        // The "Recent Added" label is hidden while the search field has focus or holds text. It
        // comes back only when focus leaves with an empty query.
        findViewById<SearchView>(R.id.searchView).setOnQueryTextFocusChangeListener { view, b ->
            if (!view.hasFocus()) {
                val query = findViewById<SearchView>(R.id.searchView).query
                if (query.isNullOrEmpty()) {
                    findViewById<View?>(R.id.tv_recentAdded)?.visibility = View.VISIBLE
                } else {
                    findViewById<View?>(R.id.tv_recentAdded)?.visibility = View.GONE
                }
            } else {
                findViewById<View?>(R.id.tv_recentAdded)?.visibility = View.GONE
            }
        }
        // Each change in the query text is passed to the adapter's filter, which narrows
        // filteredList, the list that songItemClicked later gives to the player. Returning false
        // keeps the SearchView's own handling.
        findViewById<SearchView>(R.id.searchView).setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(p0: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                adapter?.filter?.filter(newText)
                return false
            }

        })

        // Toggles the folder list. The first opening builds the folder adapter; later openings
        // refresh it with folderDataClassList, the same list the adapter already holds.
        findViewById<ImageView>(R.id.folderIcon).setOnClickListener {
            if (isFolderListShown) {
                findViewById<TextView>(R.id.tv_recentAdded).setTextColor(
                    this.getResources().getColor(R.color.white)
                )
                findViewById<TextView>(R.id.folder123).setVisibility(View.GONE)
                findViewById<View>(R.id.v).setVisibility(View.GONE)
                findViewById<View?>(R.id.recyclerviewforfolder)?.visibility = View.GONE
                findViewById<View?>(R.id.searchView)?.visibility = View.VISIBLE
                isFolderListShown = false
            } else {
                findViewById<TextView>(R.id.tv_recentAdded).setTextColor(
                    this.getResources().getColor(R.color.txtColor)
                )

                findViewById<TextView>(R.id.folder123).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.folder123).text = "Folders"
                findViewById<View>(R.id.v).setVisibility(View.VISIBLE)
                findViewById<TextView>(R.id.folder123).setTextColor(
                    this.getResources().getColor(R.color.white)
                )

                if (adapterFolder == null) {
                    findViewById<FixFocusErrorRecyclerViewView?>(R.id.recyclerviewforfolder)
                        ?.layoutManager = LinearLayoutManager(
                        this,
                        LinearLayoutManager.VERTICAL,
                        false
                    )
                    Log.d("@qw", folderDataClassList.size.toString())
                    adapterFolder = AdapterForFolders(folderDataClassList,
                        { folder -> folderItemClicked(folder) },
                        this, "No"
                    )
                    findViewById<FixFocusErrorRecyclerViewView?>(R.id.recyclerviewforfolder)?.adapter =
                        adapterFolder
                } else {
                    adapterFolder?.updateDataAndNotify(folderDataClassList)
                }
                isFolderListShown = true
                findViewById<View?>(R.id.recyclerviewforfolder)?.visibility = View.VISIBLE
                findViewById<View?>(R.id.searchView)?.visibility = View.GONE
                findViewById<View?>(R.id.emptyImage)?.visibility = View.GONE
            }
        }
        // Hides the folder list and swaps the label colours back. isFolderListShown is not changed
        // here.
        findViewById<TextView>(R.id.tv_recentAdded).setOnClickListener {
            findViewById<View?>(R.id.recyclerviewforfolder)?.visibility = View.GONE
            findViewById<View?>(R.id.searchView)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_recentAdded).setTextColor(
                this.getResources().getColor(R.color.white)
            )


            findViewById<TextView>(R.id.folder123).setTextColor(
                this.getResources().getColor(R.color.txtColor)
            )
        }
        // Same build-or-refresh of the folder adapter as the folder icon, started from the folder
        // label.
        findViewById<TextView>(R.id.folder123).setOnClickListener {
            if (isFolderListShown) {
                findViewById<View?>(R.id.recyclerviewforfolder)?.visibility = View.GONE
                findViewById<View?>(R.id.searchView)?.visibility = View.VISIBLE
                isFolderListShown = false
            } else {

                findViewById<TextView>(R.id.tv_recentAdded).setTextColor(
                    this.getResources().getColor(R.color.txtColor)
                )

                findViewById<TextView>(R.id.folder123).setTextColor(
                    this.getResources().getColor(R.color.white)
                )

                if (adapterFolder == null) {
                    findViewById<FixFocusErrorRecyclerViewView?>(R.id.recyclerviewforfolder)
                        ?.layoutManager = LinearLayoutManager(
                        this,
                        LinearLayoutManager.VERTICAL,
                        false
                    )
                    Log.d("@qw", folderDataClassList.size.toString())
                    adapterFolder = AdapterForFolders(folderDataClassList,
                        { folder -> folderItemClicked(folder) },
                        this, "No"
                    )
                    findViewById<FixFocusErrorRecyclerViewView?>(R.id.recyclerviewforfolder)?.adapter =
                        adapterFolder
                } else {
                    adapterFolder?.updateDataAndNotify(folderDataClassList)
                }
                findViewById<View?>(R.id.recyclerviewforfolder)?.visibility = View.VISIBLE
                findViewById<View?>(R.id.searchView)?.visibility = View.GONE
                findViewById<View?>(R.id.emptyImage)?.visibility = View.GONE

            }

        }
        // The select icon enters multi-select without a long press.
        findViewById<ImageView?>(R.id.img_select)?.setOnClickListener() {
            enterActionMode(it)
        }

        // Clears every pick while the screen stays in action mode.
        findViewById<LinearLayout?>(R.id.ll_remove_all)?.setOnClickListener() {
            deselectAll()
        }

    }

    /**
     * Empties both selection lists, resets the count to "0/max", gives the emptied path list to
     * the adapter's filterList, redraws every row, and hides the bottom strip.
     */
    private fun deselectAll() {
        selectedItemsList?.clear()
        pathList.clear()
        setUpSelectedCountText()
        adapter?.filterList(pathList)
        adapter?.notifyDataSetChanged()
        hideBottomView()
    }

    /**
     * Any fetch error shows the empty image in place of the list; the callback argument is not
     * used.
     */
    override fun onVideoDataError(callBack: (() -> Unit)?) {
        findViewById<View?>(R.id.emptyImage)?.visibility = View.VISIBLE
        findViewById<View?>(R.id.recyclerview)?.visibility = View.GONE
    }

    /**
     * An empty result shows the empty image. Otherwise selection marks are restored from pathList
     * and the list is kept as recentList if none is cached. The first result builds the adapter
     * and the "Recent Added" entry; later results only replace the adapter's data. For example, a
     * first fetch of 40 videos makes a "Recent Added" entry with count 40, and a later pick of a
     * 7-video folder shows 7 rows while recentList still holds 40.
     */
    @SuppressLint("WrongConstant")
    override fun onVideoDataFetched(videoDataClassList: ArrayList<VideoDataClass>) {
        if (videoDataClassList.isNullOrEmpty()) {
            findViewById<View>(R.id.emptyImage).visibility = View.VISIBLE
            findViewById<View?>(R.id.recyclerview)?.visibility = View.GONE

        } else {
            filterRecentSelected(videoDataClassList)
            if (recentList.isNullOrEmpty()) {
                recentList = videoDataClassList

            }
            if (adapter == null) {
                // Added only once, while adapter is still null. Inserting at index 0 keeps it
                // first even when onFolderFetched has already added folders. The first recent
                // video's path fills two of its fields.
                folderDataClassList.add(
                    0,
                    FolderDataClass(
                        "Recent Added",
                        videoDataClassList.size,
                        recentList?.get(0)?.data,
                        null,
                        null,
                        null,
                        null,
                        recentList?.get(0)?.data,
                        null
                    )
                )

                findViewById<FixFocusErrorRecyclerViewView?>(R.id.recyclerview)?.layoutManager =
                    WrapLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

                adapter = AdapterForVideo(
                    videoDataClassList,
                    { audio, position -> songItemClicked(audio, position) },
                    this,
                    isActionMode,
                    longPressListener,
                    intentSendingActivity, showTrending
                )
                findViewById<FixFocusErrorRecyclerViewView?>(R.id.recyclerview)?.adapter = adapter
                findViewById<View>(R.id.emptyImage).visibility = View.GONE
                findViewById<View?>(R.id.recyclerview)?.visibility = View.VISIBLE

            } else {
                findViewById<View>(R.id.emptyImage).visibility = View.GONE
                findViewById<View?>(R.id.recyclerview)?.visibility = View.VISIBLE
                adapter?.updateDataAndNotify(videoDataClassList)
            }
            // Runs after every non-empty result, including each folder switch.
            loadBannerAd()

        }
    }

    /**
     * Audio results are not handled on this screen; both audio callbacks are empty.
     */
    override fun onAudioDataError(callBack: (() -> Unit)?) {}
    override fun onAudioDataFetched(
        audioDataClassList: ArrayList<AudioDataClass>,
        localDataSize: Int,
    ) {
    }

    /**
     * Four outcomes. In playVideo mode the filtered list opens in the player at this position. In
     * convert mode with action mode on, the item is toggled once it has an audio track. In format
     * mode it is toggled in either case. Otherwise the cutter opens, or in convert mode without
     * action mode the converter opens, but only for a video with audio.
     */
    private fun songItemClicked(data: VideoDataClass, position: Int) {

        var intent: Intent
        if (playVideo) {

           // Hands over the adapter's filtered list, so position matches what the user tapped
           // while a search is active.
           PlayerDataHolder.setVideoData(adapter?.filteredList)
            PlayerDataHolder.setAudioData(null)
            intent = Intent(this, ExoPlayerMainActivity::class.java)
            intent.putExtra("pos", position)

            startActivity(intent)
        } else {
            if (intentSendingActivity == "convert" && isActionMode) {

                // The toggle runs inside the audio-track callback. The return after it leaves the
                // method at once, which skips the startActivity at the end.
                Utils.isVideoHaveAudioTrack(data.data) {
                    if (it) {

                        if (selectedItemsList == null) {
                            selectedItemsList = ArrayList()
                        }

                        // The flag is set before the cap check and set back if the list is full.
                        // With a cap of 5 and 4 picked, the fifth tap is added and the count reads
                        // "5/5"; a sixth tap resets the flag and shows the limit toast.
                        if (!data.isSelected) {
                            data.isSelected = !data.isSelected


                                if ((selectedItemsList?.size
                                        ?: 0) < maxMultipleTasks
                                ) {
                                    selectedItemsList?.add(data)
                                    if (!data.data.isNullOrEmpty())
                                        pathList.add(data.data!!)
                                    setUpSelectedCountText()
                                    // The first pick builds the bottom strip; later picks only
                                    // rebind the list and refresh it.
                                    if (selectedListAdapter == null) {
                                        showBottomLayout()
                                    } else {
                                        selectedListAdapter?.videoDataClassList = selectedItemsList
                                        selectedListAdapter?.notifyDataSetChanged()

                                    }
                                } else {
                                    data.isSelected = false
                                    Toast.makeText(
                                        this, "you can select at most " + maxMultipleTasks + " files",
                                        Toast.LENGTH_SHORT
                                    )?.show()
                                }


                        } else {
                            // Deselect removes the item by path and by object. Removing the last
                            // item hides the strip, which also clears both lists.
                            if (!data.data.isNullOrEmpty())
                                pathList.remove(data.data!!)
                            selectedItemsList?.remove(data)
                            setUpSelectedCountText()
                            if (selectedItemsList?.isNullOrEmpty() == true) {
                                hideBottomView()
                            } else {
                                selectedListAdapter?.videoDataClassList = selectedItemsList
                                selectedListAdapter?.notifyDataSetChanged()
                            }
                            data.isSelected = !data.isSelected
                        }
                        // Redraws only the tapped row so its selection mark follows isSelected.
                        adapter?.notifyItemChanged(position)
                    }else{

                        showToastForNoSound()

                    }
                }
                return
            } else {
                if (intentSendingActivity == "format") {

                    // Videos are selected for formatting whether or not they have an audio track
                    Utils.isVideoHaveAudioTrack(data.data) {
                        // Both branches of this check run the same toggle code, so an item without
                        // audio is selected like any other.
                        if (it) {
                                if (selectedItemsList == null) {
                                    selectedItemsList = ArrayList()
                                }

                                if (!data.isSelected) {
                                    data.isSelected = !data.isSelected


                                        if ((selectedItemsList?.size
                                                ?: 0) < maxMultipleTasks
                                        ) {
                                            selectedItemsList?.add(data)
                                            if (!data.data.isNullOrEmpty())
                                                pathList.add(data.data!!)
                                            setUpSelectedCountText()
                                            if (selectedListAdapter == null) {
                                                showBottomLayout()
                                            } else {
                                                selectedListAdapter?.videoDataClassList = selectedItemsList
                                                selectedListAdapter?.notifyDataSetChanged()

                                            }
                                        } else {
                                            data.isSelected = false
                                            Toast.makeText(
                                                this, "you can select at most " + maxMultipleTasks + " files",
                                                Toast.LENGTH_SHORT
                                            )?.show()
                                        }


                                } else {
                                    if (!data.data.isNullOrEmpty())
                                        pathList.remove(data.data!!)
                                    selectedItemsList?.remove(data)
                                    setUpSelectedCountText()
                                    if (selectedItemsList?.isNullOrEmpty() == true) {
                                        hideBottomView()
                                    } else {
                                        selectedListAdapter?.videoDataClassList = selectedItemsList
                                        selectedListAdapter?.notifyDataSetChanged()
                                    }
                                    data.isSelected = !data.isSelected
                                }
                                // The elvis return only leaves the callback lambda when the
                                // adapter is null.
                                adapter?.notifyItemChanged(position) ?: return@isVideoHaveAudioTrack
                                 } else {
                                if (selectedItemsList == null) {
                                    selectedItemsList = ArrayList()
                                }

                                if (!data.isSelected) {
                                    data.isSelected = !data.isSelected


                                        if ((selectedItemsList?.size
                                                ?: 0) < maxMultipleTasks
                                        ) {
                                            selectedItemsList?.add(data)
                                            if (!data.data.isNullOrEmpty())
                                                pathList.add(data.data!!)
                                            setUpSelectedCountText()
                                            if (selectedListAdapter == null) {
                                                showBottomLayout()
                                            } else {
                                                selectedListAdapter?.videoDataClassList = selectedItemsList
                                                selectedListAdapter?.notifyDataSetChanged()

                                            }
                                        } else {
                                            data.isSelected = false
                                            Toast.makeText(
                                                this, "you can select at most " + maxMultipleTasks + " files",
                                                Toast.LENGTH_SHORT
                                            )?.show()
                                        }


                                } else {
                                    if (!data.data.isNullOrEmpty())
                                        pathList.remove(data.data!!)
                                    selectedItemsList?.remove(data)
                                    setUpSelectedCountText()
                                    if (selectedItemsList?.isNullOrEmpty() == true) {
                                        hideBottomView()
                                    } else {
                                        selectedListAdapter?.videoDataClassList = selectedItemsList
                                        selectedListAdapter?.notifyDataSetChanged()
                                    }
                                    data.isSelected = !data.isSelected
                                }

                                    adapter?.notifyItemChanged(position) ?: return@isVideoHaveAudioTrack


                        }
                    }
                    // Leaves the method so the startActivity at its end does not run in format
                    // mode.
                    return

                } else {

                    // Reached in convert mode only when action mode is off; the converter then
                    // takes the place of the cutter.
                    intent = Intent(this, ActivityForVideoCutter::class.java)
                    if (intentSendingActivity == "convert") {
                        intent = Intent(this, ActivityForVideoConverter::class.java)
                    }

                    // The target screen reads these five extras for the name, both duration forms,
                    // the file path and the content Uri.
                    intent.putExtra("songName", data.name)
                    intent.putExtra("durationInMiliSec", data.durationInMiliSec)
                    intent.putExtra("durationInMinSec", data.durationinMinSec)
                    intent.putExtra("songPath", data.data)
                    intent.putExtra("songUri", data.uri)
                    // The converter opens only for a video with an audio track; the return skips
                    // the direct launch below, which the cutter path uses.
                    if (intentSendingActivity == "convert") {
                        Utils.isVideoHaveAudioTrack(data.data) {
                            if (it) {
                                startActivity(intent)
                            } else {
                                showToastForNoSound()
                            }
                        }
                        return

                    }
                }
            }

            startActivity(intent)

        }




    }

    /**
     * Queries the "_data" column for the Uri. The loop keeps the value of the last row, and the
     * result is an empty string when there is no cursor or no row.
     */
    private fun getVideoRealPathFromUri(uri: Uri): String {
        val projection = arrayOf("_data")
        val cursor = contentResolver.query(uri, projection, null, null, null)
        var path = ""
        cursor?.use { cursor ->
            val dataColumn = cursor.getColumnIndex("_data")
            while (cursor.moveToNext()) {
                path = cursor.getString(dataColumn)
            }
        }
        cursor?.close()
        return path
    }

    /**
     * Does nothing until at least one folder entry exists. Unlike the folder icon, it builds a new
     * folder adapter on every call and marks the list through isAllFoldersShown, which
     * onBackPressed also checks.
     */
    private fun showFolderList(view: View) {
        if (folderDataClassList.isNullOrEmpty()) return
        findViewById<FixFocusErrorRecyclerViewView?>(R.id.recyclerviewforfolder)?.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        Log.d("@qw", folderDataClassList.size.toString())
        adapterFolder =
            AdapterForFolders(
                folderDataClassList,
                { folder -> folderItemClicked(folder) },
                this, "No"
            )
        findViewById<FixFocusErrorRecyclerViewView?>(R.id.recyclerviewforfolder)?.adapter =
            adapterFolder
        findViewById<View?>(R.id.recyclerviewforfolder)?.visibility = View.VISIBLE
        findViewById<View?>(R.id.searchView)?.visibility = View.GONE
        findViewById<View?>(R.id.emptyImage)?.visibility = View.GONE
        isAllFoldersShown = true
    }

    /**
     * Switches the toolbar to the close-all icon and the bottom bar to the selection controls,
     * then redraws every row so each one shows its selection UI.
     */
    private fun enterActionMode(view: View) {
        findViewById<View>(R.id.toolbarVideoBack).doGone()
        findViewById<View?>(R.id.toolbarVideoCrossAll)?.doVisible()
        isActionMode = true
        adapter?.isActionMode = isActionMode
        findViewById<LinearLayout?>(R.id.ll_action_mode_off)?.doGone()
        findViewById<LinearLayout?>(R.id.ll_selection)?.doVisible()
        adapter?.isActionMode = isActionMode
        adapter?.notifyDataSetChanged()
    }

    /**
     * Stores the current default alarm, ringtone and notification file paths under three fixed
     * keys.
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
     * Shows "picked/cap", for example "3/5". A list that is still null counts as 0.
     */
    private fun setUpSelectedCountText() {
        findViewById<TextView>(R.id.tv_select_count)?.apply {
            text = "${selectedItemsList?.size ?: 0}/$maxMultipleTasks"
        }
    }

    /**
     * Shows the strip and wires Next. The horizontal list gets an adapter that holds the same
     * selectedItemsList, so later changes only need a notify. The activity, which implements
     * OnVideoToAudioTasksRemoveListener, is also passed to it.
     */
    private fun showBottomLayout() {
        findViewById<View>(R.id.layout_task_bottom_sheet)?.doVisible()
        findViewById<Button>(R.id.action_button_next)?.setOnClickListener {
            onNextButtonClicked(it)
        }
        findViewById<RecyclerView>(R.id.rv_video_to_audio_task)?.apply {
            layoutManager =
                LinearLayoutManager(this@ActivityForVideoToAudio, LinearLayoutManager.HORIZONTAL, false)
        }
        selectedListAdapter = AdapterForVideoToAudioTasks(
            selectedItemsList,
            this,
            this
        )
        findViewById<RecyclerView>(R.id.rv_video_to_audio_task)?.adapter = selectedListAdapter
    }

    /**
     * Format mode always goes to the formatting screen. Other modes convert when the count lies in
     * 0..maxMultipleTasks, which the cap applied in songItemClicked keeps true.
     */
    private fun onNextButtonClicked(view: View) {
        if(intentSendingActivity == "format"){
            gotoVideoFormatScreen()
        }
        else{if ((selectedItemsList?.size ?: 0) in 0..maxMultipleTasks) {
            gotoNextScreen();
        }}


    }

    /**
     * The selected list travels as an extra. Request code 1221 is matched in onActivityResult to
     * reset the selection after formatting.
     */
    private fun gotoVideoFormatScreen() {
        val intent = Intent(this, ActivityForVideoFormatting::class.java)
        intent.putExtra("TASK_LIST_EXTRA", selectedItemsList)
        intent.putExtra("name", true)
        startActivityForResult(intent, 1221)
    }

    /**
     * The progress dialog opens on the main thread. The operation then fills
     * videoToAudioDataClasses on the IO dispatcher, and only after await does updateAfterOperation
     * read the same list on the main thread, so the read never overlaps the filling.
     */
    private fun gotoNextScreen() {
        val progressDialog = AppProgressDialog(this)
        progressDialog.show()
        val videoToAudioDataClasses = ArrayList<ConversionDataClass>()
        launch {
            val operation = async(Dispatchers.IO) {
                runConversionOperation(videoToAudioDataClasses)
            }
            operation.await()
            withContext(Dispatchers.Main) {
                updateAfterOperation(progressDialog, videoToAudioDataClasses)
            }
        }

    }

    /**
     * Runs on the IO dispatcher and fills the list that updateAfterOperation reads next.
     */
    private fun runConversionOperation(videoToAudioDataClasses: ArrayList<ConversionDataClass>) {
        ActivityForVideoToAudioGotoNextOperation(this, videoToAudioDataClasses).run()
    }

    /**
     * Runs on the main thread and receives the dialog shown by gotoNextScreen along with the
     * filled list.
     */
    private fun updateAfterOperation(
        progressDialog: AppProgressDialog,
        videoToAudioDataClasses: ArrayList<ConversionDataClass>,
    ) {
        ActivityForVideoToAudioGotoNext(progressDialog, this, videoToAudioDataClasses).run()
    }

    /**
     * Setting selectedListAdapter to null makes the next pick call showBottomLayout again rather
     * than reusing the old strip.
     */
    private fun hideBottomView() {
        selectedListAdapter = null
        selectedItemsList?.clear()
        pathList.clear()
        findViewById<View>(R.id.layout_task_bottom_sheet)?.doGone()
    }

    /**
     * Called when an item is removed from the bottom strip, where number is its position. Both
     * lists are kept in step, the strip hides when nothing remains, and the main list gets the new
     * pathList through filterList.
     */
    override fun onVideoRemoved(videoDataClass: VideoDataClass, number: Int) {
        selectedItemsList?.remove(videoDataClass)
        if (!videoDataClass.data.isNullOrEmpty())
            pathList.remove(videoDataClass.data!!)
        setUpSelectedCountText()
        if (selectedItemsList?.size == 0) {
            hideBottomView()
        } else {
            selectedListAdapter?.notifyItemRemoved(number)
        }
        adapter?.filterList(pathList)
    }

    /**
     * Shows the no-audio message as a styled Toasty error and falls back to a plain Toast if that
     * call throws.
     */
    private fun showToastForNoSound() {

        try {
            es.dmoral.toasty.Toasty.error(this, resources.getString(R.string.no_audio_track))
                 .show()
        } catch (e: java.lang.Exception) {
            Toast.makeText(
                this,
                resources.getString(R.string.no_audio_track),
                Toast.LENGTH_SHORT
            ).show()
        }

    }


    private fun showNetworkDialog() {
        Utils.showConnectionBottomSheet(this)
    }

    /**
     * Checks READ_MEDIA_VIDEO only, whatever the API level.
     */
    fun hasStoragePermission(): Boolean {
        return checkPermission(arrayOf(Manifest.permission.READ_MEDIA_VIDEO))
    }

    /**
     * Hides the permission panel and starts the all-videos fetch and the folder fetch on the
     * thread pool, so they run side by side. Their results arrive in onVideoDataFetched and
     * onFolderFetched in either order. onRequestPermissionsResult and onActivityResult start the
     * same pair.
     */
    fun onPermissionGranted() {

        findViewById<View>(R.id.rlPermission).visibility = View.GONE
        DataFetcherAsyncTask(
            this, this, this,
            null, null, 2, 0L, -1, null, false, QueryType.ALl_TRACK, 0L
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

        VideoFolderFetcher2(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

    }


    /**
     * Marks each video as selected exactly when its path is in pathList. With pathList ["/a.mp4"]
     * and videos /a.mp4 and /b.mp4, the first becomes selected and the second does not.
     */
    private fun filterRecentSelected(videoList: ArrayList<VideoDataClass>) {
        if (videoList.size > 0) {
            videoList.forEach()
            {
                val videoPath = it.data
                it.isSelected = videoPath in pathList
            }
        }

    }

    override fun onRestart() {
        super.onRestart()
    }

    /**
     * Runs on every start. A loaded main interstitial takes priority; the player interstitial
     * shows only when there is none.
     */
    override fun onStart() {
        super.onStart()
        if (InterstitialAdSingeleton.getInstance().mInterstitialAd != null) {
            Utils.showInterstitialAd(this, "VideoConverter", null)
        } else if (PlayerInterstitialAdSingeleton.getInstance().mPlayerInterstitialAd != null) {
            Utils.showPlayerInterstitialAd(this)
        }
    }

    /**
     * Closes one layer per press, in this order: folder list, then action mode (which clears the
     * selection), then an open search field. Only after that does the screen finish.
     */
    override fun onBackPressed() {
        if (isFolderListShown || isAllFoldersShown) {
            findViewById<View?>(R.id.recyclerviewforfolder)?.visibility = View.GONE
            findViewById<View?>(R.id.searchView)?.visibility = View.VISIBLE
            if (isFolderListShown) {
                isFolderListShown = false
            } else if (isAllFoldersShown) {
                isAllFoldersShown = false
            }
        } else {
            if (isActionMode) {

                adapter?.intentSendingActivity = intentSendingActivity
                findViewById<ImageView>(R.id.toolbarVideoBack).doVisible()
                findViewById<ImageView?>(R.id.toolbarVideoCrossAll)?.doGone()
                isActionMode = false
                adapter?.isActionMode = isActionMode
                deselectAll()
                findViewById<LinearLayout?>(R.id.ll_action_mode_off)?.doVisible()
                findViewById<LinearLayout?>(R.id.ll_selection)?.doGone()

            } else {
                val searchview = this.findViewById<SearchView>(R.id.searchView)
                if (!searchview.isIconified) {
                    searchview.isIconified = true
                } else {
                    super.onBackPressed()
                    finish()
                }
            }
        }
    }

    /**
     * Request code 25. Only a granted READ_EXTERNAL_STORAGE entry starts the fetches. Any other
     * result for this code shows the no-permission toast and closes the screen.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 25) {
            for (i in permissions.indices) {
                if (Manifest.permission.READ_EXTERNAL_STORAGE == permissions[i]
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED
                ) {
                    DataFetcherAsyncTask(
                        this, this, this,
                        null, null, 2, 0L, -1, null, false, QueryType.ALl_TRACK, 0L
                    ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                    VideoFolderFetcher2(this, this).executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR
                    )
                    return
                }
            }
            Toast.makeText(this, resources.getString(R.string.no_permission), Toast.LENGTH_LONG)
                .show()

            finish()
        }
    }

    /**
     * "Recent Added" reuses the cached recent list, with its selection marks rebuilt on the main
     * thread. Any other folder refetches its videos by BUCKET_ID. A folder with an empty bucket id
     * only closes the folder list.
     */
    fun folderItemClicked/*show data and change colour*/(folderPosition: FolderDataClass?) {
        findViewById<TextView>(R.id.tv_recentAdded).setTextColor(
            this.getResources().getColor(R.color.txtColor)
        )

        findViewById<TextView>(R.id.folder123).setVisibility(View.VISIBLE)
        findViewById<View>(R.id.v).setVisibility(View.VISIBLE)

        findViewById<TextView>(R.id.folder123).text = folderPosition?.folderName
        findViewById<TextView>(R.id.folder123).setTextColor(
            this.getResources().getColor(R.color.white)
        )
        // The pseudo-folder is recognised by its display name, so it must match the text used when
        // the entry is created in onVideoDataFetched.
        if (folderPosition?.folderName?.equals("Recent Added") == true) {
            if (recentList.isNullOrEmpty()) {
                findViewById<View?>(R.id.emptyImage)?.visibility = View.VISIBLE
                findViewById<View?>(R.id.recyclerview)?.visibility = View.GONE
            } else {
                findViewById<View?>(R.id.emptyImage)?.visibility = View.GONE
                findViewById<View?>(R.id.recyclerview)?.visibility = View.VISIBLE
                //Recent Item Filter Out Here
                lifecycleScope.launch(Dispatchers.Main) {
                    // The check above guarantees that recentList is non-empty here. Flags are
                    // rebuilt from pathList because picks may have changed while another folder
                    // was shown.
                    recentList!!.forEach()
                    {
                        val videoPath = it.data
                        it.isSelected = videoPath in pathList

                    }
                    withContext(Dispatchers.Main)
                    {
                        recentList?.let { adapter?.updateDataAndNotify(it) }
                    }

                }
            }
        } else if (!TextUtils.isEmpty(folderPosition?.bucket_id)) {

            // Fetches only the videos whose BUCKET_ID equals the folder's id. The result comes
            // back through onVideoDataFetched, which replaces the adapter's data.
            DataFetcherAsyncTask(
                this, this, this, MediaStore.Video.Media.BUCKET_ID + "=?",
                arrayOf<String>(folderPosition?.bucket_id!!),
                2, 0L, -1, null, false, QueryType.ALl_TRACK, 0L
            ).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR
            )
        }
        // Every pick closes the folder list and brings back the search field, including the
        // empty-bucket case.
        findViewById<View?>(R.id.recyclerviewforfolder)?.visibility = View.GONE
        findViewById<View?>(R.id.searchView)?.visibility = View.VISIBLE
        isFolderListShown = false
    }

    /**
     * Appends after the "Recent Added" entry. The cast expects the fetcher to deliver an
     * ArrayList. An open folder adapter is refreshed; otherwise the list waits until the folder
     * list is first opened.
     */
    override fun onFolderFetched(folderList: List<FolderDataClass>) {
        folderDataClassList.addAll(folderList as ArrayList<FolderDataClass>)
        adapterFolder?.updateDataAndNotify(folderDataClassList)
    }

    override fun onFolderError() {
    }

    /**
     * 1221 returns from formatting. When the shared done flag is set, the selection is cleared,
     * action mode stays on and the flag is reset. Other codes re-check permission if the
     * permission panel is still visible: a grant starts the fetches, a refusal closes the screen.
     * Code 1321 also passes through that check, which does nothing while the panel is hidden.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1221) {
            if(com.tormedor.recording.Utils.itemDoneForConverting == true){
                deselectAll()
                isActionMode = true
                findViewById<LinearLayout?>(R.id.ll_action_mode_off)?.doGone()
                findViewById<LinearLayout?>(R.id.ll_selection)?.doVisible()
                adapter?.isActionMode = true
                adapter?.notifyDataSetChanged()
                com.tormedor.recording.Utils.itemDoneForConverting = false
            }
        } else if (findViewById<View>(R.id.rlPermission).visibility != View.VISIBLE) {
            // The fetches have already been started; nothing to repeat.
        } else if (checkPermission(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_VIDEO)
                else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            )) {
                findViewById<View>(R.id.rlPermission).visibility = View.GONE
                DataFetcherAsyncTask(
                    this, this, this,
                    null, null, 2, 0L, -1, null, false, QueryType.ALl_TRACK, 0L
                ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

                VideoFolderFetcher2(
                    this,
                    this
                ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        } else {
            finish()
        }
        // After screen 1321, a set done flag only redraws the list and is then reset.
        if (requestCode == 1321){

            if(com.tormedor.recording.Utils.itemDoneForConverting == true){
                adapter?.notifyDataSetChanged()
                com.tormedor.recording.Utils.itemDoneForConverting = false
            }
        }

    }

    /**
     * Only sets the listener; the adapter reads it when it is built. A long press outside action
     * mode enters it and then treats the pressed item as a tap, so it becomes the first pick.
     * During action mode a long press does nothing.
     */
    fun setLongPressListener() {

        longPressListener = fun(data: VideoDataClass, position: Int) {
            if (!isActionMode) {
                findViewById<View?>(R.id.toolbarVideoBack)?.doGone()
                findViewById<View?>(R.id.toolbarVideoCrossAll)?.doVisible()
                isActionMode = true
                adapter?.isActionMode = isActionMode
                findViewById<LinearLayout?>(R.id.ll_action_mode_off)?.doGone()
                findViewById<LinearLayout?>(R.id.ll_selection)?.doVisible()
                adapter?.isActionMode = isActionMode
                adapter?.notifyDataSetChanged()
                songItemClicked(data, position)
            }

        }
    }



}
