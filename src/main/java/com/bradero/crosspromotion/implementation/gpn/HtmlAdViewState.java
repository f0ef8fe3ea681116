/*
 * The ad view's states, sent to the page by StateProperty as their names, "Hidden" or "Presented".
 */
package com.bradero.crosspromotion.implementation.gpn;

public enum HtmlAdViewState {
    Hidden, Presented
}
