/*
 * Declares the binding for the new_feedback_activity layout, exposing the feedback screen's views
 * as final fields: six category checkboxes, the text field, the image preview, the upload row, two
 * labels and the submit text. The static inflate methods inflate R.layout.new_feedback_activity
 * through ViewDataBinding.inflateInternal, and bind wraps a view that is already inflated. The
 * overloads without a component argument pass DataBindingUtil.getDefaultComponent().
 */
package dalvoto.videotomp3.ringtonemaker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tormedor.recording.RoundRectCornerImageView;

import dalvoto.videotomp3.ringtonemaker.R;

public abstract class NewFeedbackActivityBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox ads;

  @NonNull
  public final CheckBox bug;

  @NonNull
  public final CheckBox crash;

  @NonNull
  public final AppCompatEditText feedbackEditText;

  @NonNull
  public final RoundRectCornerImageView image;

  @NonNull
  public final TextView message;

  @NonNull
  public final CheckBox others;

  @NonNull
  public final TextView submit;

  @NonNull
  public final CheckBox suggestions;

  @NonNull
  public final LinearLayout uploadImage;

  @NonNull
  public final TextView userName;

  @NonNull
  public final CheckBox video;

  /**
   * The view parameters are assigned once and never change afterwards; a subclass must pass them
   * in exactly this order, because all of them share a few types and a swapped argument would
   * still compile.
   */
  public NewFeedbackActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox ads, CheckBox bug, CheckBox crash, AppCompatEditText feedbackEditText,
      RoundRectCornerImageView image, TextView message, CheckBox others, TextView submit,
      CheckBox suggestions, LinearLayout uploadImage, TextView userName, CheckBox video) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ads = ads;
    this.bug = bug;
    this.crash = crash;
    this.feedbackEditText = feedbackEditText;
    this.image = image;
    this.message = message;
    this.others = others;
    this.submit = submit;
    this.suggestions = suggestions;
    this.uploadImage = uploadImage;
    this.userName = userName;
    this.video = video;
  }

  @NonNull
  public static NewFeedbackActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NewFeedbackActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated layout is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<NewFeedbackActivityBinding>inflateInternal(inflater, R.layout.new_feedback_activity, root, attachToRoot, component);
  }

  @NonNull
  public static NewFeedbackActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NewFeedbackActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned root view is detached and has no parent
    // layout parameters.
    return ViewDataBinding.<NewFeedbackActivityBinding>inflateInternal(inflater, R.layout.new_feedback_activity, null, false, component);
  }

  public static NewFeedbackActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NewFeedbackActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The superclass bind looks up the binding for this layout id on the given view, and the cast
    // narrows it to this type.
    return (NewFeedbackActivityBinding)bind(component, view, R.layout.new_feedback_activity);
  }
}
