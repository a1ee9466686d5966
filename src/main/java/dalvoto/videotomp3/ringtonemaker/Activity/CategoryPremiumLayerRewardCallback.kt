/*
 * Handles the result of a rewarded ad shown to unlock a premium category on the ringtone
 * downloader screen. On reward it marks the category free and unlocks the matching adapter. It
 * swaps the premium banner for the ad holder, saves the category to the bought list and refreshes
 * the affected rows. Which fragment is passed decides which views and adapters change. Load
 * failures close the progress dialog and show a retry prompt with a no-internet message, while
 * closing the ad or failing to show it only dismisses the dialog.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tormedor.recording.doGone
import com.tormedor.recording.doVisible
import j3.a_2
import j3.l_2
import kotlin.jvm.internal.Ref
import dalvoto.videotomp3.ringtonemaker.CategoryDataClass
import dalvoto.videotomp3.ringtonemaker.CategorytemStatusInfo
import dalvoto.videotomp3.ringtonemaker.GridCategoryAdapter
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.RewardedAdStatusCallack
import dalvoto.videotomp3.ringtonemaker.ui.main.AllCategoriesFragment
import dalvoto.videotomp3.ringtonemaker.ui.main.CategoriesItemsFragment

/**
 * rewardEarned is a shared reference, so the caller sees the flag set here. The other parameters
 * go unchanged to showfal when a load fails.
 */
class CategoryPremiumLayerRewardCallback(
    private val rewardEarned: Ref.BooleanRef,
    private val screen: RingtoneDownloaderScreen,
    private val categoryDataClass: CategoryDataClass?,
    private val frag: Fragment?,
    private val position: Int,
    private val itemStatusInfo: CategorytemStatusInfo?,
    private val viewHolder: GridCategoryAdapter.ViewHolder?,
    private val type: Int?,
    private val notificationModel: CategoryDataClass?
) : RewardedAdStatusCallack {

    override fun onRewardearned() {
        rewardEarned.element = true
        screen.isCategoryBought = true
        screen.categoriesItemsFragment?.dismissDialog()
        categoryDataClass?.premium = "N"
        screen.dismissDialog()

        // A CategoriesItemsFragment unlocks that fragment's adapter and toggles its own premium
        // and ad views. Any other fragment, including null, uses the screen's adapter and views
        // instead.
        if(frag is CategoriesItemsFragment){
            screen.categoriesItemsFragment?.adapter?.unlockAll()
            screen.findViewById<RelativeLayout>(R.id.premium_all_categories)?.let { doGone(it) }
            screen.findViewById<RelativeLayout>(R.id.tweedle_add)?.let { doVisible(it) }

        }else{
            screen.adapter?.unlockAll()
            screen.findViewById<RelativeLayout>(R.id.premium_all)?.let { doGone(it) }
            screen.findViewById<RelativeLayout>(R.id.ad_tweedle)?.let { doVisible(it) }

        }
        // Only an AllCategoriesFragment also hides the paid badge and refreshes the row stored in
        // screen.positionToNotify.
        if(frag is AllCategoriesFragment){
            screen.findViewById<TextView>(R.id.img_paid)?.let { doGone(it) }
            screen.notifyAdapter()
            screen.allCategoriesFragment?.adapterCategories?.notifyItemChanged(screen.positionToNotify)
        }

        screen.let { s ->
            val ringtones = CategoryBoughtRingtones.load(s)
            // categoryDataClass and its thumbnailImg must be non-null here, or the !! throws.
            // premium is already "N" at this point, so the saved record is stored as free.
            val categoryBought = CategoryBoughtRingtoneDataClass(
                id = categoryDataClass?.id!!,
                name = categoryDataClass.name,
                thumbnailImg = categoryDataClass.thumbnailImg!!,
                premium = categoryDataClass.premium,
                ringtoneCount = categoryDataClass.ringtoneCount,
                updated = categoryDataClass.updated,
                likes = categoryDataClass.likes,
                bannerImg = categoryDataClass.bannerImg,
                isBought = true,
            )
            ringtones.addRingtone(s, categoryBought)
        }
        categoryDataClass?.premium  = "N"
        // rewardEarned was set to true at the top of this method, so this branch always runs.
        if (rewardEarned.element) {
            if(frag is CategoriesItemsFragment){
                screen.categoriesItemsFragment?.adapterCategories?.notifyDataSetChanged()
                categoryDataClass?.premium  = "N"
                // If that fragment has no adapter, the method returns before the single-position
                // notify.
                if (screen.categoriesItemsFragment?.adapterCategories == null) {
                    return
                }

                screen.categoriesItemsFragment?.adapterCategories?.notifyItemChanged(position)            }else{
                screen.adapter?.adapter?.notifyDataSetChanged()
                categoryDataClass?.premium  = "N"
                if (screen.adapter?.adapter == null) {
                    return
                }
                screen.adapter?.adapter?.notifyItemChanged(position)
            }
        }
    }

    /**
     * A show failure only closes the dialog. No retry prompt appears.
     */
    override fun onRewardedAdFailedToShow(adError: a_2) {

        screen.dismissDialog()

    }

    override fun onRewardedInterstititalFailedToLoad(error: l_2?) {
        screen.dismissDialog()

        val noInternet = screen.getString(R.string.please_check_your_internet_connection)



        screen.showfal(
            categoryDataClass,
            itemStatusInfo,
            position,
            viewHolder,
            R.drawable.no_internet_retry,
            noInternet,
            type,
            notificationModel
        )

    }

    /**
     * Unlike the interstitial failure path, this one also closes the categories fragment's dialog
     * after the retry prompt is shown.
     */
    override fun onRewardFailedToLoad(adError: a_2) {
        screen.dismissDialog()

        val noInternet = screen.getString(R.string.please_check_your_internet_connection)

        screen.showfal(
            categoryDataClass,
            itemStatusInfo,
            position,
            viewHolder,
            R.drawable.no_internet_retry,
            noInternet,
            type,
            notificationModel
        )
        screen.categoriesItemsFragment?.dismissDialog()


    }

    override fun onRewardClosed() {
        screen.dismissDialog()
    }
}
