/*
 * Lets the user drag the screen recorder's floating widget and drives its control buttons, reading
 * and writing the layout params, views and recording state held by ScreenRecordService. A press
 * records the start positions and arms a 600 ms long-press runnable. A move shifts the window by
 * the finger's total travel, and a release cancels the runnable and snaps the widget to the end
 * edge. While the state is "STOP RECORDING", the remove target is shown, and overlapping it stops
 * the service or removes the views. The companion functions run the button actions against the
 * service.
 */
package dalvoto.videotomp3.ringtonemaker.screenrecorder

import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import dalvoto.videotomp3.ringtonemaker.R
import dalvoto.videotomp3.ringtonemaker.doGone
import dalvoto.videotomp3.ringtonemaker.doVisible

class FloatingWidgetTouchListener(private val service: ScreenRecordService) : View.OnTouchListener {
    /**
     * Window offsets captured at ACTION_DOWN; each ACTION_MOVE computes the new position from
     * these plus the total finger travel, not from the previous move.
     */
    private var initialX = 0
    private var initialY = 0
    /**
     * Raw screen coordinates of the finger at ACTION_DOWN, the reference point for the drag delta.
     */
    private var initialTouchX = 0f
    private var initialTouchY = 0f
    var isLongClick = false
    /**
     * Runs runnable_longClick 600 ms after a press; ACTION_UP removes the pending callback, so it
     * fires only when the finger stays down that long.
     */
    var handler_longClick: Handler = Handler()
    var runnable_longClick: Runnable = Runnable { runLongClick(service) }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // The remove target is hidden at the start of every event and is shown again below only in
        // the "STOP RECORDING" state.
        service.removeFloatingWidgetView!!.visibility = View.GONE

        // These click listeners are set again on each touch event, and each call replaces the
        // listener set by the previous one.
        service.stop?.setOnClickListener { showStopState(service, it) }
        service.start?.setOnClickListener { startRecordingClick(service, it) }
        service.resume?.setOnClickListener { togglePlayPause(service, it) }
        service.tools?.setOnClickListener { hideWhiteLayout(service, it) }

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                initialX = service.floatingViewParams?.x!!
                initialY = service.floatingViewParams?.y!!
                initialTouchX = event.rawX
                handler_longClick.postDelayed(runnable_longClick, 600)
                initialTouchY = event.rawY
                // Only in the "STOP RECORDING" state does a press over the remove target stop
                // ScreenRecordService itself.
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
                // Returning true claims the gesture, so the following MOVE and UP events reach
                // this listener.
                return true
            }
            MotionEvent.ACTION_UP -> {
                isLongClick = false
                handler_longClick.removeCallbacks(runnable_longClick)
                // xdiff holds the vertical offset, made absolute below, so y = -950 becomes 950.
                var xdiff: Int?
                xdiff = service.floatingViewParams?.y
                service.removeFloatingWidgetView!!.visibility = View.GONE
                if (xdiff != null && service.floatingViewParams?.y!! < 0) xdiff = -xdiff
                // Snap back to the end edge; reset the vertical offset when dragged too far
                if (xdiff != null && xdiff > (service.scrnHeight - 100) / 2) {
                    // With scrnHeight 1920 the limit is (1920 - 100) / 2 = 910, so an offset of
                    // 950 resets y to 0 while 800 keeps it. x is zeroed in both branches, pinning
                    // the widget to the end edge.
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
                // x is subtracted because, under END gravity, x counts inward from the end edge:
                // from x = 200, a 50 px drag right gives x = 150 and moves the widget right.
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
                        // Overlap while dragging removes both the widget and the remove target
                        // from the window, then returns before updateViewLayout can run on the
                        // removed widget.
                        service.mWindowManager?.removeView(service.mFloatingView)
                        service.mWindowManager?.removeView(service.removeFloatingWidgetView)
                        return true
                    }
                }
                service.mWindowManager?.updateViewLayout(service.mFloatingView, service.floatingViewParams)
                return true
            }
        }
        // Other actions, such as ACTION_CANCEL, are not consumed and leave the params unchanged.
        return false
    }


    companion object {

        private fun showStopState(service: ScreenRecordService, it: View) {

            // Promotes the service to the foreground with notification id 108 before hiding the
            // white panel and switching to the stop state.
            service.startForeground(108, service.notification)

            service.whitelayout?.doGone()
            service.backgroudCurvedwhite?.setBackground(null)

            service.setStopState()

        }


        private fun togglePlayPause(
            service: ScreenRecordService,
            it: View
        ) {

            service.setPlayAndPauseState()
        }

        private fun startRecordingClick(service: ScreenRecordService, it: View) {


            service.recordingState = "STARTCLICKED"

            service.timerCallback?.startrecordingfromStart(service.termsAndConditionfalse)

            // A four-second countdown ticking once a second. The widget is hidden, and the timer
            // label shows the whole seconds left by integer division, so 2999 ms reads as 2. On
            // finish, timeOver is set, the audio checkbox is disabled with its disabled drawable,
            // the timer views are hidden and the widget is shown again.
            service.cTimer = object : CountDownTimer(4000, 1000) {
                override fun onTick(l: Long) {

                    service.mFloatingView?.doGone()

                    service.timerDialog?.doVisible()
                    service.timer?.doVisible()

                    service.timer?.setText("" + l / 1000)

                }

                override fun onFinish() {
                    service.timeOver = true
                    service.recordAudioCheckBox?.setBackgroundResource(R.drawable.ic_mc_disabe_f)
                    service.recordAudioCheckBox?.setEnabled(false)
                    service.timer?.doGone()
                    service.timerDialog?.doGone()
                    service.timer?.invalidate()
                    service.mFloatingView?.doVisible()
                }
            }
            service.cTimer?.start()
        }

        private fun runLongClick(service: ScreenRecordService) {
            // Runs 600 ms after a press unless cancelled; outside the "STOP RECORDING" state it
            // does nothing.
            if (service.recordingState == "STOP RECORDING") {
                service.removeFloatingWidgetView!!.visibility = View.VISIBLE
            }
        }

        private fun hideWhiteLayout(service: ScreenRecordService, it: View) {
            // Hides the white panel and clears the curved background, the same steps showStopState
            // takes, without touching the recording state.
            service.whitelayout?.doGone()
            service.backgroudCurvedwhite
            service.backgroudCurvedwhite?.setBackground(null)
        }
    }

}
