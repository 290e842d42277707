/* Stand-in for the ironSource ad-quality SDK (an ad service, not served here): only what this project uses. */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.List;
import java.util.Map;

/** What ImpressionBridge extends: a named bridge that resolves classes and hands out handlers. */
public abstract class BaseBridge {
    protected final String name;

    public BaseBridge(String name) {
        this.name = name;
    }

    public abstract Class resolveClass(String className);

    public abstract String getSdkVersion();

    abstract Map<String, Handler2> createHandlers();

    public interface Handler2 {
        Object handle(List<Object> args, CallContext callContext);
    }
}
