/*
 * Adds no behavior to RoundRectCornerImageView; it only gives the JvmOverloads constructors that
 * layout inflation uses.
 */
package com.ixrovel.addownplayer

import android.content.Context
import android.util.AttributeSet
import com.tormedor.recording.RoundRectCornerImageView

class RoundCornerImageview_adOnplayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RoundRectCornerImageView(context, attrs, defStyleAttr)
