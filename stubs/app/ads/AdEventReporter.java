// Stand-in for the ad SDK's event reporter, which cannot be had here.
package app.ads;

/**
 * Reports ad events to the ad service.
 */
public final class AdEventReporter {
}
