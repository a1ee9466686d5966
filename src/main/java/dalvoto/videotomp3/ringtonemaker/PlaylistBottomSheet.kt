/*
 * Opens the playback queue in a bottom-sheet dialog and closes it again. show() takes the video
 * list from PlayerDataHolder when one is set and otherwise the audio list, so at most one list
 * passed to QueueAdapter has items. It then opens the sheet fully expanded over a vertical list.
 * The dialog and adapter are kept in this singleton, so hide() and other callers reach the most
 * recent sheet.
 */
package dalvoto.videotomp3.ringtonemaker

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.tormedor.recording.DataClass.AudioDataClass
import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass

object PlaylistBottomSheet {

    private const val TAG = "#QueueListView"

    var mBottomSheetDialog: BottomSheetDialog? = null

    var adapter: QueueAdapter? = null
        private set

    fun hide() {
        val dialog = mBottomSheetDialog
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    fun show(activity: Activity, listener: PlayerListener?) {
        val view: View = activity.layoutInflater.inflate(R.layout.queue_bottom_sheet, null)
        var behavior: BottomSheetBehavior<View>? = null
        var videosList = ArrayList<VideoDataClass>()
        var audioDataList = ArrayList<AudioDataClass>()
        // Video data wins when both holders are set. The list not chosen stays an empty new
        // ArrayList rather than null, which QueueAdapter's isNotEmpty checks depend on.
        if (PlayerDataHolder.getVideoData() != null) {
            videosList = PlayerDataHolder.getVideoData() as ArrayList<VideoDataClass>
        } else if (PlayerDataHolder.getAudioData() != null) {
            audioDataList = PlayerDataHolder.getAudioData() as ArrayList<AudioDataClass>
        }
        // Every call builds a new dialog and overwrites the field, so hide() can only dismiss the
        // newest one.
        mBottomSheetDialog = BottomSheetDialog(activity, R.style.MyBottomSheetStyle)
        mBottomSheetDialog?.setContentView(view)
        mBottomSheetDialog?.show()
        val bottomSheet = mBottomSheetDialog?.findViewById<View>(R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            behavior = BottomSheetBehavior.from(bottomSheet)
        }
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        behavior?.peekHeight = 0
        mBottomSheetDialog?.setCanceledOnTouchOutside(true)
        val recyclerView = view.findViewById<View>(R.id.recycler_view) as RecyclerView

        adapter = QueueAdapter(activity, audioDataList,listener, videosList)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter

    }
}
