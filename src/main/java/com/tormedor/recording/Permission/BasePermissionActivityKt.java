package com.tormedor.recording.Permission;

/**
 * Holds only constants; nothing here is instantiated or keeps state.
 */
public final class BasePermissionActivityKt {

    /*
    Request code used when the app opens the settings page to enable a permission
     */
    public static final int REQUEST_CODE_FOR_SETTINGS_ACTIVITY=123;
}
