// Stand-in for the AppLovin SDK's MaxAd (the SDK is not served); no ad ever loads, so none exists.
package com.applovin.mediation;

/** An ad the SDK loaded. */
public interface MaxAd {
}
