/*
 * Contract for named flags and the rules they switch, plus the keys and payload kinds those rules
 * leave allowed.
 */
package properties;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.List;

import app.payload.TypeResolver;
import profile.Profile;

/**
 * The tracker's property flags and the rules they switch; {@link PropertyStoreImpl} is the
 * implementation.
 */
@AnyThread
public interface PropertyStore {

    /**
     * Sets one named flag; a rule whose name matches a flag set to true withholds what it lists.
     */
    void setFlag(@NonNull String name, boolean value);

    /**
     * Appends one rule to those already held.
     */
    void addRule(@NonNull Profile rule);

    /** Replaces the rules. */
    void setRules(@NonNull List<Profile> rules);

    /** The keys named by the rules that no rule with its flag set withholds. */
    @NonNull
    List<String> getAllowedKeys();

    /** The payload kinds that no rule with its flag set withholds. */
    @NonNull
    List<TypeResolver> getAllowedPayloadTypes();
}
