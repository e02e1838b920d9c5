/*
 * An immutable record of one remote config parameter set with its fetch time, experiment list and
 * personalization metadata. Only the values object is deep-copied, through a toString and reparse
 * round trip.
 */
package configdata;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * One set of remote config parameters (defaults, fetched or activated) with the time it was
 * fetched.
 */
public class ConfigValues {
    /** The fetch time given to defaults, which were never fetched. */
    public static final Date DEFAULT_TIME = new Date(0L);

    public final JSONObject values;
    public final Date fetchTime;
    public final JSONArray abtExperiments;
    public final JSONObject personalizationMetadata;

    /** Keeps a copy of the values, so later changes to the given object don't reach it. */
    public ConfigValues(JSONObject values, Date fetchTime, JSONArray abtExperiments,
            JSONObject personalizationMetadata) throws JSONException {
        // The reparse declares JSONException, which the constructor passes on; a null values
        // argument fails here with NullPointerException.
        this.values = new JSONObject(values.toString());
        this.fetchTime = fetchTime;
        this.abtExperiments = abtExperiments;
        this.personalizationMetadata = personalizationMetadata;
    }
}
