/*
 * A single-method callback that receives the parameter key and the set of config values it was
 * read from.
 */
package callbacks;

import configdata.ConfigValues;

/**
 * Told when a parameter is read from the active config.
 */
public interface ConfigUpdateListener {
    void onParameterRead(String key, ConfigValues values);
}
