// Stand-in for the ad SDK's result parcel, which cannot be had here.
package app.ads;

/**
 * The result an ad service hands to an {@link AdResultListener}.
 */
public final class AdResultParcel {
}
