/*
 * Supplies three tabs (songs, artist and album), creating a new fragment each time getItem is
 * called. FragmentStatePagerAdapter can destroy off-screen fragments and keep only their saved
 * state. Titles come from string resources through the activity.
 */
package dalvoto.videotomp3.ringtonemaker

import android.app.Activity

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import java.util.ArrayList

class PageAdapter(
    val context: Activity,
    fm: FragmentManager,
    val hideToolbarListner: hideToolbar
) :
    FragmentStatePagerAdapter(fm) {

    /**
     * With the count fixed at 3, the pager only asks for positions 0 to 2, so the else branch
     * below serves other callers only.
     */
    override fun getCount(): Int {
        return 3
    }

    var fragments: ArrayList<Fragment>? = null

    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                MusicFragment()

            }
            1 -> {
                ArtistFragment()
            }
            2 -> {

                Album_fragment()


            }
            else -> {
                MusicFragment()
            }

        }

    }

    override fun getPageTitle(position: Int): CharSequence? {

        when (position) {

            0 -> {
                return context.resources.getString(R.string.songs)
            }

            1 -> {
                return context.resources.getString(R.string.artist)
            }

            2 -> {
                return context.resources.getString(R.string.album)
            }
        }

        // Positions outside 0 to 2 fall back to PagerAdapter's default title, which is null.
        return super.getPageTitle(position)
    }

}
