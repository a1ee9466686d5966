/*
 * Lets the user pick audio tracks from the device's media library for one of three uses. By
 * default, 2 to 10 tracks go to ActivityForMerging. With "forFormat", a batch goes to
 * ActivityFormatting under request code 1220. With "FROM_RINGTONE_SET", one track's path and uri
 * are returned to the caller. Once permission is held, onPermissionGranted starts a track fetch
 * and a folder fetch, whose callbacks fill songsList, recentList and folderDataClassList. Ticks
 * reported by the adapters keep selectedList, pathList and countTrue in step, and
 * setViewsAsPerCount redraws the button, the counter and the bottom sheet.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tormedor.recording.DataClass.AudioDataClass
import com.tormedor.recording.Utils
import com.tormedor.recording.voiceChange.FolderDataClass

import dalvoto.videotomp3.ringtonemaker.ActivityFormatting
import dalvoto.videotomp3.ringtonemaker.AsyncTaskForDataFetch.DataFetcherAsyncTask
import dalvoto.videotomp3.ringtonemaker.AsyncTaskForDataFetch.DataFetcherListener
import dalvoto.videotomp3.ringtonemaker.AsyncTaskForDataFetch.OutputFolderAsyTask
import dalvoto.videotomp3.ringtonemaker.AsyncTaskForVideoFolder.VideoFolderFetcherListener
import dalvoto.videotomp3.ringtonemaker.AudioFolderFetcher
import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass
import dalvoto.videotomp3.ringtonemaker.FirebaseAnalyticsUtils
import dalvoto.videotomp3.ringtonemaker.QueryType
import dalvoto.videotomp3.ringtonemaker.RemotConfigUtils
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.Utils as RingtoneUtils
import dalvoto.videotomp3.ringtonemaker.doGone
import dalvoto.videotomp3.ringtonemaker.doVisible
import dalvoto.videotomp3.ringtonemaker.adapter.AdapterForAudioMerger
import dalvoto.videotomp3.ringtonemaker.adapter.AdapterForFolders
import dalvoto.videotomp3.ringtonemaker.adapter.OnItemSelectionListener
import dalvoto.videotomp3.ringtonemaker.theme.checkPermission

import es.dmoral.toasty.Toasty

/**
 * The fetch tasks and both adapters are given this activity as their listener, so their results
 * and tick events come back through the override methods below on this same instance.
 */
