// Stand-in for the ad SDK's flag table, which cannot be had here.
package app.ads;

/**
 * The flags the project's ad classes read.
 */
public final class AdFlags {
    public static final FlagDefinition<Boolean> useReporter =
            new FlagDefinition<>("ads:event_reporter:enabled", false);

    private AdFlags() {
    }
}
