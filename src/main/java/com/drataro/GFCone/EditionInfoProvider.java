/*
 * Fixes which concrete services this edition uses: AppStoreGoogle3 billing,
 * StatisticsLoggerFlurry, AdsControllerGH, InfoMailGH and GFConeActivityGH, with no-op rating and
 * tracking. Callers get each service from these methods instead of building implementations
 * themselves, so the choices here are the only place to change them.
 */
package com.drataro.GFCone;

import com.drataro.GFCone.Flurry.StatisticsLoggerFlurry;
import com.drataro.GFCone.BradeRo.AdsControllerGH;
import com.drataro.GFCone.BradeRo.GFConeActivityGH;
import com.drataro.GFCone.BradeRo.InfoMailGH;

public class EditionInfoProvider {
	public static AppStore CreateAppStore() {
		return new AppStoreGoogle3();
	}	
	public static InfoRating CreateInfoRating() {
		return new InfoRatingNull();
	}
	public static InfoMail CreateInfoMail() {
		return new InfoMailGH();
	}
	public static StatisticsLogger CreateStatisticsLogger() {
		return new StatisticsLoggerFlurry();
	}
	public static AdsController CreateAdsController() {
		return new AdsControllerGH();
	}
	/**
	 * No game-reporting service exists in this edition; callers get null and must check for it.
	 */
	public static GameReporting CreateGameReporting() {
		return null;
	}
	public static Reachability CreateReachability() {
		return new ReachabilityCommon();
	}
	public static AppTracker CreateAppTracker() {
		return new AppTrackerNull();
	}
	public static Class<?> GetMainActivityClass() {	
		return GFConeActivityGH.class;
	}
	public static String GetResourcePackagePath() {
		return GooglePlayHelper.GetMainExpansionFilePath();
	}

	public static String GetPublisherName() {
		return "BradeRo";
	}
}
