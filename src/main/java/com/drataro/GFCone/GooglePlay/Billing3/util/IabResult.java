/*
 * Holds a billing response code and a readable message; response 0 counts as success and any other
 * code as failure.
 */
package com.drataro.GFCone.GooglePlay.Billing3.util;

public class IabResult {
	String m_Message;
	int m_Response;
	
	public IabResult(int response, String message) {
		m_Response = response;
		// A blank message is replaced by the code's description; otherwise the description is
		// appended in parentheses after the message.
		if (message == null || message.trim().length() == 0) {
			m_Message = IabHelper.getResponseDesc(response);
		}
		else {
			m_Message = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
		}
	}
	
	public int getResponse() { return m_Response; }
	public String getMessage() { return m_Message; }
	public boolean isSuccess() { return m_Response == 0; }
	public boolean isFailure() { return !isSuccess(); }
	public String toString() { return String.format("IabResult: (%d) %s", m_Response, m_Message); }
}
