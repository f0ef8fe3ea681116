/*
 * A JavaScript-enabled WebView that hosts an ad page and bridges it to native code. The page calls
 * postCommand, which moves to the main thread, maps the type to a Cmd_<type> class by reflection
 * or to an unknown-command fallback, and runs the command through the command manager. The
 * manager's finish, fail and cancel reports arrive at this view's onCommand methods, which log
 * them. Page start, finish and error events from the WebViewClient are forwarded to the
 * HtmlAdViewListener. Only a successful finish first initialises the display controller's
 * JavaScript state. Property changes reach the page as one JSON object passed to
 * gpn.fireChangeEvent.
 */
package com.bradero.crosspromotion.implementation.gpn;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bradero.crosspromotion.implementation.Destroyable;
import com.bradero.crosspromotion.implementation.gpn.properties.StateProperty;
import com.bradero.crosspromotion.implementation.utils.ClassUtils;
import com.bradero.crosspromotion.implementation.utils.Log;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * A WebView showing an ad page. The page sends commands through the JavaScript interface
 * {@code JAVASCRIPT_INTERFACE}; the view sends properties to the page's {@code gpn.fireChangeEvent}.
 */
public class HtmlAdView extends WebView implements JavaScriptCommandListener, Destroyable {

    public static final String JAVASCRIPT_INTERFACE = "gpnBridge";
    /**
     * The page's type is appended unchanged, so "close" resolves to the class
     * ...commands.Cmd_close. Types are case-sensitive and must match class names exactly.
     */
    private static final String COMMAND_CLASS_PREFIX = "com.bradero.crosspromotion.implementation.gpn.commands.Cmd_";

    private final HtmlAdViewListener listener;
    private final DisplayController displayController = new DisplayController(this);
    private final JavaScriptCommandManager commandManager = new JavaScriptCommandManager();
    /**
     * JavascriptInterface calls arrive on a WebView background thread, while the WebView and the
     * commands must be used on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by onReceivedError and reset by each onPageStarted. It keeps a failed page from also
     * being reported as loaded.
     */
    private boolean pageFailed;

    public HtmlAdView(Context context, HtmlAdViewListener listener) {
        super(context);
        this.listener = listener;
        getSettings().setJavaScriptEnabled(true);
        // Exposes this object to the page as window.gpnBridge. Only methods annotated with
        // @JavascriptInterface, here postCommand, can be called from the page.
        addJavascriptInterface(this, JAVASCRIPT_INTERFACE);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pageFailed = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // a WebView finishes failed pages too
                if (!pageFailed) {
                    displayController.initializeJavaScriptState();
                    HtmlAdView.this.listener.onAdPageLoad(HtmlAdView.this);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                pageFailed = true;
                // The failure is reported at once. The later onPageFinished then sees pageFailed
                // and skips the load callback, so the listener receives exactly one of the two
                // outcomes.
                onAdPageFail(new IOException(errorCode + " " + description + ": " + failingUrl));
            }
        });
    }

    /**
     * Called by the page, on the WebView's JavaScript thread.
     */
    @JavascriptInterface
    public void postCommand(String type, String id, String params) {
        handler.post(() -> executeCommand(type, id, params));
    }

    private void executeCommand(String type, String id, String params) {
        JavaScriptCommand command = newCommand(type);
        JSONObject json = new JSONObject();
        // When parsing fails, json stays an empty object and the command still runs, so its
        // parameter lookups find nothing.
        try {
            json = new JSONObject(params);
        } catch (Exception e) {
            Log.logException(e, "Malformed params of command '%s': %s", type, params);
        }
        command.init(this, type, id, json);
        executeCommand(command);
    }

    private static JavaScriptCommand newCommand(String type) {
        JavaScriptCommand command = null;
        try {
            // A missing class, a class that is not a JavaScriptCommand (asSubclass throws), or a
            // null from tryNewInstance all lead to the fallback below.
            command = ClassUtils.tryNewInstance(Class.forName(COMMAND_CLASS_PREFIX + type).asSubclass(JavaScriptCommand.class));
        } catch (Exception e) {
            // not a command type
        }
        // With the fallback, an unknown type still reaches onCommandFail with its id and an
        // IllegalArgumentException instead of being dropped silently.
        return command != null ? command : new JavaScriptCommand() {
            @Override
            public void execute() {
                finishWithError(new IllegalArgumentException("Unknown command type: " + getType()));
            }
        };
    }

    public void executeCommand(JavaScriptCommand command) {
        commandManager.executeCommand(command, this);
    }

    public boolean tryCancelCommandWithId(String commandId) {
        return commandManager.cancelCommand(commandId);
    }

    @Override
    public void onCommandFinish(JavaScriptCommand command) {
        Log.d("Command '%s' (%s) finished", command.getType(), command.getId());
    }

    @Override
    public void onCommandFail(JavaScriptCommand command, Throwable e) {
        Log.logException(e, "Command '%s' (%s) failed: %s", command.getType(), command.getId(), e);
    }

    @Override
    public void onCommandCancel(JavaScriptCommand command) {
        Log.d("Command '%s' (%s) cancelled", command.getType(), command.getId());
    }

    public void fireChangeEventForProperty(JavaScriptProperty property) {
        fireChangeEventForProperties(Collections.singletonList(property));
    }

    public void fireChangeEventForProperties(List<JavaScriptProperty> properties) {
        StringBuilder json = new StringBuilder("{");
        for (JavaScriptProperty property : properties) {
            // Puts a comma before every entry except the first. The length is 1 only while the
            // builder holds just "{". For example, state Hidden plus a screen size of 320 by 480
            // produces
            // gpn.fireChangeEvent({"state":"Hidden","screenSize":{"width":320,"height":480}});
            json.append(json.length() > 1 ? "," : "");
            json.append(JSONObject.quote(property.getName())).append(':').append(property.toJson());
        }
        // The null callback discards whatever the script returns.
        evaluateJavascript("gpn.fireChangeEvent(" + json + "});", null);
    }

    public DisplayController getDisplayController() {
        return displayController;
    }

    public void hide() {
        // The page learns of hiding only through this state change, with "Hidden" as the value.
        fireChangeEventForProperty(new StateProperty(HtmlAdViewState.Hidden));
    }

    public void onModalViewHide() {
        listener.onModalViewHide(this);
    }

    public void onBackPressed() {
        displayController.close();
    }

    public void onAdPageFail(Throwable e) {
        listener.onAdPageFail(this, e);
    }

    @Override
    public void destroy() {
        // Commands and the display controller are released before the WebView itself is destroyed.
        commandManager.destroy();
        displayController.destroy();
        super.destroy();
    }
}
