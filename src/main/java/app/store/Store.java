package app.store;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import org.json.JSONObject;

/**
 * Defines the store interface.
 */
@AnyThread
public interface Store {

    /**
     * Clears the store.
     */
    void clear();

    /**
     * Creates an array instance.
     *
     * @return An array
     */
    @NonNull
    StoreArray createArray();

    /**
     * Returns if key exists.
     *
     * @param key The key
     * @return True if the key exists
     */
    boolean has(@NonNull String key);

    /**
     * Removes the item.
     *
     * @param key The key
     * @return True if the key was removed
     */
    boolean remove(@NonNull String key);

    /**
     * Obtains all keys inside the store. This does not include keys from child stores.
     *
     * @return A list of keys
     */
    List<String> keys();

    /**
     * Obtains the object length.
     *
     * @return The length
     */
    int length();

    /**
     * Obtains if the current store does contain the provided value
     * at the provided key or not. This cannot be used for object
     * equality as that requires comparing the whole thing.
     *
     * @param key   The key
     * @param match The value
     * @return True if the value matches
     */
    boolean matches(@NonNull String key, @NonNull Object match);

    /**
     * Obtains a pretty json string representation of the store.
     *
     * @return The pretty json string
     */
    @NonNull
    String toPrettyJson();

    /**
     * Obtains the json string representation of the store.
     *
     * @return The json string
     */
    @Override
    @NonNull
    String toString();

    /**
     * Convenience method for obtaining a boolean.
     *
     * @param key          The key
     * @param defaultValue The default value
     * @return The boolean value
     */
    @Nullable
    Boolean getBoolean(@NonNull String key, @Nullable Boolean defaultValue);

    /**
     * Convenience method for obtaining a float.
     *
     * @param key          The key
     * @param defaultFloat The default float
     * @return The float value
     */
    @Nullable
    Float getFloat(@NonNull String key, @Nullable Float defaultFloat);

    /**
     * Convenience method for obtaining a double.
     *
     * @param key           The key
     * @param defaultDouble The default double
     * @return The double value
     */
    @Nullable
    Double getDouble(@NonNull String key, @Nullable Double defaultDouble);

    /**
     * Convenience method for obtaining a long.
     *
     * @param key         The key
     * @param defaultLong The default long
     * @return The long value
     */
    @Nullable
    Long getLong(@NonNull String key, @Nullable Long defaultLong);

    /**
     * Convenience method for obtaining an integer.
     *
     * @param key        The key
     * @param defaultInt The default integer
     * @return The integer value
     */
    @Nullable
    Integer getInteger(@NonNull String key, @Nullable Integer defaultInt);

    /**
     * Convenience method for obtaining the store.
     *
     * @param key    The key
     * @param create If the store should be created
     * @return The store or null
     */
    @Nullable
    Store getStore(@NonNull String key, boolean create);

    /**
     * Convenience method for obtaining the array.
     *
     * @param key    The key
     * @param create If the array should be created
     * @return The array or null
     */
    @Nullable
    StoreArray getArray(@NonNull String key, boolean create);

    /**
     * Convenience method for obtaining a value.
     *
     * @param key         The key
     * @param defaultItem The default item
     * @return The value or null
     */
    @Nullable
    Value getValue(@NonNull String key, @Nullable Value defaultItem);

    /**
     * Convenience method for obtaining a value.
     *
     * @param key    The key
     * @param create If it should be created if the value does not exist
     * @return The value or null
     */
    @Nullable
    Value getObject(@NonNull String key, boolean create);

    /**
     * Convenience method for obtaining the string.
     *
     * @param key         The key
     * @param defaultString The default string
     * @return The string or null
     */
    @Nullable
    String getString(@NonNull String key, @Nullable String defaultString);

    /**
     * Inserts a boolean value into the object.
     *
     * @param key   The key
     * @param value The value
     * @return True if it succeeded
     */
    boolean putBoolean(@NonNull String key, boolean value);

    /**
     * Inserts a float into the current store.
     *
     * @param key The key
     * @param val The value
     * @return If it succeeded or not
     */
    boolean putFloat(@NonNull String key, float val);

    /**
     * Inserts a double into the current store.
     *
     * @param key The key
     * @param val The value
     * @return If it succeeded or not
     */
    boolean putDouble(@NonNull String key, double val);

    /**
     * Inserts an integer into the current store.
     *
     * @param key The key
     * @param val The value
     * @return If it succeeded or not
     */
    boolean putInt(@NonNull String key, int val);

    /**
     * Inserts a long int into the current store.
     *
     * @param key The key
     * @param val The value
     * @return If it succeeded or not
     */
    boolean putLong(@NonNull String key, long val);

    /**
     * Puts a string inside of the store.
     *
     * @param key The key
     * @param val The value
     * @return If it succeeded or not
     */
    boolean putString(@NonNull String key, @NonNull String val);

    /**
     * Insert the array into the current store.
     *
     * @param key The key
     * @param val The value
     * @return If it succeeded or not
     */
    boolean putArray(@NonNull String key, @NonNull StoreArray val);

    /**
     * Insert the value into the current store.
     *
     * @param key The key
     * @param val The value
     * @return If it succeeded or not
     */
    boolean putValue(@NonNull String key, @NonNull Value val);

    /**
     * Inserts the store into the current store.
     *
     * @param key The key
     * @param val The value
     * @return If it succeeded or not
     */
    boolean putStore(@NonNull String key, @NonNull Store val);

    /**
     * Inserts all of the entries of the other store into this store.
     *
     * @param store The other store
     */
    void putAll(@NonNull Store store);

    /**
     * Creates a copy and returns a new instance.
     *
     * @return A new store instance
     */
    @NonNull
    Store copy();

    /**
     * Obtains a json object representation of the store.
     *
     * @return The json object
     */
    @NonNull
    JSONObject getJson();

    /**
     * Obtains the current difference between two stores.
     *
     * @param other The other store
     * @return The difference
     */
    @NonNull
    Store difference(@NonNull Store other);
}
