/*
 * Shows the ringtones of one category. The fragment reads the category from its arguments and gets
 * the activity-scoped RingtoneViewModel. It then asks that model to load the category's ringtones
 * and observes its ringtoneData and categoryData LiveData, building or refreshing an
 * AdapterForRingtoneItems on the item_list_recycler list. The adapter is built only when the host
 * has already set both the download listener and the category item click listener; later emissions
 * push new lists into that same adapter. Non-premium users see an unlock panel that hands off to
 * the UnlockAll callback, plus a banner for an app from remote config that launches the app or
 * opens its install page.
 */
package dalvoto.videotomp3.ringtonemaker.ui.main

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.tormedor.recording.AppDataResponse
import com.tormedor.recording.PlayerRemoteConfuig
import com.tormedor.recording.doGone
import com.tormedor.recording.doVisible

import appinstall.AppInstallHelper

import dalvoto.videotomp3.ringtonemaker.Activity.loadUriForRingtone
import dalvoto.videotomp3.ringtonemaker.AppProgressDialog
import dalvoto.videotomp3.ringtonemaker.CategoryDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneItemStatusInfo
import dalvoto.videotomp3.ringtonemaker.DownloadItemListener
import dalvoto.videotomp3.ringtonemaker.OnCategoryItemClickListener
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RemotConfigUtils
import dalvoto.videotomp3.ringtonemaker.RingtoneViewModel
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.adapter.AdapterForRingtoneItems
import dalvoto.videotomp3.ringtonemaker.adapter.AllCategoriesAdapter
import dalvoto.videotomp3.ringtonemaker.notification.listeners.PremiumCategoryListener

/**
 * State falls into three groups: lists handed to the adapter (listOfRingtones, listOfRingtoneInfo,
 * categoryList), callbacks the host sets through the setters, and flags copied into the adapter
 * once when it is constructed.
 */
class CategoriesItemsFragment : Fragment() {
    /**
     * Only the value true counts as bought; null and false both keep the premium panel showing for
     * a paid category.
     */
    var isCategoryBought: Boolean? = null
    /**
     * -1 means no row is playing; the progress runnable acts only on an index inside
     * listOfRingtoneInfo.
     */
    private var mPlayingPosition = -1
    private var progressDialog: AppProgressDialog? = null
    /**
     * fromRingtoneSetter, purposeText and currentType are read only once, when they are passed to
     * the adapter constructor, so changing them later has no effect on an existing adapter.
     */
    private var fromRingtoneSetter = false
    private var purposeText = ""
    private var currentId: Int? = null
    private var currentType: Int? = null
    /**
     * Passed as fromTweedleRingtoneFragment by the two ringtoneData observers; the categoryData
     * observer passes false instead.
     */
    internal var forRingtoneSet = false
    private var handler: Handler? = null
    /**
     * Each run copies the player's current position into the playing row's playingProgress and
     * asks adapterCategories to redraw positionToNotify. It then schedules itself again, so ticks
     * continue every second only while mPlayingPosition stays in range.
     */
    private val runnable = object : Runnable {
        override fun run() {
            // With 5 entries, indexes 0 to 4 pass; -1 or 5 stop the loop, because postHandler is
            // then not called.
            if (mPlayingPosition >= 0 && mPlayingPosition < (listOfRingtoneInfo?.size ?: 0)) {
                // The progress write sits inside adapter?.run, so it is skipped while no ringtone
                // adapter exists.
                adapter?.run {
                    listOfRingtoneInfo?.get(mPlayingPosition)?.playingProgress =
                        this@CategoriesItemsFragment.mediaPlayer?.currentPosition
                }
                adapterCategories?.run {
                    // The redraw goes to adapterCategories, not to the ringtone adapter, using the
                    // row index held in positionToNotify.
                    notifyItemChanged(this@CategoriesItemsFragment.positionToNotify)
                }
                postHandler()
            }
        }
    }
    internal var listOfRingtones: List<RingtoneApiDataClass>? = null
    var categoryList: List<CategoryDataClass>? = null
    internal var listOfRingtoneInfo: ArrayList<RingtoneItemStatusInfo>? = null
    var mediaPlayer: MediaPlayer? = null
    var mViewModel: RingtoneViewModel? = null
    var categoryId: Int? = null
    internal var downloadListener: DownloadItemListener? = null
    internal var adapter: AdapterForRingtoneItems? = null
    internal var adapterCategories: AllCategoriesAdapter? = null
    var fromCategory: Boolean = true
    internal var onCategoryItemClickListener: OnCategoryItemClickListener? = null
    /**
     * Row index in adapterCategories that the progress runnable redraws on every tick.
     */
    var positionToNotify = -1
    internal var onPremiumListener: PremiumCategoryListener? = null
    /**
     * Receives unlock requests from the premium panel and is told to close its progress dialog
     * after each category list arrives.
     */
    internal var unlockAll: UnlockAll? = null

