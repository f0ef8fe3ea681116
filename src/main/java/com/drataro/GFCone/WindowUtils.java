/*
 * Static helpers for display size and density, the soft keyboard, key translation and modal
 * message boxes. Queries fall back to zeroed or empty results instead of throwing. Message boxes
 * are shown on the main thread, and the chosen button comes back later as an OnMessageBoxResult
 * posted to GFC.
 */
package com.drataro.GFCone;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.WindowManager;

public class WindowUtils
{
	private static final String LOG_TAG = "WindowUtils";
	
	/**
	 * Event object posted to GFC that carries the result index chosen in a message box.
	 */
	public static class OnMessageBoxResult
	{
		public int m_Result;
	}
	
	/**
	 * Returns a freshly allocated DisplayMetrics; if the application or window service is
	 * unavailable, its fields stay at their defaults, such as widthPixels 0.
	 */
	public static DisplayMetrics GetDisplayMetrics()
	{		
		DisplayMetrics Metrics = new DisplayMetrics();
		try
		{
			WindowManager windowManager = (WindowManager) GFConeApplication.getLastInstance().getSystemService(Context.WINDOW_SERVICE);
			windowManager.getDefaultDisplay().getMetrics(Metrics);
		}
		catch(NullPointerException e)
		{
			
		}
		return Metrics;
	}
	
	/**
	 * Each display getter queries the metrics again instead of caching them.
	 */
	public static int GetDisplayWidth()
	{
		return GetDisplayMetrics().widthPixels;
	}
		
	public static int GetDisplayHeight()
	{
		return GetDisplayMetrics().heightPixels;
	}
	
	public static int GetDisplayPPI()
	{
		return GetDisplayMetrics().densityDpi;
	}
	
	public static void ShowKeyboard(boolean Show)
	{
		// Does nothing while no activity exists.
		if(GFConeActivity.getLastInstance() != null)
		{
			GFConeActivity.getLastInstance().ShowKeyboard(Show);
		}
	}
	
	public static int TranslateKeyEvent(int DeviceId, int KeyCode, int MetaState)
	{
		int Unicode = 0;
		try
		{
			// Gives 0 when the key maps to no character for that meta state or the device's key
			// map cannot be loaded.
			Unicode = KeyCharacterMap.load(DeviceId).get(KeyCode, MetaState);
		}
		catch(Exception e)
		{
			
		}
		return Unicode;
	}
	
	public static String GetLastMultipleKeyEventString()
	{
		String Ret = "";
		// A missing activity or stored event makes this return an empty string.
		try
		{
			GFConeActivity Activity = GFConeActivity.getLastInstance();
			KeyEvent Event = Activity.getLastMultipleKeyEvent();
			Ret = Event.getCharacters();
		}
		catch(Exception e)
		{
			
		}
		return Ret;
	}
	
	public static void ShowMessageBox(String Title, String Message, int GFConeType)
	{
		AlertDialogShower Shower = new MessageBoxAlertDialogShower(Title, Message, GFConeType);
		// Returns at once; the result arrives later through onResult.
		Shower.RunInMainThread();
	}
	
	private static class MessageBoxAlertDialogShower extends AlertDialogShower
	{
		MessageBoxAlertDialogShower(String Title, String Message, int GFConeType)
		{
			super(Title, Message, null, null, null);
			// The type picks the buttons from platform strings: 1 gives ok and cancel, 2 yes and
			// no, 3 yes, no and cancel, and any other value a single yes. No uses the neutral
			// slot, so cancel can keep the negative one.
			switch(GFConeType)
			{
			case 1:
				m_PositiveButton = GFConeApplication.getLastInstance().getString(android.R.string.ok);
				m_NegativeButton = GFConeApplication.getLastInstance().getString(android.R.string.cancel);
				break;
			case 2:
				m_PositiveButton = GFConeApplication.getLastInstance().getString(android.R.string.yes);
				m_NeutralButton = GFConeApplication.getLastInstance().getString(android.R.string.no);
				break;
			case 3:
				m_PositiveButton = GFConeApplication.getLastInstance().getString(android.R.string.yes);
				m_NeutralButton = GFConeApplication.getLastInstance().getString(android.R.string.no);
				m_NegativeButton = GFConeApplication.getLastInstance().getString(android.R.string.cancel);
				break;
			default:
				m_PositiveButton = GFConeApplication.getLastInstance().getString(android.R.string.yes);
				break; 
			}
		}
		
		@Override
		public void onResult(int Result)
		{
			super.onResult(Result);
			
			OnMessageBoxResult MessageBoxResult = new OnMessageBoxResult();
			MessageBoxResult.m_Result = Result;
			
			// The result reaches GFC only after the dialog's own handling in super.onResult.
			GFConeApplication.PostObjectEventToGFC(MessageBoxResult);
		}
	}
}
