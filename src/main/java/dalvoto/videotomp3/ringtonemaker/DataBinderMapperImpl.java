/*
 * Builds a binding for three layouts, and only when both the layout id and the root view's tag
 * name the same layout. getLayoutId maps the same three tags back to their layout ids. The
 * view-array overload and convertBrIdToString return null.
 */
package dalvoto.videotomp3.ringtonemaker;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import dalvoto.videotomp3.ringtonemaker.databinding.ActivityRewardBindingImpl;
import dalvoto.videotomp3.ringtonemaker.databinding.FragmentRecordFramentBindingImpl;
import dalvoto.videotomp3.ringtonemaker.databinding.NewFeedbackActivityBindingImpl;

/** Maps the data-binding layouts to their binding classes. */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        // A view without a tag cannot be matched, so this throws instead of returning null.
        if (tag == null) throw new RuntimeException("view must have a tag");
        // Both checks must hold. For example, the activity_reward id with the tag
        // "layout/new_feedback_activity_0" falls through every case to the
        // IllegalArgumentException.
        if (layoutId == R.layout.activity_reward && "layout/activity_reward_0".equals(tag)) {
            return new ActivityRewardBindingImpl(component, view);
        }
        if (layoutId == R.layout.new_feedback_activity && "layout/new_feedback_activity_0".equals(tag)) {
            return new NewFeedbackActivityBindingImpl(component, view);
        }
        if (layoutId == R.layout.fragment_record_frament && "layout/fragment_record_frament_0".equals(tag)) {
            return new FragmentRecordFramentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout is invalid. Received: " + tag);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if ("layout/activity_reward_0".equals(tag)) return R.layout.activity_reward;
        if ("layout/new_feedback_activity_0".equals(tag)) return R.layout.new_feedback_activity;
        if ("layout/fragment_record_frament_0".equals(tag)) return R.layout.fragment_record_frament;
        // Any other tag gives 0, including null, because equals called on a constant string never
        // throws.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}
