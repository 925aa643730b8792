package com.st.tank;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.appsflyer.AppsFlyerLibCore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game screen as the launch gate does, on a device with shared storage (Robolectric
 * has none until a folder is named), and reads what the Lua bridge stand-in logged.
 */
public final class GameScreen {
    public static TankActivity start() {
        return start(null);
    }

    public static TankActivity start(Intent intent) {
        ShadowEnvironment.addExternalDir(new File(RuntimeEnvironment.getApplication().getCacheDir(), "external").getPath());
        return Robolectric.buildActivity(TankActivity.class, intent).setup().get();
    }

    /** Runs what the UI and the GL thread stand-in have queued, then gives each log line of a tag. */
    public static List<String> logs(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** Keeps each AppsFlyer event that the app tracks from now on, as its name and values. */
    public static List<String> trackAppsFlyerEvents() {
        final List<String> events = new ArrayList<>();
        AppsFlyerLibCore.instance = new AppsFlyerLibCore() {
            @Override
            public void trackEvent(Context context, String name, Map<String, Object> values) {
                events.add(name + " " + values);
                super.trackEvent(context, name, values);
            }
        };
        return events;
    }

    public static List<String> lua() {
        return logs("Cocos2dxLuaJavaBridge");
    }
}
