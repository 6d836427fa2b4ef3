/*
 * Builds the activity_cloud_controller binding. The static table assigns each of the sixteen view
 * ids a slot, mapBindings fills an array of seventeen views with the root in slot 0, and the
 * private constructor casts each slot into its base field. No variables or observables exist, so
 * invalidateAll, hasPendingBindings and executeBindings only set, test and clear one dirty flag.
 */
package com.garnenex.camerasetting.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.garnenex.camerasetting.R;

public class ActivityCloudControllerBindingImpl extends ActivityCloudControllerBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slots run 1 to 16 in field order; each number must match the index cast in the constructor
    // below.
    sViewsWithIds.put(R.id.licenseId, 1);
    sViewsWithIds.put(R.id.serviceStatusText, 2);
    sViewsWithIds.put(R.id.playerStatusText, 3);
    sViewsWithIds.put(R.id.playerStatusBtn, 4);
    sViewsWithIds.put(R.id.deviceLinkStatusText, 5);
    sViewsWithIds.put(R.id.linkIcon, 6);
    sViewsWithIds.put(R.id.linkStatusText, 7);
    sViewsWithIds.put(R.id.tipsExpiration, 8);
    sViewsWithIds.put(R.id.settingsBtn, 9);
    sViewsWithIds.put(R.id.noneTips, 10);
    sViewsWithIds.put(R.id.contentView, 11);
    sViewsWithIds.put(R.id.playTaskName, 12);
    sViewsWithIds.put(R.id.playTaskContent, 13);
    sViewsWithIds.put(R.id.playTaskTime, 14);
    sViewsWithIds.put(R.id.lastPlayEndTaskTime, 15);
    sViewsWithIds.put(R.id.playIcon, 16);
  }

  @NonNull
  private final LinearLayout mboundView0;

  public ActivityCloudControllerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 17 is sixteen id views plus the root; the count must be at least one above the largest slot.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }

  private ActivityCloudControllerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 0 local fields, since nothing observable is bound. Each cast index matches its id slot, for
    // example slot 4 is playerStatusBtn as a Button.
    super(bindingComponent, root, 0
        , (TextView) bindings[1]
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        , (Button) bindings[4]
        , (TextView) bindings[5]
        , (ImageView) bindings[6]
        , (TextView) bindings[7]
        , (TextView) bindings[8]
        , (Button) bindings[9]
        , (TextView) bindings[10]
        , (LinearLayout) bindings[11]
        , (TextView) bindings[12]
        , (TextView) bindings[13]
        , (TextView) bindings[14]
        , (TextView) bindings[15]
        , (ImageView) bindings[16]
        );
    this.mboundView0 = (LinearLayout) bindings[0];
    // Clears the root's layout tag, then setRootTag stores this binding on the root so
    // DataBindingUtil.getBinding finds it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x1 is the single flag, so any invalidation marks the whole layout for the next rebind.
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    return variableSet;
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
      // Taking and zeroing the flags under the lock lets a change made during this pass leave a
      // fresh flag behind.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // batch finished
  }

  // Listener Stub Implementations
  // callback impls
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
  flag mapping end*/
  //end
}
