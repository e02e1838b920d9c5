/*
 * Wraps an org.json JSONArray as a StoreArray. Reads take the raw entry by index, unwrap it and
 * convert it through JsonValues with a default. Appends wrap the value and can skip values already
 * present. Every method that touches the array is synchronized on this wrapper.
 */
package app.store;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;

import util.JsonValues;

/**
 * An array whose entries are stored as primitives or JSON values.
 */
@AnyThread
public final class JsonArray implements StoreArray {

    /**
     * The json array. This is mutable.
     */
    @NonNull
    public final JSONArray array;

    /**
     * Constructor.
     *
     * @param array The json array
     */
    public JsonArray(@NonNull JSONArray array) {
        // The array is not copied: changes made through this wrapper or the original are seen by
        // both.
        this.array = array;
    }

    /**
     * Obtains the array a raw value holds.
     *
     * @param raw The raw value, an array or null
     * @return The array, a new empty one for null, or null when the value is no array
     */
    @Nullable
    public static StoreArray from(@Nullable Object raw) {
        // A JsonArray is returned as is, and a JSONArray is wrapped. null gives a new empty array.
        // Anything else, such as a String, gives null.
        if (raw instanceof JsonArray) {
            return (JsonArray) raw;
        } else if (raw instanceof JSONArray) {
            return new JsonArray((JSONArray) raw);
        } else if (raw == null) {
            return new JsonArray(new JSONArray());
        }
        return null;
    }

    /**
     * Obtains the raw value stored at the index.
     *
     * @param index The index
     * @return The raw value or null
     */
    @Nullable
    public synchronized Object getRaw(int index) {
        // opt returns null for an index out of range, including negative ones, so the typed
        // getters fall back to their defaults.
        final Object raw = array.opt(index);

        return raw == null ? null : JsonValues.unwrap(raw);
    }

    @Override
    public synchronized int length() {
        return array.length();
    }

    @Nullable
    @Override
    public synchronized String getString(int index, @Nullable String defaultString) {
        // Each typed getter converts the unwrapped entry through JsonValues and returns the
        // default when the entry is missing.
        return JsonValues.asString(getRaw(index), defaultString);
    }

    @Nullable
    @Override
    public synchronized Boolean getBoolean(int index, @Nullable Boolean defaultValue) {
        return JsonValues.asBoolean(getRaw(index), defaultValue);
    }

    @Nullable
    @Override
    public synchronized Integer getInteger(int index, @Nullable Integer defaultInt) {
        return JsonValues.asInteger(getRaw(index), defaultInt);
    }

    @Nullable
    @Override
    public synchronized Long getLong(int index, @Nullable Long defaultLong) {
        return JsonValues.asLong(getRaw(index), defaultLong);
    }

    @Nullable
    @Override
    public synchronized Float getFloat(int index, @Nullable Float defaultFloat) {
        return JsonValues.asFloat(getRaw(index), defaultFloat);
    }

    @Nullable
    @Override
    public synchronized Double getDouble(int index, @Nullable Double defaultDouble) {
        return JsonValues.asDouble(getRaw(index), defaultDouble);
    }

    @Nullable
    @Override
    public synchronized Store getStore(int index, boolean create) {
        // With create, the caller may get an empty store where no entry exists.
        return JsonValues.toStore(getRaw(index), create);
    }

    @Nullable
    @Override
    public synchronized Value getObject(int index, boolean create) {
        return JsonValues.toValue(getRaw(index), create);
    }

    /**
     * Appends the value unless duplicates are refused and an equal entry is present.
     *
     * @param value          The value
     * @param allowDuplicate If the value may be appended when an equal entry is present
     * @return True if it was appended
     */
    private synchronized boolean add(@NonNull Object value, boolean allowDuplicate) {
        // The duplicate check is a linear scan with valuesEqual, so each refusing add costs one
        // comparison per existing entry.
        if (!allowDuplicate) {
            for (int i = 0; i < array.length(); i++) {
                if (JsonValues.valuesEqual(value, getRaw(i))) {
                    return false;
                }
            }
        }
        // The check and the append run under the same lock, so two threads cannot both append the
        // same value when duplicates are refused.
        array.put(JsonValues.wrap(value));

        return true;
    }

    @Override
    public boolean addString(@NonNull String value, boolean allowDuplicate) {
        return add(value, allowDuplicate);
    }

    @Override
    public boolean addBoolean(boolean value, boolean allowDuplicate) {
        // Primitives are boxed before reaching add, so the duplicate check compares boxed values.
        return add(value, allowDuplicate);
    }

    @Override
    public boolean addInt(int value, boolean allowDuplicate) {
        return add(value, allowDuplicate);
    }

    @Override
    public boolean addLong(long value, boolean allowDuplicate) {
        return add(value, allowDuplicate);
    }

    @Override
    public boolean addFloat(float value, boolean allowDuplicate) {
        return add(value, allowDuplicate);
    }

    @Override
    public boolean addDouble(double value, boolean allowDuplicate) {
        return add(value, allowDuplicate);
    }

    @Override
    public boolean addStore(@NonNull Store value, boolean allowDuplicate) {
        return add(value, allowDuplicate);
    }

    @Override
    public boolean addValue(@NonNull Value value, boolean allowDuplicate) {
        return add(value, allowDuplicate);
    }

    @NonNull
    @Override
    public synchronized String toString() {
        return array.toString();
    }

    @Override
    public synchronized int hashCode() {
        // Derived from the JSON text, so the hash changes whenever an entry is appended.
        return toString().hashCode();
    }

    /**
     * Two arrays are equal when they hold equal entries in the same order.
     *
     * @param o The other object
     * @return True if they are considered the same array
     */
    @Override
    public synchronized boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        // Other StoreArray implementations are never equal to a JsonArray.
        if (!(o instanceof JsonArray)) {
            return false;
        }

        final JsonArray other = (JsonArray) o;

        // Lengths are compared first. For example, [1, 2] and [1, 2, 3] differ without any entries
        // being compared.
        if (length() != other.length()) {
            return false;
        }
        for (int i = 0; i < length(); i++) {
            if (!JsonValues.valuesEqual(getRaw(i), other.getRaw(i))) {
                return false;
            }
        }
        return true;
    }
}
