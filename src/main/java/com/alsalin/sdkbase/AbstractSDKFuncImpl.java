/*
 * Does the same for ISDKFunc: every method is given a no-op or a fixed return, so a concrete SDK
 * adapter extends it and overrides only what it implements. Unlike AbstractAccountPayImpl, it has
 * login and logout stubs and has no pay, goods or startService methods. The defaults are the same:
 * false for capability checks, null strings, 0 for type and channel, 1 for the sub-package and an
 * empty achievement array. It holds no state, so the methods need no order.
 */
package com.alsalin.sdkbase;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * It is abstract with no abstract methods, so a subclass starts with these defaults and replaces
 * only what its SDK supports.
 */
public abstract class AbstractSDKFuncImpl implements ISDKFunc
{
    @Override
    public int sdkType()
    {
        // 0 is below every SDKType constant, so a non-overriding subclass reports no known type.
        return 0;
    }

    @Override
    public boolean supportSDKType(int sdkType)
    {
        // No type is supported until a subclass overrides this check.
        return false;
    }

    @Override
    public void initItems(String[] ids, String[] types)
    {

    }
    
    @Override
    public boolean hasValidateLogin()
    {
        return false;
    }

    @Override
    public boolean hasFloatIcon()
    {
        return false;
    }

    @Override
    public void comment()
    {

    }

    @Override
    public void exitSDK()
    {

    }

    @Override
    public String getUsername()
    {
        return null;
    }

    @Override
    public String getUid()
    {
        return null;
    }

    @Override
    public String getAdId()
    {
        return null;
    }

    @Override
    public void gotoAppStore()
    {

    }

    @Override
    public boolean hasExitUI()
    {
        return false;
    }

    @Override
    public boolean isFloatIconVisible()
    {
        return false;
    }

    @Override
    public boolean isLogin()
    {
        return false;
    }

    /**
     * Both login and logout ignore their argument and report nothing, so a subclass that signs
     * users in must override both and track state for isLogin, which returns false here.
     */
    @Override
    public void login(int accountType)
    {

    }

    @Override
    public void logout(int id)
    {

    }

    @Override
    public void setIconVisible(boolean visible)
    {

    }

    @Override
    public void setAutoLogin(boolean autologin)
    {

    }

    @Override
    public String getToken()
    {
        return null;
    }

    @Override
    public boolean supportAchievementsAndLeaderboards()
    {
        return false;
    }

    @Override
    public int getChannelId()
    {
        return 0;
    }

    @Override
    public String sdkName()
    {
        return null;
    }

    /**
     * These lifecycle callbacks are empty, so a subclass that does not override them is not
     * affected when they are called.
     */
    @Override
    public void onStart()
    {

    }

    @Override
    public void onStop()
    {

    }

    @Override
    public void onRestart()
    {

    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onDestroy()
    {

    }

    @Override
    public void onNewIntent(Intent intent)
    {

    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {

    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {

    }

    @Override
    public void setOnEventListener(IEventListener listener)
    {

    }

    @Override
    public void share(String title, String comment, String url, String iconPath)
    {

    }

    @Override
    public void showNotice(String url, String param)
    {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {

    }

    @Override
    public void openAchievements()
    {

    }

    @Override
    public void openLeaderboard(String leaderBoard)
    {

    }

    @Override
    public void openLeaderboardAt(int index)
    {

    }

    @Override
    public void openLeaderboardList()
    {

    }

    @Override
    public void unlockAchievement(String achievementId)
    {

    }

    @Override
    public void unlockAchievementAt(int index)
    {

    }

    @Override
    public void uploadPlayerData(String levelName)
    {

    }

    @Override
    public void submitScore(String leaderboardId, int score)
    {

    }

    @Override
    public void submitScoreAt(int index, int score)
    {

    }

    @Override
    public void dispatchGameEvent(String event, String param)
    {

    }

    @Override
    public String[] getAchievementIds()
    {
        // The default is a fresh zero-length array, so callers can loop over it without checking
        // for null.
        return new String[0];
    }

    @Override
    public int getSubPackage()
    {
        // 1 is the default sub-package, unlike the 0 returned by sdkType and getChannelId.
        return 1;
    }

}
