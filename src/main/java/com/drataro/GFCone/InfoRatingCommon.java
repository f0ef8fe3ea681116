/*
 * Decides when to ask the user to rate the app, and shows a localized rating prompt. Each call to
 * RateEvent raises a persisted event counter. A chain of checks then gates the prompt: caller
 * permission, already rated, prompt canceled, enough events and the reminder delay. Thresholds and
 * texts come from rating.json in the assets, parsed once into a static InfoRatingData shared by
 * all subclasses, while progress flags live in the "InfoRating" shared preferences. The dialog's
 * result feeds back into RateNow, the reminder date or the canceled flag, and subclasses only
 * supply the review URL.
 */
package com.drataro.GFCone;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class InfoRatingCommon implements InfoRating
{
	private static final String LOG_TAG = "InfoRatingCommon";
	/**
	 * Created when the class is initialized, so rating.json is read once and every subclass
	 * instance shares the parsed settings.
	 */
	static InfoRatingData m_InfoRatingData = new InfoRatingData();

	@Override
	public boolean IsAlreadyRated()
	{
		return m_InfoRatingData.IsAlreadyRated();
	}

	@Override
	public void RateEvent(boolean CanPromptForRating, String ApplicationLanguageId)
	{
		// The count rises before any check, so events keep adding up while prompting is disallowed
		// or deferred.
		m_InfoRatingData.IncreaseRateEventCount();

		// A null date means no later date was ever saved, which skips the reminder delay check
		// below.
		Date RateAlertLaterDate = m_InfoRatingData.RateAlertLaterDate();
		// Any matching branch ends the call with no prompt, and only when none match does the
		// prompt show. The delay branch converts days to milliseconds: with m_DaysBeforeReminding
		// 1.5 and a later date saved at time T, prompts stay suppressed until T + 129,600,000 ms.
		if(! CanPromptForRating)
		{
		}
		else if(IsAlreadyRated())
		{
		}
		else if(m_InfoRatingData.IsRateAlertCanceled())
		{
		}
		else if(m_InfoRatingData.IsRateEventSignificant() == false)
		{				
		}
		else if(RateAlertLaterDate != null && (new Date()).getTime() < RateAlertLaterDate.getTime() + m_InfoRatingData.m_DaysBeforeReminding * 24 * 60 * 60 * 1000)
		{
		}
		else
		{
			// Resetting first means the next prompt needs another m_SignificantEvents events, and
			// the count is cleared even when rating.json failed to load and RateAlert shows
			// nothing.
			m_InfoRatingData.ClearRateEventCount();
			RateAlert(ApplicationLanguageId);
		}
	}

	/**
	 * Subclasses return the page to open, or null to make RateNow do nothing.
	 */
	abstract protected String GetReviewUrl();

	@Override
	public boolean RateNow()
	{
		boolean retval = false;

		String ReviewUrl = GetReviewUrl();
		// A null URL returns false without touching stored state.
		if(ReviewUrl != null)
		{
			try
			{
				AndroidUtils.BrowseURL(ReviewUrl);
			}
			catch(Exception e)
			{
				// A failed browse returns false and leaves the app unmarked, so later events can
				// prompt again.
				return retval;
			}
			// Once marked as rated, every later RateEvent skips the prompt.
			m_InfoRatingData.SetAlreadyRated();
			retval = true;
		}

		return retval;
	}

	@Override
	public boolean RateAlert(String ApplicationLanguageId)
	{
		// Without a parsed rating.json there are no texts, so no dialog is shown.
		if(m_InfoRatingData.m_JsonPresent == true)
		{
			AlertDialogShower DialogShower = new RatingAlertDialogShower(ApplicationLanguageId);
			DialogShower.RunInMainThread();
		}
		return false;
	}

	/**
	 * Holds the settings parsed from rating.json and wraps the persisted rating state; each getter
	 * reads the preferences afresh instead of caching values in memory.
	 */
	static class InfoRatingData
	{
		/**
		 * Becomes true only once every key has parsed; a missing key or unreadable file stops
		 * parsing and keeps the defaults for any value not yet read.
		 */
		private boolean m_JsonPresent = false;
		/**
		 * Defaults used when rating.json is absent or incomplete: 25 events before a prompt and
		 * one day between reminders.
		 */
		int m_SignificantEvents = 25;
		double m_DaysBeforeReminding = 1.f;

		/**
		 * Each text field maps language ids to strings, which GetLanguageString resolves.
		 */
		JSONObject m_AlertText;
		JSONObject m_AlertTitle;
		JSONObject m_ButtonTitleCancel;
		JSONObject m_ButtonTitleRate;
		JSONObject m_ButtonTitleLater;
		JSONObject m_ApplicationName;

		public InfoRatingData()
		{
			try 
			{
				InputStream Stream = GFConeApplication.getLastInstance().getAssets().open("rating.json");
				byte[] StreamBytes = new byte[Stream.available()];
				Stream.read(StreamBytes, 0, Stream.available());
				Stream.close();
				String JSONString = new String(StreamBytes, "utf-8");

				JSONObject ratingObject = new JSONObject(JSONString);
				m_SignificantEvents = ratingObject.getInt("significant_events_until_prompt");
				m_DaysBeforeReminding = ratingObject.getDouble("days_before_reminding");
				m_AlertText = ratingObject.getJSONObject("alert_text");
				m_AlertTitle = ratingObject.getJSONObject("alert_title");
				m_ButtonTitleCancel = ratingObject.getJSONObject("button_title_cancel");
				m_ButtonTitleRate = ratingObject.getJSONObject("button_title_rate");
				m_ButtonTitleLater = ratingObject.getJSONObject("button_title_later");
				m_ApplicationName = ratingObject.getJSONObject("app_name");

				m_JsonPresent = true;
			}
			catch(IOException e)
			{
				Log.w(LOG_TAG, "InfoRatingData: Error parsing rating.json " + e.getMessage());
			}
			catch(JSONException e)
			{
				Log.w(LOG_TAG, "InfoRatingData: Error parsing rating.json " + e.getMessage());
			}
		}

		SharedPreferences GetSharedPreferences()
		{
			return GFConeApplication.getLastInstance().getSharedPreferences("InfoRating", Context.MODE_PRIVATE);
		}

		public boolean IsAlreadyRated()
		{
			return GetSharedPreferences().getBoolean("GFCone_AlreadyRated", false);
		}

		public void SetAlreadyRated()
		{
			SharedPreferences.Editor Editor = GetSharedPreferences().edit();
			Editor.putBoolean("GFCone_AlreadyRated", true);
			// commit writes synchronously, so the flag is stored before the method returns.
			Editor.commit();
		}

		public boolean IsRateAlertCanceled()
		{
			return GetSharedPreferences().getBoolean("GFCone_RateAlertCanceled", false);
		}

		public void SetRateAlertCanceled()
		{
			SharedPreferences.Editor Editor = GetSharedPreferences().edit();
			Editor.putBoolean("GFCone_RateAlertCanceled", true);
			Editor.commit();
		}

		public void IncreaseRateEventCount()
		{
			SharedPreferences Preferences = GetSharedPreferences();
			int RateEventCount = Preferences.getInt("GFCone_RateEventCount", 0);
			SharedPreferences.Editor PreferencesEditor = Preferences.edit();
			PreferencesEditor.putInt("GFCone_RateEventCount", RateEventCount + 1);
			PreferencesEditor.commit();
		}

		public void ClearRateEventCount()
		{
			SharedPreferences.Editor PreferencesEditor = GetSharedPreferences().edit();
			// Removing the key makes later reads fall back to 0.
			PreferencesEditor.remove("GFCone_RateEventCount");
			PreferencesEditor.commit();
		}

		public boolean IsRateEventSignificant()
		{
			int RateEventCount = GetSharedPreferences().getInt("GFCone_RateEventCount", 0);
			// With the default threshold of 25, the 25th recorded event is the first significant
			// one.
			return (RateEventCount >= m_SignificantEvents);
		}

		public Date RateAlertLaterDate()
		{
			long LaterRateAlertMs = GetSharedPreferences().getLong("GFCone_RateAlertLaterDate", 0);
			// 0 doubles as the no-date marker, since getLong returns it when the key is absent.
			return (LaterRateAlertMs == 0) ? null : new Date(LaterRateAlertMs);
		}

		public void SaveRateAlertLaterDate(Date RateAlertLaterDate)
		{
			SharedPreferences.Editor PreferencesEditor = GetSharedPreferences().edit();
			PreferencesEditor.putLong("GFCone_RateAlertLaterDate", RateAlertLaterDate.getTime());
			PreferencesEditor.commit();
		}

		/**
		 * Matches LanguageId against the keys case-insensitively; with no match it returns the
		 * first value read during iteration, and an empty string for a null or empty object. For
		 * {"en":"Rate","fr":"Noter"}, the id "FR" yields "Noter".
		 */
		public String GetLanguageString(String LanguageId, JSONObject LanguageStrings)
		{
			if(LanguageStrings != null)
			{
				String FirstValue = null;

				@SuppressWarnings("unchecked")
				Iterator<String> it = LanguageStrings.keys();
				while (it.hasNext()) 
				{
					String key = it.next();
					String string;

					// A value that cannot be read as a string is skipped and is never used as the
					// fallback.
					try 
					{
						string = LanguageStrings.getString(key);

						if(FirstValue == null)
						{
							FirstValue = string;
						}

						if(key.toLowerCase().equals(LanguageId.toLowerCase()))
						{
							return string;
						}
					} 
					catch(JSONException e) 
					{
					}

				}

				if(FirstValue == null)
				{
					FirstValue = "";
				}

				return FirstValue;
			}

			return "";
		}
	}

	/**
	 * Non-static, so a click can call RateNow on the enclosing instance and use that subclass's
	 * review URL.
	 */
	private class RatingAlertDialogShower extends AlertDialogShower
	{
		RatingAlertDialogShower(String ApplicationLanguageId)
		{
			super(
					m_InfoRatingData.GetLanguageString(ApplicationLanguageId, m_InfoRatingData.m_AlertTitle),
					m_InfoRatingData.GetLanguageString(ApplicationLanguageId, m_InfoRatingData.m_AlertText),
					m_InfoRatingData.GetLanguageString(ApplicationLanguageId, m_InfoRatingData.m_ButtonTitleRate),
					m_InfoRatingData.GetLanguageString(ApplicationLanguageId, m_InfoRatingData.m_ButtonTitleLater),
					m_InfoRatingData.GetLanguageString(ApplicationLanguageId, m_InfoRatingData.m_ButtonTitleCancel)
					);

			String ApplicationName = m_InfoRatingData.GetLanguageString(ApplicationLanguageId, m_InfoRatingData.m_ApplicationName);
			// Texts use %@ as a placeholder for the localized application name, replaced in both
			// message and title.
			m_Message = m_Message.replace("%@", ApplicationName);
			m_Title = m_Title.replace("%@", ApplicationName);
		}

		@Override
		public void onClick(DialogInterface dialog, int id)
		{
			super.onClick(dialog, id);

			// Result 0 opens the review page, 1 stores now as the start of the reminder delay and
			// 2 stops future prompts; any other result changes nothing.
			switch(GetResult())
			{
			case 0:
				InfoRatingCommon.this.RateNow();
				break;
			case 1:
				m_InfoRatingData.SaveRateAlertLaterDate(new Date());
				break;
			case 2:
				m_InfoRatingData.SetRateAlertCanceled();
				break;
			}
		}
	}
}
