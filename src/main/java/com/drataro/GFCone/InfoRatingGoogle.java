package com.drataro.GFCone;

public class InfoRatingGoogle extends InfoRatingCommon
{	
	@Override
	protected String GetReviewUrl()
	{
		return "market://details?id=" + AndroidUtils.GetPackageName();
	}
}
