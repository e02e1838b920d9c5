// Stand-in for the ad SDK's request message builder, which cannot be had here.
package app.ads;

/**
 * Builds a {@link RequestMessage}; the int is the SDK's constructor tag.
 */
public final class RequestMessageBuilder {
    public RequestMessageBuilder(int tag) {
    }
}
