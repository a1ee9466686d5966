/*
 * Serves two unrelated click sources with one class. Each constructor fixes kind and stores its
 * two objects in the shared owner and extra fields. onClick casts those fields back according to
 * kind and calls the matching static handler with the stored position and the clicked view. Only
 * the constructors set the final kind field, so the casts always match the types each constructor
 * stored.
 */
package dalvoto.videotomp3.ringtonemaker.adapter;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import dalvoto.videotomp3.ringtonemaker.screenrecorder.AdapterForScreenRecorder;

public final class ScreenRecorderClickListener implements View.OnClickListener {
    // 0 for ringtone items, 1 for the screen recorder bottom sheet
    public final int kind;
    public final int position;
    public final Object owner;
    public final Object extra;

    /**
     * Kind 0: owner holds the ringtone adapter and extra holds its ViewHolder, the reverse of the
     * parameter order.
     */
    public ScreenRecorderClickListener(int position, AdapterForRingtoneItems.ViewHolder holder, AdapterForRingtoneItems owner) {
        this.kind = 0;
        this.position = position;
        this.owner = owner;
        this.extra = holder;
    }

    /**
     * Kind 1: owner holds the bottom sheet and extra holds the screen recorder adapter.
     */
    public ScreenRecorderClickListener(BottomSheetDialog sheet, AdapterForScreenRecorder adapter, int position) {
        this.kind = 1;
        this.owner = sheet;
        this.extra = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        int position = this.position;
        Object extra = this.extra;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                dalvoto.videotomp3.ringtonemaker.adapter.AdapterForRingtoneItems.ViewHolder.onItemClick(position, (AdapterForRingtoneItems) owner, (AdapterForRingtoneItems.ViewHolder) extra, view);
                return;
            default:
                dalvoto.videotomp3.ringtonemaker.screenrecorder.AdapterForScreenRecorder.ViewHolder.onSheetOptionClick((BottomSheetDialog) owner, (AdapterForScreenRecorder) extra, position, view);
        }
    }
}
