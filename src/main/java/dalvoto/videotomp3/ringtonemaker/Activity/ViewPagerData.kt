/*
 * Pairs one pager page's fragment with its label, which defaults to empty.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import androidx.fragment.app.Fragment

data class ViewPagerData(
    val fragment: Fragment,
    val name: String = "",
)
