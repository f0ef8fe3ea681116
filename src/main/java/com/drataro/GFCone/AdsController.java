/*
 * Declares start, stop and display-query operations for an ads backend.
 */
package com.drataro.GFCone;

public interface AdsController {
	public void StartAds();
	public void StopAds();
	public boolean DisplayAds();
}
