/*
 * Shows conversion progress and then the finished output list, both through a hosted
 * PlaceholderFragment. Local broadcasts with the "SERVICE_MESSAGE" action carry a PURPOSE extra:
 * progress messages move the bar, while success and cancel both reach onCompleted. onCompleted
 * switches the header to "Finish" only when the fragment's current task is the last one. After
 * that, the fragment's adapterFormat list drives multi-select, delete and share. Deletion either
 * removes files directly or, on Android R and later, goes through MediaStore, falling back to a
 * system delete request whose result returns in onActivityResult under request code 976. The
 * receiver is registered in onCreate, and onDestroy unregisters it and cancels the coroutine
 * scope.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.app.Dialog
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentTransaction
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.tormedor.recording.AppDataResponse
import dalvoto.videotomp3.ringtonemaker.MyLogs
import com.tormedor.recording.PlayerRemoteConfuig
import com.tormedor.recording.RoundRectCornerImageView
import com.tormedor.recording.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dalvoto.videotomp3.ringtonemaker.Dialog.BottomSheetFormatChooser
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.ui.main.PlaceholderFragment
import java.io.File

class ActivityForProgress : AppCompatActivity(), CoroutineScope by MainScope(),
	PlaceholderFragment.FragmentActivityListener
{

    // Kept as a field so onDestroy can unregister the same instance that onCreate registered.
    var mReceiver: DurationReceiver? = null

    // Maps the PURPOSE string of each broadcast to one of the activity's handlers. Unknown
    // purposes, and intents without extras, are ignored.
    inner class DurationReceiver : BroadcastReceiver()
    {
        override fun onReceive(context: Context?, intent: Intent?)
        {

            var bundle1: Bundle? = null
            if (intent != null)
            {
                bundle1 = intent.extras
            }

            // The intent and its extras are logged before any dispatch takes place.
            MyLogs.debug("broadcast_receiver", "$intent$bundle1")
            bundle1?.let { bundle ->
                if (intent?.hasExtra("PURPOSE") == true)
                {
                    val purpose = bundle.getString("PURPOSE")
                    when (purpose)
                    {

                        "PURPOSE_FAILURE" -> onFailure()
                        "PURPOSE_PROGRESS" ->
                        {
                            // Bundle.getInt returns 0 when PROGRESS_EXTRA is absent, so a progress
                            // message without a value resets the bar to 0.
                            val progress = bundle.getInt("PROGRESS_EXTRA")
                            onProgress(progress)
                        }
                        "PURPOSE_SUCCESS" ->
                        {
                            onSuccess()


                        }
                        "PURPOSE_CANCEL" -> onCancelled()
                    }

                }
            }
        }


    }


    // Shows a non-cancelable "Failed to convert" dialog whose OK button finishes the activity. It
    // is skipped while the activity is finishing, and runCatching drops any exception thrown while
    // the dialog is built or shown.
    fun onFailure()
    {
        runCatching { }
        // The launch runs on MainScope and withContext keeps the dialog work on the main thread.
        launch {
            withContext(Dispatchers.Main) {
                runCatching {
                    if (!isFinishing)
                    {
                        val builder = AlertDialog.Builder(this@ActivityForProgress)
                        builder.setMessage("Sorry for the inconvenience.").setCancelable(false)
                            .setTitle("Failed to convert")
                        builder.setPositiveButton("OK") { dialog, id ->

                            finish()
                        }
                        builder.show()
                    }
                }
            }

        }

    }

    // Cancellation takes the same path as completion, so a cancelled last task also turns the
    // header to "Finish".
    private fun onCancelled()
    {
        onCompleted()
    }

    // Completion is routed through the main dispatcher before onCompleted touches any views.
    fun onSuccess()
    {
        launch {

            withContext(Dispatchers.Main) {

                onCompleted()


            }

        }

    }

    // A null progress sets the bar to 0, and a missing view is skipped. Any exception from the
    // view lookups is dropped.
    fun onProgress(progress: Int?)
    {
        try {
            val progressIndicator: ProgressBar? = findViewById(R.id.progressIndicator)
            progressIndicator?.progress = progress ?: 0
            val percent: TextView? = findViewById(R.id.progressPercent)
            percent?.text = "$progress%"
        }
        catch (e: Exception)
        {

        }

    }
    // Promo data read from Utils.getAppItem in loadBannerAd, which the companion's URL openers
    // later use.
    var appInfoData: AppDataResponse.AppInfoData? = null
    var isFormat: String? = null
    private var bottomSheetFormatChooser: BottomSheetFormatChooser? = null
    // Created in onCreate. Every list and adapter operation in this class reaches the data through
    // this reference.
    private var placeholderFragment: PlaceholderFragment? = null

    // Request code 976 matches the system delete request sent from deleteRecording. On RESULT_OK,
    // the stored path is removed from the list and the screen is refreshed. Any other result keeps
    // pendingDeletePath until a later OK.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 976 && resultCode == android.app.Activity.RESULT_OK)
        {
            pendingDeletePath?.let { placeholderFragment?.adapterFormat?.songDataClassList?.remove(it) }
            pendingDeletePath = null
            checkList()
        }
    }

    // Refreshes the output list and resets the selection UI. An empty list shows the empty image
    // and the return_to bar, for example after the last item is deleted. Afterwards, multi-select
    // is off, no items are selected, the delete bar is hidden and the open-folder icon is shown.
    private fun checkList() {

        placeholderFragment?.adapterFormat?.notifyDataSetChanged()
        val isItEmpty = placeholderFragment?.adapterFormat?.songDataClassList?.size == 0
        if (isItEmpty) {
            val emptyImage: RelativeLayout = findViewById(R.id.emptyImage)
            emptyImage.visibility = View.VISIBLE
            val view: LinearLayout = findViewById(R.id.return_to)
            view.visibility = View.VISIBLE

        } else {
            val emptyImage: RelativeLayout = findViewById(R.id.emptyImage)
            emptyImage.visibility = View.GONE
            val view: LinearLayout = findViewById(R.id.return_to)
            view.visibility = View.GONE
        }
        val showFinishBox: CheckBox? = findViewById(R.id.items_selection)
        showFinishBox?.isChecked = false
        val deleteItems: LinearLayout? = findViewById(R.id.delete_items)
        deleteItems?.visibility = View.GONE
        val openFolder: ImageView? = findViewById(R.id.open_folder)
        openFolder?.visibility = View.VISIBLE
        placeholderFragment?.adapterFormat?.multiSelect = false
        placeholderFragment?.adapterFormat?.selectedItems?.clear()
        placeholderFragment?.adapterFormat?.notifyDataSetChanged()

    }


    // Treats the run as finished only when currentTaskPosition equals the last index of
    // progressUIArrayList. With 3 tasks, position 2 finishes and position 1 does nothing. A null
    // fragment short-circuits to false. A null adapter or list throws at the !!, and the catch
    // below swallows that.
    fun onCompleted()
    {
        try {
            val isItFinished = placeholderFragment != null &&
                (placeholderFragment?.adapterForProgress?.progressUIArrayList?.size!! - 1 == placeholderFragment!!.currentTaskPosition)

            if (isItFinished)
            {

                // Marks the last progress entry as done before the completed flag and
                // checkProgressDone are applied.
                placeholderFragment?.adapterForProgress?.progressUIArrayList?.get(placeholderFragment?.adapterForProgress!!.progressUIArrayList!!.size - 1)?.isDone = true
                val inConverting: TextView = findViewById(R.id.inConverting)
                inConverting.text = "Finish"
                val openFolder: ImageView? = findViewById(R.id.open_folder)
                openFolder?.visibility = View.VISIBLE
                val showFinish: CheckBox? = findViewById(R.id.items_selection)
                showFinish?.visibility = View.VISIBLE
                // isCompleted is set before checkProgressDone runs, so that call sees the
                // completed state.
                placeholderFragment!!.adapterForProgress?.isCompleted = true
                placeholderFragment?.checkProgressDone()
            }
        }
            catch (e: Exception)
            {

            }

    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_for_progress)


        val formatBack: ImageView? = findViewById(R.id.formatBack)
        formatBack?.setOnClickListener { onBackClicked(this, it) }

        // Listeners are cleared right after creation, so the fragment starts with no item click or
        // long-click handlers from this activity.
        placeholderFragment = PlaceholderFragment.instance(null,null,-1,0)
        placeholderFragment!!.onLongClickListener = null
        placeholderFragment!!.onItemClickListener = null
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()

        transaction.replace(R.id.progress_fragment, placeholderFragment!!)
        // commitAllowingStateLoss lets the transaction commit even if the state has already been
        // saved.
        transaction.commitAllowingStateLoss()

        // Non-premium users reach loadBannerAd, which checks premium status again through Utils.
        if (!PlayerRemoteConfuig.isPremiumUser(this))
        {
            loadBannerAd()
        }

        // Starts in the "Converting.." state, with the open-folder icon and the select-all
        // checkbox hidden until onCompleted shows them.
        val inConverting: TextView = findViewById(R.id.inConverting)
        inConverting.text = "Converting.."
        val openFolder: ImageView? = findViewById(R.id.open_folder)
        openFolder?.visibility = View.GONE
        val showFinish: CheckBox? = findViewById(R.id.items_selection)
        showFinish?.visibility = View.GONE
        val openFolderIcon: ImageView? = findViewById(R.id.open_folder)
        openFolderIcon?.setOnClickListener { openOutputFolder(this, it) }

        // The action string must equal the one the sender broadcasts. LocalBroadcastManager
        // delivers only within this process.
        val filterr = IntentFilter("SERVICE_MESSAGE")
        if (mReceiver == null)
        {
            mReceiver = DurationReceiver()
        }

        LocalBroadcastManager.getInstance(this@ActivityForProgress).registerReceiver(mReceiver!!, filterr)

        val checkalldata: CheckBox? = findViewById(R.id.items_selection)
        checkalldata?.setOnClickListener { startMultiSelect(this, it) }
        val resetAll: ImageView = findViewById(R.id.reset_all)
        resetAll.setOnClickListener { stopMultiSelect(this, it) }
        val delete: RelativeLayout? = findViewById(R.id.delete_files)
        delete?.setOnClickListener { showDeleteDialog(this, it) }
        val returnToSelection: RelativeLayout? = findViewById(R.id.return_to_selection)
        returnToSelection?.setOnClickListener { openSelection(this, it) }
        val shareFiles: RelativeLayout? = findViewById(R.id.share_files)
        shareFiles?.setOnClickListener { shareFiles(this, it) }


    }


    // Confirming a delete passes the item at mPosition as name, but the work runs over every entry
    // in selectedItems. name is used only for the exists check and for the fallback system
    // request. conversionType is read on the calling thread before launch, and the !! throws if it
    // is missing.
    private fun deleteRecording(name: String?) {

        val fileRemoved = ArrayList<String?>()

        val file = File(name)

        val conversionType = placeholderFragment?.adapterForProgress?.progressUIArrayList?.get(placeholderFragment?.currentTaskPosition!!)?.conversionType!!

        launch {

            withContext(Dispatchers.IO) {

                if (file.exists()) {
                    // Below Android R, files are deleted straight from disk. From R on, they are
                    // deleted through their MediaStore content URIs.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

                        placeholderFragment?.adapterFormat?.selectedItems!!.forEach {
                            File(it).delete()
                            fileRemoved.add(it)

                            val fileExt = File(it).extension
                            // MimeTypeMap lookups use lowercase extensions, so "MP3" is lowered to
                            // "mp3". An unknown extension yields a null MIME type.
                            val mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt.toLowerCase())

                            // The rescan lets MediaStore notice the removed path. The scan
                            // callback is ignored.
                            MediaScannerConnection.scanFile(this@ActivityForProgress, arrayOf(File(it).path), arrayOf(mimetype)) { _, _ -> }

                            dalvoto.videotomp3.ringtonemaker.Utils.removeVideo(this@ActivityForProgress, File(it))

                        }
                        // List and view changes go back to the main thread after the disk work on
                        // IO.
                        withContext(Dispatchers.Main)
                        {
                            // Removal is by value, so each deleted path drops the matching string
                            // from songDataClassList.
                            fileRemoved.forEach { f -> f?.let { placeholderFragment?.adapterFormat?.songDataClassList?.remove(it) } }

                            checkList()
                        }
                    }


                    else {

							// If any delete throws, control jumps to the system-request fallback.
							// Paths deleted before the failure are then not removed from the list
							// here.
							try {
                            placeholderFragment?.adapterFormat?.selectedItems!!.forEach { name ->
                                if (conversionType=="VideoFormat")
                                {
                                    val videoUri: Uri? = dalvoto.videotomp3.ringtonemaker.Utils.getVideoContentUri(this@ActivityForProgress, File(name))
                                    videoUri?.let {
                                        contentResolver?.let { it1 ->
                                            it1.delete(videoUri, null, null)
                                        }
                                    }
                                }
                                else {
                                    val audioUri: Uri? = dalvoto.videotomp3.ringtonemaker.Utils.getAudioContentUri(this@ActivityForProgress, File(name))
                                    audioUri?.let {
                                        contentResolver?.let { it1 ->
                                            it1.delete(audioUri, null, null)
                                        }
                                    }
                                }

                                // The path counts as removed even when no URI was found or no row
                                // was deleted.
                                fileRemoved.add(name)

                            }

                            withContext(Dispatchers.Main)
                            {
                                fileRemoved.forEach { f -> f?.let { placeholderFragment?.adapterFormat?.songDataClassList?.remove(it) } }

                                checkList()
                            }


                        }
                        catch (e: java.lang.Exception) {
                            // Ask the user to confirm deletion through the system dialog
                            try {
                                val urisToModify = ArrayList<Uri>()
                                // Resolves only the single file named by the caller, through the
                                // audio collection. That lookup may insert a new row when none
                                // exists.
                                val uri = getImageContentUri(this@ActivityForProgress, file)
                                if (uri != null) {
                                    urisToModify.add(uri)
                                }
                                // createDeleteRequest requires Android R. This branch runs only
                                // when SDK_INT is at least R.
                                val pi:PendingIntent = MediaStore.createDeleteRequest(contentResolver!!, urisToModify);
                                startIntentSenderForResult(pi.intentSender, 976, null,0,0,0,null)
                                // Stored so onActivityResult knows which list entry to drop once
                                // the user approves the deletion.
                                pendingDeletePath = name

                            } catch (f: java.lang.Exception) {

                            }
                        }
                    }
                }
            }
        }
    }


    // Looks up an audio row whose DATA column equals the file's absolute path. A hit with id 42
    // returns EXTERNAL_CONTENT_URI with "42" appended. With no row and an existing file, it
    // inserts a row holding that path and returns the insert's URI. With no row and no file, or on
    // any exception, it returns null.
    fun getImageContentUri(context: Context, file: File): Uri?
    {

        return try {
            val filePath = file.absolutePath
            val cursor = context.contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Audio.Media._ID),
                MediaStore.Audio.Media.DATA + "=? ", arrayOf(filePath), null
            )
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndex returns -1 when the column is missing, and then the result is
                // null.
                if (cursor.getColumnIndex(MediaStore.MediaColumns._ID) >= 0) {
                    val id: Int = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                    cursor.close()
                    return Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id)
                }
                cursor.close()
                null
            } else {
                cursor?.close()
                if (file.exists()) {
                    val values = ContentValues()
                    values.put(MediaStore.Audio.Media.DATA, filePath)
                    context.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values)
                } else {
                    null
                }
            }
        } catch (u: java.lang.Exception) {
            null
        }
    }
    // Shows the delete bar and checks the header box only when every item is selected. 3 of 3
    // selected checks it, and 2 of 3 clears it. Two null sizes also compare equal, which checks
    // the box.
    override fun checkMultiselect() {
        val deleteItems: LinearLayout? = findViewById(R.id.delete_items)
        deleteItems?.visibility = View.VISIBLE
        val selectedFiles = placeholderFragment?.adapterFormat?.selectedItems
        val status = (selectedFiles?.size == placeholderFragment?.adapterFormat?.songDataClassList?.size)
        if (status)
        {
            val checkBox: CheckBox = findViewById(R.id.items_selection)
            checkBox.isChecked = true
        }
        else
        {
            val checkBox: CheckBox? = findViewById(R.id.items_selection)
            checkBox?.isChecked = false
        }
    }

    // status is not read. The header checkbox simply follows fromTopBar.
    override fun enableDisable(status: Boolean, fromTopBar: Boolean)
    {
        val checkBox: CheckBox = findViewById(R.id.items_selection)
        checkBox.isChecked = fromTopBar
    }

    // Premium users, or builds where ads are off, get the wrapper hidden. Otherwise, promo data,
    // if present, fills home_ad_holderr while an AdView loads into banner_ad_holder, which becomes
    // visible once the ad arrives. Any exception along the way hides the wrapper.
    fun loadBannerAd() {
        try {
            val isPremium = Utils.isPremiumUser(this)
            if (isPremium) {
                val adViewWrapper: FrameLayout? = findViewById(R.id.adViewWrapper_progress)
                adViewWrapper?.visibility = View.GONE
                return
            }
            val isLoadingAds: Boolean = Utils.getAdsEnableValue(this)
            if (isLoadingAds) {
                appInfoData = Utils.getAppItem()

                if (appInfoData != null) {
                    val bannerBack: FrameLayout? = findViewById(R.id.banner_ad_holder)
                    // The banner holder stays hidden until onAdLoaded swaps it in.
                    bannerBack?.visibility = View.GONE
                    val homeBack: View? = findViewById(R.id.home_ad_holderr)
                    homeBack?.visibility = View.VISIBLE
                    // A non-empty banner URL shows an image banner. Otherwise the text layout with
                    // icon, name and detail stays in view.
                    appInfoData!!.appBannerUrl?.let {
                        if (!TextUtils.isEmpty(appInfoData!!.appBannerUrl)) {
                            val banner: RoundRectCornerImageView? = findViewById(R.id.banner_images)
                            banner?.visibility = View.VISIBLE
                            val bannerView: LinearLayout? = findViewById(R.id.without_banner_view)
                            bannerView?.visibility = View.GONE
                            val requestManager = Glide.with(this).asBitmap()
                            requestManager.load(appInfoData!!.appBannerUrl)
                                .thumbnail(0.1f)
                                .into(object : CustomTarget<Bitmap>() {
                                    override fun onResourceReady(
                                        resource: Bitmap,
                                        transition: Transition<in Bitmap>?
                                    ) {
                                        banner?.setImageBitmap(resource)
                                    }


                                    // If the image fails to load, the text-only layout takes its
                                    // place.
                                    override fun onLoadFailed(errorDrawable: Drawable?) {
                                        super.onLoadFailed(errorDrawable)

                                        banner?.visibility = View.GONE
                                        bannerView?.visibility = View.VISIBLE
                                    }

                                    override fun onLoadCleared(placeholder: Drawable?) {}
                                })

                            banner?.setOnClickListener { openAppUrlSafely(this, it) }
                        }
                    }
                    val icon: RoundRectCornerImageView? = findViewById(R.id.icons)

                    icon?.let {
                        val requestManager = Glide.with(it)
                        requestManager.load(appInfoData?.iconUrl).placeholder(R.drawable.ic_app_image_placeholder)
                            .thumbnail(0.1f)
                            .into(it)
                    }
                    val title: TextView? = findViewById(R.id.app_name)


                    // A null app name shows an empty title.
                    title?.text = appInfoData?.appName ?: ""


                    if (appInfoData?.appDetail != null) {
                        if (!TextUtils.isEmpty(appInfoData?.appDetail)) {
                            val detail: TextView? = findViewById(R.id.app_detail)

                            detail?.text = appInfoData?.appDetail ?: ""

                        }
                    }
                    try {
                        val bannerView: LinearLayout? = findViewById(R.id.without_banner_view)

                        bannerView?.setOnClickListener { openAppUrl(this, it) }
                    } catch (ignored: Exception) {
                    }
                }
                // A new AdView is built on each call, and removeAllViews below keeps only the
                // latest one in the holder.
                mAdView = AdView(this)

                val adRequest: AdRequest = AdRequest.Builder().build()
                // The unit id is cached in adUnitId and fetched from remote config only while it
                // is empty. A null result throws at the !!, which the outer catch handles.
                if (TextUtils.isEmpty(adUnitId)) {
                    adUnitId = PlayerRemoteConfuig.getRecorderBannerAdsUnitId(this)
                }
                mAdView?.adUnitId = adUnitId!!

                val bannerBack: FrameLayout? = findViewById(R.id.banner_ad_holder)
                bannerBack?.removeAllViews()
                bannerBack?.addView(mAdView)

                val adSize = PlayerRemoteConfuig.getAdaptiveAdSize(this)
                mAdView?.setAdSize(adSize)
                mAdView?.loadAd(adRequest)
                mAdView?.adListener = object : AdListener() {
                    override fun onAdLoaded() {
                        // Delays under 100 ms become 0. A value of 80 swaps at once, and 1500
                        // keeps the promo view for 1.5 s before the banner shows.
                        var displayTime = PlayerRemoteConfuig.getHomeAdDisplayTime(this@ActivityForProgress)
                        if (displayTime < 100) {
                            displayTime = 0
                        }
                        // The swap is posted to the looper of the thread running onAdLoaded.
                        Handler(Looper.myLooper()!!).postDelayed({
                            val bannerBack: FrameLayout? = findViewById(R.id.banner_ad_holder)
                            bannerBack?.visibility = View.VISIBLE
                            val homeBack: View? = findViewById(R.id.home_ad_holderr)
                            homeBack?.visibility = View.GONE
                        }, displayTime.toLong())
                    }

                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        super.onAdFailedToLoad(adError)
                    }

                    override fun onAdClosed() {}

                    override fun onAdOpened() {}
                }
            } else {
                val adViewWrapper: FrameLayout? = findViewById(R.id.adViewWrapper_progress)
                adViewWrapper?.visibility = View.GONE
            }
        } catch (e: Exception) {
            val adViewWrapper: FrameLayout? = findViewById(R.id.adViewWrapper_progress)
            adViewWrapper?.visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    // The receiver is unregistered first so no broadcast reaches a destroyed activity. cancel()
    // then stops every coroutine launched from this scope, including any deletion still running.
    override fun onDestroy() {
        mReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        cancel()
        super.onDestroy()
    }
    // These helpers take the activity explicitly so the click lambdas can reach private members
    // such as placeholderFragment and deleteRecording.
    companion object {
        private fun onBackClicked(activityForProgress: ActivityForProgress, view: View) {
            activityForProgress.onBackPressed()
        }

        private fun openOutputFolder(activity: ActivityForProgress, v: View) {

            val intent= Intent(activity,ActivityForOutputFolder::class.java)
            // The FORMAT extra is the current task's conversionType. A null currentTaskPosition
            // throws at the !!.
            intent.putExtra("FORMAT",  activity.placeholderFragment?.adapterForProgress?.progressUIArrayList?.get(activity.placeholderFragment?.currentTaskPosition!!)?.conversionType)
            activity.startActivity(intent)

        }
        /**
         * Does nothing on an empty list. Otherwise it shows the delete bar and reset icon, hides
         * back, enables multiSelect and hands the header checkbox to selectAllItems.
         */
        private fun startMultiSelect(activityForProgress: ActivityForProgress, view: View){

            if (activityForProgress.placeholderFragment?.adapterFormat?.songDataClassList?.isEmpty() == true) {
                return
            }
            val deleteItems: LinearLayout? = activityForProgress.findViewById(R.id.delete_items)
            deleteItems?.visibility = View.VISIBLE
            val resetAll: ImageView = activityForProgress.findViewById(R.id.reset_all)
            resetAll.visibility = View.VISIBLE
            val formatBack: ImageView? = activityForProgress.findViewById(R.id.formatBack)
            formatBack?.visibility = View.GONE
            activityForProgress.placeholderFragment?.adapterFormat?.multiSelect=true
            activityForProgress.placeholderFragment?.adapterFormat?.notifyDataSetChanged()
            val checkbox = activityForProgress.findViewById<CheckBox>(R.id.items_selection)
            activityForProgress.placeholderFragment?.adapterFormat?.selectAllItems(checkbox)


        }
        /**
         * Reverses startMultiSelect's visibility changes and turns multiSelect off, then hands the
         * checkbox to selectAllItems again.
         */
        private fun stopMultiSelect(activityForProgress: ActivityForProgress, view: View)
        {
            val deleteItems: LinearLayout? = activityForProgress.findViewById(R.id.delete_items)
            deleteItems?.visibility = View.GONE
            val resetAll: ImageView = activityForProgress.findViewById(R.id.reset_all)
            resetAll.visibility = View.GONE
            val formatBack: ImageView? = activityForProgress.findViewById(R.id.formatBack)
            formatBack?.visibility = View.VISIBLE
            activityForProgress.placeholderFragment?.adapterFormat?.multiSelect=false

            activityForProgress.placeholderFragment?.adapterFormat?.notifyDataSetChanged()
            val checkbox = activityForProgress.findViewById<CheckBox>(R.id.items_selection)
            activityForProgress.placeholderFragment?.adapterFormat?.selectAllItems(checkbox)

        }

        /**
         * The dialog is cancelable. Its delete button runs confirmDelete and its cancel button
         * only dismisses it.
         */
        private fun showDeleteDialog(activity: ActivityForProgress, v: View) {

            val deleteDialog = Dialog(activity, R.style.MY_CustomDialog)
            deleteDialog.setContentView(R.layout.dialog_for_delete_formated_items)
            deleteDialog.window?.setBackgroundDrawable(activity.resources?.getDrawable(R.drawable.dialog_transparent_background))
            deleteDialog.setCancelable(true)
            deleteDialog.show()
            val deleteButton: Button? = deleteDialog.findViewById(R.id.del_format_btn)
            deleteButton?.setOnClickListener {
                confirmDelete(activity,deleteDialog,it)
            }
            val cancelButton: Button? = deleteDialog.findViewById(R.id.cancel_format_delete)
            cancelButton?.setOnClickListener {
dismissDialog(deleteDialog,it)
            }
        }

        /**
         * The mPosition item is passed on only when it is below the list size. With size 3,
         * position 3 is skipped. Either way, the dialog closes and the select-all checkbox is
         * hidden.
         */
        private fun confirmDelete(activity: ActivityForProgress, deleteDialog: Dialog, it: View) {
            if ((activity.placeholderFragment?.adapterFormat?.songDataClassList?.size!!) > (activity.placeholderFragment?.adapterFormat?.mPosition!!))
            {
                val song = activity.placeholderFragment?.adapterFormat?.songDataClassList?.get(activity.placeholderFragment?.adapterFormat?.mPosition!!)


                activity.deleteRecording(song)
            }


            deleteDialog.dismiss()
            val itemsSelection: CheckBox? = activity.findViewById(R.id.items_selection)
            itemsSelection?.visibility = View.GONE
        }

        private fun dismissDialog(
            deleteDialog: Dialog,
            it: View
        ) {
            deleteDialog.dismiss()
        }

        private fun shareFiles(activityForProgress: ActivityForProgress, view: View) {
            val uriToSend = ArrayList<Uri?>()
            // conversionType is null when there are no tasks. Null does not equal "VideoFormat", so such a
            // share is sent as audio.
            val conversionType = if (activityForProgress.placeholderFragment?.adapterForProgress?.progressUIArrayList?.size!! > 0) {
                activityForProgress.placeholderFragment?.adapterForProgress?.progressUIArrayList?.get(activityForProgress.placeholderFragment?.currentTaskPosition!!)?.conversionType!!
            } else {
                null
            }
            // Video output is not shared here. Only non-video selections build the send intent.
            if (!conversionType.equals("VideoFormat", false)) {

                val intentShareFile = Intent()
                intentShareFile.action = Intent.ACTION_SEND_MULTIPLE
                // Grants read access so the receiving app can open the FileProvider URIs.
                intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                val selectedFiles = activityForProgress.placeholderFragment?.adapterFormat?.selectedItems!!
                // The FileProvider authority string must match a provider declared for the app, or
                // getUriForFile throws.
                selectedFiles.forEach { song ->
                    val vUri = FileProvider.getUriForFile(
                        activityForProgress,
                        "dalvoto.videotomp3.ringtonemaker.provider",
                        File(song)
                    )
                    uriToSend.add(vUri)
                }

                intentShareFile.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriToSend)

                intentShareFile.type = "audio/*"

                activityForProgress.startActivityForResult(intentShareFile, 602)
            }
        }

        private fun openSelection(activityForProgress:ActivityForProgress,view: View)
        {
            activityForProgress.startActivity(Intent(activityForProgress,UpdateActivityForSelection::class.java))
        }
        /**
         * Any Throwable, including a null appInfoData or an unusable URL, is swallowed, so a tap
         * may do nothing.
         */
        private fun openAppUrlSafely(activity: ActivityForProgress,view: View) {
            try {
                val url = activity.appInfoData!!.appUrl
                val launchBrowser = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                activity.startActivity(launchBrowser)
            } catch (ignored: Throwable) {
            }
        }

        /**
         * A null URL becomes an empty URI. If no app can open it, nothing happens.
         */
        private fun openAppUrl(activity: ActivityForProgress,view: View) {
            val uri: Uri = Uri.parse(activity.appInfoData?.appUrl ?: "")
            val intent: Intent = Intent(Intent.ACTION_VIEW, uri)
            try {
                activity.startActivity(intent)
            } catch (ignored: ActivityNotFoundException) {
            }
        }
    }

    // Cached banner unit id, filled once from remote config in loadBannerAd.
    private var adUnitId: String? = null

    // Holds the path for a system delete request until its result arrives in onActivityResult.
    private var pendingDeletePath: String? = null

    // Current banner view. It is replaced on each loadBannerAd call.
    private var mAdView: AdView? = null



}
