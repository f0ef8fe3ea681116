/*
 * Info mail variant where more games and special links do nothing.
 */
package com.drataro.GFCone;

public class InfoMailNull extends InfoMailCommon {


    @Override
    public void ShowMoreGames() {
    }

    @Override
    public void ShowSpecialURL(String UrlType) {
    }
}
