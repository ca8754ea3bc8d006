// Stand-in for the QuickJS engine's value type (com.quickjs, an embedded JavaScript engine with native code that
// no registry serves for this machine): only the JavaScript null the app pushes.
package com.quickjs;

public class JSValue {
    private static final JSValue NULL = new JSValue();

    protected JSValue() {
    }

    /** JavaScript's null. */
    public static JSValue NULL() {
        return NULL;
    }

    public boolean isNull() {
        return this == NULL;
    }
}
