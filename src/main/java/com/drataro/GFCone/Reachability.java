/*
 * Abstraction for asking whether the device has a usable network connection.
 */
package com.drataro.GFCone;

public interface Reachability
{
	boolean IsConnectedToInternet();
}
