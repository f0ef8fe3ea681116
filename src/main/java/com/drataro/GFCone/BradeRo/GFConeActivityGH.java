/*
 * Main game activity that wires a cross-promotion interstitial service into the base activity
 * lifecycle. onCreate initializes the service from an app id string, and the CrossPromotionStarted
 * flag then gates the onResume, onPause and onDestroy calls and DisplayAdsIfLoaded, so none of
 * them touch the service if it was never initialized. The interstitial listener callbacks keep
 * CrossPromotionAdsLoaded current, and DisplayAdsIfLoaded, reached through AdsControllerGH,
 * presents an ad only when both flags are set.
 */
package com.drataro.GFCone.BradeRo;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.bradero.crosspromotion.CrossPromotion;
import com.bradero.crosspromotion.implementation.ads.interstitial.InterstitialAdView;
import com.bradero.crosspromotion.implementation.ads.interstitial.InterstitialAdViewListener;
import com.muzhiwan.embed.sdk.PopUtils;
import com.muzhiwan.embed.utils.SDKUtils;
import com.drataro.GFCone.GFConeActivity;
import com.drataro.GFCone.R;

import java.lang.reflect.Method;
import java.util.Map;

public class GFConeActivityGH extends GFConeActivity implements InterstitialAdViewListener {
	private final static String LOG_TAG = "GFConeActivityGH";
	
	/**
	 * Set only in InitCrossPromotion after initialize returns; the lifecycle methods and
	 * DisplayAdsIfLoaded check it before calling the cross-promotion instance.
	 */
	private boolean CrossPromotionStarted = false;
	/**
	 * Becomes true on a receive callback and stays true until a fail callback arrives.
	 */
	private boolean CrossPromotionAdsLoaded = false;

	public GFConeActivityGH() {
		super();
	}

	@Override
	public Resources getResources() {
		// Resources are taken from the base context, looked up by reflection
		try {
			Method method = this.getClass().getMethod("getBaseContext");
			Context context = (Context) method.invoke(this);
			return context.getResources();
		}
		catch (Exception e) {
			e.printStackTrace();
			return super.getResources();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing()) {
			return; // a second instance: the first one keeps its cross-promotion
		}
		
		PopUtils.xiaozemaliya(this);
        SDKUtils.setUnCaughtHandler(this);
		InitCrossPromotion();
	}
	
    protected void InitCrossPromotion() {
    	String AppId = getString(R.string.gh_app_id);
    	
    	if (AppId == null) {
    		Log.w(LOG_TAG,"No BradeRo app id found");
    	}
    	else {
            CrossPromotion.initialize(this, AppId);
            CrossPromotionStarted = true;
            // Registers this activity as the interstitial listener, so results arrive in
            // onInterstitialAdReceive and onInterstitialAdFail.
            CrossPromotion.instance().startRequestingInterstitials(this);
    	}
    }

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		Log.v("GFConeActivity", "onStop");
		super.onStop();
	}

	@Override
	protected void onResume() {
        super.onResume();
        PopUtils.showWindow(this);
        
        if (CrossPromotionStarted) {
        	CrossPromotion.instance().onResume();
        }
	}


	
	@Override
	protected void onPause() {
        super.onPause();
        PopUtils.hideWindow(this);
        
        if (CrossPromotionStarted) {
        	CrossPromotion.instance().onPause();
        }
	}
	
	@Override
	protected void onDestroy() {
        if (CrossPromotionStarted) {
            CrossPromotion.destroy();
        }
		super.onDestroy();
	}

	@Override
	public void onInterstitialAdReceive(InterstitialAdView adView) {
		CrossPromotionAdsLoaded = true;
	}

	@Override
	public void onInterstitialAdFail(InterstitialAdView adView, Throwable e) {
		CrossPromotionAdsLoaded = false;
	}

	@Override
	public void onInterstitialAdOpen(InterstitialAdView adView) {
	}

	@Override
	public void onInterstitialAdClose(InterstitialAdView adView) {
	}

	@Override
	public void onInterstitialAdLeaveApplication(InterstitialAdView adView) {
	}

	@Override
	public Map<String, Object> createInterstitialAdParams() {
		return null;
	}
	
    public boolean DisplayAdsIfLoaded() {
    	boolean AdsDisplayed = false;
    	
    	if (CrossPromotionStarted) {
            if (CrossPromotionAdsLoaded) {
            	// Only a Presented result counts as displayed; any other result leaves the method
            	// returning false.
            	InterstitialAdView.InterstitialResult result = CrossPromotion.instance().present(this);
                if (result == InterstitialAdView.InterstitialResult.Presented) {
                	AdsDisplayed = true;
                }
            }
    	}
    	
    	return AdsDisplayed;
    }
}
