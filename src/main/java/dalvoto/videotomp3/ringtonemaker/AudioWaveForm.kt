package dalvoto.videotomp3.ringtonemaker

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.SurfaceView

/**
 * Stroke paint set up once in init and reused for every line segment of the waveform.
 */
@SuppressLint("ResourceAsColor")
class AudioWaveForm @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    SurfaceView(context, attrs, defStyleAttr) {
    private val mPaint: Paint = Paint()
    private var isWaveDrawn = false


    init {
        mPaint.style = Paint.Style.STROKE
        mPaint.color = resources.getColor(R.color.recorder_toolbar_color)
        mPaint.strokeWidth = 0f
        mPaint.isAntiAlias = true
    }

    /**
     * Synchronized so two callers cannot lock the same surface canvas at once. The array must not
     * be empty, because every column indexes into it.
     */
    @Synchronized
    fun drawWaveform(bytes: IntArray) {
        // lockCanvas returns null while the surface is not ready, in which case nothing is drawn
        // and isWaveDrawn keeps its value.
        val cv = holder.lockCanvas()
        if (cv != null) {
            cv.drawColor(resources.getColor(R.color.wav_background))
            val width = width.toFloat()
            // This is a quarter of the view height, used as both the baseline and the scale. With
            // a height of 400, a sample of 50 gives y = 100 + 50/100*100 = 150.
            val height = height.toFloat() / 4
            var lastX = -1f
            var lastY = -1f
            var x: Float
            var y: Float
            var i = 0
            while (i < width) {
                x = i.toFloat()
                // Samples are picked by proportion, not one per pixel. With a width of 200 and
                // 1000 samples, column 10 reads index 50.
                y =
                    (height + (bytes[(x / width * bytes.size).toInt()]
                        .toFloat()) / MAX_AMPLITUDE_TO_DRAW * height)
                // The first column only seeds lastX and lastY, so a line is drawn only from the
                // second column on.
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

    companion object {
        /**
         * A sample of this size is drawn one quarter-height away from the baseline.
         */
        private const val MAX_AMPLITUDE_TO_DRAW = 100f
    }
}
