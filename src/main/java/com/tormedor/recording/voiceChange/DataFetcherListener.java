package com.tormedor.recording.voiceChange;

import com.tormedor.recording.DataClass.AudioDataClassForRecording;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Results of an audio folder fetch. The error callbacks hand over the caller's retry action, which
 * may be null.
 */
public interface DataFetcherListener {
    void onAudioDataFetched(ArrayList<AudioDataClassForRecording> audioList, int tabType);

    void onAudioDataError(Function0<Unit> callback);

    void onVideoDataError(Function0<Unit> callback);
}
