package com.tormedor.recording

import android.app.Dialog
import android.view.View
import dalvoto.videotomp3.ringtonemaker.GameActivity

/** Start button of the recorder panel. */
class AudioRecorderClickListener(@JvmField val index: Int, @JvmField val target: Any) : View.OnClickListener {
    override fun onClick(view: View) = NewRecorderActivity.recordPermissionClick(target as NewRecorderActivity, view)
}

/** Stop-and-save button of the recorder panel. */
class AdBoxClickListener(@JvmField val index: Int, @JvmField val target: Any) : View.OnClickListener {
    override fun onClick(view: View) = NewRecorderActivity.stopAndSaveClick(target as NewRecorderActivity, view)
}

/** Start/pause button of the expanded recorder panel. */
class DismissDialogClickListener(@JvmField val target: Any, @JvmField val index: Int) : View.OnClickListener {
    override fun onClick(view: View) = NewRecorderActivity.onPlayPauseStateClick(target as NewRecorderActivity, view)
}

/** Play/pause button of the collapsed recorder panel. */
class NavigationClickListener(@JvmField val index: Int, @JvmField val target: Any) : View.OnClickListener {
    override fun onClick(view: View) = NewRecorderActivity.onPlayPauseStateClick(target as NewRecorderActivity, view)
}

/** Skip-forward button of the saved recording. */
class DoneClickListener(@JvmField val index: Int, @JvmField val target: Any) : View.OnClickListener {
    override fun onClick(view: View) = NewRecorderActivity.forwardClick(target as NewRecorderActivity, view)
}

/** Skip-backward button of the saved recording. */
class BackClickListener(@JvmField val index: Int, @JvmField val target: Any) : View.OnClickListener {
    override fun onClick(view: View) = NewRecorderActivity.rewindClick(target as NewRecorderActivity, view)
}

/** Resume button shown while a recording is paused. */
class DismissDialogClickListener2(@JvmField val index: Int, @JvmField val target: Any) : View.OnClickListener {
    override fun onClick(view: View) = NewRecorderActivity.onServicePlayClick(target as NewRecorderActivity, view)
}

/** Done button shown while a recording is paused: stops it and shows the saved view. */
class AudioCutterClickListener(@JvmField val index: Int, @JvmField val target: Any) : View.OnClickListener {
    override fun onClick(view: View) = NewRecorderActivity.initLayoutClick25(target as NewRecorderActivity, view)
}

/** Delete button of the saved recording. */
class AddMoreClickListener(@JvmField val target: Any, @JvmField val index: Int) : View.OnClickListener {
    override fun onClick(view: View) = NewRecorderActivity.savedDeleteClick(target as NewRecorderActivity, view)
}

/** Select button: turns on multi-select in the list. */
class ActionButtonClickListener(@JvmField val index: Int, @JvmField val target: Any) : View.OnClickListener {
    override fun onClick(view: View) = NewRecorderActivity.initLayoutClick32(target as NewRecorderActivity, view)
}

/** Delete button of the multi-select bar. */
class PlayGameClickListener(@JvmField val index: Int, @JvmField val target: Any) : View.OnClickListener {
    override fun onClick(view: View) = NewRecorderActivity.initLayoutClick30(target as NewRecorderActivity, view)
}

/** Trim button of the saved recording. */
class MoreAppsClickListener(@JvmField val target: Any, @JvmField val index: Int) : View.OnClickListener {
    override fun onClick(view: View) = NewRecorderActivity.initLayoutClick31(target as NewRecorderActivity, view)
}

/** Share button of the multi-select bar. */
class CongratsCloseClickListener(@JvmField val target: Any, @JvmField val index: Int) : View.OnClickListener {
    override fun onClick(view: View) = NewRecorderActivity.onCreateClick4(target as NewRecorderActivity, view)
}

/** Clear button of the multi-select bar. */
class ExpandedClickListener(@JvmField val target: Any, @JvmField val index: Int) : View.OnClickListener {
    override fun onClick(view: View) = NewRecorderActivity.initLayoutClick33(target as NewRecorderActivity, view)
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
class AudioRecorderClickListener2(@JvmField val index: Int, @JvmField val target: Any) : View.OnClickListener {
    override fun onClick(view: View) = GameActivity.onPlayGameClicked(target as GameActivity, view)
}
