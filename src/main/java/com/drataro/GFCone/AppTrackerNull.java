/*
 * Tracker that discards every install, update, action and unlock call without recording anything.
 */
package com.drataro.GFCone;

public class AppTrackerNull implements AppTracker {	
	public void TrackInstall(String AppId) {
	}
	public void TrackUpdate(String AppId) {
	}
	public void TrackAction(String ActionId) {		
	}
	public void TrackUnlock(String Currency, double Amount) {		
	}
}
