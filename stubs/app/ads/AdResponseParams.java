// Stand-in for the ad SDK's response parameters, which cannot be had here.
package app.ads;

/**
 * The parameters of an ad response.
 */
public final class AdResponseParams {
}
