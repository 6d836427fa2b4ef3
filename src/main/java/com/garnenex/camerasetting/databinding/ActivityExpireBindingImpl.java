/*
 * Binds activity_expire to a CloudExpireViewModel. setViewmodel stores the model and sets a dirty
 * flag, requestRebind schedules executeBindings, and that pass formats the license_expired string
 * with the model's licence into expireTips. Flag 0x1 tracks the view model and 0x2 means
 * everything is invalid; either one refreshes the text.
 */
package com.garnenex.camerasetting.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.garnenex.camerasetting.BR;
import com.garnenex.camerasetting.R;
import com.garnenex.camerasetting.page.CloudExpireViewModel;

public class ActivityExpireBindingImpl extends ActivityExpireBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Only rebindBtn is looked up by id. expireTips, slot 1, carries a binding expression and is
    // found by its layout tag instead.
    sViewsWithIds.put(R.id.rebindBtn, 2);
  }

  @NonNull
  private final LinearLayout mboundView0;

  public ActivityExpireBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 3 slots: root 0, expireTips 1, rebindBtn 2.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ActivityExpireBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[1]
        , (Button) bindings[2]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Clears the binding tag from the expression view once it has been found.
    this.expireTips.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Sets only 0x2, the all-invalid flag; the 0x3 mask in executeBindings still accepts it.
      mDirtyFlags = 0x2L;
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Any other variable id is not handled and returns false.
    if (BR.viewmodel == variableId) {
      setViewmodel((CloudExpireViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewmodel(@Nullable CloudExpireViewModel Viewmodel) {
    this.mViewmodel = Viewmodel;
    synchronized(this) {
      // Or-ed in, so a pending 0x2 stays; after the constructor and one setViewmodel the flags are
      // 0x3.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.viewmodel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Read after the flags are taken, so the pass uses the model set most recently.
    CloudExpireViewModel viewmodel = mViewmodel;
    String viewmodelLicense = null;
    String expireTipsAndroidStringLicenseExpiredViewmodelLicense = null;

    if ((dirtyFlags & 0x3L) != 0) {
      // With no model the licence argument stays null, and getString is still called with it.
      if (viewmodel != null) {
        // read viewmodel.license
        viewmodelLicense = viewmodel.getLicense();
      }
      // read @string/license_expired
      expireTipsAndroidStringLicenseExpiredViewmodelLicense = expireTips.getResources().getString(R.string.license_expired, viewmodelLicense);
    }
    // batch finished
    if ((dirtyFlags & 0x3L) != 0) {
      // api target 1
      TextViewBindingAdapter.setText(this.expireTips, expireTipsAndroidStringLicenseExpiredViewmodelLicense);
    }
  }

  // Listener Stub Implementations
  // callback impls
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewmodel
      flag 1 (0x2L): null
  flag mapping end*/
  //end
}
