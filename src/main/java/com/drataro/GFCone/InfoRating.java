package com.drataro.GFCone;

public interface InfoRating {
    boolean RateNow();
    boolean IsAlreadyRated();

    boolean RateAlert(String AlertType);
    void RateEvent(boolean Rated, String AppEvent);
}
