// Stand-in for the ad SDK's ad event listener, which cannot be had here.
package app.ads;

/**
 * Hears the events of a loaded ad.
 */
public interface AdEventListener {
}
