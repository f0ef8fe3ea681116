/*
 * Default info mail: sending does nothing and every type reports as already sent.
 */
package com.drataro.GFCone;

public abstract class InfoMailCommon implements InfoMail {

    @Override
    public void SendInfoMail(String InfoMailType) {

    }

    @Override
    public boolean IsInfoMailSent(String InfoMailType) {
        return true;
    }
}
