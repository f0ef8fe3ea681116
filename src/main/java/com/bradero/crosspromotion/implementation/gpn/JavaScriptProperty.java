package com.bradero.crosspromotion.implementation.gpn;

public abstract class JavaScriptProperty {

    private final String name;

    protected JavaScriptProperty(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The property's value as a JSON literal.
     */
    public abstract String toJson();
}
