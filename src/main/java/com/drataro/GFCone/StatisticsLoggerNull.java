/*
 * Logger whose two overloads discard every event they are given.
 */
package com.drataro.GFCone;

import java.util.ArrayList;

public class StatisticsLoggerNull implements StatisticsLogger
{
	@Override
	public void LogEvent(String EventName) {}

	@Override
	public void LogEvent(String EventName, ArrayList<String> Parameters) {}
}
