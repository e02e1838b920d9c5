// Stand-in for the ad SDK's request parameters, which cannot be had here.
package app.ads;

/**
 * The parameters of an ad request.
 */
public final class AdRequestParams {
}
