/*
 * Bridges the app's account and payment interface to RiverSDKApi and reports game events to
 * AppsFlyer. The constructor shows a floating icon without menu entries, so tapping it opens an
 * external link. It then initialises the SDK and registers a switch-account callback. Login
 * results, whether from auto-login or an account switch, pass through loginSuccess, which caches
 * uid and token. pay turns a JSON extras string into an SDK purchase and reports the result
 * through the listener. setOnEventListener must be called before any login, switch or pay result
 * arrives, because those callbacks use the listener directly.
 */
package com.alsalin.riversdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.games37.riversdk.core.RiverSDKApi;
import com.games37.riversdk.core.callback.SDKCallback;
import com.games37.riversdk.core.callback.ShowViewCallback;
import com.games37.riversdk.core.login.model.UserType;
import com.alsalin.floaticon.FloatIconHelper;
import com.alsalin.floaticon.MenuClickListener;
import com.alsalin.sdkbase.AbstractAccountPayImpl;
import com.alsalin.sdkbase.IEventListener;
import com.alsalin.sdkbase.SDKType;
import com.alsalin.sdkbase.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account and pay bridge to riverSDKApi, using sdk type SDKType.GAME37. It also owns the floating icon, whose
 * tap opens an external link.
 */
public class RiverHelper extends AbstractAccountPayImpl implements MenuClickListener  {
    
    private static final String TAG = "RiverHelper";
    /**
     * Set only through setOnEventListener and used without a null check.
     */
    private IEventListener listener;
    private Activity activity;
    /**
     * token holds the sign value from the last successful login, and uid its userId. A failed
     * switch leaves both unchanged.
     */
    private String token;
    private String uid;
    /**
     * Store product ids indexed by the item index that pay receives. initItems sets them and must
     * run before pay.
     */
    private String itemIds[];
    @SuppressWarnings("unused")
    private String itemNames[];
    private RiverSDKApi riverSDKApi = null;
    /**
     * Becomes true only in loginSuccess, and false only on a failed switch-account result.
     */
    private Boolean isLogin = false;
    private FloatIconHelper floatIconHelper;
    
    /**
     * Creates the floating icon on the left edge at half the screen height, using the same image
     * for the normal and pressed states. It then initialises the SDK, forwards onCreate and
     * registers the switch-account callback.
     */
    public RiverHelper(final Activity activity, Intent intent) {
        this.activity = activity;
        // -1：图标贴左边
        floatIconHelper = new FloatIconHelper(this.activity, new int [] {R.drawable.customer_service, R.drawable.customer_service}, -1, 0.5f, this);

        riverSDKApi = new RiverSDKApi("global");
        // The init callback only logs the returned values.
        riverSDKApi.sqSDKInit(this.activity, new SDKCallback() {
            @Override
            public void onResult(int code, Map<String, String> info) {
                String packageName = info.get("packageName");
                String gid = info.get("gid");
                String pid = info.get("pid");
                String ptCode = info.get("ptCode");
                String device = info.get("device");
                Log.d(TAG, "----------sqSDKInit-------------" + code + " " + packageName + "  :" + gid + "  :" + pid + " :" + ptCode + " :" + device);
            }
        });
        riverSDKApi.onCreate(this.activity);

        // Result code 1 counts as a successful login with the new account. Any other code marks
        // the user as logged out and shows the SDK's msg as a toast. In both cases the listener is
        // told about the switch afterwards.
        riverSDKApi.sqSDKSetSwitchAccountCallback(new SDKCallback() {
            @Override
            public void onResult(int code, Map<String, String> info) {
                if (1 == code) {
                    loginSuccess(info);
                } else {
                    isLogin = false;
                    String msg = info.get("msg");
                    Toast.makeText(RiverHelper.this.activity, msg, Toast.LENGTH_SHORT).show();
                }

                listener.onSDKSwitchAccount();
            }
        });
        
    }

    @Override
    public void initItems(String[] ids, String[] names) {
        itemIds = ids;
        itemNames = names;
    }

