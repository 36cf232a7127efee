/*
 * Checks and requests the external storage permissions that the photo choosers need before they
 * open the camera or gallery. Below Marshmallow, where permissions are granted at install, the
 * check passes without asking. Answers to requests arrive in the calling activity's
 * onRequestPermissionsResult with CALLBACK_RW_PERMISSION.
 */
package com.velsavio.Pak.defence.day;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

public class DangerousPermissions {
    public static final int CALLBACK_RW_PERMISSION = 1;

    public static boolean isRWPermissionsGranted(Context context) {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * Returns true only if every listed permission is granted; after one fails the result stays
     * false, and an empty list yields true.
     */
    private static boolean checkPermissions(Context context, String... permissions) {
        boolean result = true;

        for (String permission : permissions) {
            if (result && (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, permission))) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    public static void requestRWPermission(AppCompatActivity activity) {

        // READ comes first, so the callback's grantResults[0] refers to it.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                CALLBACK_RW_PERMISSION
        );
    }

}
