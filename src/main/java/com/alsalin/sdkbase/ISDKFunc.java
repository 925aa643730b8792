/*
 * Declares the operations a platform SDK adapter offers on top of ICommonFunc: identity, login,
 * leaderboards and achievements, sharing, exit handling and account queries. AbstractSDKFuncImpl
 * gives each one a default, so adapters override only what they support.
 */
package com.alsalin.sdkbase;

public interface ISDKFunc extends ICommonFunc
{
    public String sdkName();

    public int sdkType();
    
    /**
     * The argument is compared with the SDKType constants.
     */
    public boolean supportSDKType(int type);

    public void initItems(String[] ids, String[] types);

    public void showNotice(String url, String param);

    public void login(final int mode);

    public void logout(final int id);

    public void setIconVisible(boolean visible);
    
    public void setAutoLogin(boolean isAutoLogin);

    public void openLeaderboard(String leaderboardId);

    /**
     * The index overloads here and for scores and achievements go by position rather than by id
     * string.
     */
    public void openLeaderboardAt(int index);

    public void openLeaderboardList();

    public void openAchievements();

    public void submitScore(String leaderboardId, int score);

    public void submitScoreAt(int leaderboardIndex, int score);

    public void uploadPlayerData(String dataString);

    public void unlockAchievement(String achievementId);

    public void unlockAchievementAt(int achievementIndex);

    /**
     * The index arguments of unlockAchievementAt and the other By-index methods can be taken as
     * positions in this array.
     */
    public String[] getAchievementIds();

    public void share(String title, String content, String targetUrl, String imageUrl);

    public void exitSDK();

    public boolean hasExitUI();

    public void comment();

    public void gotoAppStore();

    public String getUsername();

    public String getUid();

    public String getToken();

    public boolean isFloatIconVisible();

    public boolean hasFloatIcon();
    
    public boolean hasValidateLogin();

    public boolean supportAchievementsAndLeaderboards();
    
    public boolean isLogin();

    public int getChannelId();

    public String getAdId();

    public int getSubPackage();
}