    /**
     * When already logged in, it replies at once with result 0 and the cached uid and token.
     * Otherwise only an auto-login result code of 1 leads to onLogin; other codes produce no
     * callback.
     */
    @Override
    public void login(int from) {
        if (isLogin()) {
            listener.onLogin(sdkType(), 0, uid, "", token);
        } else {
            riverSDKApi.sqSDKAutoLogin(this.activity, new SDKCallback() {
                @Override
                public void onResult(int code, Map<String, String> info) {
                    if (1 == code) {
                        loginSuccess(info);
                    }
                }
            });

        }
    }

    /**
     * Stores userId as uid and sign as token, then reports them with result 0 and an empty third
     * field. The other values read here are only logged.
     */
    private void loginSuccess(Map<String, String> info) {
        isLogin = true;
        UserType userType = UserType.toUserType(info.get("userType"));
        String userId = info.get("userId");
        String sign = info.get("sign");
        String timeStamp = info.get("timeStamp");
        String dev = info.get("device");
        String gameCode = info.get("gameCode");
        String channelId = info.get("channelId");

        Log.i(TAG, "userType:" + userType + "    \nuserId:" + userId
                + "    \ntimeStamp:" + timeStamp + "    \ndev:" + dev + "    \ngameCode:" + gameCode
                + "    \nchannelId:" + channelId);
        uid = userId;
        token = sign;
        listener.onLogin(sdkType(), 0, uid, "", token);
    }

    @Override
    public boolean isLogin() {
        return isLogin;
    }

    /**
     * Opens the user center without clearing isLogin, uid or token.
     */
    @Override
    public void logout(int to) {
        openUserCenter();
    }

    public void openUserCenter() {
        riverSDKApi.sqSDKPresentUserCenterView(this.activity, new ShowViewCallback() {
            @Override
            public void onViewShow() {
                Log.i(TAG, "userCenter: onViewShow");
            }

            @Override
            public void onViewDismiss() {
                Log.i(TAG, "userCenter: onViewDismiss");
            }
        });
    }
    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String getToken() {
        return token;
    }

