/*
 * Hosts a tabbed ViewPager of music lists together with a mini player bar that mirrors the state
 * of RocksPlayerService. The activity binds the service in onStart and unbinds it in onStop. The
 * connection callback publishes the bound instance through PlayerServiceHolder.service, and the
 * button listeners, lifecycle methods and status callbacks all read that holder instead of keeping
 * their own reference. Track details reach the bar through two local broadcast receivers that are
 * registered in onCreate, unregistered in onDestroy, and both end in onServiceConnectedViewStatus.
 * The pager adapter is built only once storage permission is granted, and results from other
 * screens reload the artist or album page currently shown.
 */
package dalvoto.videotomp3.ringtonemaker

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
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
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.ixrovel.addownplayer.PlayerActivity
import com.ixrovel.addownplayer.RocksPlayerService

import player.PlayerServiceHolder
import player.PlayerStatusListener

import j3.c
import j3.f_2
import j3.h_2

import dalvoto.videotomp3.ringtonemaker.Activity.PermissionActivity
import dalvoto.videotomp3.ringtonemaker.adapter.AudioListAdapter
import dalvoto.videotomp3.ringtonemaker.theme.checkPermission
import dalvoto.videotomp3.ringtonemaker.theme.requestPermissions

/**
 * Implements the player status callbacks (onPlay, onPaused, unboundedService, hideMiniPlayer,
 * onServiceConnectedViewStatus), which only touch the mini player views, plus the MusicFragment
 * and hideToolbar listener interfaces.
 */
