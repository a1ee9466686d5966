/*
 * Shows ringtone categories in a two-column grid, with data loaded through a RingtoneViewModel.
 * onViewCreated starts the ringtone and category loads, shows a progress dialog and attaches two
 * observers tied to the view lifecycle. The ringtone observer builds the grid adapter from
 * whatever categories are stored at that moment. The category observer fills that grid if it
 * exists; otherwise it puts in a linear ringtone list, and the grid replaces that list when
 * ringtone data arrives. The linear list is built only if the download and category-click
 * listeners were set before the categories arrive.
 */
package dalvoto.videotomp3.ringtonemaker.ui.main

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tormedor.recording.doGone
import com.tormedor.recording.doVisible

import dalvoto.videotomp3.ringtonemaker.AppProgressDialog
import dalvoto.videotomp3.ringtonemaker.CategoryDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneApiDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.RingtoneItemStatusInfo
import dalvoto.videotomp3.ringtonemaker.DownloadItemListener
import dalvoto.videotomp3.ringtonemaker.MyLogs
import dalvoto.videotomp3.ringtonemaker.OnCategoryItemClickListener
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RemotConfigUtils
import dalvoto.videotomp3.ringtonemaker.RingtoneData
import dalvoto.videotomp3.ringtonemaker.RingtoneViewModel
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.adapter.AdapterForRingtoneItems
import dalvoto.videotomp3.ringtonemaker.adapter.AllCategoriesAdapter
import dalvoto.videotomp3.ringtonemaker.notification.listeners.PremiumCategoryListener

class AllCategoriesFragment : Fragment() {

    /**
     * Holds the most recent categories. It is read when the grid adapter is built and when the
     * linear adapter is filled.
     */
    private var categoryList: List<CategoryDataClass>? = null

    private var mViewModel: RingtoneViewModel? = null

    internal var adapterCategories: AllCategoriesAdapter? = null

    var listOfRingtones: List<RingtoneApiDataClass>? = null

    /**
     * Its size bounds mPlayingPosition in the progress runnable.
     */
    var listOfRingtoneInfo: ArrayList<RingtoneItemStatusInfo>? = null

    private var adapter: AdapterForRingtoneItems? = null

    internal var onCategoryItemClickListener: OnCategoryItemClickListener? = null
    /**
     * Gives the grid item that the progress runnable refreshes each tick; -1 means none.
     */
    var positionToNotify = -1

    var mediaPlayer: MediaPlayer? = null
    private var progressDialog: AppProgressDialog? = null

    /**
     * Gives the index of the playing ringtone in the status list; -1 means nothing is playing,
     * which stops the progress loop.
     */
    private var mPlayingPosition = -1

    internal var downloadListener: DownloadItemListener? = null

    private var handler: Handler? = null

    /**
     * Once a second it copies the player's current position into the playing item's status entry,
     * refreshes one grid item and reposts itself. With 5 status entries and mPlayingPosition at 5,
     * the bound check fails and the loop ends without reposting.
     */
    private var runnable: Runnable = Runnable {
        if (mPlayingPosition >= 0 && mPlayingPosition < ( listOfRingtoneInfo ?. size  ?: 0)) {
            val ringtoneItemStatusInfo = adapter ?. listOfRingtoneInfo ?. get(mPlayingPosition)
            ringtoneItemStatusInfo ?. playingProgress = mediaPlayer ?.currentPosition
            adapterCategories ?. notifyItemChanged(positionToNotify)
            postHandler()
        }
    }
    private var purposeText:String = ""

    var isCategoryBought:Boolean? = null

    private var contactUri:Uri? = null

    /**
     * Passed unchanged to the linear ringtone adapter.
     */
    private var currentType:Int? = null

    /**
     * Passed to the linear adapter, with 0 used when it is null.
     */
    var categoryId: Int? =null

    private var currentId:Int? = null
    internal var onPremiumListener: PremiumCategoryListener? = null

