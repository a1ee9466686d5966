/*
 * Callbacks for one deleted audio item (an Integer) and for refreshing from a File.
 */
package com.tormedor.recording;

import java.io.File;

public interface DeleteCallback {
    void onSingleAudioDeleted(Integer deleted);

    void refreshData(File file);
}
