/*
 * Supplies the three pages of a view pager. Page 0 is a TweedleRingtoneFragment, page 1 an
 * AllCategoriesFragmentCopy wired with the adapter's listeners, and page 2 a LocalMusicFragment,
 * each titled from string resources. As a FragmentStatePagerAdapter using
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, it resumes only the visible page, and pages off screen
 * may be destroyed with their state saved. Assign the listener fields before page 1 is first
 * created, because getItem copies them at that moment.
 */
package dalvoto.videotomp3.ringtonemaker.ringtonescreenupdate

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import dalvoto.videotomp3.ringtonemaker.DownloadItemListener
import dalvoto.videotomp3.ringtonemaker.OnCategoryItemClickListener
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.notification.listeners.PremiumCategoryListener
import dalvoto.videotomp3.ringtonemaker.ui.main.AllCategoriesFragmentCopy

class RingtonesetAdapter(
    var context: Context,
    fm: FragmentManager,
) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Pages that have been instantiated and not yet destroyed, in instantiation order rather than
     * by position.
     */
    var fragments: ArrayList<Fragment> = ArrayList()
    /**
     * These three listeners are read only when getItem builds the categories page, so reassigning
     * them later does not reach a page that already exists.
     */
    var downloadListener: DownloadItemListener? = null
    var onCategoryItemClickListener: OnCategoryItemClickListener? = null
    var onPremiumListener: PremiumCategoryListener? = null


    /**
     * Must stay in step with the positions handled by getItem and getPageTitle.
     */
    override fun getCount(): Int {
        return 3
    }


    override fun getItem(position: Int): Fragment {

        return when (position) {

            0 -> TweedleRingtoneFragment()

            2 -> LocalMusicFragment()

            else -> {

                // Any position other than 0 and 2, which in practice means 1, yields the
                // categories page.
                val fragment = AllCategoriesFragmentCopy()

                fragment.apply {

                    this.downloadListener = this@RingtonesetAdapter.downloadListener
                    this.onCategoryItemClickListener =
                        this@RingtonesetAdapter.onCategoryItemClickListener
                    this.onPremiumListener = this@RingtonesetAdapter.onPremiumListener
                }

                fragment

            }
        }
    }


    override fun getPageTitle(position: Int): CharSequence? {

        return when (position) {


            0 -> context.resources.getString(R.string.ringtone)

            1-> context.resources.getString(R.string.categories)

            2->context.resources.getString(R.string.local_music)

            else -> return super.getPageTitle(position)




        }
    }


    /**
     * Every instantiated page, including ones restored by the fragment manager, is appended here;
     * entries are removed again when the pager destroys the page.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        fragments?.add(fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        fragments.remove(`object`)
        super.destroyItem(container, position, `object`)
    }
}
