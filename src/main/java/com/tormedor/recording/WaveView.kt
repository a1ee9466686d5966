package com.tormedor.recording

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import java.io.File
import kotlin.math.abs

/**
 * Level graph of a saved recording, built from the file's bytes the same way the trim screens
 * build their waveform.
 */
class WaveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var levels = IntArray(0)

    init {
        paint.color = resources.getColor(R.color.recorder_toolbar_color)
        paint.strokeWidth = 2 * resources.displayMetrics.density
    }

    /**
     * Reads the file off the main thread; the redraw is posted through [handler], or through the
     * view when it is null.
     */
    fun setAudioFile(file: File, handler: Handler?) {
        Thread {
            val result = kotlin.runCatching {
                val bytes = file.readBytes()
                val buckets = BUCKETS.coerceAtMost(bytes.size)
                IntArray(buckets) { b ->
                    val from = b * bytes.size / buckets
                    val to = (b + 1) * bytes.size / buckets
                    var sum = 0L
                    for (i in from until to) sum += abs(bytes[i].toInt())
                    if (to > from) (sum / (to - from)).toInt() else 0
                }
            }.getOrDefault(IntArray(0))
            val apply = Runnable {
                levels = result
                invalidate()
            }
            handler?.post(apply) ?: post(apply)
        }.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (levels.isEmpty()) return
        val mid = height / 2f
        val step = width.toFloat() / levels.size
        val max = levels.maxOrNull()?.coerceAtLeast(1) ?: 1
        for (i in levels.indices) {
            val half = levels[i] * mid / max
            val x = i * step
            canvas.drawLine(x, mid - half, x, mid + half, paint)
        }
    }

    companion object {
        private const val BUCKETS = 200
    }
}
