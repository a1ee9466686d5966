/*
 * Shortcuts for a view's visibility or enabled state; the doGoneView and doVisibleView forms
 * accept a null view and then do nothing.
 */
package com.tormedor.recording

import android.view.View

fun View.doGone() {
    visibility = View.GONE
}

fun View.doVisible() {
    visibility = View.VISIBLE
}

@JvmName("doGoneView")
fun doGone(view: View?) {
    view?.visibility = View.GONE
}

@JvmName("doVisibleView")
fun doVisible(view: View?) {
    view?.visibility = View.VISIBLE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.setEnable(enable: Boolean) {
    isEnabled = enable
}
