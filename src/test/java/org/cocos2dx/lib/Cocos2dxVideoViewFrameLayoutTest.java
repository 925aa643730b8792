/*
 * Checks, on a 1920 by 1080 landscape screen, where the video layout puts its skip button and
 * which resource it uses. Clicking the button must stop the video whose index the layout was
 * given, and hiding the layout must hide both the video and the button.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.st.tank.GameScreen;
import com.st.tank.TankActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dxVideoViewFrameLayoutTest {

    @Test
    public void theSkipButtonSitsTopRightBesideThe1280By736AreaAndStopsItsVideo() {
        // At mdpi one dp is one pixel, so the screen is 1920 by 1080 pixels, and the expected
        // sizes below are in pixels.
        RuntimeEnvironment.setQualifiers("w1920dp-h1080dp-land-mdpi");
        TankActivity game = GameScreen.start();
        Cocos2dxVideoView video = new Cocos2dxVideoView(game);
        // 3 is the video index that the click must pass to the video helper.
        Cocos2dxVideoViewFrameLayout layout = new Cocos2dxVideoViewFrameLayout(game, video, 3);
        ((ViewGroup) game.findViewById(android.R.id.content)).addView(layout);

        // The button is the first child of the layout's second child.
        ImageView skip = (ImageView) ((ViewGroup) layout.getChildAt(1)).getChildAt(0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) skip.getLayoutParams();
        assertEquals(50, params.width);
        assertEquals(10, params.topMargin);
        // A 1280:736 area fitted to the 1080 height is 1080 * 1280 / 736 = 1878 pixels wide with
        // integer division. That leaves (1920 - 1878) / 2 = 21 pixels on each side, so the button
        // sits at the right edge of the area.
        assertEquals((1920 - 1080 * 1280 / 736) / 2, params.rightMargin);
        assertEquals(com.jp.xdhz.R.drawable.skip_btn_bg, shadowOf(skip.getBackground()).getCreatedFromResId());

        // performClick runs the listener at once; logs() then only runs any queued work before
        // reading.
        skip.performClick();
        assertEquals(Collections.singletonList("stopVideo 3"), GameScreen.logs("Cocos2dxVideoHelper"));

        layout.setVisible(false);
        assertEquals(View.GONE, video.getVisibility());
        assertEquals(View.GONE, skip.getVisibility());
    }
}
