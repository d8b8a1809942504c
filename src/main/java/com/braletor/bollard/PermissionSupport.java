/*
 * Checks and requests BLUETOOTH_SCAN and BLUETOOTH_CONNECT as one set. checkPermission is true
 * only when both are granted, and requestPermission asks for both under request code 1001, which
 * is the code the activity's permission result comes back with.
 */
package com.braletor.bollard;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

/**
 * Checks and asks for the Bluetooth permissions that Discovery's scan and connect calls need.
 */
public class PermissionSupport {
    private static final int PERMISSIONS_REQUEST_CODE = 1001;
    private final String[] permissions = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
    private Context context;

    /**
     * The activity argument is not kept; requestPermission takes its activity separately.
     */
    public PermissionSupport(Activity activity, Context context) {
        this.context = context;
    }

    public boolean checkPermission() {
        for (String permission : permissions) {
            // Returns false at the first permission not granted.
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, permissions, PERMISSIONS_REQUEST_CODE);
    }
}
