/*
 * Draws vertical bars centred on the middle line, each scaled against the largest absolute value
 * shown. startPlotting runs a self-reposting redraw loop while the recorder appends WaveSample
 * objects to the shared master list. setSampleList switches to a fixed array spread over the full
 * width, and reset or setMasterList go back to the live tail.
 */
package com.tormedor.recording.Visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Amplitude graph of a recording. While plotting it redraws the newest samples of the master list
 * every frame; after a recording, setSampleList shows the whole decoded file at once.
 */
public class GraphView extends View {

    /**
     * About 20 redraws a second while plotting.
     */
    private static final long FRAME_MS = 50;

    public boolean timeHandel;
    private List<WaveSample> masterList = new ArrayList<>();
    private int[] sampleList;
    private boolean plotting;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            invalidate();
            // Re-posts itself only while plotting is true.
            if (plotting) postDelayed(this, FRAME_MS);
        }
    };

    public GraphView(Context context) {
        this(context, null);
    }

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint.setColor(Color.RED);
        paint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(12 * density);
    }

    public List<WaveSample> getMasterList() {
        return masterList;
    }

    /**
     * The list is kept as given, so samples the recorder adds later are drawn too.
     */
    public void setMasterList(List<WaveSample> masterList) {
        this.masterList = masterList;
        sampleList = null;
        invalidate();
    }

    public void setSampleList(int[] sampleList) {
        this.sampleList = sampleList;
        invalidate();
    }

    public void startPlotting() {
        plotting = true;
        // Removing first keeps repeated startPlotting calls from running two loops at once.
        removeCallbacks(frame);
        post(frame);
    }

    public void stopPlotting() {
        plotting = false;
        removeCallbacks(frame);
    }

    public void reset() {
        sampleList = null;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the loop for a detached view; plotting stays true, so startPlotting must be called
        // again to resume.
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        float mid = getHeight() / 2f;
        float step = paint.getStrokeWidth() * 2;
        // Live bars sit at twice the stroke width, so only the newest samples that fit are drawn:
        // 1080 px at density 3 gives 6 px strokes, 12 px steps and 90 bars.
        int count = (int) (w / step);
        int[] values;
        if (sampleList != null) {
            values = sampleList;
            // One bar per value stretched over the full width; an empty array draws nothing.
            step = values.length == 0 ? step : (float) w / values.length;
            count = values.length;
        } else {
            List<WaveSample> list = masterList;
            int size = list == null ? 0 : list.size();
            int from = Math.max(0, size - count);
            values = new int[size - from];
            for (int i = from; i < size; i++) values[i - from] = (int) list.get(i).getAmplitude();
            count = values.length;
        }
        // Starting at 1 avoids dividing by zero for all-zero values.
        int max = 1;
        for (int v : values) max = Math.max(max, Math.abs(v));
        for (int i = 0; i < count; i++) {
            float x = i * step;
            float half = Math.abs(values[i]) * mid / max;
            canvas.drawLine(x, mid - half, x, mid + half, paint);
        }
        if (timeHandel && sampleList == null && masterList != null && !masterList.isEmpty()) {
            // The time is read as milliseconds and shown as mm:ss.
            long seconds = masterList.get(masterList.size() - 1).getTime() / 1000;
            canvas.drawText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60), 0,
                    textPaint.getTextSize(), textPaint);
        }
    }
}
