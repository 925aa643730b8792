/*
 * Places a draggable floating icon over an activity's content view, plus an optional row of menu
 * icons that fan out beside it. The constructor sizes the icon at 30dp, reads the full display
 * size, computes a clamped start position and attaches the icon. addMenu attaches further icons,
 * which stay hidden until the menu opens. onTouch drives the behaviour: a press that never drags
 * more than 10 pixels toggles the menu, or calls onEntryClicked when no menu entries exist. A drag
 * moves the icon, and on release it snaps to the nearer side edge. Every position change goes
 * through updateIconPos, which lays the menu icons out from startX toward the inner side of the
 * screen.
 */
package com.alsalin.floaticon;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the touch listener of the entry icon and the click listener of every menu icon, so all
 * user input arrives through onTouch and onClick.
 */
public class FloatIconHelper implements View.OnTouchListener, View.OnClickListener {
	
	/**
	 * A touch must move more than this many pixels of raw pointer travel, on either axis, before
	 * it counts as a drag rather than a tap.
	 */
	private static final int JUDGE_MOVE_DISTANCE = 10;
	
	/**
	 * Tells updateIconPos which way to lay out the menu icons. LEFT means the entry sits on the
	 * left half and the icons extend rightward; RIGHT means they extend leftward.
	 */
	private static final int MENU_DIRECTION_LEFT = 0;
	private static final int MENU_DIRECTION_RIGHT = 1;
	/**
	 * Extra pixels between neighbouring icons, added to the icon width on each step.
	 */
	private static final int MENU_ICON_GAP = 3;
	
	/** 进入图标的位置 */
	private int startX;
	/**
	 * startX and startY are the entry icon's top-left corner in pixels, kept within 0 to the
	 * screen size minus iconWidth. updateIconPos writes them into leftMargin and topMargin.
	 */
	private int startY;
	/** 是否正在移动 */
	private boolean isMove = false;
	/** 菜单打开的方向，取值有 MENU_DIRECTION_LEFT 和 MENU_DIRECTION_RIGHT */
	private int menuDirection = MENU_DIRECTION_LEFT;
	/** 菜单是否已打开 */
	private boolean menuOpened = false;
	
	/** 进入图标 */
	private ImageView entryImage;
	/** 菜单列表 */
	private List<ImageView> menuImages = new ArrayList<>();
	
	/** 进入依赖的Activity */
	private Activity activity;
	/** 进入依赖的View */
	private View root; 
	
	/** 进入图标 */
	private int[] entryIcon;
	/** 图标的尺寸（宽=高） */
	private int iconWidth;
	
	/** 菜单是否显示 */
	private boolean menuVisible = true;
	
	/** 触摸点的偏移 */
	private int moveStartX;
	/**
	 * ACTION_DOWN captures the entry position and the raw pointer coordinates. ACTION_MOVE adds
	 * the raw pointer delta to the captured position, so the icon follows the finger without
	 * jumping to the touch point.
	 */
	private int moveStartY;
	private int moveStartRawX;
	private int moveStartRawY;
	
	/** 屏幕的尺寸 */
	private int screenWidth;
	private int screenHeight;

	/** 菜单项 */
	private List<int[]> menus = new ArrayList<int[]>();

	/**
	 * Gets onEntryClicked for a tap when there are no menu entries, and onMenuClicked with the
	 * icon's index. It is called without a null check, so it must be non-null by the time a tap
	 * happens.
	 */
	private MenuClickListener menuClickListener;
	
