/*
 * Records the device screen into a video file with MediaRecorder, fed by a MediaProjection virtual
 * display, as a foreground service that also draws overlay windows: a floating control widget, a
 * drag-to-remove target, a timer view and a saved-video card. When onStartCommand gets an intent
 * with no action, it reads the recording settings from extras, builds the overlays and the
 * notification, then runs initRecorder, initMediaProjection and initVirtualDisplay in that order
 * before starting the recorder. The notification buttons send PAUSE and onComplete intents back
 * into onStartCommand. Pause and resume go through setPlayAndPauseState; stop goes through
 * setStopState, which shows the saved card and releases the media objects in resetAll. The string
 * fields recordingState and state are shared by the touch, timer and collapse runnables, and
 * results go back to the caller as bundles through the ResultReceiver in the "listener" extra.
 */
package dalvoto.videotomp3.ringtonemaker.screenrecorder

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.Rect
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.os.ParcelFileDescriptor
import android.os.ResultReceiver
import android.text.TextUtils
import android.util.Log
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.WindowManager.LayoutParams
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.RemoteViews
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.cardview.widget.CardView
import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.tormedor.recording.RecordTimer

import java.io.File
import java.sql.Date
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Objects

import dalvoto.videotomp3.ringtonemaker.Activity.ScreenRecorderActivity
import dalvoto.videotomp3.ringtonemaker.FirebaseAnalyticsUtils
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.doGone
import dalvoto.videotomp3.ringtonemaker.doVisible

/**
 * Bound clients reach this instance through LocalBinder and can then call its public methods
 * directly, such as registerClient, floatingVisibility, audioEnable and setStopState.
 */
@Suppress("DEPRECATION")
class ScreenRecordService : Service(), View.OnClickListener {

    @SuppressLint("StaticFieldLeak")

    var mText: TextView? = null
    /**
     * Created on the main looper in onCreate, so recordTimerRunnable, which is posted here,
     * updates views on the UI thread.
     */
    var handler: Handler? = null
    var dot: ImageView? = null
    /**
     * Base file name without extension: taken from the "fileName" extra, or built by initRecorder
     * from the quality prefix and a timestamp when that extra is missing.
     */
    private var name: String? = null
    var recordingfloat: RelativeLayout? = null
    var whitelayout: RelativeLayout? = null

    /**
     * Obtained in onCreate; used to create the channel and to repost or cancel the notification
     * with id 108.
     */
    private var notificationManager: NotificationManager? = null
    /**
     * The same id is given to the NotificationChannel and to the NotificationCompat.Builder; on
     * API 26 and later they must match or the notification is not shown.
     */
    private val CHANNEL_ID = "001"
    private val MAIN_CHANNEL: CharSequence = "RecordChannel"
    var mWindowManager: WindowManager? = null
    var notification: Notification? = null
    var stopTime: Long = 0
    var timerCallback: RecordTimer? = null
    /**
     * Overlay window type chosen in onCreate by API level; initParam reads it, so it has to be set
     * before initParam runs.
     */
    var LAYOUT_FLAG = 0
    /**
     * Layout for the floating widget window, built by initParam and positioned by setFoatingView
     * before the widget is added.
     */
    var floatingViewParams: LayoutParams? = null
    private var mMediaRecorder: MediaRecorder? = null
    /**
     * Open file descriptor for the content URI output; it is kept for the whole recording because
     * MediaRecorder writes through it, and resetAll closes it after the recorder is released.
     */
    private var outputPfd: ParcelFileDescriptor? = null
    private var mMediaProjection: MediaProjection? = null
    var mFloatingView: View? = null
    /**
     * Text state of the recording, with the values "STOP RECORDING", "start", "PAUSE" and "resume"
     * set in this class; the widget handlers compare against "STOP RECORDING" to choose between
     * the stopped and the recording icons.
     */
    var recordingState = "STOP RECORDING"
    /**
     * Next collapse step for the floating widget ("state1", "state2" or "state3"); floating_view
     * reads it to decide what to show when it fires.
     */
    private var state: String = "state1"
    private var playVideo: ImageView? = null
    var recordAudioCheckBox: CheckBox? = null
    private var mVirtualDisplay: VirtualDisplay? = null
    /**
     * Display height in pixels read in initFloatingWin, together with scrnWidth.
     */
    var scrnHeight = 0
    private var mIntent: Intent? = null
    /**
     * Stays 0 unless an "outputFormat" extra is given, and is passed unchanged to setOutputFormat
     * in initRecorder.
     */
    private var outputFormatAsInt = 0
    private var audioSamplingRate = 0
    /**
     * Density for the virtual display, read from the "density" extra with a default of 1.
     */
    private var mScreenDensity = 0
    private var backrec: ImageView? = null
    /**
     * When custom settings are off this picks the bitrate and frame rate in initRecorder; it also
     * gives the "HD" or "SD" prefix of a generated file name.
     */
    private var isVideoHD = false
    private var audioBitrate = 0
    private var videoBitrate = 0
    var termsAndConditionfalse : Boolean = true
    private var videoFrameRate = 0
    var resume: ImageView? = null
    var timer : TextView? = null
    private var isAudioEnabled = false
    private var viewBig: RemoteViews? = null
    /**
     * Elapsed recording seconds, advanced by one on each tick of recordTimerRunnable; pausing
     * stops the ticks without clearing it, and setStopState sets it back to 0.
     */
    var seconds = 0L
    /**
     * Set by the info listener when the size limit is hit, so that the error listener does not
     * report one specific error code that follows it.
     */
    private var hasMaxFileBeenReached = false
    private var mScreenHeight = 0
    private var mScreenWidth = 0
    /**
     * Byte limit from the "maxFileSize" extra; 0 means setMaxFileSize is not called at all.
     */
    private var maxFileSize = 0L
    /**
     * Content URI target from the "mUri" extra; when present, output, thumbnail, playback and
     * sharing use it instead of filePath.
     */
    private var returnedUri: Uri? = null
    /**
     * When true, videoBitrate and videoFrameRate from the extras are used instead of the HD and SD
     * presets.
     */
    private var isCustomSettingsEnabled = false
    private var screenrecording: ImageView? = null
    private  var scrnWidth = 0
    /**
     * Stays 0 when no audioSource extra is given or the name is not recognized, and is then passed
     * as is to setAudioSource.
     */
    private var audioSourceAsInt = 0
    /**
     * Holds 400 when the "orientation" extra is missing; initRecorder treats 400 as "no hint" and
     * skips setOrientationHint.
     */
    private var orientationHint = 0
    private var thumbNailS: ImageView? = null
    var timerDialog: View? = null
    private var mImage: ImageView? = null
    private var sharerec: ImageView? = null
    var time: String? = null
    private var remove_image_view: ImageView? = null
    var start: ImageView? = null
    var removeFloatingWidgetView: View? = null
    var mView: RelativeLayout? = null
    private var path: String? = null
    var backgroud_curvedwhite: RelativeLayout? = null
    private var savedVideoView: View? = null
    private var state4: ImageView? = null
    private var state3: ImageView? = null
    private var state2: ImageView? = null
    private var adViewContainer: CardView? = null
    var timeOver = false
    /**
     * Projection consent data from the "data" extra, used by initMediaProjection when
     * MediaProjectionSingelton has no intent stored.
     */
    private var mResultData: Intent? = null
    private var mResultCode = 0
    var feature: View? = null
    var tools: ImageView? = null
    /**
     * Built in onCreate with GestureListener; the touch listeners installed by setFoatingView feed
     * it their events so single taps can be told apart from other gestures.
     */
    var gestureDetector: GestureDetector? = null
    /**
     * Loaded from resources by refreshAd the first time it is empty, then reused for later ad
     * loads.
     */
    private var adUnitIdd : String? =null
    var addview : Boolean? = null
    private var state1: ImageView? = null
    /**
     * Single binder instance returned from onBind for every bind request.
     */
    private val mBinder: IBinder = LocalBinder()
    var backgroudCurvedwhite: RelativeLayout? = null
    var cTimer: CountDownTimer? = null

