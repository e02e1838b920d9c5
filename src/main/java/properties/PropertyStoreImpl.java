/*
 * Keeps named boolean flags and a list of rules, and after every setFlag, addRule or setRules
 * rebuilds two derived lists while holding the object's lock. The getters hand out copies of those
 * lists, and update swaps in new lists rather than editing the old ones, so a copy already handed
 * out never changes.
 */
package properties;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.payload.TypeResolver;
import app.task.TaskManager;
import profile.Profile;
import profile.ProfileImpl;

/**
 * Keeps the property flags (such as "_dlat" and "_alat") and the rules, privacy profiles, that
 * they switch: a rule whose flag is set withholds the datapoints and payload kinds it lists. The
 * allowed keys and payload kinds are worked out again on every change.
 */
@AnyThread
public final class PropertyStoreImpl implements PropertyStore {

    /**
     * A name never set reads as null, which update treats the same as false.
     */
    @NonNull
    public final HashMap<String, Boolean> flags = new HashMap<>();
    @NonNull
    public final List<Profile> rules = new ArrayList<>();
    @NonNull
    public List<String> allowedKeys = new ArrayList<>();
    @NonNull
    public List<TypeResolver> allowedPayloadTypes = new ArrayList<>(Arrays.asList(TypeResolver.values()));

    /** The task manager is accepted but not kept. */
    public PropertyStoreImpl(@NonNull final TaskManager taskManager) {
    }

    @Override
    public synchronized void setFlag(@NonNull final String name, final boolean value) {
        flags.put(name, value);
        update();
    }

    @Override
    public synchronized void addRule(@NonNull final Profile rule) {
        rules.add(rule);
        update();
    }

    @Override
    public synchronized void setRules(@NonNull final List<Profile> rules) {
        this.rules.clear();
        this.rules.addAll(rules);
        update();
    }

    @NonNull
    @Override
    public synchronized List<String> getAllowedKeys() {
        return new ArrayList<>(allowedKeys);
    }

    @NonNull
    @Override
    public synchronized List<TypeResolver> getAllowedPayloadTypes() {
        return new ArrayList<>(allowedPayloadTypes);
    }

    private void update() {
        final List<String> keys = new ArrayList<>();
        final List<String> withheld = new ArrayList<>();
        final List<TypeResolver> payloadTypes = new ArrayList<>(Arrays.asList(TypeResolver.values()));
        for (final Profile rule : rules) {
            // Every rule must be a ProfileImpl, since this cast throws ClassCastException for any
            // other Profile.
            final ProfileImpl profile = (ProfileImpl) rule;
            final boolean on = Boolean.TRUE.equals(flags.get(profile.getName()));
            for (final String key : profile.getDenyDatapoints()) {
                if (!keys.contains(key)) {
                    keys.add(key);
                }
                if (on) {
                    withheld.add(key);
                }
            }
            if (on) {
                payloadTypes.removeAll(profile.getDenyPayloads());
            }
        }
        // A key is dropped when any rule with its flag set lists it, even if a rule whose flag is
        // off also lists it, and keys no rule names never appear. Example: rule A with its flag
        // set denies x and y, rule B with its flag unset denies y and z; keys is x, y, z, withheld
        // is x, y, and the allowed keys are just z.
        keys.removeAll(withheld);
        allowedKeys = keys;
        allowedPayloadTypes = payloadTypes;
    }
}
