/*
 * Holds a bottom sheet, a VideoDataClass and an AdapterForVideo. On each click it passes all
 * three, with the clicked view, to AdapterForVideo.ViewHolder.onSheetItemClick. It has the same
 * shape as VideoSheetClickListener but calls onSheetItemClick rather than onSheetButtonClick.
 */
package dalvoto.videotomp3.ringtonemaker.adapter;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass;

public final class VideoDialogClickListener implements View.OnClickListener {
    public final BottomSheetDialog sheet;

    public final AdapterForVideo adapter;
    public final VideoDataClass video;

    public VideoDialogClickListener(BottomSheetDialog sheet, VideoDataClass video, AdapterForVideo adapter) {
        this.sheet = sheet;
        this.adapter = adapter;
        this.video = video;
    }

    @Override
    public final void onClick(View view) {
        AdapterForVideo adapter = this.adapter;
        VideoDataClass video = this.video;
        dalvoto.videotomp3.ringtonemaker.adapter.AdapterForVideo.ViewHolder.onSheetItemClick(sheet, adapter, video, view);
    }
}
