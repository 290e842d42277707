/* Stand-in for the ironSource ad-quality SDK (an ad service, not served here): only what this project uses. */
package com.ironsource.adqualitysdk.sdk;

/**
 * Carries the test-mode flag and init listener that IronSourceAdQuality.initialize reads; Builder
 * sets both.
 */
public class ISAdQualityConfig {
    final boolean testMode;
    final ISAdQualityInitListener initListener;

    private ISAdQualityConfig(boolean testMode, ISAdQualityInitListener initListener) {
        this.testMode = testMode;
        this.initListener = initListener;
    }

    public static class Builder {
        private boolean testMode;
        private ISAdQualityInitListener initListener;

        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public Builder setAdQualityInitListener(ISAdQualityInitListener listener) {
            this.initListener = listener;
            return this;
        }

        public ISAdQualityConfig build() {
            return new ISAdQualityConfig(testMode, initListener);
        }
    }
}
