/*
 * Draws a vertical line with a circle at its foot and passes touch, focus and key input to one
 * MarkerListener; the view never moves itself. A touch also requests focus. A focused marker calls
 * markerDraw on every draw pass.
 */
package dalvoto.videotomp3.ringtonemaker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/**
 * Draggable start or end marker over a waveform. Touch positions reach the listener as raw screen
 * x coordinates; D-pad keys report a velocity that grows while the key repeats.
 */
class MarkerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Each callback receives the view itself, so one listener can serve several markers.
     */
    interface MarkerListener {
        fun markerTouchStart(marker: MarkerView?, positionInPixels: Float)
        fun markerTouchMove(marker: MarkerView?, positionInPixels: Float)
        fun markerTouchEnd(marker: MarkerView?)
        fun markerFocus(marker: MarkerView?)
        fun markerLeft(marker: MarkerView?, velocity: Int)
        fun markerRight(marker: MarkerView?, velocity: Int)
        fun markerEnter(marker: MarkerView?)
        fun markerKeyUp()
        fun markerDraw()
    }

    /**
     * While this is null, touches and D-pad keys are still consumed but reported nowhere.
     */
    private var listener: MarkerListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        isFocusable = true
        // Minimum width of 24 dp, which is 72 px at density 3.
        minimumWidth = (24 * resources.displayMetrics.density).toInt()
        paint.color = resources.getColor(R.color.recorder_toolbar_color)
        paint.strokeWidth = 3 * resources.displayMetrics.density
    }

    fun setListener(listener: MarkerListener?) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                requestFocus()
                listener?.markerTouchStart(this, event.rawX)
            }
            MotionEvent.ACTION_MOVE -> listener?.markerTouchMove(this, event.rawX)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> listener?.markerTouchEnd(this)
        }
        // Returning true for every event keeps MOVE and UP events arriving after DOWN.
        return true
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        if (gainFocus) listener?.markerFocus(this)
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The circle's radius is half the width and it touches the bottom edge. At width 72 and
        // height 300, the centre is (36, 264) with radius 36.
        val x = width / 2f
        canvas.drawLine(x, 0f, x, height.toFloat(), paint)
        canvas.drawCircle(x, height - x, x, paint)
        if (isFocused) listener?.markerDraw()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // repeatCount is 0 on the first press, so velocity starts at 1 and rises by one with each
        // auto-repeat.
        val velocity = event.repeatCount + 1
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> listener?.markerLeft(this, velocity)
            KeyEvent.KEYCODE_DPAD_RIGHT -> listener?.markerRight(this, velocity)
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> listener?.markerEnter(this)
            else -> return super.onKeyDown(keyCode, event)
        }
        return true
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Sent for every released key, including keys that onKeyDown passed to super.
        listener?.markerKeyUp()
        return super.onKeyUp(keyCode, event)
    }
}
