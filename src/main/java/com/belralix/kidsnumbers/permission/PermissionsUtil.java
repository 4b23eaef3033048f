/*
 * Request codes that BeginRuntimePermission passes along and matches in its
 * onRequestPermissionResult switch. Each is a distinct small positive int, so a switch case can
 * tell which request answered.
 */
package com.belralix.kidsnumbers.permission;

public class PermissionsUtil {
    public static final int PERMISSION_REQUEST_CODE_LOCATION = 0x00001;
    public static final int PERMISSION_REQUEST_CODE_CAMERA = 0x00002;
    public static final int PERMISSION_REQUEST_CODE_CONTACT = 0x00003;
    public static final int PERMISSION_REQUEST_CODE_CALENDAR = 0x00004;
    public static final int PERMISSION_REQUEST_CODE_MICROPHONE = 0x00005;
    public static final int PERMISSION_REQUEST_CODE_PHONE = 0x00006;
    public static final int PERMISSION_REQUEST_CODE_SMS = 0x00007;
    public static final int PERMISSION_REQUEST_CODE_SENSOR = 0x00008;
    public static final int PERMISSION_REQUEST_CODE_STORAGE = 0x00009;
}
