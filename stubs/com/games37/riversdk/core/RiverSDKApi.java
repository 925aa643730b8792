/*
 * Stand-in for the River SDK (sign-in and billing), which cannot be had here. Auto-login signs in a
 * guest whose user id is kept on this device, with a new sign each time; the user center is a
 * plain dialog whose "Switch account" signs in another guest. Billing answers every purchase
 * unpaid. Server reports and lifecycle calls are logged under the tag "RiverSDKApi".
 */
package com.games37.riversdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.games37.riversdk.core.callback.SDKCallback;
import com.games37.riversdk.core.callback.ShowViewCallback;
import com.games37.riversdk.core.login.model.UserType;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RiverSDKApi {
    private static final String TAG = "RiverSDKApi";
    private final String region;
    private SDKCallback switchAccountCallback;

    public RiverSDKApi(String region) {
        this.region = region;
    }

    public void sqSDKInit(Activity activity, SDKCallback callback) {
        Map<String, String> info = new HashMap<>();
        info.put("packageName", activity.getPackageName());
        info.put("gid", region);
        info.put("device", android.os.Build.MODEL);
        callback.onResult(1, info);
    }

    public void sqSDKSetSwitchAccountCallback(SDKCallback callback) {
        switchAccountCallback = callback;
    }

    public void sqSDKAutoLogin(Activity activity, SDKCallback callback) {
        SharedPreferences sp = activity.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String userId = sp.getString("userId", null);
        if (userId == null) {
            userId = newGuest(activity);
        }
        callback.onResult(1, signIn(userId));
    }

    private static String newGuest(Activity activity) {
        String userId = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        activity.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit().putString("userId", userId).commit();
        return userId;
    }

    private static Map<String, String> signIn(String userId) {
        Map<String, String> info = new HashMap<>();
        info.put("userType", UserType.GUEST.name());
        info.put("userId", userId);
        info.put("sign", UUID.randomUUID().toString());
        info.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        info.put("device", android.os.Build.MODEL);
        return info;
    }

    public void sqSDKPresentUserCenterView(final Activity activity, final ShowViewCallback callback) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("User center")
                .setPositiveButton("Switch account", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        switchAccountCallback.onResult(1, signIn(newGuest(activity)));
                    }
                })
                .setNegativeButton("Close", null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                callback.onViewDismiss();
            }
        });
        dialog.show();
        callback.onViewShow();
    }

    public void sqSDKInAppPurchase(Activity activity, String uid, String roleName, String roleLevel,
            String serverId, String productId, String orderId, String ext, int count, SDKCallback callback) {
        Map<String, String> info = new HashMap<>();
        info.put("msg", "unpaid: no billing here for " + productId);
        callback.onResult(0, info);
    }

    public void sqSDKReportServerCode(Activity activity, String serverId, String roleId, String roleName) {
        Log.i(TAG, "reportServerCode " + serverId + " " + roleId + " " + roleName);
    }

    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
