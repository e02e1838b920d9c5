// Stand-in for the AppLovin SDK's MaxError (the SDK is not served).
package com.applovin.mediation;

/** Why an ad failed to load or show. */
public interface MaxError {
    /** Error code the stand-in reports: no ad to show. */
    int NO_FILL = 204;

    String getMessage();

    /** The error every stand-in load reports: there is no ad service here. */
    MaxError NO_AD = () -> "No ad available (code " + NO_FILL + ")";
}
