/*
 * Joins the game to its SDK adapters. init creates every class named in the *_sdks arrays through
 * its (Activity, Intent) constructor and listens to it; the activity forwards its lifecycle here,
 * and Lua calls the public static methods below with its handler id last. Answers go back through
 * the ISDKEventImpl that the activity hands in, each handler once.
 */
package com.alsalin.SDK;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.alsalin.sdkbase.AbstractRecordEventFuncImpl;
import com.alsalin.sdkbase.IAccountPayFunc;
import com.alsalin.sdkbase.ICommonFunc;
import com.alsalin.sdkbase.IEventListener;
import com.alsalin.sdkbase.ISDKFunc;
import com.alsalin.sdkbase.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKManager {

    private static final String TAG = "SDKManager";

    /**
     * Callbacks into the game. Each luaIndex is the handler id that a public method got as its
     * last argument; onDestroyPayLuaCallBack gets a pay handler that was replaced before it was
     * answered, and the last two carry no handler because the adapter starts them on its own.
     */
    public interface ISDKEventImpl {
        void onLogin(int luaIndex, JSONObject logOrResultJson);

        void onLogout(int luaIndex, JSONObject logOrResultJson);

        void onPay(int luaIndex, JSONObject logOrResultJson);

        void onShare(int luaIndex, JSONObject logOrResultJson);

        void onUnlockAchievement(int luaIndex, JSONObject logJson);

        void onSubmitScore(int luaIndex, JSONObject logJson);

        void onGetAdId(int luaIndex, JSONObject logOrResultJson);

        void onDestroyPayLuaCallBack(int luaIndex);

        void onSDKSwitchAccount();

        void onSDKExit();
    }

    /**
     * Set by init. getPackageName and every method that posts to the UI thread call it, so before
     * init they throw NullPointerException.
     */
    private static Activity activity;
    /**
     * Answers that SDKManager sends itself go out on the UI thread, except getAdId's; answers from
     * eventListener come on whatever thread the adapter reports from.
     */
    private static ISDKEventImpl sdkEvent;
    /**
     * Adapters in the order init created them, and that order decides which adapter findSDK and
     * exitSDK pick when several qualify. The list exists empty before init, so the lifecycle
     * forwarders do nothing then.
     */
    private static final List<ICommonFunc> sdks = new ArrayList<>();
    /**
     * Handler waiting for an adapter's onLogin; 0 means none is waiting.
     */
    private static int loginLuaFunc = 0;
    /**
     * Handler waiting for an adapter's onPay; 0 means none, and pay releases a non-zero one before
     * it replaces it.
     */
    private static int payLuaFunc = 0;

    /**
     * ids come in TankActivity's order: item_ids, item_names, achievement_ids, leaderboard_ids,
     * then the account, pay, account_pay, forum, record, push, crash_report and service arrays of
     * class names.
     */
    public static void init(Activity activity, Intent intent, ISDKEventImpl sdkEvent, int[] ids,
            Class<?> activityClass, int orientation, Bundle savedInstanceState) {
        SDKManager.activity = activity;
        SDKManager.sdkEvent = sdkEvent;
        // A repeated init starts over: old adapters are dropped without being told, and handlers
        // still waiting from before are forgotten.
        sdks.clear();
        loginLuaFunc = 0;
        payLuaFunc = 0;
        // The item ids and names go to every ISDKFunc adapter; ids[2] and ids[3] are not read
        // here.
        String[] itemIds = activity.getResources().getStringArray(ids[0]);
        String[] itemNames = activity.getResources().getStringArray(ids[1]);
        // Indices 4 through 11 are the eight class-name arrays, and a class listed in two of them
        // is created twice.
        for (int i = 4; i <= 11; i++) {
            for (String className : activity.getResources().getStringArray(ids[i])) {
                try {
                    // The class needs a public (Activity, Intent) constructor and must implement
                    // ICommonFunc, or the cast throws ClassCastException.
                    ICommonFunc sdk = (ICommonFunc) Class.forName(className)
                            .getConstructor(Activity.class, Intent.class).newInstance(activity, intent);
                    // The listener is set before initItems, so events an adapter reports from
                    // initItems already reach eventListener.
                    sdk.setOnEventListener(eventListener);
                    if (sdk instanceof ISDKFunc) {
                        ((ISDKFunc) sdk).initItems(itemIds, itemNames);
                    }
                    sdks.add(sdk);
                } catch (Exception e) {
                    Log.e(TAG, "failed to create " + className, e);
                }
            }
        }
    }

    public static String getPackageName() {
        return activity.getPackageName();
    }

    /**
     * One listener is shared by all adapters. Login and pay answers take the waiting handler and
     * clear it before calling the game, so a second report for the same request, or one nobody
     * asked for, is dropped and each handler is answered at most once.
     */
    private static final IEventListener eventListener = new IEventListener() {
        @Override
        public void onLogin(int sdkType, int code, String uid, String username, String token) {
            int luaFunc = loginLuaFunc;
            loginLuaFunc = 0;
            if (luaFunc != 0) {
                sdkEvent.onLogin(luaFunc, json("sdkType", sdkType, "code", code, "uid", uid,
                        "username", username, "token", token));
            }
        }

        @Override
        public void onPay(int code, String orderId, String packageName, String productId, int itemId,
                String purchaseToken, String signature, String purchaseData, String price,
                String currency, String extras) {
            int luaFunc = payLuaFunc;
            payLuaFunc = 0;
            if (luaFunc != 0) {
                sdkEvent.onPay(luaFunc, json("code", code, "orderId", orderId, "packageName", packageName,
                        "productId", productId, "itemId", itemId, "purchaseToken", purchaseToken,
                        "signature", signature, "purchaseData", purchaseData, "price", price,
                        "currency", currency, "extras", extras));
            }
        }

        @Override
        public void onSDKSwitchAccount() {
            // Forwarded at once with no handler, whatever login or pay is waiting.
            sdkEvent.onSDKSwitchAccount();
        }
    };

    /**
     * Builds an object from alternating String keys and values, so json("code", 1, "itemId", 3)
     * gives {"code":1,"itemId":3}. Arguments must come in pairs. A JSONException from put is
     * printed and ends the loop, so the object holds only the pairs before it.
     */
    private static JSONObject json(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Returns the first adapter in sdks order that is an ISDKFunc and accepts sdkType, or null
     * when none does; if two accept the same type, the one created first wins.
     */
    private static ISDKFunc findSDK(int sdkType) {
        for (ICommonFunc sdk : sdks) {
            if (sdk instanceof ISDKFunc && ((ISDKFunc) sdk).supportSDKType(sdkType)) {
                return (ISDKFunc) sdk;
            }
        }
        return null;
    }

    /**
     * For type 7 this gives {"log":"no sdk supports type 7"}.
     */
    private static JSONObject noSDK(int sdkType) {
        return json("log", "no sdk supports type " + sdkType);
    }

    /**
     * Answered at once when no adapter accepts the type; otherwise the handler waits in
     * loginLuaFunc until the adapter calls eventListener.onLogin.
     */
    public static void login(final int sdkType, final int luaFunc) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ISDKFunc sdk = findSDK(sdkType);
                if (sdk == null) {
                    sdkEvent.onLogin(luaFunc, noSDK(sdkType));
                    return;
                }
                // Stored before sdk.login runs, so an adapter that reports its result from inside
                // login still finds the handler.
                loginLuaFunc = luaFunc;
                sdk.login(sdkType);
            }
        });
    }

    public static void logout(final int sdkType, final int luaFunc) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ISDKFunc sdk = findSDK(sdkType);
                if (sdk == null) {
                    sdkEvent.onLogout(luaFunc, noSDK(sdkType));
                    return;
                }
                // The answer follows as soon as logout returns, with isLogin read at that moment,
                // so it can still be true while the adapter has not finished logging out.
                sdk.logout(sdkType);
                sdkEvent.onLogout(luaFunc, json("sdkType", sdk.sdkType(), "isLogin", sdk.isLogin()));
            }
        });
    }

    public static void pay(final int sdkType, final int itemId, final String price, final String currency,
            final String extras, final int luaFunc) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ISDKFunc sdk = findSDK(sdkType);
                // The instanceof test is also false for null, so a missing adapter and one that
                // cannot pay both get the log answer.
                if (!(sdk instanceof IAccountPayFunc)) {
                    sdkEvent.onPay(luaFunc, noSDK(sdkType));
                    return;
                }
                // A pay handler that is still waiting goes to onDestroyPayLuaCallBack unanswered
                // before the new one replaces it, so no handler id is lost.
                if (payLuaFunc != 0) {
                    sdkEvent.onDestroyPayLuaCallBack(payLuaFunc);
                }
                payLuaFunc = luaFunc;
                ((IAccountPayFunc) sdk).pay(itemId, price, currency, extras);
            }
        });
    }

    /**
     * Every ISDKFunc adapter gets the share, whatever its type. The answer lists the simple class
     * names that got it, e.g. {"log":"taken by [RiverHelper]"}, and is sent once the share calls
     * return, not when the shares finish.
     */
    public static void share(final String title, final String content, final String targetUrl,
            final String imageUrl, final int luaFunc) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<String> names = new ArrayList<>();
                for (ICommonFunc sdk : sdks) {
                    if (sdk instanceof ISDKFunc) {
                        ((ISDKFunc) sdk).share(title, content, targetUrl, imageUrl);
                        names.add(sdk.getClass().getSimpleName());
                    }
                }
                sdkEvent.onShare(luaFunc, takenBy(names));
            }
        });
    }

    public static void unlockAchievement(final String achievementId, final int luaFunc) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<String> names = new ArrayList<>();
                // Only adapters that report supportAchievementsAndLeaderboards get the unlock;
                // with none, the answer is "no sdk took it".
                for (ISDKFunc sdk : achievementSDKs()) {
                    sdk.unlockAchievement(achievementId);
                    names.add(sdk.getClass().getSimpleName());
                }
                sdkEvent.onUnlockAchievement(luaFunc, takenBy(names));
            }
        });
    }

    public static void submitScore(final String leaderboardId, final int score, final int luaFunc) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<String> names = new ArrayList<>();
                // Uses the same adapters as unlockAchievement.
                for (ISDKFunc sdk : achievementSDKs()) {
                    sdk.submitScore(leaderboardId, score);
                    names.add(sdk.getClass().getSimpleName());
                }
                sdkEvent.onSubmitScore(luaFunc, takenBy(names));
            }
        });
    }

    private static List<ISDKFunc> achievementSDKs() {
        List<ISDKFunc> result = new ArrayList<>();
        for (ICommonFunc sdk : sdks) {
            if (sdk instanceof ISDKFunc && ((ISDKFunc) sdk).supportAchievementsAndLeaderboards()) {
                result.add((ISDKFunc) sdk);
            }
        }
        return result;
    }

    private static JSONObject takenBy(List<String> names) {
        // The names print as List.toString does, e.g. "taken by [A, B]".
        return json("log", names.isEmpty() ? "no sdk took it" : "taken by " + names);
    }

    public static void getAdId(final int luaFunc) {
        // Runs on a new thread instead of the UI thread, and onGetAdId is called from that thread,
        // so the game's handler must not assume the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                sdkEvent.onGetAdId(luaFunc, json("adId", Utils.getAdId(activity)));
            }
        }).start();
    }

    public static void exitSDK() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the first adapter with an exit screen gets exitSDK, and the return skips
                // onSDKExit; the game exits here only when no adapter has one.
                for (ICommonFunc sdk : sdks) {
                    if (sdk instanceof ISDKFunc && ((ISDKFunc) sdk).hasExitUI()) {
                        ((ISDKFunc) sdk).exitSDK();
                        return;
                    }
                }
                sdkEvent.onSDKExit();
            }
        });
    }

    public static void dispatchGameEvent(final String eventId, final String data) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (ICommonFunc sdk : sdks) {
                    // Reaches every adapter, record ones included; AbstractRecordEventFuncImpl's
                    // default ignores it.
                    sdk.dispatchGameEvent(eventId, data);
                }
            }
        });
    }

    public static void recordEvent(final String eventId, final String param) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (ICommonFunc sdk : sdks) {
                    // Only record adapters get these, and what recordEvent returns is ignored.
                    if (sdk instanceof AbstractRecordEventFuncImpl) {
                        ((AbstractRecordEventFuncImpl) sdk).recordEvent(eventId, param);
                    }
                }
            }
        });
    }

    public static void recordEvent2(final String id, final String name, final String params) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (ICommonFunc sdk : sdks) {
                    if (sdk instanceof AbstractRecordEventFuncImpl) {
                        ((AbstractRecordEventFuncImpl) sdk).recordEvent2(id, name, params);
                    }
                }
            }
        });
    }

    /**
     * The lifecycle forwarders run on the caller's thread, in sdks order, and do nothing before
     * init because sdks starts empty.
     */
    public static void onStart() {
        for (ICommonFunc sdk : sdks) {
            sdk.onStart();
        }
    }

    public static void onStop() {
        for (ICommonFunc sdk : sdks) {
            sdk.onStop();
        }
    }

    public static void onRestart() {
        for (ICommonFunc sdk : sdks) {
            sdk.onRestart();
        }
    }

    public static void onResume() {
        for (ICommonFunc sdk : sdks) {
            sdk.onResume();
        }
    }

    public static void onPause() {
        for (ICommonFunc sdk : sdks) {
            sdk.onPause();
        }
    }

    public static void onDestroy() {
        for (ICommonFunc sdk : sdks) {
            sdk.onDestroy();
        }
    }

    public static void onNewIntent(Intent intent) {
        for (ICommonFunc sdk : sdks) {
            sdk.onNewIntent(intent);
        }
    }

    /**
     * Every adapter gets every permission result, so each must check requestCode itself.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (ICommonFunc sdk : sdks) {
            sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void onSaveInstanceState(Bundle outState) {
        for (ICommonFunc sdk : sdks) {
            sdk.onSaveInstanceState(outState);
        }
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
        for (ICommonFunc sdk : sdks) {
            sdk.onRestoreInstanceState(savedInstanceState);
        }
    }

    /**
     * Likewise, every activity result reaches every adapter.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ICommonFunc sdk : sdks) {
            sdk.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        for (ICommonFunc sdk : sdks) {
            sdk.onWindowFocusChanged(hasFocus);
        }
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        for (ICommonFunc sdk : sdks) {
            sdk.onConfigurationChanged(newConfig);
        }
    }
}
