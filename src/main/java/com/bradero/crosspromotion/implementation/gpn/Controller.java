/*
 * Base for controllers that act on one HtmlAdView; the view is required at construction and
 * supplies the Context, and destroy() is an empty hook for subclasses.
 */
package com.bradero.crosspromotion.implementation.gpn;

import android.content.Context;

import com.bradero.crosspromotion.implementation.Destroyable;

public class Controller implements Destroyable {

    private HtmlAdView view;

    protected Controller(HtmlAdView view) {
        if (view == null) {
            throw new NullPointerException("view is null");
        }
        this.view = view;
    }

    public void destroy() {
    }

    protected HtmlAdView getView() {
        return view;
    }

    protected Context getContext() {
        return view.getContext();
    }
}
