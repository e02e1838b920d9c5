// Stand-in for the ad SDK's lite message base (a protocol-buffer runtime), which cannot be had here.
package app.ads;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A message whose default instance, new instances and builders are had through
 * {@link #dynamicMethod}.
 */
public abstract class LiteMessage<M extends LiteMessage<M, B>, B> {
    private static final Map<Class<?>, LiteMessage<?, ?>> defaultInstances = new ConcurrentHashMap<>();

    protected static <T extends LiteMessage<?, ?>> void registerDefaultInstance(Class<T> type, T instance) {
        defaultInstances.put(type, instance);
    }

    /**
     * Answers the request numbered {@code mode}: 4 a new instance, 5 a builder, 6 the default
     * instance.
     */
    public abstract Object dynamicMethod(int mode, Object arg0, Object arg1);
}
