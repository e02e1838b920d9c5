// Stand-in for the ad SDK's lite repeated-field type, which cannot be had here.
package app.ads;

/**
 * A repeated field of a {@link LiteMessage}.
 */
public interface LiteList {
}
