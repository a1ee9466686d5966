/*
 * Lists audio files in one of three modes, chosen by the "querytype" argument: one artist's
 * tracks, one album's tracks, or every song. The list comes from a SongListViewModel LiveData and
 * is shown in a RecyclerView, with an empty-state view when the data is null. onCreate reads the
 * arguments, and onViewCreated checks storage permission before the first load; refresh,
 * pull-to-refresh and several activity and permission results reload through the same path.
 * Play-all, shuffle and single-item play each rebuild the shared path list from the adapter's
 * data, hand it to PlayQueue.songPaths and start PlayerActivity at a chosen index. Each row's
 * popup offers share, details, delete and set-as-ringtone, and the delete dialog is given this
 * fragment as its DeleteCallbackListener so it can trigger a reload.
 */
package dalvoto.videotomp3.ringtonemaker

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tormedor.recording.DataClass.AudioDataClass
import com.tormedor.recording.InterstitialAdSingeleton
import com.ixrovel.addownplayer.PlayerActivity
import com.ixrovel.addownplayer.RocksPlayerService

import eightbitlab.com.blurview.BlurView
import eightbitlab.com.blurview.RenderScriptBlur

import player.PlayerServiceHolder
import player.PlayQueue
import player.PlayerStatusListener

import java.io.File
import java.util.ArrayList
import java.util.Random

import dalvoto.videotomp3.ringtonemaker.Activity.PermissionActivity
import dalvoto.videotomp3.ringtonemaker.AsyncTaskForDataFetch.DeleteCallbackListener
import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass
import dalvoto.videotomp3.ringtonemaker.Dialog.DialogForAudioDelete
import dalvoto.videotomp3.ringtonemaker.adapter.AudioListAdapter
import dalvoto.videotomp3.ringtonemaker.adapter.SendClick
import dalvoto.videotomp3.ringtonemaker.dataHolder.SongsDataHolder
import dalvoto.videotomp3.ringtonemaker.theme.checkPermission
import dalvoto.videotomp3.ringtonemaker.theme.requestPermissions
import dalvoto.videotomp3.ringtonemaker.ui.main.MainSelectionFragment

