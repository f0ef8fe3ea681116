/*
 * Sends the screen size to the page under "screenSize" as a JSON object. For example, 1080 by 1920
 * becomes {"width":1080,"height":1920}.
 */
package com.bradero.crosspromotion.implementation.gpn.properties;

import com.bradero.crosspromotion.implementation.gpn.JavaScriptProperty;

public class ScreenSizeProperty extends JavaScriptProperty {

    private final int width;
    private final int height;

    public ScreenSizeProperty(int width, int height) {
        super("screenSize");
        this.width = width;
        this.height = height;
    }

    @Override
    public String toJson() {
        return "{\"width\":" + width + ",\"height\":" + height + "}";
    }
}
