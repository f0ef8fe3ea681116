/*
 * Supplies support-page handling for the shared info-mail code. ShowSpecialURL opens the support
 * URL only for the type "support", compared case-insensitively, and ShowMoreGames does nothing.
 */
package com.drataro.GFCone.BradeRo;

import android.util.Log;

import com.drataro.GFCone.AndroidUtils;
import com.drataro.GFCone.InfoMailCommon;

public class InfoMailGH extends InfoMailCommon {
	private final String LOG_TAG = "InfoMailGH";
	
	public String GetSupportUrl() {
		return "https://support.bradero.com/forums/22723447-Mobile-Games";
	}
	
	public void ShowMoreGames(){
		
	}

	public void ShowSpecialURL(String UrlType) {
		String LowerUrlType = UrlType.toLowerCase();
		
		// Errors from opening the browser are logged, not thrown.
		try {
			if (LowerUrlType.equals("support")) {
				AndroidUtils.BrowseURL(GetSupportUrl());
			}
		}
		catch (Exception e) {
			Log.w(LOG_TAG, "Could not open the support page: " + e);
		}

	}

}
