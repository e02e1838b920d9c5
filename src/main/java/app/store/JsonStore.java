package app.store;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import util.JsonValues;

/**
 * A store whose values are stored as primitives or JSON values.
 */
@AnyThread
public final class JsonStore implements Store {

    /**
     * The json object. This is mutable.
     */
    @NonNull
    public final JSONObject json;

    /**
     * Constructor.
     *
     * @param json The json object
     */
    public JsonStore(@NonNull JSONObject json) {
        this.json = json;
    }

    /**
     * Creates an empty json store.
     *
     * @return An empty store
     */
    @NonNull
    public static Store empty() {
        return new JsonStore(new JSONObject());
    }

    /**
     * Parses a string into a store.
     *
     * @param input The input
     * @return A store
     */
    @NonNull
    public static Store fromString(@NonNull String input) {
        // Never returns null, because a failed parse falls back to an empty store.
        return parse(input, true);
    }

    /**
     * Parses a string into a store.
     *
     * @param input         The input
     * @param defaultOnFail If a failed parse should generate a new object
     * @return A store or null on failure
     */
    @Nullable
    public static Store parse(@NonNull String input, boolean defaultOnFail) {
        // Any exception counts as a failed parse, including input that is valid JSON but not an
        // object, such as "[1]".
        try {
            return new JsonStore(new JSONObject(input));
        } catch (Exception e) {
            if (defaultOnFail) {
                return new JsonStore(new JSONObject());
            }
            return null;
        }
    }

    /**
     * Obtains a new empty JsonArray.
     *
     * @return A new array
     */
    @Override
    @NonNull
    public synchronized StoreArray createArray() {
        return new JsonArray(new JSONArray());
    }

    /**
     * Obtains the associated JSONObject.
     *
     * @return The json object
     */
    @Override
    @NonNull
    public synchronized JSONObject getJson() {
        return json;
    }

    /**
     * Determines if there is a key in the store.
     *
     * @param key The key
     * @return True if there is an associatedKey value
     */
    @Override
    public synchronized boolean has(@NonNull String key) {
        return json.has(key);
    }

    /**
     * Removes the key.
     *
     * @param key The key
     * @return True if the key was removed
     */
    @Override
    public synchronized boolean remove(@NonNull String key) {
        // A key mapped to JSONObject.NULL still counts as removed, because that marker is not a
        // Java null.
        return json.remove(key) != null;
    }

    /**
     * Obtains the keys.
     *
     * @return The keys
     */
    @NonNull
    @Override
    public synchronized List<String> keys() {
        final List<String> keys = new ArrayList<>();

        Iterator<String> iterator;

        for (iterator = json.keys(); iterator.hasNext(); ) {
            keys.add(iterator.next());
        }

        return keys;
    }

    /**
     * Removes all values from the store.
     */
    @Override
    public synchronized void clear() {
        Iterator<String> iterator;

        // Entries are removed through the iterator rather than json.remove, so the loop never
        // changes the object behind the iterator's back.
        for (iterator = json.keys(); iterator.hasNext(); ) {
            iterator.next();
            iterator.remove();
        }
    }

    /**
     * Obtains the list length.
     *
     * @return The list length
     */
    @Override
    public synchronized int length() {
        return json.length();
    }

    /**
     * Creates a copy.
     *
     * @return A copy
     */
    @NonNull
    @Override
    public synchronized Store copy() {
        // Serializing and reparsing means the copy shares no nested JSONObject or JSONArray with
        // this store.
        return fromString(json.toString());
    }

    /**
     * Creates a pretty json string.
     *
     * @return The pretty json
     */
    @NonNull
    @Override
    public synchronized String toPrettyJson() {
        try {
            // Indents by two spaces. toString(int) throws JSONException, for example on a
            // non-finite number, and that case yields "{}".
            return json.toString(2);
        } catch (Exception e) {
            return "{}";
        }
    }

    /**
     * Obtains the difference between this object and the provided object.
     * Only the differences on the other store are merged.
     *
     * @param other The other store
     * @return The difference store
     */
    @NonNull
    @Override
    public synchronized Store difference(@NonNull Store other) {
        // The result holds the keys of other whose value does not match this store's value. Keys
        // that exist only in this store never appear. For this {a:1, b:2} and other {a:1, b:3},
        // the result holds only b:3.
        final JsonStore store = new JsonStore(new JSONObject());
        // A copy taken under other's lock, so writes to other while this runs do not reach it.
        final JsonStore otherJson = new JsonStore(other.copy().getJson());

        for (String key : (Iterable<String>) otherJson.json::keys) {
            Object entry = otherJson.getRaw(key);

            if (entry == null) {
                continue;
            }
            if (!matches(key, entry)) {
                store.putRaw(key, entry);
            }

        }

        return store;
    }

