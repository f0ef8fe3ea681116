/*
 * No-op ads backend: starting and stopping do nothing, and display always reports false.
 */
package com.drataro.GFCone;

public class AdsControllerNull implements AdsController {
	public void StartAds() {		
	}
	public void StopAds() {
	}
	public boolean DisplayAds() {
		return false;
	}	
}
