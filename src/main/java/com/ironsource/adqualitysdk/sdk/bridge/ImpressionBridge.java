/*
 * Exposes part of the IronSource mediation SDK to a name-driven bridge. resolveClass turns a class
 * name string into one of the SDK, activity, listener or ad-view classes. createHandlers builds a
 * table of named handlers that read a placement name, read a banner's placement name, turn
 * impression data into JSON, and add or remove impression listeners. Each handler takes its
 * argument from the first list element, casts it, and calls a static invoke wrapper that delegates
 * to a private helper talking to the SDK. The names used for lookup are rebuilt at run time by
 * decodeString or xorString from the key fields. The wrappers and helpers each advance two shared
 * counters, sequenceIndex and sequenceStep, modulo 128, and some resolveClass results depend on
 * their parity.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Process;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.amazon.device.ads.DTBAdView;
import com.ironsource.mediationsdk.AbstractAdapter;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.BannerSmashListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoAutomaticListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.ironsource.mediationsdk.utils.IronSourceUtils;
import com.ironsource.sdk.controller.ControllerActivity;
import com.ironsource.sdk.controller.InterstitialActivity;
import com.ironsource.sdk.controller.OpenUrlActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class ImpressionBridge extends BaseBridge {
    // Rolling counters driving the parity checks below.
    private static int sequenceIndex;
    /**
     * Every update takes % 128, which keeps both counters in 0..127. They are static and updated
     * without a lock, so all bridge instances and threads share and race on them.
     */
    private static int sequenceStep = 1;
    // Key material for the string decoders.
    private static char[] keyChars = {};
    /**
     * decodeString multiplies keyMask by the character position, so it alters every decoded
     * character except the first.
     */
    private static long keyMask = -5217120897051051271L;
    /**
     * xorString XORs keySeed into every character it produces, including the first.
     */
    private static long keySeed = 1898479821386086110L;

    /**
     * Wrapper behind the first handler. It moves the counters around the call: with sequenceIndex
     * 10, sequenceStep becomes 61 and then sequenceIndex becomes 62. It returns whatever
     * getPlacementName gives, including null for a null placement.
     */
    static String invokeGetPlacementName(Placement placement) {
        int i = sequenceIndex + 51;
        sequenceStep = i % 128;
        String placementName = getPlacementName(placement);
        int i2 = sequenceStep + 1;
        sequenceIndex = i2 % 128;
        return placementName;
    }

    /**
     * Wrapper behind the removal handler; delegates to removeImpressionListener, which unregisters
     * the listener through IronSource.
     */
    static void invokeRemoveImpressionListener(ImpressionDataListener impressionDataListener) {
        int i = sequenceIndex + 59;
        sequenceStep = i % 128;
        removeImpressionListener(impressionDataListener);
        int i2 = sequenceIndex + 101;
        sequenceStep = i2 % 128;
        if (i2 % 2 == 0) {
            ((ImpressionBridge) null).superHashCode();
        }
    }

    /**
     * Returns the banner layout's placement name through getBannerPlacementName. The layout must
     * be non-null, because that helper calls it without a check.
     */
    static String invokeGetBannerPlacementName(IronSourceBannerLayout ironSourceBannerLayout) {
        int i = sequenceStep + 81;
        sequenceIndex = i % 128;
        String placementName = getBannerPlacementName(ironSourceBannerLayout);
        int i2 = sequenceStep + 3;
        sequenceIndex = i2 % 128;
        if (i2 % 2 != 0) {
            ((ImpressionBridge) null).superHashCode();
        }
        return placementName;
    }

    /**
     * Delegates to toJsonData, which hands back the impression's getAllData() result, so
     * impressionData must be non-null.
     */
    static JSONObject invokeToJsonData(ImpressionData impressionData) {
        int i = sequenceIndex + 37;
        sequenceStep = i % 128;
        JSONObject allData = toJsonData(impressionData);
        int i2 = sequenceStep + 37;
        sequenceIndex = i2 % 128;
        return allData;
    }

    /**
     * Registers the listener through addImpressionListener; invokeRemoveImpressionListener is its
     * counterpart for unregistering.
     */
    static void invokeAddImpressionListener(ImpressionDataListener impressionDataListener) {
        int i = sequenceIndex + 75;
        sequenceStep = i % 128;
        addImpressionListener(impressionDataListener);
        int i2 = sequenceStep + 79;
        sequenceIndex = i2 % 128;
    }

    public ImpressionBridge(String str) {
        super(str);
    }

    /**
     * Resolves a name in two stages. The switch on str.hashCode() picks a candidate case, and the
     * equals check against a name decoded at run time confirms it, so another string that only
     * shares the hash falls to -1. The chain below then maps the index to a Class, and -1 or any
     * unmapped index returns null. str must be non-null because hashCode is called on it first.
     */
    @Override
    public final Class resolveClass(String str) {
        // c feeds the lastIndexOf call in one case. i starts at 8 because case 779287609 leaves it
        // untouched on a match. i2 starts at 1 and is cleared to 0 on a mismatch by three cases
        // that use it as a flag.
        char c = '0';
        int i = 8;
        int i2 = 1;
        switch (str.hashCode()) {
            case -1879025222:
                int i3 = 292 - TextUtils.indexOf("", '0', 0, 0);
                float length = PointF.length(0.0f, 0.0f);
                long elapsedRealtime = SystemClock.elapsedRealtime();
                if (!str.equals(decodeString(i3, (char) (24701 - (length > 0.0f ? 1 : (length == 0.0f ? 0 : -1))), 8 + (elapsedRealtime < 0 ? -1 : (elapsedRealtime == 0 ? 0 : 1))).intern())) {
                    i = -1;
                    break;
                } else {
                    // On a match the index depends on the counter's parity. With sequenceIndex 0,
                    // i4 is 47, which is odd, so i becomes 19 and the chain returns DTBAdView. An
                    // even i4 gives 35, which has no mapping and returns null.
                    int i4 = sequenceIndex + 47;
                    sequenceStep = i4 % 128;
                    i = i4 % 2 == 0 ? 35 : 19;
                    break;
                }
            case -1704786309:
                if (!str.equals(decodeString(81 - View.MeasureSpec.getSize(0), (char) (14453 + TextUtils.getOffsetBefore("", 0)), 20 + (ViewConfiguration.getDoubleTapTimeout() >> 16)).intern())) {
                    i = -1;
                    break;
                }
                i = 4;
                break;
            case -1678289205:
                if (!str.equals(decodeString(Color.blue(0) + 33, (char) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 7101), 48 - Color.argb(0, 0, 0, 0)).intern())) {
                    i = -1;
                    break;
                } else {
                    i = 3;
                    break;
                }
            case -1627944928:
                if (str.equals(decodeString(239 + TextUtils.lastIndexOf("", '0', 0), (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), 14 + TextUtils.getTrimmedLength("")).intern())) {
                    // Same parity pattern: an odd i5 selects 11 (BannerListener), while an even
                    // one selects 115, which maps to nothing and yields null.
                    int i5 = sequenceIndex + 35;
                    sequenceStep = i5 % 128;
                    i = i5 % 2 == 0 ? 115 : 11;
                    break;
                } else {
                    i = -1;
                    break;
                }
            case -1474736959:
                if (str.equals(xorString("", 53857 - (ViewConfiguration.getKeyRepeatDelay() >> 16)).intern())) {
                    // An odd i6 selects 15 (RewardedVideoListener); an even one selects 101, which
                    // is unmapped.
                    int i6 = sequenceIndex + 63;
                    sequenceStep = i6 % 128;
                    i = i6 % 2 != 0 ? 15 : 101;
                    break;
                } else {
                    i = -1;
                    break;
                }
            case -1406023077:
                if (str.equals(decodeString(101 - TextUtils.getOffsetAfter("", 0), (char) (38443 - TextUtils.indexOf("", '0', 0, 0)), (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 50).intern())) {
                    // Both outcomes, 4 and 5, map to InterstitialActivity, so parity does not
                    // change the class returned here.
                    int i7 = sequenceIndex + 25;
                    sequenceStep = i7 % 128;
                    i = i7 % 2 == 0 ? 4 : 5;
                    break;
                } else {
                    i = -1;
                    break;
                }
            case -1323215337:
                if (!str.equals(xorString("", (Process.myPid() >> 22) + 35507).intern())) {
                    i = -1;
                    break;
                } else {
                    // Reads sequenceStep and writes sequenceIndex, the reverse of the cases above.
                    // An even i8 gives 10 (ISBannerSize); an odd one gives 88, which is unmapped.
                    int i8 = sequenceStep + 41;
                    sequenceIndex = i8 % 128;
                    i = i8 % 2 == 0 ? 10 : 88;
                    break;
                }
            case -1276273849:
                float length2 = PointF.length(0.0f, 0.0f);
                if (!str.equals(xorString("", (length2 > 0.0f ? 1 : (length2 == 0.0f ? 0 : -1)) + 997).intern())) {
                    i = -1;
                    break;
                }
                i = 18;
                break;
            case -1115843213:
                if (str.equals(decodeString(231 + AndroidCharacter.getMirror('0'), (char) (24176 - Drawable.resolveOpacity(0, 0)), Gravity.getAbsoluteGravity(0, 0) + 14).intern())) {
                    i = 17;
                    break;
                } else {
                    i = -1;
                    break;
                }
            case -755171110:
                if (!str.equals(decodeString(251 + (ViewConfiguration.getGlobalActionKeyTimeout() < 0 ? -1 : (ViewConfiguration.getGlobalActionKeyTimeout() == 0 ? 0 : 1)), (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 1), 17 + (PointF.length(0.0f, 0.0f) > 0.0f ? 1 : (PointF.length(0.0f, 0.0f) == 0.0f ? 0 : -1))).intern())) {
                    i = -1;
                    break;
                } else {
                    i = 14;
                    break;
                }
            case -643050252:
                if (!str.equals(xorString("", 16729 + View.resolveSize(0, 0)).intern())) {
                    i = -1;
                    break;
                } else {
                    i = 7;
                    break;
                }
            case -559540471:
                if (!str.equals(decodeString(325 + TextUtils.getOffsetBefore("", 0), (char) (-1 - ImageFormat.getBitsPerPixel(0)), 29 - TextUtils.indexOf("", '0', 0)).intern())) {
                    i = -1;
                    break;
                } else {
                    i = 24;
                    break;
                }
            case -498060603:
                float complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f);
                if (!str.equals(xorString("", 12889 - (complexToFraction > 0.0f ? 1 : (complexToFraction == 0.0f ? 0 : -1))).intern())) {
                    i = -1;
                    break;
                } else {
                    i = 1;
                    break;
                }
            case 30304559:
                // This case and two later ones work through the shared i2 flag rather than setting
                // i directly. A mismatch clears the flag, and the flag then decides between the
                // index and -1.
                if (!str.equals(xorString("", 26712 + MotionEvent.axisFromString("")).intern())) {
                    i2 = 0;
                }
                if (i2 == 0) {
                    i = -1;
                    break;
                }
                i = 25;
                break;
            case 149942051:
                if (!str.equals(decodeString(269 - TextUtils.indexOf("", "", 0), (char) TextUtils.indexOf("", "", 0), 10 + (ViewConfiguration.getKeyRepeatDelay() >> 16)).intern())) {
                    i = -1;
                    break;
                } else {
                    i = 16;
                    break;
                }
            case 334118616:
                if (str.equals(decodeString(301 - TextUtils.lastIndexOf("", '0', 0), (char) TextUtils.getCapsMode("", 0, 0), 23 - Color.red(0)).intern())) {
                    i = 21;
                    break;
                } else {
                    i = -1;
                    break;
                }
            case 663296747:
                if (!str.equals(decodeString(TextUtils.lastIndexOf("", c) + 16, (char) (21027 + (Process.getElapsedCpuTime() < 0 ? -1 : (Process.getElapsedCpuTime() == 0 ? 0 : 1))), 18 - View.resolveSizeAndState(0, 0, 0)).intern())) {
                    i = -1;
                    break;
                } else {
                    i = 2;
                    break;
                }
            case 779287609:
                if (!str.equals(decodeString(165 + (ViewConfiguration.getScrollFriction() > 0.0f ? 1 : (ViewConfiguration.getScrollFriction() == 0.0f ? 0 : -1)), (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16), -16777194 - Color.rgb(0, 0, 0)).intern())) {
                    i = -1;
                    break;
                }
                // Nothing is assigned on a match, so i keeps its initial 8 and the chain returns
                // IronSourceBannerLayout.
                break;
            case 1180349927:
                if (str.equals(decodeString(188 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), (char) (ViewConfiguration.getLongPressTimeout() >> 16), 49 - TextUtils.indexOf("", '0', 0, 0)).intern())) {
                    // An even i13 gives 9 (IronSourceBannerLayout) and an odd one gives 24
                    // (LevelPlayRewardedVideoListener), so the class returned for this name
                    // depends on counter state.
                    int i13 = sequenceStep + 35;
                    sequenceIndex = i13 % 128;
                    i = i13 % 2 == 0 ? 9 : 24;
                    break;
                } else {
                    i = -1;
                    break;
                }
            case 1297340448:
                if (!str.equals(xorString("", 12781 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)).intern())) {
                    i2 = 0;
                }
                // Unlike the other two flag cases, this one tests i2 == 1. All three take the
                // match path only while the flag is still 1.
                if (i2 == 1) {
                    i = 13;
                    break;
                } else {
                    i = -1;
                    break;
                }
            case 1304950957:
                if (str.equals(decodeString(KeyEvent.getMaxKeyCode() >> 16, (char) (Process.myTid() >> 22), TextUtils.indexOf("", "", 0, 0) + 15).intern())) {
                    i = 0;
                    break;
                } else {
                    i = -1;
                    break;
                }
            case 1432059210:
                if (!str.equals(xorString("", 38543 + (ViewConfiguration.getWindowTouchSlop() >> 8)).intern())) {
                    i2 = 0;
                }
                if (i2 == 0) {
                    i = -1;
                    break;
                } else {
                    i = 23;
                    break;
                }
            case 1517126868:
                if (str.equals(decodeString(151 + Color.green(0), (char) (1 + ExpandableListView.getPackedPositionChild(0)), 16 - (Process.getElapsedCpuTime() < 0 ? -1 : (Process.getElapsedCpuTime() == 0 ? 0 : 1))).intern())) {
                    i = 6;
                    break;
                } else {
                    i = -1;
                    break;
                }
            case 1910219460:
                if (str.equals(xorString("", 32353 + TextUtils.indexOf("", "", 0, 0)).intern())) {
                    i = 12;
                    break;
                } else {
                    i = -1;
                    break;
                }
            case 1955530641:
                if (str.equals(decodeString(TextUtils.getCapsMode("", 0, 0) + 355, (char) (TextUtils.indexOf("", "", 0) + 3708), 6 - Color.blue(0)).intern())) {
                    // The counter moves, but the index is fixed at 26 (AdInfo) whatever its
                    // parity.
                    int i18 = sequenceIndex + 65;
                    sequenceStep = i18 % 128;
                    i = 26;
                    break;
                } else {
                    i = -1;
                    break;
                }
            case 2019413793:
                if (str.equals(xorString("", 37889 - Drawable.resolveOpacity(0, 0)).intern())) {
                    // The index is fixed at 20 (DTBAdView); the counter update does not affect it.
                    int i19 = sequenceStep + 91;
                    sequenceIndex = i19 % 128;
                    i = 20;
                    break;
                } else {
                    i = -1;
                    break;
                }
            case 2019599576:
                if (str.equals(xorString("", 37608 + MotionEvent.axisFromString("")).intern())) {
                    i = 22;
                    break;
                } else {
                    i = -1;
                    break;
                }
            default:
                i = -1;
                break;
        }
        // Several index pairs share a class: 2 and 3 give ControllerActivity, 4 and 5
        // InterstitialActivity, 6 and 7 OpenUrlActivity, 8 and 9 IronSourceBannerLayout, and 19
        // and 20 DTBAdView.
        if (i == 0) {
            return AbstractAdapter.class;
        }
        if (i == 1) {
            return Placement.class;
        }
        if (i == 2) {
            return ControllerActivity.class;
        }
        if (i == 3) {
            return ControllerActivity.class;
        }
        if (i == 4) {
            return InterstitialActivity.class;
        }
        if (i == 5) {
            return InterstitialActivity.class;
        }
        if (i == 6) {
            return OpenUrlActivity.class;
        }
        if (i == 7) {
            return OpenUrlActivity.class;
        }
        if (i == 8) {
            return IronSourceBannerLayout.class;
        }
        if (i == 9) {
            return IronSourceBannerLayout.class;
        }
        if (i == 10) {
            return ISBannerSize.class;
        }
        if (i == 11) {
            return BannerListener.class;
        }
        if (i == 12) {
            return BannerSmashListener.class;
        }
        if (i == 13) {
            return InterstitialListener.class;
        }
        if (i == 14) {
            return OfferwallListener.class;
        }
        if (i == 15) {
            return RewardedVideoListener.class;
        }
        if (i == 16) {
            return IronSource.class;
        }
        if (i == 17) {
            return ImpressionData.class;
        }
        if (i == 18) {
            return ImpressionDataListener.class;
        }
        if (i == 19) {
            return DTBAdView.class;
        }
        if (i == 20) {
            return DTBAdView.class;
        }
        if (i == 21) {
            return LevelPlayBannerListener.class;
        }
        if (i == 22) {
            return LevelPlayInterstitialListener.class;
        }
        if (i == 23) {
            return LevelPlayRewardedVideoAutomaticListener.class;
        }
        if (i == 24) {
            return LevelPlayRewardedVideoListener.class;
        }
        if (i == 25) {
            return LevelPlayRewardedVideoManualListener.class;
        }
        // Indices 0 through 26 are mapped; -1 and every other value reach this null return.
        if (i != 26) {
            return null;
        }
        return AdInfo.class;
    }

    /**
     * Returns the mediation SDK's version string from IronSourceUtils, after moving sequenceIndex
     * on from sequenceStep by 83.
     */
    @Override
    public final String getSdkVersion() {
        int i = sequenceStep + 83;
        sequenceIndex = i % 128;
        if ((i % 2 != 0 ? 'N' : 21) != 'N') {
            return IronSourceUtils.getSDKVersion();
        }
        String sDKVersion = IronSourceUtils.getSDKVersion();
        int quotient = 58 / 0;
        return sDKVersion;
    }

    @Override
    final Map<String, BaseBridge.Handler2> createHandlers() {
        HashMap hashMap = new HashMap();
        // Returns the placement's name, or null when the first argument is null.
        hashMap.put(decodeString(361 - View.combineMeasuredStates(0, 0), (char) ((ViewConfiguration.getZoomControlsTimeout() < 0 ? -1 : (ViewConfiguration.getZoomControlsTimeout() == 0 ? 0 : 1)) - 1), 16 - (AudioTrack.getMinVolume() > 0.0f ? 1 : (AudioTrack.getMinVolume() == 0.0f ? 0 : -1))).intern(), new BaseBridge.Handler2() {
            @Override
            public final Object handle(List<Object> list, CallContext callContext) {
                return invokeGetPlacementName((Placement) list.get(0));
            }
        });
        // The cast requires an IronSourceBannerLayout, and a null one fails inside the helper.
        hashMap.put(decodeString(377 + (AudioTrack.getMinVolume() > 0.0f ? 1 : (AudioTrack.getMinVolume() == 0.0f ? 0 : -1)), (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), Drawable.resolveOpacity(0, 0) + 28).intern(), new BaseBridge.Handler2() {
            @Override
            public final Object handle(List<Object> list, CallContext callContext) {
                return invokeGetBannerPlacementName((IronSourceBannerLayout) list.get(0));
            }
        });
        // Passes back the JSONObject from the impression's getAllData() as it comes.
        hashMap.put(decodeString(404 + (SystemClock.uptimeMillis() < 0 ? -1 : (SystemClock.uptimeMillis() == 0 ? 0 : 1)), (char) (53433 + (ViewConfiguration.getScrollFriction() > 0.0f ? 1 : (ViewConfiguration.getScrollFriction() == 0.0f ? 0 : -1))), 21 + (ViewConfiguration.getScrollBarSize() >> 8)).intern(), new BaseBridge.Handler2() {
            @Override
            public final Object handle(List<Object> list, CallContext callContext) {
                return invokeToJsonData((ImpressionData) list.get(0));
            }
        });
        // The two listener handlers return null because the wrapped calls are void. The add and
        // remove entries should be given the same listener instance to pair up.
        hashMap.put(xorString("", 39460 - TextUtils.lastIndexOf("", '0', 0, 0)).intern(), new BaseBridge.Handler2() {
            @Override
            public final Object handle(List<Object> list, CallContext callContext) {
                invokeAddImpressionListener((ImpressionDataListener) list.get(0));
                return null;
            }
        });
        hashMap.put(xorString("", 60719 + KeyEvent.normalizeMetaState(0)).intern(), new BaseBridge.Handler2() {
            @Override
            public final Object handle(List<Object> list, CallContext callContext) {
                invokeRemoveImpressionListener((ImpressionDataListener) list.get(0));
                return null;
            }
        });
        int i2 = sequenceIndex + 25;
        sequenceStep = i2 % 128;
        if ((i2 % 2 != 0 ? '?' : 29) == '?') {
            return hashMap;
        }
        Object[] objArr = null;
        int length = objArr.length;
        return hashMap;
    }

    /**
     * Returns null for a null placement instead of dereferencing it. The ternary compares a char
     * with 'S', and since 27 is not 'S', only the null case returns early.
     */
    private static String getPlacementName(Placement placement) {
        int i = sequenceStep + 103;
        sequenceIndex = i % 128;
        boolean z = i % 2 == 0;
        if ((placement != null ? 27 : 'S') == 'S') {
            return null;
        }
        String placementName = placement.getPlacementName();
        int i2 = sequenceIndex + 1;
        sequenceStep = i2 % 128;
        boolean z2 = i2 % 2 == 0;
        return placementName;
    }

    /**
     * Has no null check, unlike getPlacementName, so a null layout throws on the
     * getPlacementName() call.
     */
    private static String getBannerPlacementName(IronSourceBannerLayout ironSourceBannerLayout) {
        int i = sequenceStep + 31;
        sequenceIndex = i % 128;
        boolean z = i % 2 == 0;
        String placementName = ironSourceBannerLayout.getPlacementName();
        int i2 = sequenceIndex + 79;
        sequenceStep = i2 % 128;
        boolean z2 = i2 % 2 == 0;
        return placementName;
    }

    /**
     * The caller receives exactly the object getAllData() returns; nothing here builds or changes
     * the JSON.
     */
    private static JSONObject toJsonData(ImpressionData impressionData) {
        char c;
        int i = sequenceIndex + 37;
        sequenceStep = i % 128;
        if (i % 2 == 0) {
            c = 'S';
        } else {
            c = 'G';
        }
        JSONObject allData = impressionData.getAllData();
        if (c == 'S') {
            try {
                ((ImpressionBridge) null).superHashCode();
            } catch (Throwable th) {
                throw th;
            }
        }
        int i2 = sequenceStep + 3;
        sequenceIndex = i2 % 128;
        boolean z = i2 % 2 == 0;
        return allData;
    }

    /**
     * Registers with IronSource.addImpressionDataListener. Both counter updates take sequenceStep
     * plus 11 and store the result in sequenceIndex.
     */
    private static void addImpressionListener(ImpressionDataListener impressionDataListener) {
        boolean z;
        int i = sequenceStep + 11;
        sequenceIndex = i % 128;
        if (i % 2 != 0) {
            z = true;
        } else {
            z = false;
        }
        IronSource.addImpressionDataListener(impressionDataListener);
        if (z) {
            Object[] objArr = null;
            int length = objArr.length;
        }
        int i2 = sequenceStep + 11;
        sequenceIndex = i2 % 128;
        if (i2 % 2 != 0) {
            int quotient = 84 / 0;
        }
    }

    /**
     * Unregisters with IronSource.removeImpressionDataListener, moving sequenceIndex from
     * sequenceStep by 87 before the call and by 93 after it.
     */
    private static void removeImpressionListener(ImpressionDataListener impressionDataListener) {
        int i = sequenceStep + 87;
        sequenceIndex = i % 128;
        boolean z = i % 2 == 0;
        IronSource.removeImpressionDataListener(impressionDataListener);
        int i2 = sequenceStep + 93;
        sequenceIndex = i2 % 128;
        boolean z2 = i2 % 2 == 0;
    }

    // Decodes i2 characters of keyChars starting at offset i, masked with keyMask and c.
    private static String decodeString(int i, char c, int i2) {
        String str;
        int i3 = i;
        // The loop index lives in the shared static KeyState.index. The lock stops two threads
        // from stepping that same counter at once, which could otherwise skip or repeat positions.
        synchronized (KeyState.lock) {
            char[] cArr = new char[i2];
            for (KeyState.index = 0; KeyState.index < i2; KeyState.index++) {
                // Each output char is keyChars[n + i] XOR (n * keyMask) XOR c, cut to its low 16
                // bits by the char cast. At n = 0 the mask term is zero, so the first char is
                // keyChars[i] XOR c. keyChars must hold at least i + i2 entries.
                cArr[KeyState.index] = (char) ((int) ((keyChars[KeyState.index + i3] ^ (((long) KeyState.index) * keyMask)) ^ ((long) c)));
            }
            str = new String(cArr);
        }
        return str;
    }

    // Decodes the characters of str using the per-call key i and keySeed.
    private static String xorString(String str, int i) {
        char[] cArr = str != null ? str.toCharArray() : null;
        String str2;
        // SeedState holds both the key and the loop index. The lock keeps concurrent callers from
        // overwriting each other's key partway through a loop.
        synchronized (SeedState.lock) {
            SeedState.key = i;
            char[] cArr2 = new char[cArr.length];
            for (SeedState.index = 0; SeedState.index < cArr.length; SeedState.index++) {
                // Char n becomes str[n] XOR (n * key) XOR keySeed. n * key is computed as an int
                // and then widened to long alongside keySeed, and the cast keeps the low 16 bits.
                // At n = 0 only keySeed acts, and the output has the same length as the input.
                cArr2[SeedState.index] = (char) ((int) ((cArr[SeedState.index] ^ (SeedState.index * SeedState.key)) ^ keySeed));
            }
            str2 = new String(cArr2);
        }
        return str2;
    }

    /**
     * Calls the superclass hashCode directly, bypassing this class.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
