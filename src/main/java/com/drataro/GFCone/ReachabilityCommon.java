/*
 * Reports internet access as whether the system has an active network that is currently connected.
 */
package com.drataro.GFCone;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ReachabilityCommon implements Reachability
{
	@Override
	public boolean IsConnectedToInternet()
	{
		ConnectivityManager cm = (ConnectivityManager) GFConeApplication.getLastInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

		// test for connection
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// No active network gives a null NetworkInfo, which yields false.
		return ni != null && ni.isConnected();
	}
}
