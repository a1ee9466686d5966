/*
 * Listener for audio and video deletion events, delete and tone positions, and ringtone status.
 */
package com.tormedor.recording;

public interface DeleteCallbackListener {
    void onAudioDeleted();

    void onSingleVideoDeleted(int i);

    void onVideoDeleted();

    void ringtoneStatusListener(String str, String str2, int i);

    void setDeletePos(int i);

    void setTonePosition(int i);
}
