/*
 * Gates writing on the WRITE_EXTERNAL_STORAGE runtime permission, with API 30 and later counted as
 * already allowed; callers check hasWritePermissions and, if it returns false, call
 * requestWritePermissions.
 */
package com.ixverio.mp4splitter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public  class WritePermissionUtils {
    public static boolean hasWritePermissions(Context context) {

        if (Build.VERSION.SDK_INT >= 30) {  // Android 11 (R) and later
            return true;
        } else {
            return (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        }
    }

    public static void requestWritePermissions(Activity activity, int cbCode) {

        // Mirrors the version check above, so no prompt is shown where hasWritePermissions already
        // returns true.
        if (Build.VERSION.SDK_INT < 30) {

            // The user's answer arrives asynchronously in the activity's permission-result
            // callback, tagged with cbCode.
            ActivityCompat.requestPermissions(activity, new String[]
                    {Manifest.permission.WRITE_EXTERNAL_STORAGE}, cbCode);
        }
    }

}
