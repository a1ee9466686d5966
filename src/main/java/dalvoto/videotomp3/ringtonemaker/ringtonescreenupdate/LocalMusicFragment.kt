/*
 * Lists the device's audio tracks and opens a chosen track in a trimming screen or a
 * format-conversion screen. In onViewCreated it reads flags from the host activity's intent and
 * from the shared MediaProjectionSingelton.intent, then asks the host BasePermissionActivity for
 * read access. Once access is granted, onPermissionGranted starts DataFetcherAsyncTask and
 * AudioFolderFetcher on the thread pool. Their callbacks, onAudioDataFetched and onFolderFetched,
 * fill audioList, folderDataClassList and the RecyclerView adapter. The host context is cast to
 * both AppCompatActivity and BasePermissionActivity, so the fragment only works inside an activity
 * that is both.
 */
package dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaMetadataRetriever
import android.media.RingtoneManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tormedor.recording.ActivityForAudioFormat
import com.tormedor.recording.DataClass.AudioDataClass

import dalvoto.videotomp3.ringtonemaker.Activity.RingtoneDownloaderScreenKt
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.Activity.ActivityForTriming
import dalvoto.videotomp3.ringtonemaker.Activity.BasePermissionActivity
import dalvoto.videotomp3.ringtonemaker.AsyncTaskForDataFetch.DataFetcherAsyncTask
import dalvoto.videotomp3.ringtonemaker.AsyncTaskForDataFetch.DataFetcherListener
import dalvoto.videotomp3.ringtonemaker.AsyncTaskForVideoFolder.VideoFolderFetcherListener
import dalvoto.videotomp3.ringtonemaker.AudioFolderFetcher
import dalvoto.videotomp3.ringtonemaker.DataClass.FolderDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass
import dalvoto.videotomp3.ringtonemaker.DownloadItemListener
import dalvoto.videotomp3.ringtonemaker.QueryType
import dalvoto.videotomp3.ringtonemaker.RemotConfigUtils
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.adapter.AdapterForAudioTrim
import dalvoto.videotomp3.ringtonemaker.adapter.AdapterForFolders
import dalvoto.videotomp3.ringtonemaker.screenrecorder.MediaProjectionSingelton
import dalvoto.videotomp3.ringtonemaker.theme.checkPermission

/**
 * Serves as the listener for both background fetchers, and as the LocalMusicSetInterface whose
 * localMusic call opens the bottom sheet.
 */
class LocalMusicFragment : Fragment(), DataFetcherListener, VideoFolderFetcherListener,LocalMusicSetInterface {

