/*
 * Checks one Android runtime permission and, if it is not held, asks the hosting activity to
 * request it, reporting the outcome through an allow or a denied listener. startPermission calls
 * the allow listener at once when the permission is already granted. Otherwise the system answers
 * later in the activity, which must pass those arguments on to onRequestPermissionResult. Both
 * paths report the single permission name given to the constructor, and the listeners are read
 * from fields at call time, so the setters can replace them before the answer arrives.
 */
package com.belralix.kidsnumbers.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class BeginRuntimePermission {
    Context context;
    int permissionCode;
    /**
     * Reported to both listeners; the empty default is replaced by the constructor.
     */
    String namePermisstions = "";

    AllowListener allowListener;
    DeniedListener deniedListener;

    public BeginRuntimePermission(Context context, String namePermisstions, int permissionCode, AllowListener allowListener, DeniedListener deniedListener) {
        this.context = context;
        this.allowListener = allowListener;
        this.deniedListener = deniedListener;
        this.namePermisstions = namePermisstions;
        this.permissionCode = permissionCode;
    }


    /**
     * Returns this so the caller can keep the instance and later forward the request result to it.
     * When the permission is already held, the allow listener runs synchronously inside this call
     * and no request is made.
     */
    public BeginRuntimePermission startPermission() {
        // Logs the device API level only; it does not affect which branch is taken.
        Log.v("ANDROID_VERISON", "" + Build.VERSION.SDK_INT);
        if (checkPermission(namePermisstions, context)) {
            allowListener.onAllowListener(namePermisstions);
        } else {
            requestPermission(namePermisstions, permissionCode, context);
        }
        return this;
    }

    public void requestPermission(String permissionName, int permissionRequestCode, Context context) {
        // The context must be an Activity, or this cast throws ClassCastException. The request is
        // asynchronous, and nothing is reported until onRequestPermissionResult is called.
        ActivityCompat.requestPermissions((Activity) context,
                new String[]{permissionName}, permissionRequestCode);
    }

    public boolean checkPermission(String permissionName, Context context) {
        // True only for PERMISSION_GRANTED; any other result counts as not held.
        return ContextCompat.checkSelfPermission(context,
                permissionName) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Every case, including default, applies the same test, so the request code only selects an
     * identical branch and any code reaches a listener. Only grantResults[0] is read and the
     * permissions array is ignored, so the reported name is always namePermisstions. For example,
     * code 2 with grantResults {PERMISSION_GRANTED} calls allow, while the empty array from a
     * cancelled request calls denied.
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PermissionsUtil.PERMISSION_REQUEST_CODE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    allowListener.onAllowListener(namePermisstions);
                } else {
                    deniedListener.onDeniedListener(namePermisstions);
                }
                return;
            }
            case PermissionsUtil.PERMISSION_REQUEST_CODE_CAMERA: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    allowListener.onAllowListener(namePermisstions);
                } else {
                    deniedListener.onDeniedListener(namePermisstions);
                }
                return;
            }
            case PermissionsUtil.PERMISSION_REQUEST_CODE_CONTACT: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    allowListener.onAllowListener(namePermisstions);
                } else {
                    deniedListener.onDeniedListener(namePermisstions);
                }
                return;
            }
            case PermissionsUtil.PERMISSION_REQUEST_CODE_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    allowListener.onAllowListener(namePermisstions);
                } else {
                    deniedListener.onDeniedListener(namePermisstions);
                }
                return;
            }
            case PermissionsUtil.PERMISSION_REQUEST_CODE_CALENDAR: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    allowListener.onAllowListener(namePermisstions);
                } else {
                    deniedListener.onDeniedListener(namePermisstions);
                }
                return;
            }
            case PermissionsUtil.PERMISSION_REQUEST_CODE_MICROPHONE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    allowListener.onAllowListener(namePermisstions);
                } else {
                    deniedListener.onDeniedListener(namePermisstions);
                }
                return;
            case PermissionsUtil.PERMISSION_REQUEST_CODE_PHONE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    allowListener.onAllowListener(namePermisstions);
                } else {
                    deniedListener.onDeniedListener(namePermisstions);
                }
                return;
            case PermissionsUtil.PERMISSION_REQUEST_CODE_SMS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    allowListener.onAllowListener(namePermisstions);
                } else {
                    deniedListener.onDeniedListener(namePermisstions);
                }
                return;
            case PermissionsUtil.PERMISSION_REQUEST_CODE_SENSOR:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    allowListener.onAllowListener(namePermisstions);
                } else {
                    deniedListener.onDeniedListener(namePermisstions);
                }
                return;
            // Codes outside PermissionsUtil land here and are treated exactly like the named ones.
            default:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    allowListener.onAllowListener(namePermisstions);
                } else {
                    deniedListener.onDeniedListener(namePermisstions);
                }
                return;
        }
    }

    public AllowListener getAllowListener() {
        return allowListener;
    }

    /**
     * A listener replaced after startPermission still takes effect, because
     * onRequestPermissionResult reads the field when the answer arrives.
     */
    public void setAllowListener(AllowListener allowListener) {
        this.allowListener = allowListener;
    }

    public DeniedListener getDeniedListener() {
        return deniedListener;
    }

    public void setDeniedListener(DeniedListener deniedListener) {
        this.deniedListener = deniedListener;
    }
}
