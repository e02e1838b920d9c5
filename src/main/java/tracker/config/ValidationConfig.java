/*
 * Holds the validation lists for tracking: profiles, allowed custom ids, and denied data points
 * and event names, each field marked with its key in a SerializedName annotation. Every array
 * starts empty, so a fresh instance allows no custom ids and denies nothing. Each getter returns
 * the array's contents as a new list.
 */
package tracker.config;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import profile.Profile;
import profile.ProfileImpl;
import annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@AnyThread
public final class ValidationConfig implements ValidationConfigSource {

    @SerializedName(
        key = "profiles",
        interfaceImplType = ProfileImpl.class
    )
    private final Profile[] profiles = new Profile[0];

    @NonNull
    @SerializedName(key = "allow_custom_ids")
    private final String[] allowCustomIds = new String[0];

    @NonNull
    @SerializedName(key = "deny_datapoints")
    private final String[] denyDatapoints = new String[0];

    @NonNull
    @SerializedName(key = "deny_event_names")
    private final String[] denyEventNames = new String[0];

    public ValidationConfig() {}

    @NonNull
    public final List<String> getAllowCustomIds() {
        // Copies the array into a fresh ArrayList, so a caller can add to or remove from the
        // result without changing this config; an empty array gives an empty list.
        return new ArrayList<>(Arrays.asList(allowCustomIds));
    }

    @NonNull
    public final List<String> getDenyDatapoints() {
        return new ArrayList<>(Arrays.asList(denyDatapoints));
    }

    @NonNull
    public final List<String> getDenyEventNames() {
        return new ArrayList<>(Arrays.asList(denyEventNames));
    }

    @NonNull
    public final List<Profile> getProfiles() {
        return new ArrayList<>(Arrays.asList(profiles));
    }

}
