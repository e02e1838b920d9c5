// Stand-in for the ad SDK's request header message, which cannot be had here.
package app.ads;

/**
 * The header of a {@link RequestMessage}.
 */
public final class RequestHeader {
}
