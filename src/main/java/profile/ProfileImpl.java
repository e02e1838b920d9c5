/*
 * Read-only profile whose three fields are filled under the keys given by their SerializedName
 * annotations; the no-argument constructor gives an empty name and empty arrays, so a profile
 * built that way lists nothing to withhold.
 */
package profile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import annotations.SerializedName;
import app.payload.TypeResolver;

/**
 * A profile read from the validation config's "profiles" array: while the property flag of its
 * name is set, the datapoints and payload kinds it lists are withheld.
 */
@AnyThread
public final class ProfileImpl implements Profile {

    @NonNull
    @SerializedName(key = "name")
    private final String name;

    @NonNull
    @SerializedName(key = "deny_datapoints")
    private final String[] denyDatapoints;

    @NonNull
    @SerializedName(key = "deny_payloads")
    private final TypeResolver[] denyPayloads;

    public ProfileImpl() {
        name = "";
        denyDatapoints = new String[0];
        denyPayloads = new TypeResolver[0];
    }

    @NonNull
    public final String getName() {
        return name;
    }

    @NonNull
    public final List<String> getDenyDatapoints() {
        // Each call builds a new mutable list from the array, so a caller can change the result
        // without touching the profile; getDenyPayloads works the same way.
        return new ArrayList<>(Arrays.asList(denyDatapoints));
    }

    @NonNull
    public final List<TypeResolver> getDenyPayloads() {
        return new ArrayList<>(Arrays.asList(denyPayloads));
    }
}
