/*
 * Holds compile-time constants for the audio recording services: a notification id, the state
 * names start, pause, resume, stop and saved, string keys for settings and receivers, action
 * labels, and a limit on recording length. The class has no instance members, so every value is
 * read statically.
 */
package com.tormedor.recording.Services;

public final class AudioRecordingServicesKt {
    public static final int REC_NOTIFICATION_ID = 105;
    public static final  String STOP_STATE = "stop";
    public static final String PAUSE_STATE = "pause";
    public static final String RESUME_STATE = "resume";
    public static final String START_STATE = "start";
    public static final String SAVED_STATE = "saved";
    public static final String NOTIFICATION = "which_notification";

    public static final String NEW_RECORDING_COUNT_KEY = "NEW_RECORDING_COUNT_KEY";

    public static final String CURRENT_TIME = "CURRENT_TIME";
    public static final String DIRECTORY = "DIRECTORY";
    public static final String DEFAULT_DIRECTORY = "/Audio Recorder";
    public static final String RECORDING_FORMAT = "RECORDING_FORMAT";
    public static final  String FILE_PATH_RECEIVER = "FILE_PATH_RECEIVER";
    public static final  String RECORDER_RECEIVER = "RECORDER_RECEIVER";
    public static final  String COMPLETION_RECEIVER = "COMPLETION_RECEIVER";

    public static final String START_RECORDING = "START RECORDING";
    public static final String STOP_RECORDING = "STOP RECORDING";
    public static final String RESUME_RECORDING = "RESUME RECORDING";
    public static final String AUDIO_SOURCE = "AUDIO_SOURCE";
    public static final String PLAY_VIDEOS = "PLAY_VIDEOS";
    public static final String PATH_EXTRA = "PATH_EXTRA";
    public static final String SHOW_TIMER_FLAG = "SHOW_TIMER";
    /**
     * The product is computed in int arithmetic as 600000 and then widened to long, which stays
     * well within int range, so no overflow occurs.
     */
    public static final long MAX_RECORD_DURATION = 1000 * 60 * 10; // 10 minutes
}
