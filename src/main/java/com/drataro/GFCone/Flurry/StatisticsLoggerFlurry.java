/*
 * Sends game statistics to Flurry Analytics and ties Flurry sessions to the main activity's
 * lifecycle. The constructor reads the Flurry key from the last activity instance's resources,
 * registers itself for that activity's events and opens a first session. After that,
 * onActivityStart and onActivityStop open and end sessions, and onActivityDestroy unregisters the
 * listener.
 */
package com.drataro.GFCone.Flurry;

import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.drataro.GFCone.GFConeActivity;
import com.drataro.GFCone.R;
import com.drataro.GFCone.StatisticsLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StatisticsLoggerFlurry implements StatisticsLogger, GFConeActivity.ActivityEventsListener {

	private static final String LOG_TAG = "StatisticsLoggerFlurry";

	/**
	 * Stays null when there was no activity or key at construction; the start and stop callbacks
	 * then skip Flurry.
	 */
	private String FlurryKey = null;

	public StatisticsLoggerFlurry() {
		if (GFConeActivity.getLastInstance() == null) {
			Log.v(LOG_TAG,"No GFConeActivity instance");
		}
		else {
			FlurryKey = GFConeActivity.getLastInstance().getString(R.string.flurry_key);
			
			if (FlurryKey == null) {
				Log.v(LOG_TAG,"No flurry key found");
			}
			else {
				GFConeActivity.getLastInstance().RegisterActivityEventsListener(this);
				FlurryAgent.setLogEnabled(false);
				FlurryAgent.onStartSession(GFConeActivity.getLastInstance(), FlurryKey);
			}
		}
	}
	
	public void LogEvent(String Event) {
		FlurryAgent.logEvent(Event);
	}

	/**
	 * Parameters become keys numbered from 1, so ["easy","win"] gives {"Parameter
	 * 1":"easy","Parameter 2":"win"}.
	 */
	public void LogEvent(String Event, ArrayList<String> Parameters) {
		Map<String, String> FlurryParameters = new HashMap<String, String>();
		int ParameterIndex = 1;
		for(String Parameter : Parameters) {
			FlurryParameters.put(String.format("Parameter %d",ParameterIndex++), Parameter);
		}
		
		FlurryAgent.logEvent(Event,FlurryParameters);
	}
	
	@Override
	public void onActivityStart(GFConeActivity activity) {
		if (FlurryKey != null) {
			FlurryAgent.onStartSession(activity, FlurryKey);
		}
	}

	@Override
	public void onActivityRestart(GFConeActivity activity) {
	}

	@Override
	public void onActivityStop(GFConeActivity activity) {
		if (FlurryKey != null) {
			FlurryAgent.onEndSession(activity);
		}
	}

	@Override
	public void onActivityResume(GFConeActivity activity) {
	}

	@Override
	public void onActivityPause(GFConeActivity activity) {
	}

	@Override
	public void onActivityDestroy(GFConeActivity activity) {
		activity.UnregisterActivityEventsListener(this);
	}

}