    /**
     * These setters must run before category data arrives, because the linear adapter is built
     * only when both the download and category-click listeners are non-null.
     */
    fun setDownloadListener(listener: DownloadItemListener?) { downloadListener = listener }
    fun setOnCategoryItemClickListener(listener: OnCategoryItemClickListener?) { onCategoryItemClickListener = listener }
    fun setOnPremiumListener(listener: PremiumCategoryListener?) { onPremiumListener = listener }
    fun getAdapterCategories() = adapterCategories
    /**
     * Passed unchanged to the linear ringtone adapter.
     */
    private var fromRingtoneSetter:Boolean = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyLogs.debug("@CLICK_ALL","onCreate AllCategory fragment" )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Define layout for the fragment
        return inflater.inflate(R.layout.fragment_all_categories, container, false)
    }
    /**
     * The order matters: the loads start first, then the dialog is shown, and the observers are
     * attached last. When an observer attaches, LiveData delivers any value it already holds, so a
     * quick result still dismisses the dialog.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MyLogs.debug("@CLICK_ALL","onViewCreated AllCategory fragment" )

        Utils.isPremiumUser(context)

        // Scoping to the fragment keeps the ViewModel, and the data it has loaded, across view
        // recreation for as long as the fragment lives.
        mViewModel = ViewModelProvider(this).get(RingtoneViewModel::class.java)

        mViewModel?.getRingtones(null, requireContext())
        mViewModel?.getAllCategoryies(requireContext())

        showProgressDialog()

        // Binding to viewLifecycleOwner detaches the observers when the view is destroyed, so
        // their requireView calls run only while a view exists.
        mViewModel?.getRingtoneData()?.observe(viewLifecycleOwner, RingtoneDataObserver(this))
        mViewModel?.getCategoryData()?.observe(viewLifecycleOwner, CategoryDataObserver(this))

        with(view) {
            // Offline, the grid is hidden and the retry layout is shown. The observers stay
            // attached either way.
            if (Utils.isDeviceOnline(activity)) {
                findViewById<RelativeLayout>(R.id.rlRetryIfDataNot)?.doGone()
                findViewById<RecyclerView>(R.id.all_Categories_recycler)?.doVisible()
            } else {
                findViewById<RecyclerView>(R.id.all_Categories_recycler)?.doGone()
                findViewById<RelativeLayout>(R.id.rlRetryIfDataNot)?.doVisible() }

        }
    }

    /**
     * Schedules the progress runnable one second later. Nothing happens while the handler is null.
     */
    private fun postHandler() { handler?.postDelayed(runnable, 1000)}
    /**
     * Reuses a single dialog, so repeated calls never stack several dialogs.
     */
    private fun showProgressDialog() {
        if (progressDialog == null) progressDialog = AppProgressDialog(requireContext()) //Init progress dialog
        progressDialog?.show()
    }

    /**
     * Nested class that keeps the fragment reference so the callback can reach its private lists,
     * adapters and dialog.
     */
    private class RingtoneDataObserver(private val fragment: AllCategoriesFragment) : Observer<RingtoneData?> {
        @SuppressLint("NotifyDataSetChanged")
        override fun onChanged(ringtoneData: RingtoneData?) {
            MyLogs.debug("@CLICK_ALL", "mViewModel?.ringtoneData")

            fragment.dismissDialog()
            // A null value leaves the earlier ringtone lists in place.
            ringtoneData?.apply {
                fragment.listOfRingtones = ringtonesList
                fragment.listOfRingtoneInfo = ringtoneDownloadStatusList
            }
            // The grid adapter is built once per view and keeps whatever categoryList held at that
            // moment, which is null if categories have not arrived yet.
            if (fragment.adapterCategories == null || fragment.requireView()
                    .findViewById<RecyclerView>(R.id.all_Categories_recycler)?.adapter == null) {

                // The test is an OR, so a recycler that already holds the linear adapter from
                // CategoryDataObserver still gets the grid, because adapterCategories is still
                // null then. Once the grid is set, later ringtone updates only replace the lists.
                fragment.requireView().findViewById<RecyclerView>(R.id.all_Categories_recycler)
                    ?.apply {

                        // The base URL from remote config is passed in at construction, so a
                        // config change takes effect only when the adapter is rebuilt.
                        fragment.adapterCategories = AllCategoriesAdapter(
                            fragment.categoryList,
                            fragment.requireContext(),
                            fragment.onPremiumListener,
                            RemotConfigUtils.getRingtoneApiBaseUrl(fragment.requireContext())
                        )

                        // Uses two spans in a vertical layout, so categories appear in rows of
                        // two.
                        layoutManager =

                            GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
                        fragment.requireView()
                            .findViewById<RecyclerView>(R.id.all_Categories_recycler)?.adapter =
                            fragment.adapterCategories
                        adapter = fragment.adapterCategories
                        adapter?.notifyDataSetChanged()
                    }
            }

        }

    }

    /**
     * Runs on every category emission and dismisses the dialog, so whichever observer fires first
     * clears it.
     */
    private class CategoryDataObserver(private val fragment: AllCategoriesFragment) : Observer<List<CategoryDataClass>?> {
        @SuppressLint("NotifyDataSetChanged")
        override fun onChanged(categoryData: List<CategoryDataClass>?) {
            MyLogs.debug("@CLICK_ALL", "mViewModel?.categoryData")
            // Stored before any branch, so a grid built later by RingtoneDataObserver picks these
            // categories up.
            fragment.categoryList = categoryData
            fragment.dismissDialog()

            // Once RingtoneDataObserver has set the grid, the categories fill it. Before that, a
            // linear ringtone list stands in until the grid replaces it.
            fragment.adapterCategories?.let {
                // Updating the grid in place and returning keeps the linear adapter untouched once
                // the grid exists.
                it.listOfCategories = categoryData
                it.notifyDataSetChanged()
                return
            }
            // Example: categories arrive first with both listeners set. A linear adapter is then
            // built from the current ringtone lists, which may still be null, and it is replaced
            // by the grid when ringtones arrive. Without the listeners, adapter stays null and the
            // recycler gets a null adapter.
            if (fragment.adapter == null) {
                if (!categoryData.isNullOrEmpty()) fragment.categoryList = categoryData
                if (fragment.downloadListener != null && fragment.onCategoryItemClickListener != null) {
                    // The category id falls back to 0 when it is unset.
                    val ringtoneAdapter = AdapterForRingtoneItems(
                        fragment.listOfRingtones,
                        fragment.listOfRingtoneInfo,
                        fragment.context,
                        fragment.downloadListener!!,
                        categoryData,
                        fragment.onCategoryItemClickListener!!,
                        false,
                        RemotConfigUtils.getRingtoneApiBaseUrl(fragment.requireContext()),
                        fragment.fromRingtoneSetter,
                        fragment.purposeText,
                        fragment.currentType,
                        false,
                        null,
                        fragment.categoryId ?: 0,
                        false,
                        null,
                        null,
                        true
                    )
                    fragment.adapter = ringtoneAdapter
                }
                // Clears the adapter's retry-loader flag now that category data has arrived.
                fragment.adapter?.showRetryLoader = false
                fragment.requireView().findViewById<RecyclerView>(R.id.all_Categories_recycler)?.apply {
                    // Swaps in a vertical linear layout for the ringtone list, and the grid layout
                    // replaces it later.
                    layoutManager = LinearLayoutManager(fragment.context, RecyclerView.VERTICAL, false)
                }
                fragment.requireView()
                    .findViewById<RecyclerView>(R.id.all_Categories_recycler)?.adapter = fragment.adapter
            } else {

                // The linear adapter already exists and no grid has been built yet, so its
                // categories and flags are refreshed in place.
                if (!categoryData.isNullOrEmpty()) fragment.categoryList = categoryData
                fragment.adapter?.showRetryLoader = false
                fragment.adapter?.categoryList = categoryData
                fragment.adapter?.showRetryCard = false
                fragment.adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Both observers call this, possibly several times. It dismisses the dialog only while it is
     * showing.
     */
    fun dismissDialog() {
        if (progressDialog != null && progressDialog!!.isShowing) progressDialog?.dismiss()
    }
}
