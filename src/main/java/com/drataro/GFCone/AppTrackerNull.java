package com.drataro.GFCone;

public class AppTrackerNull implements AppTracker {	
	public void TrackInstall(String ActionId) {
	}
	public void TrackUpdate(String ActionId) {
	}
	public void TrackAction(String ActionId) {		
	}
	public void TrackUnlock(String Currency, double Amount) {		
	}
}
