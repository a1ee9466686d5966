/*
 * Callbacks for recording start and resume, each with a boolean flag, and for stop.
 */
package com.tormedor.recording;

public interface IconListener {
    void onRecordingResume(boolean z);

    void onRecordingStart(boolean z);

    void onRecordingStop();
}
