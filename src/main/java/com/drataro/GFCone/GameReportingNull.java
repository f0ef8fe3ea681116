/*
 * Implements every reporting hook as an empty method, for editions with no statistics back end.
 * Callers can hold it in place of a real reporter without null checks.
 */
package com.drataro.GFCone;

public class GameReportingNull implements GameReporting {

    @Override
    public void LogMainMenuShown() {
    }

    @Override
    public void LogRateMainMenuCanceled() {
    }

    @Override
    public void LogOptionsShown() {
    }

	/**
	 * Both LogPurchaseSuccessful overloads need a body, because the interface declares each one
	 * separately.
	 */
	@Override
	public void LogPurchaseSuccessful()
	{
	}
	
    @Override
    public void LogPurchaseSuccessful(String PurchaseID) {
    }

    @Override
    public void LogPurchaseMainMenuShown() {
    }

    @Override
    public void LogPurchasePayWallShown(String PaywallID) {

    }

    @Override
    public void LogLevelStart(String LevelID) {

    }

    @Override
    public void LogLevelFinished(String LevelID) {

    }
	
    @Override
    public void LogMiniGameStart(String MiniGameID) {

    }
	
    @Override
    public void LogMiniGameSkipped(String MiniGameID) {

    }
	
    @Override
    public void LogMiniGameFinished(String MiniGameID) {

    }
	
    @Override
    public void LogAchievementEarned(String AchievementID) {
    }

    @Override
    public void LogTellAFriendTapped() {
    }

    @Override
    public void LogPurchaseButtonTapped(String PurchaseID) {
    }

    @Override
    public void LogGameCompleted(String Mode) {
    }

    @Override
    public void LogMenuNavigate(String Where) {
    }
}
