// Stand-in for the ad SDK's response enum verifier, which cannot be had here.
package app.ads;

/**
 * Checks the enum values of a {@link ResponseMessage}.
 */
public enum ResponseTypeVerifier {
    INSTANCE
}
