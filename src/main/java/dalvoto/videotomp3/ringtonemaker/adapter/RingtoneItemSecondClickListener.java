/*
 * Captures a row position, its ViewHolder and the AdapterForRingtoneItems when built. Each click
 * forwards those saved values, with the clicked view, to
 * AdapterForRingtoneItems.ViewHolder.onSecondActionClick. The position passed is the one captured
 * at construction, not one read at click time.
 */
package dalvoto.videotomp3.ringtonemaker.adapter;

import android.view.View;

public final class RingtoneItemSecondClickListener implements View.OnClickListener {
    public final AdapterForRingtoneItems adapter;
    public final int position;
    public final AdapterForRingtoneItems.ViewHolder holder;

    public RingtoneItemSecondClickListener(int position, AdapterForRingtoneItems.ViewHolder holder, AdapterForRingtoneItems adapter) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        int position = this.position;
        AdapterForRingtoneItems.ViewHolder holder = this.holder;
        dalvoto.videotomp3.ringtonemaker.adapter.AdapterForRingtoneItems.ViewHolder.onSecondActionClick(position, adapter, holder, view);
    }
}
