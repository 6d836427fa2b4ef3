/*
 * Declares the activity_cloud_controller layout's views as public fields: status texts, two
 * buttons, two icons, a LinearLayout container and task texts. inflate inflates the layout through
 * ViewDataBinding, which returns the implementing subclass with every field set from the views it
 * found, so callers reach views through these fields instead of findViewById.
 */
package com.garnenex.camerasetting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.garnenex.camerasetting.R;

public abstract class ActivityCloudControllerBinding extends ViewDataBinding {
  @NonNull
  public final TextView licenseId;

  @NonNull
  public final TextView serviceStatusText;

  @NonNull
  public final TextView playerStatusText;

  @NonNull
  public final Button playerStatusBtn;

  @NonNull
  public final TextView deviceLinkStatusText;

  @NonNull
  public final ImageView linkIcon;

  @NonNull
  public final TextView linkStatusText;

  @NonNull
  public final TextView tipsExpiration;

  @NonNull
  public final Button settingsBtn;

  @NonNull
  public final TextView noneTips;

  /**
   * The only container exposed, typed as LinearLayout; the cast in the implementation fails if the
   * layout uses another view type there.
   */
  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final TextView playTaskName;

  @NonNull
  public final TextView playTaskContent;

  @NonNull
  public final TextView playTaskTime;

  @NonNull
  public final TextView lastPlayEndTaskTime;

  @NonNull
  public final ImageView playIcon;

  /**
   * The views arrive in the same order as slots 1 to 16 of the implementation's id table.
   * Reordering the parameters without changing the casts there puts views in the wrong fields or
   * fails a cast.
   */
  protected ActivityCloudControllerBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView licenseId, TextView serviceStatusText, TextView playerStatusText, Button playerStatusBtn, TextView deviceLinkStatusText, ImageView linkIcon, TextView linkStatusText, TextView tipsExpiration, Button settingsBtn, TextView noneTips, LinearLayout contentView, TextView playTaskName, TextView playTaskContent, TextView playTaskTime, TextView lastPlayEndTaskTime, ImageView playIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.licenseId = licenseId;
    this.serviceStatusText = serviceStatusText;
    this.playerStatusText = playerStatusText;
    this.playerStatusBtn = playerStatusBtn;
    this.deviceLinkStatusText = deviceLinkStatusText;
    this.linkIcon = linkIcon;
    this.linkStatusText = linkStatusText;
    this.tipsExpiration = tipsExpiration;
    this.settingsBtn = settingsBtn;
    this.noneTips = noneTips;
    this.contentView = contentView;
    this.playTaskName = playTaskName;
    this.playTaskContent = playTaskContent;
    this.playTaskTime = playTaskTime;
    this.lastPlayEndTaskTime = lastPlayEndTaskTime;
    this.playIcon = playIcon;
  }

  @NonNull
  public static ActivityCloudControllerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes the default component, null unless DataBindingUtil.setDefaultComponent was called.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid causing too many compilation errors if
   * compilation fails for another reason.
   */
  @NonNull
  @Deprecated
  public static ActivityCloudControllerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent and attachToParent false: the returned root is detached, so the activity must set
    // it as content view before the views show.
    return ViewDataBinding.<ActivityCloudControllerBinding>inflateInternal(inflater, R.layout.activity_cloud_controller, null, false, component);
  }
}
