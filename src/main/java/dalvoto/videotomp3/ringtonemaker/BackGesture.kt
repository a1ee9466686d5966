/*
 * Provides screen measurement helpers and keeps the system back gesture off a given view:
 * updateGestureExclusion turns the view's on-screen bounds into a rect relative to the window's
 * content view and sets it as that view's only exclusion rect.
 */
package dalvoto.videotomp3.ringtonemaker

import android.content.Context
import android.os.Build
import android.view.View
import androidx.appcompat.app.AppCompatActivity

object BackGesture {
    /**
     * One shared list that every call reuses; it is cleared first, so only the latest view stays
     * excluded.
     */
    private val exclusionRects = mutableListOf<android.graphics.Rect>()

    fun dpToPx(context: Context, dp: Int): Int {
        // For example, 16 dp at density 2.75 gives 44 px; the fraction is truncated.
        return (dp * context.resources.displayMetrics.density).toInt()
    }

    fun getScreenHeight(activity: AppCompatActivity): Int {
        val displayMetrics = android.util.DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }

    fun updateGestureExclusion(activity: AppCompatActivity, view: View) {
        // Gesture exclusion exists only from Android 10 (API 29) onward; on earlier versions this
        // call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            exclusionRects.clear()
            val contentLocation = IntArray(2)
            activity.findViewById<View>(android.R.id.content).getLocationOnScreen(contentLocation)
            val seekBarLocation = IntArray(2)
            view.getLocationOnScreen(seekBarLocation)
            val startX = seekBarLocation[0] - contentLocation[0]
            val startY = seekBarLocation[1] - contentLocation[1]
            val endX = startX + view.width
            val endY = startY + view.height
            exclusionRects.add(android.graphics.Rect(startX, startY, endX, endY))
            // The rect is made relative to the content view, on which it is set.
            activity.findViewById<View>(android.R.id.content)
                .systemGestureExclusionRects = exclusionRects
        }
    }

}
