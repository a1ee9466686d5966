/*
 * Loads ringtone and game music lists through RingtoneViewModel and shows both in one
 * AdapterForProfileView, which is built by whichever LiveData stream delivers first and refreshed
 * in place by later deliveries. While its view exists, the fragment listens for local "DETAILS"
 * broadcasts and binds RocksPlayerService so that it becomes the player's listener. onDestroyView
 * undoes both and drops the adapter. Item selections come back from the adapter through
 * ringtoneListener and are passed to fragmentListener with either the ringtone lists or the game
 * lists.
 */
package dalvoto.videotomp3.ringtonemaker

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.ixrovel.addownplayer.RocksPlayerService

import kotlinx.android.synthetic.main.fragment_online_songs.*

import player.PlayerStatusListener as AppFragmentListener
import player.PlayerServiceHolder
import player.PlayQueue

import dalvoto.videotomp3.ringtonemaker.DataClass.GameApiDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.GameItemStatusInfo
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneItemStatusInfo
import dalvoto.videotomp3.ringtonemaker.adapter.AdapterForProfileView

class OnlineSongsFragment : Fragment(), FailureListener, AdapterForProfileView.SendListener,
    AppFragmentListener {

    /**
     * Receives a selected item's lists; isRingtone decides which pair is filled and which is
     * passed as null.
     */
    interface FragmentListener {
        fun onLoadFragment(listOfRingtones : List<RingtoneApiDataClass>?, listOfRingtoneInfo : ArrayList<RingtoneItemStatusInfo>?, listOfGameRingtones : List<GameApiDataClass>?, listOfGameRingtoneInfo : ArrayList<GameItemStatusInfo>?, isRingtone: Boolean, tabPosition : Int)
    }

    /**
     * Set by the host; while it is null, selections from the adapter are dropped.
     */
    var fragmentListener: FragmentListener? = null

    /**
     * Latest lists from the two observers, kept so that whichever observer builds the adapter can
     * also pass the other stream's data, which may still be null.
     */
    var listOfRingtones : List<RingtoneApiDataClass>?=null

    var listOfRingtoneInfo : ArrayList<RingtoneItemStatusInfo>?=null

    var gameList : List<GameApiDataClass>?=null

    var gameDownloadedList : ArrayList<GameItemStatusInfo>?=null

    private var mViewModel: RingtoneViewModel? = null

    /**
     * Passed as the adapter's first argument; both observers dereference it with !!, so it must be
     * assigned before they fire.
     */
    var DataList: Array<String>? = null
    private var mDetailsReceiver: DetailsReceiver? = null
    /**
     * True only when the bind in bindServiceAndDisplay succeeded, so onDestroyView unbinds only a
     * connection that exists.
     */
    private var mServiceBound = false

    val list = ArrayList<String>()

    var downloadItemListener: DownloadItemListener? = null

    override fun onCategoryFailure() {
    }

    override fun onErrorInData() {
    }

    override fun noInternetCategoryFailure() {
    }

    override fun noInternetConnection() {
    }

    /**
     * Handles "DETAILS" broadcasts registered in onViewCreated, reading the artist and thumbnail
     * extras.
     */
    inner class DetailsReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val artist = intent?.getStringExtra("ARTIST_EXTRA")

            // The cast to Bitmap? gives null when the extra is missing, but throws
            // ClassCastException if the extra holds another type.
            val thumbnail = intent?.extras?.get("THUMBNAIL_EXTRA") as Bitmap?

            setDetailsOnViews(artist, thumbnail)
        }

    }

    /**
     * The same connection object serves both bind methods and the unbindService call, so the
     * disconnect callback clears the listener that the connect callback set.
     */
    private val mConnection = object : ServiceConnection {
        @SuppressLint("ResourceType")
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // The listener goes on the shared PlayerServiceHolder.service, not on the binder passed
            // in. If that field is still null, nothing is attached.
            if (PlayerServiceHolder.service != null) {
                PlayerServiceHolder.service!!.playerListener = this@OnlineSongsFragment
            }
        }
        override fun onServiceDisconnected(arg0: ComponentName) {
            if (PlayerServiceHolder.service != null) {
                PlayerServiceHolder.service!!.playerListener = null
            }
        }
    }

    /**
     * This flag set has no BIND_AUTO_CREATE, so the call does not create the service; it connects
     * only to a service that exists or is started.
     */
    private fun bindServiceAndDisplay() {

        val intent = Intent(context, RocksPlayerService::class.java)

        mServiceBound = context?.bindService(intent, mConnection, Context.BIND_ADJUST_WITH_ACTIVITY) == true

    }

    /**
     * Starting the service before binding means it stays alive after unbind; it receives
     * ACTION_SET_PLAYER with the current PlayQueue paths.
     */
    private fun bindServiceAndPlay() {

        val intent = Intent(context, RocksPlayerService::class.java)

        intent.action = "ACTION_SET_PLAYER"
        intent.putStringArrayListExtra("PATH_LIST", PlayQueue.songPaths)

        context?.startService(intent)
        context?.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * A BitmapDrawable's own bitmap is returned as is; any other drawable is drawn into a new
     * ARGB_8888 bitmap of its intrinsic size. Any exception yields null, e.g. a drawable with
     * intrinsic width -1 makes createBitmap throw.
     */
    private fun drawableToBitmap(drawable: Drawable?): Bitmap? {
        return try {

            if (drawable is BitmapDrawable) {
                drawable.bitmap
            } else {

                // a null drawable throws here and ends up as a null result
                val bitmap = Bitmap.createBitmap(drawable?.intrinsicWidth!!, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)

                // Bounds must match the canvas, or the drawable draws at its old bounds and may
                // leave the bitmap empty or clipped.
                drawable.setBounds(0, 0, canvas.width, canvas.height)

                drawable.draw(canvas)

                bitmap

            }

        } catch (e: Exception) {
            null
        }
    }

    /**
     * Posts a local INITIATE_HANDLER broadcast; if the fragment has no context, nothing is sent.
     */
    private fun setDetailsOnViews(artist: String?, thumbnail: Bitmap?) {

        val intent = Intent("INITIATE_HANDLER")
        context?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        DataList = arrayOf("alex", "robin ", "casey", "alex", "robin ", "casey", "alex", "robin ", "casey", "alex", "robin ", "casey")
        super.onViewCreated(view, savedInstanceState)

        mDetailsReceiver = DetailsReceiver()

        val intentPlayPause = IntentFilter("DETAILS")

        // Paired with unregisterReceiver in onDestroyView, so each created view registers exactly
        // one receiver.
        context?.let { LocalBroadcastManager.getInstance(it).registerReceiver(mDetailsReceiver!!, intentPlayPause) }

        // Scoped to the fragment rather than its view, so the view model outlives view recreation,
        // while the observers below use viewLifecycleOwner and end with the view.
        mViewModel = ViewModelProvider(this).get(RingtoneViewModel::class.java)

        mViewModel?.setFailureListener(this)

        // Both requests start here, and their results can arrive through ringtoneData and
        // musicData in either order.
        context?.let {
            mViewModel?.getRingtones(null, it)
        }

        context?.let {
            mViewModel?.getGameMusicList(it)
        }

        mViewModel?.musicData?.observe(viewLifecycleOwner) { responseData ->
            gameList = responseData.ringtonesList
            gameDownloadedList = responseData.ringtoneDownloadStatusList

            // The first stream to deliver creates the adapter and layout manager; a later delivery
            // from either stream only swaps in its own lists.
            if(adapterForProfileView==null)
            {
                recyclerView_profile?.layoutManager = LinearLayoutManager(context)
                adapterForProfileView = AdapterForProfileView(
                    DataList!!,
                    gameList!!,
                    gameDownloadedList,
                    listOfRingtones,
                    listOfRingtoneInfo,
                    context,
                    this
                )
                recyclerView_profile?.adapter = adapterForProfileView
            }
            else
            {
                // Only the game lists are replaced; the ringtone lists already in the adapter are
                // kept.
                adapterForProfileView?.listOfGameRingtonesInfo = responseData.ringtoneDownloadStatusList
                adapterForProfileView?.listOfGameRingtones = responseData.ringtonesList
                adapterForProfileView?.notifyDataSetChanged()
            }
        }


        mViewModel?.ringtoneData?.observe(viewLifecycleOwner) { responseData ->

            listOfRingtones = responseData.ringtonesList
            listOfRingtoneInfo = responseData.ringtoneDownloadStatusList

            if(adapterForProfileView==null)
            {
                recyclerView_profile?.layoutManager = LinearLayoutManager(context)
                adapterForProfileView = AdapterForProfileView(
                    DataList!!,
                    gameList,
                    gameDownloadedList,
                    listOfRingtones!!,
                    listOfRingtoneInfo,
                    context,
                    this
                )
                recyclerView_profile?.adapter = adapterForProfileView
            }
            else
            {
                // Only the ringtone lists are replaced, mirroring the game branch above.
                adapterForProfileView?.listOfRingtoneInfo = responseData.ringtoneDownloadStatusList
                adapterForProfileView?.listOfRingtones = responseData.ringtonesList
                adapterForProfileView?.notifyDataSetChanged()
            }
        }

        // Bound after the observers are set up; the listener is attached only when
        // onServiceConnected finds PlayerServiceHolder.service set.
        bindServiceAndDisplay()

    }

    /**
     * Shared by both observers; null means the next delivery builds a new adapter.
     */
    var adapterForProfileView : AdapterForProfileView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_online_songs, container, false)
    }

    /**
     * Releases what onViewCreated acquired: the service binding (only if it succeeded) and the
     * broadcast receiver, before the view goes away.
     */
    override fun onDestroyView() {
        if (mServiceBound) {
            context?.unbindService(mConnection)
            mServiceBound = false
        }
        mDetailsReceiver?.let { receiver ->
            context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver) }
        }
        mDetailsReceiver = null
        // The next view gets a fresh adapter from the observers.
        adapterForProfileView = null
        super.onDestroyView()
    }

    override fun musicListener(
        listOfGameRingtones: List<GameApiDataClass>,
        position: Int
    ) {

    }

    /**
     * With isRingtone true, it forwards the ringtone lists and the game list, with the game info
     * as null; otherwise it forwards only the game lists.
     */
    override fun ringtoneListener(listOfRingtones : List<RingtoneApiDataClass>, listOfRingtoneInfo : ArrayList<RingtoneItemStatusInfo>, listOfGameRingtones : List<GameApiDataClass>?, listOfGameRingtoneInfo : ArrayList<GameItemStatusInfo>?, isRingtone: Boolean, tabPosition : Int) {

        if(isRingtone)
        {
            if(fragmentListener == null) return

            fragmentListener!!.onLoadFragment(listOfRingtones, listOfRingtoneInfo, listOfGameRingtones, null, isRingtone, tabPosition)
        }
        else
        {
            if(fragmentListener == null) return

            fragmentListener!!.onLoadFragment(null, null, listOfGameRingtones, listOfGameRingtoneInfo, isRingtone, tabPosition)
        }

    }

    override fun onPaused() {
    }

    override fun onFailure() {

    }

    override fun unboundedService() {
    }

    override fun changeAdapterListenerData() {
    }

    override fun hideMiniPlayer() {
        TODO()
    }

    override fun onPlay() {

    }
}
