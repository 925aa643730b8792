/*
 * A launch gate that, on Android 6.0 (API 23) and above, checks eight permissions and asks for the
 * denied ones in a single system request. It then starts TankActivity and finishes itself,
 * whatever the user chose. Below API 23, or when every permission is already granted, it enters
 * the game straight away without showing any prompt.
 */
package com.st.tank;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

public class RequestReadphonePermissionActivity extends Activity {

    private static final String TAG = "ReadphonePermission";

    /**
     * Static and shared across instances; it is cleared at the start of each check so entries from
     * an earlier run never carry over.
     */
    private static ArrayList<String> permiss = new ArrayList<String>();

    /**
     * The result callback does not compare against this code, so any permission result leads into
     * the game.
     */
    private static final int NEW_PERMISS_STATE = 1245431;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestReadPhonePermission();
    }

    private void requestReadPhonePermission() {
        // Runtime permission requests exist only from API 23, so older versions skip straight to
        // the game.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permiss.clear();
            if (getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()) != PackageManager.PERMISSION_GRANTED)
                permiss.add(Manifest.permission.READ_PHONE_STATE);
            if (getPackageManager().checkPermission(Manifest.permission.GET_ACCOUNTS, getPackageName()) != PackageManager.PERMISSION_GRANTED)
                permiss.add(Manifest.permission.GET_ACCOUNTS);
            if (getPackageManager().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getPackageName()) != PackageManager.PERMISSION_GRANTED)
                permiss.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) != PackageManager.PERMISSION_GRANTED)
                permiss.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (getPackageManager().checkPermission(Manifest.permission.READ_CONTACTS, getPackageName()) != PackageManager.PERMISSION_GRANTED)
                permiss.add(Manifest.permission.READ_CONTACTS);
            if (getPackageManager().checkPermission(Manifest.permission.SEND_SMS, getPackageName()) != PackageManager.PERMISSION_GRANTED)
                permiss.add(Manifest.permission.SEND_SMS);
            if (getPackageManager().checkPermission(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS, getPackageName()) != PackageManager.PERMISSION_GRANTED)
                permiss.add(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS);
            if (getPackageManager().checkPermission(Manifest.permission.ACCESS_WIFI_STATE, getPackageName()) != PackageManager.PERMISSION_GRANTED)
                permiss.add(Manifest.permission.ACCESS_WIFI_STATE);
            // Only denied permissions are requested; for example, if just READ_PHONE_STATE and
            // SEND_SMS are denied, a two-element array is sent.
            if (!permiss.isEmpty()) {
                for (String p : permiss) {
                    Log.e(TAG, p);
                }
                requestPermissions(permiss.toArray(new String[0]), NEW_PERMISS_STATE);
            } else {
                enterGame();
            }
        } else {
            enterGame();
        }
    }

    private void enterGame() {
        Intent intent = new Intent(this, TankActivity.class);
        startActivity(intent);
        // Finishing removes this gate from the back stack, so pressing back in the game does not
        // return here.
        finish();
    }


    /**
     * grantResults is never read, so the game starts whether permissions were granted, denied or
     * returned as empty arrays.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (String s : permissions) {
            Log.e(TAG, "onRequestPermissionsResult permission = " + s);
        }
        // 处理授权结果
        enterGame();
    }

}
