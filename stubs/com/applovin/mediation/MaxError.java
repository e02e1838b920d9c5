// Stand-in for the AppLovin SDK's MaxError (the SDK is not served).
package com.applovin.mediation;

/** Why an ad failed to load or show. */
public interface MaxError {
    String getMessage();

    /** The error every stand-in load reports: there is no ad service here. */
    MaxError NO_AD = () -> "No ad available";
}
