/*
 * Composes an e-mail and launches it through whatever app handles an ACTION_SEND intent. Calls
 * must go NewMail, then SetMailData, then Send. The pending intent is the shared state, and Send
 * discards it, so each mail starts with NewMail.
 */
package com.drataro.GFCone;

import android.content.Intent;
import android.text.Html;
import android.util.Log;

public class MailUI
{
	private static final String LOG_TAG = "MailUI";
	
	Intent m_MailIntent = null;
	
	/**
	 * Uses a throwaway intent, so the mail being composed is left untouched.
	 */
	public boolean IsMailAvaialable()
	{
		Intent MailIntent = new Intent(Intent.ACTION_SEND);
        MailIntent.setType("text/html");
        
        return MailIntent.resolveActivity(GFConeApplication.getLastInstance().getPackageManager()) != null;
	}
	
	public void NewMail()
	{
		m_MailIntent = new Intent(Intent.ACTION_SEND);
	}
	
	public void SetMailData(String Subject, String To, String Message)
	{
		// Ignored unless NewMail was called since the last Send.
		if(m_MailIntent != null)
		{
	        m_MailIntent.setType("text/html");
	        m_MailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Subject);
	        
	        // A null or empty recipient leaves the address field for the user to fill in.
	        if(To != null && !To.equals(""))
	        {
	        	String Addresses[] = {To};
	            m_MailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, Addresses);
	        }
	        
	        // The message is HTML, converted to styled text for the mail body.
	        m_MailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(Message));
		}
	}
	
	public void AttachFile(String Path)
	{
		
	}
	
	public void Send()
	{
		if(m_MailIntent != null)
		{
			try
	    	{
				GFConeActivity.getLastInstance().startActivity(m_MailIntent);
	    	}
			catch(Exception e)
			{
				Log.w(LOG_TAG, "Could not send the mail: " + e);
			}
			
			// Cleared even after a failed launch.
			m_MailIntent = null;
		}
	}
}