    /**
     * Convenience method for obtaining a store value.
     *
     * @param key    The key
     * @param create True if the value should be created when missing
     * @return The store or null if failed
     */
    @Nullable
    @Override
    public synchronized Value getObject(@NonNull String key, boolean create) {
        return JsonValues.toValue(getRaw(key), create);
    }

    /**
     * Obtains a store value.
     *
     * @param key          The key
     * @param defaultValue The optional value
     * @return The value or null
     */
    @Nullable
    @Override
    public synchronized Value getValue(@NonNull String key, @Nullable Value defaultValue) {
        Value value = JsonValues.asValue(getRaw(key));

        return value == null ? defaultValue : value;
    }

    /**
     * Convenience method for obtaining a store value.
     *
     * @param key    The key
     * @param create True if the store should be created when missing
     * @return The store or null if failed
     */
    @Nullable
    @Override
    public synchronized Store getStore(@NonNull String key, boolean create) {
        return JsonValues.toStore(getRaw(key), create);
    }

    /**
     * Obtains an array value.
     *
     * @param key    The key
     * @param create True if the array should be created when missing
     * @return The array
     */
    @Nullable
    @Override
    public synchronized StoreArray getArray(@NonNull String key, boolean create) {
        Object obj = getRaw(key);

        // A missing key gives null unless create is set, in which case JsonArray.from receives
        // null.
        if (obj == null && !create) {
            return null;
        }
        return JsonArray.from(obj);
    }

    /**
     * Convenience method for obtaining the string representation of the received data.
     *
     * @param key             The key
     * @param defaultString   The default string
     * @return The string
     */
    @Override
    @Nullable
    public synchronized String getString(@NonNull String key, @Nullable String defaultString) {
        return JsonValues.asString(getRaw(key), defaultString);
    }

    /**
     * Convenience method for obtaining a boolean.
     *
     * @param key          The key
     * @param defaultValue The default value
     * @return The boolean value
     */
    @Nullable
    @Override
    public synchronized Boolean getBoolean(@NonNull String key, @Nullable Boolean defaultValue) {
        return JsonValues.asBoolean(getRaw(key), defaultValue);
    }

    /**
     * Convenience method for obtaining the float representation of the received data.
     *
     * @param key          The key
     * @param defaultFloat The default float
     * @return The float value
     */
    @Override
    @Nullable
    public synchronized Float getFloat(@NonNull String key, @Nullable Float defaultFloat) {
        return JsonValues.asFloat(getRaw(key), defaultFloat);
    }

    /**
     * Convenience method for obtaining the double representation of the received data.
     *
     * @param key           The key
     * @param defaultDouble The default double
     * @return The double value
     */
    @Override
    @Nullable
    public synchronized Double getDouble(@NonNull String key, @Nullable Double defaultDouble) {
        return JsonValues.asDouble(getRaw(key), defaultDouble);
    }

    /**
     * Convenience method for obtaining the integer representation of the received data.
     *
     * @param key          The key
     * @param defaultInt   The default integer
     * @return The integer value
     */
    @Override
    @Nullable
    public synchronized Integer getInteger(@NonNull String key, @Nullable Integer defaultInt) {
        return JsonValues.asInteger(getRaw(key), defaultInt);
    }

    /**
     * Convenience method for obtaining the long representation of the received data.
     *
     * @param key         The key
     * @param defaultLong The default long
     * @return The long value
     */
    @Override
    @Nullable
    public synchronized Long getLong(@NonNull String key, @Nullable Long defaultLong) {
        return JsonValues.asLong(getRaw(key), defaultLong);
    }

    /**
     * Determines if the current value at the provided key matches the given input.
     *
     * @param key   The key
     * @param match The match
     * @return True if the values match
     */
    @Override
    public synchronized boolean matches(@NonNull String key, @NonNull Object match) {
        Object obj = getRaw(key);

        // The stored raw value is first turned into an array wrapper, so valuesEqual compares
        // array wrappers on both sides.
        if (match instanceof StoreArray) {
            obj = JsonArray.from(obj);
        }

        return JsonValues.valuesEqual(match, obj);
    }

    /**
     * Obtains the raw value stored at the key.
     *
     * @param key The key
     * @return The raw value or null
     */
    @Nullable
    public final Object getRaw(@NonNull String key) {
        // Not synchronized itself; the synchronized methods call it while holding this store's
        // lock. opt gives null for a missing key, and unwrap never sees null.
        Object raw = json.opt(key);

        if (raw == null) {
            return null;
        }

        return JsonValues.unwrap(raw);
    }

