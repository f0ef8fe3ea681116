/*
 * Edition hooks for app rating prompts, taking the application language id.
 */
package com.drataro.GFCone;

public interface InfoRating {
    boolean RateNow();
    boolean IsAlreadyRated();

    boolean RateAlert(String ApplicationLanguageId);
    void RateEvent(boolean CanPromptForRating, String ApplicationLanguageId);
}
