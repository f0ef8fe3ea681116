/*
 * Edition hooks for info mail, the more-games page and special links.
 */
package com.drataro.GFCone;

public interface InfoMail {

    void SendInfoMail(String InfoMailType);
    boolean IsInfoMailSent(String InfoMailType);

    void ShowMoreGames();

    void ShowSpecialURL(String UrlType);
}
