/*
 * Implements the AdsController hooks by delegating to the current main activity. StartAds and
 * StopAds do nothing, and DisplayAds shows an interstitial only through a GFConeActivityGH
 * instance.
 */
package com.drataro.GFCone.BradeRo;

import android.util.Log;

import com.drataro.GFCone.AdsController;
import com.drataro.GFCone.GFConeActivity;

public class AdsControllerGH implements AdsController {
	private static final String LOG_TAG = "AdsControllerGH";
	
	public void StartAds() {
	}
	
	public void StopAds() {
	}
	
	public boolean DisplayAds() {
		boolean AdsDisplayed = false;

		// A null last instance also fails this test, so it is only logged and false is returned.
		if (!(GFConeActivity.getLastInstance() instanceof GFConeActivityGH)) {
			Log.v(LOG_TAG,String.format("Wrong main activity class: %s",GFConeActivity.getLastInstance()));
		}
		else {
			GFConeActivityGH MainActivity = (GFConeActivityGH)GFConeActivity.getLastInstance(); 
			
			AdsDisplayed = MainActivity.DisplayAdsIfLoaded();
		}
			
		return AdsDisplayed;
	}

}
