/*
 * A RecyclerView whose onSizeChanged runs the base handling inside a try block, so any Throwable
 * it throws goes to m5_2.j instead of propagating.
 */
package com.ixrovel.addownplayer

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.internal.ads.m5_2

class FixFocusErrorRecyclerViewView(context: Context, attributeSet: AttributeSet?) :
    RecyclerView(context, attributeSet) {

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        try {
            super.onSizeChanged(w, h, oldw, oldh)
        }catch (ex:Throwable){
            m5_2.j(ex)
        }
    }
}
