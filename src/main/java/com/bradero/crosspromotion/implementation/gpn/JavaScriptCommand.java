/*
 * Base command from the ad page. HtmlAdView fills it through init, then hands it to the command
 * manager, which runs execute. Finishing, failing and cancelling each report to the listener, and
 * with no listener set they report nothing.
 */
package com.bradero.crosspromotion.implementation.gpn;

import org.json.JSONObject;

/**
 * A command sent by the ad page. Subclasses named {@code commands.Cmd_<type>} do their work in
 * {@code execute()} and call {@code super.execute()} to finish.
 */
public class JavaScriptCommand {

    private HtmlAdView view;
    private String type;
    private String id;
    private JSONObject params;
    private JavaScriptCommandListener listener;
    private boolean cancelled;

    /**
     * Package-private, so only code in the gpn package can fill a command. Until init runs, every
     * field is null.
     */
    void init(HtmlAdView view, String type, String id, JSONObject params) {
        this.view = view;
        this.type = type;
        this.id = id;
        this.params = params;
    }

    public void execute() {
        if (listener != null) {
            listener.onCommandFinish(this);
        }
    }

    public void finishWithError(Throwable e) {
        if (listener != null) {
            listener.onCommandFail(this, e);
        }
    }

    public void cancel() {
        // The flag is set before the listener is told, so the listener already sees isCancelled()
        // as true.
        cancelled = true;
        if (listener != null) {
            listener.onCommandCancel(this);
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public JSONObject getParams() {
        return params;
    }

    public String getStringParam(String name) {
        // Returns null when the name is missing. A command built by HtmlAdView always has a
        // non-null params object, empty if parsing failed.
        return params.optString(name, null);
    }

    public void setListener(JavaScriptCommandListener listener) {
        this.listener = listener;
    }

    public HtmlAdView getView() {
        return view;
    }
}
