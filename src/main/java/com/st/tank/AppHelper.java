package com.st.tank;

import android.content.Context;

/**
 * Keeps the game's context for the calls that Lua makes through it.
 */
public class AppHelper {
	private static Context context;

	public static void init(Context context) {
		AppHelper.context = context;
	}
}
