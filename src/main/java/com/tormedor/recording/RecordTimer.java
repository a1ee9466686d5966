/*
 * Callbacks to enable or disable audio, control a floating mic, start recording, and stop or
 * update a timer.
 */
package com.tormedor.recording;

public interface RecordTimer {
    void disableAudio();

    void enableAudio();

    void micFloatingControl();

    void startrecordingfromStart(boolean z);

    void stopTimer();

    void updateTimer(long j);
}
