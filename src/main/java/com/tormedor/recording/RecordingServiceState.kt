package com.tormedor.recording

import com.tormedor.recording.Services.AudioRecordingService

private var boundRecordingService: AudioRecordingService? = null
private var boundRecorder: AudioRecordingService? = null

/** The recording service while the recorder screen is bound to it, null once it stops. */
var Utils.aRecordingService: AudioRecordingService?
    get() = boundRecordingService
    set(value) {
        boundRecordingService = value
    }

var Utils.aRecorder: AudioRecordingService?
    get() = boundRecorder
    set(value) {
        boundRecorder = value
    }
