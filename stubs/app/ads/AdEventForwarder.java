// Stand-in for the ad SDK's event forwarder, which cannot be had here.
package app.ads;

/**
 * Forwards ad events to the app's listener.
 */
public final class AdEventForwarder {
}
