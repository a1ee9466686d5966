/*
 * Reports a job's progress as a Long, success with a File and String, failure, cancellation and
 * finish.
 */
package com.tormedor.recording;

import java.io.File;

public interface FFMpegCallback {
    void onCancelled();

    void onFailure();

    void onFinish();

    void onProgress(Long l);

    void onSuccess(File file, String str);
}
