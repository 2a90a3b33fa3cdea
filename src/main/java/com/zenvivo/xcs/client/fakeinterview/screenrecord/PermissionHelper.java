/*
 * Asks for audio recording, phone state and external storage read and write in one request, but
 * only on Android 6.0 or later and only when at least one of the four is not yet granted; below
 * 6.0 nothing is requested. The user's answer arrives later through the activity's
 * permission-result callback with request code 123, after this method has returned.
 */
package com.zenvivo.xcs.client.fakeinterview.screenrecord;

import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 权限帮助类
 */
public class PermissionHelper {

    public static void requestPermissions(AppCompatActivity activity) {
        // 向用户申请权限前，先检查权限是否都已授予
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // checkSelfPermission gives 0 for granted and -1 for denied, so the sum is 0 only when
            // all four are granted; for example, two denied gives -2 and triggers the request.
            int permissionResult = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.RECORD_AUDIO) +
                    ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_PHONE_STATE) +
                    ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) +
                    ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionResult != 0) {
                // 不是所有的权限都有，要申请权限
                ActivityCompat.requestPermissions(activity, new String[]{
                        android.Manifest.permission.RECORD_AUDIO,
                        android.Manifest.permission.READ_PHONE_STATE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 123);
            }


        }
    }
}
