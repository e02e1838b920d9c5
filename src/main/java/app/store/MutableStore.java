/*
 * An indexed value that can be appended to. Each add method takes a flag that decides whether a
 * value equal to an existing entry may be added again. Each returns whether the value was actually
 * appended.
 */
package app.store;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import org.json.JSONArray;

/**
 * An indexed value that entries can be appended to.
 */
@AnyThread
public interface MutableStore extends Value {

    /**
     * Creates an empty mutable value.
     *
     * @return An empty value
     */
    @NonNull
    static Value create() {
        // The empty value is a JsonArray over a new JSONArray, so it can be appended to through
        // StoreArray.
        return new JsonArray(new JSONArray());
    }

    /**
     * Appends a string.
     *
     * @param value          The value
     * @param allowDuplicate If the value may be appended when an equal entry is present
     * @return True if it was appended
     */
    boolean addString(@NonNull String value, boolean allowDuplicate);

    /**
     * Appends a boolean.
     *
     * @param value          The value
     * @param allowDuplicate If the value may be appended when an equal entry is present
     * @return True if it was appended
     */
    boolean addBoolean(boolean value, boolean allowDuplicate);

    /**
     * Appends an integer.
     *
     * @param value          The value
     * @param allowDuplicate If the value may be appended when an equal entry is present
     * @return True if it was appended
     */
    boolean addInt(int value, boolean allowDuplicate);

    /**
     * Appends a long.
     *
     * @param value          The value
     * @param allowDuplicate If the value may be appended when an equal entry is present
     * @return True if it was appended
     */
    boolean addLong(long value, boolean allowDuplicate);

    /**
     * Appends a float.
     *
     * @param value          The value
     * @param allowDuplicate If the value may be appended when an equal entry is present
     * @return True if it was appended
     */
    boolean addFloat(float value, boolean allowDuplicate);

    /**
     * Appends a double.
     *
     * @param value          The value
     * @param allowDuplicate If the value may be appended when an equal entry is present
     * @return True if it was appended
     */
    boolean addDouble(double value, boolean allowDuplicate);

    /**
     * Appends a store.
     *
     * @param value          The value
     * @param allowDuplicate If the value may be appended when an equal entry is present
     * @return True if it was appended
     */
    boolean addStore(@NonNull Store value, boolean allowDuplicate);

    /**
     * Appends an indexed value.
     *
     * @param value          The value
     * @param allowDuplicate If the value may be appended when an equal entry is present
     * @return True if it was appended
     */
    boolean addValue(@NonNull Value value, boolean allowDuplicate);
}
