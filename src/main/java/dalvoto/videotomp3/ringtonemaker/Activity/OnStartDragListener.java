/*
 * Callback that receives the RecyclerView row holder whose drag should begin.
 */
package dalvoto.videotomp3.ringtonemaker.Activity;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
