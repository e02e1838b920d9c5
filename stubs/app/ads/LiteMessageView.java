// Stand-in for the ad SDK's lite message view type, which cannot be had here.
package app.ads;

/**
 * Read access to a {@link LiteMessage}.
 */
public interface LiteMessageView {
}
