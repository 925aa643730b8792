/*
 * Gives every method of IAccountPayFunc a do-nothing default, so a concrete SDK adapter can extend
 * it and override only what it supports. Void methods, including pay, share and the activity
 * lifecycle hooks, do nothing. Queries return fixed answers: false for every capability check,
 * null for user, token and name strings, 0 for type and channel, 1 for the sub-package and an
 * empty achievement array. Nothing is stored, so calls can come in any order and any number of
 * times until a subclass adds state of its own.
 */
package com.alsalin.sdkbase;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * It is abstract although no method is abstract, so it can only be used through a subclass that
 * takes on these defaults and overrides the rest.
 */
public abstract class AbstractAccountPayImpl implements IAccountPayFunc
{
    @Override
    public int sdkType()
    {
        // 0 matches no SDKType constant, which start at 1, so a subclass that does not override
        // this reports no type.
        return 0;
    }
    
    @Override
    public void doAutoRebuyGoods()
    {
        
    }
    
    @Override
    public void doConsumeGoods()
    {
        
    }
    
    @Override
    public boolean supportSDKType(int sdkType)
    {
        // It rejects every type by default, so a subclass must override this before any type
        // counts as supported.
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
        // The string getters here, and getUid, getAdId, getToken and sdkName below, return null
        // rather than "", so callers of a non-overriding subclass have to handle null.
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
    public int getSubPackage()
    {
        // This default is 1, not 0 like the other int queries, so a subclass that does not
        // override it reports sub-package 1.
        return 1;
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
    
    /**
     * The default ignores the purchase request and gives no result or callback, so a subclass that
     * takes payments must override it.
     */
    @Override
    public void pay(int itemId, String price, String currency, String extras)
    {
        
    }
    
    @Override
    public String sdkName()
    {
        return null;
    }
    
    /**
     * The lifecycle hooks from here through onConfigurationChanged are empty, so a subclass
     * overrides only the callbacks its SDK needs and the rest are harmless to call.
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
    
    /**
     * The listener is dropped, not stored, so a subclass that raises events must override this and
     * keep the reference itself.
     */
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
    public void startService()
    {

    }
    
    @Override
    public void uploadPlayerData(String data)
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
        // The default returns a new empty array, not null, so callers can take its length or loop
        // over it without a null check.
        return new String[0];
    }

}
