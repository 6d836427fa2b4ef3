/*
 * Base of the activity_expire binding: exposes the tip text and rebind button, and keeps a
 * CloudExpireViewModel that the implementing subclass stores through setViewmodel and reads when
 * it rebinds.
 */
package com.garnenex.camerasetting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.garnenex.camerasetting.R;
import com.garnenex.camerasetting.page.CloudExpireViewModel;

public abstract class ActivityExpireBinding extends ViewDataBinding {
  @NonNull
  public final TextView expireTips;

  @NonNull
  public final Button rebindBtn;

  @Bindable
  protected CloudExpireViewModel mViewmodel;

  protected ActivityExpireBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView expireTips, Button rebindBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.expireTips = expireTips;
    this.rebindBtn = rebindBtn;
  }

  /**
   * The subclass stores the model, marks it dirty and requests a rebind, so the tip text is
   * recomputed from its licence.
   */
  public abstract void setViewmodel(@Nullable CloudExpireViewModel viewmodel);

  /**
   * Null until setViewmodel has been called.
   */
  @Nullable
  public CloudExpireViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ActivityExpireBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static ActivityExpireBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflated detached, with no parent; the caller sets getRoot() as content view.
    return ViewDataBinding.<ActivityExpireBinding>inflateInternal(inflater, R.layout.activity_expire, null, false, component);
  }
}