class MusicFragment : Fragment(), OnItemClickListener, SendClick, PlayerStatusListener, DeleteCallbackListener,
    ActivityCompat.OnRequestPermissionsResultCallback, PlayAllListner, ListenFromActivity {

    /**
     * Set in onViewCreated to the very same ArrayList as list, so assigning either pathList or
     * list to PlayQueue.songPaths hands over one object; it stays null until the view is created.
     */
    var pathList: java.util.ArrayList<String>? = null

    /**
     * onAudioItemClicked writes the selection count into this mode's title, and returns at once
     * while this is null.
     */
    var actionMode: ActionMode? = null
    /**
     * Replaced on every load by SongsDataHolder.finalDataList through a cast.
     */
    var recentDataList: ArrayList<AudioDataClass>? = ArrayList()
    /**
     * Latest list delivered by the ViewModel observer; onSongListChanged shows the empty-state
     * view when this is null.
     */
    var audioData: java.util.ArrayList<AudioDataClass>? = ArrayList()
    /**
     * Created lazily on the first non-null list, then reused through updateDataAndNotify so the
     * RecyclerView keeps its adapter.
     */
    var audioListAdapter: AudioListAdapter? = null
    var viewPagerActivity: ViewPagerActivity? = null
        private set
    /**
     * Printed after the slash in the action mode title by onAudioItemClicked, so before anything
     * else assigns it the title reads like "0/-1".
     */
    var totalCount = -1
    private var mainSelectionFragment: MainSelectionFragment? = null
    var name: String? = null
    var artist: String? = null
    var artwork: Bitmap? = null
    /**
     * Flipped by suffleViewPager; true means the shuffle icon is active and playback started at a
     * random index.
     */
    var onSuffled = false
    /**
     * Path buffer that is cleared and refilled before each play; a null entry or null path becomes
     * "", so index i here still matches adapter row i.
     */
    val list: ArrayList<String> = ArrayList()
    var mPosition: Int? = 0
    /**
     * Stored by setDeletePos from the adapter.
     */
    var deletePosition = -1
    /**
     * Used only by nextInt, together with mPrevious, to pick a shuffle start index.
     */
    private val mRandom: Random = Random()
    /**
     * "ARTISTS_DATA" and "ALBUMS_DATA" select a detail query keyed by dataId; any other value,
     * including this empty default, loads all songs.
     */
    var querytype: String = ""

    private var mViewModel: SongListViewModel? = null

    /**
     * Artist or album id read from the "id" argument; Bundle.getLong yields 0 when the key is
     * missing.
     */
    var dataId: Long = 0

    private var firstFragment: SelectionFragment? = null

    private var selectionDialog: BottomSheetDialog? = null

    private var bottomView: View? = null

    /**
     * The result itself is ignored and only the current permission state counts: if storage
     * permission is now granted the list loads, otherwise Utils.requestPermission asks again.
     */
    val contactPermissionLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult? ->
        if (context?.let { it.checkPermission() } == true) {
            getSongListFromViewModel()
        } else {
            Utils.requestPermission(activity)
        }
    }

    /**
     * Handed to Utils.showWriteSettingDialogMusic; on return it shows the confirm dialog if the
     * app may now write system settings, else a "Permission required" toast.
     */
    val writeSettingLauncherForReset: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult? ->
        if (Utils.checkSystemWritePermission(context)) {
            showFeatureConfirmDialog()
        } else {
            Toast.makeText(context, "Permission required", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * A BitmapDrawable hands back its own bitmap; any other drawable is painted onto a new
     * ARGB_8888 bitmap at its intrinsic size. Any exception yields null, for example a null
     * drawable, or a drawable reporting an intrinsic width of -1, which makes createBitmap throw.
     */
    private fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        return try {
            if (drawable is BitmapDrawable) {
                drawable.bitmap
            } else {
                val bitmap = drawable!!.intrinsicWidth?.let {
                    Bitmap.createBitmap(
                        it, drawable.intrinsicHeight,
                        Bitmap.Config.ARGB_8888
                    )
                }
                val canvas = Canvas(bitmap!!)
                // Bounds span the whole canvas so the drawable fills the bitmap exactly.
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
                bitmap
            }
        } catch (e: Exception) {
            null
        }
    }

    override fun unboundedService() {
    }

    /**
     * Replaces whatever is in R.id.new_layout_fragment and commits at once; the returned
     * transaction is already committed, and it is null when the fragment has no activity.
     */
    private fun setMainFragment(fragment: Fragment): FragmentTransaction? {
        val transaction = activity?.supportFragmentManager?.beginTransaction()
        transaction?.replace(R.id.new_layout_fragment, fragment)?.commit()
        return transaction
    }

    /**
     * Looks up the BlurView in the fragment's own view and makes it blur the blurparent layout,
     * using the window background as the clear colour, a radius of 20 and automatic updates;
     * requireView throws if the view does not exist yet.
     */
    fun blurviewDialog(view: View?) {
        val windowBackground = activity?.window?.decorView?.background
        val blurView = requireView().findViewById<BlurView>(R.id.blurView_view_add)
        if (blurView != null) {
            val blurParent = requireView().findViewById<RelativeLayout>(R.id.blurparent)
            blurView.setupWith(blurParent)
                .setFrameClearDrawable(windowBackground)
                .setBlurAlgorithm(RenderScriptBlur(context!!))
                .setBlurRadius(20f)
                .setBlurAutoUpdate(true)
        }
        // Clipping to the background outline makes the blurred content follow the shape of the
        // view's background, such as rounded corners.
        requireView().findViewById<BlurView>(R.id.blurView_view_add)?.outlineProvider =
            ViewOutlineProvider.BACKGROUND
        requireView().findViewById<BlurView>(R.id.blurView_view_add)?.clipToOutline = true
    }

    /**
     * Inflates the per-row menu and places its top-left corner at the anchor row's on-screen
     * position; each of the four actions dismisses the popup after acting, and holder[position]
     * must exist for any of them to work.
     */
    private fun setPopUpWindow(
        anchorView: View, holder: java.util.ArrayList<AudioDataClass?>?, position: Int
    ) {
        val inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView: View = inflater.inflate(R.layout.popup_menu, null)

        blurviewDialog(popupView)

        // Create the PopupWindow
        val width = RelativeLayout.LayoutParams.WRAP_CONTENT
        val height = RelativeLayout.LayoutParams.WRAP_CONTENT
        val focusable = true
        // Focusable, so the popup takes key events such as back while it is shown.
        val popupWindow = PopupWindow(popupView, width, height, focusable)
        val location = IntArray(2)
        // Fills location with the anchor's screen x and y; with NO_GRAVITY these become absolute
        // offsets, so an anchor at (40, 600) puts the popup's corner at (40, 600).
        anchorView.getLocationOnScreen(location)

        // Calculate the position to show the popup
        val popupX = location[0]
        val popupY = location[1]
        val share: TextView? = popupView.findViewById<TextView>(R.id.share)
        if (share != null) {
            share.setOnClickListener(View.OnClickListener { view ->
                FirebaseAnalyticsUtils.sendEvent(
                    context, "share_music", "share_music"
                )

                Utils.shareFile(
                    context, holder?.get(position)?.filePath, "audio/*"
                )
                popupWindow.dismiss()
            })
        }

        val details: TextView? = popupView.findViewById<TextView>(R.id.property)
        details?.setOnClickListener(View.OnClickListener {
            FirebaseAnalyticsUtils.sendEvent(
                context, "details", "details"
            )
            // Opens the read-only details dialog for the same row before dismissing the menu.
            detailsDialog(
                anchorView.findViewById(android.R.id.content), holder, position
            )
            popupWindow.dismiss()
        })
        val delete: TextView? = popupView.findViewById<TextView>(R.id.delete)
        if (delete != null) {
            delete.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    FirebaseAnalyticsUtils.sendEvent(
                        context,
                        "delete_files",
                        "delete_files"
                    )
                    val file: File = File(holder?.get(position)?.filePath)
                    // This fragment is passed as the callback listener, which is how a completed
                    // delete can reach onAudioDeleted and trigger a reload.
                    val dlt: DialogForAudioDelete = DialogForAudioDelete(
                        activity,
                        null,
                        holder,
                        position,
                        0,
                        this@MusicFragment,
                        false,
                        null
                    )
                    dlt.show()
                    // Runs as soon as the dialog is shown, since show() does not wait for the
                    // user's answer; refreshing the data after the delete depends on the callback
                    // passed above.
                    audioListAdapter?.notifyItemChanged(position)

                    popupWindow.dismiss()
                }
            })
        }
        val setRingtone: TextView? = popupView.findViewById<TextView>(R.id.setRingtone)
        if (setRingtone != null) {
            setRingtone.setOnClickListener(View.OnClickListener { view ->
                FirebaseAnalyticsUtils.sendEvent(
                    context, "set_ringtones", "set_ringtones"
                )
                // Setting a tone needs system write-settings permission; without it the user is
                // sent through the settings dialog, and the writeSettingLauncherForReset callback
                // picks up the result.
                if (Utils.checkSystemWritePermission(context)) {
                    // The success dialog appears only when Utils.setCustomTone returns true, while
                    // the "set tone" toast below shows whenever permission was granted, whether or
                    // not the call succeeded.
                    if (Utils.setCustomTone(
                            1,
                            context as? Activity,
                            holder?.get(position)?.filePath,
                            null
                        )
                    ) {
                        // Safe cast: if the context is not an Activity, no success dialog is
                        // shown.
                        val hostActivity = context as? Activity
                        if (hostActivity != null) {
                            Utils.showToneStatusDialog(
                                hostActivity, "Ringtone set\nsuccessfully", "Done",
                                R.drawable.img_tone_set_success
                            )
                        }
                    }
                    Toast.makeText(context, "set tone", Toast.LENGTH_SHORT).show()
                } else {
                    Utils.showWriteSettingDialogMusic(
                        context as? Activity,
                        writeSettingLauncherForReset
                    )
                }
                popupWindow.dismiss()
            })
        }
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, popupX, popupY)
    }

    /**
     * Wraps the dialog_ringtone_downloader layout in an AlertDialog and shows it; when the
     * fragment is detached the context is null, so no dialog is built.
     */
    private fun showFeatureConfirmDialog() {
        val layoutInflater = layoutInflater
        val dialogView: View = layoutInflater.inflate(R.layout.dialog_ringtone_downloader, null)
        val positiveButton = dialogView.findViewById<TextView>(R.id.positiveButton)
        val messageTextView = dialogView.findViewById<TextView>(R.id.tv_message)
        val toneImage = dialogView.findViewById<ImageView>(R.id.dialog_image)
        val toneOptions = dialogView.findViewById<ImageView>(R.id.tone_options)
        val dialog: AlertDialog? = context?.let {
            AlertDialog.Builder(it).setView(dialogView)
        }?.create()
        if (dialog != null) {
            dialog.show()
        }
    }

    override fun ringtoneStatusListener(message: String, positiveButtonText: String, icon: Int) {}

    /**
     * Reloads through the same path as pull-to-refresh, keeping the current querytype.
     */
    override fun refresh() {
        getSongListFromViewModel()
    }

    /**
     * Shows name, size and duration of audioData[position]; position must be inside the list, or
     * get throws before the dialog opens.
     */
    private fun detailsDialog(view: LinearLayout?, audioData: ArrayList<AudioDataClass?>?, position: Int) {
        val dialog = Dialog(requireContext(), R.style.MY_CustomDialog)
        // Back presses and outside taps do not close it; only the close button does.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.details_dialog)

        val window: Window? = dialog.window
        if (window != null) {
            // The transparent background lets the details layout's own shape show instead of the
            // default dialog frame.
            window.setBackgroundDrawable(context?.resources?.getDrawable(R.drawable.dialog_transparent_background))
        }
        val closeDialog = dialog.findViewById<Button>(R.id.close_dialog)
        val nameTextView = dialog.findViewById<TextView>(R.id.song_name)
        val sizeTextView = dialog.findViewById<TextView>(R.id.song_size)
        val song_duration = dialog.findViewById<TextView>(R.id.song_duration)
        nameTextView?.text = audioData?.get(position)?.name
        sizeTextView?.text = audioData?.get(position)?.size
        song_duration?.text = audioData?.get(position)?.duration
        closeDialog?.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Toggles shuffle. Turning it on copies the adapter's paths into list, picks a random start
     * with nextInt and opens PlayerActivity with IS_SUFFLED set. Turning it off resets the icon
     * and switches shuffle off on a running player service through setShuffler(false).
     */
    override fun suffleViewPager() {
        FirebaseAnalyticsUtils.sendEvent(
            context, "shuffle_play_player_activity", "shuffle_play_player_activity"
        )

        onSuffled = !onSuffled
        if (onSuffled) {
            val suffle: ImageView? = view?.findViewById<ImageView>(R.id.suffle_play_songs)
            suffle?.setImageResource(R.drawable.ic_active_suffle)

            val audioDataClasses: List<AudioDataClass?>? = audioListAdapter?.audioData
            if (audioDataClasses != null) {
                list.clear()
                for (audioDataClass in audioDataClasses) {
                    // Nulls become "" so the queue stays the same length as the adapter's data.
                    list.add(audioDataClass?.filePath ?: "")
                }

                PlayQueue.songPaths = list

                try {
                    val intent = Intent(context, PlayerActivity::class.java)
                    // Random start index in 0 until list.size: with 5 songs it is 0 to 4 and
                    // differs from the last pick, and an empty list gives 0.
                    intent.putExtra("POSITION_IN_LIST", nextInt(list.size))
                    intent.putExtra("FROM_HIDER", false)
                    intent.putExtra("IS_SUFFLED", onSuffled)
                    PlayQueue.songPaths = list
                    intent.putExtra("fromBottomView", true)
                    startActivity(intent)
                } catch (e: java.lang.Exception) {
                    Log.d("@MANSI", e.message.toString())
                }
            }
            // Runs on every activation, even when the adapter had no data and no activity was
            // started.
            fragmentListener.onServiceConnectedViewStatus(artist, artwork, name)
        } else {
            val suffle1: ImageView? = view?.findViewById<ImageView>(R.id.suffle_play_songs)
            suffle1?.setImageResource(R.drawable.ic_suffle_songs)
            setShuffler(false)
        }
    }

    // Picks a random index, avoiding the previous one when more than one is available.
    fun nextInt(bound: Int): Int {
        // bound <= 0 returns 0 and leaves mPrevious alone. With bound 1 the loop exits after one
        // draw because it requires bound > 1. Otherwise it redraws until the value differs from
        // mPrevious: with bound 3 and mPrevious 1, drawing 1 then 2 returns 2. Since mPrevious
        // starts at 0, the first pick with bound > 1 is never 0.
        return if (bound <= 0) {
            0
        } else {
            var next: Int
            do {
                next = mRandom.nextInt(bound)
            } while (next == mPrevious && bound > 1)
            // Remembered so the next call can avoid repeating this index.
            mPrevious = next
            next
        }
    }

    /**
     * The host activity must implement this; onAttach casts the context to it.
     */
    interface FragmentListener {
        fun onServiceConnectedViewStatus(artist: String?, artwork: Bitmap?, name: String?)
    }

    /**
     * Assigned in onAttach; reading it before attach throws UninitializedPropertyAccessException.
     */
    lateinit var fragmentListener: FragmentListener

    companion object {

        /**
         * Only querytype and position go into the arguments bundle, which onCreate reads back as
         * querytype and dataId.
         */
        fun newInstance(querytype: String, position: Long, filePath: String?): MusicFragment {
            val fragment = MusicFragment()
            val args = Bundle()
            args.putString("querytype",querytype)
            args.putLong("id",position)
            fragment.arguments = args
            return fragment
        }

        /**
         * position must be a decimal number string: null fails on !! and non-numeric text throws
         * NumberFormatException from toLong.
         */
        fun newInstance(
            querytype: String, position: String?, param2: String?,
            filePath: String?, albumPath: String?
        ): MusicFragment {
            val fragment = MusicFragment()
            val args = Bundle()
            args.putString("querytype",querytype)
            args.putLong("id",position!!.toLong())
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAllItemFinished() {

    }

    override fun albumrefresh() {
    }

    /**
     * Copies the arguments into fields before any view exists, so the first load already knows
     * which query to run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // getString with a default returns "" when the key is absent, so the !! holds for a
            // bundle lacking querytype.
            querytype = requireArguments()?.getString("querytype", "")!!
            dataId = requireArguments()?.getLong("id")!!
        }
    }

    /**
     * Inflated without attaching to the container; the list is filled later by the observer.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_music, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host does not implement FragmentListener.
        fragmentListener = context as FragmentListener

    }

    override fun onErrorInData() {

    }

    /**
     * Needs the view to exist, since both requireView and viewLifecycleOwner throw otherwise.
     * ViewModelProvider(this) returns the same fragment-scoped instance on each call. Artist and
     * album modes show the toolbar; all-songs mode hides it. Every branch is skipped when the
     * context is null.
     */
    @SuppressLint("SetTextI18n")
    private fun getSongListFromViewModel() {
        // The cast succeeds only when the holder's list is an ArrayList or null.
        recentDataList = SongsDataHolder.finalDataList as ArrayList<AudioDataClass>?
        mViewModel = ViewModelProvider(this)[SongListViewModel::class.java]

        if (querytype == "ARTISTS_DATA") {
            context?.let {
                mViewModel?.getArtistDetails(it, dataId)
                val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
                toolbar.visibility = View.VISIBLE
                Log.d("songdurationlist", "getSongListFromViewModel: $it")
            }
        } else if (querytype == "ALBUMS_DATA") {
            context?.let {
                val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
                toolbar.visibility = View.VISIBLE
                mViewModel?.getAlbumDetails(it, dataId)
            }
        } else {
            context?.let {
                mViewModel?.getSongsData(it)

                val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
                toolbar.visibility = View.GONE
                Log.d("songdurationlist", "getSongListFromViewModel: $it")
            }
        }
        Log.d("DataSongs", audioData.toString())

        // Observers are removed before one is added, so repeated loads from refresh, swipe and
        // permission results do not stack observers that would each call onSongListChanged.
        mViewModel?.downloadSongsData?.removeObservers(viewLifecycleOwner)
        mViewModel?.downloadSongsData?.observe(viewLifecycleOwner) { audioData: java.util.ArrayList<AudioDataClass>? ->
            onSongListChanged(audioData)
        }


    }

    /**
     * A non-null list, even an empty one, shows the RecyclerView and hides zrp_View; only null
     * shows the empty-state view. The first non-null list creates the adapter and layout manager,
     * and later lists reuse that adapter.
     */
    private fun onSongListChanged(audioData: java.util.ArrayList<AudioDataClass>?) {
        this.audioData = audioData

        if (audioData != null) {
            if (audioListAdapter == null) {
                val musicList = requireView().findViewById<RecyclerView>(R.id.music_list)
                musicList?.layoutManager = LinearLayoutManager(context)
                audioListAdapter = AudioListAdapter(
                    this.audioData,
                    context,
                    this,
                )
                requireView().findViewById<RecyclerView>(R.id.music_list)
                    ?.adapter = audioListAdapter
            } else {
                audioListAdapter?.updateDataAndNotify(audioData)
            }
            requireView().findViewById<View>(R.id.music_list)
                .visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.zrp_View)
                .visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.music_list)
                .visibility = View.GONE
            requireView().findViewById<View>(R.id.zrp_View)
                .visibility = View.VISIBLE
        }
    }

    /**
     * Returns false when the fragment is detached, because the null context makes the comparison
     * with true fail.
     */
    fun hasStoragePermission(): Boolean {
        return context?.let { it.checkPermission() } == true
    }

    /**
     * Result code 25 triggers a reload whatever the request code was. Request 976 with RESULT_OK
     * marks an ArtistListActivity host as deleted and reloads; any other result for 976 shows a
     * toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 999 && resultCode == Activity.RESULT_OK) {
            val ringtoneUri: Uri? = data!!.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
        }

        if (resultCode == 25) {
            getSongListFromViewModel()
            Log.d("requestCode", requestCode.toString())
        }

        if (requestCode == 976) {
            if (resultCode == Activity.RESULT_OK) {
                val activity: Activity? = activity
                if (activity is ArtistListActivity) {
                    (activity as? ArtistListActivity)?.deleted = true
                }
                getSongListFromViewModel()
            } else {
                Toast.makeText(activity, "Permission Required", Toast.LENGTH_LONG).show()
            }
        }


    }

    /**
     * Puts pathList, the same object as list, into PlayQueue before starting RocksPlayerService
     * with action ACTION_SET_PLAYER; startService is skipped when the context is null.
     */
    private fun bindServiceAndPlay() {
        val serviceIntent = Intent(context, RocksPlayerService::class.java)
        serviceIntent.setAction("ACTION_SET_PLAYER")
        PlayQueue.songPaths = pathList
        context?.startService(serviceIntent)
    }

    override fun onPlay() {
    }

    /**
     * The count covers only the clicked item, so with totalCount 12 the title reads "1/12" when it
     * is selected and "0/12" otherwise.
     */
    override fun onAudioItemClicked(audioDataClass: AudioDataClass) {
        if (actionMode == null) {
            return
        }
        val totalSelected =
            if (audioDataClass.isSelected) ArrayList<AudioDataClass>().apply {
                add(
                    audioDataClass
                )
            }.size.toString() + "/" + totalCount else "0/" + totalCount

        actionMode!!.title = totalSelected
    }

    /**
     * Builds the queue from the adapter's data, not from arrayList, and starts PlayerActivity at
     * the tapped position with request code 101. The !! throws if no adapter exists yet.
     */
    override fun onPlayAudio(arrayList: java.util.ArrayList<AudioDataClass?>?, position: Int) {
        val getsongdata: List<AudioDataClass?>? = audioListAdapter?.audioData
        list.clear()
        for (getdata in getsongdata!!) {
            list.add(getdata?.filePath ?: "")
        }
        if (context != null && list.size > 0) {
            PlayQueue.songPaths = pathList
            try {
                val intent = Intent(
                    context,
                    PlayerActivity::class.java
                )
                intent.putExtra("POSITION_IN_LIST", position)
                intent.putExtra("FROM_HIDER", false)
                PlayQueue.songPaths = list
                startActivityForResult(intent, 101)
            } catch (e: java.lang.Exception) {
                Log.d("@VIBHOR4", e.message.toString())
            }
        }
    }

    /**
     * Reloads only if the first permission was granted; an empty result array, such as from a
     * cancelled request, does nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getSongListFromViewModel()
        }
    }

    override fun onResume() {
        super.onResume()
    }


    override fun onPaused() {
    }

    /**
     * Shows an interstitial each time the fragment starts, as long as the singleton holds a loaded
     * ad.
     */
    override fun onStart() {
        super.onStart()

        if (InterstitialAdSingeleton.getInstance().mInterstitialAd != null) {
            Utils.showInterstitialAd(activity, "MusicFragment", null)
        }
    }

    override fun hideMiniPlayer() {
    }

    /**
     * Re-runs the current mode's query on the existing mViewModel without re-registering, so new
     * data arrives through the observer from the last load. notifyDataSetChanged only redraws the
     * old rows meanwhile. If no load has happened yet, mViewModel is null and nothing is queried.
     */
    override fun onAudioDeleted() {
        if (querytype == "ARTISTS_DATA") {
            val context = context ?: return
            mViewModel?.getArtistDetails(context, dataId)
            audioListAdapter?.notifyDataSetChanged()
            requireView().findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE

        } else if (querytype == "ALBUMS_DATA") {
            context?.let {
                val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
                toolbar.visibility = View.VISIBLE
                mViewModel?.getAlbumDetails(it, dataId)
                audioListAdapter?.notifyDataSetChanged()
            }

        } else {
            val context = context ?: return
            mViewModel?.getSongsData(context)
            audioListAdapter?.notifyDataSetChanged()
            requireView().findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
        }
    }


    override fun onVideoDeleted() {
    }

    /**
     * Does nothing when no player service is held.
     */
    fun setShuffler(value: Boolean) {
        val playerService = PlayerServiceHolder.service
        if (playerService != null) {
            playerService.shuffleEnabled = value
        }
    }

    /**
     * Only updates the icon and leaves the player untouched; requireView throws if the view does
     * not exist.
     */
    fun setSuffelStatus(value: Boolean) {
        val suffle = requireView().findViewById<ImageView>(R.id.suffle_play_songs) ?: return
        if (value) {
            suffle.setImageResource(R.drawable.ic_active_suffle)
        } else {
            suffle.setImageResource(R.drawable.ic_suffle_songs)
        }
    }

    lateinit var deletedListener: DeleteCallbackListener

    /**
     * Registers this fragment as the activity listener for either host type, aliases pathList to
     * list, and wires back, swipe-to-refresh, play-all and shuffle. It then loads at once if
     * storage permission is held, or else both asks for permissions and opens PermissionActivity
     * for READ_MEDIA_AUDIO with request code 100.
     */
    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (requireActivity() is ViewPagerActivity) {
            (requireActivity() as ViewPagerActivity?)?.setActivityListener1(this)
        }
        if (requireActivity() is ArtistListActivity) {
            (requireActivity() as ArtistListActivity?)?.setActivityListener1(this)
        }
        // From here on, pathList and list are one object, so filling list also fills pathList.
        pathList = list
        firstFragment = SelectionFragment()


        view.findViewById<ImageView>(R.id.pressedBack_music)?.setOnClickListener {
            FirebaseAnalyticsUtils.sendEvent(context, "back_music", "back_music")
            activity?.onBackPressed()
        }

        val swipeLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipe_ref)
        swipeLayout?.setOnRefreshListener {
            getSongListFromViewModel()
            // The spinner is cleared after one second whether or not the new data has arrived.
            Handler().postDelayed({
                swipeLayout?.isRefreshing = false
            }, 1000)
        }

        val allPermissionsGranted = context?.let {
            it.checkPermission()
        } == true
        if (allPermissionsGranted) {
            getSongListFromViewModel()
        } else {
            context?.let { it.requestPermissions() } // Request permissions if not granted
        }
        if (!hasStoragePermission()) {
            val permsBundle = Bundle()
            permsBundle.putStringArray(
                "PermissionKey",
                arrayOf(Manifest.permission.READ_MEDIA_AUDIO)
            )
            val mIntent = Intent(context, PermissionActivity::class.java)
            mIntent.putExtras(permsBundle)
            startActivityForResult(mIntent, 100)
        }
        view.findViewById<ImageView>(R.id.play_all)?.setOnClickListener {

            playAll()
        }

        view.findViewById<ImageView>(R.id.suffle_play_songs)?.setOnClickListener {
            suffleViewPager()
        }
    }

    /**
     * Starts playback of the whole list at SongsDataHolder.position rather than 0. If the adapter
     * is null, size is null and null != 0 is true, so the inner null check is what skips the work;
     * the host is notified in every case.
     */
    override fun doSomethingInFragment() {
        FirebaseAnalyticsUtils.sendEvent(
            context, "all_play_player_activity", "all_play_player_activity"
        )

        if (audioListAdapter?.audioData?.size != 0) {
            list.clear()
            val getsongdata: List<AudioDataClass?>? = audioListAdapter?.audioData
            if (getsongdata != null) {
                for (getdata in getsongdata) {
                    list.add(getdata?.filePath ?: "")
                }

                bindServiceAndPlay()
                PlayQueue.songPaths = pathList
                try {
                    val intent = Intent(
                        context, PlayerActivity::class.java
                    )
                    intent.putExtra(
                        "POSITION_IN_LIST", SongsDataHolder.position
                    )
                    intent.putExtra("FROM_HIDER", false)
                    intent.putExtra("fromBottomView", true)
                    PlayQueue.songPaths = list
                    startActivity(intent)
                } catch (e: java.lang.Exception) {
                    Log.d("@VIBHOR1", e.message.toString())
                }
            }
        }
        fragmentListener.onServiceConnectedViewStatus(artist, artwork, name)
    }

    /**
     * Runs the same steps as doSomethingInFragment: it fills list, starts the service, then opens
     * PlayerActivity at SongsDataHolder.position with fromBottomView set.
     */
    override fun playAll() {
        FirebaseAnalyticsUtils.sendEvent(
            context, "all_play_player_activity", "all_play_player_activity"
        )

        if (audioListAdapter?.audioData?.size != 0) {
            list.clear()
            val getsongdata: List<AudioDataClass?>? = audioListAdapter?.audioData
            if (getsongdata != null) {
                for (getdata in getsongdata) {
                    list.add(getdata?.filePath ?: "")
                }

                bindServiceAndPlay()
                PlayQueue.songPaths = pathList
                try {
                    val intent = Intent(
                        context, PlayerActivity::class.java
                    )
                    intent.putExtra(
                        "POSITION_IN_LIST", SongsDataHolder.position
                    )
                    intent.putExtra("FROM_HIDER", false)
                    intent.putExtra("fromBottomView", true)
                    PlayQueue.songPaths = list
                    startActivity(intent)
                } catch (e: java.lang.Exception) {
                    Log.d("@VIBHOR1", e.message.toString())
                }
            }
        }
        fragmentListener.onServiceConnectedViewStatus(artist, artwork, name)

    }


    var timer: CountDownTimer? = null
    var mRService: RocksPlayerService? = null
    /**
     * Last index returned by nextInt, starting at 0.
     */
    private var mPrevious: Int = 0

    inner class DurationReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.getIntExtra("duration", 0)
        }
    }

    inner class CurrentTimeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.getIntExtra("currentTime", 0)!!
        }
    }

    /**
     * Remembers the row the adapter reports for deletion.
     */
    override fun setDeletePos(position: Int) {
        deletePosition = position
    }

    override fun setTonePosition(position: Int) {
    }

    /**
     * Adapter callback for a row's menu; it opens the popup window anchored at the tapped view.
     */
    override fun sendBottomSheet(audioData: java.util.ArrayList<AudioDataClass?>?, adapterPosition: Int, view: View) {
        setPopUpWindow(view, audioData, adapterPosition)

    }

    override fun onVideoItemClicked(audioDataClass: VideoDataClass) {
    }
}
