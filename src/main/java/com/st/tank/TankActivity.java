/*
 * The main Cocos2d-x activity. It loads the cocos2dlua native library, initializes the helper
 * classes, and hands SDKManager an event listener plus an array of resource ids. After calling
 * super, it forwards each lifecycle, result, permission and configuration callback to SDKManager.
 * SDK events return through the listener: results go to Lua handlers via backToLua, while account
 * switch and exit run native functions on the GL thread. The screen is kept on, and immersive
 * full-screen mode is reapplied whenever focus returns.
 */
package com.st.tank;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.jp.xdhz.R;
import com.alsalin.SDK.SDKManager;
import com.alsalin.updatesdk.UpdateHelper;

import kr.co.alsalin.bsg.BuildConfig;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class TankActivity extends Cocos2dxActivity {

	private static final String TAG = "TankActivity";
	private Cocos2dxGLSurfaceView glSurfaceView;

	/**
	 * Static and rebuilt on every onCreate; the order of entries is the order SDKManager.init
	 * receives them, so keep it when adding ids.
	 */
	private static int[] pointerValue;

	static {
		// Loaded in the static initializer, so the native restartGame and exitGame are bound
		// before any instance can call them.
		System.loadLibrary("cocos2dlua");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e(TAG, "onCreate log 1");
		super.onCreate(savedInstanceState);

		// 初始化帮助类
		initHelper();

		Intent intent = getIntent();
		Log.e(TAG, "onCreate log 2");
		// Stays -1 unless the build flavor is exactly "koreangoogle", in which case it is 2; the
		// value is passed to SDKManager.init unchanged.
		int orientation = -1;
		if (TextUtils.equals(BuildConfig.FLAVOR, "koreangoogle")) {
			orientation = 2;
		}
		pointerValue = new int[] { // resource ids handed to the SDK
				R.array.item_ids, R.array.item_names,
				R.array.achievement_ids, R.array.leaderboard_ids,
				R.array.account_sdks, R.array.pay_sdks,
				R.array.account_pay_sdks, R.array.forum_sdks,
				R.array.record_sdks, R.array.push_sdks,
				R.array.crash_report_sdks, R.array.service_sdk,
				R.mipmap.notification };

		Log.e(TAG, "onCreate log 3");
		// listener is a field initializer, so it is already non-null here, since field
		// initializers run at construction before onCreate.
		SDKManager.init(this, intent, listener, pointerValue,
				TankActivity.class, orientation, savedInstanceState);
		Log.e(TAG, "onCreate log 4");

		UpdateHelper.init(this);

		Log.e(TAG, "onCreate log 5");

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Log.e(TAG, "onCreate log 6");
	}

	/**
	 * Runs before SDKManager.init and before any Lua code, so helpers such as NetHelper have a
	 * context before their static methods are used.
	 */
	private void initHelper() {
		NetHelper.init(this);
		DecompressHelper.init(this);
		AppHelper.init(this);
		DeviceHelper.init(this);
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		glSurfaceView = new Cocos2dxGLSurfaceView(this);
		glSurfaceView
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View view, boolean hasFocus) {
						if (hasFocus) {
							hideSystemUI();
						}
					}
				});
		// glSurfaceView must be assigned above because hideSystemUI dereferences it.
		hideSystemUI();
		// create stencil buffer
		glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 8);
		return glSurfaceView;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		SDKManager.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			hideSystemUI();
		}
	}

	/**
	 * Work is posted to the GL thread. A null jsonObject skips the Lua call, but the handler is
	 * still released either way, so each handler is invoked at most once and then freed.
	 */
	public void backToLua(final JSONObject jsonObject, final int nHandler) {
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if (jsonObject != null) {
					String result = jsonObject.toString();
					Log.e(TAG, "backToLua = " + result);
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(nHandler,
							result);
				}
				Cocos2dxLuaJavaBridge.releaseLuaFunction(nHandler);
			}
		});
	}

	private void hideSystemUI() {
		// The immersive sticky flags need API 19; on older versions the system UI is left
		// unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			glSurfaceView
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		// Updating the stored intent makes later getIntent calls return this newest intent instead
		// of the launch one.
		setIntent(newIntent);
		SDKManager.onNewIntent(newIntent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		SDKManager.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SDKManager.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SDKManager.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SDKManager.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SDKManager.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SDKManager.onDestroy();
		// Ends the whole process after SDK teardown, so the next launch starts with fresh static
		// and native state.
		System.exit(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SDKManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		SDKManager.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		SDKManager.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SDKManager.onConfigurationChanged(newConfig);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		SDKManager.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
	}

	/**
	 * Each result callback routes to backToLua with the same Lua index, which releases the handler
	 * after one use.
	 */
	private SDKManager.ISDKEventImpl listener = new SDKManager.ISDKEventImpl() {
		@Override
		public void onLogin(int luaIndex, JSONObject logOrResultJson) {
			backToLua(logOrResultJson, luaIndex);
		}

		@Override
		public void onLogout(int luaIndex, JSONObject logOrResultJson) {
			backToLua(logOrResultJson, luaIndex);
		}

		@Override
		public void onPay(int luaIndex, JSONObject logOrResultJson) {
			backToLua(logOrResultJson, luaIndex);
		}

		@Override
		public void onShare(int luaIndex, JSONObject logOrResultJson) {
			backToLua(logOrResultJson, luaIndex);
		}

		@Override
		public void onUnlockAchievement(int luaIndex, JSONObject logJson) {
			backToLua(logJson, luaIndex);
		}

		@Override
		public void onSubmitScore(int luaIndex, JSONObject logJson) {
			backToLua(logJson, luaIndex);
		}

		@Override
		public void onGetAdId(int luaIndex, JSONObject logOrResultJson) {
			backToLua(logOrResultJson, luaIndex);
		}

		@Override
		public void onDestroyPayLuaCallBack(int luaIndex) {
			// Frees the Lua handler without calling it, for cases where no result will be
			// delivered.
			Cocos2dxLuaJavaBridge.releaseLuaFunction(luaIndex);
		}

		@Override
		public void onSDKSwitchAccount() {
			// Posted to the GL thread like the exit path below; restartGame is a native method.
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					restartGame();
				}
			});
		}

		@Override
		public void onSDKExit() {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					exitGame();
				}
			});
		}
	};

	private static native void restartGame();

	private static native void exitGame();

}
