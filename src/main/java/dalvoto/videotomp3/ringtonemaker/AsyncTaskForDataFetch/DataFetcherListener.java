/*
 * Callbacks that deliver fetched audio and video lists. On failure they deliver a Kotlin Function0
 * returning Unit instead of a list.
 */
package dalvoto.videotomp3.ringtonemaker.AsyncTaskForDataFetch;

import com.tormedor.recording.DataClass.AudioDataClass;

import kotlin.jvm.functions.Function0;

import java.util.ArrayList;

import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass;

import kotlin.Unit;

public interface DataFetcherListener {
    void onAudioDataFetched(ArrayList<AudioDataClass> audioList, int send);
    /**
     * The error callbacks receive a no-argument function that the implementer may invoke later.
     * The video variant uses the same shape.
     */
    void onAudioDataError(Function0<Unit> callback);
    void onVideoDataFetched(ArrayList<VideoDataClass> videoList);
    void onVideoDataError(Function0<Unit> callBackVideo);
}
