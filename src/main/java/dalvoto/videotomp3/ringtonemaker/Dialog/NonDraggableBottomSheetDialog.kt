package dalvoto.videotomp3.ringtonemaker.Dialog

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A bottom sheet that opens expanded and cannot be dragged.
 */
class NonDraggableBottomSheetDialog(context: Context) : BottomSheetDialog(context) {
    override fun onStart() {
        super.onStart()
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.isDraggable = false
    }
}
