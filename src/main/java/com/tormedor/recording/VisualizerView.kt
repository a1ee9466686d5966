/*
 * Draws recent amplitudes as vertical bars, one pixel apart, centred on the view's vertical
 * middle. The list is created in onSizeChanged, so addAmplitude and clear fail with a
 * NullPointerException before the first layout. Adding an amplitude does not trigger a redraw.
 */
package com.tormedor.recording

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class VisualizerView(context: Context?, attris: AttributeSet?) : View(context, attris) {
    private val linePaint: Paint = Paint()
    private var cWidth = 0
    private var cHeight = 0
    private var amplitudes: MutableList<Float>? = null
    fun addAmplitude(amplitude: Float) {
        amplitudes!!.add(amplitude)
        // With one-pixel bars the list holds fewer entries than the view width; a 300 px view
        // keeps at most 299 amplitudes.
        if (amplitudes!!.size * LINE_WIDTH >= cWidth) amplitudes!!.removeAt(0)
    }

    fun clear() {
        amplitudes!!.clear()
    }

    override fun onDraw(canvas: Canvas) {
        val centerX = height / 2
        var curX = 0f
        for (power in amplitudes!!) {
            // With a power of 150, the bar is 2 px tall and runs from one pixel below the middle
            // to one pixel above it.
            val scaledHeight = power / LINE_SCALE
            curX += LINE_WIDTH.toFloat()
            canvas.drawLine(
                curX,
                (centerX + scaledHeight / 2).toFloat(),
                curX,
                (centerX - scaledHeight / 2).toFloat(),
                linePaint
            )
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        cWidth = w
        cHeight = h
        amplitudes = ArrayList(cWidth / LINE_WIDTH)
    }

    init {
        linePaint.color = Color.GREEN
        linePaint.strokeWidth = LINE_WIDTH.toFloat()
    }

    companion object {
        private const val LINE_WIDTH = 1
        private const val LINE_SCALE = 75
    }
}
