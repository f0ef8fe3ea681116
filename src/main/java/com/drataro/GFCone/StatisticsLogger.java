/*
 * Contract for recording named events, with or without a list of parameters.
 */
package com.drataro.GFCone;

import java.util.ArrayList;

public interface StatisticsLogger
{
	void LogEvent(String EventName);
	void LogEvent(String EventName, ArrayList<String> Parameters);
}
