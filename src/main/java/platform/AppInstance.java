/*
 * A process-wide singleton. AppInitProvider creates it through initialize, and getInstance returns
 * it. Components are created lazily by checkState and stored in a map keyed by class. Calling
 * getInstance before initialize throws.
 */
package platform;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import remote.ConfigComponent;

/**
 * The app's component host: one per process, set up by {@link AppInitProvider} when the process
 * starts, holding each component by its class.
 */
public class AppInstance {
    /**
     * Read and written only inside static synchronized methods.
     */
    private static AppInstance instance;

    public final Context context;
    public final Map<Class<?>, Object> components = new HashMap<>();

    private AppInstance(Context context) {
        this.context = context;
    }

    /** Makes the process's instance for the given application. */
    public static synchronized AppInstance initialize(Context context) {
        // Each call replaces the earlier instance and its components. It keeps the application
        // context, so no activity is held.
        instance = new AppInstance(context.getApplicationContext());
        return instance;
    }

    public static synchronized AppInstance getInstance() {
        // Throws if initialize has not run in this process yet.
        if (instance == null) {
            throw new IllegalStateException("AppInstance is not initialized in this process");
        }
        return instance;
    }

    /** Sets up the components on first use. */
    public synchronized void checkState() {
        // Fills the map only while it is empty, so later calls do nothing and ConfigComponent is
        // created at most once per instance.
        if (components.isEmpty()) {
            components.put(ConfigComponent.class, new ConfigComponent(context));
        }
    }
}
