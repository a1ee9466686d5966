/*
 * Shows one category's ringtones together with a strip of categories, and forwards category clicks
 * to the hosting activity. onAttach picks up the host's callbacks. onViewCreated then reads the
 * fragment arguments and the shared MediaProjectionSingelton intent to settle the tone purpose,
 * shows a progress dialog, and asks RingtoneViewModel for ringtones and categories. Its LiveData
 * observers build AdapterForRingtoneItems and attach it to the list views, dismissing the dialog
 * once data arrives. A background check of the local ringtone database and connectivity switches
 * between the category list and a retry layout. A remote-config promo block and a local
 * "MEDIA_PLAYER_MESSAGE" receiver, which redraws the playing row, complete the screen.
 */
package dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ads.BannerView

import appinstall.AppInstallHelper

import com.bumptech.glide.Glide
import com.tormedor.recording.PlayerRemoteConfuig
import com.tormedor.recording.doGone
import com.tormedor.recording.doVisible
import com.ixrovel.crosspromotion.retrofit.AppDataResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import dalvoto.videotomp3.ringtonemaker.Activity.RingtoneDownloaderScreenKt
import dalvoto.videotomp3.ringtonemaker.AppProgressDialog
import dalvoto.videotomp3.ringtonemaker.CategoryDataClass
import dalvoto.videotomp3.ringtonemaker.CategorytemStatusInfo
import dalvoto.videotomp3.ringtonemaker.DataBaseForRingtone.RingtoneDataBase
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneItemStatusInfo
import dalvoto.videotomp3.ringtonemaker.DownloadItemListener
import dalvoto.videotomp3.ringtonemaker.GridCategoryAdapter
import dalvoto.videotomp3.ringtonemaker.OnCategoryItemClickListener
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RemotConfigUtils
import dalvoto.videotomp3.ringtonemaker.RingtoneViewModel
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.adapter.AdapterForRingtoneItems
import dalvoto.videotomp3.ringtonemaker.adapter.AllCategoriesAdapter
import dalvoto.videotomp3.ringtonemaker.notification.NotificationModel
import dalvoto.videotomp3.ringtonemaker.notification.listeners.PremiumCategoryListener
import dalvoto.videotomp3.ringtonemaker.screenrecorder.MediaProjectionSingelton
import dalvoto.videotomp3.ringtonemaker.ui.main.UnlockAll

/**
 * Implements OnCategoryItemClickListener so the adapter can report category clicks here; each
 * callback is passed unchanged to the host's listener captured in onAttach, and is dropped when
 * the host is not one.
 */
class TweedleRingtoneFragment : Fragment(), OnCategoryItemClickListener {
    var mViewModel: RingtoneViewModel? = null
    var listOfRingtones: List<RingtoneApiDataClass>? = null
    /**
     * Filled from ringtoneDownloadStatusList in the same emission as listOfRingtones, and both are
     * handed to the adapter together.
     */
    var listOfRingtoneInfo: ArrayList<RingtoneItemStatusInfo>? = null
    var adapter: AdapterForRingtoneItems? = null
    var adapterCategories: AllCategoriesAdapter? = null
    /**
     * Keeps the last non-empty category list only, so an empty emission from the view model leaves
     * the earlier list here.
     */
    var categoryList: List<CategoryDataClass>? = null
    private var filePath: String? = null
    var downloadListener: DownloadItemListener? = null
    var onCategoryItemClickListener: OnCategoryItemClickListener? = null
    private var ringUri: Uri? = null
    /**
     * Read from TONE_TYPE_EXTRA; the values 1, 2 and 4 select the purposeText label in
     * onViewCreated.
     */
    private var currentType: Int? = null
    var setRingtoneAndNotification: Boolean = false
    /**
     * Keeps its initial value when no type is read or the type matches none of the labelled cases.
     */
    private var purposeText: String = ""
    var ringtone: List<RingtoneApiDataClass>? = null
    private var mAdView: BannerView? = null
    private var progressDialog: AppProgressDialog? = null
    private var notificationCategory: CategoryDataClass? = null
    private var notificationModel: NotificationModel? = null
    /**
     * Passed to the adapter as fromRingtoneTelein, with 0 used whenever it is null.
     */
    var categoryId: Int? = null
    var mediaPlayer: MediaPlayer? = null
    private var adUnitId: String? = null
    private var currentId: Int? = null
    private var handler: Handler? = null
    private var mPlayingPosition = -1
    private var fromNotification: Boolean = false
    var positionToNotify: Int = -1
    var downloadpositionToNotify = -1
    var appInfoData: AppDataResponse.AppInfoData? = null
    var isCategoryBought: Boolean? = null

