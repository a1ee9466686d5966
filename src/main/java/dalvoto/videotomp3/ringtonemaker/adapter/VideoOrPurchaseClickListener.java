/*
 * Dispatches a click to one of two static handlers chosen by kind, casting the untyped target and
 * item only at click time. Kind 0 expects target to be an AdapterForVideo and item a
 * VideoDataClass. Any other kind expects target to be a String and item a NewMakePurchaseFragment.
 * The roles of the two fields swap between branches.
 */
package dalvoto.videotomp3.ringtonemaker.adapter;

import android.view.View;

import dalvoto.videotomp3.ringtonemaker.DataClass.VideoDataClass;
import dalvoto.videotomp3.ringtonemaker.paid.uifragment.NewMakePurchaseFragment;

public final class VideoOrPurchaseClickListener implements View.OnClickListener {
    // 0 handles a video click, anything else a product click in NewMakePurchaseFragment
    public final int kind;
    public final Object target;
    public final Object item;

    public VideoOrPurchaseClickListener(int kind, Object target, Object item) {
        this.kind = kind;
        this.target = target;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Object item = this.item;
        Object target = this.target;
        switch (kind) {
            case 0:
                dalvoto.videotomp3.ringtonemaker.adapter.AdapterForVideo.ViewHolder.onVideoClick((AdapterForVideo) target, (VideoDataClass) item, view);
                return;
            default:
                dalvoto.videotomp3.ringtonemaker.paid.uifragment.NewMakePurchaseFragment.onProductClick((String) target, (NewMakePurchaseFragment) item, view);
        }
    }
}
