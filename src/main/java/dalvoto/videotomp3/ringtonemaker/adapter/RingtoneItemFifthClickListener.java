/*
 * Captures a row position, its ViewHolder and the AdapterForRingtoneItems when built. Each click
 * forwards those saved values, with the clicked view, to
 * AdapterForRingtoneItems.ViewHolder.onFifthActionClick. The position passed is the one captured
 * at construction, not one read when the click happens.
 */
package dalvoto.videotomp3.ringtonemaker.adapter;

import android.view.View;

public final class RingtoneItemFifthClickListener implements View.OnClickListener {
    public final int position;
    public final AdapterForRingtoneItems adapter;
    public final AdapterForRingtoneItems.ViewHolder holder;

    public RingtoneItemFifthClickListener(int position, AdapterForRingtoneItems.ViewHolder holder, AdapterForRingtoneItems adapter) {
        this.position = position;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        AdapterForRingtoneItems adapter = this.adapter;
        AdapterForRingtoneItems.ViewHolder holder = this.holder;
        dalvoto.videotomp3.ringtonemaker.adapter.AdapterForRingtoneItems.ViewHolder.onFifthActionClick(position, adapter, holder, view);
    }
}
