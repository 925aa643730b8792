/*
 * Stand-in for the Cocos2d-x engine's video helper: stopping a video logs its index under the tag
 * "Cocos2dxVideoHelper".
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxVideoHelper {
	public static void stopVideo(int index) {
		Log.i("Cocos2dxVideoHelper", "stopVideo " + index);
	}
}
