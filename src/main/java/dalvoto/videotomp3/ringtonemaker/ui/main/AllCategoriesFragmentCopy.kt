/*
 * Shows a two-column grid of ringtone categories. When the view is created it gets a
 * RingtoneViewModel, asks it to load ringtones and categories, and shows a progress dialog until
 * the first category list arrives through categoryData; at that point the grid adapter is built
 * once and attached. Connectivity is checked once, straight away, to choose between the grid and a
 * retry layout. A runnable that reschedules itself copies the media player's position into the
 * ringtone adapter's item info every second and refreshes one category row.
 */
package dalvoto.videotomp3.ringtonemaker.ui.main

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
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
import dalvoto.videotomp3.ringtonemaker.RingtoneViewModel
import dalvoto.videotomp3.ringtonemaker.Utils
import dalvoto.videotomp3.ringtonemaker.adapter.AdapterForRingtoneItems
import dalvoto.videotomp3.ringtonemaker.adapter.AllCategoriesAdapter
import dalvoto.videotomp3.ringtonemaker.notification.listeners.PremiumCategoryListener

@Suppress("DEPRECATION")
class AllCategoriesFragmentCopy : Fragment() {


    var onCategoryItemClickListener: OnCategoryItemClickListener? = null
    private var categoryList: List<CategoryDataClass>? = null
    private var mViewModel: RingtoneViewModel? = null
    var adapterCategories: AllCategoriesAdapter? = null
    private var progressDialog: AppProgressDialog? = null

    private var contactUri: Uri? = null
    private var currentId: Int? = null
    private var currentType: Int? = null
    private var fromRingtoneSetter = false
    private var adapter: AdapterForRingtoneItems? = null
    private var handler: Handler? = null
    var mediaPlayer: MediaPlayer? = null
    private var mPlayingPosition: Int = -1
    var listOfRingtones: List<RingtoneApiDataClass>? = null
    var listOfRingtoneInfo: java.util.ArrayList<RingtoneItemStatusInfo>? = null
    var downloadListener: DownloadItemListener? = null
    var categoryId: Int? = null
    var isCategoryBought: Boolean? = null
    var positionToNotify: Int = -1
    var onPremiumListener: PremiumCategoryListener? = null

    /**
     * Runs only while mPlayingPosition is a valid index into listOfRingtoneInfo. It re-posts
     * itself after each tick, so setting the position to -1 or clearing the list ends the loop on
     * the next run. Each tick writes the player's current position, in milliseconds, into the item
     * at that index and redraws only the row at positionToNotify.
     */
    private var runnable: Runnable = object : Runnable {

        override fun run() {
            if (mPlayingPosition >= 0 && mPlayingPosition < (listOfRingtoneInfo?.size ?: 0)) {
                adapter?.listOfRingtoneInfo?.get(mPlayingPosition)
                    ?.playingProgress = mediaPlayer?.currentPosition
                adapterCategories?.notifyItemChanged(positionToNotify)
                postHandler()
            }
        }
    }


    /**
     * The call goes through the nullable handler, so nothing is scheduled and the progress loop
     * never starts while handler is null.
     */
    private fun postHandler() {
        handler?.postDelayed(runnable, 1000)
    }

    /**
     * The dialog is created on first use and reused afterwards, so repeated calls show the same
     * instance rather than stacking new dialogs.
     */
    private fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = AppProgressDialog(requireContext())
        }
        progressDialog?.show()
    }

    /**
     * The isShowing guard makes this a no-op when the dialog was never created or is already
     * hidden. Both the observer and the offline branch can therefore call it.
     */
    fun dismissDialog() {
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_all_categories, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MyLogs.debug("@CLICK_ALL", "onViewCreated AllCategory fragment")
        // Clearing the adapter reference makes the first categoryData emission for this view build
        // a fresh adapter. This matters when the fragment's view is recreated while the fragment
        // instance survives.
        adapterCategories = null

        mViewModel =
            ViewModelProvider(this).get(RingtoneViewModel::class.java)
        mViewModel?.getRingtones(null, requireContext())
        mViewModel?.getAllCategoryies(requireContext())

        // The dialog is shown before observing, so it stays up until the first category emission.
        // The offline branch below is the only other place that closes it.
        showProgressDialog()
        mViewModel?.categoryData?.observe(viewLifecycleOwner) { categoryList ->
            MyLogs.debug("@CLICK_ALL", "mViewModel?.categoryData")
            this.categoryList = categoryList
            dismissDialog()
            // Only the first emission for a view builds the adapter. Later emissions just replace
            // categoryList and dismiss the dialog, without recreating or notifying the adapter.
            if (adapterCategories == null) {
                val categoryRecycler =
                    requireView().findViewById<RecyclerView>(R.id.all_Categories_recycler)
                categoryRecycler?.run {
                    adapterCategories =
                        AllCategoriesAdapter(
                            this@AllCategoriesFragmentCopy.categoryList,
                            requireContext(),
                            onPremiumListener,
                            RemotConfigUtils.getRingtoneApiBaseUrl(requireContext())
                        )
                    // Inside run the receiver is the RecyclerView, so layoutManager here, and
                    // adapter two statements below, are the RecyclerView's own properties, not the
                    // fragment's fields.
                    layoutManager =
                        GridLayoutManager(categoryRecycler.context, 2, RecyclerView.VERTICAL, false)
                    requireView()
                        .findViewById<RecyclerView>(R.id.all_Categories_recycler)
                        ?.adapter = adapterCategories
                    adapter = adapterCategories
                    adapter?.notifyDataSetChanged()
                }
            }
        }

        // The check happens once, right after the loads start. If the device is offline, the retry
        // layout replaces the grid, and nothing here switches back when data arrives later.
        if (Utils.isDeviceOnline(activity)) {
            requireView().findViewById<RelativeLayout>(R.id.rlRetryIfDataNot)?.doGone()
            requireView().findViewById<RecyclerView>(R.id.all_Categories_recycler)?.doVisible()
        } else {
            // Offline the grid is not shown, so no spinner waits for it.
            dismissDialog()
            requireView().findViewById<RecyclerView>(R.id.all_Categories_recycler)?.doGone()
            requireView().findViewById<RelativeLayout>(R.id.rlRetryIfDataNot)?.doVisible()
        }
    }

}