class ActivityForAudioMerger : BasePermissionActivity(), DataFetcherListener,VideoFolderFetcherListener,
    OnItemSelectionListener {

    /**
     * The inflated bottom sheet layout, present only while the selection sheet exists; it is
     * nulled on dismiss, so the safe calls in setBottomViews then change nothing.
     */
    private var bottomView: View? = null
    /**
     * Takes the shared count from Utils in onCreate, just before that shared count is reset to 0.
     */
    var countSelected = 0
    /**
     * Adapter for the sheet's list of picked tracks; it is built over the selectedList instance
     * itself, so onItemDeselected only has to notify it of the removed row.
     */
    var selectedListAdapter: AdapterForAudioMerger? = null
    /**
     * True when started with the "forFormat" extra; Next then opens ActivityFormatting, and a
     * single picked file is enough to enable it.
     */
    var intentSendingActivity = false
    private var selectionDialog: BottomSheetDialog? = null
    /**
     * True while the folder list replaces the track list; the header toggle, folderItemClicked and
     * onBackPressed read and reset it.
     */
    var isFolderListShown = false
    var adapterFolder: AdapterForFolders? = null
    /**
     * Picked tracks in the order they were ticked; countTrue is kept equal to its size, and it is
     * sent whole as the "selectedList" extra.
     */
    var selectedList = ArrayList<AudioDataClass>()
    var adapter: AdapterForAudioMerger? = null
    private var checkBoxColor = 0
    /**
     * Tone type from TONE_TYPE_EXTRA, passed on unchanged when RingtoneDownloaderScreen is opened.
     */
    private var currentType: Int? = null
    private var contactName: String? = null
    private var contactUri: String? = null
    var themeType: Int? = null
    var listForFormate = ArrayList<String>()
    /**
     * File paths of selectedList in the same order; used to put ticks back on tracks after a
     * reload and handed to the adapter's filterList.
     */
    var pathList = ArrayList<String>()
    var fromRingtoneSetter = false
    /**
     * The first non-empty fetched list, kept as the "Recent Added" contents; later folder fetches
     * do not replace it once it has items.
     */
    var recentList: ArrayList<AudioDataClass>? = null
    /**
     * The most recently fetched list, from either the all-tracks query or a folder query.
     */
    var songsList: ArrayList<AudioDataClass>? = null
    var countTrue = 0

    /**
     * Sets isSelected on every fetched track whose path is in pathList, so ticks survive a
     * refetch; it only ever sets the flag and never clears it.
     */
    private fun filterSelected() {
        if (this.songsList != null && this.songsList?.size!! > 0) {
            this.songsList!!.forEach {
                if (this.pathList.contains(it.filePath)) {
                    it.isSelected = true
                }
            }
        }
    }

    /**
     * The list instance given to AdapterForFolders. onFolderFetched edits it in place, and index 0
     * holds "Recent Added" once the track adapter exists.
     */
    val folderDataClassList = ArrayList<FolderDataClass>()

    /**
     * READ_MEDIA_AUDIO on Android 13 (TIRAMISU) and later; read and write external storage below
     * that.
     */
    val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        arrayOf(Manifest.permission.READ_MEDIA_AUDIO)
    } else {
        arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }
    /**
     * Preference key under which a stored true makes onCreate show the denied view rather than the
     * request view.
     */
    val permissionKey =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            "READ_MEDIA_AUDIO"
        } else {
            "READ_EXTERNAL_STORAGE"
        }

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to run before setContentView, and the theme is set first so the
        // inflated views pick it up.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A theme type of 1 selects ActivityTheme and the holo_red_light colours; any other value,
        // null included, selects ActivityTheme2 and holo_red_light_2.
        themeType = RemotConfigUtils.getThemeType(this)
        setTheme(
            if (themeType != null && themeType == 1) R.style.ActivityTheme
            else R.style.ActivityTheme2
        )
        setContentView(R.layout.activity_for_audio_merger)
        supportActionBar?.hide()
        // The shared count is copied and then zeroed, so a count left behind by another screen
        // does not carry into this selection.
        countSelected = Utils.getCount()
        Utils.setCount(0)
        intentSendingActivity = intent.getBooleanExtra("forFormat", false)

        // onPermissionGranted runs directly when checkPermission returns true, and it is also
        // handed to checkPermission as a callback.
        if (checkPermission(permission) {
                onPermissionGranted()
            }) {
            onPermissionGranted()
        } else {
            findViewById<TextView>(R.id.allow_text).text = getString(R.string.allow_audio_text)
            val sharedpreferences =
                getSharedPreferences("com.ixrovel.crosspromotion", Context.MODE_PRIVATE)
            val isFirstTime: Boolean = sharedpreferences.getBoolean(permissionKey, false)

            if (isFirstTime) {
                setPermissionDeniedModeView(permissionKey)
            } else {
                setPermissionRequestModeView(permission, permissionKey)
            }

        }

        // The same colour resource is passed to both the main adapter and the sheet adapter.
        checkBoxColor = if (themeType != null && themeType == 1) R.color.holo_red_light
        else R.color.holo_red_light_2

        if (themeType != null && themeType == 1) {
            findViewById<Toolbar>(R.id.toolbarmerge).setBackgroundColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.holo_red_light,
                    null
                )
            )
            findViewById<TextView>(R.id.tv_files).setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.holo_red_light,
                    null
                )
            )
            findViewById<TextView>(R.id.tv_warnForCount).setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.holo_red_light,
                    null
                )
            )
        } else {
            findViewById<Toolbar>(R.id.toolbarmerge).setBackgroundColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.holo_red_light_2,
                    null
                )
            )
            findViewById<TextView>(R.id.tv_files).setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.holo_red_light_2,
                    null
                )
            )
            findViewById<TextView>(R.id.tv_warnForCount).setTextColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.holo_red_light_2,
                    null
                )
            )
        }

        findViewById<Toolbar>(R.id.toolbarmerge).title = ""

        val bundle = intent?.extras
        // Ringtone extras are read only when the flag extra is present. Name and uri are read only
        // for tone type CONTACT_TYPE.
        if (intent.hasExtra("FROM_RINGTONE_SET")) {
            fromRingtoneSetter = bundle?.getBoolean("FROM_RINGTONE_SET", false) ?: false
            currentType = bundle?.getInt("TONE_TYPE_EXTRA")
            if (currentType == RingtoneDownloaderScreenKt.CONTACT_TYPE) {
                contactName = bundle?.getString("NAME_EXTRA")
                contactUri = bundle?.getString("URI_EXTRA")
            }
        }

        // In ringtone mode, Next reads "Set" and is enabled from the start, while the file counter
        // and the count warning are hidden. A recommended card opens RingtoneDownloaderScreen.
        if (fromRingtoneSetter) {
            findViewById<Button>(R.id.btn_next).background = ResourcesCompat.getDrawable(
                resources, R.drawable.background_for_btn_convert, null
            )
            findViewById<Button>(R.id.btn_next)?.text = "Set"
            findViewById<Button>(R.id.btn_next)?.isEnabled = true
            findViewById<RelativeLayout>(R.id.rl_file_count)?.doGone()
            findViewById<LinearLayout>(R.id.ll_recommended)?.doVisible()
            // Forwards the tone type, plus the contact extras for CONTACT_TYPE. If that screen
            // returns RESULT_OK, resultLauncher finishes this activity too.
            findViewById<LinearLayout>(R.id.ll_recommended)?.setOnClickListener{
                FirebaseAnalyticsUtils.sendEventWithParameterValue(this, "RINGTONE_CARD_CLICKED", "coming_from", "SET_RINGTONE")
                val i = Intent(this, RingtoneDownloaderScreen::class.java)
                i.putExtra("FROM_RINGTONE_SET", true)
                i.putExtra("TONE_TYPE_EXTRA", currentType)
                if (currentType == RingtoneDownloaderScreenKt.CONTACT_TYPE) {
                    i.putExtra("NAME_EXTRA", contactName)
                    i.putExtra("URI_EXTRA", contactUri)
                }
                resultLauncher.launch(i)
            }
            findViewById<TextView>(R.id.tv_warnForCount)?.doGone()
            RingtoneUtils.leftRightSpinAnimation(findViewById<ImageView>(R.id.img_tweedle), this)
        }
        findViewById<ImageView>(R.id.toolbarmerger)?.setOnClickListener {
            onBackPressed()
        }
        // The header label and the dropdown arrow hide while the search field is open and come
        // back when it closes.
        findViewById<SearchView>(R.id.searchViewmerge)
            ?.setOnSearchClickListener { v: View? ->
                findViewById<TextView>(R.id.tv_recentAddedmerge)?.visibility = View.GONE
                findViewById<ImageView>(R.id.dropmerge)?.visibility = View.GONE
            }
        findViewById<SearchView>(R.id.searchViewmerge)
            ?.setOnCloseListener {
                findViewById<TextView>(R.id.tv_recentAddedmerge)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.dropmerge)?.visibility = View.VISIBLE
                // Returning false keeps the SearchView's own close behaviour, so the field still
                // collapses.
                false
            }
        // The toolbar checkbox works as clear-all. It passes its checked state to selectAllItems,
        // empties both selection lists, and zeroes the shared count and countTrue. It then
        // disables Next, shows "0 files" and hides itself and the remove label.
        findViewById<CheckBox>(R.id.checkBoxtoolbar).setOnClickListener {
            if ( findViewById<CheckBox>(R.id.checkBoxtoolbar).isChecked)
                findViewById<SearchView>(R.id.searchViewmerge).isIconified = true
            adapter?.selectAllItems(findViewById<CheckBox>(R.id.checkBoxtoolbar).isChecked)
            selectedList.clear()
            pathList.clear()
            Utils.setCount(0)
            countTrue = 0
            findViewById<ImageView>(R.id.img_green_oval)?.visibility = View.GONE
            // The emptied pathList is handed to the adapter before the full redraw below.
            adapter?.filterList(pathList)

            adapter?.notifyDataSetChanged()

            findViewById<Button>(R.id.btn_next).background = ResourcesCompat.getDrawable(
                resources, R.drawable.disabled_state_background, null
            )
            findViewById<Button>(R.id.btn_next).isEnabled = false
            findViewById<TextView>(R.id.tv_files).text = "0 ${getString(R.string.files)}"
            findViewById<CheckBox>(R.id.checkBoxtoolbar)?.visibility = View.GONE
            findViewById<TextView>(R.id.remove_all)?.visibility = View.GONE
            findViewById<SearchView>(R.id.searchViewmerge)?.visibility = View.VISIBLE
        }
        findViewById<SearchView>(R.id.searchViewmerge)
            ?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    return false
                }

                // Each keystroke goes to the adapter's Filter; returning false leaves the default
                // handling in place.
                override fun onQueryTextChange(newText: String): Boolean {
                    run {
                        adapter?.filter?.filter(newText)
                    }
                    return false
                }
            })
        // The header toggles between the track list and the folder list, and does nothing while
        // the permission is missing.
        findViewById<LinearLayout>(R.id.ll_recentAddedMerge)?.setOnClickListener {
            if (!isPermissionGranted(permission))
                return@setOnClickListener
            if (isFolderListShown) {
                findViewById<RecyclerView>(R.id.recyclerViewForOutputFolder)?.visibility = View.GONE
                findViewById<RecyclerView>(R.id.recyclerViewForOutput)?.visibility = View.VISIBLE
                // On the way back to tracks, the empty placeholder shows when recentList is null
                // or empty.
                if (recentList.isNullOrEmpty()) {
                    findViewById<RecyclerView>(R.id.recyclerViewForOutput)?.visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.emptyImageMerger).visibility = View.VISIBLE
                } else {
                    findViewById<RecyclerView>(R.id.recyclerViewForOutput)?.visibility =
                        View.VISIBLE
                    findViewById<RelativeLayout>(R.id.emptyImageMerger).visibility = View.GONE
                }
                findViewById<SearchView>(R.id.searchViewmerge)?.visibility = View.VISIBLE
                isFolderListShown = false
            } else {
                // The folder adapter is built on first open over folderDataClassList. Later opens
                // pass the same list to updateDataAndNotify, because onFolderFetched changes it in
                // place.
                if (adapterFolder == null) {
                    findViewById<RecyclerView>(R.id.recyclerViewForOutputFolder)?.layoutManager =
                        LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                    adapterFolder =
                        AdapterForFolders(folderDataClassList, { folder -> folderItemClicked(folder) }, this,"No")
                    findViewById<RecyclerView>(R.id.recyclerViewForOutputFolder)?.adapter =
                        adapterFolder

                } else {
                    adapterFolder?.updateDataAndNotify(folderDataClassList)
                }
                isFolderListShown = true
                findViewById<RelativeLayout>(R.id.emptyImageMerger)?.visibility = View.GONE
                findViewById<RecyclerView>(R.id.recyclerViewForOutputFolder)?.visibility =
                    View.VISIBLE
                findViewById<RecyclerView>(R.id.recyclerViewForOutput)?.visibility =
                    View.GONE
                findViewById<SearchView>(R.id.searchViewmerge)?.visibility = View.GONE
            }
            // Whichever way the toggle went, search stays hidden while the clear-all checkbox is
            // visible, which isEnableOrDiable arranges while a selection exists.
            if (findViewById<CheckBox>(R.id.checkBoxtoolbar).isVisible)
                findViewById<SearchView>(R.id.searchViewmerge)?.visibility = View.GONE
            else {
                findViewById<CheckBox>(R.id.checkBoxtoolbar).visibility = View.GONE
                findViewById<SearchView>(R.id.searchViewmerge).visibility = View.VISIBLE
            }
        }
        // In format mode, tapping the counter only turns its click handling off; otherwise it
        // opens the selection sheet.
        findViewById<RelativeLayout>(R.id.rl_file_count)?.setOnClickListener {
            if(intentSendingActivity)
                findViewById<RelativeLayout>(R.id.rl_file_count).isClickable=false
            else
                onFilesCountClicked()
        }
        // Format mode waits for request code 1220 in onActivityResult; merge and ringtone modes go
        // through onNextClicked.
        findViewById<Button>(R.id.btn_next)?.setOnClickListener {
            if (intentSendingActivity) {
                val c = Intent(this, ActivityFormatting::class.java)
                c.putExtra("selectedList", selectedList)
                startActivityForResult(c, 1220)
            } else {
                Log.v("SET123", "360")
                onNextClicked()
            }
        }
        loadBannerAd()
    }


    /**
     * Stores the current alarm, ringtone and notification file paths under three preference keys.
     * onActivityResult calls it when request 100 comes back with permission.
     */
    private fun setCurrentToneSharedPreferences() {
        RingtoneUtils.setStringSharedPreference(
            this, "ALARM_DEFAULT_PATH", RingtoneUtils.getCurrentFilePath(
                this,
                RingtoneManager.TYPE_ALARM
            )
        )
        RingtoneUtils.setStringSharedPreference(
            this,
            "RINGTONE_DEFAULT_PATH",
            RingtoneUtils.getCurrentFilePath(this, RingtoneManager.TYPE_RINGTONE)
        )
        RingtoneUtils.setStringSharedPreference(
            this,
            "NOTIFICATION_DEFAULT_PATH",
            RingtoneUtils.getCurrentFilePath(this, RingtoneManager.TYPE_NOTIFICATION)
        )
    }


    /**
     * Registered as a field initializer, because registerForActivityResult must be called before
     * the activity starts; a RESULT_OK from RingtoneDownloaderScreen closes this screen as well.
     */
    val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    /**
     * For a folder name containing "Recent Added" (case-sensitive), the cached recentList is
     * reshown with ticks rebuilt from pathList. Any other folder starts OutputFolderAsyTask with a
     * "_data like?" selection and the folder's path, and those tracks arrive through
     * onAudioDataFetched. Either way the screen then returns to the track view with search
     * collapsed.
     */
    internal fun folderItemClicked(fdc: FolderDataClass) {
        findViewById<TextView>(R.id.tv_recentAddedmerge).text = fdc.folderName
        if (fdc.folderName?.contains("Recent Added", false) == true) {
            if (!recentList.isNullOrEmpty()) {
                findViewById<RecyclerView>(R.id.recyclerViewForOutput)?.visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.emptyImageMerger).visibility = View.GONE
                recentList!!.forEach {
                    // Assigns the flag both ways, so the ticks match exactly the current pathList.
                    it.isSelected = pathList.contains(it.filePath)
                }
                this.adapter?.updateDataAndNotify(this.recentList!!)
            } else {
                findViewById<RecyclerView>(R.id.recyclerViewForOutput)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.emptyImageMerger).visibility = View.VISIBLE
            }
        } else
            OutputFolderAsyTask(
                this,
                this,
                this,
                "_data like?",
                fdc.completeFolderPath,
                1,
                0L,
                -1,
                null,
                false
            ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        findViewById<RecyclerView>(R.id.recyclerViewForOutput)?.visibility = View.VISIBLE
        findViewById<SearchView>(R.id.searchViewmerge)?.visibility = View.VISIBLE
        // Leaves the folder view: hides the folder list, the clear-all checkbox and the remove
        // label, and resets isFolderListShown.
        findViewById<RecyclerView>(R.id.recyclerViewForOutputFolder)?.visibility = View.GONE
        findViewById<CheckBox>(R.id.checkBoxtoolbar).visibility = View.GONE
        findViewById<TextView>(R.id.remove_all).visibility = View.GONE
        findViewById<SearchView>(R.id.searchViewmerge).isIconified = true
        isFolderListShown = false
    }

    /**
     * Hands the whole selectedList to ActivityForMerging without waiting for a result.
     */
    private fun gotoNextScreen() {
        val c = Intent(this, ActivityForMerging::class.java)
        c.putExtra("selectedList", selectedList)
        startActivity(c)
    }

    /**
     * Does nothing with no picks. Otherwise it builds a fresh sheet each time. Dismissing the
     * sheet reapplies pathList to the main list when that list is visible, and drops the sheet
     * references.
     */
    private fun onFilesCountClicked() {
        if (countTrue > 0) {
            bottomView = this.layoutInflater.inflate(R.layout.bottom_sheet_layout, null)
            selectionDialog =
                BottomSheetDialog(this, R.style.BootomSheetDialogTheme)
            selectionDialog?.setContentView(bottomView!!)
            selectionDialog?.setOnDismissListener {
                if (findViewById<RecyclerView>(R.id.recyclerViewForOutput)!=null && findViewById<RecyclerView>(R.id.recyclerViewForOutput).isVisible){
                    adapter?.filterList(pathList)
                    adapter?.notifyDataSetChanged()
                }
                selectedListAdapter =null
                bottomView = null
            }
            // Called only after bottomView is set, so setBottomViews can fill the new sheet.
            setViewsAsPerCount()
            bottomView?.findViewById<CardView>(R.id.action)?.setOnClickListener {
                // From 2 to 10 picks, the sheet's button opens the merge screen; under 2, it
                // closes the sheet with an error toast. With 11 or more picks, neither branch runs
                // and the tap does nothing.
                if (selectedList.size in 2..10) {
                    gotoNextScreen()
                    selectionDialog?.dismiss()
                } else if (selectedList.size < 2) {
                    selectionDialog?.dismiss()
                    // A failing toast is swallowed so the dismissal above still stands.
                    try {
                        Toasty.error(this,
                            "Add more Files", 0
                        ).show()
                    } catch (e: Exception) {
                    }

                }
            }
            val recy = bottomView?.findViewById<RecyclerView>(R.id.rv_selected_list)
            recy?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            // The sheet adapter lists selectedList itself; unticking a row there comes back
            // through onItemDeselected with that row's position.
            selectedListAdapter = AdapterForAudioMerger(
                selectedList,
                this,
                themeType,
                checkBoxColor,
                this,
                true,
                fromRingtoneSetter
            )
            bottomView?.findViewById<RecyclerView>(R.id.rv_selected_list)
                ?.adapter = selectedListAdapter
            selectionDialog?.show()
        }
    }
    /**
     * Fills the sheet from countTrue. For example, 3 gives "NEXT" and the good-to-go text, 1 gives
     * "ADD" and the at-least-two text, and 12 gives a grey card with the maximum-count text.
     */
    private fun setBottomViews() {
        when {
            countTrue in 2..10 -> {
                bottomView?.findViewById<TextView>(R.id.bottom_next)?.text = "NEXT"
                bottomView?.findViewById<ImageView>(R.id.img_plus)?.visibility = View.GONE
                bottomView?.findViewById<CardView>(R.id.action)
                    ?.setCardBackgroundColor(
                        ResourcesCompat.getColor(
                            resources,
                            R.color.holo_red_light,
                            null
                        )
                    )
                bottomView?.findViewById<TextView>(R.id.tv_status)
                    ?.setText(getString(R.string.good_to_go))
            }
            countTrue < 2 -> {
                bottomView?.findViewById<ImageView>(R.id.img_plus)?.visibility = View.VISIBLE
                bottomView?.findViewById<TextView>(R.id.bottom_next)?.text = "ADD"
                bottomView?.findViewById<CardView>(R.id.action)
                    ?.setCardBackgroundColor(
                        ResourcesCompat.getColor(
                            resources,
                            R.color.holo_red_light,
                            null
                        )
                    )
                bottomView?.findViewById<TextView>(R.id.tv_status)
                    ?.setText(getString(R.string.select_at_least_two_files))
            }
            else -> {
                bottomView?.findViewById<ImageView>(R.id.img_plus)?.visibility = View.GONE
                bottomView?.findViewById<TextView>(R.id.bottom_next)?.text = "NEXT"
                bottomView?.findViewById<CardView>(R.id.action)
                    ?.setCardBackgroundColor(
                        ResourcesCompat.getColor(
                            resources,
                            R.color.disable_grey_color,
                            null
                        )
                    )
                bottomView?.findViewById<TextView>(R.id.tv_status)
                    ?.setText(getString(R.string.files_validation_max_5))
            }
        }
        // The sheet's own counter is rewritten on every call, whichever branch ran.
        bottomView?.findViewById<TextView>(R.id.tv_files_count)?.text = "$countTrue ${getString(R.string.files)}"

    }


    /**
     * Next is enabled at 1 or more picks in format mode and at 2 or more otherwise. The count
     * warning shows or hides only outside format mode, and the green dot shows whenever at least
     * one file is picked. It ends by refreshing the sheet, if one is open.
     */
    private fun setViewsAsPerCount() {
        if(intentSendingActivity) {
            if (countTrue >= 1) {
                findViewById<Button>(R.id.btn_next).background = ResourcesCompat.getDrawable(
                    resources, R.drawable.background_for_btn_convert, null
                )
                findViewById<Button>(R.id.btn_next)?.isEnabled = true
                findViewById<TextView>(R.id.tv_files).text= "${countTrue} ${getString(R.string.files)}"
            } else {
                findViewById<Button>(R.id.btn_next).background = ResourcesCompat.getDrawable(
                    resources, R.drawable.disabled_state_background, null
                )
                findViewById<Button>(R.id.btn_next).isEnabled = false
                findViewById<TextView>(R.id.tv_files)?.text= "${countTrue} ${getString(R.string.files)}"

            }
        }
        else if (countTrue >= 2) {
            findViewById<Button>(R.id.btn_next).background = ResourcesCompat.getDrawable(
                resources, R.drawable.background_for_btn_convert, null
            )
            findViewById<Button>(R.id.btn_next)?.isEnabled = true
            findViewById<TextView>(R.id.tv_files).text= "$countTrue ${getString(R.string.files)}"
            findViewById<TextView>(R.id.tv_warnForCount)?.visibility = View.GONE
        } else {
            findViewById<Button>(R.id.btn_next).background = ResourcesCompat.getDrawable(
                resources, R.drawable.disabled_state_background, null
            )
            findViewById<Button>(R.id.btn_next).isEnabled = false
            findViewById<TextView>(R.id.tv_files)?.text= "$countTrue ${getString(R.string.files)}"

            findViewById<TextView>(R.id.tv_warnForCount)?.visibility = View.VISIBLE
        }
        if (countTrue < 1)
            findViewById<ImageView>(R.id.img_green_oval)?.visibility = View.GONE
        else
            findViewById<ImageView>(R.id.img_green_oval)?.visibility =
                View.VISIBLE
        setBottomViews()
    }
    /**
     * In ringtone mode, returns the filePath and songUri of filteredList[selectedPosition] as the
     * result when that position is in range. In merge mode, 2 to 5 picks open the merge screen
     * directly and 6 or more open the sheet first; for example, 7 picks lead to the sheet, whose
     * button then accepts them.
     */
    private fun onNextClicked() {
        if (fromRingtoneSetter) {
            Log.v("SET123", "526")
            // The elvis operator binds tighter than the comparisons, so a missing adapter or
            // position counts as -1 and fails the range check.
            if (adapter?.selectedPosition ?: -1 >= 0 && adapter?.selectedPosition ?: -1 < (adapter?.filteredList?.size ?: 0)) {
                Log.v("SET123", "529")
                val returnIntent = Intent()
                Log.v("SET123", "531")
                returnIntent.putExtra("PATH_EXTRA", adapter?.filteredList?.get(adapter?.selectedPosition ?: 0)?.filePath)
                returnIntent.putExtra("URI_EXTRA", adapter?.filteredList?.get(adapter?.selectedPosition ?: 0)?.songUri)
                setResult(Activity.RESULT_OK, returnIntent)
                finish()
                Log.v("SET123", "535")
            } else {
                // If the styled toast throws, a plain platform toast shows the same message.
                try {
                    Toasty.error(this, "No file selected", Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    Toast.makeText(this, "No file selected", Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            if (selectedList.size >= 2) {
                if (selectedList.size > 5) {
                    onFilesCountClicked()
                } else
                    gotoNextScreen()
            } else {
                Toast.makeText(this, "please select some files", Toast.LENGTH_LONG)
                    .show()
            }
        }
    }
    /**
     * Hides the permission panel and starts the all-tracks fetch and the folder fetch on the
     * thread pool; their results arrive in onAudioDataFetched and onFolderFetched. onResume also
     * calls it, so the lists are fetched again on each resume while permission holds.
     */
    internal fun onPermissionGranted() {
        findViewById<RelativeLayout>(R.id.rlPermission).visibility = View.GONE
        DataFetcherAsyncTask(
            this, this, this, null, null, 1, 0L, -1, null, false,
            QueryType.ALl_TRACK, 0L
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        AudioFolderFetcher(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Delegates to the no-argument checkPermission.
     */
    fun hasStoragePermission(): Boolean {
        return checkPermission()
    }

    /**
     * Called through the listener interface. It shows the clear-all checkbox checked and the
     * remove label, and hides search. All three switch back when the shared count from Utils is 0.
     */
    override fun isEnableOrDiable(counter: Int) {

        findViewById<CheckBox>(R.id.checkBoxtoolbar).visibility = View.VISIBLE
        findViewById<TextView>(R.id.remove_all)?.visibility = View.VISIBLE
        findViewById<SearchView>(R.id.searchViewmerge)?.visibility = View.GONE
        findViewById<CheckBox>(R.id.checkBoxtoolbar).isChecked = true
        findViewById<SearchView>(R.id.searchViewmerge).isIconified = true
        if (Utils.getCount() == 0) {
            findViewById<CheckBox>(R.id.checkBoxtoolbar)?.visibility = View.GONE
            findViewById<TextView>(R.id.remove_all)?.visibility = View.GONE
            findViewById<SearchView>(R.id.searchViewmerge)?.visibility = View.VISIBLE
        }
        // At ten picks, the count badge switches to the limit drawable; below that it keeps the
        // normal drawable and the header label stays visible.
        if (selectedList.size == 10) {
            findViewById<ImageView>(R.id.img_green_oval)?.background =
                ContextCompat.getDrawable(this, R.drawable.limit_done)
        } else {
            findViewById<ImageView>(R.id.img_green_oval)?.background =
                ContextCompat.getDrawable(this, R.drawable.background_new_file)
            findViewById<TextView>(R.id.tv_recentAddedmerge).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.dropmerge).visibility = View.VISIBLE
            findViewById<SearchView>(R.id.searchViewmerge).isIconified = true
        }
    }

    override fun onStart() {
        super.onStart()
        // Any exception from showing the interstitial is ignored, so the screen still starts.
        try{ RingtoneUtils.showInterstitialAd(this,"AudioMerger",null)}catch (e: Exception){}
    }

    /**
     * Back closes the folder list first, then an open search field, and only then the activity.
     */
    override fun onBackPressed() {
        if (isFolderListShown) {
            findViewById<RecyclerView>(R.id.recyclerViewForOutputFolder)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerViewForOutput)?.visibility = View.VISIBLE
            isFolderListShown = false
        } else if (!findViewById<SearchView>(
                R.id.searchViewmerge
            ).isIconified
        ) {
            findViewById<SearchView>(R.id.searchViewmerge).isIconified = true
        } else
            super.onBackPressed()
    }

    /**
     * Request 1220 comes from ActivityFormatting and first stores countTrue as the shared count.
     * If the conversion-done flag is set, the selection is cleared as with clear-all and the flag
     * is reset; otherwise only the ticks are reapplied.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1220) {
            Utils.setCount(countTrue)
            if (Utils.getItemDoneForConverting() == true) {
                adapter?.selectAllItems(findViewById<CheckBox>(R.id.checkBoxtoolbar).isChecked)
                selectedList.clear()
                pathList.clear()
                countTrue = 0
                Utils.setCount(0)
                adapter?.filterList(pathList)
                adapter?.notifyDataSetChanged()
                findViewById<Button>(R.id.btn_next).background = ResourcesCompat.getDrawable(
                    resources, R.drawable.disabled_state_background, null
                )
                findViewById<Button>(R.id.btn_next).isEnabled = false
                findViewById<TextView>(R.id.tv_files).text= "0 ${getString(R.string.files)}"
                findViewById<CheckBox>(R.id.checkBoxtoolbar)?.visibility = View.GONE
                findViewById<TextView>(R.id.remove_all)?.visibility = View.GONE
                findViewById<SearchView>(R.id.searchViewmerge)?.visibility = View.VISIBLE
                Utils.setItemDoneForConverting(false)
            } else {
                Log.d("count@","is it rood "+Utils.getCount())
                adapter?.filterList(pathList)
                adapter?.notifyDataSetChanged()
            }
        }
        else {
            Log.v("SET123", "496")
            // Request 100 with permission saves the current tone paths and fetches again. Any
            // other request code, or 100 without permission, finishes the activity.
            if( requestCode == 100 && RingtoneUtils.checkPermission(this)){
                setCurrentToneSharedPreferences()
                DataFetcherAsyncTask(
                    this, this, this, null, null, 1, 0L, -1, null, false,
                    QueryType.ALl_TRACK, 0L
                ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                AudioFolderFetcher(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }
            else{
                finish()
            }

        }
    }


    override fun onPause() {
        // Stops adapter playback before the activity leaves the foreground.
        adapter?.stopMediaPlayer()
        super.onPause()
    }

    /**
     * Appends the item and its path to the two lists in step; countTrue always equals
     * selectedList.size afterwards.
     */
    override fun onItemSelected(item: AudioDataClass) {
        selectedList.add(item)
        pathList.add(item.filePath)
        countTrue = selectedList.size
        setViewsAsPerCount()
    }

    /**
     * Removes the item by equality from both lists. If it was the last pick, the sheet is
     * dismissed; otherwise the row at the given position is animated out of the sheet list, which
     * shares selectedList.
     */
    override fun onItemDeselected(item: AudioDataClass, position: Int) {
        selectedList.remove(item)
        pathList.remove(item.filePath)
        countTrue = selectedList.size
        setViewsAsPerCount()
        if (countTrue == 0)
            selectionDialog?.dismiss()
        else {
            item.isSelected = false
            selectedListAdapter?.notifyItemRemoved(position)
        }
    }

    /**
     * Refetches on every resume while permission holds, for example after the user grants it in
     * system settings.
     */
    override fun onResume() {
        super.onResume()
        if(isPermissionGranted(permission)) {
            onPermissionGranted()
        }
    }

    /**
     * For request 22, the first granted READ_EXTERNAL_STORAGE entry starts the track fetch and
     * returns. Otherwise a no-permission toast is shown and the activity finishes.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if(requestCode==22 )
        {
            for (i in permissions.indices) {
                if (Manifest.permission.READ_EXTERNAL_STORAGE == permissions[i]
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    DataFetcherAsyncTask(
                        this, this, this, null, null, 1, 0L, -1, null, false,
                        QueryType.ALl_TRACK, 0L
                    ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                    return
                }
            }

            Toast.makeText(this,resources.getString(R.string.no_permission),Toast.LENGTH_LONG).show()
            finish()
        }
    }

    /**
     * Receives both the all-tracks result and folder results. For example, a first fetch of 40
     * tracks sets recentList to those 40, creates the adapter and inserts "Recent Added" with
     * count 40. A later folder fetch of 5 tracks replaces only songsList and the adapter's data,
     * leaving recentList at 40.
     */
    @SuppressLint("WrongConstant")
    override fun onAudioDataFetched(audioDataClassList: ArrayList<AudioDataClass>, folderCounter: Int) {
        songsList = audioDataClassList
        if( recentList.isNullOrEmpty()){
            recentList = audioDataClassList
        }
        Log.d("SongList",recentList!!.size.toString())
        // Ticks are restored before the list is shown or handed to the adapter.
        filterSelected()
        if (audioDataClassList.isEmpty()) {
            findViewById<RecyclerView>(R.id.recyclerViewForOutput)?.visibility = View.GONE
            findViewById<RelativeLayout>(R.id.emptyImageMerger).visibility = View.VISIBLE
            hideAd()
        } else {
            resumeAndShowAd()
            findViewById<RecyclerView>(R.id.recyclerViewForOutput)?.visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.emptyImageMerger).visibility = View.GONE
            if (this.adapter == null){
                // Inserted only once, together with the adapter's creation, using the first
                // track's image; index 0 is what onFolderFetched keeps.
                folderDataClassList.add(0,
                    FolderDataClass(
                        "Recent Added",
                        audioDataClassList.size,
                        "",
                        null,
                        null,
                        null,
                        null,
                        null,
                        audioDataClassList[0].imageUri
                    )
                )
                findViewById<RecyclerView>(R.id.recyclerViewForOutput)?.layoutManager =
                    LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                this.adapter =
                    AdapterForAudioMerger(
                        audioDataClassList,
                        this,
                        themeType,
                        checkBoxColor,
                        this,
                        fromRingtoneSetter = fromRingtoneSetter
                    )
                findViewById<RecyclerView>(R.id.recyclerViewForOutput)?.adapter = this.adapter
            }
            else
                this.adapter?.updateDataAndNotify(audioDataClassList)
        }
    }

    override fun onVideoDataFetched(videoDataClassList: java.util.ArrayList<VideoDataClass>) {
    }

    override fun onFolderFetched(folderList: List<FolderDataClass>) {
        // Replaces the fetched folders in the list the folder adapter reads. The "Recent Added"
        // entry is inserted separately at index 0 and kept here.
        val keep = if (adapter != null) 1 else 0
        // For example, with "Recent Added" plus 3 old folders and 4 fetched folders, indices 1 to
        // 3 are cleared and 4 are appended, giving 5 entries. With no adapter yet, every entry is
        // replaced.
        if (folderDataClassList.size > keep)
            folderDataClassList.subList(keep, folderDataClassList.size).clear()
        folderDataClassList.addAll(folderList as ArrayList)
    }
    override fun onFolderError() {
    }

    override fun onAudioDataError(callback: (() -> Unit)?) {
        // Shows only the empty placeholder; the callback argument is not called here.
        findViewById<RelativeLayout>(R.id.emptyImageMerger)?.visibility = View.VISIBLE
    }

    override fun onVideoDataError(callback: () -> Unit){/*Not using in this activity*/}


}
