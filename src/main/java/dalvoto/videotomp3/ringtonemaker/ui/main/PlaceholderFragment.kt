/*
 * Shows one tab of an output-folder screen: either the live conversion queue or a list of finished
 * audio or video files for one feature, chosen by the integer currentType in the fragment
 * arguments. onCreate reads the arguments, onCreateView inflates the layout and finds the list,
 * and onActivityCreated gets the activity-scoped OutputViewModel and calls initializeView.
 * initializeView checks media permission, starts the view-model fetch and subscribes to the
 * matching LiveData, which feeds onAudioDataFetched or onVideoDataFetched. For the queue tab, a
 * main-thread Handler polls ConversionDataHolder through updateData. Row dialogs report positions
 * back through setDeletePos, setDetails and setTonePosition, and later callbacks act on audioList
 * or videoList at those stored positions.
 */
package dalvoto.videotomp3.ringtonemaker.ui.main

import android.Manifest
import com.google.firebase.crashlytics.FirebaseCrashlytics
import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tormedor.recording.AdapterForFormating
import com.tormedor.recording.DataClass.AudioDataClass
import com.tormedor.recording.DataClass.ConversionDataClass
import com.tormedor.recording.DataClass.ConversionDataHolder
import com.tormedor.recording.doGone

import java.io.File
import java.util.ArrayList

import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForOutputFolder
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForProgress
import dalvoto.videotomp3.ringtonemaker.AsyncTaskForDataFetch.DeleteCallbackListener
import dalvoto.videotomp3.ringtonemaker.BackgroundService
import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass
import dalvoto.videotomp3.ringtonemaker.Dialog.CustomBottomSheetDialogFragment
import dalvoto.videotomp3.ringtonemaker.Dialog.CustomDialogFormatted
import dalvoto.videotomp3.ringtonemaker.Dialog.GoToFolderDialogFragment
import dalvoto.videotomp3.ringtonemaker.Dialog.RenameDetailsListener
import dalvoto.videotomp3.ringtonemaker.OnItemClickListener
import dalvoto.videotomp3.ringtonemaker.OutputViewModel
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RemotConfigUtils
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.doVisible
import dalvoto.videotomp3.ringtonemaker.adapter.AdapterForOutputFolder
import dalvoto.videotomp3.ringtonemaker.adapter.AdapterForOutputFolderVideoCutter
import dalvoto.videotomp3.ringtonemaker.adapter.AdapterForProgress
import dalvoto.videotomp3.ringtonemaker.adapter.AdapterFormat
import dalvoto.videotomp3.ringtonemaker.adapter.CheckingProgress

/**
 * Implements the listener interfaces so that the row dialogs, the progress and format adapters and
 * the go-to-folder dialog can call back into this fragment; the dialogs are handed this as their
 * listener.
 */
