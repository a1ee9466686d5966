/*
 * Draws a scrolling line trace of levels on a SurfaceView, one pixel column per call. Each
 * drawWaveform call locks the surface canvas, fills it with the toolbar colour, maps the level to
 * a y position and joins it to the previous point. The fields lastX, lastY and xCrd carry the
 * trace from one call to the next. When xCrd runs past the view width, it returns to zero and the
 * next call starts a fresh segment.
 */
package com.tormedor.recording

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceView

class RecorderWaveForm @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) :
    SurfaceView(context, attrs, defStyle) {
    private val mPaint: Paint

    var canvas: Canvas? = null
    var isWaveDrawn = false
    var xCrd = 0
    var lastX = -1f
    var lastY = -1f

    init {
        mPaint = Paint()
        mPaint.style = Paint.Style.STROKE
        mPaint.color = Color.LTGRAY
        mPaint.strokeWidth = 0f
        mPaint.isAntiAlias = true
    }

    /**
     * Synchronized so that each lock, draw and post cycle, and the shared trace fields, finish
     * before another thread starts drawing.
     */
    @Synchronized
    fun drawWaveform(bytes: Int) {

        Log.d("DRAW_CANVAS", "DrawWaveForm " + bytes)
        canvas = holder.lockCanvas()
        Log.d("DRAW_CANVAS", "DrawWaveFormCanvas $canvas")
        canvas?.let { canvas ->
            canvas.drawColor(resources.getColor(R.color.recorder_toolbar_color))
            val width = width.toFloat()
            val height = height.toFloat() / 4
            Log.d("DRAW_CANVAS", "bytes " + height.toString())
            Log.d("DRAW_CANVAS", "width " + width.toString())
            // The division is in floating point because the constant is a Float; for a 400 px view
            // the band is 100, so bytes 50 gives 50/100*100+100 = 150 and bytes 0 gives 100.
            val value = bytes / MAX_AMPLITUDE_TO_DRAW * height + height
            Log.d("DRAW_CANVAS", "value Y $value")
            // A lastX of -1 means there is no previous point, either on the first call or after a
            // wrap, so only the point is recorded and no line is drawn.
            if (lastX != -1f) {
                Log.d(
                    "DRAW_CANVAS",
                    ".." + lastX.toString() + lastY + xCrd.toFloat() + value
                )
                canvas.drawLine(lastX, lastY, xCrd.toFloat(), value, mPaint)
            }

            // Used for next time
            lastX = xCrd.toFloat()
            lastY = value.toFloat()
            xCrd++
            // Past the right edge the trace starts again at the left, with no line back across.
            if (xCrd > width) {
                xCrd = 0
                lastX = -1f
            }
            Log.d("DRAW_CANVAS", "values " + xCrd.toString())
            isWaveDrawn = true
            Log.d("DRAW_CANVAS", "bytes " + isWaveDrawn.toString())
            // Posting is inside let, so if lockCanvas gave null then nothing is drawn, posted or
            // advanced.
            holder.unlockCanvasAndPost(canvas)
        }
    }

    companion object {
        private const val MAX_AMPLITUDE_TO_DRAW = 100.0f;
    }
}
