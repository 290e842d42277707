/* Stand-in for Amazon's ad SDK (an ad service, not served here): ImpressionBridge only names this class. */
package com.amazon.device.ads;

public class DTBAdView {
}