    var adView: NativeAdView? = null


    private var floatingViewRect: Rect = Rect()

    // Moves the floating widget to its next, more collapsed look after a period without touches.
    var floating_view: Runnable = Runnable {
        // When state is state1, state1() runs and reschedules itself; when it is state2, state2()
        // runs. When it is state3, the widget collapses and nothing is reposted. With any other
        // value the expanded look is restored and state becomes state2, again without a repost.
        if (state == "state1") {
            state1()
        } else if (state == "state2") {
            state2()
        } else if (state == "state3") {
            // While a recording is running, the widget shrinks to the dot with the state4 icon and
            // drops the white menu background; when stopped it keeps the state3 icon.
            if (recordingState != "STOP RECORDING") {
                mText?.doGone()
                dot?.doVisible()
                state2?.doGone()
                state1?.doGone()
                state3?.doGone()
                state4?.doVisible()
                whitelayout?.doGone()
                backgroudCurvedwhite?.background = null
            } else {
                state2?.doGone()
                state3?.doVisible()
                state1?.doGone()
                dot?.doGone()
                state4?.doGone()
                mText?.doGone()
            }
        } else {
            state1?.doVisible()
            state2?.doGone()
            state3?.doGone()
            state4?.doGone()
            state = "state2"
            mText?.doVisible()
            dot?.doGone()
        }
    }

