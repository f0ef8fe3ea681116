/*
 * Sends an HtmlAdViewState to the page under "state" as a JSON string of its name, as
 * HtmlAdView.hide does with Hidden.
 */
package com.bradero.crosspromotion.implementation.gpn.properties;

import com.bradero.crosspromotion.implementation.gpn.HtmlAdViewState;
import com.bradero.crosspromotion.implementation.gpn.JavaScriptProperty;

public class StateProperty extends JavaScriptProperty {

    private final HtmlAdViewState state;

    public StateProperty(HtmlAdViewState state) {
        super("state");
        this.state = state;
    }

    @Override
    public String toJson() {
        // Hand quoting is enough because enum names contain no characters that JSON must escape.
        return "\"" + state.name() + "\"";
    }
}
