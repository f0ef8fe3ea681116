/*
 * Declares the reporting hooks the game calls for menus, purchases, levels, mini-games,
 * achievements and navigation, with identifiers passed as strings.
 */
package com.drataro.GFCone;

/**
 * Passes game reports to some statistics system.
 *
 * To ignore any notifications just return without doing anything.
 */
public interface GameReporting {
    void LogMainMenuShown();
    void LogRateMainMenuCanceled();
    void LogTellAFriendTapped();
    void LogOptionsShown();
    void LogPurchaseMainMenuShown();
    void LogPurchasePayWallShown(String PaywallID);
    /**
     * Two overloads exist: one without a purchase identifier and one with it.
     */
    void LogPurchaseSuccessful();
    void LogPurchaseSuccessful(String PurchaseID);
    void LogPurchaseButtonTapped(String PurchaseID);
	void LogLevelStart(String LevelID);
    void LogLevelFinished(String LevelID);
    void LogGameCompleted(String Mode);
    void LogMiniGameStart(String MiniGameID);
    void LogMiniGameSkipped(String MiniGameID);
    void LogMiniGameFinished(String MiniGameID);
    void LogAchievementEarned(String AchievementID);
    void LogMenuNavigate(String Where);
}
