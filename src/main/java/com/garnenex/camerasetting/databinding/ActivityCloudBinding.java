/*
 * Holds the activity_cloud layout's text field and button as public fields. inflate builds an
 * instance by inflating that layout through ViewDataBinding, which returns the implementing
 * subclass filled from the layout's views.
 */
package com.garnenex.camerasetting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.garnenex.camerasetting.R;

public abstract class ActivityCloudBinding extends ViewDataBinding {
  @NonNull
  public final EditText editTextBtn;

  @NonNull
  public final Button bindServiceBtn;

  protected ActivityCloudBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText editTextBtn, Button bindServiceBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editTextBtn = editTextBtn;
    this.bindServiceBtn = bindServiceBtn;
  }

  @NonNull
  public static ActivityCloudBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component, which stays null unless one is set on DataBindingUtil.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static ActivityCloudBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflated with no parent and not attached, so the caller must put getRoot() on screen, for
    // example with setContentView.
    return ViewDataBinding.<ActivityCloudBinding>inflateInternal(inflater, R.layout.activity_cloud, null, false, component);
  }
}
