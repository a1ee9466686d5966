/*
 * Two callbacks for turning a bottom sheet on or off; each implementer decides what that means.
 */
package dalvoto.videotomp3.ringtonemaker.Activity

interface BottomSheetListener {
    fun enableBottomSheet()
    fun disableBottomSheet()
}
