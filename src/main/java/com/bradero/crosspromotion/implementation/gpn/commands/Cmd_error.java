/*
 * Command that logs the page's msg parameter as an error and reports a page failure, with no
 * cause, to the view when one is attached.
 */
package com.bradero.crosspromotion.implementation.gpn.commands;

import com.bradero.crosspromotion.implementation.gpn.HtmlAdView;
import com.bradero.crosspromotion.implementation.gpn.JavaScriptCommand;
import com.bradero.crosspromotion.implementation.utils.Log;

public class Cmd_error extends JavaScriptCommand {

    @Override
    public void execute() {
        String message = getStringParam("msg");
        Log.e("Command failed: %s", message);
        HtmlAdView view = getView();
        if (view != null) {
            view.onAdPageFail(null);
        }
        super.execute();
    }
}
