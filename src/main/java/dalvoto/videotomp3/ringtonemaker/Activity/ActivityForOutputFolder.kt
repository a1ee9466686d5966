/*
 * Runs the output-folder screen, a tabbed pager whose pages are PlaceholderFragment instances
 * built by SectionsPagerAdapter from listOfFragments. There is one page per output folder, plus a
 * leading page when ConversionDataHolder has queued tasks. onCreate reads the launching intent,
 * builds the fragment list and tabs, creates the adapter and then calls setUpViewPagerPosition to
 * pick the first page; permission and activity results rebuild the adapter the same way. A long
 * click opens a contextual action mode, after which item clicks fill selectedVideoList or
 * selectedAudioList, and delete or share act on them. Results, delete callbacks and ads all reach
 * fragments by pager position through the adapter's instantiateItem.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.view.ActionMode
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.valririx.ui.CustomViewPager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.tormedor.recording.DataClass.AudioDataClass
import com.tormedor.recording.DataClass.ConversionDataHolder
import com.tormedor.recording.DataClass.FragmentDataClass
import com.tormedor.recording.InterstitialAdSingeleton
import com.tormedor.recording.PlayerInterstitialAdSingeleton
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dalvoto.videotomp3.ringtonemaker.AsyncTaskForDataFetch.DeleteCallbackListener
import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass
import dalvoto.videotomp3.ringtonemaker.Dialog.DialogForDelete
import dalvoto.videotomp3.ringtonemaker.OnItemClickListener
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RemotConfigUtils
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.notification.listeners.InsterstitialAdCallback
import dalvoto.videotomp3.ringtonemaker.theme.checkPermission
import dalvoto.videotomp3.ringtonemaker.ui.main.PlaceholderFragment
import dalvoto.videotomp3.ringtonemaker.ui.main.SectionsPagerAdapter
import t3.a_2
import java.io.File
import kotlin.properties.Delegates

/**
 * Fragments and delete dialogs report back through the implemented listener interfaces. The pager
 * position is the common key this class uses to find which fragment a result or callback belongs
 * to.
 */
class ActivityForOutputFolder : BasePermissionActivity(), OnItemClickListener, DeleteCallbackListener, PlaceholderFragment.FragmentActivityListener {

