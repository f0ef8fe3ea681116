/*
 * Shows a non-cancelable alert on the most recent activity with up to three optional buttons, and
 * reports which one was pressed. A caller builds it with the texts and calls RunInMainThread,
 * which posts run to the main looper. run builds the dialog with this object as click listener.
 * Clicks map to 0, 1 or 2 and go to onResult, which subclasses override; with no activity,
 * onResult gets RESULT_ERRORSHOWDIALOG instead.
 */
package com.drataro.GFCone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class AlertDialogShower implements Runnable,DialogInterface.OnClickListener {
	public final int RESULT_UNKNOWN = -1;
	public final int RESULT_ERRORSHOWDIALOG = -2;
	private final String LOG_TAG = "AlertDialogShower";	

	protected String m_Title;
	protected String m_Message;
	protected String m_PositiveButton;
	protected String m_NeutralButton;
	protected String m_NegativeButton;
	/**
	 * Holds -1 until a button is clicked or showing fails; GetResult can poll it.
	 */
	private int m_Result = RESULT_UNKNOWN;

	AlertDialogShower(String Title, String Message, String PositiveButton, String NeutralButton, String NegativeButton) {
		m_Title = Title;
		m_Message = Message;
		m_PositiveButton = PositiveButton;
		m_NeutralButton = NeutralButton;
		m_NegativeButton = NegativeButton;
	}

	@Override
	public void run() {
		m_Result = RESULT_UNKNOWN;
	    if (GFConeActivity.getLastInstance()==null) {
	    	m_Result = RESULT_ERRORSHOWDIALOG;
	    	onResult(m_Result);
	    } else {
	    	AlertDialog.Builder DialogBuilder = new AlertDialog.Builder(GFConeActivity.getLastInstance());
	    	DialogBuilder.setTitle(m_Title)
	    	   .setMessage(m_Message)
	    	   .setCancelable(false);
	    	// A null label leaves that button out of the dialog.
	    	if (m_PositiveButton != null) {
	    	   DialogBuilder.setPositiveButton(m_PositiveButton, this);
	    	}
	    	if (m_NeutralButton != null) {
	        	   DialogBuilder.setNeutralButton(m_NeutralButton, this);
		    }
	    	if (m_NegativeButton != null) {
		        DialogBuilder.setNegativeButton(m_NegativeButton, this);
			}
	    	AlertDialog Alert = DialogBuilder.create();
	    	Alert.show();
	  }		
	}
	
    public boolean RunInMainThread() {
        Handler HandlerInMainThread = new Handler(Looper.getMainLooper()); // Runs the dialog on the UI thread
        // Returns false if the message could not be queued, in which case run never executes.
        return HandlerInMainThread.post(this);
    }

    public void onResult(int Result) {
		// Overridden by subclasses to receive the result
	}
    
	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
		// Positive, neutral and negative map to 0, 1 and 2; any other id keeps RESULT_UNKNOWN from
		// run.
		switch (id) {
		case DialogInterface.BUTTON_POSITIVE:
			m_Result = 0;
			break; 
		case DialogInterface.BUTTON_NEUTRAL:
			m_Result = 1;
			break;
		case DialogInterface.BUTTON_NEGATIVE:			
			m_Result = 2;	
			break;
		}
		onResult(m_Result);
	}
	public int GetResult() {
		return m_Result;
	}
}