class ViewPagerActivity : AppCompatActivity(), MusicFragment.FragmentListener,
    PlayerStatusListener, hideToolbar {
    /**
     * Filled from RemotConfigUtils the first time loadBannerAd runs while it is empty, then reused
     * on later calls.
     */
    private var adUnitId: String? = null
    /**
     * Holds the h_2 instance created by loadBannerAd; a new one is created and placed in the
     * banner holder each time that method runs with ads enabled.
     */
    private var mAdView: h_2? = null

    /**
     * Refreshes the mini player title and thumbnail from whatever service PlayerServiceHolder
     * already holds. With no service both reads give null, so the title is emptied and Glide falls
     * back to the playericon placeholder. Any exception is only logged, so a missing view cannot
     * stop the resume.
     */
    override fun onResume() {
        super.onResume()
        try {
            val mTV: TextView? = findViewById<TextView>(R.id.songsNameStatus_act)
            if (mTV != null) {
                mTV.text = (PlayerServiceHolder.service?.songName)
            }
            var artBitmap: Bitmap? = null
            val img = findViewById<ImageView>(R.id.song_thumbnail_act)

            artBitmap = PlayerServiceHolder.service?.getThumbnailUrl()

            Glide.with(this).load(artBitmap)
                .placeholder(R.drawable.playericon).into(img)
        } catch (e: Exception) {
            Log.d("error", e.toString())
        }
    }

    var onSuffled = false
    /**
     * Last thumbnail received from either broadcast receiver; it is passed to
     * onServiceConnectedViewStatus together with the cached artist and name.
     */
    var artwork: Bitmap? = null
    private var deleted = false
    var viewPagernew: ViewPager? = null
    private var mDetailsReceiver: DetailsReceiver? = null
    private var mDetailsReceiverArtWork: DetailsReceiverArtWork? = null

    var pagerAdapter: PageAdapter? = null
    var playListner: PlayAllListner? = null
    /**
     * Set by a fragment through setActivityListener1; the play-all button and request 976 are
     * forwarded to it, and both do nothing while it is still null.
     */
    private var activityListener: ListenFromActivity? = null
    private var artistlistner: ArtistListListner? = null

    /**
     * Cached from the last DETAILS broadcast so that an artwork-only broadcast can redraw the bar
     * with the same artist and name; both stay null until a DETAILS broadcast arrives.
     */
    var artist: String? = null
    var name: String? = null
    var audioListAdapter: AudioListAdapter? = null
    /**
     * BIND_AUTO_CREATE creates the service if needed, so onServiceConnected fires after each bind,
     * including the very first one.
     */
    private fun bindServiceAndDisplay() {
        val i = Intent(this, RocksPlayerService::class.java)
        bindService(i, mConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Registered while the activity is being constructed, as the Activity Result API requires
     * before the activity starts; when a launched screen returns and the permission check passes,
     * the pager is built through onSetAdapter.
     */
    val contactPermissionLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (checkPermission()) {
            onSetAdapter()
        }
    }

    /**
     * Connection callbacks run on the main thread after bindService; they publish the bound
     * service through PlayerServiceHolder.service so every other screen and listener reads the same
     * instance.
     */
    private val mConnection = object : ServiceConnection {
        @SuppressLint("ResourceType")
        override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {
            var artwork = PlayerServiceHolder.artwork
            // Must be read before PlayerServiceHolder.service is overwritten below, otherwise every
            // connection would look like a reconnect and the mini player would show on a first
            // bind.
            val connectingFirstTime = PlayerServiceHolder.service == null
            // The IBinder is cast to the service's LocalBinder; a binder of any other type would
            // throw ClassCastException here.
            val binder = iBinder as RocksPlayerService.LocalBinder
            PlayerServiceHolder.service = binder.service
            // Gives the service a reference to this activity; onStop clears it only while it still
            // points here, so an activity that bound later keeps its own reference.
            PlayerServiceHolder.service?.activity = this@ViewPagerActivity

            // The mini player is only shown when the service was already running and a song name is set
            if (!connectingFirstTime) {
                val tv = findViewById<TextView>(R.id.songsNameStatus_act)
                // The title was filled in onStart from the holder, which on a reconnect still
                // holds the earlier service, so a non-empty title means a song was already loaded.
                if (!tv?.text!!.isEmpty()) {
                    findViewById<LinearLayout>(R.id.mini_player)
                        .setVisibility(View.VISIBLE)
                } else {
                    findViewById<LinearLayout>(R.id.mini_player)
                        .setVisibility(View.GONE)
                }
            } else {
                findViewById<LinearLayout>(R.id.mini_player)
                    .setVisibility(View.GONE)
            }
            var isPlaying =
                false
            // The play/pause icon follows the media player state, and a missing player counts as
            // not playing.
            isPlaying = !(PlayerServiceHolder.service?.mediaPlayer == null
                    || !PlayerServiceHolder.service?.mediaPlayer?.isPlaying()!!)
            val ivPlayPause = findViewById<ImageView>(R.id.img_play_pause_act)
            if (isPlaying) {
                ivPlayPause?.setImageResource(R.drawable.pause)
            } else {
                ivPlayPause?.setImageResource(R.drawable.ic_play)
            }

            // Replaces the close listener set earlier by setListeners on the same view: besides
            // hiding the bar, it also sends STOP_SERVICE to the service through startService.
            findViewById<ImageView>(R.id.closeMusicStatus_act)
                ?.setOnClickListener {
                    FirebaseAnalyticsUtils.sendEvent(this@ViewPagerActivity, "close_status", "close_status")
                    findViewById<LinearLayout>(R.id.mini_player)
                        ?.setVisibility(View.GONE)
                    val intent = Intent(this@ViewPagerActivity, RocksPlayerService::class.java)
                    intent.action = "STOP_SERVICE"
                    startService(intent)
                }

            // Shuffle state is pushed only when the fragment in new_layout_fragment is a
            // MusicFragment, and a null shuffleEnabled counts as off.
            val fragment: Fragment? = supportFragmentManager.findFragmentById(R.id.new_layout_fragment)
            if (fragment is MusicFragment) {
                val musicFragment: MusicFragment = fragment as MusicFragment
                musicFragment.setSuffelStatus(
                    PlayerServiceHolder.service?.shuffleEnabled != null &&
                            PlayerServiceHolder.service?.shuffleEnabled!!
                )
            }
        }

        // Android calls this only when the service's process goes away, not on unbindService. The
        // shuffle icon is reset and the bar hidden, while PlayerServiceHolder.service keeps its
        // old value.
        override fun onServiceDisconnected(name: ComponentName?) {
            val ivSuffle = findViewById<ImageView>(R.id.suffle_play_songs_new)
            ivSuffle?.setImageResource(R.drawable.ic_suffle_songs)

            findViewById<LinearLayout>(R.id.mini_player)
                .setVisibility(View.GONE)
        }
    }

    /**
     * Sets up the pager, banner, buttons and receivers. The mini player starts hidden and is shown
     * later only by onServiceConnected or onServiceConnectedViewStatus.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_pager)
        supportActionBar?.hide()


        findViewById<LinearLayout>(R.id.mini_player)
            .setVisibility(View.GONE)

        val window: Window? = this.window
        window?.statusBarColor = this.resources.getColor(R.color.background_selection)

        // With permission already granted, the pager is built right away. Otherwise
        // PermissionActivity is started with request code 100, and onActivityResult builds the
        // pager or leaves the screen.
        if (checkPermission()) {
            viewPagernew = findViewById(R.id.viewPager)
            val fragmentManager = supportFragmentManager
            pagerAdapter = PageAdapter(this, fragmentManager, this)
            viewPagernew?.setAdapter(pagerAdapter)
            val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
            tabLayout.setupWithViewPager(findViewById(R.id.viewPager))
            requestPermissions()
        }
        if (!hasStoragePermission()) {
            val intent = Intent(this, PermissionActivity::class.java)
            val bundle = Bundle()
            // The permission screen receives the requested permissions as a string array under
            // PermissionKey. hasStoragePermission uses the same check as the branch above, so
            // normally exactly one of the two blocks runs.
            val permissions: Array<String> = arrayOf(Manifest.permission.READ_MEDIA_AUDIO)
            bundle.putStringArray("PermissionKey", permissions)
            intent.putExtras(bundle)
            startActivityForResult(intent, 100)
        }



        // Premium users skip loadBannerAd entirely, so the banner holder keeps whatever visibility
        // the layout gives it.
        if (!Utils.isPremiumUser(this)) {
            loadBannerAd()
        }

        val vp = findViewById<ViewPager?>(R.id.viewPager)
        if (vp != null) {
            vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Page 0 shows play-all, its label and shuffle, while pages 1 and 2 hide them. Any
                // other position leaves the previous visibility unchanged.
                override fun onPageSelected(position: Int) {
                    if (position == 0) {
                        findViewById<ImageView>(R.id.play_all).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.playall_text).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.suffle_play_songs_new).visibility =
                            View.VISIBLE
                    }
                    if (position == 1) {
                        findViewById<ImageView>(R.id.play_all).visibility = View.GONE
                        findViewById<TextView>(R.id.playall_text).visibility = View.GONE
                        findViewById<ImageView>(R.id.suffle_play_songs_new).visibility =
                            View.GONE
                    }
                    if (position == 2) {
                        findViewById<ImageView>(R.id.play_all).visibility = View.GONE
                        findViewById<TextView>(R.id.playall_text).visibility = View.GONE
                        findViewById<ImageView>(R.id.suffle_play_songs_new).visibility =
                            View.GONE
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        }

        // Sets the initial play/pause icon from the holder; on a first launch the service is null,
        // which gives the play icon. Errors are swallowed so that onCreate continues.
        try {
            val artwork = PlayerServiceHolder.artwork

            var isPlaying =
                false
            isPlaying = !(PlayerServiceHolder.service == null || PlayerServiceHolder.service!!.mediaPlayer == null || !PlayerServiceHolder.service!!.mediaPlayer!!
                .isPlaying())
            val ivPlayPause = findViewById<ImageView>(R.id.img_play_pause_act)
            if (isPlaying) {
                ivPlayPause?.setImageResource(R.drawable.pause)
            } else {
                ivPlayPause?.setImageResource(R.drawable.ic_play)
            }

        } catch (ex: Exception) {

        }

        // Runs before any bind completes; onServiceConnected later replaces the close button's
        // listener set here.
        setListeners()

        findViewById<ImageView>(R.id.play_all)?.setOnClickListener {
            activityListener?.doSomethingInFragment()
        }

        // Both the back arrow and onBackPressed start the implicit UPDATE_ACTIVITY_FOR_SELECTION
        // intent and finish this screen.
        findViewById<ImageView>(R.id.pressedBack_music_viewpager)
            ?.setOnClickListener {
                val intent = Intent("UPDATE_ACTIVITY_FOR_SELECTION")
                startActivity(intent)
                finish()
            }

        findViewById<ImageView>(R.id.suffle_play_songs_new)
            ?.setOnClickListener {
                // Asks the adapter for the item on the current page. When there is no adapter, the
                // empty-string fallback fails the safe cast, as does any item that is not a
                // MusicFragment, and the click then does nothing.
                val currentIndex = findViewById<ViewPager>(R.id.viewPager)?.currentItem ?: 0
                val fragment = (findViewById<ViewPager>(R.id.viewPager)?.adapter?.instantiateItem(
                    findViewById<ViewPager>(R.id.viewPager), currentIndex
                )
                    ?: "") as? MusicFragment

                if (fragment is MusicFragment) {
                    // The icon follows fragment.onSuffled after suffleViewPager has run, not this
                    // activity's own onSuffled field.
                    fragment.suffleViewPager()
                    if (fragment.onSuffled) {
                        findViewById<ImageView>(R.id.suffle_play_songs_new)?.setImageResource(R.drawable.ic_active_suffle)
                    } else {
                        findViewById<ImageView>(R.id.suffle_play_songs_new)?.setImageResource(R.drawable.ic_suffle_songs)
                    }
                }
            }


        // DETAILS carries artist, name and thumbnail, while INTENTFILTERARTWORK carries only the
        // thumbnail. Both receivers are registered here and unregistered in onDestroy, so they
        // keep updating the views while the activity is stopped.
        mDetailsReceiver = DetailsReceiver()
        val ifilter = IntentFilter("DETAILS")
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                mDetailsReceiver!!, ifilter
            )

        mDetailsReceiverArtWork = DetailsReceiverArtWork()
        val ifilterArt = IntentFilter("INTENTFILTERARTWORK")
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(mDetailsReceiverArtWork!!, ifilterArt)

        // Opens PlayerActivity with the fromBottomView and newData flags, and passes the service's
        // current position under POSITION_IN_LIST.
        findViewById<LinearLayout>(R.id.open_playerr)
            ?.setOnClickListener {
                FirebaseAnalyticsUtils.sendEvent(this, "open_player", "open_player")
                val intent = Intent(this, PlayerActivity::class.java)
                intent.putExtra("fromBottomView", true)
                intent.putExtra("newData", true)
                intent.putExtra("POSITION_IN_LIST", PlayerServiceHolder.service?.getPosition())
                startActivity(intent)
            }
    }

    /**
     * Dispatches on request code. 976 refreshes the activity listener or warns with a toast. 8456
     * and 8457 reload the artist or album page currently shown. 100 builds the pager or leaves the
     * screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 976) {
            if (resultCode == Activity.RESULT_OK) {
                activityListener?.refresh()
            } else {
                Toast.makeText(this, "Permission Required", Toast.LENGTH_LONG).show()
            }
        }

        // The artist page is reloaded for any result code, and a RESULT_OK result reloads it once
        // more; the album branch below follows the same pattern.
        if (requestCode == 8456) {
            val currentIndex = findViewById<ViewPager>(R.id.viewPager)?.currentItem ?: 0
            val fragment = (findViewById<ViewPager>(R.id.viewPager)?.adapter?.instantiateItem(
                findViewById<ViewPager>(R.id.viewPager), currentIndex
            )
                ?: "") as? ArtistFragment
            if (fragment is ArtistFragment) {
                fragment.getArtistData()
            }

            if (resultCode == RESULT_OK) {
                val fragment = (findViewById<ViewPager>(R.id.viewPager)?.adapter
                        ?.instantiateItem(findViewById<ViewPager>(R.id.viewPager), currentIndex) ?: "")
                            as? ArtistFragment
                if (fragment is ArtistFragment) {
                    fragment.getArtistData()
                }
            }
        }

        if (requestCode == 8457) {
            val currentIndex = findViewById<ViewPager>(R.id.viewPager)?.currentItem ?: 0
            val fragment = (findViewById<ViewPager>(R.id.viewPager)
                ?.adapter?.instantiateItem(findViewById<ViewPager>(R.id.viewPager), currentIndex) ?: "")
                    as? Album_fragment
            if (fragment is Album_fragment) {
                fragment.getAlbumData()
            }
            if (resultCode == RESULT_OK) {
                val fragment = (findViewById<ViewPager>(R.id.viewPager)?.adapter?.instantiateItem(
                    findViewById<ViewPager>(R.id.viewPager), currentIndex
                )
                    ?: "") as? Album_fragment
                if (fragment is Album_fragment) {
                    fragment.getAlbumData()
                }
            }
        }
        // If permission is still missing when the permission screen returns, onBackPressed leaves
        // through UPDATE_ACTIVITY_FOR_SELECTION and finishes.
        if (requestCode == 100) {
            if (checkPermission()) {
                onSetAdapter()
            } else if (!checkPermission()) {
                onBackPressed()
            }
        }

    }


    fun setActivityListener1(activityListener: ListenFromActivity) {
        this.activityListener = activityListener
    }

    /**
     * Does not call super. Back always launches the UPDATE_ACTIVITY_FOR_SELECTION intent and
     * finishes this activity, and the permission-refused path uses the same route.
     */
    override fun onBackPressed() {
        val intent = Intent("UPDATE_ACTIVITY_FOR_SELECTION")
        startActivity(intent)
        finish()
    }

    fun hasStoragePermission(): Boolean {
        return checkPermission()

    }

    /**
     * Only shows a toast; no toolbar view is changed here.
     */
    override fun hideToolbar() {
        Toast.makeText(this, "HideToolbar", Toast.LENGTH_LONG).show()
    }


   /**
    * Caches artist, name and artwork in the activity fields before redrawing. The thumbnail is
    * read from the extras Bundle, and a missing or non-Bitmap value becomes null, which leads to
    * the placeholder image.
    */
   inner class DetailsReceiver : BroadcastReceiver() {
       override fun onReceive(context: Context?, intent: Intent?) {
            artist = intent?.getStringExtra("ARTIST_EXTRA")
            name = intent?.getStringExtra("NAME_EXTRA")

            artwork = intent?.extras?.get("THUMBNAIL_EXTRA") as? Bitmap

           // setDetailsOnViews writes the name only when artist is non-null;
           // onServiceConnectedViewStatus then shows the bar and writes title and thumbnail again.
           setDetailsOnViews(artist, name)
           onServiceConnectedViewStatus(artist, artwork, name)
        }
    }

     /**
      * Replaces only the cached artwork and reuses artist and name from the last DETAILS
      * broadcast.
      */
     inner class DetailsReceiverArtWork : BroadcastReceiver() {
       override fun onReceive(context: Context?, intent: Intent?) {
            artwork = intent?.extras?.get("THUMBNAIL_EXTRA") as Bitmap?
            setDetailsOnViewsArtWork(artwork)
           onServiceConnectedViewStatus(artist, artwork, name)
       }
    }



    /**
     * Any non-negative currentTime, including the default 0 when the extra is absent, switches the
     * icon to play through onPaused.
     */
    inner class CurrentTimeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
             val currentTime: Int = intent?.getIntExtra("currentTime", 0)!!
             if (currentTime >= 0) {
                 onPaused()
             }
        }
    }

    /**
     * Resets the icon to play before unbinding; unbindPlayerService swallows any unbind failure.
     */
    override fun unboundedService() {
        val ivPlayPause = findViewById<ImageView>(R.id.img_play_pause_act)
        ivPlayPause.setImageResource(R.drawable.ic_play)
        unbindPlayerService()
    }

    /**
     * unbindService throws IllegalArgumentException when the connection is not bound, so the try
     * lets onStop and unboundedService both call this, in any order.
     */
    fun unbindPlayerService() {
        try {
            mConnection?.let { unbindService(it) }
        } catch (e: Exception) {

        }
    }

    /**
     * The remote config flag decides whether a view is built at all. When it is off, or on any
     * exception, the holder becomes INVISIBLE and keeps its space in the layout. When
     * collapsableAd is on, a Bundle with collapsible set to bottom goes to the builder before the
     * request is created.
     */
    private fun loadBannerAd() {
        try {

            val ENABLE_ADS = RemotConfigUtils.getAdsEnableValue(this)
            if (ENABLE_ADS) {
                mAdView = h_2(this)
                val builder = f_2.a_2()
                if (RemotConfigUtils.collapsableAd(this)) {
                    val extras = Bundle()
                    extras.putString("collapsible", "bottom")
                    builder.a(extras)
                }
                // The id is fetched only while adUnitId is empty, so the first fetched value is
                // reused on later calls.
                if (TextUtils.isEmpty(adUnitId)) {
                    adUnitId = RemotConfigUtils.getBannerAdsUnitId(this@ViewPagerActivity)
                }
                val request = f_2(builder)
                mAdView?.adUnitId = adUnitId!!
                // Clearing the holder first leaves a single view in it when this method runs more
                // than once.
                findViewById<FrameLayout>(R.id.banner_ad_holderRingtone_new)?.removeAllViews()
                findViewById<FrameLayout>(R.id.banner_ad_holderRingtone_new)?.addView(mAdView)
                val adSize = Utils.getAdaptiveAdSize(this@ViewPagerActivity)
                mAdView?.adSize = adSize
                // Start loading the ad in the background.
                mAdView?.a(request)
                // The holder is made VISIBLE only from onAdLoaded; the closed and opened callbacks
                // do nothing.
                mAdView?.adListener = object : c() {
                    override fun onAdLoaded() {
                        MyLogs.debug("banner_ad", " ad loaded ")
                        findViewById<FrameLayout>(R.id.banner_ad_holderRingtone_new)?.visibility =
                            View.VISIBLE
                    }

                    override fun onAdClosed() {
                    }

                    override fun onAdOpened() {
                    }
                }
            } else {
                findViewById<FrameLayout>(R.id.banner_ad_holderRingtone_new)?.visibility =
                    View.INVISIBLE
            }
        } catch (ex: Exception) {
            findViewById<FrameLayout>(R.id.banner_ad_holderRingtone_new)?.visibility =
                View.INVISIBLE
        }
    }

    /**
     * These status callbacks only swap the play/pause icon and leave the mini player's visibility
     * as it is.
     */
    override fun onPlay() {
        findViewById<ImageView>(R.id.img_play_pause_act)?.setImageResource(R.drawable.pause)
    }

    override fun onPaused() {
        findViewById<ImageView>(R.id.img_play_pause_act)?.setImageResource(R.drawable.ic_play)
    }

    override fun onErrorInData() {
    }

    /**
     * Builds a new PageAdapter on each call, the same setup onCreate runs when permission is
     * already granted. Request 100 or the launcher calls it once permission has been granted.
     */
    private fun onSetAdapter() {
        viewPagernew = findViewById(R.id.viewPager)
        val fragmentManager = supportFragmentManager
        pagerAdapter = PageAdapter(this, fragmentManager, this)
        viewPagernew?.setAdapter(pagerAdapter)
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        tabLayout.setupWithViewPager(findViewById(R.id.viewPager))
    }

    /**
     * The transport buttons call straight into whatever service PlayerServiceHolder holds, so with
     * none bound the clicks do nothing. The close listener set here only hides the bar, until
     * onServiceConnected replaces it with one that also stops the service.
     */
    private fun setListeners() {
        findViewById<ImageView>(R.id.previous_song_act)
            ?.setOnClickListener { PlayerServiceHolder.service?.playPrevious() }
        findViewById<ImageView>(R.id.next_song_act)
            ?.setOnClickListener({ v -> PlayerServiceHolder.service?.playNext(false) })
        findViewById<ImageView>(R.id.img_play_pause_act)
            ?.setOnClickListener({ v -> PlayerServiceHolder.service?.togglePlayPause() })

        findViewById<ImageView?>(R.id.closeMusicStatus_act)
            ?.setOnClickListener {
                FirebaseAnalyticsUtils.sendEvent(this, "close_status", "close_status")
                findViewById<LinearLayout>(R.id.mini_player)
                    ?.setVisibility(View.GONE)
            }
    }

    fun setArtistFragmentListner(artistListener: ArtistListListner) {
        this.artistlistner = artistListener
    }

    /**
     * Clears the service's activity reference before binding, and onServiceConnected sets it back
     * to this activity. The bar's text and thumbnail are read from the holder right away, so they
     * show whatever service it held before this bind completes.
     */
    override fun onStart() {
        super.onStart()

        try {
            PlayerServiceHolder.service?.activity = null
            bindServiceAndDisplay()
            var artBitmap: Bitmap? = null

            val mTV: TextView? = findViewById<TextView>(R.id.songsNameStatus_act)
            if (mTV != null) {
                mTV.text = (PlayerServiceHolder.service?.songName)
            }
            val img = findViewById<ImageView>(R.id.song_thumbnail_act)

            artBitmap = PlayerServiceHolder.service?.getThumbnailUrl()
            Glide.with(this).load(artBitmap)
                .placeholder(R.drawable.playericon).into(img)
        } catch (e: Exception) {
            Log.d("error", e.toString())
        }

    }

    /**
     * Unbinds on each stop, which matches the bind made in each onStart.
     */
    override fun onStop() {
        super.onStop()
        unbindPlayerService()
        // The reference is set again by onServiceConnected after the bind in onStart.
        if (PlayerServiceHolder.service?.activity === this) {
            PlayerServiceHolder.service?.activity = null
        }
    }

    /**
     * Unregisters the two local receivers created in onCreate, then drops the references.
     */
    override fun onDestroy() {
        mDetailsReceiver?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }
        mDetailsReceiverArtWork?.let {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
        }
        mDetailsReceiver = null
        mDetailsReceiverArtWork = null
        super.onDestroy()
    }

    /**
     * Hides the bar without touching the service; the next details broadcast shows it again
     * through onServiceConnectedViewStatus.
     */
    override fun hideMiniPlayer() {
        val mini = findViewById<LinearLayout>(R.id.mini_player)
        mini?.setVisibility(View.GONE)
    }

    /**
     * Nothing is written when artist is null, even if name is set; otherwise the title TextView
     * receives name, and artist serves only as the gate.
     */
    private fun setDetailsOnViews(artist: String?, name: String?) {
        if (artist != null) {
            val artistName = findViewById<TextView>(R.id.songsNameStatus_act)
            artistName?.text = (name)

        }
    }

    /**
     * Both branches broadcast INITIATE_HANDLER after the thumbnail is updated. Without artwork,
     * the playericon drawable is converted to a Bitmap, and setImageResource is used when that
     * conversion gives null.
     */
    private fun setDetailsOnViewsArtWork(
        artwork: Bitmap?,
    ) {
        if (artwork != null) {
            val artImage = findViewById<ImageView>(R.id.song_thumbnail_act)
            artImage?.setImageBitmap(artwork)

            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(Intent("INITIATE_HANDLER"))
        } else {

            val d = drawableToBitmap(ResourcesCompat.getDrawable(resources, R.drawable.playericon, null))
            if (d != null) {
                val artImage = findViewById<ImageView>(R.id.song_thumbnail_act)
                artImage?.setImageBitmap(d)
            } else {
                val artImage = findViewById<ImageView>(R.id.song_thumbnail_act)
                artImage?.setImageResource(R.drawable.playericon)
            }

            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("INITIATE_HANDLER"))
        }


    }
    /**
     * A BitmapDrawable returns its own bitmap, and any other drawable is drawn onto a new
     * ARGB_8888 bitmap at its intrinsic size. A null drawable, or an intrinsic size of -1 as a
     * plain color drawable reports, throws inside the try, so the result is null.
     */
    private fun drawableToBitmap(drawable: Drawable?): Bitmap? {

        return try {
            if (drawable is BitmapDrawable) {
                drawable.bitmap
            } else {
                val bitmap = Bitmap.createBitmap(
                    drawable?.getIntrinsicWidth()!!,
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight())
                drawable.draw(canvas)
                bitmap
            }
        }catch (e:Exception){
            null
        }

    }

    /**
     * Always makes the mini player visible before setting icon, title and thumbnail. Both
     * receivers call it, so any details broadcast brings the bar back even after close hid it; the
     * artwork parameter here shadows the field of the same name.
     */
    override fun onServiceConnectedViewStatus(
        artist: String?,
        artwork: Bitmap?,
        name: String?,
    ) {

        val currentArtwork = PlayerServiceHolder.artwork

        var isPlaying =
            false
        // A null service or a null media player counts as paused, which gives the play icon.
        isPlaying = !(PlayerServiceHolder.service == null || PlayerServiceHolder.service?.mediaPlayer == null || !(PlayerServiceHolder.service?.mediaPlayer?.isPlaying())!!)
        val ivPlayPause = findViewById<ImageView>(R.id.img_play_pause_act)
        if (isPlaying) {
            ivPlayPause?.setImageResource(R.drawable.pause)
        } else {
            ivPlayPause?.setImageResource(R.drawable.ic_play)
        }
        findViewById<LinearLayout>(R.id.mini_player)
            .setVisibility(View.VISIBLE)

        setDetailsOnViews(artist, name)
        setDetailsOnViewsArtWork(artwork)

    }
}
