// Stand-in for the ad SDK's lite repeated-field list, which cannot be had here.
package app.ads;

/**
 * A repeated field; {@link #EMPTY} is the shared empty one.
 */
public final class LiteListImpl implements LiteList {
    public static final LiteListImpl EMPTY = new LiteListImpl();
}
