package com.garnenex.camerasetting;

/**
 * Has no members at all; only the type name itself carries meaning.
 */
public final class ControlPlatformApp_ComponentTreeDeps {
}
