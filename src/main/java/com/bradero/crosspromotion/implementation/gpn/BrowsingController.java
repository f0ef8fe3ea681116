/*
 * Controller subclass that adds nothing beyond the view it holds.
 */
package com.bradero.crosspromotion.implementation.gpn;

public class BrowsingController extends Controller {

    protected BrowsingController(HtmlAdView view) {
        super(view);
    }
}
