/*
 * Exercises the floating icon that the game screen adds as the content view's second child, then a
 * FloatIconHelper built with menus. touch sends one MotionEvent straight to a view, and the tests
 * read placement from the FrameLayout margins: where the icon starts, how a drag moves and snaps
 * it, what a tap opens, and how an entry tap toggles a menu row.
 */
package com.alsalin.floaticon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jp.xdhz.R;
import com.st.tank.GameScreen;
import com.st.tank.TankActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class FloatIconHelperTest {
    private TankActivity game;
    private ViewGroup content;

    @Before
    public void startGame() {
        // A device with a navigation bar, which the immersive game screen hides.
        ShadowSystemProperties.override("qemu.hw.mainkeys", "0");
        game = GameScreen.start();
        content = game.findViewById(android.R.id.content);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // x and y are in the view's own coordinates; only their change between events moves the
        // icon, as the drag test shows.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 5, 5);
        // The move of 8 by 7 pixels is small enough that the gesture still counts as a tap.
        touch(view, MotionEvent.ACTION_MOVE, 13, 12);
        touch(view, MotionEvent.ACTION_UP, 13, 12);
    }

    private static FrameLayout.LayoutParams position(View view) {
        return (FrameLayout.LayoutParams) view.getLayoutParams();
    }

    @Test
    public void theGameScreensIconSitsAtTheLeftEdgeMidHeightAndATapOpensTheSupportLink() {
        View icon = content.getChildAt(1);
        assertEquals(0, position(icon).leftMargin);
        assertEquals(content.getHeight() / 2, position(icon).topMargin);

        tap(icon);
        Intent opened = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://twitter.com/example_account"), opened.getData());
    }

    @Test
    public void aDragMovesTheIconAndOnReleaseItSnapsToTheNearerSide() {
        View icon = content.getChildAt(1);
        int top = position(icon).topMargin;
        touch(icon, MotionEvent.ACTION_DOWN, 5, 5);
        touch(icon, MotionEvent.ACTION_MOVE, 105, 25);
        // Margins follow the finger: a move of (100, 20) from the down point shifts the left
        // margin by 100 and the top margin by 20.
        assertEquals(100, position(icon).leftMargin);
        assertEquals(top + 20, position(icon).topMargin);
        touch(icon, MotionEvent.ACTION_UP, 105, 25);
        // Released at 100, the icon is nearer the left side and snaps back to 0.
        assertEquals(0, position(icon).leftMargin);

        touch(icon, MotionEvent.ACTION_DOWN, 5, 5);
        touch(icon, MotionEvent.ACTION_MOVE, 205, 5);
        touch(icon, MotionEvent.ACTION_UP, 205, 5);
        // Dragged 200 from the left edge, it is nearer the right side and snaps to the content
        // width minus the icon width.
        assertEquals(content.getWidth() - icon.getWidth(), position(icon).leftMargin);

        touch(icon, MotionEvent.ACTION_DOWN, 5, 5);
        touch(icon, MotionEvent.ACTION_MOVE, 5, 1005);
        touch(icon, MotionEvent.ACTION_UP, 5, 1005);
        // A move of 1000 down is clamped so the icon stays on screen, which makes the top margin
        // the content height minus the icon height.
        assertEquals(content.getHeight() - icon.getHeight(), position(icon).topMargin);
        // None of these drags counted as a tap.
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void withMenusATapTogglesTheRowAndAMenuTapReportsItsIndex() {
        final List<String> clicks = new ArrayList<>();
        FloatIconHelper helper = new FloatIconHelper(game, new int[] {R.drawable.customer_service}, -2, 0.2f,
                new MenuClickListener() {
                    @Override
                    public void onEntryClicked() {
                        clicks.add("entry");
                    }

                    @Override
                    public void onMenuClicked(int index) {
                        clicks.add("menu " + index);
                    }
                });
        helper.addMenu(new int[] {R.drawable.skip_btn_bg});
        helper.addMenu(new int[] {R.drawable.skip_btn_bg});
        // The helper's entry icon is child 2 and the two menus follow as 3 and 4, so child 4 is
        // the menu of index 1, hidden until the row opens.
        View entry = content.getChildAt(2);
        View second = content.getChildAt(4);
        assertEquals(View.GONE, second.getVisibility());
        // Menus sit to the left of the entry, each one step of icon width plus 3 further; with the
        // entry at 200 and a width of 60, menu 1 is at 200 - 2 * 63 = 74.
        assertEquals(position(entry).leftMargin - 2 * (entry.getLayoutParams().width + 3), position(second).leftMargin);

        tap(entry);
        assertEquals(View.VISIBLE, second.getVisibility());
        second.performClick();
        tap(entry);
        assertEquals(View.GONE, second.getVisibility());
        // With menus, entry taps only toggle the row and call no listener method, and the one menu
        // click reports index 1.
        assertEquals(Arrays.asList("menu 1"), clicks);
    }
}
