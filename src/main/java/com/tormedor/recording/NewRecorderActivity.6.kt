package com.tormedor.recording

import android.Manifest
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.tormedor.recording.Adapter.RecordedDataListAdapter
import com.tormedor.recording.Adapter.playAudioRecording
import com.tormedor.recording.DataClass.AudioDataClassForRecording
import com.tormedor.recording.Permission.BasePermissionActivity
import com.tormedor.recording.Services.AudioRecordingService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

import java.io.File

/**
 * Screen for recording and listing recordings. Coroutines launched here run in MainScope, so they
 * run on the main thread.
 */
class NewRecorderActivity : BasePermissionActivity(), CoroutineScope by MainScope(),
    Runnable,
    IconListener, RecordTimer, playAudioRecording, DeleteCallbackListener, DeleteFolderListener, FolderFragment.FragmentListener, View.OnClickListener, DeleteCallback {
    var DescartPath: String? = null
    private var adUnitId: String? = null
    var appInfoData: AppDataResponse.AppInfoData? = null
    var audioRecordingService: AudioRecordingService? = null
    var currentFile: File? = null
    var currentProgress = 0
    var dOnce = false
    var femaleVoiceConverted = false
    var folderNameInAudio: String? = null
    var handler: Handler? = null
    var isDiskart = false
    var isExpanded = false
    var isFolders = false
    var isProgressRunning = false
    private var mAdView: AdView? = null
    var mFilePathReceiver: OnReceiverFilePath? = null
    var mReceiver: OnCompletionReceiver? = null
    var maleVoiceConverted = false
    var mediaPlayer: MediaPlayer? = null
    var nReceiver: DurationReceiver? = null
    var name: String? = null
    var openPlayer = false
    var outFile = ""
    var path: String? = null
    var percentageDuration = 0L
    var playRecording = false
    var recordedDataListAdapter: RecordedDataListAdapter? = null
    var replaceVoiceDialog: ReplaceVoiceDialog? = null
    var robotVoiceConverted = false
    var seconds = 0L
    var showSavedView = false
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    var time: String? = null
    /**
     * Only this single permission is checked by hasRecorderPermission; it is separate from the
     * permission array below.
     */
    private val recordPermission = arrayOf(Manifest.permission.CAPTURE_AUDIO_OUTPUT)
    var audioDataClassList = ArrayList<AudioDataClassForRecording>()
    var folderAudioDataClassList = ArrayList<AudioDataClassForRecording>()
    val bundle: Bundle
    var isPauseFromMainScreen: Boolean? = false
    var fromRingtoneCutter = false
    var voiceType: String? = null
    var listFolder = ArrayList<String>()
    /**
     * Notification and microphone permissions, kept apart from recordPermission above.
     */
    val permission = arrayOf(Manifest.permission.POST_NOTIFICATIONS,
        Manifest.permission.RECORD_AUDIO)
    val permissionKey: String
    val runnable: Runnable

    inner class OnReceiverFilePath : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val extras = intent?.extras
            // A missing extra stores an empty string, not null, so later checks on path must treat
            // "" as "no file".
            path = extras?.getString("PATH_EXTRA") ?: ""
        }
    }

    override fun changeButtonColorOnDisable(isDisabled: Boolean) {
        // When the adapter is null, both sides are null and compare equal, so the select-all box
        // ends up checked. The label reads "Select all" in both branches; only the checkbox state
        // changes.
        if (recordedDataListAdapter?.audioDataClassList?.size == recordedDataListAdapter?.selectedItems?.size) {
            findViewById<TextView>(R.id.disable_all).text = "Select all"
            findViewById<CheckBox>(R.id.selectAllItem).isChecked = true
        } else {
            findViewById<CheckBox>(R.id.selectAllItem).isChecked = false
            findViewById<TextView>(R.id.disable_all).text = "Select all"

        }
    }

    override fun checkmultiselect() {
    }

    override fun clickDailyQuotes(tempPos: ArrayList<AudioDataClassForRecording>) {
    }

    fun delete(path: String?) {
        val dialog = Dialog(this, R.style.MY_CustomDialog)
        dialog.setContentView(R.layout.dialog_for_delete_audios)
        // Not cancelable, so the dialog closes only through the delete or cancel button listeners.
        dialog.setCancelable(false)

        dialog.show()
        val deleteButton = dialog.findViewById<Button>(R.id.del_btn)
        if (deleteButton != null) {
            deleteButton.setOnClickListener(DeleteClickListener(this, path, 0, dialog))
        }
        val cancelButton = dialog.findViewById<Button>(R.id.cancel_delete)
        if (cancelButton != null) {
            cancelButton.setOnClickListener(
                CancelClickListener(0, this, dialog)
            )
        }
    }

    /**
     * Leaves multiselect mode whatever isSelected holds: restores the header views, hides the
     * delete bar and empties the adapter's selection.
     */
    override fun destroyActionMode(isSelected: Boolean) {
        val parentView = findViewById<LinearLayout>(R.id.parent_view)
        if (parentView != null) {
            parentView.visibility = View.VISIBLE
        }
        val recorderTitle = findViewById<TextView>(R.id.recorder_title)
        if (recorderTitle != null) {
            recorderTitle.visibility = View.VISIBLE
        }


        // Turn off visibility of delete_btn
        val deleteBtn = findViewById<LinearLayout>(R.id.delete_btn)
        if (deleteBtn != null) {
            deleteBtn.visibility = View.GONE
        }
        // Clear selected items
        recordedDataListAdapter?.selectedItems?.clear()
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun dialogForFinishRecording() {
        // Any failure while building the dialog is swallowed, so no dialog appears and the
        // activity stays open.
        try {
            val dialog = Dialog(this, R.style.MY_CustomDialog)
            dialog.setContentView(R.layout.back_dialog)
            dialog.setCancelable(true)
            dialog.show()
            // A paused recording offers Discard or Save. Any other state offers Save or Continue.
            if (audioRecordingService?.recordingState == "pause") {
                dialog.findViewById<LinearLayout>(R.id.running_condition)?.visibility = View.GONE
                dialog.findViewById<LinearLayout>(R.id.pause_condition)?.visibility = View.VISIBLE
                dialog.findViewById<TextView>(R.id.title_dialog)?.text = ("Do you want to Discard or Save recording?")
                dialog.findViewById<TextView>(R.id.massage)?.text = " "
                dialog.findViewById<TextView>(R.id.massage)?.visibility = View.GONE
                dialog.findViewById<Button>(R.id.diskart)?.setOnClickListener {
                    dialog.dismiss()
                    // Recording is stopped before the file at DescartPath is removed, so the
                    // delete acts on a file that is no longer being recorded.
                    stopRecording()
                    DescartPath?.let {
                        val fdelete = File(it)
                        if (fdelete.exists()) {
                            fdelete.delete()
                        }

                    }
                    // Clearing the stored folder name means the next session does not reuse this
                    // recording's folder.
                    SharedPrefsHelper.writeFolderName(this, "")
                    finish()
                }
                dialog.findViewById<Button>(R.id.save).setOnClickListener {
                    dialog.dismiss()
                    askPermissionFolderCreatedOfType()
                }

            } else {
                dialog.findViewById<LinearLayout>(R.id.pause_condition).visibility = View.GONE
                dialog.findViewById<LinearLayout>(R.id.running_condition).visibility = View.VISIBLE
                dialog.findViewById<TextView>(R.id.massage).visibility = View.VISIBLE
                dialog.findViewById<TextView>(R.id.title_dialog).text = ("Do you want to Save or Continue recording?")
                dialog.findViewById<TextView>(R.id.massage).text = ("If you want to save and close press 'Save' or If you want to record in background press 'Continue'")

                dialog.findViewById<Button>(R.id.close_button).setOnClickListener {
                    dialog.dismiss()
                    // Saves by stopping the recording, then closes the screen.
                    stopRecording()
                    SharedPrefsHelper.writeFolderName(this, "")
                    finish()
                }
                dialog.findViewById<Button>(R.id.continue_button).setOnClickListener {
                    // Closes the screen without calling stopRecording, so the service keeps
                    // recording in the background, as the dialog text says.
                    finish()
                    overridePendingTransition(
                            R.anim.bottom_up, R.anim.no_animation
                    )
                }
                dialog.findViewById<TextView>(R.id.dismiss_dialog).setOnClickListener {
                    dialog.dismiss()
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun enableAudio() {

    }

    override fun disableAudio() {

    }

    /**
     * Maps a file to its MediaStore audio content URI by matching the DATA column to the absolute
     * path. For example, a matching row with _ID 42 gives EXTERNAL_CONTENT_URI + "/42". With no
     * matching row, an existing file gets a new row inserted and that URI is returned. A missing
     * file, or any exception, gives null.
     */
    fun getImageContentUri(context: Context, file: File): Uri? {
        try {
            val filePath = file.absolutePath
            val cursor = context.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Audio.Media._ID),
                MediaStore.Audio.Media.DATA + "=? ",
                arrayOf(filePath), null
            )
            if (cursor != null && cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID)
                // If the _ID column is absent, control falls through to the final null return.
                if (columnIndex >= 0) {
                    val id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                    cursor.close()
                    return Uri.withAppendedPath(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        "" + id
                    )
                }

            } else {
                if (file.exists()) {
                    val values = ContentValues()
                    values.put(MediaStore.Audio.Media.DATA, filePath)
                    return context.contentResolver.insert(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        values
                    )
                } else {
                    return null
                }
            }
        } catch (e: Exception) {
        }
        return null
    }

    fun goneViewsWhenMultiselectActive() {
        val createFolder: ImageView? = findViewById(R.id.create_folder)
        if (createFolder != null) {
            createFolder.visibility = View.GONE
        }

        val share: ImageView? = findViewById(R.id.share)
        if (share != null) {
            share.visibility = View.GONE
        }

        val delete: ImageView? = findViewById(R.id.delete_icon)
        if (delete != null) {
            delete.visibility = View.GONE
        }
    }

    /**
     * Checks only CAPTURE_AUDIO_OUTPUT, not RECORD_AUDIO from the permission array.
     */
    fun hasRecorderPermission(): Boolean {
        return ContextCompat.checkSelfPermission(this, recordPermission[0]) == PackageManager.PERMISSION_GRANTED
    }

    fun loadBannerAd() {
        try {

            // Premium users get no ad views at all. The wrapper is hidden and nothing is loaded.
            if (Utils.isPremiumUser(this)) {

                findViewById<FrameLayout>(R.id.adViewWrapperr)?.visibility = View.GONE
                return}

            if (Utils.getAdsEnableValue(this)) {

                appInfoData = Utils.appItem


                // When app promo data is present, the promo card replaces the banner holder. The
                // AdView is still created and loaded into the hidden holder below.
                if (appInfoData != null) {
                    findViewById<FrameLayout>(R.id.banner_ad_holder)?.visibility = View.GONE
                    findViewById<View>(R.id.home_ad_holderr)?.visibility =
                        View.VISIBLE

                    // Only a non-empty banner URL shows the image. Until it loads, the text-only
                    // view stays hidden.
                    if (appInfoData?.appBannerUrl != null && !TextUtils.isEmpty(appInfoData?.appBannerUrl)) {
                        findViewById<RoundRectCornerImageView>(R.id.banner_images)?.visibility =
                            View.VISIBLE
                        findViewById<LinearLayout>(R.id.without_banner_view)?.visibility =
                            View.GONE
                        Glide.with(this)
                            .asBitmap()
                            .load(appInfoData?.appBannerUrl)
                            .thumbnail(0.1f)
                            .into(object : CustomTarget<Bitmap>() {
                                override fun onResourceReady(
                                    resource: Bitmap, transition: Transition<in Bitmap>?
                                ) {
                                    findViewById<RoundRectCornerImageView>(R.id.banner_images)?.setImageBitmap(
                                        resource
                                    )
                                }

                                // A failed banner download falls back to the text-only promo view.
                                override fun onLoadFailed(placeholder: Drawable?) {
                                    super.onLoadFailed(placeholder)
                                    findViewById<RoundRectCornerImageView>(R.id.banner_images)?.visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.without_banner_view)?.visibility =
                                        View.VISIBLE
                                }

                                override fun onLoadCleared(placeholder: Drawable?) {
                                }
                            })
                        findViewById<RoundRectCornerImageView>(R.id.banner_images)?.setOnClickListener {
                        }
                    }

                    Glide.with(this)
                        .asBitmap()
                        .load(appInfoData?.iconUrl)
                        .placeholder(R.drawable.ic_app_image_placeholder).thumbnail(0.1f)
                        .listener(object : RequestListener<Bitmap> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Bitmap?>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Returning false lets Glide apply the placeholder on failure and
                                // the bitmap on success to the target view.
                                return false
                            }

                            override fun onResourceReady(
                                resource: Bitmap?,
                                model: Any,
                                target: Target<Bitmap?>?,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                return false;
                            }
                        }).into(findViewById<RoundRectCornerImageView>(R.id.icons))
// Handle app name TextView
                    findViewById<TextView>(R.id.app_name)?.text =
                        appInfoData?.appName ?: ""

// Handle app detail TextView
                    if (appInfoData?.appDetail != null && !TextUtils.isEmpty(appInfoData?.appDetail)) {
                        findViewById<TextView>(R.id.app_detail)?.text =
                            appInfoData?.appDetail ?: ""
                    }

                    try {
                        findViewById<LinearLayout>(R.id.without_banner_view)?.setOnClickListener {
                        }
                    } catch (e: java.lang.Exception) {
                    }
                }
                mAdView = AdView(this)
                val adRequest = AdRequest.Builder().build()

                // The unit id is fetched from remote config once and reused on later calls. If it
                // is still null, the !! throws, and the outer catch hides the ad wrapper.
                if (TextUtils.isEmpty(adUnitId)) adUnitId = PlayerRemoteConfuig.getRecorderBannerAdsUnitId(this)
                mAdView?.adUnitId = adUnitId!!
                // Clears any earlier AdView so repeated calls leave exactly one banner in the
                // holder.
                findViewById<FrameLayout>(R.id.banner_ad_holder)?.removeAllViews()
                findViewById<FrameLayout>(R.id.banner_ad_holder)?.addView(mAdView)
                val adSize: AdSize = PlayerRemoteConfuig.getAdaptiveAdSize(this)
                mAdView?.setAdSize(adSize)
                mAdView?.loadAd(adRequest)

                mAdView?.adListener = object : AdListener() {
                    // A failed load hides both the holder and its wrapper, so no empty ad space
                    // remains.
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        findViewById<FrameLayout>(R.id.banner_ad_holder)?.visibility = View.GONE
                        findViewById<FrameLayout>(R.id.adViewWrapperr)?.visibility = View.GONE
                    }
                }
            } else {
                findViewById<FrameLayout>(R.id.adViewWrapperr)?.visibility = View.GONE
            }
        } catch (e: java.lang.Exception) {
            // Any error while setting up ads hides the whole ad area instead of showing a partial
            // one.
            findViewById<FrameLayout>(R.id.adViewWrapperr)?.visibility = View.GONE
        }
    }
}
