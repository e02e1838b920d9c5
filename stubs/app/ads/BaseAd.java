// Stand-in for the ad SDK's base ad type, which cannot be had here.
package app.ads;

/**
 * An ad a pipeline loads.
 */
public interface BaseAd {
}
