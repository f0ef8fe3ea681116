/*
 * Static helpers for platform services: converting between 16-byte GUID arrays and UUID text,
 * opening a URL in an external viewer, and reading or setting the package name and language. GUID
 * bytes hold the most significant long followed by the least significant, so CreateGuidString and
 * ParseGuidString round-trip each other's output.
 */
package com.drataro.GFCone;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.UUID;

public class AndroidUtils {
	private static final String LOG_TAG = "AndroidUtils";
	
	/**
	 * ByteBuffer defaults to big-endian, so bytes 0 to 7 hold the high half of the UUID, most
	 * significant byte first.
	 */
	private static byte[] UuidToByteArray(UUID Uuid) {
		ByteBuffer UuidBytes = ByteBuffer.allocate(16);
		UuidBytes.putLong(Uuid.getMostSignificantBits());
		UuidBytes.putLong(Uuid.getLeastSignificantBits());
		return UuidBytes.array();
	}

	public static byte[] GenerateNewGuid() {
		return UuidToByteArray(UUID.randomUUID());
	}
	
	public static String CreateGuidString(byte[] GuidBytes) {
		ByteBuffer UuidBytes = ByteBuffer.allocate(16);
		assert  GuidBytes.length == UuidBytes.capacity();
		UuidBytes.put(GuidBytes);
		((Buffer) UuidBytes).position(0);
		UUID Uuid = new UUID(UuidBytes.getLong(), UuidBytes.getLong());
		return Uuid.toString();
	}
	
	/**
	 * Returns null instead of throwing when the text is not a valid UUID.
	 */
	public static byte[] ParseGuidString(String GuidString) {	
		byte[] Guid = null;		
		try {
			UUID Uuid = UUID.fromString(GuidString);		
			Guid = UuidToByteArray(Uuid);
		} catch (Exception Ex) {
			// Suppress exception
		}
		return  Guid;
	}
		
	/**
	 * Posts the view intent to the main thread through the last activity; errors from starting it
	 * are swallowed, so no failure reaches the caller.
	 */
	public static void BrowseURL(String UrlName) throws Exception {
		class BrowseURLRunner implements Runnable {
			public Uri m_Url;
			@Override
			public void run() {
				Intent BrowserIntent = new Intent(Intent.ACTION_VIEW, m_Url);
				BrowserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				try {
					GFConeActivity.getLastInstance().startActivity(BrowserIntent);
				} catch (Exception Ex) {
				}
			}
			public BrowseURLRunner (Uri Url) {
				m_Url = Url;
			}
		}
        Handler HandlerInMainThread = new Handler(Looper.getMainLooper());
		HandlerInMainThread.post(new BrowseURLRunner (Uri.parse(UrlName)));
	}
	
	public static String GetPackageName() {
		return GFConeApplication.getLastInstance().getPackageName();
	}
	
    public static String GetResourcePackagePath() {
		return "";
    }

	public static String GetSystemLocale() {
		return Locale.getDefault().getLanguage();
	}

	/**
	 * Changes the JVM default and the application configuration's locale from a bare language code
	 * such as "de"; no country part is set.
	 */
	public static void SetSystemLocale(String LocaleStr) {
		Locale NewLocale = new Locale(LocaleStr);
		Locale.setDefault(NewLocale);
		GFConeApplication.getLastInstance().getResources().getConfiguration().locale = NewLocale;			
	}
}
