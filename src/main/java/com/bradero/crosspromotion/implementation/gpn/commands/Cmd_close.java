/*
 * Command that closes the interstitial through the view's DisplayController, then runs the base
 * execute.
 */
package com.bradero.crosspromotion.implementation.gpn.commands;

import com.bradero.crosspromotion.implementation.gpn.JavaScriptCommand;

public class Cmd_close extends JavaScriptCommand {

    @Override
    public void execute() {
        getView().getDisplayController().close();
        super.execute();
    }
}
