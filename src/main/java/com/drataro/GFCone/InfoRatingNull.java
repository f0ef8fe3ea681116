/*
 * Rating helper with no review page, so RateNow always returns false.
 */
package com.drataro.GFCone;

public class InfoRatingNull extends InfoRatingCommon
{
	@Override
	protected String GetReviewUrl()
	{
		return null;
	}
}
