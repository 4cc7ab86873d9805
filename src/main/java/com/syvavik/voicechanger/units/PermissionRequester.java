package com.syvavik.voicechanger.units;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

public class PermissionRequester {

    /**
     * Held statically and replaced by every call on API 23 and up, so only the most recent
     * callback is kept.
     */
    private static PermissionCallback callback;

    public interface PermissionCallback {
        void onPermissionsGranted();
    }

    public static String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.PROCESS_OUTGOING_CALLS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA};

    // Requests only the permissions not granted yet; if all are granted, the callback runs at once.
    public static void requestPermissions(Activity activity, PermissionCallback callbackInstance, String[] permissions, int requestCode) {
        // Below API 23 every permission was granted at install, so the callback runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            callback = callbackInstance;
            ArrayList<String> list = new ArrayList<>();
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED) {
                    list.add(permission);
                }
            }
            if (list.size() > 0) {
                String[] enables = list.toArray(new String[list.size()]);
                // A requestCode of -1 sends the request through the overload below, which always
                // uses request code 1.
                if (requestCode != -1)
                    ActivityCompat.requestPermissions(activity, enables, requestCode);
                else requestPermissions(activity, enables);
            } else {
                callback.onPermissionsGranted();
            }
        } else {
            callbackInstance.onPermissionsGranted();
        }
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, 1);
    }

    /**
     * The user's answer to the request: once everything asked for is granted, the waiting callback
     * runs.
     */
    public static void onRequestPermissionsResult(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (callback != null && grantResults.length > 0) {
            callback.onPermissionsGranted();
        }
    }
}