    var downloadListener: DownloadItemListener? = null
    /**
     * Set to true only from the host intent's FROM_RINGTONE_CUTTER extra and never reset, then
     * forwarded to ActivityForTriming in both launch paths.
     */
    var fromRingtoneCutter: Boolean=false
    /**
     * Keeps the first list delivered by onAudioDataFetched; later fetches replace audioList but
     * leave this untouched.
     */
    var recentDataList:ArrayList<AudioDataClass>?=null
    var textview :TextView?=null
    var dataFetcherListener: DataFetcherListener? = null
    var videoFolderFetcherListener: VideoFolderFetcherListener? = null
    private var fromRingtoneSetter: Boolean = false
    private var currentType: Int? = null
    private var purposeText: String = ""
    /**
     * Holds the "Recent Added" entry at index 0, followed by the folders appended by
     * onFolderFetched.
     */
    private val folderDataClassList: ArrayList<FolderDataClass> = ArrayList()
    /**
     * Chooses where songItemClicked sends a track: ActivityForAudioFormat when true,
     * ActivityForTriming when false.
     */
    var intentSendingActivity = false
    /**
     * Stays null until the first non-empty fetch; after that, new lists go through
     * updateDataAndNotify instead of building a new adapter.
     */
    var adapter: AdapterForAudioTrim? = null
    var adapterFolder: AdapterForFolders? = null
    var audioList: ArrayList<AudioDataClass> = ArrayList()
    var mLocalMusicSetInterface: LocalMusicSetInterface? = null
    var flag = false
    var showTrending = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.local_music_set_fragment, container, false)
    }

    @SuppressLint("WrongConstant")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Gives false while the fragment is detached, because context is null then, and in that case
     * checkPermission is not called.
     */
    fun hasStoragePermission(): Boolean {
        return context != null && context?.checkPermission() == true
    }

    /**
     * Uses requireView, so it must run only after the view exists; onViewCreated calls it directly
     * or hands it over as the grant callback.
     */
    private fun onPermissionGranted() {

        requireView().findViewById<RelativeLayout>(R.id.rlPermission).visibility = View.GONE

        // Passes this fragment as the listener, so results arrive in onAudioDataFetched or
        // onAudioDataError.
        DataFetcherAsyncTask(
            context as AppCompatActivity,
            requireContext(),
            this,
            null,
            null,
            1,
            0L,
            -1,
            null,
            false,
            QueryType.ALl_TRACK,
            0L
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)

        // region Fetch Audio Folders
        AudioFolderFetcher(
            requireContext(),
            this,
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        //endregion
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        RemotConfigUtils.getThemeType(requireContext())

        // The extra can only switch the flag on; a false or missing extra leaves any earlier value
        // unchanged.
        if (activity?.intent != null && activity?.intent!!.hasExtra("FROM_RINGTONE_CUTTER")) {
            if (activity?.intent?.getBooleanExtra("FROM_RINGTONE_CUTTER", false)!!) {
                fromRingtoneCutter = true
            }
        }

        // Reads a process-wide intent held by MediaProjectionSingelton, not this activity's own
        // intent, so its values come from whichever screen stored it there.
        if (MediaProjectionSingelton.intent!=null && MediaProjectionSingelton.intent!!.hasExtra("FROM_RINGTONE_SET")) {
            fromRingtoneSetter = MediaProjectionSingelton.intent!!.extras?.getBoolean("FROM_RINGTONE_SET", false) ?: false

            // getInt gives 0 when TONE_TYPE_EXTRA is missing, so typeInt is null only when the
            // intent has no extras at all.
            val typeInt: Int? = MediaProjectionSingelton.intent!!.extras?.getInt("TONE_TYPE_EXTRA")
            currentType = typeInt
            // Only the alarm, ringtone and notification types set purposeText; any other value
            // leaves it as the empty string.
            when (currentType) {
                RingtoneManager.TYPE_ALARM -> {
                    purposeText = "Alarm"
                }
                RingtoneManager.TYPE_RINGTONE -> {
                    purposeText = "Ringtone"
                }
                RingtoneManager.TYPE_NOTIFICATION -> {
                    purposeText = "Notification"
                }
                RingtoneDownloaderScreenKt.CONTACT_TYPE -> {
                    val b: Bundle? = MediaProjectionSingelton.intent!!.extras
                    b?.getString("URI_EXTRA")
                }
            }
        }

        // From API 33 only READ_MEDIA_AUDIO is requested; older versions request both external
        // storage permissions.
        val readFiles = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            arrayOf("android.permission.READ_MEDIA_AUDIO") }

        else{
            arrayOf("android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE")
        }

        val isAndroid13orAbove = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

        // Key under which a previous denial of this permission is stored
        val permissionToCheck :String

        if (isAndroid13orAbove) {
            permissionToCheck = "READ_MEDIA_AUDIO"
        }
        else {
            permissionToCheck = "READ_EXTERNAL_STORAGE"
        }

        // checkPermission returning true means access is already held, so the fetch starts at
        // once; otherwise the permission screen is set up below.
        if ((context as BasePermissionActivity).checkPermission(readFiles, ::onPermissionGranted)) {
            onPermissionGranted()
        } else {
            view.findViewById<TextView>(R.id.allow_text)?.text = context?.getString(R.string.allow_audio_text)

            // A stored true under the permission key selects the denied-mode view; otherwise the
            // request view is shown with the permission array.
            if ((context as BasePermissionActivity).getSharedPreferences("com.ixrovel.crosspromotion", AppCompatActivity.MODE_PRIVATE)
                    .getBoolean(permissionToCheck, false)) {
                (context as BasePermissionActivity).setPermissionDeniedModeView(permissionToCheck)
            } else {
                (context as BasePermissionActivity).setPermissionRequestModeView(readFiles, permissionToCheck)
            }
        }

        // A missing "forFormat" extra, or a null intent, leaves format mode off.
        val intent2 = activity?.intent
        intentSendingActivity =
            intent2 != null && intent2.getBooleanExtra("forFormat", false)
    }

    //region Set current rington path in pref
    private fun setCurrentToneSharedPreferences() {
        // Saves the current default file path for the alarm, ringtone and notification types, each
        // under its own preference key.
        Utils.setStringSharedPreference(requireContext(), "ALARM_DEFAULT_PATH", Utils.getCurrentFilePath(context, RingtoneManager.TYPE_ALARM))
        Utils.setStringSharedPreference(requireContext(), "RINGTONE_DEFAULT_PATH", Utils.getCurrentFilePath(context, RingtoneManager.TYPE_RINGTONE))
        Utils.setStringSharedPreference(requireContext(),"NOTIFICATION_DEFAULT_PATH", Utils.getCurrentFilePath(context, RingtoneManager.TYPE_NOTIFICATION))
    }

    //endregion

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Each listener field is filled only when the host implements that interface; otherwise
        // the field keeps its previous value.
        if (context is LocalMusicSetInterface) mLocalMusicSetInterface = context
        if (context is DownloadItemListener) downloadListener = context
        if (context is DataFetcherListener) dataFetcherListener = context
        if (context is VideoFolderFetcherListener) videoFolderFetcherListener = context
        if (context is LocalMusicSetInterface) mLocalMusicSetInterface = context
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 100 re-checks access; if it is granted, both fetches start, and if it is still
        // missing, the host activity is closed.
        if (requestCode == 100) {
            if (context?.checkPermission() == true) {
                DataFetcherAsyncTask(
                    context as AppCompatActivity,
                    requireContext(),
                    this,
                    null,
                    null,
                    1,
                    0L,
                    -1,
                    null,
                    false,
                    QueryType.ALl_TRACK,
                    0L
                ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                AudioFolderFetcher(
                    requireContext(),
                    this,
                ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } else {
                activity?.finish()
            }
        }
        // Request 200 takes a picked content URI, reads its duration in milliseconds and opens
        // ActivityForTriming with the resolved file path.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK && data != null) {
            val retriever = MediaMetadataRetriever()
            try {
                // A null URI throws here; the catch below logs it, and no screen is opened.
                val uri = data.data!!
                val realPathFromUri = Utils.getRealPathFromUri(uri, requireContext())
                retriever.setDataSource(context, uri)
                // toInt gives null when the duration key is missing, and a null duration is then
                // put into the intent.
                val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toInt()
                val intent = Intent(context, ActivityForTriming::class.java)
                intent.putExtra("item", realPathFromUri)
                intent.putExtra("FROM_RINGTONE_CUTTER", fromRingtoneCutter)
                intent.putExtra("duration", duration)
                intent.putExtra("FROM_SET_LOCAL_MUSIC", true)
                startActivity(intent)
            } catch (e: Exception) {
                Log.d("exception", e.toString())
            } finally {
                // Runs on success and on failure, so the retriever is released in every case.
                retriever.release()
            }
        }
    }

    override fun tweedleMusic(position: Int, radc: RingtoneApiDataClass?) {
    }

    /**
     * Shows the bs_offlinestatus sheet without using position, adc or selected; view!! throws if
     * the fragment has no activity.
     */
    private fun showwBottomSheet(position: Int, adc: AudioDataClass, selected: Boolean) {
        val bottomSheet = BottomSheetDialog(requireContext())
        val view = activity?.layoutInflater?.inflate(R.layout.bs_offlinestatus, null)
        bottomSheet.setContentView(view!!)
        bottomSheet.show()
    }

    override fun localMusic(position: Int, ringtone: AudioDataClass, selected: Boolean) {
        showwBottomSheet(position, ringtone, selected)
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // For request 22, the first granted READ_EXTERNAL_STORAGE entry starts only the track
        // fetch, not the folder fetch, and returns at once.
        if (requestCode == 22) {
            for (i in 0 until permissions.size){
                if ((permissions.get(i) == "android.permission.READ_EXTERNAL_STORAGE") && (grantResults.get(i)==
                            PackageManager.PERMISSION_GRANTED)){
                    DataFetcherAsyncTask(
                        context as AppCompatActivity,
                        requireContext(),
                        this,
                        null,
                        null,
                        1,
                        0L,
                        -1,
                        null,
                        false,
                        QueryType.ALl_TRACK,
                        0L
                    ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                    return
                }
            }
            // Reached when no READ_EXTERNAL_STORAGE grant was found: a toast is shown and the host
            // activity is closed.
            Toast.makeText(requireContext(),resources.getString(R.string.no_permission),Toast.LENGTH_LONG).show()
            activity?.finish()
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so an interstitial request is made each time the fragment becomes
        // visible again.
        Utils.showInterstitialAd(activity, "AudioTrim", null)
    }

    @SuppressLint("WrongConstant")
    override fun onAudioDataFetched(audioDataClassList: ArrayList<AudioDataClass>, flag: Int) {

        Log.v("Music123", "349")
        // Replaced on every callback, while recentDataList keeps only the first list.
        audioList = audioDataClassList

        if (recentDataList == null) {
            recentDataList = audioDataClassList
        }
        // A local value; the showTrending field of the same name is never changed here.
        val showTrending = audioDataClassList.isEmpty()
        if (showTrending) {
            // Empty view
            view?.findViewById<RelativeLayout>(R.id.emptyImage)?.visibility = View.VISIBLE
            // Hide RecyclerView
            view?.findViewById<RecyclerView>(R.id.recyclerview1)?.visibility = View.GONE
        }
        else {
            // region Hide Empty RelativeLayout
            view?.findViewById<RelativeLayout>(R.id.emptyImage)?.visibility = View.GONE
            // region Show RecyclerView
            view?.findViewById<RecyclerView>(R.id.recyclerview1)?.visibility = View.VISIBLE
            // endregion

            if (adapter == null) {
                // Inserting at index 0 keeps "Recent Added" first whether onFolderFetched ran
                // before or after this. For example, 12 tracks give an entry with count 12 and the
                // first track's imageUri.
                folderDataClassList.add(
                    0, FolderDataClass(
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

                Log.d("@qw", "1")

                val recyclerView = view?.findViewById<RecyclerView>(R.id.recyclerview1)
                if (recyclerView != null) {
                    recyclerView.layoutManager = LinearLayoutManager(
                        requireContext(),
                        LinearLayoutManager.VERTICAL,
                        false
                    )
                }
                // With no activity, no adapter is built, so adapter stays null and the next
                // non-empty fetch takes this first-time branch again.
                if (activity != null) {
                    adapter = AdapterForAudioTrim(
                        true,
                        audioDataClassList,
                        { song ->
                            songItemClicked(song)

                        },
                        requireActivity(),
                        mLocalMusicSetInterface,
                        downloadListener
                    )
                    recyclerView?.adapter = adapter
                }
            } else {
                // Later fetches reuse the existing adapter and only swap in the new list.
                adapter?.updateDataAndNotify(audioDataClassList)
            }
        }
    }

    /**
     * Shows the emptyImage1 layout; the error callback it is given is never invoked.
     */
    override fun onAudioDataError(error: (() -> Unit)?) {
        val layout1 = view?.findViewById<RelativeLayout>(R.id.emptyImage1)
        if (layout1 != null)
            layout1.visibility = View.VISIBLE
    }

    override fun onVideoDataError(error: (() -> Unit)?) {
    }

    override fun onVideoDataFetched(videoDataClassList: ArrayList<VideoDataClass>) {
    }

    override fun onFolderFetched(folderList: List<com.tormedor.recording.voiceChange.FolderDataClass>) {
        // Appends the fetched folders after any "Recent Added" entry already at index 0.
        folderDataClassList.addAll(folderList as ArrayList<FolderDataClass>)
    }

    override fun onFolderError() {
    }

    /**
     * Both branches add the track's duration in milliseconds; the format branch sends only the
     * file path, while the trim branch also sends the URI, image, name and flags.
     */
    private fun songItemClicked(adc: AudioDataClass) {
        var intent: Intent? = null
        if (intentSendingActivity) {
            intent = Intent(requireContext(), ActivityForAudioFormat::class.java)
            intent.putExtra("item", adc.filePath)
        } else {
            intent = Intent(requireContext(), ActivityForTriming::class.java)
            intent.putExtra("item", adc.filePath)
            intent.putExtra("uri", adc.songUri)
            intent.putExtra("imageuri", adc.imageUri)
            intent.putExtra("songname", adc.name)
            intent.putExtra("FROM_RINGTONE_CUTTER", fromRingtoneCutter)
            intent.putExtra("FROM_SET_LOCAL_MUSIC", true)
            // FROM_ALL_CONTACT_SET is added only when the host is a RingtonesetActivity; other
            // hosts launch the trim screen without it.
            if (activity is RingtonesetActivity) {
                val activity = activity as RingtonesetActivity
                intent.putExtra("FROM_ALL_CONTACT_SET", activity.fromAllContactSet)
            }
        }
        intent.putExtra("duration", adc.durationInMilisec)
        startActivity(intent)
    }

}
