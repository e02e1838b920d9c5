// Stand-in for the ad SDK's request enum verifier, which cannot be had here.
package app.ads;

/**
 * Checks the enum values of a {@link RequestMessage}.
 */
public enum RequestTypeVerifier {
    INSTANCE
}
