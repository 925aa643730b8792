/*
 * Stand-in for the Cocos2d-x engine's video view: a surface that plays nothing, keeping only
 * whether a touch closes it.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.view.SurfaceView;

public class Cocos2dxVideoView extends SurfaceView {
	private boolean touchToClose = false;

	public Cocos2dxVideoView(Context context) {
		super(context);
	}

	public void fixSize() {
		requestLayout();
	}

	public void setTouchToClose(boolean enable) {
		touchToClose = enable;
	}
}
