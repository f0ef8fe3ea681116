/*
 * Command that cancels another pending command by the id given in its commandId parameter.
 */
package com.bradero.crosspromotion.implementation.gpn.commands;

import com.bradero.crosspromotion.implementation.gpn.JavaScriptCommand;
import com.bradero.crosspromotion.implementation.utils.Log;

public class Cmd_cancel extends JavaScriptCommand {

    private static String PARAM_COMMAND_ID = "commandId";

    @Override
    public void execute() {
        String commandId = getStringParam(PARAM_COMMAND_ID);
        if (commandId == null) {
            Log.e("Missing required param: '%s'", PARAM_COMMAND_ID);
            // A missing id ends this command with an error and no cause, and nothing is cancelled.
            finishWithError(null);
        } else {
            getView().tryCancelCommandWithId(commandId);
            super.execute();
        }
    }
}
