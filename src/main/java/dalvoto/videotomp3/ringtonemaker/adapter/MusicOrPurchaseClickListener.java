/*
 * Forwards a click, together with the stored position, to one of two static handlers picked by
 * kind. Kind 0 casts target to AdapterForMusic. Any other value casts it to
 * NewMakePurchaseFragment. A wrong pairing of kind and target surfaces as a ClassCastException
 * only when the view is clicked.
 */
package dalvoto.videotomp3.ringtonemaker.adapter;

import android.view.View;

import dalvoto.videotomp3.ringtonemaker.paid.uifragment.NewMakePurchaseFragment;

public final class MusicOrPurchaseClickListener implements View.OnClickListener {
    // 0 dispatches to AdapterForMusic, anything else to NewMakePurchaseFragment
    public final int kind;
    public final Object target;
    public final int position;

    /**
     * Arguments come in the order position, kind, target, which differs from the order the fields
     * are declared in.
     */
    public MusicOrPurchaseClickListener(int position, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        int position = this.position;
        Object target = this.target;
        switch (kind) {
            case 0:
                dalvoto.videotomp3.ringtonemaker.adapter.AdapterForMusic.onMusicItemClick((AdapterForMusic) target, position, view);
                return;
            default:
                dalvoto.videotomp3.ringtonemaker.paid.uifragment.NewMakePurchaseFragment.onPlanClick((NewMakePurchaseFragment) target, position, view);
        }
    }
}
