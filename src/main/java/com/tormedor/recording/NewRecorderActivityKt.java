/*
 * Holds shared constants: distinct int request codes, float values named for voice presets, an
 * output folder and file name, and a FROM_RINGTONE_CUTTER key.
 */
package com.tormedor.recording;

public final class NewRecorderActivityKt {
    public static final int DELETE_AUDIO_REQUEST = 976;
    public static final int DELETE_FOLDER_REQUEST = 120;
    public static final int DELETE_MULTIPLE_AUDIO_REQUEST = 602;
    /**
     * The voice preset values differ in sign: female is positive, while male and robot are
     * negative.
     */
    public static final float FEMALE_VOICE = 8.0f;
    public static final String FROM_RINGTONE_CUTTER = "FROM_RINGTONE_CUTTER";
    public static final float MALE_VOICE = -2.0f;
    public static final String OUTPUT_DIRECTORY = "VoiceRecorder";
    public static final String OUTPUT_FILENAME = "recorder.mp3";
    public static final int READ_PERMISSION_CODE = 21;
    public static final int REQUEST_CODE_RENAME_AUDIO = 2007;
    public static final float ROBOT_VOICE = -12.0f;
}
