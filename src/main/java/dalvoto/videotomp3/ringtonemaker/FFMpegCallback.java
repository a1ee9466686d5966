package dalvoto.videotomp3.ringtonemaker;

import java.io.File;

/**
 * Reports a conversion's outcome: cancellation, failure, finish, progress, or success with the
 * output File and a type string.
 */
public interface FFMpegCallback {
    void onCancelled();

    void onFailure();

    void onFinish();

    void onProgress(Long progress);

    void onSuccess(File convertedFile, String type);
}
