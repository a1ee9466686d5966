/*
 * Callbacks about multi-select state, button colours, resetting the display, renaming a file at a
 * list position, and showing a delete button for the selected VideoDataClass items.
 */
package dalvoto.videotomp3.ringtonemaker.screenrecorder

import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass
import java.io.File

interface screenRecording {
    fun checkmultiselect()
    fun changeButtonColorOnDisable(partial: Boolean)
    fun changeButtonColor(flag: Boolean, checkselectAll: Boolean)
    fun resetDisplay()
    fun renameFile(renameOldFile: File?, renameNewFile: File?, renamePosition: Int)
    fun showDeleteButton(flag: Boolean, selectedItems: ArrayList<VideoDataClass>)
}
