package com.garnenex.camerasetting;

/**
 * Binding ids; 0 is reserved, so notifying it refreshes every bound property.
 */
public class BR {
  public static final int _all = 0;

  public static final int viewmodel = 1;
}
