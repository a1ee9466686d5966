/*
 * Forwards each folder it receives to the activity's folderItemClicked, so it can serve as a
 * folder-tap callback.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

import com.tormedor.recording.voiceChange.FolderDataClass

class FolderClick2(private val audio : ActivityForVideoToAudio) : Function1<FolderDataClass, Unit> {
    override fun invoke(folder: FolderDataClass) {
        audio.folderItemClicked(folder)
    }
}
