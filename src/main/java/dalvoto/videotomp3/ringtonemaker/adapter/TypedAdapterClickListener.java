/*
 * Sends a click, with the position captured at construction, to a static handler on one of two
 * RecyclerView adapters chosen by kind. The adapter field is typed only as RecyclerView.Adapter.
 * Kind 0 must therefore come with an AdapterFormat and any other kind with a PremiumPackAdapter,
 * or the cast in onClick throws ClassCastException.
 */
package dalvoto.videotomp3.ringtonemaker.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import dalvoto.videotomp3.ringtonemaker.paid.uifragment.PremiumPackAdapter;

public final class TypedAdapterClickListener implements View.OnClickListener {
    // 0 dispatches to AdapterFormat, anything else to PremiumPackAdapter
    public final int kind;

    public final RecyclerView.Adapter adapter;
    public final int position;

    /**
     * Parameters come in the order adapter, position, kind.
     */
    public TypedAdapterClickListener(RecyclerView.Adapter adapter, int position, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        int position = this.position;
        RecyclerView.Adapter adapter = this.adapter;
        switch (kind) {
            case 0:
                dalvoto.videotomp3.ringtonemaker.adapter.AdapterFormat.onFormatClick((AdapterFormat) adapter, position, view);
                return;
            default:
                dalvoto.videotomp3.ringtonemaker.paid.uifragment.PremiumPackAdapter.onPackClick((PremiumPackAdapter) adapter, position, view);
                return;
        }
    }
}
