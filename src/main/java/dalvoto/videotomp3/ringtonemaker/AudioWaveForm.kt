/*
 * Draws an integer sample array on a SurfaceView as a connected line, one point per horizontal
 * pixel. setWaveData keeps the samples and draws them at once. The surface callback set up in init
 * draws the kept samples again when the surface changes. drawWaveform locks the canvas, clears it,
 * plots with the shared paint whose colour setFromTrim swaps, sets isWaveDrawn and posts.
 */
package dalvoto.videotomp3.ringtonemaker

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import kotlin.math.sin

@SuppressLint("ResourceAsColor")
class AudioWaveForm @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    SurfaceView(context, attrs, defStyleAttr) {
    private val mPaint: Paint = Paint()
    var isWaveDrawn = false
        @JvmName("waveDrawn") get
        @JvmName("waveDrawn") set
    /**
     * Null until setWaveData accepts data, so a surface change before then draws nothing.
     */
    private var waveData: IntArray? = null


    init {
        mPaint.style = Paint.Style.STROKE
        mPaint.color = resources.getColor(R.color.recorder_toolbar_color)
        mPaint.strokeWidth = 0f
        mPaint.isAntiAlias = true
        holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {}
            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                waveData?.let { drawWaveform(it) }
            }
            override fun surfaceDestroyed(holder: SurfaceHolder) {}
        })
    }

    /**
     * Returns without drawing or touching isWaveDrawn when lockCanvas gives null, as it does while
     * the surface is not ready.
     */
    @Synchronized
    fun drawWaveform(bytes: IntArray) {
        val cv = holder.lockCanvas()
        if (cv != null) {
            cv.drawColor(resources.getColor(R.color.wav_background))
            val width = width.toFloat()
            // The baseline sits a quarter of the way down, and a sample of ±100 shifts it by that
            // same quarter: with a 400 px view the baseline is 100, sample 50 gives y 150 and
            // sample -100 gives y 0.
            val height = height.toFloat() / 4
            var lastX = -1f
            var lastY = -1f
            var x: Float
            var y: Float
            var i = 0
            while (i < width) {
                x = i.toFloat()
                // Pixel x reads sample index x / width * size, e.g. 600 samples over 300 px makes
                // x 150 read index 300.
                y =
                    (height + (bytes[(x / width * bytes.size).toInt()]
                        .toFloat()) / MAX_AMPLITUDE_TO_DRAW * height)
                if (lastX != -1f) cv.drawLine(lastX, lastY, x, y, mPaint)
                lastX = x
                lastY = y
                i++
            }
            isWaveDrawn = true
            holder.unlockCanvasAndPost(cv)
        }
    }

    fun isWaveDrawn(): Boolean {
        return isWaveDrawn
    }

    fun setWaveDrawn(b: Boolean) {
        isWaveDrawn = b
    }

    /**
     * Distance in pixels from this view's left edge to x, an x in the parent's coordinates.
     */
    fun pxToSeconds(x: Int): Int = x - left

    /**
     * A repeating placeholder wave in -100..100 for screens that decode no samples.
     */
    fun runLoopedWaveData(): IntArray =
        IntArray(LOOPED_SAMPLES) { i -> (sin(i / 3.0) * (40 + i * 7 % 60)).toInt() }

    /**
     * Keeps the samples so the wave is drawn again whenever the surface changes.
     */
    fun setWaveData(data: IntArray, durationInMillis: Int) {
        // A non-positive duration or empty data leaves the kept samples and the picture unchanged.
        if (durationInMillis <= 0 || data.isEmpty()) return
        waveData = data
        drawWaveform(data)
    }

    fun setFromTrim(fromTrim: Boolean) {
        mPaint.color = resources.getColor(if (fromTrim) R.color.holo_red_light else R.color.recorder_toolbar_color)
    }

    companion object {
        private const val MAX_AMPLITUDE_TO_DRAW = 100f
        private const val LOOPED_SAMPLES = 600
    }
}