    /**
     * Builds the remove target overlay at the bottom centre of the screen, hidden at first, and
     * returns its image; any failure is swallowed, so the result stays null if the lookup never
     * ran.
     */
    private fun addRemoveView(inflater: LayoutInflater): View? {
        try {
            removeFloatingWidgetView =
                inflater.inflate(R.layout.remove_floating_layout, null)
            val LAYOUT_FLAG: Int
            // Apps may only use TYPE_APPLICATION_OVERLAY for overlays from API 26 on; older
            // versions fall back to TYPE_PHONE.
            LAYOUT_FLAG = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                LayoutParams.TYPE_PHONE
            } else {
                LayoutParams.TYPE_APPLICATION_OVERLAY
            }
            // FLAG_NOT_FOCUSABLE keeps key input going to the app below the overlay.
            val params = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
            )
            params.gravity = Gravity.BOTTOM or Gravity.CENTER
            removeFloatingWidgetView?.visibility = View.GONE
            remove_image_view =
                removeFloatingWidgetView?.findViewById<View>(R.id.remove_img) as ImageView
            mWindowManager?.addView(
                removeFloatingWidgetView,
                params
            )
        } catch (e: Exception) {
        }
        return remove_image_view
    }

    /**
     * Shows the card offered after a recording stops, with a thumbnail and play, share and back
     * buttons, and returns it; errors are swallowed and the existing view, if any, is returned.
     */
    private fun addSaveView(): View? {
        try {
           // An earlier card is removed first, so stopping several recordings in a row does not
           // stack cards on screen.
           if (savedVideoView != null) {
                if (savedVideoView!!.isAttachedToWindow) mWindowManager?.removeView(savedVideoView)
            }
            val inflater = LayoutInflater.from(this)
            savedVideoView = inflater.inflate(R.layout.video_saved_activity, null)
            thumbNailS = savedVideoView?.findViewById(R.id.thumbNailS)
            playVideo = savedVideoView?.findViewById(R.id.playVideo)
            sharerec = savedVideoView?.findViewById(R.id.sharerec)
            backrec = savedVideoView?.findViewById(R.id.backrec)
            adViewContainer = savedVideoView?.findViewById(R.id.adView)

            // A native ad is requested only for non-premium users; refreshAd puts it into the
            // card's adView container once it loads.
            if (!Utils.isPremiumUser(applicationContext)){
                refreshAd(true)
            }
            val LAYOUT_FLAG: Int
            LAYOUT_FLAG = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                LayoutParams.TYPE_PHONE
            } else {
                LayoutParams.TYPE_APPLICATION_OVERLAY
            }
            val params = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                LAYOUT_FLAG,
                LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
            )
            mWindowManager?.addView(savedVideoView, params)
            // The placeholder stays visible while the frame loads and also when loading fails.
            val requestOptions = RequestOptions().placeholder(R.drawable.music_new_notes)

            try {
                // The thumbnail comes from the content URI when one was given, otherwise from the
                // filePath built in initRecorder; a missing thumbnail view throws on the !! and is
                // caught just below.
                if (returnedUri != null) {
                    Glide.with(applicationContext).asBitmap().centerCrop()
                        .load(returnedUri)
                        .apply(requestOptions)
                        .dontAnimate()
                        .into(thumbNailS!!)
                } else {
                    Glide.with(applicationContext).asBitmap().centerCrop()
                        .load(filePath)
                        .apply(requestOptions)
                        .dontAnimate()
                        .into(thumbNailS!!)
                }
            } catch (e: Exception) {
            }
            // A service context can only start an activity with FLAG_ACTIVITY_NEW_TASK; the player
            // gets the URI string or file path under "pathscreen", and the card is hidden
            // afterwards.
            playVideo?.setOnClickListener { v: View? ->
                val player = Intent(
                    this,
                    PlayerScreen::class.java
                )
                player.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                if (returnedUri != null) {
                    player.putExtra(
                        "pathscreen",
                        returnedUri.toString()
                    )
                    startActivity(player)
                    savedVideoView?.visibility = View.GONE
                } else {
                    player.putExtra(
                        "pathscreen",
                        filePath.toString()
                    )
                    startActivity(player)
                    savedVideoView?.visibility = View.GONE
                }
            }
            // The path argument mostly acts as a non-null check, because shareFileh shares
            // returnedUri directly when one is set; a URI without a path yields null here, and
            // then nothing is shared.
            sharerec?.setOnClickListener {
                shareFileh(
                    this@ScreenRecordService,
                    if (returnedUri != null) returnedUri?.path else filePath,
                    "video/*"
                )
                savedVideoView?.doGone()
            }
            backrec?.setOnClickListener {
                savedVideoView?.visibility = View.GONE
            }
        } catch (e: Exception) {
        }
        return savedVideoView
    }

    /**
     * Builds the ongoing custom notification, wires its pause and stop buttons back to this
     * service, and puts the service in the foreground with id 108.
     */
    @SuppressLint("RemoteViewLayout")
    private fun createNotification() {

        // Hides a saved card left over from the previous recording when a new one starts.
        if (savedVideoView != null) {
            savedVideoView!!.doGone()
        }

        Constants.max(9)
        viewBig = RemoteViews(packageName, R.layout.rec_notifications_screen_recorder)

        // The PAUSE pending intent is built from this intent, while the stop one uses a copy with
        // its own action; both use request code 0, so only the different actions keep the two
        // PendingIntents apart.
        val intents = Intent(this, ScreenRecordService::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Sound, vibration and lights are switched off so the ongoing notification stays silent.
            val channel = NotificationChannel(
                CHANNEL_ID,
                MAIN_CHANNEL, NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.description = "Recording Notification"
            channel.enableVibration(false)
            channel.enableLights(false)
            channel.setSound(null, null)
            notificationManager?.createNotificationChannel(channel)
        }
        val mainNotification = NotificationCompat.Builder(this, CHANNEL_ID)
        mainNotification.setSmallIcon(R.mipmap.small_icon)
        mainNotification.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        mainNotification.setContent(viewBig)
        mainNotification.setContentTitle("Record Master")
        mainNotification.setContentText("")
        mainNotification.setAutoCancel(false)
        mainNotification.setOngoing(true)
        mainNotification.setCustomBigContentView(viewBig)
        notification = mainNotification.build()
        if (viewBig != null) {
            viewBig!!.setOnClickPendingIntent(
                R.id.pauses,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.getService(
                        applicationContext,
                        0,
                        intents.setAction("PAUSE"),
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                } else {
                    PendingIntent.getService(
                        applicationContext,
                        0,
                        intents.setAction("PAUSE"),
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                }
            )
            viewBig!!.setOnClickPendingIntent(
                R.id.stops,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.getService(
                        applicationContext,
                        0,
                        Intent(intents).setAction("onComplete"),
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                } else {
                    PendingIntent.getService(
                        applicationContext,
                        0,
                        Intent(intents).setAction("onComplete"),
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                }
            )

            // Id 108 is shared with the notify calls in the timer and pause code and with cancel
            // in the stop paths, so all of them must use the same value.
            startForeground(108, notification)
            // Tapping the notification fires an implicit activity intent with action
            // SCREEN_RECORDING and the FromNotification extra. It is attached after
            // startForeground, so it takes effect once the timer reposts this same notification
            // object.
            val notificationIntent = Intent("SCREEN_RECORDING")
            notificationIntent.putExtra("FromNotification", true)
            if (notification != null) {
                notification!!.contentIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    PendingIntent.getActivity(
                        applicationContext,
                        0,
                        notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                } else {
                    PendingIntent.getActivity(
                        applicationContext,
                        0,
                        notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                }
            }
        }
    }
    

    /**
     * Lets a client in the same process get this service instance from the IBinder returned by
     * onBind.
     */
    inner class LocalBinder : Binder() {
        fun getServiceInstance(): ScreenRecordService {
            return this@ScreenRecordService
        }
    }

    /**
     * Turns a confirmed single tap on the widget into an expand step: the pending collapse is
     * cancelled, icons are chosen by recordingState, the feature view animates, and state1()
     * toggles the menu.
     */
    inner class GestureListener: GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {

            mFloatingView?.removeCallbacks(floating_view)
            mFloatingView?.removeCallbacks(null)



            // When stopped, the widget shows the state3 icon with no time text; while recording it
            // shows the state1 icon and the elapsed time.
            if (recordingState == "STOP RECORDING") {
                state3?.doVisible()
                state1?.doGone()
                mText?.doGone()

            } else {
                state3?.doGone()
                mText?.doVisible()
                state1?.doVisible()

            }
            state2?.doGone()
            state4?.doGone()
            dot?.doGone()



            val animation: Animation = AnimationUtils.loadAnimation(applicationContext, R.anim.move_animation)
            feature?.startAnimation(animation)

            // Because state1() flips whitelayout's visibility, one tap opens the menu and the next
            // tap closes it; either way a collapse is scheduled five seconds later.
            state1()

            return super.onSingleTapConfirmed(e)
        }

    }

    /**
     * Inflates the floating widget, looks up its child views and gets the WindowManager. It must
     * run before setFoatingView, timerShow and addRemoveView, because those add windows through
     * mWindowManager.
     */
    private fun initFloatingWin() {
        val inflater = LayoutInflater.from(this)
        mFloatingView = inflater.inflate(R.layout.layout_floating_widget, null)
        mFloatingView?.getDrawingRect(floatingViewRect)
        mImage = mFloatingView?.findViewById(R.id.image)
        mText = mFloatingView?.findViewById(R.id.text)
        mView = mFloatingView?.findViewById(R.id.floating_win)
        state1 = mFloatingView?.findViewById(R.id.state1)
        state2 = mFloatingView?.findViewById(R.id.state2)
        state3 = mFloatingView?.findViewById(R.id.state3)
        state4 = mFloatingView?.findViewById(R.id.state4)
        feature = mFloatingView?.findViewById(R.id.feature)
        tools = mFloatingView?.findViewById(R.id.tools)
        stop = mFloatingView?.findViewById(R.id.stop)
        start = mFloatingView?.findViewById(R.id.start)
        resume = mFloatingView?.findViewById(R.id.resume)
        recordingfloat = mFloatingView?.findViewById(R.id.recordingfloat)
        // Touches on the widget's root go to FloatingWidgetTouchListener, which receives this
        // service.
        mFloatingView?.setOnTouchListener(FloatingWidgetTouchListener(this))
        whitelayout = mFloatingView?.findViewById(R.id.whitelayout)
        dot = mFloatingView?.findViewById(R.id.dot)
        recordAudioCheckBox = mFloatingView?.findViewById(R.id.recordAudioCheckBox)
        backgroudCurvedwhite = mFloatingView?.findViewById(R.id.backgroud_curvedwhite)
        mWindowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        // The deprecated defaultDisplay getSize gives the display size in pixels, stored in
        // scrnWidth and scrnHeight.
        val display = mWindowManager!!.defaultDisplay
        val size = Point()
        display?.getSize(size)
        scrnWidth = size.x
        scrnHeight = size.y

    }

    /**
     * Lets a bound client hide the saved-video card.
     */
    fun crossSaveButton(){
        savedVideoView?.doGone()
    }

    // Shows the elapsed recording time and schedules itself again every second.
    @SuppressLint("DefaultLocale", "SetTextI18n", "NotifyDataSetChanged")
    var recordTimerRunnable: Runnable = object : Runnable {
        // Example: with seconds at 42 the text is "42" at size 18; at 75 it is 0 h, 1 min, 15 s,
        // so "01:15"; at 3725 it is 1 h, 2 min, 5 s, so "01:02:05" at size 10.
        override fun run() {
            // The callback receives the value before this tick's increment, so the first tick
            // reports 0.
            timerCallback?.updateTimer(seconds)
            val hours = seconds / 3600
            val minutes = seconds % 3600 / 60
            val secs = seconds % 60
            var timeString = ""
            if (hours == 0L && minutes == 0L) {
                mText?.textSize = 18f
                timeString = String.format(Locale.getDefault(), "%02d", secs)
            } else if (0L == hours && 0L != minutes) {
                // In the minute range the text size depends on the widget step: 14 while state is
                // state2, 8 in the other steps.
                if (state == "state2"){
                    mText?.textSize = 14f
                }
                else mText?.textSize = 8f

                timeString = String.format(Locale.getDefault(), "%02d:%02d", minutes, secs)
            } else {
                mText?.textSize = 10f

                timeString = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, secs)
            }

            // Changes to the RemoteViews only reach the shade when the notification is posted
            // again below.
            viewBig?.let {
                it.setTextViewText(R.id.time_update_screen,timeString)
            }

            mText?.let {
                it.text = timeString
            }

            notificationManager?.notify(108, notification)


            // The next tick is posted before the increment, and stopCounter removes this pending
            // post, which freezes the count during a pause.
            handler?.postDelayed(this, 1000)
            seconds++

        }

    }

    /**
     * Removes the pending timer tick, so the count stops at its current value.
     */
    private fun stopCounter() {
        handler?.removeCallbacks(recordTimerRunnable)
    }

    /**
     * Posts the first tick at once; recordTimerRunnable then keeps rescheduling itself every
     * second.
     */
    private fun startCounter() {
        handler?.postDelayed(recordTimerRunnable, 0)
    }

    /**
     * FLAG_LAYOUT_NO_LIMITS lets the widget be placed partly off screen, and
     * FLAG_WATCH_OUTSIDE_TOUCH delivers ACTION_OUTSIDE events for touches outside it.
     */
    private fun initParam() {
        floatingViewParams = LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, LAYOUT_FLAG,
            LayoutParams.FLAG_NOT_FOCUSABLE or LayoutParams.FLAG_LAYOUT_NO_LIMITS or LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
            PixelFormat.TRANSLUCENT
        )
    }

    override fun onBind(intent: Intent): IBinder? {
        return mBinder
    }

    /**
     * Holds a single callback; a second call replaces the first. It receives timer ticks, stop and
     * audio toggles.
     */
    fun registerClient(mainActivity: RecordTimer) {
        timerCallback = mainActivity
    }


    /**
     * Gives bound clients the current elapsed-seconds count.
     */
    fun getSecondss(): Long {
        return seconds
    }

    /**
     * Loads one native ad and, when it arrives, puts it into the current saved card's container;
     * errors are swallowed and the listener is empty, so a failed load leaves the container as it
     * was.
     */
    private fun refreshAd(startMuted: Boolean) {
        try {
            // TextUtils.isEmpty also returns true for null, so the first call loads the id from
            // resources.
            if (TextUtils.isEmpty(adUnitIdd)) {
                adUnitIdd = getString(R.string.native_ad_unit_id)
            }
            val builder = adUnitIdd?.let { AdLoader.Builder(this, it) }
            val view = LayoutInflater.from(this).inflate(R.layout.ad_unified, null)
                ?: throw NullPointerException("jordan")
            adView = view as NativeAdView
            // The loaded ad fills the view inflated above; the container is cleared first so only
            // this ad is shown.
            builder?.forNativeAd { unifiedNativeAd: NativeAd ->
                Utils.populateUnifiedNativeAdView(unifiedNativeAd, adView!!)
                adViewContainer?.visibility = View.VISIBLE
                adViewContainer?.removeAllViews()
                adViewContainer?.addView(adView)
            }
            // startMuted is applied to video ads through the native ad options.
            val videoOptions = VideoOptions.Builder().setStartMuted(startMuted).build()
            val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()
            builder?.withNativeAdOptions(adOptions)
            val adLoader = builder?.withAdListener(object : AdListener() {})?.build()
            adLoader?.loadAd(AdRequest.Builder().build())
        } catch (e: Exception) {
        }
    }

    /**
     * Adds the timer overlay window and hides it at once, returning the view so callers can show
     * it later; if the window cannot be added, the view is still returned.
     */
    fun timerShow(): View? {
        val inflater = LayoutInflater.from(this)
        timerDialog = inflater.inflate(R.layout.timershow, null)
        timer = timerDialog?.findViewById(R.id.timer)
        val params = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                LayoutParams.TYPE_PHONE,
                LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
            )
        }else LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
            LayoutParams.TYPE_APPLICATION_OVERLAY,
            LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        )
        try {
            mWindowManager?.addView(timerDialog, params)
        }catch (e: Exception){

        }
        timerDialog?.doGone()
        return timerDialog
    }

    var stop: ImageView? = null

    /**
     * The handler must exist before any counter starts, and LAYOUT_FLAG must be set before
     * initParam reads it.
     */
    override fun onCreate() {
        super.onCreate()
        handler = Handler(mainLooper)
        notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        LAYOUT_FLAG = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else
            WindowManager.LayoutParams.TYPE_PHONE
        initParam()
        gestureDetector = GestureDetector(applicationContext, GestureListener())

    }

    /**
     * Removes each attached overlay, releases the media objects through resetAll, stops the
     * counter and tells the listener. A failure in one step skips the rest, because everything is
     * inside one try.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (mFloatingView?.isAttachedToWindow == true) mWindowManager?.removeView(mFloatingView)
            if (removeFloatingWidgetView?.isAttachedToWindow == true) mWindowManager?.removeView(removeFloatingWidgetView)
            resetAll()
            stopCounter()
            callOnComplete()
            if (timerDialog?.isAttachedToWindow == true) mWindowManager?.removeView(timerDialog)
            if (savedVideoView?.isAttachedToWindow == true) mWindowManager?.removeView(savedVideoView)
        } catch (e: Exception) {
        }
    }

    override fun onRebind(intent: Intent) {
        super.onRebind(intent)
    }

    @SuppressLint("LongLogTag")
    override fun onStartCommand(mIntent: Intent?, flags: Int, startId: Int): Int {
        if (mIntent == null) return START_STICKY
        try {
            // An intent without an action starts a new recording; PAUSE and resume toggle pausing,
            // and onComplete stops.
            if (mIntent.action == null) {
                mView?.doGone()
                hasMaxFileBeenReached = false
                this.mIntent = mIntent
                maxFileSize = mIntent.getLongExtra("maxFileSize", 0)
                // 400 is used as "no hint"; initRecorder calls setOrientationHint only for other
                // values.
                orientationHint = mIntent.getIntExtra("orientation", 400)
                // The result code from the screen capture consent, -1 when missing;
                // initMediaProjection passes it to getMediaProjection.
                mResultCode = this.mIntent!!.getIntExtra("code", -1)
                mResultData = this.mIntent!!.getParcelableExtra("data")
                mScreenWidth = this.mIntent!!.getIntExtra("width", 0)
                mScreenHeight = this.mIntent!!.getIntExtra("height", 0)
                if (mIntent.getStringExtra("mUri") != null) {
                    returnedUri = Uri.parse(this.mIntent!!.getStringExtra("mUri"))
                }
                // When either size extra is missing or 0, both width and height come from
                // HBRecorderCodecInfo's maximum supported values.
                if (mScreenHeight == 0 || mScreenWidth == 0) {
                    val hbRecorderCodecInfo = HBRecorderCodecInfo()
                    hbRecorderCodecInfo.setContext(this)
                    mScreenHeight = hbRecorderCodecInfo.maxSupportedHeight
                    mScreenWidth = hbRecorderCodecInfo.maxSupportedWidth
                }
                mScreenDensity = this.mIntent!!.getIntExtra("density", 1)
                isVideoHD = mIntent.getBooleanExtra("quality", true)
                isAudioEnabled = this.mIntent!!.getBooleanExtra("audio", true)
                path = this.mIntent!!.getStringExtra("path")


                // A missing extra yields the string "null" through toString; initRecorder then
                // sets "start" as soon as it runs.
                recordingState = (this.mIntent!!.getStringExtra("recordingState") as String?).toString()

                name = this@ScreenRecordService.mIntent!!.getStringExtra("fileName")
                val audioSource = this.mIntent!!.getStringExtra("audioSource")
                videoFrameRate = this.mIntent!!.getIntExtra("videoFrameRate", 30)
                videoBitrate = this.mIntent!!.getIntExtra("videoBitrate", 40000000)
                audioSource?.let { setAudioSourceAsInt(it) }
                // filePath briefly holds the bare name; initRecorder replaces it with the full
                // path plus ".mp4".
                filePath = name
                audioBitrate = this.mIntent!!.getIntExtra("audioBitrate", 128000)
                audioSamplingRate = this.mIntent!!.getIntExtra("audioSamplingRate", 44100)
                val outputFormat = this.mIntent!!.getStringExtra("outputFormat")
                if (outputFormat != null) {
                    setOutputFormatAsInt(outputFormat)
                }
                isCustomSettingsEnabled =
                    this.mIntent!!.getBooleanExtra("enableCustomSettings", false)
                // getIntExtra already defaults these, but an extra sent explicitly as 0 is also
                // replaced by 128000 or 44100.
                if (audioBitrate == 0) audioBitrate = 128000
                if (audioSamplingRate == 0) audioSamplingRate = 44100
                val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater


                // The order matters: initFloatingWin sets mWindowManager, which the later overlay
                // calls need.
                initFloatingWin()
                setRecordAudioCheckBoxListener()
                timerShow()
                addRemoveView(inflater)

                // The floating widget is only added on API 24 and later, the same level its pause
                // support needs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    setFoatingView()
                // The notification and startForeground run before initMediaProjection, since
                // recent Android versions require a running foreground service before a
                // MediaProjection is obtained.
                createNotification()
                recordAudioCheckBox?.isEnabled = false
                recordAudioCheckBox?.setBackgroundResource(R.drawable.ic_mc_disabe_f)
                // With neither a content URI nor a path, the file goes to the public Movies
                // directory.
                if (returnedUri == null && path == null) {
                    path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                        .toString()
                }
                // Each setup step has its own catch that sends the stack trace as errorReason with
                // code -1, and the next step still runs after a failure.
                try {
                    initRecorder()
                } catch (e: Exception) {
                    val resultReceiver = mIntent.getParcelableExtra<ResultReceiver>("listener")
                    val resultData = Bundle()
                    resultData.putString("errorReason", Log.getStackTraceString(e))
                    resultReceiver?.send(-1, resultData)
                }
                try {
                    initMediaProjection()
                } catch (e: Exception) {
                    val resultReceiver = mIntent.getParcelableExtra<ResultReceiver>("listener")
                    val resultData = Bundle()
                    resultData.putString("errorReason", Log.getStackTraceString(e))
                    resultReceiver?.send(-1, resultData)
                }
                try {
                    initVirtualDisplay()
                } catch (e: Exception) {
                    val resultReceiver = mIntent.getParcelableExtra<ResultReceiver>("listener")
                    val resultData = Bundle()
                    resultData.putString("errorReason", Log.getStackTraceString(e))
                    resultReceiver?.send(-1, resultData)
                }


                // Recorder errors go to the listener with error 38 and the numeric what as the
                // reason, except for one what value that follows a reached size limit.
                if (mMediaRecorder != null) {
                    mMediaRecorder!!.setOnErrorListener { _: MediaRecorder?, what: Int, extra: Int ->
                        if (!(what == 268435556 && hasMaxFileBeenReached)) {
                            val resultReceiver =
                                mIntent.getParcelableExtra<ResultReceiver>("listener")
                            val resultData = Bundle()
                            resultData.putInt("error", 38)
                            resultData.putString("errorReason", what.toString())
                            resultReceiver?.send(-1, resultData)


                        }
                    }
                }
                if (mMediaRecorder != null) {
                    // When the size limit is hit, the flag is set before reporting error 48 with
                    // the max_file_reached text, so the error listener can ignore the error that
                    // follows.
                    mMediaRecorder!!.setOnInfoListener { _: MediaRecorder?, what: Int, extra: Int ->
                        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                            hasMaxFileBeenReached = true
                            Log.i(
                                TAG, String.format(
                                    Locale.US,
                                    "onInfoListen what : %d | extra %d",
                                    what,
                                    extra
                                )
                            )
                            val resultReceiver =
                                mIntent.getParcelableExtra<ResultReceiver>("listener")
                            val resultData = Bundle()
                            resultData.putInt("error", 48)
                            resultData.putString(
                                "errorReason",
                                getString(R.string.max_file_reached)
                            )

                            resultReceiver?.send(-1, resultData)
                        }
                    }
                }
                // Success and failure both send result code -1; the listener tells them apart by
                // the presence of the "error" and "errorReason" keys.
                try {
                    mMediaRecorder?.start()
                    val resultReceiver = mIntent.getParcelableExtra<ResultReceiver>("listener")
                    val mInfoBundle = Bundle()
                    recordAudioCheckBox?.isEnabled = false
                    recordAudioCheckBox?.setBackgroundResource(R.drawable.ic_mc_disabe_f)
                    resultReceiver?.send(-1, mInfoBundle)
                } catch (e: java.lang.Exception) {
                    val resultReceiver = mIntent.getParcelableExtra<ResultReceiver>("listener")
                    val mInfoBundle = Bundle()
                    mInfoBundle.putInt("error", 38)
                    mInfoBundle.putString("errorReason", Log.getStackTraceString(e))
                    resultReceiver?.send(-1, mInfoBundle)
                }
            } else if (mIntent.action == "PAUSE") {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    setPlayAndPauseState()
                else return START_STICKY
            } else if (mIntent.action == "resume") {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)setPlayAndPauseState()
                else return START_STICKY
            } else if (mIntent.action == "onComplete") {

                // stopService only requests a stop; onDestroy follows once no client stays bound,
                // and its second resetAll finds the fields already null.
                stopService(Intent(this, ScreenRecordService::class.java))
                setStopState()
                notificationManager?.cancel(108)
                stopForeground(true)
                stopCounter()
                 return START_STICKY

            }
        }catch (e: Exception){

        }
        return START_STICKY
    }

    override fun onUnbind(intent: Intent): Boolean {
        return super.onUnbind(intent)
    }

    /**
     * Compares the two views' on-screen rectangles. Example: 100×100 views at (0,0) and (50,50)
     * overlap, so true; at (0,0) and (100,0) they only share an edge, and Rect.intersect returns
     * false. Only the local copy of the first rectangle is changed.
     */
    fun viewsIntersect(view1: View, view2: View): Boolean {
        val view1Position = IntArray(2)
        view1.getLocationOnScreen(view1Position)
        val view1Rect = Rect(
            view1Position[0], view1Position[1], view1Position[0] + view1.width,
            view1Position[1] + view1.height
        )
        val view2Position = IntArray(2)
        view2.getLocationOnScreen(view2Position)
        val view2Rect = Rect(
            view2Position[0], view2Position[1], view2Position[0] + view2.width,
            view2Position[1] + view2.height
        )
        return view1Rect.intersect(view2Rect)
    }

    @SuppressLint("ClickableViewAccessibility")
    @RequiresApi(api = Build.VERSION_CODES.N)
    fun setFoatingView() {
        // With END gravity, x is measured from the right edge, so x 0 pins the widget to the right
        // side, 100 pixels below the vertical centre.
        floatingViewParams?.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        floatingViewParams?.x = 0
        floatingViewParams?.y = 100

        try {
            mWindowManager?.addView(mFloatingView, floatingViewParams)
        } catch (e: Exception) {
        }

        // Cancels any collapse still pending from an earlier recording before a new one is
        // scheduled.
        mFloatingView?.removeCallbacks(floating_view)
        mFloatingView?.removeCallbacks(null)

        state1?.doGone()
        state2?.doVisible()
        state3?.doGone()
        state4?.doGone()
        state4?.doGone()
        dot?.doGone()

        whitelayout?.doGone()
        backgroudCurvedwhite?.background = null
        // Setting state to state3 means that after five seconds floating_view collapses the widget
        // to the dot while recording.
        mFloatingView?.postDelayed(floating_view, 5000)
        state = "state3"

        // Both listeners return true to consume the touch, so single taps reach the gesture
        // detector and not the views' own handlers.
        mView?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                gestureDetector?.onTouchEvent(event)
                return true
            }
        })
        recordingfloat?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                gestureDetector?.onTouchEvent(event)
                return true
            }
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setStopState() {
        try {
            recordingState = "STOP RECORDING"
            stop?.doGone()
            start?.doVisible()
            resume?.doGone()
            recordAudioCheckBox?.isEnabled = true
            state3?.doVisible()
            state1?.doGone()
            state2?.doGone()
            state4?.doGone()
            dot?.doGone()
            backgroudCurvedwhite?.background = null
            recordAudioCheckBox?.setBackgroundResource(R.drawable.mic_blue_on)
            // The card is built before resetAll, so its thumbnail request starts while the
            // recorder is still being released.
            addSaveView()
            resetAll()
            stopCounter()
            callOnComplete()
            notificationManager?.cancel(108)

            stopForeground(true)
            seconds = 0
            stopCounter()
            timerCallback?.stopTimer()
            mText?.doGone()
        } catch (e: Exception) {
        }
    }

    @RequiresApi(Build.VERSION_CODES.N)
    fun setPlayAndPauseState() {
        if (recordingState == "resume")
            recordingState = "PAUSE"
        else if (recordingState == "PAUSE") {
            recordingState = "resume"
            resumeRecording()
            return
        }
        pauseRecording()

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    fun initMediaProjection() {
        timerCallback?.updateTimer(seconds)
        val intent = MediaProjectionSingelton.intent
        if (intent == null) {
            mMediaProjection = (getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                    ).getMediaProjection(mResultCode, mResultData!!)
        } else {
            mMediaProjection = (getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                    ).getMediaProjection(mResultCode, intent)
        }
    }

    /**
     * Mirrors the screen into the recorder's input surface at the recording size and density. The
     * surface only exists after prepare, which is why this runs after initRecorder; without a
     * projection the display stays null and no frames are recorded.
     */
    private fun initVirtualDisplay() {
        mVirtualDisplay = if (mMediaProjection != null) {
            mMediaProjection!!.createVirtualDisplay(
                TAG, mScreenWidth, mScreenHeight, mScreenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mMediaRecorder?.surface, null, null)

        } else {

            null
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private fun initRecorder() {
        try {
            recordingState = "start"
            val date =
                SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(Date(System.currentTimeMillis()))
            val quality = if (isVideoHD)
                "HD"
                else
                    "SD"
              val fileDate = date.replace(" ", "")
              // A generated name is the "HD" or "SD" prefix followed by the formatted timestamp,
              // for example "HD" plus the year-month-day-hour-minute-second stamp.
              if (name === null) {
                  name = quality + fileDate
              }

              filePath = "$path/$name.mp4"
              fileName = "$name.mp4"
              mMediaRecorder = MediaRecorder()

              // The audio source is set only when audio is enabled, and it has to come before
              // setOutputFormat.
              if (isAudioEnabled) {
                  mMediaRecorder!!.setAudioSource(audioSourceAsInt)
              }
              mMediaRecorder!!.setVideoSource(MediaRecorder.VideoSource.SURFACE)
              mMediaRecorder!!.setOutputFormat(outputFormatAsInt)

              if (orientationHint != 400) {
                  mMediaRecorder!!.setOrientationHint(orientationHint)
              }
              if (isAudioEnabled) {
                  mMediaRecorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                  mMediaRecorder!!.setAudioEncodingBitRate(audioBitrate)
                  mMediaRecorder!!.setAudioSamplingRate(audioSamplingRate)
              }
              mMediaRecorder!!.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
              // A content URI is written through its file descriptor opened in "rw" mode; if
              // opening fails, the stack trace is sent to the listener.
              if (returnedUri != null) {
                  try {
                      val pfd = contentResolver.openFileDescriptor(returnedUri!!, "rw")
                      outputPfd = pfd
                      val fileDescriptor = Objects.requireNonNull(pfd)!!.fileDescriptor
                      mMediaRecorder!!.setOutputFile(fileDescriptor)
                  } catch (e: Exception) {
                      val resultReceiver = mIntent?.getParcelableExtra<ResultReceiver>("listener")
                      val mInfoBundle = Bundle()
                      mInfoBundle.putString("errorReason", Log.getStackTraceString(e))
                      resultReceiver?.send(-1, mInfoBundle)
                  }
              } else {
                  mMediaRecorder!!.setOutputFile(filePath)
              }

              mMediaRecorder!!.setVideoSize(mScreenWidth, mScreenHeight)
              if (isCustomSettingsEnabled) {
                  mMediaRecorder!!.setVideoEncodingBitRate(videoBitrate)
                  mMediaRecorder!!.setVideoFrameRate(videoFrameRate)

              } else {
                  if (isVideoHD) {
                      // HD sets bitrate to width × 5 × height at 60 fps: for a 1080×2400 capture
                      // that is 1080 × 5 × 2400 = 12,960,000 bps; SD uses a fixed 12,000,000 bps
                      // at 30 fps.
                      mMediaRecorder!!.setVideoEncodingBitRate(mScreenWidth * 5 * mScreenHeight)
                      mMediaRecorder!!.setVideoFrameRate(60)

                  } else {
                      mMediaRecorder!!.setVideoEncodingBitRate(12000000)
                      mMediaRecorder!!.setVideoFrameRate(30)
                  }
              }

              // Only a positive limit is set; reaching it fires the info listener installed in
              // onStartCommand.
              if (maxFileSize > 0) {
                  mMediaRecorder!!.setMaxFileSize(maxFileSize)
              }

              // The counter starts here, before prepare and before start is called in
              // onStartCommand.
              startCounter()

              // Exceptions end at the catch below, so the caller's catch around initRecorder does
              // not run for them.
              mMediaRecorder!!.prepare()
        } catch (e: java.lang.Exception){
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private fun resetAll() {
        stopForeground(true)
        if (mVirtualDisplay != null) {
            mVirtualDisplay!!.release()
            mVirtualDisplay = null
        }

        if (mMediaRecorder != null) {
            // The error listener is cleared before reset so that releasing does not report errors
            // to the listener.
            mMediaRecorder!!.setOnErrorListener(null)

            mMediaRecorder!!.reset()
            mMediaRecorder!!.release()
            mMediaRecorder = null
        }
        outputPfd?.close()
        outputPfd = null
        if (mMediaProjection != null) {
            mMediaProjection!!.stop()
            mMediaProjection = null
        }
    }

    @RequiresApi(Build.VERSION_CODES.N)
    private fun resumeRecording() {
        mMediaRecorder?.resume()
        startCounter()
        viewBig?.setTextViewText(R.id.rec_statuss, "Recording")
        viewBig?.setTextViewText(R.id.rec_status, "")
        viewBig?.setTextViewText(R.id.pause, resources.getString(R.string.pause))
        recordingState = "resume"
        resume?.setImageResource(R.drawable.ic_resume_scr)
        notificationManager?.notify(108, notification)
        viewBig?.setImageViewResource(R.id.pauses, R.drawable.new_pause)
        notificationManager?.notify(108, notification)
    }

    @RequiresApi(Build.VERSION_CODES.N)
    private fun pauseRecording() {
        try {
            mMediaRecorder?.pause()
            stopCounter()
            viewBig?.setTextViewText(
                R.id.rec_status,
                resources.getString(R.string.recording_paused)
            )
            viewBig?.setTextViewText(R.id.pause, resources.getString(R.string.resume))
            viewBig?.setImageViewResource(R.id.pauses, R.drawable.new_play)

            resume?.setImageResource(R.drawable.ic_play_blue)
            notificationManager?.notify(108, notification)
            recordingState = "PAUSE"
        } catch (e: Throwable) {
        }
    }

    /**
     * Maps an audio source name to its MediaRecorder constant; an unknown name returns before the
     * assignment and keeps the previous value. The key "CAMCODER" maps to CAMCORDER.
     */
    private fun setAudioSourceAsInt(audioSrc: String) {
        audioSourceAsInt = when (audioSrc) {
            "DEFAULT" -> MediaRecorder.AudioSource.DEFAULT
            "UNPROCESSED" -> MediaRecorder.AudioSource.UNPROCESSED
            "VOICE_PERFORMANCE" -> MediaRecorder.AudioSource.VOICE_PERFORMANCE
            "CAMCODER" -> MediaRecorder.AudioSource.CAMCORDER
            "MIC" -> MediaRecorder.AudioSource.MIC
            "REMOTE_SUBMIX" -> MediaRecorder.AudioSource.REMOTE_SUBMIX
            "VOICE_CALL" -> MediaRecorder.AudioSource.VOICE_CALL
            "VOICE_COMMUNICATION" -> MediaRecorder.AudioSource.VOICE_COMMUNICATION
            "VOICE_DOWNLINK" -> MediaRecorder.AudioSource.VOICE_DOWNLINK
            "VOICE_RECOGNITION" -> MediaRecorder.AudioSource.VOICE_RECOGNITION
            "VOICE_UPLINK" -> MediaRecorder.AudioSource.VOICE_UPLINK
            else -> return
        }
    }

    /**
     * Maps a container name to its MediaRecorder constant; unknown names fall back to MPEG_4.
     */
    private fun setOutputFormatAsInt(outputFormat: String) {
        outputFormatAsInt = when (outputFormat) {
            "DEFAULT" -> MediaRecorder.OutputFormat.DEFAULT
            "MPEG_4" -> MediaRecorder.OutputFormat.MPEG_4
            "THREE_GPP" -> MediaRecorder.OutputFormat.THREE_GPP
            "MPEG_2_TS" -> MediaRecorder.OutputFormat.MPEG_2_TS
            "WEBM" -> MediaRecorder.OutputFormat.WEBM
            "AAC_ADTS" -> MediaRecorder.OutputFormat.AAC_ADTS
            "AMR_NB" -> MediaRecorder.OutputFormat.AMR_NB
            "AMR_WB" -> MediaRecorder.OutputFormat.AMR_WB
            "OGG" -> MediaRecorder.OutputFormat.OGG
            else -> MediaRecorder.OutputFormat.MPEG_4
        }
    }

    /**
     * Runs only after a start intent has set mIntent; the listener then receives a bundle with the
     * "onComplete" key, and the widget shows its start button again.
     */
    private fun callOnComplete() {
        if (mIntent != null) {
            stop?.doGone()
            start?.doVisible()
            resume?.doGone()
            val resultReceiver = mIntent?.getParcelableExtra<ResultReceiver>("listener")
            val mInfoBundle = Bundle()
            mInfoBundle.putString("onComplete", "Uri was passed")
            resultReceiver?.send(-1, mInfoBundle)
        }
    }

    fun floatingVisibility() {
        mFloatingView?.doGone()
    }
    /**
     * Shows the widget and schedules floating_view with state set to state1, so five seconds later
     * state1() toggles the menu and schedules the next step.
     */
    fun floatingVisibilityVisible() {
        mFloatingView?.doVisible()
        state = "state1"
        mFloatingView?.postDelayed(floating_view,5000)
    }

    /**
     * When stopped, shows the state3 icon and cancels further collapse steps. While recording, it
     * shows the time and the state2 icon and schedules floating_view with state3, so the next step
     * collapses to the dot.
     */
    private fun state2() {
        state1?.doGone()
        whitelayout?.doGone()
        backgroudCurvedwhite?.background = null

        if (recordingState == "STOP RECORDING"){
            mText?.doGone()
            state3?.doVisible()
            mFloatingView?.removeCallbacks(floating_view)
            mFloatingView?.removeCallbacks(null)

            } else {
            mText?.doVisible()
            state2?.doVisible()
            mFloatingView?.postDelayed(floating_view,5000)
            state = "state3"
        }
    }

    /**
     * Flips the white menu and its rounded background, chooses icons by recordingState, then
     * schedules the next step with state set to state2, so state2() runs five seconds later.
     */
    private fun state1(){

        val whitelayoutVisible = whitelayout?.visibility == View.VISIBLE

        if (whitelayoutVisible) {
            whitelayout?.doGone()
            backgroudCurvedwhite?.background = null
        } else {
            whitelayout?.doVisible()
           backgroudCurvedwhite?.setBackgroundResource(R.drawable.button_shape_round)
        }

        if (recordingState == "STOP RECORDING"){

            mText?.doGone()
            state1?.doGone()
            state3?.doVisible()

        } else {
            state1?.doVisible()
            mText?.doVisible()
            state3?.doGone()


        }
        dot?.doGone()
        state2?.doGone()
        state4?.doGone()
        mFloatingView?.postDelayed(floating_view,5000)
        state = "state2"
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updatefloating() {
        state3?.doGone()
    }

    /**
     * Acts only when the widget exists and is visible, and changes only the microphone icon; the
     * checkbox's enabled flag stays as it is.
     */
    fun disableAudio() {
        if (!(mFloatingView == null || mFloatingView!!.visibility != View.VISIBLE)) {
            recordAudioCheckBox?.setBackgroundResource(R.drawable.ic_mic_of_blue)

        }
    }

    /**
     * Only when the widget is visible does this re-enable the checkbox that onStartCommand
     * disabled during recording, and it shows the mic-on icon.
     */
    fun audioEnable() {
        if (!(mFloatingView == null || mFloatingView!!.visibility != View.VISIBLE)) {
            recordAudioCheckBox?.isEnabled = true

            recordAudioCheckBox?.setBackgroundResource(R.drawable.mic_blue_on)
        }
    }

    override fun onClick(v: View) {
    }



    /**
     * The checkbox sets isAudioEnabled, which initRecorder reads for the next recording, and
     * forwards the change to the registered RecordTimer.
     */
    private fun setRecordAudioCheckBoxListener() {
        recordAudioCheckBox?.setOnCheckedChangeListener { _, isAudioEnabled ->
            this.isAudioEnabled = isAudioEnabled
            if (isAudioEnabled) {
                recordAudioCheckBox?.setBackgroundResource(R.drawable.mic_blue_on)
                timerCallback?.enableAudio()
            } else {
                recordAudioCheckBox?.setBackgroundResource(R.drawable.ic_mic_of_blue)
                timerCallback?.disableAudio()
            }
        }
    }



    /**
     * FileProvider.getUriForFile needs the authority to match the app's declared provider and the
     * file to sit under its configured paths, otherwise it throws IllegalArgumentException; this
     * method does not catch it.
     */
    fun shareFile(context: Context?, file: String?, mineType: String?) {
        if (context != null) {
            if (file != null) {
                if (mineType != null) {
                    val rawUri = Intent()
                    rawUri.action = Intent.ACTION_SEND
                    rawUri.putExtra(
                        Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                            context,
                            "dalvoto.videotomp3.ringtonemaker.provider",
                            File(file)
                        )
                    )
                    rawUri.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    rawUri.type = mineType
                    rawUri.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(rawUri)
                    FirebaseAnalyticsUtils.sendEvent(context, "ShareRecrdng", "Share_recrdng")
                }
            }
        }
    }

    /**
     * Shares returnedUri when set, otherwise a FileProvider URI for the file. A null argument
     * leaves the method without sharing, and exceptions, including a failed startActivity, are
     * swallowed.
     */
    fun shareFileh(context: Context?, file: String?, mineType: String?) {
        if (context != null) {
            if (file != null) {
                if (mineType != null) {
                    try {
                        val rawUri = Intent()
                        rawUri.action = Intent.ACTION_SEND

                        val imageUri = returnedUri ?: FileProvider.getUriForFile(
                            context,
                            "dalvoto.videotomp3.ringtonemaker.provider",
                            File(file)
                        )
                        rawUri.putExtra(Intent.EXTRA_STREAM, imageUri)
                        rawUri.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        rawUri.type = mineType
                        rawUri.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(rawUri)
                        FirebaseAnalyticsUtils.sendEvent(context, "Share", "Share")

                    } catch (e: Exception) {
                    }


                }
            }
        }
    }

    /**
     * fileName and filePath are static, so other classes can read the last recording's name and
     * path; only this class can assign them.
     */
    companion object {
        /**
         * Matches the "listener" extra key that this service reads for its ResultReceiver.
         */
        const val BUNDLED_LISTENER = "listener"
        private const val TAG = "ScreenRecordService"

        var fileName: String? = null
            private set

        var filePath: String? = null
            private set
    }

}
