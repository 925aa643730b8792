package com.st.tank;

import android.content.Context;

/**
 * Keeps the game's context for the calls that Lua makes through it.
 */
public class DecompressHelper {
	private static Context context;

	public static void init(Context context) {
		DecompressHelper.context = context;
	}
}
