/*
 * A type whose destroy releases what it holds. HtmlAdView implements it.
 */
package com.bradero.crosspromotion.implementation;

public interface Destroyable {
    void destroy();
}
