/*
 * Mutable holder pairing a time with an amplitude, both stored as long values.
 */
package com.tormedor.recording.Visualizer;

public class WaveSample {

    private long time;
    private long amplitude;

    /**
     * The amplitude arrives as an int and is widened to long, so only setAmplitude can store
     * values beyond int range.
     */
    public WaveSample(long time, int amplitude) {
        this.time = time;
        this.amplitude = amplitude;
    }

    public long getAmplitude() {
        return amplitude;
    }

    public long getTime() {
        return time;
    }

    public void setAmplitude(long amplitude) {
        this.amplitude = amplitude;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