class PlaceholderFragment : Fragment(), DeleteCallbackListener, RenameDetailsListener,
    CheckingProgress, GoToFolderDialogFragment.ChangeView, AdapterFormat.SelectionMenuOption {

    companion object {

        /**
         * Returns a new instance of this fragment with the given query, type and
         * last opened time stored in its arguments.
         */
        fun instance(
            selection: String?,
            selectionArgs: String?,
            currentType: Int,
            lastOpenedTime: Long
        ): PlaceholderFragment {
            // These keys are the ones onCreate reads back. A key renamed on one side only leaves
            // the field at null for the strings, or 0 for the type and time, because getInt and
            // getLong default to 0.
            val args = Bundle()
            args.putString("selection", selection)
            args.putString("selectionArgs", selectionArgs)
            args.putInt("currentType", currentType)
            args.putLong("lastOpenedTime", lastOpenedTime)
            val fragment = PlaceholderFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set in onActivityCreated from the host activity's ViewModelProvider, so it is null until
     * then and every use goes through ?. ; being activity-scoped, it is one instance shared by all
     * fragments of the same activity.
     */
    private var mViewModel: OutputViewModel? = null
    /**
     * Assigned in onAttach by casting the host; checkmultiselect and disableButton forward to it
     * and throw if called before attach.
     */
    lateinit var fragmentActivityListener: FragmentActivityListener
    var recyclerView: RecyclerView? = null
    var recyclerViewFormat: RecyclerView? = null
    var selection: String? = null
    var selectionArgs: String? = null
    /**
     * Selects what the tab shows: -1 is the conversion queue, 1 and 6 are video lists, and 0, 2,
     * 3, 4, 5 and 7 are audio lists; setZrpText ties each number to its feature through the
     * empty-state text.
     */
    var currentType: Int? = 0
    var dOnce = false
    /**
     * Copy of the conversion queue shown by adapterForProgress. updateData clears and refills it
     * in place, then hands it to the adapter again whenever the queue changes shape.
     */
    var progressUIArrayList: ArrayList<ConversionDataClass>? = null
    var adapterForProgress: AdapterForProgress? = null
    /**
     * Last ConversionDataHolder.position seen by updateData in its format-task branch, and -1
     * before that. checkProgressDone and openItems use it as an index into the progress list.
     */
    var currentTaskPosition = -1
    /**
     * Created only in startTracking on the main looper and set back to null by stopTracking, after
     * which the postDelayed calls in updateData do nothing.
     */
    private var handler: Handler? = null
    var lastOpenedTime: Long? = 0
    /**
     * Used only when the queue drains in a host other than ActivityForProgress, to reload the type
     * 0 list; the argument is the app output path with VideoToAudio appended.
     */
    var selectionForVideoToAudio = MediaStore.Video.Media.DATA + " like?"
    var selectionArgsForVideoToAudio =
        Utils.getOutputPath()+"VideoToAudio"

    var onItemClickListener: OnItemClickListener? = null
    var onLongClickListener: ((Int) -> Unit)? = null

    /**
     * Each of these position fields is -1 when nothing is pending. The dialog callbacks set them,
     * and onAudioDeleted/onVideoDeleted, onRenameAudio/onRenameVideo and setCustomTone later read
     * them as indexes into audioList or videoList.
     */
    var deletePosition = -1

    var renamePosition = -1

    var setAsPosition = -1

    var newPath: String? = ""

    private var bottomSheetDialog: CustomBottomSheetDialogFragment? = null

    /**
     * Replaced by whatever list each fetch delivers, so a stored position refers to the list as it
     * stood after the most recent delivery.
     */
    private var videoList = ArrayList<VideoDataClass>()
    private var audioList = ArrayList<AudioDataClass>()

    /**
     * Colour resource id chosen in onActivityCreated from the theme type and passed to both list
     * adapters when they are created.
     */
    var color = 0
    var findType: String? = null

    private var goToBottomSheetDialog: GoToFolderDialogFragment? = null

    var adapter: AdapterForOutputFolder? = null
    var adapterForVideo: AdapterForOutputFolderVideoCutter? = null

    var adapterForFormating: AdapterForFormating? = null

    var adapterFormat: AdapterFormat? = null

    private var customDialogFormatted: CustomDialogFormatted? = null

    /**
     * One shared instance, so that removeCallbacks in stopTracking and updateData can cancel
     * pending posts; updateData posts it again itself while the queue has tasks.
     */
    val runnable = Runnable {
        updateData()
    }

    /**
     * Looks up the MediaStore audio row whose DATA column equals path and returns
     * EXTERNAL_CONTENT_URI with that _ID appended. When no row matches, it inserts a row holding
     * only DATA and returns the Uri from insert. The result is null when there is no context.
     */
    private fun getAudioContentURiFromPath(path: String?, context: Context?): Uri? {
        var uri: Uri? = null
        val cursor: Cursor? = context?.contentResolver?.query(
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Audio.Media._ID),
            MediaStore.Audio.Media.DATA + "=? ", arrayOf(path ?: ""), null
        )
        if (cursor != null && cursor.moveToFirst()) {
            // The _ID is read before the cursor is closed, because a closed cursor can no longer
            // be read.
            val id: Int = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
            cursor.close()
            uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id)
        } else {
            cursor?.close()
            val values = ContentValues()
            values.put(MediaStore.Audio.Media.DATA, path)
            uri =
                context?.contentResolver?.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)
        }
        return uri
    }

    /**
     * Same lookup-or-insert as the audio version, but against the video table. Here path is
     * asserted with !!, so a null path throws NullPointerException before any query runs.
     */
    fun getVideoContentURiFromPath(path: String?, context: Context?): Uri? {
        val cursor: Cursor? = context?.contentResolver?.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Video.Media._ID),
            MediaStore.Video.Media.DATA + "=? ", arrayOf(path!!), null
        )
        if (cursor != null && cursor.moveToFirst()) {
            val id: Int = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
            cursor.close()
            return Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + id)
        }
        cursor?.close()
        val values = ContentValues()
        values.put(MediaStore.Video.Media.DATA, path)
        return context?.contentResolver?.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
    }

    /**
     * Picks READ_MEDIA_AUDIO on API 33 (TIRAMISU) and above, and read plus write external storage
     * below that. The label string serves both as the shared-preference key and as the last
     * argument to requestPermission. Returns true only when the host's checkPermission reports the
     * permission held. runCatching turns any exception, such as the host not being
     * ActivityForOutputFolder, into false.
     */
    private fun hasPermissionForAudio(): Boolean {
        runCatching {
            val permissions: Array<String>
            val permission: String
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissions = arrayOf(Manifest.permission.READ_MEDIA_AUDIO)
                permission = "READ_MEDIA_AUDIO"
            } else {
                permissions = arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                permission = "READ_EXTERNAL_STORAGE"
            }

            // The host receives onPermissionGranted as its callback; that method reruns
            // initializeView inside runCatching.
            val hasPermission = (context as ActivityForOutputFolder).checkPermission(permissions) {
                onPermissionGranted()
            }


            // Without permission, the content container l1 is hidden and the permission panel is
            // shown with audio text. Returning false stops initializeView from subscribing to the
            // audio LiveData.
            if (!hasPermission) {
                view?.findViewById<LinearLayout>(R.id.l1)?.visibility = View.GONE
                view?.findViewById<RelativeLayout>(R.id.rlPermission)?.visibility = View.VISIBLE

                view?.findViewById<TextView>(R.id.allow_text)?.apply {
                    text = getString(R.string.allow_audio_text)
                }

                // The button opens the app-details settings screen, with request code 78, only
                // when the flag stored under this permission's key is already true. Otherwise a
                // tap asks the host to request the permission with code 1000.
                if ((context as ActivityForOutputFolder).getSharedPreferences("com.ixrovel.crosspromotion",
                        Context.MODE_PRIVATE).getBoolean(permission, false)
                ){
                    view?.findViewById<Button>(R.id.allow)?.visibility = View.VISIBLE
                    view?.findViewById<Button>(R.id.allow)?.apply {
                        text = getString(R.string.open_setting)
                    }
                    (context as ActivityForOutputFolder).getSharedPreferences("com.ixrovel.crosspromotion",
                        Context.MODE_PRIVATE).edit().apply {
                        putBoolean(permission, true)
                        commit()
                    }

                    view?.findViewById<Button>(R.id.allow)?.setOnClickListener {
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        val uri =
                            Uri.fromParts("package", (context as ActivityForOutputFolder).packageName, null)
                        intent.data = uri
                        activity?.startActivityForResult(intent, 78)
                    }
                }else {
                    view?.findViewById<Button>(R.id.allow)?.setOnClickListener {
                        (context as ActivityForOutputFolder).requestPermission(
                            permissions,
                            1000,
                            permission
                        )
                    }
                }

                return false
            }
            return true
        }

        return false
    }


    /**
     * Video counterpart of hasPermissionForAudio. It follows the same flow with READ_MEDIA_VIDEO
     * on API 33 and above and shows the video text.
     */
    private fun hasPermissionForVideo(): Boolean {
            runCatching {
                val permissions: Array<String>
                val permission: String
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissions = arrayOf(Manifest.permission.READ_MEDIA_VIDEO)
                    permission = "READ_MEDIA_VIDEO"
                } else {
                    permissions = arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    permission = "READ_EXTERNAL_STORAGE"
                }

                val hasPermission = (context as ActivityForOutputFolder).checkPermission(permissions) {
                    onPermissionGranted()
                }


                if (!hasPermission) {
                    view?.findViewById<RelativeLayout>(R.id.rlPermission)?.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.allow_text)?.apply {
                        text = getString(R.string.allow_video_text)
                    }

                    view?.findViewById<LinearLayout>(R.id.l1)?.visibility = View.GONE

                    if ((context as ActivityForOutputFolder).getSharedPreferences("com.ixrovel.crosspromotion",
                            Context.MODE_PRIVATE).getBoolean(permission, false)){
                        view?.findViewById<Button>(R.id.allow)?.visibility = View.VISIBLE
                        view?.findViewById<Button>(R.id.allow)?.apply {
                            text = getString(R.string.open_setting)
                        }
                        (context as ActivityForOutputFolder).getSharedPreferences("com.ixrovel.crosspromotion",
                            Context.MODE_PRIVATE).edit().apply {
                            putBoolean(permission, true)
                            commit()
                        }

                        view?.findViewById<Button>(R.id.allow)?.setOnClickListener {
                            val intent = Intent()
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            val uri =
                                Uri.fromParts("package", (context as ActivityForOutputFolder).packageName, null)
                            intent.data = uri
                            activity?.startActivityForResult(intent, 78)
                        }
                    }else{
                        view?.findViewById<Button>(R.id.allow)?.setOnClickListener {
                            (context as ActivityForOutputFolder).requestPermission(
                                permissions,
                                1000,
                                permission
                            )
                        }
                    }
                    return false
                }
                return true
            }

            return false
        }





    /**
     * Called from onActivityCreated, from onPermissionGranted and after a granted result in
     * onRequestPermissionsResult. It sets the empty-state text first, then dispatches on
     * currentType.
     */
    private fun initializeView() {
        setZrpText()
        when (currentType) {
            -1 -> {
                // The queue tab shows rows only when tasksQueue has items. It copies
                // ConversionDataHolder.INSTANCE.taskQueue into a fresh list for a new
                // AdapterForProgress and starts polling. When tasksQueue is empty, only the empty
                // image is shown and no polling starts.
                val list = ConversionDataHolder.tasksQueue
                var isData = false
                if (list != null && list.size > 0) {
                    recyclerView?.visibility = View.VISIBLE
                    view?.findViewById<RelativeLayout>(R.id.emptyImage)?.visibility = View.GONE
                    recyclerView?.layoutManager =
                        LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                    progressUIArrayList = ArrayList()
                    progressUIArrayList?.addAll(ConversionDataHolder.INSTANCE.taskQueue!!)
                    adapterForProgress = AdapterForProgress(progressUIArrayList, this)
                    recyclerView?.adapter = adapterForProgress
                    startTracking()
                    isData = true
                }

                if (!isData) {
                    recyclerView?.visibility = View.GONE
                    view?.findViewById<RelativeLayout>(R.id.emptyImage)?.visibility = View.VISIBLE
                }
                Log.d("TYPE_VIDEO_FORMAT", "272")
            }
            1 -> {
                // For video types the fetch starts before the permission check, but the observer
                // is attached only when permission is held. viewLifecycleOwner ties delivery to
                // the lifetime of the fragment's view.
                mViewModel?.getVideoToAudioData(activity as AppCompatActivity, selection, selectionArgs,
                    lastOpenedTime, currentType ?: 1, onFailureListener)

                if(hasPermissionForVideo()){
                    mViewModel?.videoCutterData?.observe(viewLifecycleOwner,
                        Observer { it1 ->
                            onVideoDataFetched(it1)
                        })
                }
                Log.d("TYPE_VIDEO_FORMAT", "285")
            }
            6 -> {
                mViewModel?.getVideoToAudioData(activity as AppCompatActivity, selection, selectionArgs,
                    lastOpenedTime, currentType ?: 1, onFailureListener)
                if (hasPermissionForVideo())
                    mViewModel?.videoFormatData?.observe(viewLifecycleOwner,
                        Observer { it1 ->
                            onVideoDataFetched(it1)
                        })
            }
            else -> {
                Log.d("TYPE_VIDEO_FORMAT", "287")
                // Audio types pass currentType through to the fetch only when it is non-null. Each
                // type then observes its own LiveData in the view model. A type value not listed
                // below starts a fetch but subscribes to nothing.
                currentType?.let { type ->
                    mViewModel?.getVideoToAudioData(activity as AppCompatActivity, selection, selectionArgs,
                        lastOpenedTime, type, onFailureListener)
                }
                when (currentType) {
                    0 -> {
                        if (hasPermissionForAudio())
                        mViewModel?.videoToAudioData?.observe(viewLifecycleOwner,
                            Observer { it1 ->
                                onAudioDataFetched(it1)
                            })
                    }
                    2 -> {
                        if (hasPermissionForAudio())
                        mViewModel?.audioCutterData?.observe(viewLifecycleOwner,
                            Observer { it1 ->
                                onAudioDataFetched(it1)
                            })
                    }
                    4 -> {
                        if (hasPermissionForAudio())
                        mViewModel?.recorderData?.observe(viewLifecycleOwner,
                            Observer { it1 ->
                                onAudioDataFetched(it1)
                            })
                    }
                    3 -> {
                        if (hasPermissionForAudio())
                        mViewModel?.audioMergerData?.observe(viewLifecycleOwner,
                            Observer { it1 ->
                                onAudioDataFetched(it1)
                            })
                    }
                    5 -> {
                        if (hasPermissionForAudio())
                        mViewModel?.audioFormatData?.observe(viewLifecycleOwner,
                            Observer { it1 ->
                                onAudioDataFetched(it1)
                            })
                    }
                    7 -> {
                        if (hasPermissionForAudio())
                        mViewModel?.audioVoiceChanger?.observe(viewLifecycleOwner,
                            Observer { it1 ->
                                onAudioDataFetched(it1)
                            })
                    }
                }
            }
        }
    }

    /**
     * Keeps only the list RecyclerView. Other views are looked up each time through
     * view?.findViewById, which is null while there is no view, so those calls then do nothing.
     */
    private fun loadUiElement(view: View?) {
        recyclerView = view?.findViewById(R.id.recyclerViewForOutputFiles)
    }

    /**
     * Entry point the host's permission check calls back. runCatching keeps a failure inside
     * initializeView from propagating to the caller.
     */
    fun onPermissionGranted() {
        runCatching {
            initializeView()
        }
    }
    /**
     * Reached through onFinished. While tasks remain, it only redraws the progress rows. Once the
     * queue is empty, it shows the empty state and tells onItemClickListener that all items
     * finished.
     */
    private fun refreshData(){
        Log.d("newOutputFolderReceiver" ,"refreshData")
        val list =ConversionDataHolder.tasksQueue
        if (list != null && list.size > 0) {
            try {
                adapterForProgress?.notifyDataSetChanged()
            } catch (e: Exception) {
            }
        } else {
            recyclerView?.visibility = View.GONE
            view?.findViewById<RelativeLayout>(R.id.emptyImage)?.visibility = View.VISIBLE
            onItemClickListener?.onAllItemFinished()
        }
    }
    /**
     * Writes the empty-state message for the current type. It returns early when the view or the
     * TextView is missing, and types -1 or unknown values keep the layout's own text.
     */
    private fun setZrpText() {
        when (currentType) {
            0 -> {
                val zrpTextSettings = view?.findViewById<TextView>(R.id.tv_zrp_text)
                zrpTextSettings ?: return

                zrpTextSettings.text = "Oops! Sorry\nNo audio files found.\nAvail this feature to extract audio from\nvideo files."
            }
            2 -> {
                val zrpTextSettings = view?.findViewById<TextView>(R.id.tv_zrp_text)
                zrpTextSettings ?: return

                zrpTextSettings.text = "Oops! Sorry\nNo audio files found.\nAvail this feature to trim audio files."
            }
            1 -> {
                val zrpTextSettings = view?.findViewById<TextView>(R.id.tv_zrp_text)
                zrpTextSettings ?: return

                zrpTextSettings.text = "Oops! Sorry\nNo video files found.\nAvail this feature to trim video files."
            }

            4 -> {
                val zrpTextSettings = view?.findViewById<TextView>(R.id.tv_zrp_text)
                zrpTextSettings ?: return
                zrpTextSettings.text = "Oops! Sorry\nNo audio files found.\nAvail this feature to record audio files."
            }
            3 -> {
                val zrpTextSettings = view?.findViewById<TextView>(R.id.tv_zrp_text)
                zrpTextSettings ?: return

                zrpTextSettings.text = "Oops! Sorry\nNo audio files found.\nAvail this feature to merge audio files."
            }
            5 -> {
                val zrpTextSettings = view?.findViewById<TextView>(R.id.tv_zrp_text)
                zrpTextSettings ?: return

                zrpTextSettings.text = "Oops! Sorry\nNo audio files found.\nAvail this feature to Format audio files."
            }
            6 -> {
                val zrpTextSettings = view?.findViewById<TextView>(R.id.tv_zrp_text)
                zrpTextSettings ?: return

                zrpTextSettings.text = "Oops! Sorry\nNo video files found.\nAvail this feature to Format video files."
            }
            7 -> {
                val zrpTextSettings = view?.findViewById<TextView>(R.id.tv_zrp_text)
                zrpTextSettings ?: return
                zrpTextSettings.text = "Oops! Sorry\nNo audio files found.\nAvail this feature to change audio files."
            }
        }
    }


    /**
     * Restores the values stored by instance. When arguments is null, all four fields become null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        selection = arguments?.getString("selection")
        selectionArgs = arguments?.getString("selectionArgs")
        lastOpenedTime = arguments?.getLong("lastOpenedTime")
        currentType = arguments?.getInt("currentType")
        // Opening the type 5 tab resets the stored NEW_RECORDING_COUNT_KEY counter to 0 when it is
        // positive. A counter of 0 or below is left untouched.
        if (currentType == 5) {
            var count = Utils.getIntSharedPreference(
                requireContext(),
                "NEW_RECORDING_COUNT_KEY",
                0
            )
            if (count > 0) {
                Utils.setIntSharedPreference(
                    requireContext(),
                    "NEW_RECORDING_COUNT_KEY",
                    0
                )
            }
        }
    }

    /**
     * Opens the audio bottom sheet with the item, its index, the adapter and the list, passing
     * this as both listeners. The sheet is kept in bottomSheetDialog so ringtoneStatusListener can
     * dismiss it later. Any exception while showing is ignored.
     */
    private fun songItemClicked(adc: AudioDataClass, i: Int, list: ArrayList<AudioDataClass>) {
        try {
            val fragmentManager = activity?.supportFragmentManager
            if (fragmentManager != null) {
                bottomSheetDialog =
                    CustomBottomSheetDialogFragment.getInstanceForAudio(
                        adc,
                        i,
                        adapter,
                        list,
                        this,
                        this,
                    )
                bottomSheetDialog?.show(fragmentManager, "Dialog")
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Unlike the audio sheet, this one is not stored in a field and not wrapped in try. As a
     * result, ringtoneStatusListener's dismiss does not reach it, and failures while showing
     * propagate.
     */
    private fun videoCutterItemClicked(vdc: VideoDataClass, i: Int, list: ArrayList<VideoDataClass>) {
            val fragmentManager = activity?.supportFragmentManager
            if (fragmentManager != null) {
                CustomBottomSheetDialogFragment.getInstanceForVideo(
                    i,
                    list,
                    vdc,
                    adapterForVideo,
                    this,
                    this,
                    ).show(fragmentManager, "Dialog")
            }
    }


    @SuppressLint("SetTextI18n", "ResourceType")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only inflates the layout and finds the list here. Data is loaded in onActivityCreated,
        // once the view model exists.
        val root = inflater.inflate(R.layout.layout_for_songs_for_outputfolder, container, false)
        loadUiElement(root)
        return root
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Callback from GoToFolderDialogFragment. It drops the progress list reference, resets the
     * adapter's pos to 0, shows the main list and hides the format list.
     */
    override fun ChangeView() {
        progressUIArrayList = null
        adapterForProgress?.pos = 0
        recyclerView?.doVisible()
        recyclerViewFormat?.doGone()
    }

    /**
     * Collects the output location of every progress item; the !! throws when the adapter, its
     * list or any outputLocation is null. It acts only when currentTaskPosition is the last index.
     * For example, with 3 tasks and currentTaskPosition 2, 3 - 1 == 2 and the list switches; with
     * currentTaskPosition 1 nothing changes.
     */
    override fun checkProgressDone() {
        val list = ArrayList<String>()
        for (cdc in adapterForProgress?.progressUIArrayList!!) {
            list.add(cdc.outputLocation!!.toString())
        }
        if ((adapterForProgress?.progressUIArrayList?.size ?: 0) - 1 == currentTaskPosition) {
            adapter?.audioDataClassList?.clear()
            findType = adapterForProgress?.progressUIArrayList?.get(currentTaskPosition)?.conversionType
            // The last task's conversion type goes both to AdapterFormat and, as FormatType, to
            // the dialog. Clearing the recycled pool keeps view holders built by the progress
            // adapter from being reused by the new adapter.
            adapterFormat = context?.let { AdapterFormat(list, it, this, findType) }
            recyclerView?.adapter = adapterFormat
            recyclerView?.recycledViewPool?.clear()
            recyclerView?.invalidate()
            try {
                val fragmentManager = activity?.supportFragmentManager
                if (fragmentManager != null) {
                    goToBottomSheetDialog = GoToFolderDialogFragment()
                    val bundle = Bundle()
                    bundle.putString(
                        "FormatType",
                        adapterForProgress?.progressUIArrayList?.get(currentTaskPosition)?.conversionType!!
                    )
                    goToBottomSheetDialog?.arguments = bundle
                    goToBottomSheetDialog?.show(fragmentManager, "Dialog")
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Both callbacks only forward to the host through fragmentActivityListener.
     */
    override fun checkmultiselect() {
        fragmentActivityListener.checkMultiselect()
    }

    override fun disableButton(isEnable: Boolean, isToolBar: Boolean) {
        fragmentActivityListener.enableDisable(isEnable, isToolBar)
    }

    /**
     * Types 1 and 6 are shown by the video adapter and every other type by the audio adapter, so
     * only the adapter in use is redrawn.
     */
    fun notifyItems() {
        if (currentType == 1 || currentType == 6) {
            adapterForVideo?.notifyDataSetChanged()
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Clears every selection flag, leaves selection mode and redraws. It does nothing when the
     * adapter or its list is null.
     */
    fun onAllAudiosDeselected() {
        if (adapter != null) {
            if (adapter?.audioDataClassList != null) {
                for (adc in adapter?.audioDataClassList!!) {
                    if (adc.isSelected) {
                        adc.isSelected = false
                    }
                }
                adapter?.isSelectable = false
                adapter?.notifyDataSetChanged()
            }
        }
    }

    fun onAllVideosDeselected() {
        if (adapterForVideo?.videoDataClassList != null) {
            for (vdc in adapterForVideo?.videoDataClassList!!) {
                if (vdc.isSelected) {
                    vdc.isSelected = false
                }
            }
            adapterForVideo?.isSelectable = false
            adapterForVideo?.notifyDataSetChanged()
        }
    }

    /**
     * The gallery is refreshed for the path at deletePosition before removeAt, because after
     * removal that index points at the next item. The list then goes to the adapter, and the empty
     * state appears when it reaches zero. An index at or past the list size throws
     * IndexOutOfBoundsException.
     */
    override fun onAudioDeleted() {
        deletePosition.let {
            if (it >= 0) {
                Utils.refreshGallery(audioList.get(deletePosition).filePath, context)
                audioList.removeAt(deletePosition)
                adapter?.updateDataAndNotify(audioList)
                if (audioList.size == 0) {
                    this@PlaceholderFragment.view?.findViewById<RecyclerView>(R.id.recyclerViewForOutputFiles)?.visibility =
                        View.GONE
                    view?.findViewById<RelativeLayout>(R.id.emptyImage)?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * While tasks remain, it redraws the progress rows and starts BackgroundService again;
     * exceptions from either step are ignored. With an empty queue, it shows the empty state.
     */
    fun onCancelled() {
        val list = ConversionDataHolder.tasksQueue
        if ((list?.size ?: 0) > 0) {
            try {
                adapterForProgress?.notifyDataSetChanged()
                activity?.let {
                    it.startService(Intent(it, BackgroundService::class.java))
                }
            } catch (e: Exception) {
            }
        } else {
            recyclerView?.visibility = View.GONE
            view?.findViewById<RelativeLayout>(R.id.emptyImage)?.visibility = View.VISIBLE
        }
    }

    fun onFinished() {
        refreshData()
    }

    /**
     * Only row 0 is redrawn, and only for a positive value, so a report of 0 leaves the row
     * unchanged.
     */
    fun onProgress(progress: Int) {
        if (progress > 0) {
            adapterForProgress?.notifyItemChanged(0)
        }
    }

    /**
     * Video counterpart of onAudioDeleted. It refreshes the gallery with the item's data path
     * before removing the entry.
     */
    override fun onVideoDeleted() {
        deletePosition.let {
            if (it >= 0) {
                Utils.refreshGallery( videoList[deletePosition].data, context)
                videoList.removeAt(deletePosition)
                adapterForVideo?.updateDataAndNotify(videoList)
                if (videoList.size == 0) {
                    this@PlaceholderFragment.view?.findViewById<RecyclerView>(R.id.recyclerViewForOutputFiles)?.visibility =
                        View.GONE
                    view?.findViewById<RelativeLayout>(R.id.emptyImage)?.visibility = View.VISIBLE

                }
            }
        }
    }


    /**
     * Only request code 1 is handled. The first granted READ_EXTERNAL_STORAGE entry runs
     * initializeView, and that return leaves the whole method, since run is inline. Otherwise a
     * toast is shown and onDestroy is called, which stops the polling handler.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) run {
            var length = permissions.size
            var i = 0
            while (i < length) {
                if (Manifest.permission.READ_EXTERNAL_STORAGE == permissions[i]) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        initializeView()
                        return
                    }
                }
                i++
            }
            Toast.makeText(context, resources.getString(R.string.no_permission), Toast.LENGTH_LONG)
                .show()
            onDestroy()
        }
    }


    /**
     * Stores the delivered list as audioList and hides the permission panel. The adapter and
     * layout manager are created once, and only when an activity is present; later deliveries only
     * update the data. currentType == 0 is passed as the adapter's flag.
     */
    @SuppressLint("WrongConstant")
    fun onAudioDataFetched(audioDataClassList: ArrayList<AudioDataClass>) {
        this@PlaceholderFragment.view?.findViewById<RelativeLayout>(R.id.rlPermission)?.visibility = View.GONE
        audioList = audioDataClassList
        if (audioList.isEmpty()) {
            this@PlaceholderFragment.view?.findViewById<RelativeLayout>(R.id.rlPermission)?.visibility = View.GONE
            recyclerView?.visibility = View.GONE
            this@PlaceholderFragment.view?.findViewById<RelativeLayout>(R.id.emptyImage)?.visibility =
                View.VISIBLE
        } else {
            recyclerView?.visibility = View.VISIBLE
            if (adapter == null && activity != null) {
                recyclerView?.layoutManager =
                    LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                adapter = AdapterForOutputFolder(
                    audioList,
                    { song: AudioDataClass, i: Int, adapterDataList: ArrayList<AudioDataClass> ->
                        songItemClicked(song, i, adapterDataList)
                    },
                    activity,(currentType==0),onLongClickListener,onItemClickListener,color
                )
                recyclerView?.adapter = adapter
            } else {
                adapter?.updateDataAndNotify(audioList)
            }
        }
    }

    /**
     * Video counterpart of onAudioDataFetched. It creates the adapter without checking for an
     * activity, and it also hides the empty image when rows exist.
     */
    @SuppressLint("WrongConstant")
    fun onVideoDataFetched(videoDataClassList: ArrayList<VideoDataClass>) {
        videoList = videoDataClassList
        this@PlaceholderFragment.view?.findViewById<RelativeLayout>(R.id.rlPermission)?.visibility = View.GONE
        if (videoList.isEmpty()) {
            recyclerView?.visibility = View.GONE
            this@PlaceholderFragment.view?.findViewById<RelativeLayout>(R.id.emptyImage)?.visibility =
                View.VISIBLE
            Log.d("TYPE_VIDEO_FORMAT", "629" + videoList.size)
        } else {
            recyclerView?.visibility = View.VISIBLE
            this@PlaceholderFragment.view?.findViewById<RelativeLayout>(R.id.emptyImage)?.visibility =
                View.GONE

            if (adapterForVideo == null) {
                recyclerView?.layoutManager =
                    LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                adapterForVideo = AdapterForOutputFolderVideoCutter(
                    videoList,
                    { song: VideoDataClass, i: Int, adapterDataList: ArrayList<VideoDataClass> ->
                        videoCutterItemClicked(song, i, adapterDataList)
                    },
                    context,
                    onLongClickListener,onItemClickListener,color
                )
                recyclerView?.adapter = adapterForVideo
            } else {
                adapterForVideo?.updateDataAndNotify(videoList)
            }
            Log.d("TYPE_VIDEO_FORMAT", "653")

        }
    }

    /**
     * Runs after onCreateView, so the view lookups in initializeView find their views. Theme type
     * 1 selects holo_red_light and any other value selects holo_red_light_2. The colour must be
     * set before initializeView because the adapters read it when they are created.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (activity != null) {
            mViewModel = ViewModelProvider(requireActivity()).get(OutputViewModel::class.java)
        }
        color = if (RemotConfigUtils.getThemeType(requireContext()) == 1) {
            R.color.holo_red_light
        } else {
            R.color.holo_red_light_2
        }
        initializeView()
    }


    /**
     * Passed to every fetch call; on failure it hides the list and shows the empty image.
     */
    val onFailureListener: () -> Unit = {
        recyclerView?.visibility = View.GONE
        view?.findViewById<RelativeLayout>(R.id.emptyImage)?.visibility =
            View.VISIBLE
    }

    /**
     * Creates a new Handler each call and schedules the first poll after 100 ms; after that,
     * updateData reposts every 300 ms.
     */
    private fun startTracking() {
        handler = Handler(Looper.getMainLooper())
        handler?.postDelayed(runnable, 100)
    }

    /**
     * Removes any pending poll and drops the handler. An exception here is only reported to
     * Crashlytics.
     */
    private fun stopTracking() {
        try {
            handler?.removeCallbacks(runnable)
            handler = null
        }catch (e:Exception){
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Stops polling so the runnable does not keep touching views after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopTracking()
    }

    /**
     * The host activity must implement FragmentActivityListener; otherwise this cast throws
     * ClassCastException during attach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        fragmentActivityListener = activity as FragmentActivityListener
    }


    // Polls the conversion queue and keeps the progress list in sync with it.
    fun updateData()  {
        // runCatching swallows any exception, including failed casts and !! failures. A pass that
        // throws before its postDelayed leaves no further poll scheduled.
        runCatching<Unit> {
                val list =ConversionDataHolder.INSTANCE?.taskQueue
            if ((list?.size ?: 0) > 0) {
                // pos becomes 0 at the first progress item whose conversionType is exactly
                // VideoFormat or Format (case-sensitive) and otherwise stays -1. A null list
                // throws inside the try, which leaves pos at -1.
                var isAllSame = false
                var pos = -1
                try {
                    for (s in (adapterForProgress?.progressUIArrayList)!!) {
                        if (s.conversionType.equals("VideoFormat", false) ||
                            s.conversionType.equals("Format", false)
                        ) {
                            pos++
                            break
                        }
                    }

                }catch (ne :Exception){

                }

                // No format task: when the adapter's currentSize equals the queue size, only row
                // 0's progress is copied. For example, 3 shown and 3 queued updates row 0 alone;
                // once the queue grows to 4 the sizes differ and the whole list is rebuilt.
                if (pos == -1) {
                    if (adapterForProgress?.currentSize == ConversionDataHolder.INSTANCE?.taskQueue?.size) {
                        adapterForProgress?.progressUIArrayList?.get(0)?.progress =
                            ConversionDataHolder.INSTANCE?.taskQueue?.get(0)?.progress
                        adapterForProgress?.notifyItemChanged(0)

                    } else {
                        progressUIArrayList?.clear()
                        progressUIArrayList?.addAll(ConversionDataHolder.INSTANCE?.taskQueue!!)
                        adapterForProgress?.progressUIArrayList = progressUIArrayList
                        adapterForProgress?.notifyDataSetChanged()
                    }
                } else {
                    // Format tasks: the row at ConversionDataHolder.position is refreshed only
                    // when the position is unchanged since the last pass, the sizes match, and 0
                    // <= position < queue size. Otherwise currentTaskPosition takes the new
                    // position (0 when null) and the list is rebuilt. For example, if position
                    // moves from 1 to 2, one pass rebuilds and records 2, and later passes update
                    // row 2 only.
                    if (currentTaskPosition == ConversionDataHolder.position) {
                        if (adapterForProgress?.currentSize == ConversionDataHolder.INSTANCE?.taskQueue?.size) {
                            Log.d("MOBILEPOSITION", "Position of item ${ConversionDataHolder.position}")
                            if ((ConversionDataHolder.INSTANCE?.taskQueue?.size ?: 0) > (ConversionDataHolder.position ?: 0)) {
                                if (ConversionDataHolder.position!! >= 0) {
                                    adapterForProgress?.progressUIArrayList?.get(ConversionDataHolder.position!!)?.progress =
                                        ConversionDataHolder.INSTANCE?.taskQueue?.get(ConversionDataHolder.position!!)?.progress
                                    adapterForProgress?.notifyItemChanged(ConversionDataHolder.position!!)
                                }
                                Log.d("COMPUTER_POSITION","UpdateData${ConversionDataHolder.position!!}")
                            }
                            isAllSame = true
                        }
                    }

                    if (!isAllSame) {
                        currentTaskPosition = ConversionDataHolder.position ?: 0
                        progressUIArrayList?.clear()
                        progressUIArrayList?.addAll(ConversionDataHolder.INSTANCE?.taskQueue!!)
                        adapterForProgress?.progressUIArrayList = progressUIArrayList
                        adapterForProgress?.notifyDataSetChanged()

                    }
                }
                // A poll is rescheduled only while the queue has tasks; the empty branch below
                // lets polling end.
                handler?.postDelayed(runnable, 300)
            } else {
                // In ActivityForProgress, a missing or completed adapter returns without clearing
                // anything. Otherwise the list is cleared, pending polls are removed and the empty
                // state is shown.
                if (activity is ActivityForProgress) {
                    if (adapterForProgress == null || adapterForProgress?.isCompleted == true)
                        return
                    else {
                        progressUIArrayList?.clear()
                        handler?.removeCallbacks(runnable)
                        recyclerView?.visibility = View.GONE
                        view?.findViewById<RelativeLayout>(R.id.emptyImage)?.visibility = View.VISIBLE
                    }
                } else {

                    // In any other host, polling stops and the empty state is shown. If the
                    // activity is still alive, the type 0 list is reloaded with the video-to-audio
                    // selection and the host switches to its first tab. A host that is not
                    // ActivityForOutputFolder fails that cast silently inside runCatching.
                    handler?.removeCallbacks(runnable)
                    handler = null
                    recyclerView?.visibility = View.GONE
                    view?.findViewById<RelativeLayout>(R.id.emptyImage)?.visibility = View.VISIBLE
                    if (activity?.isDestroyed == false && activity?.isFinishing == false) {
                        mViewModel?.getVideoToAudioData(activity as AppCompatActivity, selectionForVideoToAudio,
                            selectionArgsForVideoToAudio, lastOpenedTime, 0, onFailureListener)

                        (activity as ActivityForOutputFolder).showFirstTab()
                    }
                }



            }
        }

    }

    /**
     * Restores the content container, then removes every selected item from the adapter's own
     * list; the !! throws when the adapter or its list is null. If items remain, selection mode
     * ends and the list is redrawn; otherwise the empty state is shown.
     */
    fun updateAudiosList() {
        view?.findViewById<RelativeLayout>(R.id.rlPermission)?.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.l1)?.visibility = View.VISIBLE
        val list = ArrayList<AudioDataClass>()
        for (adc in adapter?.audioDataClassList!!) {
            if (adc.isSelected) {
                list.add(adc)
            }
        }
        adapter?.audioDataClassList?.removeAll(list)
        if (adapter?.audioDataClassList != null) {
            if (!adapter?.audioDataClassList?.isEmpty()!!) {
                adapter?.isSelectable = false
                adapter?.notifyDataSetChanged()
                return
            }
        }
        view?.findViewById<RecyclerView>(R.id.recyclerViewForOutputFiles)?.visibility = View.GONE
        view?.findViewById<RelativeLayout>(R.id.emptyImage)?.visibility = View.VISIBLE
    }

    /**
     * Video counterpart of updateAudiosList. It does nothing when the list is null and leaves the
     * permission panel untouched.
     */
    fun updateVideosList() {
        if (adapterForVideo?.videoDataClassList != null) {
            val list = ArrayList<VideoDataClass>()
            for (vdc in adapterForVideo?.videoDataClassList!!) {
                if (vdc.isSelected) {
                    list.add(vdc)
                }
            }
            adapterForVideo?.videoDataClassList?.removeAll(list)
            if (adapterForVideo?.videoDataClassList != null) {
                if (adapterForVideo?.videoDataClassList?.isEmpty() != true) {
                    adapterForVideo?.isSelectable = false
                    adapterForVideo?.notifyDataSetChanged()
                    return
                }
            }
            view?.findViewById<RecyclerView>(R.id.recyclerViewForOutputFiles)?.visibility = View.GONE
            view?.findViewById<RelativeLayout>(R.id.emptyImage)?.visibility = View.VISIBLE
        }
    }

    /**
     * Stores the row index and the target path that onRenameAudio or onRenameVideo use next.
     */
    override fun setDetails(position: Int, newPath: String?) {
        this.renamePosition = position
        this.newPath = newPath
    }

    override fun setDeletePos(position: Int) {
        this.deletePosition = position
    }

    override fun setTonePosition(position: Int) {
        this.setAsPosition = position
    }

    /**
     * Passes num through unchanged to Utils.setCustomTone with the file path at setAsPosition.
     * Nothing happens while setAsPosition is -1.
     */
    fun setCustomTone(num: Int){
        setAsPosition.let {
            if(it >= 0){
                Utils.setCustomTone(num,activity,audioList.get(setAsPosition).filePath,null)
            }
        }
    }
    /**
     * Returns early when the fragment is detached. On a successful rename, the item's name, path
     * and content Uri are updated in place and the adapter is refreshed. A failed rename leaves
     * the list unchanged.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun onRenameAudio() {
        renamePosition.let {
            if (it >= 0) {
                if (context == null) return
                var nameChangeFile = File(newPath ?: "")
                var isRename = false
                val fromFile = File(audioList[renamePosition].filePath ?: "")
                isRename = Utils.renameAudio(requireActivity(),fromFile, nameChangeFile)
                if (isRename) {
                    audioList[renamePosition].name = nameChangeFile.name
                    audioList[renamePosition].filePath = nameChangeFile.path
                    audioList[renamePosition].songUri = Utils.getAudioContentUri(
                        requireContext(),
                        nameChangeFile
                    )
                    adapter?.updateDataAndNotify(audioList)
                }
            }
        }
    }

    /**
     * Video counterpart of onRenameAudio. It updates name, data path and Uri through
     * Utils.renameVideo and getVideoContentUri.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    fun onRenameVideo() {
        renamePosition.let {
            if (it >= 0) {
                if (context == null) return
                var nameChangeFile = File(newPath ?: "")
                var isRename = false
                val fromFile = File(videoList[renamePosition].data ?: "")
                isRename = Utils.renameVideo(requireActivity(),fromFile, nameChangeFile)
                if (isRename) {
                    videoList[renamePosition].name = nameChangeFile.name
                    videoList[renamePosition].data = nameChangeFile.path
                    videoList[renamePosition].uri = Utils.getVideoContentUri(
                        requireContext(),
                        nameChangeFile
                    )
                    adapterForVideo?.updateDataAndNotify(videoList)
                }
            }
        }
    }

    interface FragmentListener {
        fun onBackPressedFragment(selection: String?, isMultiselect: Boolean)
    }


    /**
     * The host activity implements this, as enforced by the cast in onAttach, to enable or disable
     * controls and to check multi-select state.
     */
    interface FragmentActivityListener {
        fun enableDisable(isEnable: Boolean, isToolBar: Boolean)
        fun checkMultiselect()
    }

    /**
     * AdapterFormat callback that opens CustomDialogFormatted with the conversion type of the task
     * at currentTaskPosition. When that type or item is missing, the exception is caught and no
     * dialog appears.
     */
    override fun openItems(songDataClassList: ArrayList<String>, maxSeek: Int) {
        try {
            val fragmentManager = activity?.supportFragmentManager
            if (fragmentManager != null) {
                customDialogFormatted = CustomDialogFormatted(
                    songDataClassList,
                    maxSeek,
                    adapterFormat,
                    adapterForProgress?.progressUIArrayList?.get(currentTaskPosition)?.conversionType!!
                )
                customDialogFormatted?.show(fragmentManager, "Dialog")
            }
        } catch (e: Exception) {}
    }

    /**
     * Dismisses the stored audio bottom sheet after 500 ms, then shows the status dialog at 1000
     * ms, so the dialog appears after the sheet has closed. The dialog is skipped if the activity
     * is gone by then.
     */
    override fun ringtoneStatusListener(message: String, positiveButtonText: String, flag: Int) {
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                bottomSheetDialog?.dismiss()
            }

        }, 500);
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                if (activity != null)
                    activity?.let {
                        Utils.showToneStatusDialog(it, message, positiveButtonText, flag)
                    }
            }

        }, 1000);
    }

}
