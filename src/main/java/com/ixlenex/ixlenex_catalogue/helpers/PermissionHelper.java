/*
 * Wraps Android runtime-permission checks and requests for camera, location, gallery, storage and
 * notifications. Camera and location requests go through EasyPermissions, which shows the given
 * rationale text and reports back under the caller's request code. The location and gallery lists
 * depend on the running SDK level, and the location list serves both the check and the request so
 * the two stay consistent. Notification permission is requested directly with a fixed code.
 */
package com.ixlenex.ixlenex_catalogue.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import pub.devrel.easypermissions.EasyPermissions;

public class PermissionHelper {

    /**
     * The activity's permission result callback must match this code to recognize the notification
     * answer.
     */
    private static final int NOTIFICATION_PERMISSION_REQUEST_CODE = 1001;

    /**
     * The rationale text is shown when the system decides the user needs an explanation, and
     * permissionRequestCode comes back in the result callback.
     */
    public static void requestCameraPermission(Activity activity, int permissionRequestCode) {
        EasyPermissions.requestPermissions(activity, "This application requires permission to camera to provide this feature.",
                permissionRequestCode, Manifest.permission.CAMERA);
    }

    public static boolean hasCameraPermission(Context context) {
        return EasyPermissions.hasPermissions(context, Manifest.permission.CAMERA);
    }

    public static void requestLocationPermission(Activity activity, int permissionRequestCode) {
        EasyPermissions.requestPermissions(activity, "This application requires permission to access your location.",
                permissionRequestCode, getLocationPermissionList());
    }

    /**
     * EasyPermissions reports true only when every permission in the list is granted.
     */
    public static boolean hasLocationPermission(Context context) {
        return EasyPermissions.hasPermissions(context, getLocationPermissionList());
    }

    public static boolean hasGalleryPermission(Context context) {
        return EasyPermissions.hasPermissions(context, getGalleryPermissionList());
    }

    /**
     * On Android Q alone the list asks for background location in place of coarse location. From
     * Android R the system ignores a request that adds background location to foreground location.
     */
    public static String[] getLocationPermissionList() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            return new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            };
        } else {
            return new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
            };
        }
    }

    public static String[] getGalleryPermissionList() {
        // From Android 13 image access is the media-images permission; older releases need both
        // read and write external storage here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[] { Manifest.permission.READ_MEDIA_IMAGES };
        } else {
            return new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }
    }

    public static boolean checkForStoragePermission(Activity activity) {
        boolean hasStoragePermission = false;
        // From Android Q the check uses read access and below it write access; only that one
        // permission decides the result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                hasStoragePermission = true;
            }
        } else {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                hasStoragePermission = true;
            }
        }
        return hasStoragePermission;
    }

    private static boolean isNotificationPermissionGranted(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    public static void promptForPushNotifications(Activity activity) {
        // Below Android 13 notifications need no runtime grant, so nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!isNotificationPermissionGranted(activity)) {
                requestNotificationPermission(activity);
            }
        }
    }

    private static void requestNotificationPermission(Activity activity) {
        if (!isNotificationPermissionGranted(activity)) {
            // The answer arrives asynchronously in the activity's onRequestPermissionsResult, and
            // this call returns at once.
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    NOTIFICATION_PERMISSION_REQUEST_CODE);
        }
    }
}
