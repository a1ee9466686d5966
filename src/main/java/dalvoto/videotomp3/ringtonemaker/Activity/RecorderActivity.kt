/*
 * Runs the audio recorder screen. It binds to AudioRecordingService, shows AudioRecorderFragment,
 * and copies the service's recording state ("start", "pause", "resume" or "stop") onto the
 * fragment's views. That state arrives either when the binding connects or later as an EventBus
 * string. As a RecordingTimer it turns elapsed seconds into text for the fragment. When a local
 * "COMPLETION_RECEIVER" broadcast carries the path of a finished recording, it builds a
 * DialogForRecordedItem, attaches whichever promo card or native ad is ready, and plays the file.
 * The rename and delete methods work on a recording path and close or reload that dialog; delete
 * goes through MediaStore on Android 11 and later, and through a plain file delete before that.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.Manifest
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import appdata.AppDataCache

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.firebase.analytics.FirebaseAnalytics

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

import dalvoto.videotomp3.ringtonemaker.AudioRecorderFragment
import dalvoto.videotomp3.ringtonemaker.AudioRecordingService
import dalvoto.videotomp3.ringtonemaker.Dialog.DialogForRename
import dalvoto.videotomp3.ringtonemaker.DialogForRecordedItem
import dalvoto.videotomp3.ringtonemaker.FirebaseAnalyticsUtils
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RecordingTimer
import dalvoto.videotomp3.ringtonemaker.RemotConfigUtils
import dalvoto.videotomp3.ringtonemaker.RoundCornerImageView
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.doVisible

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import es.dmoral.toasty.Toasty

import java.io.File
import java.util.Locale

/**
 * MainScope delegation makes the activity a CoroutineScope on the main dispatcher. RecordingTimer
 * is the interface behind the updateTimer and stopTimer overrides below.
 */
