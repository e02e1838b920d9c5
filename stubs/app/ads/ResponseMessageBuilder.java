// Stand-in for the ad SDK's response message builder, which cannot be had here.
package app.ads;

/**
 * Builds a {@link ResponseMessage}.
 */
public final class ResponseMessageBuilder {
}
