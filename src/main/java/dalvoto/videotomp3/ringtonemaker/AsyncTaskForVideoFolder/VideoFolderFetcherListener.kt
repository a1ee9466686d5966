/*
 * Reports a folder fetch: a list of FolderDataClass on success, or an argument-less error call.
 */
package dalvoto.videotomp3.ringtonemaker.AsyncTaskForVideoFolder

import com.tormedor.recording.voiceChange.FolderDataClass

interface VideoFolderFetcherListener {
    fun onFolderFetched(folderList: List<FolderDataClass>)
    fun onFolderError()
}
