/*
 * ViewPager whose touch handling can be switched off: with pagingEnabled false, both interception
 * and touch events return false, so touch swipes are not handled.
 */
package com.valririx.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class CustomViewPager : ViewPager {
	var pagingEnabled: Boolean = true
	/**
	 * A null context throws at construction.
	 */
	constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)


	override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
		return if (pagingEnabled) {
			super.onInterceptTouchEvent(event)
		} else false
	}

	override fun onTouchEvent(event: MotionEvent): Boolean {
		return if (pagingEnabled) {
			super.onTouchEvent(event)
		} else false
	}

}
