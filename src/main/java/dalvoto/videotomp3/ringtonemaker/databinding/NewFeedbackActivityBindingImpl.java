/*
 * Concrete binding for the feedback layout. mapBindings walks the root view and fills a 13-slot
 * array: slot 0 holds the root RelativeLayout, and each id in sViewsWithIds fills the slot it maps
 * to. The private constructor casts slots 1 to 12 into the typed fields of the parent class. The
 * layout has no variables or observed fields, so the binding lifecycle only sets and clears
 * mDirtyFlags.
 */
package dalvoto.videotomp3.ringtonemaker.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tormedor.recording.RoundRectCornerImageView;

import dalvoto.videotomp3.ringtonemaker.R;

public class NewFeedbackActivityBindingImpl extends NewFeedbackActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot indices run from 1 to 12 because slot 0 is kept for the root view; a new id needs
        // the next free index and a larger count in the constructor below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.message, 1);
        sViewsWithIds.put(R.id.user_name, 2);
        sViewsWithIds.put(R.id.feedbackEditText, 3);
        sViewsWithIds.put(R.id.bug, 4);
        sViewsWithIds.put(R.id.video, 5);
        sViewsWithIds.put(R.id.crash, 6);
        sViewsWithIds.put(R.id.ads, 7);
        sViewsWithIds.put(R.id.suggestions, 8);
        sViewsWithIds.put(R.id.others, 9);
        sViewsWithIds.put(R.id.upload_image, 10);
        sViewsWithIds.put(R.id.image, 11);
        sViewsWithIds.put(R.id.submit, 12);
    }
    @NonNull
    private final RelativeLayout mboundView0;

    public NewFeedbackActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the array size: the root plus the twelve views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private NewFeedbackActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are watched. Each cast follows the
        // slot map above, for example bindings[7] is R.id.ads and goes to the ads parameter.
        super(bindingComponent, root, 0
            , (CheckBox) bindings[7]
            , (CheckBox) bindings[4]
            , (CheckBox) bindings[6]
            , (AppCompatEditText) bindings[3]
            , (RoundRectCornerImageView) bindings[11]
            , (TextView) bindings[1]
            , (CheckBox) bindings[9]
            , (TextView) bindings[12]
            , (CheckBox) bindings[8]
            , (LinearLayout) bindings[10]
            , (TextView) bindings[2]
            , (CheckBox) bindings[5]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the root view's tag before setRootTag stores this binding on root, so later bind
        // calls can find it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first pass of executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough, because there is nothing else to track separately.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flags stay nonzero from invalidateAll until executeBindings resets them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no field change ever requests a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so running the bindings only resets the flags, and
            // hasPendingBindings then reports false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
