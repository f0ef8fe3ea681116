/*
 * Callbacks for a command's three outcomes: finished, failed with an error, or cancelled.
 */
package com.bradero.crosspromotion.implementation.gpn;

public interface JavaScriptCommandListener {

    void onCommandFinish(JavaScriptCommand command);

    void onCommandFail(JavaScriptCommand command, Throwable e);

    void onCommandCancel(JavaScriptCommand command);
}
