/*
 * Checks that NetHelper reports the active network type to a registered Lua handler, read back
 * from the Lua bridge log, both when it starts listening and on each connectivity broadcast. It
 * also checks that the super account login screen sets a single FrameLayout as its content.
 */
package com.st.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void netHelperReportsTheNetworkToItsHandlerAtStartAndOnEachConnectivityBroadcast() {
        // The game is started first, and the connectivity manager taken from it is the one whose
        // network info the test then changes.
        TankActivity game = GameScreen.start();
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // With a handler id of 0 the listener must make no Lua call at all, even though Wi-Fi is
        // connected.
        NetHelper.registerHandler(0);
        NetHelper.startNetListener();
        assertTrue(GameScreen.lua().isEmpty());

        NetHelper.registerHandler(8);
        // Starting the listener must report the current network at once, so Wi-Fi gives "call 8
        // WIFI".
        NetHelper.startNetListener();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // This runs the queued broadcast before the network info is cleared. Without it, both
        // broadcasts would be delivered later and both would read no network, giving "NONE" twice.
        // The log keeps every line, so nothing is lost by ignoring the result.
        GameScreen.lua();
        shadowOf(cm).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A null active network must be reported as NONE.
        assertEquals(Arrays.asList("call 8 WIFI", "call 8 MOBILE", "call 8 NONE"), GameScreen.lua());
        assertFalse(NetHelper.isBackground());
    }

    @Test
    public void superAccountLoginScreenShowsItsLayout() {
        SuperAccountLoginActivity screen = Robolectric.buildActivity(SuperAccountLoginActivity.class).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertEquals(FrameLayout.class, content.getChildAt(0).getClass());
    }
}