	/**
	 * @param entryIcon 进入图标
	 * @param startX 进入图标起始 X（-1 左贴边，-2 右贴边）
	 * @param startYRatio 进入图标起始 Y
	 */
	public FloatIconHelper(Activity activity, int[] entryIcon, int startX, float startYRatio, MenuClickListener menuClickListener) {
		// 将菜单点击事件监听器记录下来
		this.menuClickListener = menuClickListener;
		this.activity = activity;
		// 30dp converted to pixels and used as both the width and the height of every icon; for
		// example, 90 pixels at a density of 3.
		this.iconWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, this.activity.getResources().getDisplayMetrics());
		// 获取窗口尺寸
		initScreenConfig();
		// 获取依赖的View
		root = this.activity.findViewById(android.R.id.content);
		// Index 0 is the normal image and must exist. Index 1, if present, is shown while the icon
		// is touched.
		this.entryIcon = entryIcon;
		// 计算进入图标位置
		if (startX == -1) {
			// 左贴边
			// 设置菜单打开方向为左
			menuDirection = MENU_DIRECTION_LEFT;
			this.startX = 0;
		} else if (startX == -2) {
			// 右贴边
			menuDirection = MENU_DIRECTION_RIGHT;
			// 设置菜单打开方向为右
			this.startX = screenWidth - iconWidth;
		} else {
			// 自由
			this.startX = startX;
			// The direction is chosen from the unclamped value. On a 1080-pixel-wide screen,
			// startX 600 gives 1200 >= 1080 and opens rightward, while 400 opens leftward; -2
			// would place the icon at 1080 - 90 = 990.
			if (this.startX * 2 < screenWidth) {
				menuDirection = MENU_DIRECTION_LEFT;
			} else {
				menuDirection = MENU_DIRECTION_RIGHT;
			}
			// 调整窗口位置到合法区间
			this.startX = boundingRange(0, screenWidth - iconWidth, startX);
		}
		// 遵守有效取值范围
		this.startY = boundingRange(0, screenHeight - iconWidth, (int) (startYRatio * screenHeight));
		/* 添加进入图标 */
		entryImage = new ImageView(this.activity);
		// 初始的资源
		entryImage.setImageResource(this.entryIcon[0]);
		// 设置触摸事件处理器
		entryImage.setOnTouchListener(this);
		// 添加窗口
		this.activity.addContentView(entryImage,
				new FrameLayout.LayoutParams(iconWidth, iconWidth));
		// updateIconPos casts the icon's layout params to FrameLayout.LayoutParams, which holds
		// because addContentView was given that type.
		updateIconPos();
	}
	
	/** 添加菜单项 */
	public void addMenu(int[] menu) {
		// An entry's index in menus matches its icon's index in menuImages, and onClick reports
		// that index. Only element 0 of the array is used. A non-empty list turns a plain tap on
		// the entry into a menu toggle.
		menus.add(menu);
		// 添加图片
		ImageView menuImage = new ImageView(activity);
		// 初始是看不到的
		if (!menuOpened) {
			// If the menu is already open, the new icon is shown at once, without the opening
			// animation.
			menuImage.setVisibility(View.GONE);
		}
		// 设置点击监听
		menuImage.setOnClickListener(this);
		// 设置图标
		menuImage.setImageResource(menu[0]);
		// 添加到 Activity
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iconWidth, iconWidth);
		// The new icon is placed one step beyond the previous last icon by the updateIconPos call
		// below.
		activity.addContentView(menuImage, params);
		// 记录该图标
		menuImages.add(menuImage);
		// 调整位置
		updateIconPos();
	}
	
	/** 获取窗口尺寸 */
	private void initScreenConfig() {
		// 获取窗口管理器
		Display display = activity.getWindowManager().getDefaultDisplay();
		// These sizes feed every clamp and the left/right split in the constructor and in onTouch.
		DisplayMetrics dm = new DisplayMetrics();
		// 获取窗口的参数, of the whole display: the immersive game screen fills it, navigation bar hidden
		display.getRealMetrics(dm);
		// 初始化宽高
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * Returns the navigation bar height in pixels. It returns 0 when checkDeviceHasNavigationBar
	 * reports none, and -1 when a bar is reported but the framework dimension is not found.
	 */
	public int getNavigationBarHeight() {
		if (checkDeviceHasNavigationBar()) {
			Resources resources = activity.getResources();
			int resourceId = resources.getIdentifier(
					"navigation_bar_height", "dimen", "android");
			// 获取NavigationBar的高度
			if (resourceId > 0) {
				return resources.getDimensionPixelSize(resourceId);
			}
		} else {
			return 0;
		}
		return -1;
	}

	/**
	 * 判断是否存在NavigationBar
	 */
	public boolean checkDeviceHasNavigationBar() {
		boolean hasNavigationBar = false;
		Resources rs = activity.getResources();
		int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0) {
			//存在返回true
			hasNavigationBar = rs.getBoolean(id);
		}
		// A system property read by reflection overrides the resource value: "1" forces false and
		// "0" forces true. Any other value, or any exception, keeps the resource result.
		try {
			Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
			if ("1".equals(navBarOverride)) {
				//没有navigationbar
				hasNavigationBar = false;
			} else if ("0".equals(navBarOverride)) {
				hasNavigationBar = true;
			}
		} catch (Exception e) {

		}
		return hasNavigationBar;
	}
	
	/** 更新位置 */
	private void updateIconPos() {
		/* 调整进入图标的位置 */
		// 获取布局参数
		FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) entryImage.getLayoutParams();
		// 设置位置
		fl.topMargin = startY;
		fl.leftMargin = startX;
		// 设置到图片上去
		entryImage.setLayoutParams(fl);
		/* 调整菜单项的位置 */
		int gap = iconWidth;
		// Each step is iconWidth plus the gap, negated for RIGHT. With 90-pixel icons, an entry at
		// 0 puts the menu icons at 93 and 186; an entry at 990 puts them at 897 and 804. All icons
		// share startY.
		int menuIconGap = MENU_ICON_GAP;
		// 图标贴右边时菜单向左排列
		if (menuDirection == MENU_DIRECTION_RIGHT) {
			gap = -gap;
			menuIconGap = -menuIconGap;
		}
		// 记录最后一个图标的位置，从进入图标开始依次放置图标
		int currentX = startX;
		for (int i = 0; i < menuImages.size(); ++i) {
			// 调整当前 X 为下一个菜单的 X
			currentX = currentX + gap + menuIconGap;
			fl = (FrameLayout.LayoutParams) menuImages.get(i).getLayoutParams();
			fl.topMargin = startY;
			fl.leftMargin = currentX;
			menuImages.get(i).setLayoutParams(fl);
		}
		// 通知布局改变
		root.invalidate();
	}

	/** 打开菜单 */
	public void openMenu() {
		// 不重复打开
		if (menuOpened) {
			return;
		}
		// Each icon slides from the entry icon's x back to its own position while fading in over
		// 300 ms. The start offset is the entry margin minus the icon's own margin, e.g. 0 - 93 =
		// -93. Only horizontal movement is animated.
		menuOpened = true;
		/* 获取进入图标的位置 */
		FrameLayout.LayoutParams entryFramePos = (FrameLayout.LayoutParams) entryImage.getLayoutParams();
		// 播放菜单展开动画
		for (ImageView menuIcon : menuImages) {
			/* 获取其位置 */
			FrameLayout.LayoutParams menuIconFrame = (FrameLayout.LayoutParams) menuIcon.getLayoutParams();
			// 创建显示动画
			Animation animation = createMenuAction(entryFramePos.leftMargin - menuIconFrame.leftMargin, 0, 0, 0, 0, 1);
			// 设置显示
			menuIcon.setVisibility(View.VISIBLE);
			menuIcon.startAnimation(animation);
		}
	}

	/** 隐藏菜单 */
	public void closeMenu() {
		// 菜单没有打开则不进行关闭动作
		if (!menuOpened) {
			return;
		}
		// Clearing the flag first means a repeated call returns early. The animation moves each
		// icon from its place toward the entry icon's x while alpha falls to 0.
		menuOpened = false;
		/* 获取进入图标的位置 */
		FrameLayout.LayoutParams entryFramePos = (FrameLayout.LayoutParams) entryImage.getLayoutParams();
		// 播放动画
		for (ImageView menuIcon : menuImages) {
			/* 获取其位置 */
			FrameLayout.LayoutParams menuIconFrame = (FrameLayout.LayoutParams) menuIcon.getLayoutParams();
			// 创建消失动画
			Animation animation = createMenuAction(0, entryFramePos.leftMargin - menuIconFrame.leftMargin, 0, 0, 1, 0);
			// 设置消失
			menuIcon.setVisibility(View.GONE);
			menuIcon.startAnimation(animation);
		}
	}

	/**
	 * Always hides the entry icon, and also closes the menu when it is open. RiverHelper calls
	 * this when a role logs in.
	 */
	public void closeMenuAndHide(){
		this.entryImage.setVisibility(View.GONE);
		if(menuOpened){
			this.closeMenu();
			AlphaAnimation animation = new AlphaAnimation(1.0f, 0);
			animation.setDuration(600);
			this.entryImage.startAnimation(animation);
		}
	}
	
	/** 设置菜单可见性 */
	private void setMenuVisible(boolean menuVisible) {
		/* 设置可见性 */
		// 原来不可见，需要设置可见
		if (menuVisible) {
			if (!this.menuVisible) {
				entryImage.setVisibility(View.VISIBLE);
			}
		} else {// 原来可见需要设为不可见
			if (this.menuVisible) {
				// 如果已打开菜单则再关闭菜单
				if (menuOpened) {
					closeMenuAndHide();
				} else {
					entryImage.setVisibility(View.GONE);
				}
			}
		}
		// 记住最新状态
		this.menuVisible = menuVisible;
	}
	
	/** 菜单打开和关闭的动画 */
	private Animation createMenuAction(float fromX, float toX, float fromY, float toY, float fromAlpha, float toAlpha) {
		/* 位移动画 */
		TranslateAnimation translate = new TranslateAnimation(fromX, toX, fromY, toY);
		/* 透明度动画 */
		AlphaAnimation alpha = new AlphaAnimation(fromAlpha, toAlpha);
		/* 设置时长 */
		translate.setDuration(300);
		alpha.setDuration(300);
		/* 动画视图 */
		AnimationSet animationSet = new AnimationSet(true);
		/* 为视图添加动画 */
		animationSet.addAnimation(translate);
		animationSet.addAnimation(alpha);
		/* 设置视图总时长 */
		animationSet.setDuration(300);
		// AnimationSet(true) makes both parts share the set's interpolator. The set's duration
		// also applies to both children.
		return animationSet;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 改变图标
		if (entryIcon.length >= 2) {
			// Every touch event first shows the pressed image. ACTION_UP and ACTION_CANCEL restore
			// image 0.
			entryImage.setImageResource(entryIcon[1]);
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// 用户按下
		case MotionEvent.ACTION_DOWN:
			moveStartX = startX;
			moveStartY = startY;
			moveStartRawX = (int) event.getRawX();
			moveStartRawY = (int) event.getRawY();
			// Reset on each press, so every gesture starts out as a tap.
			isMove = false;
			break;
			// 用户松开或触摸取消
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			// 改变图标
			entryImage.setImageResource(entryIcon[0]);
			// 如果用户并未移动则，打开、关闭菜单
			if (!isMove) {
				// 改变菜单的打开状态
				// 菜单项为空则回调入口点击
				if (menus.isEmpty()) {
					// Only reached when addMenu was never called.
					menuClickListener.onEntryClicked();
				} else {// 点击打开菜单
					if (menuOpened) {
						closeMenu();
					} else {
						openMenu();
					}
				}
			} else {// 用户移动了，则决定向左还是向右贴边
				// Snaps to the nearer side edge. With a width of 1080, a release at x 500 gives
				// 1000 < 1080 and moves to 0; a release at 600 moves to 990. The menu direction
				// follows the chosen side.
				if (startX * 2 < screenWidth) {
					// 移到左边
					menuDirection = MENU_DIRECTION_LEFT;
					startX = 0;
				} else {// 移到右边
					menuDirection = MENU_DIRECTION_RIGHT;
					startX = screenWidth - iconWidth;
				}
			}
		}
		break;
		// 用户移动
		case MotionEvent.ACTION_MOVE: {
			// 计算移动的距离
			int moveXDistance = (int) (event.getRawX() - moveStartRawX);
			int moveYDistance = (int) (event.getRawY() - moveStartRawY);
			// 移动距离超过可容忍距离记为移动
			if (Math.abs(moveXDistance) > JUDGE_MOVE_DISTANCE
					|| Math.abs(moveYDistance) > JUDGE_MOVE_DISTANCE) {
				// Once a gesture passes the threshold it stays a drag, even if the finger returns
				// near the start. The release then snaps the icon instead of toggling the menu.
				isMove = true;
				// 调整位置
				startX = boundingRange(0, screenWidth - iconWidth, moveStartX + moveXDistance);
				startY = boundingRange(0, screenHeight - iconWidth, moveStartY + moveYDistance);
			}
		}
		break;
		}
		// Runs for every action, including unhandled ones. Returning true consumes the whole
		// gesture, so the entry icon never receives a separate click.
		updateIconPos();
		return true;
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Matches by identity against the icon list, so the reported position equals the order of
		// the addMenu calls.
		for (int i = 0; i < menuImages.size(); ++i) {
			if (v != menuImages.get(i)) {
				continue;
			}
			// 点击菜单回调 index
			menuClickListener.onMenuClicked(i);
			break;
		}
	}
	
	/**
	 * Clamps value into [min, max]. min is checked first, so if max < min the result is min when
	 * value < min and max otherwise.
	 */
	private static int boundingRange(int min, int max, int value) {
		if (value < min) {
			return min;
		}
		if (value > max) {
			return max;
		}
		return value;
	}
}
