/*
 * Captures a row position, its ViewHolder and the AdapterForRingtoneItems when built. Each click
 * forwards those saved values, with the clicked view, to
 * AdapterForRingtoneItems.ViewHolder.onSeventhActionClick. The position passed is the one captured
 * at construction, not one read when the click happens.
 */
package dalvoto.videotomp3.ringtonemaker.adapter;

import android.view.View;

public final class RingtoneItemSeventhClickListener implements View.OnClickListener {
    public final int position;
    public final AdapterForRingtoneItems adapter;
    public final AdapterForRingtoneItems.ViewHolder holder;

    public RingtoneItemSeventhClickListener(int position, AdapterForRingtoneItems.ViewHolder holder, AdapterForRingtoneItems adapter) {
        this.position = position;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        AdapterForRingtoneItems adapter = this.adapter;
        AdapterForRingtoneItems.ViewHolder holder = this.holder;
        dalvoto.videotomp3.ringtonemaker.adapter.AdapterForRingtoneItems.ViewHolder.onSeventhActionClick(position, adapter, holder, view);
    }
}
