/*
 * Feeds a GraphView with wave samples: construction schedules one random sample for 150 ms later,
 * and startPlotting gives the sample list to the view before it starts drawing.
 */
package com.tormedor.recording

import android.os.Handler
import android.util.Log
import com.tormedor.recording.Visualizer.GraphView
import com.tormedor.recording.Visualizer.WaveSample

class RecordedAudioGraph {
    var graphView: GraphView? = null
    private val pointList: ArrayList<WaveSample> = ArrayList()

    init {
        // Handler() uses the looper of the constructing thread, so that thread must have one, and
        // the sample is added there.
        Handler().postDelayed({ checkAndPlayWaveForm() }, 150)
    }

    fun checkAndPlayWaveForm(time: Int = 0) {
        runCatching {
            // Amplitude is random within 10 to 4000 inclusive; the scheduled call uses the default
            // time 0.
            pointList.add(WaveSample(time.toLong(), (10..4000).random()))
        }
    }

    /**
     * Returns true only for a non-null view; null changes nothing and returns false.
     */
    fun startPlotting(graphView: GraphView?): Boolean {
        var isStarted = false
        graphView?.let {
            isStarted = true
            this.graphView = graphView
            graphView.masterList = pointList
            Log.d("PointListGenerated", " Recorded Case " + pointList.size)
            graphView.startPlotting()
        }
        return isStarted
    }

    fun stopPlotting() {
        if (graphView != null) {
            graphView?.stopPlotting()
            graphView?.reset()
        }
    }
}
