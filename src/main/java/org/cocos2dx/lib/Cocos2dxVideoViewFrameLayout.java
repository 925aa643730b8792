/*
 * Wraps a video view in a full-size frame and overlays a skip button in its top-right corner.
 * Tapping the button asks Cocos2dxVideoHelper to stop the video registered under this layout's
 * index. The button's right margin is computed once at construction from the real display size, so
 * the button sits inside a centered 1280:736 region. Only the three-argument constructor builds
 * the children; the other constructors leave the video view and button unset.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;

public class Cocos2dxVideoViewFrameLayout extends FrameLayout {
	private Cocos2dxVideoView videoView;
	private int index;
	private ImageView skill;
	private RelativeLayout skillImageLayout;
	private SurfaceView skillView;
	private ImageView skip;
	
	public Cocos2dxVideoView getVideoView() {
		return videoView;
	}
	
	public RelativeLayout getSkillImageLayout(){
		return skillImageLayout;
	}
	
	public Cocos2dxVideoViewFrameLayout(Context context) {
		super(context);
	}

	public Cocos2dxVideoViewFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Cocos2dxVideoViewFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public Cocos2dxVideoViewFrameLayout(Context context, Cocos2dxVideoView videoView, int index) {
		super(context);
		this.videoView = videoView;
		this.index = index;
		// Index 0 keeps the video beneath the overlay layout added at the end of the constructor.
		this.addView(this.videoView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		RelativeLayout layout = new RelativeLayout(getContext());
		layout.setGravity(Gravity.TOP | Gravity.RIGHT);
		skip = new ImageView(getContext());
		skip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Cocos2dxVideoHelper.stopVideo(Cocos2dxVideoViewFrameLayout.this.index);
			}
		});
		skip.setBackgroundDrawable(getContext().getResources().getDrawable(com.jp.xdhz.R.drawable.skip_btn_bg));
		// Converts 50dp to pixels for a square button; at density 2.0 this gives 100px.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getContext().getResources().getDisplayMetrics());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		params.topMargin = 10;
		
		{
			// The context must be an Activity, or this cast throws ClassCastException.
			Display mDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();

			mDisplay.getMetrics(metrics);
			int height; // 디스플레이의 높이
			int width; // 디스플레이의 너비

			// 디스플레이의 가로 크기 : width
			// 따라서 가로+소프트키를 합친 가로크기를 구해야 실제 해상도가 구해짐 !

			DisplayMetrics metrics2 = new DisplayMetrics();

			// getRealMetrics is invoked by reflection so the size includes system bar areas. If
			// the lookup or call fails, the code falls back to getMetrics.
			try {
				Class<?> c = Class.forName("android.view.Display");
				Method method = c.getMethod("getRealMetrics",DisplayMetrics.class);
				method.invoke(mDisplay, metrics2);
				width = metrics2.widthPixels;
				height =  metrics2.heightPixels;
			} catch (Exception e){
				width = metrics.widthPixels;
				height = metrics.heightPixels;
			}

			// Centers a 1280:736 region on the screen's width. For example, at 1920x1080,
			// 1080*1280/736 truncates to 1878, giving (1920-1878)/2 = 21.
			params.rightMargin = (width - (int) ((height * 1280.0) / 736.0)) / 2;
			
			// A screen narrower than the 1280:736 ratio yields a negative margin, so the value is
			// clamped to at least 10px.
			if(params.rightMargin < 10)
				params.rightMargin = 10;
			
			Log.e("UJH_ADD_LOG", "rightMargin = "+params.rightMargin);
		}
		
		layout.addView(skip, params);
		this.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}
	
	
	/**
	 * When showing, the video is resized before it is made visible, and the skip button follows
	 * the video's visibility.
	 */
	public void setVisible(boolean visible){
		if(visible){
				videoView.fixSize();

		}
		videoView.setVisibility(visible? View.VISIBLE: View.GONE);
		skip.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void setSkipButtonVisible(boolean visible){
		skip.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * Only the sign of the id matters; any positive id turns touch-to-close on.
	 */
	public void setImageID(int imgID){
		videoView.setTouchToClose(imgID > 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
