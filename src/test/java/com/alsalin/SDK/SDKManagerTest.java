/*
 * Drives SDKManager through the game that GameScreen.start brings up under Robolectric and checks
 * what Lua gets back. GameScreen.lua() gives Lua's side as lines "call <id> <json>" and "release
 * <id>", and answer expects each call to be followed at once by the release of the same handler.
 * Other effects are read from GameScreen.logs, the latest dialog, the content view and the tracked
 * analytics events.
 */
package com.alsalin.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.st.tank.GameScreen;
import com.st.tank.TankActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {
    /**
     * Sdk type that the game's own adapter accepts; 7 is used below as a type that no adapter
     * accepts.
     */
    private static final int RIVER = 120;
    /**
     * Carries the role keys uid, roleName, level, vipLevel and serverId, which the adapter needs
     * before it answers a pay.
     */
    private static final String EXTRAS = "{\"uid\":\"u1\",\"roleName\":\"hero\",\"level\":\"12\",\"vipLevel\":2,"
            + "\"serverId\":5,\"itemId\":\"p9\",\"bundle\":\"b1\"}";

    private TankActivity game;
    /**
     * Filled as the game tracks events, each as "name {params}", e.g. "e1 {gems=7}".
     */
    private List<String> appsFlyerEvents;

    @Before
    public void startGame() {
        game = GameScreen.start();
        appsFlyerEvents = GameScreen.trackAppsFlyerEvents();
    }

    /** What Lua's handler got, after which the handler must have been released. */
    private static JSONObject answer(int luaFunc) throws Exception {
        List<String> lua = GameScreen.lua();
        // The trailing space keeps handler 1 from matching a line for handler 11.
        String call = "call " + luaFunc + " ";
        for (int i = 0; i < lua.size(); i++) {
            if (lua.get(i).startsWith(call)) {
                // The very next line must release the handler; a later release fails.
                assertEquals("release " + luaFunc, lua.get(i + 1));
                return new JSONObject(lua.get(i).substring(call.length()));
            }
        }
        throw new AssertionError("handler " + luaFunc + " got no answer: " + lua);
    }

    @Test
    public void loginAnswersUidAndTokenThenReplaysTheCache() throws Exception {
        SDKManager.login(RIVER, 11);
        JSONObject first = answer(11);
        assertTrue(first.getString("uid").length() > 0);
        assertTrue(first.getString("token").length() > 0);

        // The second login is answered with the uid and token cached from the first.
        SDKManager.login(RIVER, 12);
        JSONObject replay = answer(12);
        assertEquals(first.getString("uid"), replay.getString("uid"));
        assertEquals(first.getString("token"), replay.getString("token"));
    }

    @Test
    public void callsForAnUnknownSdkTypeAreAnsweredWithALog() throws Exception {
        SDKManager.login(7, 13);
        assertEquals("no sdk supports type 7", answer(13).getString("log"));
    }

    @Test
    public void switchingAccountInTheUserCenterRestartsTheGameAndAnswersNoStaleHandler() throws Exception {
        SDKManager.login(RIVER, 11);
        String firstUid = answer(11).getString("uid");

        // Logout is answered while the user center dialog is still open, so isLogin is still true.
        SDKManager.logout(RIVER, 14);
        JSONObject logout = answer(14);
        assertEquals(RIVER, logout.getInt("sdkType"));
        assertTrue(logout.getBoolean("isLogin"));
        AlertDialog userCenter = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(userCenter.isShowing());

        userCenter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the dialog restarts the game. Lua's log then holds only handlers 11 and 14,
        // each called and released, which makes 4 lines.
        assertEquals(Collections.singletonList("restartGame ran"), GameScreen.logs("cocos2dlua"));
        assertEquals(4, GameScreen.lua().size());

        SDKManager.login(RIVER, 15);
        // After the restart, login gives a different uid than before.
        assertNotEquals(firstUid, answer(15).getString("uid"));
    }

    @Test
    public void payAnswersEachRefusalAndReleasesAReplacedHandler() throws Exception {
        SDKManager.pay(RIVER, 0, "0.99", "USD", EXTRAS, 21);
        // Paying before any login is answered with code 4.
        assertEquals(4, answer(21).getInt("code"));

        SDKManager.login(RIVER, 11);
        SDKManager.pay(RIVER, 3, "0.99", "USD", EXTRAS, 22);
        JSONObject pastItems = answer(22);
        // After login, this pay is answered with code 1 and its own itemId 3.
        assertEquals(1, pastItems.getInt("code"));
        assertEquals(3, pastItems.getInt("itemId"));

        SDKManager.pay(RIVER, 0, "0.99", "USD", EXTRAS, 23);
        assertEquals(4, answer(23).getInt("code"));

        // Extras without the role's keys give no answer, so the next pay releases that handler.
        SDKManager.pay(RIVER, 0, "0.99", "USD", "{}", 24);
        SDKManager.pay(RIVER, 0, "0.99", "USD", EXTRAS, 25);
        answer(25);
        // Handler 24 is released when 25 replaces it, and it is never called.
        assertTrue(GameScreen.lua().contains("release 24"));
        assertTrue(GameScreen.lua().stream().noneMatch(line -> line.startsWith("call 24 ")));

        // One tracked "10001 {}" event per pay call, answered or not; handlers 21 to 25 make five.
        assertEquals(Collections.nCopies(5, "10001 {}"), appsFlyerEvents);
    }

    @Test
    public void roleLoginHidesTheFloatingIconReportsTheServerAndTracksANewRole() {
        SDKManager.dispatchGameEvent("role_login",
                "{\"serverId\":\"s5\",\"userId\":\"u1\",\"userName\":\"hero\",\"clientIsCreateRole\":true}");
        // The floating icon is the content view's second child.
        View icon = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(1);
        assertEquals(View.GONE, icon.getVisibility());
        assertTrue(GameScreen.logs("RiverSDKApi").contains("reportServerCode s5 u1 hero"));
        // clientIsCreateRole set to true adds one level event for the new role.
        assertEquals(Collections.singletonList("af_level_achieved {af_level=10002}"), appsFlyerEvents);
    }

    @Test
    public void recordedEventsTakeTheirValueFromValueThenTypeElseOne() {
        SDKManager.recordEvent2("e1", "gems", "{\"value\":7,\"type\":3}");
        SDKManager.recordEvent2("e2", "gems", "{\"type\":3}");
        SDKManager.recordEvent2("e3", "gems", "not json");
        SDKManager.recordEvent("e4", "tutorial");
        SDKManager.recordEvent2("e5", "gems", "{\"value\":\"12\"}");
        // Called only to run the work posted to the UI thread, so the events are tracked before
        // the check.
        GameScreen.lua();
        // e1 takes value 7 over type 3, e2 falls back to type 3, unparsable params and recordEvent
        // give 1, and a string "12" counts as 12.
        assertEquals(Arrays.asList("e1 {gems=7}", "e2 {gems=3}", "e3 {gems=1}", "e4 {tutorial=1}", "e5 {gems=12}"),
                appsFlyerEvents);
    }

    @Test
    public void exitWithoutAnSdkExitScreenExitsTheGame() {
        SDKManager.exitSDK();
        // No adapter here has an exit screen, so exitSDK ends in the game's own exit.
        assertEquals(Collections.singletonList("exitGame ran"), GameScreen.logs("cocos2dlua"));
    }

    @Test
    public void shareIsAnsweredWithTheSdksThatTookIt() throws Exception {
        SDKManager.share("title", "content", "https://example.com", "", 31);
        // RiverHelper is the only ISDKFunc adapter loaded, so it alone is named.
        assertEquals("taken by [RiverHelper]", answer(31).getString("log"));
    }
}
