/*
 * A seek bar that adds nothing to AppCompatSeekBar. Its default style attribute is AppCompat's
 * seekBarStyle, so a seek bar inflated without an explicit style still gets themed.
 */
package dalvoto.videotomp3.ringtonemaker

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar

class Slider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.seekBarStyle
) : AppCompatSeekBar(context, attrs, defStyleAttr)
