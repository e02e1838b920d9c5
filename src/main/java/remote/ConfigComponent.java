/*
 * Builds one ConfigClient for its context on the first getDefault call; because the method is
 * synchronized, callers racing on that first call all get the same client.
 */
package remote;

import android.content.Context;

/**
 * The remote config component of an {@link platform.AppInstance}: it makes and keeps the default
 * client.
 */
public class ConfigComponent {
    public final Context context;
    private ConfigClient defaultClient;

    public ConfigComponent(Context context) {
        this.context = context;
    }

    public synchronized ConfigClient getDefault() {
        if (defaultClient == null) {
            defaultClient = new ConfigClient(context);
        }
        return defaultClient;
    }
}
