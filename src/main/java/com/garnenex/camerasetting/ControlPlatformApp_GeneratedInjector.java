package com.garnenex.camerasetting;

public interface ControlPlatformApp_GeneratedInjector {
  /**
   * SingletonC implements this, so the application-wide component injects the app object.
   */
  void injectControlPlatformApp(ControlPlatformApp controlPlatformApp);
}
