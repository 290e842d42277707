/* Stand-in for the AppLovin SDK (an ad service, not served here): only what this project uses. */
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

/** The mediation debugger is the vendor's own screen; here the request is logged. */
public class AppLovinSdk {
    private static AppLovinSdk instance;
    private final Context context;

    private AppLovinSdk(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk(context);
        }
        return instance;
    }

    public void showMediationDebugger() {
        Log.i("AppLovinSdk", "showMediationDebugger for " + context.getPackageName());
    }
}
