package com.tormedor.recording.voiceChange;

import java.util.List;

/**
 * Result of a media folder fetch.
 */
public interface VideoFolderFetcherListener {
    void onFolderFetched(List<FolderDataClass> folderList);

    void onFolderError();
}
