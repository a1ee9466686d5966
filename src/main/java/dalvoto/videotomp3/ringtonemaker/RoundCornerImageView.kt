/*
 * Exposes RoundRectCornerImageView under this package's name. JvmOverloads gives it one-, two- and
 * three-argument constructors for inflation from layouts.
 */
package dalvoto.videotomp3.ringtonemaker

import android.content.Context
import android.util.AttributeSet
import com.tormedor.recording.RoundRectCornerImageView

class RoundCornerImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RoundRectCornerImageView(context, attrs, defStyleAttr)