    /**
     * Created once per fragment instance and reused if onViewCreated runs again for a new view.
     */
    private var mReceiver: MediaPlayerReceiver? = null
    var onPremiumListener: PremiumCategoryListener? = null
    var unlockAll: UnlockAll? = null
    /**
     * True only when the shared intent carries FROM_RINGTONE_SET set to true; passed on to every
     * adapter this fragment builds.
     */
    private var fromRingtoneSetter: Boolean = false
    var fromContact: Boolean = false
    var mtweedleRingtoneInterface: LocalMusicSetInterface? = null

    private val runnable: Runnable = Runnable {


    }

    /**
     * Both ringtone observers, the category observer and the offline branch all call this, so the
     * showing check makes later calls do nothing; clearing the field means the next
     * showProgressDialog builds a new dialog.
     */
    fun dismissDialog() {

        if (progressDialog != null && progressDialog?.isShowing == true) {

            progressDialog?.dismiss()

            progressDialog = null

        }

    }

    private fun postHandler() {

        handler?.postDelayed(runnable, 1000)

    }

    /**
     * Reuses the existing dialog if there is one; requireContext throws when the fragment is not
     * attached.
     */
    fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = AppProgressDialog(requireContext())
        }

        progressDialog?.show()

    }

    override fun onAllCategoryFragment() {
        onCategoryItemClickListener?.onAllCategoryFragment()
    }

    /**
     * The cast to UnlockAll is unchecked, so a host that does not implement it throws
     * ClassCastException here; the other three interfaces are optional and their fields stay null
     * otherwise.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        unlockAll = context as UnlockAll

        if (context is DownloadItemListener) {
            downloadListener = context
        }

        if (context is OnCategoryItemClickListener) {
            onCategoryItemClickListener = context
        }

        if (context is LocalMusicSetInterface) {
            mtweedleRingtoneInterface = context
        }

    }

    override fun onCategoryItemClicked(
        secondCdc: CategoryDataClass?, primaryCdc: CategoryDataClass?) {

        onCategoryItemClickListener?.onCategoryItemClicked(secondCdc, primaryCdc)
    }

    override fun onCategoryRetry() {

        onCategoryItemClickListener?.onCategoryRetry()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * Inflates without attaching; the container only supplies layout parameters.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.tweedleringtone_fragment, container, false)


        return view

    }
    /**
     * Order matters: the dialog is shown before any data is requested, and observers are
     * registered before the background check and the receiver set-up.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // When both parcelables are present, the category from "mCatData" wins for both the id and
        // the title shown.
        val firstCdc = arguments?.getParcelable<CategoryDataClass>("mCatData")

        val notificationCategory = arguments?.getParcelable<CategoryDataClass>("mNotification")

        // Null when there are no arguments, which is treated like false below.
        val fromRingtoneFrag = arguments?.getBoolean("from_ringtone_contact")

        val fromPosition = arguments?.getInt("position")

        showProgressDialog()

        // This activity-scoped instance gets only the first ringtone request and the reset of the
        // previous category list.
        mViewModel =
            ViewModelProvider(requireActivity()).get(RingtoneViewModel::class.java)

        mViewModel?.getRingtoneFromApi(requireContext())

        mViewModel?.setPreviousCategoryList(null)

        // Example: mCatData with id 7 gives currentId 7; without it, an "mNotification" category
        // with id 3 gives 3.
        currentId = firstCdc?.id ?: notificationCategory?.id

        // From here on the field holds a fragment-scoped instance, and every later request and
        // observer uses it.
        mViewModel = ViewModelProvider(this).get(RingtoneViewModel::class.java)

        // The intent is read from a shared singleton, and its extras are used only when it carries
        // FROM_RINGTONE_SET.
        val intent = MediaProjectionSingelton.intent

        if (intent?.hasExtra("FROM_RINGTONE_SET") == true) {

            val extras = MediaProjectionSingelton.intent?.extras

            fromRingtoneSetter = extras?.getBoolean("FROM_RINGTONE_SET", false) ?: false

            val ringtoneType = extras?.getInt("TONE_TYPE_EXTRA")

            currentType = ringtoneType

            // Example: TONE_TYPE_EXTRA 2 sets purposeText to "Notification"; the adapter receives
            // both this label and the numeric type.
            when (currentType) {

                RingtoneDownloaderScreenKt.CONTACT_TYPE -> {

                    extras?.getString("URI_EXTRA")

                }

                1 -> {

                    purposeText = "Ringtone"

                }

                2 -> {

                    purposeText = "Notification"

                }
                4 -> {

                    purposeText = "Alarm"

                }

            }

        }

        // These requests feed the two LiveData sources observed below.
        mViewModel?.getRingtoneFromApi(requireContext())

        mViewModel?.getAllCategoryies(requireContext())

        // Each emission builds a new adapter instead of updating the old one, using whatever
        // categoryList holds at that moment.
        mViewModel?.getRingtoneData()?.observe(viewLifecycleOwner, Observer { ringtoneData ->

            if (ringtoneData != null) {

                listOfRingtones = ringtoneData.ringtonesList

                listOfRingtoneInfo = ringtoneData.ringtoneDownloadStatusList

            }

            // Shows the category title, preferring the "mCatData" name over the notification
            // category's name.
            requireView().run {
                findViewById<TextView>(R.id.category_name_all)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.category_name_all)?.text = firstCdc?.name ?: notificationCategory?.name
            }

            Log.v("ListSIze", "Tweedle-" + listOfRingtoneInfo?.size + ", categoryList" + categoryList?.size)

            // downloadListener!! throws if the host does not implement DownloadItemListener.
            adapter = AdapterForRingtoneItems(
                alOfRingtones = listOfRingtones,
                listOfRingtoneInfo = listOfRingtoneInfo,
                context = context,
                downloadListener = downloadListener!!,
                categoryList,
                this@TweedleRingtoneFragment,
                false,
                passURL = RemotConfigUtils.getRingtoneApiBaseUrl(requireContext()),
                fromRingtoneSetter,
                purposeText,
                currentType,
                showSetLocalRingtoneButton = false,
                fromPremuimWithCatData = null,
                fromRingtoneTelein = categoryId ?: 0,
                fromTweedleRingtoneFragment = true,
                mtweedleRingtoneInterface,
                fromContact = false
            )

            adapter!!.setShowRetryLoader(false)

            view.run {

                // Setting a null item animator turns off RecyclerView's change animations, so row
                // refreshes redraw at once.
                findViewById<RecyclerView?>(R.id.item_list_recycler)?.itemAnimator = null

                findViewById<RecyclerView?>(R.id.item_list_recycler)?.layoutManager =
                    LinearLayoutManager(this@TweedleRingtoneFragment.context, RecyclerView.VERTICAL, false)

                findViewById<RecyclerView?>(R.id.item_list_recycler)?.adapter = adapter

            }

            adapter!!.notifyDataSetChanged()
            // An emission that carries a non-null ringtonesList also closes the progress dialog.
            if (ringtoneData.ringtonesList != null) {

                dismissDialog()

            }

        })


        // If no adapter exists yet, this builds one around the categories and puts it in
        // rv_ringtone_list; otherwise it only pushes the new categories into the adapter already
        // made by the ringtone observer.
        mViewModel?.getCategoryData()
            ?.observe(viewLifecycleOwner, Observer { mCategoryList ->
                // The categories strip is this tab's content: once it has loaded, the progress dialog goes.
                dismissDialog()


                if (adapter == null) {

                    // The field is updated only for a non-empty list, while the adapter below
                    // receives mCategoryList as emitted, empty or null included.
                    if (!mCategoryList.isNullOrEmpty()) {

                        categoryList = mCategoryList

                    }

                    adapter = AdapterForRingtoneItems(

                        alOfRingtones = listOfRingtones,

                        listOfRingtoneInfo = listOfRingtoneInfo,

                        context = requireContext(),

                        downloadListener = downloadListener,

                        mCategoryList,

                        this@TweedleRingtoneFragment,

                        false,

                        passURL = RemotConfigUtils.getRingtoneApiBaseUrl(requireContext()),

                        fromRingtoneSetter,

                        purposeText,

                        currentType,

                        showSetLocalRingtoneButton = false,

                        fromPremuimWithCatData = null,

                        fromRingtoneTelein = categoryId ?: 0,

                        fromTweedleRingtoneFragment = true,

                        mtweedleRingtoneInterface,
                        fromContact = false
                    )

                    adapter!!.setShowRetryLoader(false)

                    view.run {

                        // This observer attaches to rv_ringtone_list, whereas the ringtone
                        // observers use item_list_recycler.
                        findViewById<RecyclerView>(R.id.rv_ringtone_list)?.itemAnimator =
                            null

                        findViewById<RecyclerView>(R.id.rv_ringtone_list)?.layoutManager =
                            LinearLayoutManager(
                                requireContext(),
                                RecyclerView.VERTICAL,
                                false
                            )

                        findViewById<RecyclerView>(R.id.rv_ringtone_list)?.adapter =
                            adapter

                    }
                    adapter!!.notifyDataSetChanged()

                } else {

                    if (!mCategoryList.isNullOrEmpty()) {
                        categoryList = mCategoryList
                    }

                    adapter?.setShowRetryLoader(false)

                    // The adapter receives the emitted list even when it is empty, unlike the
                    // categoryList field.
                    adapter?.setCategoryList(mCategoryList)

                    // The retry card and the loader are both hidden, because a category emission
                    // has arrived.
                    adapter?.setShowRetryCard(false)

                    adapter?.notifyDataSetChanged()

                }




            })

        // With "from_ringtone_contact" true, rv_ringtone_list is hidden and a second observer is
        // added to the same ringtone LiveData, so each emission runs both ringtone observers and
        // the field keeps whichever adapter was built last.
        if(fromRingtoneFrag == true) {
            requireView().run {
                findViewById<RecyclerView>(R.id.rv_ringtone_list)?.doGone()
            }

            mViewModel?.getRingtoneData()
                ?.observe(viewLifecycleOwner, Observer { ringtoneData ->

                    if (ringtoneData != null) {

                        listOfRingtones = ringtoneData.ringtonesList

                        listOfRingtoneInfo = ringtoneData.ringtoneDownloadStatusList

                    }

                    requireView().run {
                        findViewById<TextView>(R.id.category_name_all)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.category_name_all)?.text = firstCdc?.name ?: notificationCategory?.name
                    }

                    adapter = AdapterForRingtoneItems(
                        alOfRingtones = listOfRingtones,
                        listOfRingtoneInfo = listOfRingtoneInfo,
                        context = context,
                        downloadListener = downloadListener!!,
                        categoryList,
                        this@TweedleRingtoneFragment,
                        false,
                        passURL = RemotConfigUtils.getRingtoneApiBaseUrl(requireContext()),
                        fromRingtoneSetter,
                        purposeText,
                        currentType,
                        showSetLocalRingtoneButton = false,
                        fromPremuimWithCatData = null,
                        fromRingtoneTelein = categoryId ?: 0,
                        fromTweedleRingtoneFragment = true,
                        mtweedleRingtoneInterface,
                        fromContact = false
                    )

                    adapter!!.setShowRetryLoader(false)

                    view.run {

                        findViewById<RecyclerView?>(R.id.item_list_recycler)?.itemAnimator = null

                        findViewById<RecyclerView?>(R.id.item_list_recycler)?.layoutManager =
                            LinearLayoutManager(this@TweedleRingtoneFragment.context, RecyclerView.VERTICAL, false)

                        findViewById<RecyclerView?>(R.id.item_list_recycler)?.adapter = adapter

                    }

                    adapter!!.notifyDataSetChanged()
                    if (ringtoneData.ringtonesList != null) {

                        dismissDialog()

                    }

                })
        }

        // Reads the saved ringtones on the IO dispatcher and switches to Main to change views.
        // runCatching absorbs any exception, including a host that is not a RingtonesetActivity or
        // a null result reaching the !!.
        lifecycleScope.launch(Dispatchers.IO) {

            kotlin.runCatching {

                val contentArray = RingtoneDataBase.getDatabases(context as RingtonesetActivity).ringtoneDao().getAll()

                withContext(Dispatchers.Main) {

                    // Offline with nothing saved locally: show the retry layout instead of the categories
                    if (!Utils.isDeviceOnline(activity) && contentArray?.size!! <= 0) {
                        // No categories can load, so the spinner goes, as it goes once they load.
                        dismissDialog()

                        requireView().run {

                            (findViewById<RecyclerView?>(R.id.all_Categories_recycler))?.doGone()

                            findViewById<RelativeLayout?>(R.id.rlRetryIfDataNot)?.doVisible()
                        }

                    } else {

                        requireView().run {

                            findViewById<RelativeLayout?>(R.id.rlRetryIfDataNot)?.doGone()

                            findViewById<RecyclerView?>(R.id.all_Categories_recycler)?.doVisible()

                        }

                    }

                }

            }

        }



        // Promo data comes from remote config; when it is null the whole promo block, including
        // the click handler, is skipped.
        PlayerRemoteConfuig.getRingtoneDownloaderCpdata(
            context)?.let { data ->

            if (data.packageName != null) {

                // The promo label is hidden when the promoted package is already installed, and
                // shown otherwise.
                if (PlayerRemoteConfuig.isAppInstalled(context, data.packageName)) {

                    requireView().run {

                        findViewById<TextView>(R.id.AdText_ringtone_all_cat)
                            ?.visibility = View.GONE

                    }

                } else {

                    requireView().run {

                        findViewById<TextView>(R.id.AdText_ringtone_all_cat)
                            ?.visibility = View.VISIBLE

                    }

                }

            }

            // The icon loads only for a non-empty URL; thumbnail(.1f) first shows a copy at one
            // tenth of full size. Glide errors thrown here are ignored.
            if (!TextUtils.isEmpty(data.iconUrl) && data.iconUrl != null) {

                try {

                    requireView().run {

                        findViewById<ImageView>(R.id.tweedle_logo)?.let {

                            Glide.with(it).load(data.iconUrl)
                                .placeholder(R.drawable.music_new_placeholder)
                                .thumbnail(.1f)
                                .into(findViewById<ImageView>(R.id.tweedle_logo))

                        }

                    }

                } catch (e: Exception) {

                }

            }

            requireView().run {

                (findViewById<RelativeLayout>(R.id.tweedle_add))?.setOnClickListener {

                    // Installation is checked again at click time, so an app installed since the
                    // view was built launches directly.
                    if (PlayerRemoteConfuig.isAppInstalled(
                            this@TweedleRingtoneFragment.context,
                            data.packageName
                        )
                    ) {

                        requireView().run {

                            findViewById<TextView>(R.id.AdText_ringtone_all_cat)?.visibility =
                                View.GONE

                        }

                        AppInstallHelper.launchApp(
                            requireContext(),
                            data.packageName
                        )
                    } else {

                        try {

                            // Errors while opening the install page are swallowed, so the click
                            // then does nothing visible.
                            AppInstallHelper.openInstallPage(
                                requireContext(),
                                data.packageName
                            )

                        } catch (e: Exception) {

                        }

                    }

                }

            }

        }

        // Only local broadcasts with exactly this action reach MediaPlayerReceiver.
        val mMessageFilter = IntentFilter("MEDIA_PLAYER_MESSAGE")

        if (mReceiver == null)

            mReceiver =
                MediaPlayerReceiver()

        // Registration is skipped when the fragment has no context, so requireContext below cannot
        // throw.
        if (context != null) {

            LocalBroadcastManager.getInstance(requireContext())
                .registerReceiver(
                    mReceiver!!,
                    mMessageFilter
                )

        }

    }

    override fun premiumCategoryclicked(cdc: CategoryDataClass?, position: Int, holder: GridCategoryAdapter.ViewHolder?, info: CategorytemStatusInfo?, id: Int?, primaryClickCdc: CategoryDataClass?) {

        onCategoryItemClickListener?.premiumCategoryclicked(cdc, position, holder, info, id, primaryClickCdc)
    }


    /**
     * Turns each local player broadcast into a redraw of the single row at the adapter's mpos.
     */
    inner class MediaPlayerReceiver : BroadcastReceiver() {

        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            val position = adapter?.mpos
            Log.d("ringtone_data", "media_player_receiver $position")

            // Skips the refresh when there is no adapter or mpos is negative, for example -1.
            if (position != null && position >= 0)
                adapter?.notifyItemChanged(position)

        }

    }

}
