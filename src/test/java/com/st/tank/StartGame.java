/*
 * Builds the launch gate, grants whatever it asks for, and passes the intent the gate started on
 * to GameScreen.start, so the game gets the gate's own intent. It then walks the content view tree
 * depth first, printing one line per view.
 */
package com.st.tank;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start (not a test): runs it under Robolectric as the launcher would, answers the
 * launch gate's permission request, starts the TankActivity that the gate asks for and prints
 * what the game screen holds. Run it with: mvn -B test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() {
        // Log output goes to standard output, so the SDK and bridge log lines appear among the
        // printed ones.
        ShadowLog.stream = System.out;
        RequestReadphonePermissionActivity gate = Robolectric.buildActivity(RequestReadphonePermissionActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(gate);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // The request is null when every permission is already granted; then the first started
        // activity is the game itself.
        if (request != null) {
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            // The permission request's own started intent is dropped here so that the next read
            // returns the activity the gate starts after the answer.
            shadow.getNextStartedActivity();
            gate.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        Intent intent = shadow.getNextStartedActivity();
        // If the gate started nothing, intent is null and this line throws, ending the run.
        System.out.println("The launch gate started " + intent.getComponent().getClassName());
        TankActivity game = GameScreen.start(intent);
        System.out.println("The game screen holds:");
        print(game.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }

    /**
     * Each level of nesting adds two spaces of indent. For example, a visible 50x50 ImageView at
     * margins 10 and 20 showing customer_service prints as "ImageView 50x50 visible at left 10,
     * top 20 showing customer_service".
     */
    private static void print(View view, String indent) {
        String line = indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight()
                + (view.getVisibility() == View.VISIBLE ? " visible" : " hidden");
        // Only views whose parent is a FrameLayout carry FrameLayout.LayoutParams, so only these
        // get a position.
        if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            line += " at left " + params.leftMargin + ", top " + params.topMargin;
        }
        // The null check is needed because shadowOf cannot be given a missing drawable.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            int resId = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            line += " showing " + view.getResources().getResourceEntryName(resId);
        }
        System.out.println(line);
        // The recursion reaches every descendant.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
