package com.tormedor.recording

import android.app.Dialog
import android.view.View
import dalvoto.videotomp3.ringtonemaker.GameActivity

/** Start button of the recorder panel. */
class AudioRecorderClickListener(@JvmField val index: Int, @JvmField val target: Any) : View.OnClickListener {
    override fun onClick(view: View) = NewRecorderActivity.recordPermissionClick(target as NewRecorderActivity, view)
}

/** Stop-and-save button of the recorder panel. */
class StopAndSaveClickListener(@JvmField val index: Int, @JvmField val target: Any) : View.OnClickListener {
    override fun onClick(view: View) = NewRecorderActivity.stopAndSaveClick(target as NewRecorderActivity, view)
}

/** Start/pause button of the expanded recorder panel. */
class ExpandedPlayPauseClickListener(@JvmField val target: Any, @JvmField val index: Int) : View.OnClickListener {
    override fun onClick(view: View) = NewRecorderActivity.onPlayPauseStateClick(target as NewRecorderActivity, view)
}

/** Play/pause button of the collapsed recorder panel. */
class PlayPauseClickListener(@JvmField val index: Int, @JvmField val target: Any) : View.OnClickListener {
    override fun onClick(view: View) = NewRecorderActivity.onPlayPauseStateClick(target as NewRecorderActivity, view)
}

/** Skip-forward button of the saved recording. */
class ForwardClickListener(@JvmField val index: Int, @JvmField val target: Any) : View.OnClickListener {
    override fun onClick(view: View) = NewRecorderActivity.forwardClick(target as NewRecorderActivity, view)
}

/** Skip-backward button of the saved recording. */
class RewindClickListener(@JvmField val index: Int, @JvmField val target: Any) : View.OnClickListener {
    override fun onClick(view: View) = NewRecorderActivity.rewindClick(target as NewRecorderActivity, view)
}

/** Resume button shown while a recording is paused. */
class ResumeRecordingClickListener(@JvmField val index: Int, @JvmField val target: Any) : View.OnClickListener {
    override fun onClick(view: View) = NewRecorderActivity.onServicePlayClick(target as NewRecorderActivity, view)
}

/** Done button shown while a recording is paused: stops it and shows the saved view. */
class DoneRecordingClickListener(@JvmField val index: Int, @JvmField val target: Any) : View.OnClickListener {
    override fun onClick(view: View) = NewRecorderActivity.doneRecordingClick(target as NewRecorderActivity, view)
}

/** Delete button of the saved recording. */
class SavedDeleteClickListener(@JvmField val target: Any, @JvmField val index: Int) : View.OnClickListener {
    override fun onClick(view: View) = NewRecorderActivity.savedDeleteClick(target as NewRecorderActivity, view)
}

/** Select button: turns on multi-select in the list. */
class SelectClickListener(@JvmField val index: Int, @JvmField val target: Any) : View.OnClickListener {
    override fun onClick(view: View) = NewRecorderActivity.startMultiSelectClick(target as NewRecorderActivity, view)
}

/** Delete button of the multi-select bar. */
class DeleteSelectedClickListener(@JvmField val index: Int, @JvmField val target: Any) : View.OnClickListener {
    override fun onClick(view: View) = NewRecorderActivity.deleteSelectedClick(target as NewRecorderActivity, view)
}

/** Trim button of the saved recording. */
class TrimClickListener(@JvmField val target: Any, @JvmField val index: Int) : View.OnClickListener {
    override fun onClick(view: View) = NewRecorderActivity.trimSelectedClick(target as NewRecorderActivity, view)
}

/** Share button of the multi-select bar. */
class ShareSelectedClickListener(@JvmField val target: Any, @JvmField val index: Int) : View.OnClickListener {
    override fun onClick(view: View) = NewRecorderActivity.shareSelectedClick(target as NewRecorderActivity, view)
}

/** Clear button of the multi-select bar. */
class ClearSelectionClickListener(@JvmField val target: Any, @JvmField val index: Int) : View.OnClickListener {
    override fun onClick(view: View) = NewRecorderActivity.clearSelectionClick(target as NewRecorderActivity, view)
}

/** Delete button of the delete dialog. */
class DeleteClickListener(@JvmField val target: Any, @JvmField val path: String?, @JvmField val index: Int, @JvmField val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) = (target as NewRecorderActivity).confirmDelete(path.orEmpty(), dialog)
}

/** Cancel button of the delete dialog. */
class CancelClickListener(@JvmField val index: Int, @JvmField val target: Any, @JvmField val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) = (target as NewRecorderActivity).cancelDelete(dialog)
}

/** Play-game button of the games screen. */
class PlayGameButtonClickListener(@JvmField val index: Int, @JvmField val target: Any) : View.OnClickListener {
    override fun onClick(view: View) = GameActivity.onPlayGameClicked(target as GameActivity, view)
}
