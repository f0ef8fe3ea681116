/*
 * Opens the store's publisher search for more games; special URLs are ignored.
 */
package com.drataro.GFCone;

public class InfoMailGoogle extends InfoMailCommon {

    public String GetMoreGamesUrl() {
        return "market://search?q=pub:" + EditionInfoProvider.GetPublisherName();
    }

    @Override
    public void ShowMoreGames() {
        // Failures to open the browser are swallowed so the game keeps running.
        try {
            AndroidUtils.BrowseURL(GetMoreGamesUrl());
        } catch (Exception e) {

        }
    }

    @Override
    public void ShowSpecialURL(String UrlType) {

    }
}
