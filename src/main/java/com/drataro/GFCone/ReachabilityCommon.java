package com.drataro.GFCone;

import android.content.Context;
import android.net.ConnectivityManager;

public class ReachabilityCommon implements Reachability
{
	@Override
	public boolean IsConnectedToInternet()
	{
		ConnectivityManager cm = (ConnectivityManager) GFConeApplication.getLastInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

		// test for connection
		return cm.getActiveNetworkInfo() != null;
	}
}