    /**
     * Stores the value raw.
     *
     * @param key   The key
     * @param value The value
     * @return If suceeded
     */
    public final boolean putRaw(@NonNull String key, @NonNull Object value) {
        try {
            // Values are wrapped before storing. A put that throws, such as JSONObject rejecting
            // NaN or an infinite number, leaves the key unchanged and returns false.
            json.put(key, JsonValues.wrap(value));

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Inserts the store into the current store.
     *
     * @param key The key
     * @param val The value
     * @return If it succeeded or not
     */
    @Override
    public synchronized boolean putStore(@NonNull String key, @NonNull Store val) {
        return putRaw(key, val);
    }

    /**
     * Inserts the value into the current store.
     *
     * @param key The key
     * @param val The value
     * @return If it succeeded or not
     */
    @Override
    public synchronized boolean putValue(@NonNull String key, @NonNull Value val) {
        return putRaw(key, val);
    }

    /**
     * Inserts the array into the current store.
     *
     * @param key The key
     * @param val The value
     * @return If it succeeded or not
     */
    @Override
    public synchronized boolean putArray(@NonNull String key, @NonNull StoreArray val) {
        // val must be a JsonArray. Any other StoreArray implementation throws ClassCastException here,
        // outside putRaw's try.
        return putRaw(key, ((JsonArray) val).array);
    }

    /**
     * Puts a string inside of the store.
     *
     * @param key The key
     * @param val The value
     * @return If it succeeded or not
     */
    @Override
    public synchronized boolean putString(@NonNull String key, @NonNull String val) {
        return putRaw(key, val);
    }

    /**
     * Puts a boolean inside of the store.
     *
     * @param key The key
     * @param val The value
     * @return If it succeeded or not
     */
    @Override
    public synchronized boolean putBoolean(@NonNull String key, boolean val) {
        return putRaw(key, val);
    }

    /**
     * Inserts a float into the current store.
     *
     * @param key The key
     * @param val The value
     * @return If it succeeded or not
     */
    @Override
    public synchronized boolean putFloat(@NonNull String key, float val) {
        return putRaw(key, val);
    }

    /**
     * Inserts a double into the current store.
     *
     * @param key The key
     * @param val The value
     * @return If it succeeded or not
     */
    @Override
    public synchronized boolean putDouble(@NonNull String key, double val) {
        return putRaw(key, val);
    }

    /**
     * Inserts an integer into the current store.
     *
     * @param key The key
     * @param val The value
     * @return If it succeeded or not
     */
    @Override
    public synchronized boolean putInt(@NonNull String key, int val) {
        return putRaw(key, val);
    }

    /**
     * Inserts a long int into the current store.
     *
     * @param key The key
     * @param val The value
     * @return If it succeeded or not
     */
    @Override
    public synchronized boolean putLong(@NonNull String key, long val) {
        return putRaw(key, val);
    }

    /**
     * Inserts all store value into current object.
     *
     * @param update The update
     */
    @Override
    public synchronized void putAll(@NonNull Store update) {
        // This is a shallow merge. A key present in both stores takes update's value whole, nested
        // objects are not merged, and keys only in this store are kept.
        final JsonStore union = new JsonStore(update.getJson());

        for (String key : (Iterable<String>) union.json::keys) {
            Object match = union.getRaw(key);

            if (match == null) {
                continue;
            }
            putRaw(key, match);
        }
    }

    /**
     * Obtains the string representation of the object.
     *
     * @return The string representation
     */
    @NonNull
    @Override
    public synchronized String toString() {
        String val = json.toString();

        // JSONObject.toString returns null when serialization fails, so fall back to the text of
        // an empty object.
        return val == null ? "{}" : val;
    }

    /**
     * The hash code.
     *
     * @return The hashcode.
     */
    @Override
    public synchronized int hashCode() {
        // From the keys alone, in any order: equal stores hold the same keys, while their text can
        // differ in key order and number form.
        return new HashSet<>(keys()).hashCode();
    }

    /**
     * Determines if this object is equal to another.
     *
     * @param o The other object
     * @return True if they are considered the same object
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final JsonStore other = (JsonStore) o;

        // Equal sizes plus a match for every key of this store leave no room for extra keys in
        // other, as long as matches fails for a key other lacks.
        if (length() != other.length()) {
            return false;
        }

        if (length() == 0) {
            return true;
        }
        Iterator<String> keys;

        // At most one store's lock is held at a time, so two stores comparing each other at once
        // cannot deadlock.
        for (keys = keys().iterator(); keys.hasNext(); ) {
            String key = keys.next();
            // A key whose raw value reads as null makes the stores unequal.
            final Object obj;
            synchronized (this) {
                obj = getRaw(key);
            }

            if (obj == null || !other.matches(key, obj)) {
                return false;
            }
        }
        return true;
    }
}