    /**
     * Formatted from durationInMiliSec by Utils.TimeConversionInMinsec whenever extras arrive. It
     * is handed to every new SectionsPagerAdapter and pushed into the existing one in onNewIntent.
     */
    var duration: String? = null
    private var songName: String? = null
    /**
     * Read from the "fileName" extra as a File. It is forwarded to the adapter like songName and
     * duration.
     */
    var file: File? = null
    /**
     * On Android 13 and newer this asks only for audio media read access; below that it holds the
     * legacy storage read and write pair. The result handlers treat either this set or
     * videoPermission being granted as enough.
     */
    val permission=if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
        arrayOf(
            android.Manifest.permission.READ_MEDIA_AUDIO
        )
    }else{
        arrayOf(
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /**
     * Same version split as permission, but for video media on Android 13 and newer. Below that
     * both arrays hold the same storage permissions.
     */
    val videoPermission=if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
        arrayOf(
            android.Manifest.permission.READ_MEDIA_VIDEO
        )
    }else{
        arrayOf(
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /**
     * A boolean under this key, in a separate preferences file, decides whether a denial of
     * request 1000 also refreshes the adapter. It names the permission that the first entry of
     * permission requests.
     */
    val permissionKey =if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
        "READ_MEDIA_AUDIO"
    }else{
        "READ_EXTERNAL_STORAGE"
    }


    /**
     * Raw duration extra in milliseconds. It is 0 when the extra is absent, because getInt returns
     * 0 by default.
     */
    var durationInMiliSec: Int = 0

    /**
     * Delegates.notNull throws if read before it is assigned. onCreate assigns it from shared
     * preferences before the first adapter is built, and onPermissionGranted reads it later.
     */
    var lastOpenedTime: Long by Delegates.notNull()

    /**
     * Copied from InterstitialAdSingeleton in onCreate and in onPermissionGranted. onStart shows
     * the general interstitial only when this copy is non-null.
     */
    var mInterstitialAd: a_2? = null

    /**
     * Requested first page from the "type" extra, -1 when absent. It is used as a pager index,
     * shifted by one when a conversion tab sits in front.
     */
    private var type = -1
    /**
     * Size of the list whose long click started the action mode. It is the denominator of the
     * action-mode title.
     */
    var totalCount = -1
    /**
     * Selections made while the action mode is open. Each list is created on the first selection
     * and cleared, never set back to null, when the mode ends.
     */
    var selectedVideoList: ArrayList<VideoDataClass>? = null
    var selectedAudioList: ArrayList<AudioDataClass>? = null

    //companion object for get current tab position and the current instance
    companion object {
        /**
         * Assigned at the end of onCreate and cleared in onDestroy, so it is non-null only while
         * an instance has finished setup and not been destroyed.
         */
        var INSTANCE: ActivityForOutputFolder? = null

        /**
         * Follows the selected tab. It is set from type in onCreate and onNewIntent, and from the
         * tab-selected listener.
         */
        var currentTab = 0

        var notConnectedYet = true
    }

    /**
     * Set when the intent carries a FROM_RECORDER extra. Once true, it takes priority over every
     * other branch of setUpViewPagerPosition.
     */
    var fromRecorder = false

    /**
     * Nullable, so the checks compare it with == true. When it is true, onCreate loads an
     * interstitial tied to adCallback.
     */
    var fromNotification: Boolean? = false
    /**
     * Raw VOICECHANGER extra; the exact value "multiVoiceChanger" selects the voice changer page.
     */
    var voiceMode: String? = null
    var dOnce = false

    var fromFormat = false
    /**
     * Raw string of the "FORMAT" extra. The exact values "Format" and "VideoFormat" select the
     * audio-format and video-format pages.
     */
    var whichFormatMode: String? = null
    /**
     * Holds a color resource id, not a resolved color. ResourcesCompat.getColor turns it into a
     * color value when painting the tabs.
     */
    var color: Int = 0
    /**
     * Null until the end of onCreate, so setViewPagerEnabled skips the tab views if it runs
     * earlier.
     */
    var touchables: ArrayList<View>? = null
    /**
     * Page descriptors in pager order, built once by prepareFragmentList. The same list is passed
     * to each new SectionsPagerAdapter, so the listOfFragments!! calls require onCreate to have
     * run first.
     */
    var listOfFragments: ArrayList<FragmentDataClass>? = null
    /**
     * Assigned inside onCreateActionMode. It is not cleared when the mode is destroyed, so later
     * finish and title calls go to the last mode created.
     */
    var actionMode: ActionMode? = null


    /**
     * A new instance replaces this one on each permission grant, while onNewIntent changes fields
     * of the current instance in place.
     */
    var sectionsPagerAdapter: SectionsPagerAdapter? = null

    /**
     * Shows page 1 in both the tab strip and the pager. setScrollPosition only moves the indicator
     * and, with true, the selected text; the pager has to be moved separately.
     */
    override fun onAllItemFinished() {
        val finalTabs = findViewById<TabLayout>(R.id.tabs)
        finalTabs?.setScrollPosition(
            1,
            0f,
            true
        )
        val viewPager = findViewById<CustomViewPager>(R.id.view_pager)
        viewPager?.currentItem = 1
    }


    /**
     * Delete-listener callback. It delegates to onVideosDeleted, which switches to the UI thread
     * itself.
     */
    override fun onVideoDeleted() {
        onVideosDeleted()
    }

    /**
     * Refreshes the video list of the fragment at pager position 1, whatever page is showing.
     * instantiateItem is used here as a lookup of the fragment for that position.
     */
    private fun onVideosDeleted() {
        runOnUiThread {
            val viewPager = findViewById<CustomViewPager>(R.id.view_pager)
            val adapter = viewPager?.adapter
            val currentFragment =
                adapter?.instantiateItem(findViewById<CustomViewPager>(R.id.view_pager), 1)
            if (currentFragment == null) {
                // A missing adapter or fragment is raised as an explicit NullPointerException
                // instead of being skipped.
                throw NullPointerException("null cannot be cast to non-null type dalvoto.videotomp3.ringtonemaker.ui.main.PlaceholderFragment")
            } else {
                (currentFragment as PlaceholderFragment).updateVideosList()
                // Finishing the mode triggers onDestroyActionMode, which clears both selections,
                // deselects the current page's items and re-enables paging.
                actionMode?.finish()
            }
        }
    }

    /**
     * Unlike the video path, the UI-thread switch happens here, so onAudiosDeleted itself assumes
     * it is already on the UI thread. The activity-result handler calls it directly for that
     * reason.
     */
    override fun onAudioDeleted() {
        runOnUiThread {
            onAudiosDeleted()
        }
    }

    /**
     * Refreshes the audio list on the current page rather than a fixed one, since audio output
     * spans several tabs. It does nothing when the pager view or its position is unavailable.
     */
    private fun onAudiosDeleted() {
        val viewPager = findViewById<CustomViewPager>(R.id.view_pager)
        val currentItem = viewPager?.currentItem
        if (currentItem != null) {
            val adapter = findViewById<CustomViewPager>(R.id.view_pager)?.adapter
            val currentFragment =
                adapter?.instantiateItem(findViewById<CustomViewPager>(R.id.view_pager), currentItem)
            if (currentFragment == null) {
                throw NullPointerException("null cannot be cast to non-null type dalvoto.videotomp3.ringtonemaker.ui.main.PlaceholderFragment")
            } else {
                (currentFragment as PlaceholderFragment).updateAudiosList()
                actionMode?.finish()
            }
        }
    }

    /**
     * Interstitial callbacks for this screen. Load events are only logged or ignored; closing the
     * ad runs the base back handling, stores the last-opened time and opens the main screen.
     */
    var adCallback: InsterstitialAdCallback = object : InsterstitialAdCallback {
        override fun onInterstitialAdLoaded() {

        }

        override fun onInterstitialAdFailedToLoad(adError: j3.a_2) {
            Log.d("addonexit", "ad failed" + adError)

        }

        override fun onAdClosed() {
            // The qualified super call skips this class's onBackPressed override, so closing the
            // ad does not start another interstitial.
            super@ActivityForOutputFolder.onBackPressed()
            val editor = this@ActivityForOutputFolder.getSharedPreferences(
                getString(R.string.last_opened),
                Context.MODE_PRIVATE
            ).edit()
            editor.putLong(getString(R.string.last_opened), System.currentTimeMillis())
            // commit writes synchronously, so the timestamp is stored before Utils.loadMainScreen
            // runs.
            editor.commit()
            Utils.loadMainScreen(this@ActivityForOutputFolder)
            Log.d("addonexit", "ad close")
        }
    }

    override fun enableDisable(b: Boolean, shouldRefresh: Boolean) {
    }

    /**
     * The item's isSelected flag, already set by the caller, decides between add and remove.
     * Example: with totalCount 10 and three items selected, the title reads 3/10. Deselecting the
     * only remaining item finishes the mode instead of showing 0/10.
     */
    override fun onVideoItemClicked(videoDataClass: VideoDataClass) {


        if (videoDataClass.isSelected) {

            if (selectedVideoList == null)
                selectedVideoList = ArrayList()

            selectedVideoList?.add(videoDataClass)
            // Without an open action mode the item is still recorded, but no title is updated.
            val actionMode = actionMode ?: return
            actionMode.title = "${selectedVideoList?.size ?: 0}/${totalCount}"

        } else {
            selectedVideoList?.remove(videoDataClass)

            // If the list was never created, this comparison is false. The removal is then a no-op
            // and the title shows 0 over the total.
            if (selectedVideoList?.size == 0) {
                actionMode?.finish()
                return
            }
            val actionMode = actionMode ?: return
            actionMode.title = "${selectedVideoList?.size ?: 0}/${totalCount}"
        }
    }

    /**
     * Same bookkeeping as onVideoItemClicked, applied to the audio selection and its own title
     * count.
     */
    override fun onAudioItemClicked(audioDataClass: AudioDataClass) {
        if (audioDataClass.isSelected) {
            if (selectedAudioList == null)
                selectedAudioList = ArrayList()

            selectedAudioList?.add(audioDataClass)

            val actionMode = actionMode ?: return
            actionMode.title = "${selectedAudioList?.size ?: 0}/${totalCount}"
        } else {
            selectedAudioList?.remove(audioDataClass)

            if (selectedAudioList?.size == 0) {
                actionMode?.finish()
                return
            }
            val actionMode = actionMode ?: return
            actionMode.title = "${selectedAudioList?.size ?: 0}/${totalCount}"
        }
    }

    /**
     * A fragment calls this with its list size on a long click. startSupportActionMode runs
     * onCreateActionMode before returning, which makes actionMode non-null for the title line. The
     * long-clicked item is counted as the first selection, then paging and tab taps are locked.
     */
    val longClickListener: (Int) -> Unit = { count ->
        startSupportActionMode(actionModeCallback)
        totalCount = count
        actionMode?.title = "1/${count}"
        setViewPagerEnabled(false)
    }

    /**
     * Drives the contextual bar. Delete and share act on whichever selection is non-empty, with
     * videos checked first, and every way the mode ends clears both lists.
     */
    var actionModeCallback: ActionMode.Callback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            actionMode = mode
            // Returning true lets the mode be shown with the inflated delete and share items.
            menuInflater.inflate(R.menu.action_mode_menu, menu)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            return true
        }

        override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
            when (item?.itemId) {

                R.id.action_delete -> {
                    // Both dialogs get the same two lists and differ only in the fifth argument: 1
                    // when videos are selected, 0 otherwise. The casts only widen the element type
                    // to nullable.
                    val dialog =
                        if (selectedVideoList != null && (selectedVideoList?.size ?: 0) > 0) DialogForDelete(
                            this@ActivityForOutputFolder,
                            selectedVideoList as ArrayList<VideoDataClass?>?,
                            selectedAudioList as ArrayList<AudioDataClass?>?,
                            -1,
                            1,
                            this@ActivityForOutputFolder,
                            true,
                            null
                        ) else DialogForDelete(
                            this@ActivityForOutputFolder,
                            selectedVideoList as ArrayList<VideoDataClass?>?,
                            selectedAudioList as ArrayList<AudioDataClass?>?,
                            -1,
                            0,
                            this@ActivityForOutputFolder,
                            true,
                            null
                        )
                    dialog.show()

                }

                R.id.action_share -> {
                    try {
                        // Videos are shared whenever any are selected; audio is shared only when
                        // no video is selected.
                        if (selectedVideoList != null && (selectedVideoList?.size
                                ?: 0) > 0
                        ) {
                            val fileLocations = ArrayList<Uri>()
                            selectedVideoList?.forEach {
                                // Items without a uri are skipped, so the intent can carry fewer
                                // streams than there are selected items.
                                if (it.uri != null)
                                    fileLocations.add(it.uri!!)
                            }

                            val shareIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
                            shareIntent.type = "video/*"
                            shareIntent.putParcelableArrayListExtra(
                                Intent.EXTRA_STREAM,
                                fileLocations
                            )
                            // Lets the receiving app read the content URIs attached as streams.
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            startActivity(shareIntent)

                        } else if (selectedAudioList != null && (selectedAudioList?.size
                                ?: 0) > 0
                        ) {
                            val fileLocations = ArrayList<Uri>()
                            selectedAudioList?.forEach {
                                if (it.songUri != null)
                                    fileLocations.add(it.songUri!!)
                            }

                            val shareIntent = Intent(Intent.ACTION_SEND_MULTIPLE)
                            shareIntent.type = "audio/*"
                            shareIntent.putParcelableArrayListExtra(
                                Intent.EXTRA_STREAM,
                                fileLocations
                            )
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            startActivity(shareIntent)
                        }
                    } catch (e: Exception) {
                        // log the error text with the elapsed time, then record the exception
                        FirebaseCrashlytics.getInstance().log(e.toString())
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                    // Share ends the mode whether or not it threw. Delete leaves the mode open
                    // until the delete callbacks finish it.
                    actionMode?.finish()
                }
            }
            return true
        }

        // Runs for every way the mode ends: the back button, the done action, or finish after
        // share or delete.
        override fun onDestroyActionMode(mode: ActionMode?) {

            setViewPagerEnabled(true)
            if ((selectedAudioList?.size ?: 0) > 0)
                selectedAudioList?.clear()
            if ((selectedVideoList?.size ?: 0) > 0)
                selectedVideoList?.clear()
            // Called after both lists are cleared, so the current page drops its own selection
            // state to match.
            deselectAllFiles()
        }
    }

    /**
     * Position 1 is handled as the video page; every other position is handled as audio.
     */
    private fun deselectAllFiles() {
        val position = findViewById<CustomViewPager>(R.id.view_pager)?.currentItem
        if (position != null && position >= 0) {
            val viewPager = findViewById<CustomViewPager>(R.id.view_pager)
            val currentFragment =
                viewPager?.adapter?.instantiateItem(
                    findViewById(
                        R.id.view_pager
                    ), position
                )

            if (currentFragment == null) {
                throw NullPointerException("null cannot be cast to non-null type dalvoto.videotomp3.ringtonemaker.ui.main.PlaceholderFragment")
            } else {
                if (position == 1) {
                    (currentFragment as PlaceholderFragment).onAllVideosDeselected()
                } else {
                    (currentFragment as PlaceholderFragment).onAllAudiosDeselected()
                }
            }
        }
    }

    /**
     * Turns off swiping through pagingEnabled and tab taps through clickability, so while the mode
     * is open the selection stays on one page.
     */
    private fun setViewPagerEnabled(b: Boolean) {
        if (touchables != null && (touchables?.size ?: 0) > 0)
            touchables?.forEach {
                it.isClickable = b
            }

        val viewPager = findViewById<CustomViewPager>(R.id.view_pager)
        viewPager?.pagingEnabled = b
    }

    /**
     * Builds page descriptors in pager order. An optional placeholder with a null selection and id
     * -1 comes first when tasks are queued, followed by eight folders with ids 0 to 7. Each folder
     * entry pairs the "_data =?" selection with its folder path. It must run before onCreate adds
     * the fixed tabs, so the conversion tab comes first in the strip.
     */
    private fun prepareFragmentList() {
        if (listOfFragments == null) {
            listOfFragments = ArrayList()
        }

        val conversionList = ConversionDataHolder.getTasksQueue()
        if ((conversionList?.size ?: 0) > 0) {
            Log.d("CHTDSJKLS", "prepareFragmentList")
            // This extra entry moves every folder page up by one; setUpViewPagerPosition adds a
            // shift of one to compensate.
            listOfFragments?.add(FragmentDataClass(null, null, -1))
            val tabs = findViewById<TabLayout?>(R.id.tabs)
            tabs?.addTab(findViewById<TabLayout>(R.id.tabs).newTab().setText(R.string.tab_text_0))
        }
        listOfFragments?.add(
            FragmentDataClass(
                "_data =?",
                Utils.getOutputPath() + "VideoToAudio",
                0
            )
        )

        listOfFragments?.add(
            FragmentDataClass(
                "_data =?",
                Utils.getVideoOutputPath() + "VideoCutter",
                1
            )
        )
        listOfFragments?.add(
            FragmentDataClass(
                "_data =?",
                Utils.getOutputPath() + "AudioCutter",
                2
            )
        )
        listOfFragments?.add(
            FragmentDataClass(
                "_data =?",
                Utils.getOutputPath() + "AudioMerger",
                3
            )
        )
        listOfFragments?.add(
            FragmentDataClass(
                "_data =?",
                Utils.getOutputPath() + "Audio Recorder",
                4
            )
        )
        listOfFragments?.add(
            FragmentDataClass(
                "_data =?",
                Utils.getOutputPath() + "Audio Format",
                5
            )
        )
        listOfFragments?.add(
            FragmentDataClass(
                "_data =?",
                Utils.getVideoOutputPath() + "Video Format",
                6
            )
        )

        // The voice changer path comes whole from Utils, while the other entries append a folder
        // name to a base output path.
        listOfFragments?.add(
            FragmentDataClass(
                "_data =?",
                Utils.getVoiceChangerOutputPath(),
                7
            )
        )

    }

    /**
     * The if blocks and the when below are all evaluated for the same call, so one request code
     * could reach several handlers.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request 78 rebuilds the adapter and keeps the current page once either permission set is
        // granted.
        if (requestCode == 78) {
            if (checkPermission(permission) || checkPermission(videoPermission)) {
                onPermissionGranted(true)
            }
        }
        // Request 123 does the same rebuild with a toast. When permission is still missing, the
        // existing adapter is only notified so its pages can redraw.
        if (requestCode == 123) {

            if (checkPermission(permission) || checkPermission(videoPermission)) {
                Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show()
                onPermissionGranted(true)
            } else {
                val viewPager = findViewById<CustomViewPager>(R.id.view_pager)
                val adapter = viewPager?.adapter
                adapter?.notifyDataSetChanged()
                Toast.makeText(this, "Permission Required", Toast.LENGTH_SHORT).show()
            }

        }


        // Most branches look up the fragment at the current page and forward the result to it; a
        // non-OK result only shows a toast.
        when (requestCode) {
            402 -> {
                if (resultCode == Activity.RESULT_OK) {

                    // The position!! below throws if the pager view is missing.
                    val position = findViewById<CustomViewPager>(R.id.view_pager)?.currentItem

                    val fragment =
                        findViewById<CustomViewPager>(R.id.view_pager).adapter?.instantiateItem(
                            findViewById(
                                R.id.view_pager
                            ), position!!
                        ) as PlaceholderFragment?

                    if (fragment != null) {
                        // Requests 402, 2301 and 407 pass 2, 1 and 4 to setCustomTone.
                        fragment.setCustomTone(2)
                    }

                } else {
                    Toast.makeText(this, "permission required", Toast.LENGTH_LONG).show()
                }
            }
            2098 -> {
                if (resultCode == Activity.RESULT_OK) {

                    // Video renames always go to the fragment at position 1, not to the current
                    // page.
                    val position = 1


                    val fragment =
                        findViewById<CustomViewPager>(R.id.view_pager).adapter?.instantiateItem(
                            findViewById(
                                R.id.view_pager
                            ), position
                        ) as PlaceholderFragment?

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // The rename is forwarded only on Android 10 and newer. On older versions
                        // a successful result does nothing here.
                        if (fragment != null) {
                            fragment.onRenameVideo()
                        }
                    }

                } else {
                    Toast.makeText(this, "permission required", Toast.LENGTH_LONG).show()
                }
            }

            // Bulk deletes refresh the lists through the same helpers that the delete callbacks
            // use, and only when the result is OK.
            ActivityForVideoConverterKt.DELETE_MULTIPLE_AUDIO_REQUEST -> {
                if (resultCode == Activity.RESULT_OK) {

                    onAudiosDeleted()

                } else {
                    Toast.makeText(this, "permission required", Toast.LENGTH_LONG).show()
                }
            }

            ActivityForVideoConverterKt.DELETE_MULTIPLE_VIDEO_REQUEST -> {
                if (resultCode == Activity.RESULT_OK) {
                    onVideosDeleted()
                } else {
                    Toast.makeText(this, "permission required", Toast.LENGTH_LONG).show()
                }

            }
            // Single-item audio delete: the fragment on the current page completes the delete.
            ActivityForVideoConverterKt.DELETE_AUDIO_REQUEST -> {
                if (resultCode == Activity.RESULT_OK) {

                    val position = findViewById<CustomViewPager>(R.id.view_pager)?.currentItem
                    val fragment =
                        findViewById<CustomViewPager>(R.id.view_pager).adapter?.instantiateItem(
                            findViewById(
                                R.id.view_pager
                            ), position!!
                        ) as PlaceholderFragment?
                    fragment?.onAudioDeleted()
                } else {
                    Toast.makeText(this, "permission required", Toast.LENGTH_LONG).show()
                }

            }

            2301 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val position = findViewById<CustomViewPager>(R.id.view_pager)?.currentItem
                    val fragment =
                        findViewById<CustomViewPager>(R.id.view_pager).adapter?.instantiateItem(
                            findViewById(
                                R.id.view_pager
                            ), position!!
                        ) as PlaceholderFragment?
                    fragment?.setCustomTone(1)


                } else {
                    Toast.makeText(this, "permission required", Toast.LENGTH_LONG).show()
                }

            }
            2007 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val position = findViewById<CustomViewPager>(R.id.view_pager)?.currentItem
                    val fragment =
                        findViewById<CustomViewPager>(R.id.view_pager).adapter?.instantiateItem(
                            findViewById(
                                R.id.view_pager
                            ), position!!
                        ) as PlaceholderFragment?
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (fragment != null) {
                            fragment.onRenameAudio()
                        }
                    }

                } else {
                    Toast.makeText(this, "permission required", Toast.LENGTH_LONG).show()
                }

            }
            ActivityForVideoConverterKt.DELETE_VIDEO_REQUEST -> {
                if (resultCode == Activity.RESULT_OK) {

                    val position = findViewById<CustomViewPager>(R.id.view_pager)?.currentItem

                    val fragment =
                        findViewById<CustomViewPager>(R.id.view_pager).adapter?.instantiateItem(
                            findViewById(
                                R.id.view_pager
                            ), position!!
                        ) as PlaceholderFragment?
                    if (fragment != null) {
                        fragment.onVideoDeleted()
                    }

                } else {
                    Toast.makeText(this, "permission required", Toast.LENGTH_LONG).show()
                }

            }

            407 -> {
                if (resultCode == Activity.RESULT_OK) {

                    val position = findViewById<CustomViewPager>(R.id.view_pager)?.currentItem

                    val fragment =
                        findViewById<CustomViewPager>(R.id.view_pager).adapter?.instantiateItem(
                            findViewById(
                                R.id.view_pager
                            ), position!!
                        ) as PlaceholderFragment?
                    if (fragment != null) {
                        fragment.setCustomTone(4)
                    }


                } else {
                    Toast.makeText(this, "permission required", Toast.LENGTH_LONG).show()
                }

            }
        }


        // Request 420 rebuilds the adapter and the first page only if READ_EXTERNAL_STORAGE is
        // granted. This local lastOpenedTime is read again, defaulting to the current time when
        // nothing is stored.
        if (requestCode == 420) {

            val sharedPreferences = this.getSharedPreferences(
                getString(R.string.last_opened),
                Context.MODE_PRIVATE
            )

            val lastOpenedTime = sharedPreferences.getLong(
                getString(R.string.last_opened),
                System.currentTimeMillis()
            )

            if (ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {

                val viewPager = findViewById<CustomViewPager>(R.id.view_pager)
                // Set before the new adapter is attached; setUpViewPagerPosition below chooses the
                // final page.
                viewPager?.currentItem = type

                sectionsPagerAdapter =
                    SectionsPagerAdapter(
                        supportFragmentManager,
                        songName,
                        file,
                        duration,
                        lastOpenedTime,
                        durationInMiliSec,
                        listOfFragments!!,
                        longClickListener,
                        this
                    )


                findViewById<CustomViewPager>(R.id.view_pager)?.adapter = sectionsPagerAdapter

                if (intent.hasExtra("FROM_RECORDER")) {
                    fromRecorder = intent.hasExtra("FROM_RECORDER")
                }
                setUpViewPagerPosition()

                // to highlight the current tab selection as same as selected viewpager
                val viewPager2 = findViewById<CustomViewPager>(R.id.view_pager)
                // Keeps the tab indicator following swipes; tab taps move the pager through the
                // listener added in onCreate.
                viewPager2?.addOnPageChangeListener(
                    TabLayout.TabLayoutOnPageChangeListener(
                        findViewById(
                            R.id.tabs
                        )
                    )
                )

            } else {
                Toast.makeText(
                    this,
                    "Permission denied",
                    Toast.LENGTH_LONG
                ).show()
            }

        }

    }

    /**
     * Picks the first page in priority order: recorder, audio format, video format, voice changer,
     * then type. shift is 1 when a conversion tab sits at index 0. Example: audio format with two
     * queued tasks gives page 6; with none it gives page 5, the Audio Format entry's index in
     * listOfFragments.
     */
    private fun setUpViewPagerPosition() {
        val shift = if ((ConversionDataHolder.getTasksQueue()?.size ?: 0) > 0) 1 else 0
        if (fromRecorder) {
            val conversionList = ConversionDataHolder.getTasksQueue()
            if ((conversionList?.size ?: 0) > 0) {
                // a conversion tab comes first, so positions shift by one
                val finalTabs = findViewById<TabLayout?>(R.id.tabs)
                finalTabs?.setScrollPosition(
                    5,
                    0f,
                    true
                )
                val viewPager = findViewById<CustomViewPager>(R.id.view_pager) ?: return
                // Recorder output is the Audio Recorder entry, index 4, or 5 after the conversion
                // entry.
                viewPager.currentItem = 5
            } else {

                // no conversion tab
                val finalTabs = findViewById<TabLayout?>(R.id.tabs)
                finalTabs?.setScrollPosition(
                    4,
                    0f,
                    true
                )
                val viewPager = findViewById<CustomViewPager>(R.id.view_pager) ?: return
                viewPager.currentItem = 4
            }
        } else if (whichFormatMode.equals("Format", false)) {
            val finalTabs = findViewById<TabLayout?>(R.id.tabs)
            finalTabs?.setScrollPosition(
                5 + shift,
                0f,
                true
            )
            val viewPager = findViewById<CustomViewPager>(R.id.view_pager) ?: return
            viewPager.currentItem = 5 + shift
        } else if (whichFormatMode.equals("VideoFormat", false)) {
            val finalTabs = findViewById<TabLayout?>(R.id.tabs)
            finalTabs?.setScrollPosition(
                6 + shift,
                0f,
                true
            )
            val viewPager = findViewById<CustomViewPager>(R.id.view_pager) ?: return
            viewPager.currentItem = 6 + shift
        } else if (voiceMode.equals("multiVoiceChanger", false)) {
            val finalTabs = findViewById<TabLayout?>(R.id.tabs)
            finalTabs?.setScrollPosition(
                7 + shift,
                0f,
                true
            )
            val viewPager = findViewById<CustomViewPager>(R.id.view_pager) ?: return
            viewPager.currentItem = 7 + shift
        } else {

            val conversionList = ConversionDataHolder.getTasksQueue()
            if ((conversionList?.size ?: 0) > 0) {
                val finalTabs = findViewById<TabLayout?>(R.id.tabs)
                finalTabs?.setScrollPosition(
                    type + 1,
                    0f,
                    true
                )
                val viewPager = findViewById<CustomViewPager>(R.id.view_pager) ?: return
                // Example: type 2 with a queued task selects page 3, the Audio Cutter entry. Type
                // -1, meaning no extra, selects page 0, the conversion page.
                viewPager.currentItem = (type + 1)
            } else {
                val finalTabs = findViewById<TabLayout?>(R.id.tabs)
                finalTabs?.setScrollPosition(
                    type,
                    0f,
                    true
                )
                val viewPager = findViewById<CustomViewPager>(R.id.view_pager) ?: return
                viewPager.currentItem = (type)
            }
        }
    }

    /**
     * Request 1000 grants lead to the same rebuild as the activity-result path. On denial, the
     * boolean stored under permissionKey decides whether the adapter is refreshed before the
     * toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1000) {
            if (checkPermission(permission)|| checkPermission(videoPermission))
            {
                onPermissionGranted(true)
            }else{
                if (getSharedPreferences("com.ixrovel.crosspromotion", Context.MODE_PRIVATE).getBoolean(permissionKey, false))
                {
                    val viewPager = findViewById<CustomViewPager>(R.id.view_pager)
                    val adapter = viewPager?.adapter
                    adapter?.notifyDataSetChanged()
                }
                Toast.makeText(this, "Permission Required", Toast.LENGTH_SHORT).show()
            }

        }

       val sharedPreferences = this.getSharedPreferences(
            getString(R.string.last_opened),
            Context.MODE_PRIVATE
        )

        val lastOpenedTime = sharedPreferences.getLong(
            getString(R.string.last_opened),
            System.currentTimeMillis()
        )

        when (requestCode) {
            // Only the first entry of grantResults decides the rebuild, even when several
            // permissions were requested together.
            420 -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    val viewPager = findViewById<CustomViewPager>(R.id.view_pager)
                    viewPager?.currentItem = type

                    sectionsPagerAdapter =
                        SectionsPagerAdapter(
                            supportFragmentManager,
                            songName,
                            file,
                            duration,
                            lastOpenedTime,
                            durationInMiliSec,
                            listOfFragments!!,
                            longClickListener,
                            this
                        )


                    findViewById<CustomViewPager>(R.id.view_pager)?.adapter = sectionsPagerAdapter

                    if (intent.hasExtra("FROM_RECORDER")) {
                        // hasExtra is checked twice, so fromRecorder can only become true here and
                        // is never reset.
                        fromRecorder = intent.hasExtra("FROM_RECORDER")
                    }
                    setUpViewPagerPosition()

                    // to highlight the current tab selection as same as selected viewpager
                    val viewPager2 = findViewById<CustomViewPager>(R.id.view_pager)
                    viewPager2?.addOnPageChangeListener(
                        TabLayout.TabLayoutOnPageChangeListener(
                            findViewById(
                                R.id.tabs
                            )
                        )
                    )
                }
            }
        }
    }

    override fun checkMultiselect() {
    }

    /**
     * Hides the permission prompt and rebuilds the adapter. With b true the current page is read
     * first and restored after the new adapter is attached; with b false the first page is
     * recomputed from the intent. Every caller here passes true.
     */
    private fun onPermissionGranted(b: Boolean = false) {
        findViewById<RelativeLayout>(R.id.rlPermission).visibility = View.GONE

        mInterstitialAd = InterstitialAdSingeleton.getInstance().mInterstitialAd


        val position = if (b) {
            // The !! throws if the pager view is missing.
            findViewById<CustomViewPager>(R.id.view_pager)?.currentItem!!
        } else {
            findViewById<CustomViewPager>(R.id.view_pager)?.setCurrentItem(type)
            // In this branch the returned 0 is not used; setUpViewPagerPosition decides the page.
            0
        }


        sectionsPagerAdapter = SectionsPagerAdapter(
            supportFragmentManager,
            songName,
            file,
            duration,
            lastOpenedTime,
            durationInMiliSec,
            listOfFragments!!,
            longClickListener,
            this
        )


        findViewById<CustomViewPager>(R.id.view_pager)?.adapter = sectionsPagerAdapter

        if (b) {
            findViewById<CustomViewPager>(R.id.view_pager)?.currentItem = position
        } else {
            if (intent.hasExtra("FROM_RECORDER")) {
                fromRecorder = intent.hasExtra("FROM_RECORDER")
            }
            setUpViewPagerPosition()
        }

        // to highlight the current tab selection as same as selected viewpager
        val viewPager = findViewById<CustomViewPager>(R.id.view_pager)
        viewPager?.addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(
                findViewById(
                    R.id.tabs
                )
            )
        )


    }

    /**
     * Steps depend on order: the theme is set before setContentView, the fragment list is built
     * before the fixed tabs, extras are read before the adapter so it receives song, file and
     * duration, and the adapter is attached before setUpViewPagerPosition.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Theme type 1 selects the first theme and red; any other value selects the second theme
        // and its red.
        val themeType = RemotConfigUtils.getThemeType(this)
        if (themeType == 1) {
            setTheme(R.style.OutputFolderTheme)
        } else {
            setTheme(R.style.OutputFolderTheme2)
        }
        setContentView(R.layout.activity_main2)

        // The "FORMAT" extra is read both as a boolean and as a string. A read of the wrong type
        // returns the default, false or null.
        fromNotification = intent.getBooleanExtra("fromNotificationtrue", false)
        fromFormat = intent.getBooleanExtra("FORMAT", false)
        whichFormatMode = intent.getStringExtra("FORMAT")
        voiceMode = intent.getStringExtra("VOICECHANGER")

        Log.d("CHTDSJKLS", "COME")

        if (fromNotification == true)
            Utils.loadInterstitialAd(this, adCallback, getString(R.string.back_home), true)


        // When a native ad arrives, the current page's fragment redraws its items. If the pager
        // has no adapter yet, the lookup yields null and nothing is refreshed.
        Utils.refreshAd(false, this, getString(R.string.native_ad_unit_id)) { nativeAd ->

            val currentFragment = findViewById<CustomViewPager>(R.id.view_pager)?.let {
                val currentItem = it.currentItem
                val currentFragment = findViewById<CustomViewPager>(R.id.view_pager).adapter?.instantiateItem(
                    findViewById(R.id.view_pager),
                    currentItem
                )
                currentFragment
            }
            if (currentFragment != null && currentFragment is PlaceholderFragment) {
                currentFragment.notifyItems()
            }

        }



        if (themeType == 1) {
            color = R.color.holo_red_light
            findViewById<AppBarLayout>(R.id.app_bar).setBackgroundColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.holo_red_light,
                    null
                )
            )
            findViewById<TabLayout?>(R.id.tabs)?.setBackgroundColor(ResourcesCompat.getColor(resources, color, null))
        } else {
            color = R.color.holo_red_light_2
            findViewById<AppBarLayout>(R.id.app_bar).setBackgroundColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.holo_red_light_2,
                    null
                )
            )
            findViewById<TabLayout?>(R.id.tabs)?.setBackgroundColor(ResourcesCompat.getColor(resources, color, null))
        }


        // type is still -1 at this point; it is overwritten after the extras are read.
        currentTab = type
        notConnectedYet = true

        // Resets the stored new-file counter to 0 each time this screen is created.
        val sharedPreferences =
            this.getSharedPreferences(
                getString(R.string.new_file),
                Context.MODE_PRIVATE
            )
        val editor = sharedPreferences.edit()
        editor.putInt(getString(R.string.new_file), 0)
        editor.commit()

        val sharedPreferencesx = this.getSharedPreferences(getString(R.string.last_opened), Context.MODE_PRIVATE)
        // Defaults to the current time when nothing is stored, so the notNull field is assigned
        // before any adapter reads it.
        lastOpenedTime = sharedPreferencesx.getLong(getString(R.string.last_opened), System.currentTimeMillis())

        prepareFragmentList()

        // Eight fixed tabs match the eight folder entries, so tab and page indexes line up after
        // the optional conversion tab.
        val tabs = findViewById<TabLayout>(R.id.tabs)
        tabs.addTab(tabs.newTab().setText(R.string.tab_text_1))
        tabs.addTab(tabs.newTab().setText(R.string.tab_text_2))
        tabs.addTab(tabs.newTab().setText(R.string.tab_text_3))
        tabs.addTab(tabs.newTab().setText(R.string.tab_text_4))
        tabs.addTab(tabs.newTab().setText(R.string.audio_recorder))
        tabs.addTab(tabs.newTab().setText(R.string.audioformat))
        tabs.addTab(tabs.newTab().setText(R.string.video_format))
        tabs.addTab(tabs.newTab().setText(R.string.voice_changer))
        tabs.tabGravity = TabLayout.GRAVITY_FILL

        val onBack = findViewById<ImageView>(R.id.backArrow)
        onBack.setOnClickListener { onBackPressed() }

        val extras = intent.extras
        // Without extras, type stays -1 and the song fields stay null.
        if (extras != null) {
            type = extras.getInt("type", -1)
            fromNotification = extras.getBoolean("fromNotificationtrue", false)
            songName = extras.getString("songName")
            // The cast succeeds only when the extra is a File or absent.
            file = extras.get("fileName") as File?
            durationInMiliSec = extras.getInt("duration")
            // Derived from the millisecond value, which is 0 when the extra is missing.
            duration = Utils.TimeConversionInMinsec(durationInMiliSec)
            currentTab = type
        }

        if (fromNotification == true)
            Utils.loadInterstitialAd(this, adCallback, getString(R.string.back_home), true)

        // Copied after any interstitial load started above; onStart decides on this copy whether
        // to show it.
        mInterstitialAd = InterstitialAdSingeleton.getInstance().mInterstitialAd


        val viewPager = findViewById<CustomViewPager>(R.id.view_pager)
        viewPager?.currentItem = type

        sectionsPagerAdapter =
            SectionsPagerAdapter(
                supportFragmentManager,
                songName,
                file,
                duration,
                lastOpenedTime,
                durationInMiliSec,
                listOfFragments!!,
                longClickListener,
                this
            )


        findViewById<CustomViewPager>(R.id.view_pager)?.adapter = sectionsPagerAdapter

        if (intent.hasExtra("FROM_RECORDER")) {
            fromRecorder = intent.hasExtra("FROM_RECORDER")
        }
        setUpViewPagerPosition()

        // to highlight the current tab selection as same as selected viewpager
        val viewPager2 = findViewById<CustomViewPager>(R.id.view_pager)
        viewPager2?.addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(
                findViewById(
                    R.id.tabs
                )
            )
        )

        // Tab taps move the pager and update currentTab; swipes are reflected back to the tabs by
        // the page-change listener.
        findViewById<TabLayout>(R.id.tabs).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                findViewById<CustomViewPager>(R.id.view_pager)?.setCurrentItem(tab.position)
                currentTab = tab.position

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        // Tab views are captured once so that setViewPagerEnabled can toggle their clickability
        // while an action mode is open.
        touchables= findViewById<TabLayout?>(R.id.tabs)?.touchables

        // Published last, so INSTANCE is non-null only after setup has finished.
        INSTANCE = this
        loadBannerAd()
    }

    override fun onDestroy() {
        super.onDestroy()
        INSTANCE = null
        // Sets the shared conversion position back to -1 when this screen is destroyed.
        ConversionDataHolder.setPosition(-1)
        Log.d("destroy", ConversionDataHolder.getPosition().toString())
    }

    /**
     * Keeps the existing adapter and changes its song, file and duration fields in place, then
     * recomputes the page. The fragment list and tabs are not rebuilt.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        val extras = intent?.extras
        if (extras != null) {
            type = extras.getInt("type", -1)
            songName = extras.getString("songName")
            file = extras.get("fileName") as File?
            durationInMiliSec = extras.getInt("duration")
            duration = Utils.TimeConversionInMinsec(durationInMiliSec)
            currentTab = type
            sectionsPagerAdapter?.duration = duration
            sectionsPagerAdapter?.durationInMiliSec = durationInMiliSec
            sectionsPagerAdapter?.songName = songName
            sectionsPagerAdapter?.file = file

            // intent is non-null on this path, because extras were read from it.
            if (intent!!.hasExtra("FROM_RECORDER")) {
                fromRecorder = intent.hasExtra("FROM_RECORDER")
            }
            setUpViewPagerPosition()
        }

    }

    /**
     * Base back handling runs first. Then, if an interstitial is ready, it is shown with
     * adCallback, whose close handler stores the time and opens the main screen; without an ad
     * those steps run at once.
     */
    override fun onBackPressed() {

        Log.d("ONBACKESS", "ONBACKPRESS")
        super.onBackPressed()
        if (InterstitialAdSingeleton.getInstance().mInterstitialAd != null) {
            Utils.showInterstitialAd(this, "output_folder", adCallback)
        } else {
            val editor = this.getSharedPreferences(
                getString(R.string.last_opened),
                Context.MODE_PRIVATE
            ).edit()
            editor.putLong(getString(R.string.last_opened), System.currentTimeMillis())
            editor.commit()
            Utils.loadMainScreen(this)
        }
    }

    /**
     * The premium check applies to the general interstitial. The player interstitial is shown
     * whenever its singleton holds an ad and the general copy is null.
     */
    override fun onStart() {
        super.onStart()
        if (mInterstitialAd != null) {
            if (!Utils.isPremiumUser(this))
                Utils.showInterstitialAd(this, "Output_folder", null)
        } else if (PlayerInterstitialAdSingeleton.getInstance().mPlayerInterstitialAd != null) {
            Utils.showPlayerInterstitialAd(this)
        }
    }

    override fun onResume() {
        super.onResume()

    }

    override fun setTonePosition(position: Int) {
    }

    override fun setDeletePos(position: Int) {

    }

    override fun ringtoneStatusListener(message: String, positiveButtonText: String, position: Int) {

    }
    /**
     * Public counterpart of onAllItemFinished: it moves both the tab indicator and the pager to
     * page 1.
     */
    fun showFirstTab(){
        val finalTabs = findViewById<TabLayout?>(R.id.tabs)
        finalTabs?.setScrollPosition(
            1,
            0f,
            true
        )
        val viewPager = findViewById<CustomViewPager>(R.id.view_pager)
        viewPager?.currentItem = 1
    }


}
