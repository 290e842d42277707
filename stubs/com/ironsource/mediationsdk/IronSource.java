/* Stand-in for the ironSource mediation SDK (an ad service, not served here): only what this project uses. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Initialised with a non-empty app key, it fills every load of an initialised ad unit; otherwise
 * loads fail. A shown ad plays through to its close and is then used up. Callbacks arrive on the
 * main thread, as the real SDK delivers them.
 */
public class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, BANNER }

    private static final String TAG = "IronSource";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<ImpressionDataListener> impressionDataListeners = new CopyOnWriteArrayList<>();
    private static final Set<AD_UNIT> initializedUnits = EnumSet.noneOf(AD_UNIT.class);
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady;
    private static boolean rewardedVideoAvailable;

    public static void init(Activity activity, String appKey, InitializationListener listener, AD_UNIT... adUnits) {
        if (appKey == null || appKey.isEmpty()) {
            Log.e(TAG, "init failed: empty app key");
            return;
        }
        Log.i(TAG, "init " + Arrays.toString(adUnits));
        MAIN.post(() -> {
            initializedUnits.addAll(Arrays.asList(adUnits));
            listener.onInitializationComplete();
        });
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "setUserId " + userId);
    }

    /** This host has no advertising id to give. */
    public static String getAdvertiserId(Context context) {
        return "";
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
        Log.i(TAG, "shouldTrackNetworkState " + track);
    }

    /**
     * Only logs the call, and ExampleRun reads these lines back. The ironSource SDK instead passes
     * these lifecycle calls on to the ad networks it mediates.
     */
    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity.getLocalClassName());
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause " + activity.getLocalClassName());
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionDataListeners.add(listener);
    }

    public static void removeImpressionDataListener(ImpressionDataListener listener) {
        impressionDataListeners.remove(listener);
    }

    static void reportImpression(String adUnit) {
        ImpressionData data = new ImpressionData(adUnit, "ironSource", null);
        for (ImpressionDataListener listener : impressionDataListeners) {
            listener.onImpressionSuccess(data);
        }
    }

    static IronSourceError loadError(AD_UNIT adUnit) {
        return initializedUnits.contains(adUnit) ? null : new IronSourceError(1001, adUnit + " is not initialised");
    }

    private static IronSourceError noAdError() {
        return new IronSourceError(1002, "no ad to show");
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        MAIN.post(() -> {
            IronSourceError error = loadError(AD_UNIT.INTERSTITIAL);
            interstitialReady = error == null;
            if (interstitialListener == null) return;
            if (error == null) {
                interstitialListener.onInterstitialAdReady();
            } else {
                interstitialListener.onInterstitialAdLoadFailed(error);
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        InterstitialListener listener = interstitialListener;
        if (!interstitialReady) {
            MAIN.post(() -> listener.onInterstitialAdShowFailed(noAdError()));
            return;
        }
        interstitialReady = false;
        MAIN.post(() -> {
            listener.onInterstitialAdOpened();
            listener.onInterstitialAdShowSucceeded();
            reportImpression("interstitial");
        });
        MAIN.post(listener::onInterstitialAdClosed);
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    /** The listener's only answer to a load is the availability: true when it filled. */
    public static void loadRewardedVideo() {
        MAIN.post(() -> {
            rewardedVideoAvailable = loadError(AD_UNIT.REWARDED_VIDEO) == null;
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(rewardedVideoAvailable);
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        RewardedVideoListener listener = rewardedVideoListener;
        if (!rewardedVideoAvailable) {
            MAIN.post(() -> listener.onRewardedVideoAdShowFailed(noAdError()));
            return;
        }
        rewardedVideoAvailable = false;
        MAIN.post(() -> {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoAdStarted();
            reportImpression("rewardedVideo");
        });
        MAIN.post(() -> {
            listener.onRewardedVideoAdEnded();
            listener.onRewardedVideoAdRewarded(new Placement("DefaultRewardedVideo"));
            listener.onRewardedVideoAdClosed();
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        MAIN.post(() -> banner.onLoaded(loadError(AD_UNIT.BANNER)));
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.destroy();
    }
}
