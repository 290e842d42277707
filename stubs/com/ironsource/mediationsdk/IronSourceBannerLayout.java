/* Stand-in for the ironSource mediation SDK (an ad service, not served here): only what this project uses. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

/** The banner's view, tied to its activity; a filled banner is reported shown when it first becomes visible. */
public class IronSourceBannerLayout extends FrameLayout {
    private BannerListener bannerListener;
    private boolean destroyed;
    private boolean loaded;
    private boolean impressionReported;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        setMinimumHeight((int) (size.height * activity.getResources().getDisplayMetrics().density));
    }

    public void setBannerListener(BannerListener listener) {
        bannerListener = listener;
    }

    /** loadBanner here takes no placement, so there is no name to give. */
    public String getPlacementName() {
        return null;
    }

    void onLoaded(IronSourceError error) {
        if (destroyed || bannerListener == null) return;
        if (error == null) {
            loaded = true;
            bannerListener.onBannerAdLoaded();
        } else {
            bannerListener.onBannerAdLoadFailed(error);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE && loaded && !impressionReported) {
            impressionReported = true;
            IronSource.reportImpression("banner");
        }
    }

    void destroy() {
        destroyed = true;
        bannerListener = null;
    }
}
