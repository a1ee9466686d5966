/*
 * Holds typed, final references to the views of the fragment_record_frament layout: two
 * LinearLayout tab containers with their TextView labels, a TabLayout and a ViewPager2. Inflate
 * overloads end in ViewDataBinding.inflateInternal with R.layout.fragment_record_frament, and bind
 * overloads end in ViewDataBinding.bind. Overloads without a component take
 * DataBindingUtil.getDefaultComponent(). A subclass such as FragmentRecordFramentBindingImpl
 * passes the looked-up views to the constructor.
 */
package dalvoto.videotomp3.ringtonemaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import dalvoto.videotomp3.ringtonemaker.R;

public abstract class FragmentRecordFramentBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout firstTabLayout;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout secondTabLayout;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tabText1;

  @NonNull
  public final TextView tabText2;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * FragmentRecordFramentBindingImpl passes 0 for _localFieldCount because it tracks no observable
   * fields. The views are stored once in final fields.
   */
  public FragmentRecordFramentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout firstTabLayout, LinearLayout linearLayout,
      LinearLayout secondTabLayout, TabLayout tabLayout, TextView tabText1, TextView tabText2,
      ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstTabLayout = firstTabLayout;
    this.linearLayout = linearLayout;
    this.secondTabLayout = secondTabLayout;
    this.tabLayout = tabLayout;
    this.tabText1 = tabText1;
    this.tabText2 = tabText2;
    this.viewPager = viewPager;
  }

  @NonNull
  public static FragmentRecordFramentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent and no attachment, the same as inflate(inflater, null,
    // false).
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentRecordFramentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // If root is null, attachToRoot has no effect and the inflated root is returned unattached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentRecordFramentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentRecordFramentBinding>inflateInternal(inflater, R.layout.fragment_record_frament, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentRecordFramentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentRecordFramentBinding>inflateInternal(inflater, R.layout.fragment_record_frament, null, false, component);
  }

  public static FragmentRecordFramentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRecordFramentBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds view using the mapping for R.layout.fragment_record_frament and casts the result to
    // this type.
    return (FragmentRecordFramentBinding)bind(component, view, R.layout.fragment_record_frament);
  }
}
