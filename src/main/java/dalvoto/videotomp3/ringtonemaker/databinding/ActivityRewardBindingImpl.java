/*
 * Fills ActivityRewardBinding for a layout that declares no binding variables or expressions.
 * mapBindings walks the root view and puts each view whose id is in sViewsWithIds at that index of
 * an 11-slot array, with the root at index 0. The private constructor then hands the slots to the
 * superclass. The dirty-flag methods keep the rebind bookkeeping of ViewDataBinding running,
 * although executeBindings has nothing to apply.
 */
package dalvoto.videotomp3.ringtonemaker.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import dalvoto.videotomp3.ringtonemaker.R;

public class ActivityRewardBindingImpl extends ActivityRewardBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Indices 1 to 10 are the slot numbers the private constructor reads back, so changing one
        // means changing the matching cast. For example, ad_screen_txt1 is put at 6 and becomes
        // adScreenTxt1 through bindings[6].
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.back_arrow, 1);
        sViewsWithIds.put(R.id.backk_icon, 2);
        sViewsWithIds.put(R.id.c1, 3);
        sViewsWithIds.put(R.id.layer1, 4);
        sViewsWithIds.put(R.id.adscreen_img, 5);
        sViewsWithIds.put(R.id.ad_screen_txt1, 6);
        sViewsWithIds.put(R.id.ad_screen_txt2, 7);
        sViewsWithIds.put(R.id.watch_ad_button, 8);
        sViewsWithIds.put(R.id.progressBar, 9);
        sViewsWithIds.put(R.id.adViewContainer_banner, 10);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ActivityRewardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count is 11: the root plus ten ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityRewardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.ImageView) bindings[5]
            , (androidx.cardview.widget.CardView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (androidx.cardview.widget.CardView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ProgressBar) bindings[9]
            , (android.widget.Button) bindings[8]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the root's tag before setRootTag marks the root as belonging to this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any variable id as set but stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // With no expressions to evaluate, a rebind only clears the flags, so
            // hasPendingBindings turns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
