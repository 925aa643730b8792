/*
 * Checks under Robolectric how the app starts: the launch gate activity must ask for the
 * phone-state and SMS permissions only when they are missing, then start TankActivity and finish
 * itself whether or not they are allowed. The game screen must show the GL view in immersive mode
 * with the screen kept on and the floating icon beside it, and must pass its lifecycle on to
 * RiverSDKApi. Each test builds its activities fresh from Robolectric rather than sharing them.
 */
package com.st.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric gives each test method its own application and package manager, so the permissions
 * removed in the first test are still granted in the second.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launchGateAsksForTheMissingPermissionsThenStartsTheGameEvenWhenDenied() {
        // Robolectric grants the app every permission that its package info requests.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // The list is copied into an ArrayList because the list from Arrays.asList has a fixed
        // size and its removeAll would throw UnsupportedOperationException.
        List<String> granted = new ArrayList<>(Arrays.asList(info.requestedPermissions));
        // Robolectric treats every requested permission as granted, so removing these two from the
        // package info is what makes them missing for the gate.
        granted.removeAll(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS));
        info.requestedPermissions = granted.toArray(new String[0]);
        // Two launches show that a denial is not remembered: the second gate must again ask for
        // both permissions, since the first answer granted neither.
        for (int launch = 0; launch < 2; launch++) {
            RequestReadphonePermissionActivity gate = Robolectric.buildActivity(RequestReadphonePermissionActivity.class).setup().get();
            ShadowActivity shadow = shadowOf(gate);
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            // Both permissions must be asked for in one request, in this order.
            assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS),
                    Arrays.asList(request.requestedPermissions));
            // Robolectric records the permission request as a started activity with this action,
            // so it comes first. The null on the next read proves the game has not started before
            // the answer arrives.
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
            assertNull(shadow.getNextStartedActivity());

            // A new int array reads as all PERMISSION_GRANTED (0), so it must be filled with
            // PERMISSION_DENIED (-1) to answer no.
            int[] denied = new int[request.requestedPermissions.length];
            Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            // The result is delivered straight to the gate with the request's own code, which
            // stands in for the system dialog's reply.
            gate.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);

            // Only after the answer, even a refusal, is the game activity expected to be started.
            assertEquals(TankActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
            assertTrue(gate.isFinishing());
        }
    }

    @Test
    public void launchGateStartsTheGameAtOnceWhenNothingIsMissing() {
        // With nothing removed, every permission counts as granted, so no request may be recorded
        // and the first started activity must already be the game.
        RequestReadphonePermissionActivity gate = Robolectric.buildActivity(RequestReadphonePermissionActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(gate);
        assertNull(shadow.getLastRequestedPermission());
        assertEquals(TankActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void gameScreenShowsTheGlViewImmersiveWithTheFloatingIconAndForwardsTheLifecycle() {
        // start() registers shared storage first and then runs the activity through create, start
        // and resume.
        TankActivity game = GameScreen.start();
        ViewGroup content = game.findViewById(android.R.id.content);
        // Content holds the FrameLayout that Cocos2dxActivity sets as its content view, and that
        // layout's first child is the view returned by onCreateView.
        View glView = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertTrue(glView instanceof Cocos2dxGLSurfaceView);
        // The mask is ANDed with the view's flags so that all three flags must be set, while any
        // other flag the view carries is ignored.
        int immersive = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        assertEquals(immersive, glView.getSystemUiVisibility() & immersive);
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // The icon sits as a second child of content, beside the GL view's frame rather than
        // inside it.
        ImageView icon = (ImageView) content.getChildAt(1);
        assertEquals(com.jp.xdhz.R.drawable.customer_service, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, icon.getVisibility());

        // logs() first runs the queued main-looper work. Setup must give exactly these three
        // lifecycle calls in order, with no pause or stop.
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume"), GameScreen.logs("RiverSDKApi"));
        assertEquals("invalid", com.alsalin.updatesdk.UpdateHelper.getCacheVersion());
    }
}