    /**
     * The download and category item click listeners must be non-null when data first arrives;
     * otherwise no adapter is built and the list stays empty.
     */
    fun setDownloadListener(listener: DownloadItemListener?) { downloadListener = listener }
    fun setOnCategoryItemClickListener(listener: OnCategoryItemClickListener?) { onCategoryItemClickListener = listener }
    fun setOnPremiumListener(listener: PremiumCategoryListener?) { onPremiumListener = listener }
    fun setForRingtoneSet(value: Boolean) { forRingtoneSet = value }
    fun setUnlockAll(listener: UnlockAll?) { unlockAll = listener }
    fun getAdapter() = adapter
    fun getAdapterCategories() = adapterCategories
    fun getListOfRingtones() = listOfRingtones
    fun getListOfRingtoneInfo() = listOfRingtoneInfo
    fun setListOfRingtoneInfo(list: ArrayList<RingtoneItemStatusInfo>?) { listOfRingtoneInfo = list }

    var fromRingtone: Boolean? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_categories_items, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the adapter makes the next view creation build a new one and attach it to the
        // new RecyclerView, instead of only refreshing an adapter tied to the destroyed view.
        adapter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.click_on_backPress)?.setOnClickListener {
            handleBackClick(it)
        }

        // The app banner shows only for non-premium users; the premium panel logic below may hide
        // it again.
        if (!Utils.isPremiumUser(context)) {
            requireView().findViewById<RelativeLayout>(R.id.tweedle_add)?.doVisible()

        } else {
            requireView().findViewById<RelativeLayout>(R.id.tweedle_add)?.doGone()
        }
        // The category comes either from mCatData or from mNotification. Below, mCatData wins for
        // id, name and bannerImg, and the notification category is the fallback.
        val mCatData: CategoryDataClass? =
            arguments?.getParcelable("mCatData")
        val mNotificationData: CategoryDataClass? =
            arguments?.getParcelable("mNotification")
        fromRingtone = arguments?.getBoolean("from_ringtone_contact")
        // getInt returns 0 when the key is missing, so position is null only when there are no
        // arguments at all.
        val position: Int? = arguments?.getInt("position")

        arguments?.getInt("bannerimg")

        val categoryIdGet: CategoryDataClass? =
            arguments?.getParcelable("categorydataclassid")

        val notificationTapData: CategoryDataClass? =
            arguments?.getParcelable("mNotificationdataclass")
        // This observer is registered only if mViewModel already holds a model at this point,
        // because the fragment assigns it further down. When registered, it and the later
        // ringtoneData observer both handle each emission, and whichever runs first builds the
        // adapter.
        if (categoryIdGet != null) {
            mViewModel?.apply {
                ringtoneData?.observe(viewLifecycleOwner, Observer {
                    if (it != null) {
                        listOfRingtones = it.ringtonesList
                        listOfRingtoneInfo = it.ringtoneDownloadStatusList
                    }
                    // categoryIdGet is non-null in this branch, so its name is used, and the
                    // notification name appears only when that name is null.
                    requireView().findViewById<TextView>(R.id.category_name_all)?.visibility = View.VISIBLE
                    (requireView().findViewById<TextView>(R.id.category_name_all))?.text =
                        if (categoryIdGet != null) {
                            categoryIdGet.name ?: notificationTapData?.name
                        } else {
                            notificationTapData?.name
                        }
                    // The adapter is constructed once; later emissions take the refresh branch
                    // below.
                    if (adapter == null) {
                        if (downloadListener != null && onCategoryItemClickListener != null) {
                            adapter = AdapterForRingtoneItems(
                                alOfRingtones = listOfRingtones,
                                listOfRingtoneInfo = listOfRingtoneInfo,
                                context = context,
                                downloadListener = downloadListener!!,
                                categoryList = categoryList,
                                onCategoryItemClickListener = onCategoryItemClickListener!!,
                                showRetryCard = false,
                                passURL = RemotConfigUtils.getRingtoneApiBaseUrl(requireContext()),
                                fromRingtoneSetter = fromRingtoneSetter,
                                purposeText = purposeText,
                                purpose = currentType,
                                fromRingtoneTelein = categoryId ?: 0,
                                fromTweedleRingtoneFragment = forRingtoneSet,
                                fromCategoryfragment = true
                            ).apply { setShowRetryLoader(false) }
                            // With no item animator, the frequent change notifications redraw rows
                            // without the default change animation.
                            requireView().findViewById<RecyclerView>(R.id.item_list_recycler)?.itemAnimator = null
                            requireView().findViewById<RecyclerView>(R.id.item_list_recycler)?.layoutManager =
                                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                            requireView().findViewById<RecyclerView>(R.id.item_list_recycler)?.adapter =
                                adapter
                        }
                        // The panel shows when the user is not premium, the category's premium
                        // value is anything but "N" (null included), and the category is not
                        // bought. For example, premium "Y" with isCategoryBought null shows the
                        // panel and hides the app banner, while premium "N" hides the panel.
                        if (Utils.isPremiumUser(context).not()) {
                            if (categoryIdGet?.premium != "N" && isCategoryBought != true) {
                                requireView().findViewById<RelativeLayout>(R.id.premium_all_categories)?.visibility = View.VISIBLE
                                requireView().findViewById<RelativeLayout>(R.id.tweedle_add)?.visibility = View.GONE
                            } else {
                                requireView().findViewById<RelativeLayout>(R.id.premium_all_categories)?.visibility = View.GONE

                            }
                        } else {
                            requireView().findViewById<RelativeLayout>(R.id.premium_all_categories)?.visibility = View.GONE

                        }
                    } else {
                        // The refresh path swaps both lists into the existing adapter and redraws
                        // every row.
                        adapter?.setListOfRingtoneInfo(listOfRingtoneInfo)
                        adapter?.setListOfRingtones(listOfRingtones)
                        adapter?.notifyDataSetChanged()
                    }

                    // A null emission or a null ringtone list leaves the progress dialog open.
                    if (it?.ringtonesList != null) {
                        dismissDialog()
                    }
                })
            }
        }

        // ViewModelProvider(this) inside activity.run uses the activity as owner, so this fragment
        // shares one RingtoneViewModel with the activity and its other fragments.
        val activity: FragmentActivity = requireActivity()
        activity.run {
            mViewModel = run {
                ViewModelProvider(this).get(RingtoneViewModel::class.java)
            }
        }
        // Loads by mCatData's id, or by the notification category's id when mCatData is absent; if
        // both are absent, null is passed.
        mViewModel?.getRingtones(
            if (mCatData != null) mCatData.id else mNotificationData?.id,
            requireContext()
        )
        // Clears the model's previous category list before the category observers below start.
        mViewModel?.setPreviousCategoryList(null)


        currentId = if (mCatData != null) {
            mCatData.id
        } else {
            mNotificationData?.id
        }

        mViewModel?.apply {
            // This is the main ringtone observer, always registered because mViewModel is now set.
            // It mirrors the block above but keys the title and premium check on mCatData.
            ringtoneData?.observe(viewLifecycleOwner, Observer {
                if (it != null) {
                    listOfRingtones = it.ringtonesList
                    listOfRingtoneInfo = it.ringtoneDownloadStatusList
                }
                requireView().findViewById<TextView>(R.id.category_name_all)?.visibility = View.VISIBLE
                (requireView().findViewById<TextView>(R.id.category_name_all))?.text =
                    if (mCatData != null) {
                        mCatData.name ?: mNotificationData?.name
                    } else {
                        mNotificationData?.name
                    }
                if (adapter == null) {
                    if (downloadListener != null && onCategoryItemClickListener != null) {
                        adapter = AdapterForRingtoneItems(
                            alOfRingtones = listOfRingtones,
                            listOfRingtoneInfo = listOfRingtoneInfo,
                            context = context,
                            downloadListener = downloadListener!!,
                            categoryList = categoryList,
                            onCategoryItemClickListener = onCategoryItemClickListener!!,
                            showRetryCard = false,
                            passURL = RemotConfigUtils.getRingtoneApiBaseUrl(requireContext()),
                            fromRingtoneSetter = fromRingtoneSetter,
                            purposeText = purposeText,
                            purpose = currentType,
                            fromRingtoneTelein = categoryId ?: 0,
                            fromTweedleRingtoneFragment = forRingtoneSet,
                            fromCategoryfragment = true
                        ).apply { setShowRetryLoader(false) }
                        requireView().findViewById<RecyclerView>(R.id.item_list_recycler)?.itemAnimator = null
                        requireView().findViewById<RecyclerView>(R.id.item_list_recycler)?.layoutManager =
                            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                        requireView().findViewById<RecyclerView>(R.id.item_list_recycler)?.adapter =
                            adapter
                    }
                    if (Utils.isPremiumUser(context).not()) {
                        // The check uses mCatData's premium value, so a category that arrived only
                        // as notification data has a null mCatData and counts as paid here.
                        if (mCatData?.premium != "N" && isCategoryBought != true) {
                            requireView().findViewById<RelativeLayout>(R.id.premium_all_categories)?.visibility = View.VISIBLE
                            requireView().findViewById<RelativeLayout>(R.id.tweedle_add)?.visibility = View.GONE
                        } else {
                            requireView().findViewById<RelativeLayout>(R.id.premium_all_categories)?.visibility = View.GONE

                        }
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.premium_all_categories)?.visibility = View.GONE

                    }
                } else {
                    adapter?.setListOfRingtoneInfo(listOfRingtoneInfo)
                    adapter?.setListOfRingtones(listOfRingtones)
                    adapter?.notifyDataSetChanged()
                }

                if (it?.ringtonesList != null) {
                    dismissDialog()
                }
            })
        }
        // Category list updates. The first one builds the adapter with these categories if none
        // exists yet; later ones push the list into the existing adapter and hide its retry card
        // and loader.
        mViewModel?.apply {
            categoryData?.observe(
                viewLifecycleOwner,
                Observer<List<CategoryDataClass>?> { it1 ->
                    this@CategoriesItemsFragment.categoryList =
                        it1
                    val items = it1
                    if (adapter == null) {
                        if (items.isNullOrEmpty().not()) {
                            categoryList = items
                        }
                        if (downloadListener != null && onCategoryItemClickListener != null) {
                            // This construction is the one path that passes false for
                            // fromTweedleRingtoneFragment, whatever forRingtoneSet holds.
                            adapter = AdapterForRingtoneItems(
                                alOfRingtones = listOfRingtones,
                                listOfRingtoneInfo = listOfRingtoneInfo,
                                context = context,
                                downloadListener = downloadListener!!,
                                categoryList = items,
                                onCategoryItemClickListener = onCategoryItemClickListener!!,
                                showRetryCard = false,
                                passURL = RemotConfigUtils.getRingtoneApiBaseUrl(
                                    requireContext()
                                ),
                                fromRingtoneSetter = fromRingtoneSetter,
                                purposeText = purposeText,
                                purpose = currentType,
                                fromRingtoneTelein = categoryId ?: 0,
                                fromTweedleRingtoneFragment = false,
                                fromCategoryfragment = true
                            )
                        }
                        // These steps also run when the listeners were missing and no adapter was
                        // built; then the recycler receives a null adapter and the calls through
                        // adapter?. do nothing.
                        adapter?.setShowRetryLoader(false)
                        // setting adapter to all Ringtones recycler view
                        requireView().findViewById<RecyclerView>(R.id.item_list_recycler)?.itemAnimator =
                            null
                        requireView().findViewById<RecyclerView>(R.id.item_list_recycler)?.layoutManager =
                            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                        requireView().findViewById<RecyclerView>(R.id.item_list_recycler)?.adapter =
                            adapter
                        adapter?.notifyDataSetChanged()
                    } else {
                        if (items.isNullOrEmpty().not()) {
                            categoryList = items
                        }
                        adapter?.setShowRetryLoader(false)
                        adapter?.setCategoryList(items)
                        adapter?.setShowRetryCard(false)
                        adapter?.notifyDataSetChanged()

                    }
                    // Runs after every category emission, whichever branch was taken.
                    unlockAll?.closeProgressDialog()
                }
            )
        }
        // The banner URL is the remote-config base URL followed directly by bannerImg, with no
        // separator added between them.
        requireView().findViewById<ImageView>(R.id.gradientShadowh)?.apply {
            loadUriForRingtone(
                this,
                Uri.parse(RemotConfigUtils.getRingtoneApiBaseUrl(requireContext()) + (mCatData ?: mNotificationData)?.bannerImg)
            )
        }



        // A click first forwards the unlock request when position is non-null, then re-evaluates
        // visibility at once. The panel hides only for a premium user, a category marked "N", or
        // isCategoryBought already true; adDone can hide it later.
        requireView().findViewById<RelativeLayout>(R.id.premium_all_categories)?.setOnClickListener {
            if (position != null) {
                Log.d("@SANDYCAte", "268-unlock")
                unlockAll?.unlockAllMusic(
                    mCatData,
                    null,
                    position,
                    null,
                    mNotificationData
                )
            }
            if (Utils.isPremiumUser(context).not() && mCatData?.premium != "N" && isCategoryBought != true) {
                Log.d("@SANDYCAte", "276-unlock")

                requireView().findViewById<RelativeLayout>(R.id.premium_all_categories)?.visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.tweedle_add)?.visibility = View.GONE
            } else {
                Log.d("@SANDYCAte", "272-unlock")
                requireView().findViewById<RelativeLayout>(R.id.premium_all_categories)?.visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.tweedle_add)?.visibility = View.VISIBLE
            }
        }




        // When the promoted app is already installed, its ad text is hidden; the banner itself
        // stays.
        val promoApp = PlayerRemoteConfuig.getRingtoneDownloaderCpdata(context)
        if (promoApp != null) {
            if (promoApp.packageName != null) {
                if (promoApp.packageName?.let {
                        PlayerRemoteConfuig.isAppInstalled(
                            context,
                            it
                        )
                    } == true) {
                    requireView().findViewById<TextView>(R.id.AdText_ringtone_all_cat)?.visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.AdText_ringtone_all_cat)?.visibility = View.VISIBLE
                }
            }
            // Glide draws the placeholder first, then a thumbnail at one tenth of full size; any
            // exception while starting the load is ignored.
            if (promoApp.iconUrl.isNullOrEmpty()
                    .not() && promoApp.iconUrl != null
            ) {
                try {
                    requireView().findViewById<ImageView>(R.id.tweedle_logo)?.let {
                        Glide.with(it)
                            .load(promoApp.iconUrl)
                            .placeholder(R.drawable.music_new_placeholder)
                            .thumbnail(0.1f)
                            .into(requireView().findViewById<ImageView>(R.id.tweedle_logo))
                    }
                } catch (e: Exception) {
                }
            }
            // The click listener is attached only when remote config supplies app data, so
            // otherwise the banner does not react to taps.
            requireView().findViewById<RelativeLayout>(R.id.tweedle_add)?.setOnClickListener {


                openPromoApp(promoApp)

            }
        }
    }


    /**
     * Schedules the next progress tick after 1000 ms; while handler is null, nothing is posted.
     */
    private fun postHandler() {
        handler?.postDelayed(runnable, 1000)
    }

    /**
     * Shows the unlocked state whatever isCategoryBought holds: the premium panel is hidden and
     * the app banner shown.
     */
    fun adDone() {
        requireView().findViewById<RelativeLayout>(R.id.premium_all_categories)?.visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.tweedle_add)?.visibility = View.VISIBLE
    }

    private fun handleBackClick(view: View) {
        activity?.onBackPressed()
    }

    private fun openPromoApp(app: AppDataResponse.AppInfoData) {
        // Installation is checked again at click time, since the app may have been installed after
        // the view was created.
        if (PlayerRemoteConfuig.isAppInstalled(context, app.packageName)) {
            requireView().findViewById<TextView>(R.id.AdText_ringtone_all_cat)?.visibility = View.GONE

            AppInstallHelper.launchApp(requireContext(), app.packageName)
        } else {
            try {
                // Failures while opening the install page are ignored, so the click then does
                // nothing.
                AppInstallHelper.openInstallPage(requireContext(), app.packageName)
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Drops the reference after dismissing, so the next showProgressDialog creates a new dialog.
     */
    fun dismissDialog() {
        if (progressDialog != null && progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
            progressDialog = null
        }
    }
    /**
     * Reuses the existing dialog if one is held, so repeated calls do not stack several dialogs.
     */
    fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = AppProgressDialog(requireContext())
        }
        progressDialog?.show()
    }

}
