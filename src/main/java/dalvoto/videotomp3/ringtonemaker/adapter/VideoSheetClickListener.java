/*
 * Captures a bottom sheet, a VideoDataClass and an AdapterForVideo at construction. On every click
 * it forwards them, with the clicked view, to AdapterForVideo.ViewHolder.onSheetButtonClick. It
 * differs from VideoDialogClickListener only in the handler it calls; both pass their values in
 * sheet, adapter, video order.
 */
package dalvoto.videotomp3.ringtonemaker.adapter;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass;

public final class VideoSheetClickListener implements View.OnClickListener {
    public final AdapterForVideo adapter;
    public final VideoDataClass video;
    public final BottomSheetDialog bottomSheet;

    public VideoSheetClickListener(BottomSheetDialog bottomSheet, VideoDataClass video, AdapterForVideo adapter) {
        this.adapter = adapter;
        this.video = video;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public final void onClick(View view) {
        VideoDataClass video = this.video;
        dalvoto.videotomp3.ringtonemaker.adapter.AdapterForVideo.ViewHolder.onSheetButtonClick(bottomSheet, adapter, video, view);
    }
}
