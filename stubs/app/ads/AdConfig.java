// Stand-in for the ad SDK's configuration, which cannot be had here.
package app.ads;

/**
 * The configuration a {@link TaskRunner} loads.
 */
public final class AdConfig {
}
