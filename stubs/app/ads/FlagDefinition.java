// Stand-in for the ad SDK's flag definitions, which cannot be had here.
package app.ads;

/**
 * A named flag and the value it reads when nothing set it.
 */
public final class FlagDefinition<T> {
    public final String name;
    public final T defaultValue;

    public FlagDefinition(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
