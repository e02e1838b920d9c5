package app.store;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * An indexed value held by a store, such as a JSON array: the reads made on it by index.
 */
@AnyThread
public interface Value {

    /**
     * Obtains the number of entries.
     *
     * @return The length
     */
    int length();

    /**
     * Obtains the string at the index.
     *
     * @param index         The index
     * @param defaultString The default string
     * @return The string or the default
     */
    @Nullable
    String getString(int index, @Nullable String defaultString);

    /**
     * Obtains the boolean at the index.
     *
     * @param index        The index
     * @param defaultValue The default value
     * @return The boolean or the default
     */
    @Nullable
    Boolean getBoolean(int index, @Nullable Boolean defaultValue);

    /**
     * Obtains the integer at the index.
     *
     * @param index      The index
     * @param defaultInt The default integer
     * @return The integer or the default
     */
    @Nullable
    Integer getInteger(int index, @Nullable Integer defaultInt);

    /**
     * Obtains the long at the index.
     *
     * @param index       The index
     * @param defaultLong The default long
     * @return The long or the default
     */
    @Nullable
    Long getLong(int index, @Nullable Long defaultLong);

    /**
     * Obtains the float at the index.
     *
     * @param index        The index
     * @param defaultFloat The default float
     * @return The float or the default
     */
    @Nullable
    Float getFloat(int index, @Nullable Float defaultFloat);

    /**
     * Obtains the double at the index.
     *
     * @param index         The index
     * @param defaultDouble The default double
     * @return The double or the default
     */
    @Nullable
    Double getDouble(int index, @Nullable Double defaultDouble);

    /**
     * Obtains the store at the index.
     *
     * @param index  The index
     * @param create If an empty store should be returned when there is none
     * @return The store or null
     */
    @Nullable
    Store getStore(int index, boolean create);

    /**
     * Obtains the indexed value at the index.
     *
     * @param index  The index
     * @param create If an empty value should be returned when there is none
     * @return The value or null
     */
    @Nullable
    Value getObject(int index, boolean create);
}
