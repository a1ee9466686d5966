/*
 * Builds one PlaceholderFragment page per FragmentDataClass entry, using that entry's selection,
 * selectionArgs and currentType plus the shared lastOpenedTime. Both click listeners are set on
 * each page as it is created. Since getItemPosition returns POSITION_NONE, notifyDataSetChanged
 * drops and rebuilds existing pages, so updated listeners or lastOpenedTime reach them.
 */
package dalvoto.videotomp3.ringtonemaker.ui.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.tormedor.recording.DataClass.FragmentDataClass
import java.io.File
import java.util.ArrayList
import dalvoto.videotomp3.ringtonemaker.OnItemClickListener

class SectionsPagerAdapter(
    fm: FragmentManager,
    songName: String?,
    file: File?,
    duration: String?,
    lastOpenedTime: Long,
    durationInMiliSec: Int,
    val fragmentData: ArrayList<FragmentDataClass>,
    var longClickListener: ((Int) -> Unit)?,
    var itemClickListener: OnItemClickListener?
) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    var songName: String? = null

    var file: File? = null

    var duration: String? = null

    var lastOpenedTime: Long = 0

    var durationInMiliSec = 0
    /**
     * Listeners are copied at creation time, so reassigning them affects only pages built
     * afterwards or after a data-set refresh.
     */
    override fun getItem(position: Int): Fragment {
        val stackFragment = PlaceholderFragment.instance(fragmentData[position].selection,fragmentData[position].selectionArgs,fragmentData[position].currentType,lastOpenedTime)
        stackFragment.onLongClickListener = longClickListener
        stackFragment.onItemClickListener = itemClickListener
        return stackFragment
    }

    override fun getCount(): Int {
        return fragmentData.size

    }

    // Always recreate pages when the data set changes
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE

    }

    /**
     * Runs after the property initializers above, replacing their null and zero defaults with the
     * constructor arguments.
     */
    init {
        this.songName = songName
        this.file = file
        this.duration = duration
        this.lastOpenedTime = lastOpenedTime
        this.durationInMiliSec = durationInMiliSec
    }
}