    /**
     * Results go to listener.onPay. Code 4 means not logged in or a failed purchase; code 1, with
     * the item index, means the index is beyond itemIds. Code 0 carries the order id, package
     * name, product id, price, currency and extension string.
     */
    @Override
    public void pay(final int itemId, final String price, final String currency, String extras) {
    	// This event is recorded before any check, so it is sent even for calls that are rejected
    	// below.
    	processLaunchPurchase();
        if (!isLogin) {
            listener.onPay(4, "", "", "", -1, "", "", "", "", "", "");
            return;
        }
        if (itemId >= itemIds.length) {
            listener.onPay(1, "", "", "", itemId, "", "", "", "", "", "");
            return;
        }

        try {
            // extras must contain uid, roleName, level, itemId, bundle, vipLevel and serverId, and
            // the last two must be readable as integers. If any is missing, the exception is
            // printed and no onPay result is sent.
            JSONObject json = new JSONObject(extras);
            String cpUid = json.getString("uid"); // 玩家用于关联游戏中的角色的标识
            String cpRoleName = json.getString("roleName"); // 角色名称
            String cpRoleLevel = json.getString("level"); // 游戏中的角色等级
            String vipLevel = String.valueOf(json.getInt("vipLevel"));
            int serverId = json.getInt("serverId"); // 与游戏中的角色对应的服务器ID
            String cpProductId = json.getString("itemId"); // 商品ID
            String deviceId = Utils.getDeviceId(this.activity);
            String deviceType = Utils.getDeviceType();
            // A new random order id for each call; it goes to the SDK and comes back in the
            // success result.
            String orderId = UUID.randomUUID().toString();
            String bundle = json.getString("bundle");

            // Eleven comma-separated fields in a fixed order, two of them constants. The currency
            // gets a suffix, so JPY becomes JPY_japan_android.
            String ext = String.format("%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s", cpUid, serverId, cpProductId, "12005",
                                       deviceId, deviceType, cpRoleLevel, vipLevel, currency + "_japan_android", "1",
                                       bundle);
            Log.e(TAG, "extension = " + ext);
            // The SDK receives the mapped store id itemIds[itemId]. The success result reports the
            // itemId read from extras instead.
            riverSDKApi.sqSDKInAppPurchase(this.activity, cpUid, cpRoleName, cpRoleLevel, serverId + "", itemIds[itemId],
                                           orderId, ext, 1, new SDKCallback() {
                @Override
                public void onResult(int code, Map<String, String> resultMap) {
                    if (code == 1) {
                        listener.onPay(0, orderId, activity.getPackageName(), cpProductId, -1,
                                       "", "", "", price, currency, ext);
                    } else {
                        String msg = resultMap.get("msg");
                        Log.e(TAG, "failed to purchase product msg: " + msg);
                        listener.onPay(4, "", "", "", -1, "", "", "", "", "", "");
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEntryClicked() {
        // Opens a fixed link through whichever activity handles ACTION_VIEW; startActivity throws
        // if no activity can.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_account"));
        activity.startActivity(intent);
        		
    }
    
    /**
     * Left empty, because the floating icon created here has no menu entries.
     */
    @Override
    public void onMenuClicked(int index) {
    }

    @Override
    public void setOnEventListener(IEventListener l) {
        listener = l;
    }

    @Override
    public int sdkType() {
        return SDKType.GAME37;
    }

    @Override
    public boolean supportSDKType(int sdkType) {
        return sdkType == SDKType.GAME37;
    }
    
    /**
     * Each lifecycle method forwards to the SDK method of the same name, passing the stored
     * activity.
     */
    @Override
    public void onStart() {
        riverSDKApi.onStart(activity);
    }

    @Override
    public void onResume() {
        riverSDKApi.onResume(activity);
    }

    @Override
    public void onPause() {
        riverSDKApi.onPause(activity);
    }

    @Override
    public void onStop() {
        riverSDKApi.onStop(activity);
    }

    @Override
    public void onDestroy() {
        riverSDKApi.onDestroy(activity);
    }

    @Override
    public void onRestart() {
        riverSDKApi.onRestart(activity);
        
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        riverSDKApi.onActivityResult(activity, requestCode, resultCode, data);
    }
    
    /**
     * Always empty; the login result handled here carries no user name.
     */
    @Override
    public String getUsername() {
        return "";
    }
    
    /**
     * Event ids other than these four are ignored. role_login hides the floating icon before
     * reporting the role.
     */
    @Override
    public void dispatchGameEvent(String eventId, String data) {
        if (eventId.equals("role_login")) {
            floatIconHelper.closeMenuAndHide();
            processRoleLogin(data);
        } else if (eventId.equals("role_level_up")) {
            processRoleLevelUp(data);
        } else if (eventId.equals("open_user_center")) {
            openUserCenter();
        } else if (eventId.equals("consume_important_item")) {
            processConsumeImportantItem();
        }
    }

    /**
     * Both tracking helpers send a fixed event name with an empty value map.
     */
    private void processConsumeImportantItem() {
        HashMap eventValue = new HashMap();
        AppsFlyerLib.getInstance().trackEvent(this.activity, "10003", eventValue);
    }

    private void processLaunchPurchase() {
        HashMap eventValue = new HashMap();
        AppsFlyerLib.getInstance().trackEvent(this.activity, "10001", eventValue);
    }
    
    /**
     * The server report is sent before clientIsCreateRole is read. If the flag is missing, the
     * report has still gone out but the tracking event is skipped. JSON errors are printed and not
     * rethrown.
     */
    private void processRoleLogin(String data) {
        try {
            JSONObject object = new JSONObject(data);
            String serverId = object.getString("serverId");
            String userId = object.getString("userId");
            String userName = object.getString("userName");
            riverSDKApi.sqSDKReportServerCode(activity, serverId, userId, userName);
            boolean clientIsCreateRole = object.getBoolean("clientIsCreateRole");
            // Only a newly created role records the level-achieved event, with a fixed af_level
            // value.
            if (clientIsCreateRole) {
                Map eventValue = new HashMap();
                eventValue.put("af_level", "10002");
                AppsFlyerLib.getInstance().trackEvent(this.activity,"af_level_achieved", eventValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * roleLevel is read as a string and sent as the af_level value of a level-achieved event, e.g.
     * "15".
     */
    private void processRoleLevelUp(String data) {
        try {
            JSONObject object = new JSONObject(data);
            String roleLevel = object.getString("roleLevel");
            Map eventValue = new HashMap();
            eventValue.put("af_level", roleLevel);
            AppsFlyerLib.getInstance().trackEvent(this.activity,"af_level_achieved", eventValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
