/* Stand-in for Google Mobile Ads (an ad service whose ads come from its servers): only what this project uses. */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

/**
 * An app-open ad fills for a non-empty ad-unit id once Mobile Ads is initialised. Shown, it plays
 * through to its dismissal and is then used up. Callbacks arrive on the main thread.
 */
public class AppOpenAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    private AppOpenAd() {
    }

    public abstract static class AppOpenAdLoadCallback {
        public abstract void onAdLoaded(AppOpenAd ad);

        public abstract void onAdFailedToLoad(LoadAdError error);
    }

    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
        MAIN.post(() -> {
            if (!MobileAds.isInitialized()) {
                callback.onAdFailedToLoad(new LoadAdError(1, "Mobile Ads is not initialised"));
            } else if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError(2, "empty ad unit id"));
            } else {
                callback.onAdLoaded(new AppOpenAd());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void show(Activity activity) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (callback == null) return;
        if (shown) {
            MAIN.post(() -> callback.onAdFailedToShowFullScreenContent(new AdError(3, "the ad was already shown")));
            return;
        }
        shown = true;
        MAIN.post(callback::onAdShowedFullScreenContent);
        MAIN.post(callback::onAdDismissedFullScreenContent);
    }
}