class RecorderActivity : BaseParentActivity(), RecordingTimer,
    CoroutineScope by MainScope() {
    /**
     * Set by loadAudioRecorderFragment. Every set*State method reaches the UI through this
     * reference, so they do nothing while it is null.
     */
    var audioRecorderFragment: AudioRecorderFragment? = null
    /**
     * Assigned only in onServiceConnected. startAudioRecording reads null as "service not running
     * yet" and starts it.
     */
    var audioRecordingService: AudioRecordingService? = null
    /**
     * Tied to the looper of the thread that constructs the activity, which is the main thread.
     */
    val handler = Handler(Looper.myLooper()!!)
    /**
     * Inflated anew on each refreshSaveDialogAd call and filled by populateNativeAdInDialog. This
     * same view instance is handed to the recorded-item dialog.
     */
    var adView: NativeAdView? = null
    /**
     * Shared by both requestPermissions calls; only the request codes differ (21 and 2).
     */
    val recordPermission = arrayOf(Manifest.permission.RECORD_AUDIO)
    /**
     * Created once by registerCompletionReceiver and unregistered in onDestroy.
     */
    var mReceiver: OnCompletionReceiver? = null
    /**
     * The native ad now shown. A newer ad destroys it before replacing it. The completion receiver
     * treats non-null as "a native ad is ready to attach".
     */
    var currentUnifiedNativeAd: NativeAd? = null

    /**
     * Promo card built from appInfoData. Non-null means setHomeAdView has run at least once.
     */
    private var homeAdView: FrameLayout? = null
    private var renameDialog: DialogForRename? = null
    /**
     * Dialog for the recording that just finished. It is rebuilt for each completion broadcast and
     * reset to null by its own dismiss listener.
     */
    private var alertDialog: DialogForRecordedItem? = null
    private var deleteDialog: AlertDialog? = null
    /**
     * Filled from the native_ad_unit_id string resource the first time it is found empty.
     */
    private var adUnitIdd: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recorder)
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "MainActivity")

        EventBus.getDefault().register(this)
        // The only flag is BIND_ADJUST_WITH_ACTIVITY, without BIND_AUTO_CREATE. So this bind does
        // not create the service: onServiceConnected fires only once the service has been started,
        // either earlier or by startAudioRecording.
        bindService(
            Intent(this, AudioRecordingService::class.java), mConnection,
            Context.BIND_ADJUST_WITH_ACTIVITY
        )
        if (!hasRecorderPermission()) {
            // Asks for microphone access at once. The fragment and ads below load whatever the
            // answer is.
            ActivityCompat.requestPermissions(this, recordPermission, 21)
        }
        loadAudioRecorderFragment()
        loadBannerAd()
        // false means the native ad's video does not start muted.
        refreshSaveDialogAd(false)
        // From here on, finished recordings can open the playback dialog while the activity
        // exists.
        registerCompletionReceiver()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // The receiver is unregistered only if it was created.
        mReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Notification taps bring this activity back with "which_notification". "AUDIO" re-adds
        // the recorder fragment only when the frame holds something else. "LIST" opens the output
        // folder and logs the click. Any other or missing value does nothing.
        val s = intent?.getStringExtra("which_notification")
        val fragment = supportFragmentManager.findFragmentById(R.id.frame_layout)
        if (s == "AUDIO") {
            if (fragment !is AudioRecorderFragment) {
                loadAudioRecorderFragment()
            }
        } else if (s == "LIST") {
            val listIntent = Intent(this, ActivityForOutputFolder::class.java)
            startActivity(listIntent)
            FirebaseAnalyticsUtils.sendEventWithValue(
                this,
                "OUTPUT_FOLDER_CLICKED",
                "RECORDER_NOTIFICATION"
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 976 is the request code that deleteRecording passes to startIntentSenderForResult.
        // RESULT_OK means the user approved the MediaStore delete request, so the recorded-item
        // dialog is closed.
        if (requestCode == 976) {
            if (resultCode == RESULT_OK) {
                alertDialog?.dismiss()
                Toasty.success(this, "Recording Deleted successfully", Toast.LENGTH_LONG).show()
            } else {
                Toasty.error(this, "Permission Required", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Callers run this only when appInfoData is non-null, which the !! reads below rely on. When
     * big_image is set, the icon and large image views are made visible and loaded. Otherwise the
     * icon URL is loaded into both the icon and icon_small views.
     */
    private fun setHomeAdView() {
        homeAdView = layoutInflater.inflate(R.layout.grid_home_ad_layout, null) as FrameLayout
        if (!TextUtils.isEmpty(appInfoData?.big_image)) {
            homeAdView?.findViewById<ImageView>(R.id.icon)?.doVisible()
            homeAdView?.findViewById<RoundCornerImageView>(R.id.ad_icon_large)?.doVisible()

            homeAdView?.findViewById<ImageView>(R.id.icon)?.let {
                Glide.with(it)
                    .load(appInfoData!!.iconUrl)
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.ic_app_image_placeholder)
                    .into(it)
            }
            homeAdView?.findViewById<RoundCornerImageView>(R.id.ad_icon_large)?.let {
                Glide.with(it)
                    .load(appInfoData?.big_image)
                    .thumbnail(0.1f)
                    .placeholder(R.drawable.ic_app_image_placeholder)
                    .into(it)
            }
        } else {
            homeAdView?.findViewById<ImageView>(R.id.icon)?.let {
                Glide.with(it).load(appInfoData!!.iconUrl).thumbnail(0.1f)
                    .placeholder(R.drawable.ic_app_image_placeholder).into(it)
            }
            homeAdView?.findViewById<ImageView>(R.id.icon_small)?.let {
                Glide.with(this).load(appInfoData!!.iconUrl).thumbnail(0.1f)
                    .placeholder(R.drawable.ic_app_image_placeholder).into(it)
            }
        }
        homeAdView?.findViewById<TextView>(R.id.app_name)?.text = appInfoData?.appName ?: ""

        // The detail text and the click handler on without_banner_view are set only when appDetail
        // is non-empty; otherwise the card opens no link.
        if (appInfoData?.appDetail != null && !TextUtils.isEmpty(appInfoData?.appDetail)) {
            homeAdView?.findViewById<TextView>(R.id.app_detail)
                ?.apply {
                    text = appInfoData?.appDetail ?: ""
                }
            homeAdView?.findViewById<LinearLayout>(R.id.without_banner_view)?.setOnClickListener {
                openHomeAdLink(it)
            }
        }

    }

    /**
     * Does nothing when ads are disabled in remote config. Otherwise it rebuilds the promo card
     * from the cached app info and requests one native ad. The parameter only sets whether the
     * ad's video starts muted.
     */
    private fun refreshSaveDialogAd(isForeceCallForFb: Boolean) {
        if (RemotConfigUtils.getAdsEnableValue(this)) {
            appInfoData = AppDataCache.getAppInfoData()
            if (appInfoData != null) {
                setHomeAdView()
            }
            if (TextUtils.isEmpty(adUnitIdd)) {
                adUnitIdd = getString(R.string.native_ad_unit_id)
            }
            val builder = adUnitIdd?.let { AdLoader.Builder(this, it) }
            // A fresh NativeAdView is inflated on every call. populateNativeAdInDialog fills
            // whichever view adView points to when the ad arrives.
            adView = layoutInflater.inflate(R.layout.ad_unified, null) as? NativeAdView
            // The loaded ad is not shown immediately; the companion's onUnifiedNativeAdLoaded
            // posts it after a remote-config delay.
            builder?.forNativeAd {
                onUnifiedNativeAdLoaded(this, it)
            }
            val requestOptions = VideoOptions.Builder()
            requestOptions.setStartMuted(isForeceCallForFb)
            val build = requestOptions.build()
            val okkOption = NativeAdOptions.Builder()
            okkOption.setVideoOptions(build)

            val okk = okkOption.build()
            builder?.withNativeAdOptions(okk)

            builder?.withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // A failed load is only logged. currentUnifiedNativeAd stays as it was, so
                    // after a first failure the completion dialog gets no native ad.
                    val error =
                        "\"\n            domain: ${loadAdError.domain}, code: ${loadAdError.code}, message: ${loadAdError.message}\n          "
                    Log.d("ad_status", "Failed to load native ad with error $error")
                }
            })
            val adLoader = builder?.build()
            adLoader?.loadAd(AdRequest.Builder().build())

        }
    }


    override fun onStart() {
        super.onStart()
        // The interstitial request runs on every onStart, including returns from other screens.
        Utils.showInterstitialAd(this, "RecorderActivity", null)
    }

    private fun createAdDialog() {
        alertDialog = DialogForRecordedItem(this)
        // The dialog is built here but shown only by the completion receiver, after ads and media
        // are attached.
        alertDialog?.create()
        // Releases the player and clears the field, so any later dismiss or setUpMediaPlayer call
        // through alertDialog does nothing.
        alertDialog?.setOnDismissListener {
            alertDialog?.resetMediaPlayer()
            alertDialog = null
        }
        // Stops outside taps from closing the dialog and skipping the player cleanup in the
        // dismiss listener.
        alertDialog?.setCanceledOnTouchOutside(false)
        alertDialog?.window?.setBackgroundDrawable(
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.round_corner_image,
                null
            )
        )
    }

    override fun updateTimer(seconds: Long) {
        // Splits total seconds into h:m:s. For example, 3725 gives 1 hour, 2 minutes and 5
        // seconds, shown as "01:02:05". Hours above 99 widen past two digits.
        val hours = seconds / 3600
        val minutes = seconds % 3600 / 60
        val secs = seconds % 60
        val time = String.format(
            Locale.getDefault(),
            "%02d:%02d:%02d", hours, minutes, secs
        )
        audioRecorderFragment?.updateTime(time)
    }

    override fun stopTimer() {
        // Resets the displayed time to the zero_value string resource instead of formatting 0.
        val stop = getString(R.string.zero_value)
        audioRecorderFragment?.updateTime(stop)
    }

    fun hasRecorderPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun loadAudioRecorderFragment() {
        audioRecorderFragment = AudioRecorderFragment()
        // Uses add, not replace, so a call from onNewIntent puts a new fragment on top of whatever
        // the frame holds. commitAllowingStateLoss lets the transaction run even after state has
        // been saved.
        supportFragmentManager.beginTransaction()
            .add(R.id.frame_layout, audioRecorderFragment!!)
            .commitAllowingStateLoss()
    }

    /**
     * Handles the end of a recording. The path defaults to "" when the extra is missing. The
     * dialog is built only while Utils.getActivityIsAlive reports the activity alive. The promo
     * card is attached first, then the native ad if one has loaded; a dialog may get both.
     */
    inner class OnCompletionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val path = intent?.extras?.getString("PATH_EXTRA") ?: ""
            if (Utils.getActivityIsAlive(this@RecorderActivity)) {
                createAdDialog()
                if (homeAdView != null) {
                    if (alertDialog != null) {
                        alertDialog?.setVisibilityForHomeAd(homeAdView!!)
                    }
                }
                if (currentUnifiedNativeAd != null) {
                    if (alertDialog != null) {
                        // adView is non-null here because populateNativeAdInDialog fills it before
                        // it sets currentUnifiedNativeAd.
                        alertDialog?.setVisibilityForNativeAd(adView!!)
                    }
                }
                // The media source is set before show(), so the dialog opens with the recording
                // loaded.
                alertDialog?.setUpMediaPlayer(path)
                alertDialog?.show()
            }
        }
    }

    private fun registerCompletionReceiver() {
        // Registered through LocalBroadcastManager, so only "COMPLETION_RECEIVER" broadcasts sent
        // inside this app process arrive.
        val filter = IntentFilter("COMPLETION_RECEIVER")
        if (mReceiver == null) {
            mReceiver = OnCompletionReceiver()
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver!!, filter)
    }

    /**
     * The cast to LocalBinder needs an in-process service. On every connect the UI is re-synced
     * from recordingState; a null or unknown state leaves the views unchanged.
     */
    private val mConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as AudioRecordingService.LocalBinder
            audioRecordingService = binder.service
            // Registers this activity with the service as a client.
            audioRecordingService?.registerClient(this@RecorderActivity)
            Log.d("ak", "connection")
            when (audioRecordingService?.recordingState) {
                "pause" -> setPauseState()
                "start" -> setStartState()
                "stop" -> setStopState()
                "resume" -> setResumeState()
                else -> {

                }
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
        }

    }

    /**
     * Delivered on the main thread. Any String posted to the default EventBus reaches this method,
     * and values other than the four state names are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(result: String) {
        when (result) {
            "pause" -> {
                setPauseState()
            }
            "start" -> {
                setStartState()
            }
            "stop" -> {
                setStopState()
            }
            "resume" -> {
                setResumeState()
            }
            else -> {
            }
        }
    }

    /**
     * Resets the player and pause icon first, so the file is not being played while renamed. The
     * callback gets the new path and reloads the recorded-item dialog's player with it.
     */
    fun renameFile(path: String) {

        alertDialog?.resetMediaPlayer()
        alertDialog?.changePauseImageResource()
        renameDialog = DialogForRename(
            this, null, null, null, null,
            0, 0, path, null
        ) {
            alertDialog?.setUpMediaPlayer(it)
        }
        renameDialog?.show()
    }


    /**
     * Shows a non-cancelable confirmation. The dialog returned by show() is kept so
     * deleteRecording and the cancel button can dismiss it.
     */
    fun delete(path: String) {
        val builder = AlertDialog.Builder(this)
        val view: View =
            layoutInflater.inflate(R.layout.dialog_for_delete_audios, null)
        builder.setView(view)
        builder.setCancelable(false)
        val delete = view.findViewById<Button>(R.id.del_btn)
        delete?.setOnClickListener { onDeleteButtonClick(path) }
        val cancel =
            view.findViewById<Button>(R.id.cancel_delete)
        cancel?.setOnClickListener {
            CancelDeleteClickListener()
        }

        deleteDialog = builder.show()
    }

    /**
     * A path that no longer exists does nothing and leaves both dialogs open. On Android 11 and
     * later, the first step is a direct ContentResolver delete of the recording's MediaStore
     * entry.
     */
    private fun deleteRecording(path: String) {
        val file = File(path)
        if (file.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    val contentUri = Utils.getAudioContentUri(this, File(path))
                    // Stays 0 when the delete removes no rows. -1 marks a file with no MediaStore
                    // entry. Either way no dialog closes and no message shows.
                    var isDeleted = 0
                    if (contentUri != null) {
                        contentResolver?.let {
                            isDeleted = it.delete(contentUri, null, null)
                        }
                    } else {
                        isDeleted = -1
                    }
                    if (isDeleted > 0) {
                        deleteDialog?.dismiss()
                        alertDialog?.dismiss()
                        Toasty.success(this, "Recording Deleted successfully", Toast.LENGTH_LONG)
                            .show()

                    }
                } catch (e: Exception) {
                    // Direct removal failed, so ask the system for a delete request instead
                    try {
                        // listOfNotNull drops a null Uri, so the request can be built with an
                        // empty list. The user's answer comes back to onActivityResult with code
                        // 976.
                        val editPendingIntent = MediaStore.createDeleteRequest(
                            contentResolver!!,
                            listOfNotNull(Utils.getAudioContentUri(this, file))
                        )
                        startIntentSenderForResult(
                            editPendingIntent.intentSender,
                            976,
                            null,
                            0,
                            0,
                            0,
                            null
                        )
                        // Only the confirmation closes here. The recorded-item dialog closes in
                        // onActivityResult, and only if the user approves.
                        deleteDialog?.dismiss()
                    } catch (e: Exception) {
                        Log.d("securityException ", e.toString())
                    }

                }
            } else {
                // Before Android 11 the file is removed directly. The MediaStore index is then
                // updated by scanning the path, and both dialogs close when the scan callback
                // fires.
                file.delete()
                val extension = file.extension
                MediaScannerConnection.scanFile(
                    this, arrayOf(file.path),
                    arrayOf(
                        MimeTypeMap.getSingleton()
                            .getMimeTypeFromExtension(extension.lowercase(Locale.getDefault()))
                    )
                ) { _, _ ->
                    deleteDialog?.dismiss()
                    alertDialog?.dismiss()
                }
            }
        }
    }

    private fun onDeleteButtonClick(path: String) {
        deleteRecording(path)
    }

    private fun onCancelButtonClick() {
        deleteDialog?.dismiss()
    }

    fun stopAudioRecording() {
        // Does nothing while not bound to the service.
        if (audioRecordingService != null) {
            audioRecordingService!!.setStopState()
        }
    }

    fun startAudioRecording() {
        if (hasRecorderPermission()) {
            // With no service bound yet, this starts the service with the "START RECORDING" action
            // and binds. Since mConnection's bind has no auto-create flag, starting the service is
            // what lets the connection arrive. When already bound, the service toggles between
            // play and pause instead.
            if (audioRecordingService == null) {

                val start =
                    Intent(this, AudioRecordingService::class.java)
                start.action = "START RECORDING"
                startService(start)
                bindService(start, mConnection, Context.BIND_ADJUST_WITH_ACTIVITY)
            } else {
                audioRecordingService?.setPlayAndPauseState()
            }
        } else {
            // When Utils.isRequested reports that the permission was asked for before (tracked
            // under the counter key), this opens the app's system settings page so the user can
            // grant it there. Request code 123 has no handling in onActivityResult.
            if (Utils.isRequested(
                    android.Manifest.permission.RECORD_AUDIO,
                    this,
                    "REQUESTED_RECORD_AUDIO_PERMISSION_KEY"
                )
            ) {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                val uri = Uri.fromParts(
                    "package",
                    packageName, null
                )
                intent.data = uri
                startActivityForResult(intent, 123)
            } else {

                // Increments the stored request counter before asking, so the next denied attempt
                // takes the settings path when Utils.isRequested counts it.
                Utils.setIntSharedPreference(
                    this, "REQUESTED_RECORD_AUDIO_PERMISSION_KEY", Utils.getIntSharedPreference(
                        this, "REQUESTED_RECORD_AUDIO_PERMISSION_KEY",
                        0
                    ) + 1
                )
                ActivityCompat.requestPermissions(this, recordPermission, 2)

            }

        }


    }

    private fun openHomeAdLink(it: View) {
        // Opens appUrl with ACTION_VIEW and logs the click under the promoted app's name.
        val uri = Uri.parse(appInfoData?.appUrl ?: "")
        startActivity(Intent(Intent.ACTION_VIEW, uri))
        FirebaseAnalyticsUtils.sendEvent(
            this,
            appInfoData?.appName ?: "",
            "HOME_AD_CLICK"
        )

    }

    /**
     * Same as setStartState except that the status label is not made visible again. Only
     * setStopState hides it, so resume relies on the label still being shown.
     */
    fun setResumeState() {

        audioRecorderFragment?.requireView()?.findViewById<CardView>(R.id.recorder_background)
            ?.setCardBackgroundColor(Color.parseColor("#68B15A"))
        audioRecorderFragment?.requireView()?.findViewById<ImageView>(R.id.image_pause)
            ?.setImageResource(R.drawable.ic_recording_on)
        audioRecorderFragment?.requireView()?.findViewById<LottieAnimationView>(R.id.animationView)
            ?.playAnimation()

        audioRecorderFragment?.requireView()?.findViewById<LottieAnimationView>(R.id.inbox_animation)
            ?.playAnimation()
        // The label shows the next action the user can take, so a running recording shows the
        // pause text.
        audioRecorderFragment?.requireView()?.findViewById<TextView>(R.id.recording_st)
            ?.text = getString(R.string.pause)
    }
    fun setStartState() {
        audioRecorderFragment?.requireView()?.findViewById<CardView>(R.id.recorder_background)
            ?.setCardBackgroundColor(Color.parseColor("#68B15A"))
        audioRecorderFragment?.requireView()?.findViewById<ImageView>(R.id.image_pause)
            ?.setImageResource(R.drawable.ic_recording_on)
        audioRecorderFragment?.requireView()?.findViewById<LottieAnimationView>(R.id.animationView)
            ?.playAnimation()
        audioRecorderFragment?.requireView()?.findViewById<LottieAnimationView>(R.id.inbox_animation)
            ?.playAnimation()
        audioRecorderFragment?.requireView()?.findViewById<TextView>(R.id.recording_st)?.visibility = View.VISIBLE
        audioRecorderFragment?.requireView()?.findViewById<TextView>(R.id.recording_st)
            ?.text = getString(R.string.pause)

    }
    /**
     * Hides the status label, sets the stopped color and icon, cancels the inbox animation, and
     * refreshes the fragment's recording count.
     */
    fun setStopState() {
        audioRecorderFragment?.requireView()?.findViewById<CardView>(R.id.recorder_background)
            ?.setCardBackgroundColor(Color.parseColor("#565656"))
        audioRecorderFragment?.requireView()?.findViewById<ImageView>(R.id.image_pause)
            ?.setImageResource(R.drawable.ic_record_master_pause)
        audioRecorderFragment?.requireView()?.findViewById<LottieAnimationView>(R.id.animationView)
            ?.pauseAnimation()
        audioRecorderFragment?.requireView()?.findViewById<LottieAnimationView>(R.id.inbox_animation)
            ?.cancelAnimation()
        audioRecorderFragment?.requireView()?.findViewById<TextView>(R.id.recording_st)?.visibility = View.GONE
        audioRecorderFragment?.setRecordingCountText()
    }
    /**
     * Like stop, but the inbox animation is only paused and the label switches to the resume text.
     */
    fun setPauseState() {
        audioRecorderFragment?.requireView()?.findViewById<CardView>(R.id.recorder_background)
            ?.setCardBackgroundColor(Color.parseColor("#565656"))
        audioRecorderFragment?.requireView()?.findViewById<ImageView>(R.id.image_pause)
            ?.setImageResource(R.drawable.ic_record_master_pause)
        audioRecorderFragment?.requireView()?.findViewById<LottieAnimationView>(R.id.animationView)
            ?.pauseAnimation()
        audioRecorderFragment?.requireView()?.findViewById<LottieAnimationView>(R.id.inbox_animation)
            ?.pauseAnimation()
        audioRecorderFragment?.requireView()?.findViewById<TextView>(R.id.recording_st)
            ?.text = getString(R.string.resume)
        // Pushes the service's current seconds to the display, so the frozen time matches the
        // service's counter.
        audioRecordingService?.seconds?.let { updateTimer(it) }
    }




    companion object {
        private const val TAG = "MainActivity"
        /**
         * The display delay comes from remote config in milliseconds. Values under 100 are treated
         * as 0, so 50 posts at once and 1500 waits 1.5 s. The handler uses the looper of the
         * thread that delivers the ad.
         */
        private fun onUnifiedNativeAdLoaded(
            activity: RecorderActivity,
            unifiedNativeAd: NativeAd
        ) {
            var homeAdTime = RemotConfigUtils.getHomeAdDisplayTime(activity)
            if (homeAdTime < 100) {
                homeAdTime = 0L
            }

            val handler = Handler(Looper.myLooper()!!)
            handler.postDelayed({
                populateNativeAdInDialog(activity, unifiedNativeAd)
            }, homeAdTime)
        }


        /**
         * If the activity is being destroyed, finishing or recreated, the new ad is destroyed and
         * not shown. Otherwise any previous ad is destroyed, the new one fills adView, and a
         * dialog already on screen receives it at once.
         */
        private fun populateNativeAdInDialog(
            activity: RecorderActivity, unifiedNativeAd: NativeAd
        ) {
            if (activity.isDestroyed || activity.isFinishing || activity.isChangingConfigurations) {
                unifiedNativeAd.destroy()
                return
            }
            if (activity.currentUnifiedNativeAd != null) {
                activity.currentUnifiedNativeAd?.destroy()
            }
            activity.currentUnifiedNativeAd = unifiedNativeAd
            Utils.populateUnifiedNativeAdView(unifiedNativeAd, activity.adView!!)
            if (activity.alertDialog != null) {
                activity.alertDialog?.setVisibilityForNativeAd(activity.adView!!)
            }
        }

    }


    /**
     * The cancel button path only closes the confirmation dialog; the recording and the
     * recorded-item dialog stay as they are.
     */
    private fun CancelDeleteClickListener() {
        onCancelButtonClick()
    }
}
