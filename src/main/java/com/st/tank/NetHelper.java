/*
 * Reports the device's active network type to one registered Lua callback as the string "WIFI",
 * "MOBILE", "UNKNOWN" or "NONE". It keeps static state: the context from init, the Lua function id
 * from registerHandler, and the last NetworkInfo seen. Both the broadcast path (onReceive) and the
 * manual path (startNetListener) query ConnectivityManager and funnel the result into
 * updateNetworkInfo. init must run before startNetListener or isBackground, and registerHandler
 * must run before any Lua call can happen.
 */
package com.st.tank;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class NetHelper extends BroadcastReceiver {
	private static Context activity;
	private static int luaNetListener;
	private static NetworkInfo activeInfo;

	public static void init(Context activity) {
		NetHelper.activity = activity;
	}

	/**
	 * Returns true only when the top running task belongs to another package; an empty task list
	 * or this app on top gives false.
	 */
	public static boolean isBackground() {
		ActivityManager activityManager = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);
		if (!runningTaskInfos.isEmpty()) {
			ComponentName topActivity = runningTaskInfos.get(0).topActivity;
			if (!topActivity.getPackageName().equals(activity.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取当前活跃的网络连接
		NetworkInfo info = cm.getActiveNetworkInfo();
		updateNetworkInfo(info);
	}

	public static void updateNetworkInfo(NetworkInfo info) {
		activeInfo = info;

		// activeInfo is stored before this guard, so the latest state is kept even while no
		// context or handler is set; an id of zero means no handler.
		if (activity == null || luaNetListener == 0) {
			return;
		}
		if (null != activeInfo) {
			int type = activeInfo.getType();
			if (ConnectivityManager.TYPE_WIFI == type) { // WIFI
				Cocos2dxLuaJavaBridge
						.callLuaFunctionWithString(luaNetListener, "WIFI");
			} else if (ConnectivityManager.TYPE_MOBILE == type) { // MOBILE
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaNetListener,
						"MOBILE");
			} else {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaNetListener,
						"UNKNOWN");
			}
		} else { // NONE
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaNetListener, "NONE");
		}
	}

	/**
	 * Replaces any earlier handler; later updates go only to this id.
	 */
	public static void registerHandler(int id) {
		luaNetListener = id;
	}

	/**
	 * Pushes the current state to Lua once right away, without waiting for a connectivity
	 * broadcast.
	 */
	public static void startNetListener() {
		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取当前活跃的网络连接
		NetworkInfo info = cm.getActiveNetworkInfo();
		updateNetworkInfo(info);
	}
}
