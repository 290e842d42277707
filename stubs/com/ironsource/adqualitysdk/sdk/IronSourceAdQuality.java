/* Stand-in for the ironSource ad-quality SDK (an ad service, not served here): only what this project uses. */
package com.ironsource.adqualitysdk.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** Starts with a non-empty app key and answers its init listener on the main thread. */
public class IronSourceAdQuality {
    private static final IronSourceAdQuality INSTANCE = new IronSourceAdQuality();

    public static IronSourceAdQuality getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String appKey, ISAdQualityConfig config) {
        Log.i("IronSourceAdQuality", "initialize, test mode " + config.testMode);
        ISAdQualityInitListener listener = config.initListener;
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (appKey == null || appKey.isEmpty()) {
                listener.onAdQualitySdkInitFailed(ISAdQualitySdkInitError.EMPTY_APP_KEY, "empty app key");
            } else {
                listener.onAdQualitySdkInitSuccess();
            }
        });
    }
}
