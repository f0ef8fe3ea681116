/*
 * Runs JavaScript commands and tracks the ones still pending. executeCommand adds a command to the
 * list and wraps the caller's listener, so that finishing, failing or being cancelled first
 * informs the caller and then detaches the listener and drops the command. A command whose
 * execute() throws is reported as failed in the same way. Cancelling goes through the command
 * itself, and destroy() cancels everything still pending.
 */
package com.bradero.crosspromotion.implementation.gpn;

import com.bradero.crosspromotion.implementation.Destroyable;
import com.bradero.crosspromotion.implementation.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class JavaScriptCommandManager implements Destroyable {

    private List<JavaScriptCommand> commands = new ArrayList<>();

    public void destroy() {
        cancelAllCommands();
    }

    public void executeCommand(JavaScriptCommand command, final JavaScriptCommandListener listener) {
        // The caller's listener is required; a null command fails with NullPointerException at the
        // log call.
        if (listener == null) {
            throw new NullPointerException("listener is null");
        }
        Log.d("Execute command: '%s' params: %s", command.getType(), command.getParams());
        commands.add(command);
        command.setListener(new JavaScriptCommandListener() {
            @Override
            public void onCommandFinish(JavaScriptCommand command) {
                listener.onCommandFinish(command);
                notifyCommandFinish(command);
            }

            @Override
            public void onCommandFail(JavaScriptCommand command, Throwable e) {
                listener.onCommandFail(command, e);
                notifyCommandFinish(command);
            }

            @Override
            public void onCommandCancel(JavaScriptCommand command) {
                listener.onCommandCancel(command);
                notifyCommandFinish(command);
            }
        });
        try {
            command.execute();
        } catch (Exception e) {
            Log.logException(e, "Error while executing command");
            // Detaches the wrapper before reporting the failure directly to the caller.
            command.setListener(null);
            listener.onCommandFail(command, e);
            notifyCommandFinish(command);
        }
    }

    public boolean cancelCommand(String commandId) {
        boolean cancelled = false;
        for (JavaScriptCommand command : commands) {
            // Only the first command with a matching id is considered; an unknown id or an already
            // cancelled command returns false.
            if (command.getId().equals(commandId)) {
                cancelled = cancelCommand(command);
                break;
            }
        }
        return cancelled;
    }

    public boolean cancelCommand(JavaScriptCommand command) {
        boolean cancelled = false;
        if (!command.isCancelled()) {
            Log.d("Cancel command: '%s' params: %s", command.getType(), command.getParams());
            command.cancel();
            cancelled = true;
        }
        return cancelled;
    }

    public void cancelAllCommands() {
        if (commands.size() > 0) {
            Log.d("Cancel all commands: %d", commands.size());
            // Iterates a copy because cancel may trigger the wrapped listener, whose
            // notifyCommandFinish removes entries from commands; the final clear drops any that
            // are left.
            List<JavaScriptCommand> temp = new ArrayList<>(commands);
            for (JavaScriptCommand command : temp) {
                if (!command.isCancelled()) {
                    command.cancel();
                }
            }
            commands.clear();
        }
    }

    private void notifyCommandFinish(JavaScriptCommand command) {
        command.setListener(null);
        commands.remove(command);
    }

    public int getSize() {
        return commands.size();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<JavaScriptCommand> getCommands() {
        return commands;
    }
}
