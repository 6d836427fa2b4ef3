package com.garnenex.camerasetting;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garnenex.camerasetting.databinding.ActivityCloudBindingImpl;
import com.garnenex.camerasetting.databinding.ActivityCloudControllerBindingImpl;
import com.garnenex.camerasetting.databinding.ActivityExpireBindingImpl;
import com.garnenex.camerasetting.databinding.ActivitySettingsBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYCLOUD = 1;

  private static final int LAYOUT_ACTIVITYCLOUDCONTROLLER = 2;

  private static final int LAYOUT_ACTIVITYEXPIRE = 3;

  private static final int LAYOUT_ACTIVITYSETTINGS = 4;

  /**
   * Maps R.layout ids to local ids 1 to 4. SparseIntArray.get returns 0 for a missing key, so
   * local ids must start at 1.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_cloud, LAYOUT_ACTIVITYCLOUD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_cloud_controller, LAYOUT_ACTIVITYCLOUDCONTROLLER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_expire, LAYOUT_ACTIVITYEXPIRE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_settings, LAYOUT_ACTIVITYSETTINGS);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Layouts not in the table return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCLOUD: {
          // The root tag must be exactly "layout/<name>_0". Any other tag on a known layout throws
          // rather than returning null.
          if ("layout/activity_cloud_0".equals(tag)) {
            return new ActivityCloudBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_cloud is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCLOUDCONTROLLER: {
          if ("layout/activity_cloud_controller_0".equals(tag)) {
            return new ActivityCloudControllerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_cloud_controller is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEXPIRE: {
          if ("layout/activity_expire_0".equals(tag)) {
            return new ActivityExpireBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_expire is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTINGS: {
          if ("layout/activity_settings_0".equals(tag)) {
            return new ActivitySettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Always returns null. A known layout whose first view has no tag still throws.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // 0 means "unknown", matching the SparseIntArray default used above.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id other than 0 or 1.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The base adapters mapper is returned as a dependency alongside this one.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewmodel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keys must match the tag strings checked in getDataBinder exactly.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/activity_cloud_0", R.layout.activity_cloud);
      sKeys.put("layout/activity_cloud_controller_0", R.layout.activity_cloud_controller);
      sKeys.put("layout/activity_expire_0", R.layout.activity_expire);
      sKeys.put("layout/activity_settings_0", R.layout.activity_settings);
    }
  }
}
