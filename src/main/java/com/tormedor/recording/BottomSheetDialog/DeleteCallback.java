/*
 * Callback pair: an audio deletion reported by list position, and a refresh driven by a file.
 */
package com.tormedor.recording.BottomSheetDialog;

import java.io.File;

public interface DeleteCallback {
    void onSingleAudioDeleted(Integer position);
    void refreshData(File file);
}
