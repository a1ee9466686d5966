/*
 * Reports only whether a voice change succeeded or failed, with no details.
 */
package com.tormedor.recording;

public interface OnVoiceChangeListener {

    void onError();

    void onSuccess();
}
