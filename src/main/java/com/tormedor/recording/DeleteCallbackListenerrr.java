/*
 * Same methods as DeleteCallbackListener except onSingleVideoDeleted; covers deletion, positions
 * and ringtone status.
 */
package com.tormedor.recording;

public interface DeleteCallbackListenerrr {

    void onAudioDeleted();

    void onVideoDeleted();

    void ringtoneStatusListener(String str, String str2, int i);

    void setDeletePos(int i);

    void setTonePosition(int i);
}
