// Stand-in for the ad SDK's configuration registry, which cannot be had here.
package app.ads;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the flag values the ad service would deliver.
 */
public final class AdConfigRegistry {
    public static final AdConfigRegistry instance = new AdConfigRegistry();

    public final Flags flags = new Flags();

    /**
     * Flag values by name; a flag nothing set reads its default.
     */
    public static final class Flags {
        private final Map<String, Object> values = new ConcurrentHashMap<>();

        @SuppressWarnings("unchecked")
        public <T> T read(FlagDefinition<T> flag) {
            Object value = values.get(flag.name);
            return value != null ? (T) value : flag.defaultValue;
        }

        public <T> void set(FlagDefinition<T> flag, T value) {
            values.put(flag.name, value);
        }
    }
}
