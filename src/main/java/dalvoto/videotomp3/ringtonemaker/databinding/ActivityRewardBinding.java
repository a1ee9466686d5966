/*
 * Holds typed, final references to the views of the activity_reward layout, so callers reach them
 * without findViewById. Every inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.activity_reward, and every bind overload ends in ViewDataBinding.bind. The overloads
 * without a component argument fill it from DataBindingUtil.getDefaultComponent(). A subclass such
 * as ActivityRewardBindingImpl looks up the views and hands them to the constructor.
 */
package dalvoto.videotomp3.ringtonemaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import dalvoto.videotomp3.ringtonemaker.R;

public abstract class ActivityRewardBinding extends ViewDataBinding {
  @NonNull
  public final TextView adScreenTxt1;

  @NonNull
  public final TextView adScreenTxt2;

  @NonNull
  public final FrameLayout adViewContainerBanner;

  @NonNull
  public final ImageView adscreenImg;

  @NonNull
  public final CardView backArrow;

  @NonNull
  public final ImageView backkIcon;

  @NonNull
  public final CardView c1;

  @NonNull
  public final LinearLayout layer1;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button watchAdButton;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks, and
   * ActivityRewardBindingImpl passes 0. Each view argument is stored once in a final field.
   */
  public ActivityRewardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView adScreenTxt1, TextView adScreenTxt2, FrameLayout adViewContainerBanner,
      ImageView adscreenImg, CardView backArrow, ImageView backkIcon, CardView c1,
      LinearLayout layer1, ProgressBar progressBar, Button watchAdButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adScreenTxt1 = adScreenTxt1;
    this.adScreenTxt2 = adScreenTxt2;
    this.adViewContainerBanner = adViewContainerBanner;
    this.adscreenImg = adscreenImg;
    this.backArrow = backArrow;
    this.backkIcon = backkIcon;
    this.c1 = c1;
    this.layer1 = layer1;
    this.progressBar = progressBar;
    this.watchAdButton = watchAdButton;
  }

  @NonNull
  public static ActivityRewardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the layout's root comes back detached and its
    // layout params are not resolved against a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When root is null, attachToRoot has no effect and the inflated root is returned unattached;
    // otherwise true adds the views to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityRewardBinding>inflateInternal(inflater, R.layout.activity_reward, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityRewardBinding>inflateInternal(inflater, R.layout.activity_reward, null, false, component);
  }

  public static ActivityRewardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRewardBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds view using the mapping for R.layout.activity_reward and casts the result to this type.
    return (ActivityRewardBinding)bind(component, view, R.layout.activity_reward);
  }
}
