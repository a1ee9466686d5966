/*
 * Drags the screen recorder's floating widget, but first hands every event to the service's
 * gesture detector, so gestures are recognised alongside dragging. Each event hides the remove
 * target and shows the recording view. A press stores the start positions and arms a 600 ms
 * long-press runnable, a move offsets the window by the finger's travel, and a release cancels the
 * runnable and snaps the widget to the end edge. In the "STOP RECORDING" state the remove target
 * appears, and overlapping it stops the service or removes the views.
 */
package dalvoto.videotomp3.ringtonemaker.screenrecorder

import android.content.Intent
import android.os.Handler
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import dalvoto.videotomp3.ringtonemaker.doVisible

class GestureFloatingTouchListener(private val service: ScreenRecordService) : View.OnTouchListener {
    /**
     * Offsets and raw finger coordinates captured on ACTION_DOWN; moves are computed from these,
     * so the widget follows the total drag rather than adding up per-event deltas.
     */
    private var initialX = 0
    private var initialY = 0
    private var initialTouchX = 0f
    private var initialTouchY = 0f
    var isLongClick = false
    /**
     * Posts the long-press check 600 ms after a press; ACTION_UP removes it, so it fires only on a
     * hold.
     */
    var handler_longClick: Handler = Handler()
    var runnable_longClick: Runnable = Runnable { runLongClick(service) }


    override fun onTouch(v: View, event: MotionEvent): Boolean {

        // Called before the action switch, so the detector sees every event, including the ones
        // this listener consumes below.
        service.gestureDetector?.onTouchEvent(event)

        service.removeFloatingWidgetView!!.visibility = View.GONE

        service.recordingfloat?.doVisible()

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                initialX = service.floatingViewParams?.x!!
                initialY = service.floatingViewParams?.y!!
                initialTouchX = event.rawX
                handler_longClick.postDelayed(runnable_longClick, 600)
                initialTouchY = event.rawY
                // A press over the remove target in the "STOP RECORDING" state stops
                // ScreenRecordService.
                if (service.recordingState == "STOP RECORDING") {
                    service.removeFloatingWidgetView!!.visibility = View.VISIBLE
                    val thisfloatView = service.mFloatingView
                    if (service.viewsIntersect(
                            thisfloatView!!,
                            service.removeFloatingWidgetView!!
                        )
                    ) {
                        service.getApplicationContext().stopService(
                            Intent(
                                service.getApplicationContext(),
                                ScreenRecordService::class.java
                            )
                        )
                    }
                }
                // Returning true keeps the rest of the gesture coming to this listener.
                return true
            }
            MotionEvent.ACTION_UP -> {
                isLongClick = false
                handler_longClick.removeCallbacks(runnable_longClick)
                // Holds the absolute vertical offset (y = -950 becomes 950), which is compared
                // with (scrnHeight - 100) / 2, e.g. 910 for a 1920 px screen. Beyond that, y
                // resets to 0; x is zeroed with END gravity either way.
                var xdiff: Int?
                xdiff = service.floatingViewParams?.y
                service.removeFloatingWidgetView!!.visibility = View.GONE
                if (xdiff != null && service.floatingViewParams?.y!! < 0) xdiff = -xdiff
                // Snap back to the end edge; reset the vertical offset when dragged too far
                if (xdiff != null && xdiff > (service.scrnHeight - 100) / 2) {
                    service.floatingViewParams?.x = 0
                    service.floatingViewParams?.y = 0
                    service.floatingViewParams?.gravity = Gravity.END
                    service.mWindowManager?.updateViewLayout(
                        service.mFloatingView,
                        service.floatingViewParams
                    )
                } else {
                    service.floatingViewParams?.x = 0
                    service.floatingViewParams?.gravity = Gravity.END
                    service.mWindowManager?.updateViewLayout(
                        service.mFloatingView,
                        service.floatingViewParams
                    )
                }
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                // Subtracting the x travel matches END gravity, where x grows toward the start
                // edge: from x = 200, a 50 px drag right gives 150.
                service.floatingViewParams?.x = initialX - (event.rawX - initialTouchX).toInt()
                service.floatingViewParams?.y = initialY + (event.rawY - initialTouchY).toInt()
                if (service.recordingState == "STOP RECORDING") {
                    service.removeFloatingWidgetView?.visibility = View.VISIBLE
                    val thisfloatView = service.mFloatingView
                    if (service.viewsIntersect(
                            thisfloatView!!,
                            service.removeFloatingWidgetView!!
                        )
                    ) {
                        // Overlap with the remove target removes both views and returns before
                        // updateViewLayout runs on them.
                        service.mWindowManager?.removeView(service.mFloatingView)
                        service.mWindowManager?.removeView(service.removeFloatingWidgetView)
                        return true
                    }
                }
                service.mWindowManager?.updateViewLayout(service.mFloatingView, service.floatingViewParams)
                return true
            }
        }
        // Other actions are reported as not handled.
        return false
    }


    companion object {

        /**
         * Runs after a 600 ms hold and shows the remove target only when the state is "STOP
         * RECORDING".
         */
        private fun runLongClick(service: ScreenRecordService) {
            if (service.recordingState == "STOP RECORDING") {
                service.removeFloatingWidgetView!!.visibility = View.VISIBLE
            }
        }
    }

}
