/*
 * Stateless helpers between raw JSON values and the store's typed values. wrap and unwrap convert
 * in opposite directions. The as readers coerce loosely and fall back to a default for null or
 * mismatched types, and the opt readers just delegate to them. The numeric readers share asText
 * and asDouble, and asLong adds an exact path for whole-number strings. valuesEqual compares
 * numbers by value, and the rest parse and test Uris and strings.
 */
package util;

import android.net.Uri;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.store.JsonArray;
import app.store.JsonStore;
import app.store.Store;
import app.store.Value;

/**
 * Conversions between the raw values of JSON and preferences and the typed values of the store:
 * wrapping and unwrapping, the lenient typed readers, value equality and Uri helpers.
 */
@AnyThread
public final class JsonValues {

    private JsonValues() {
    }

    /**
     * Turns a store-side value into what a JSON object or array holds.
     *
     * @param value The value
     * @return The JSON value
     */
    @NonNull
    public static Object wrap(@NonNull Object value) {
        // Store and JsonArray are turned into the JSON object and array they hold, so they can
        // nest inside org.json containers; any other value, such as a String or a Number, passes
        // through unchanged.
        if (value instanceof Store) {
            return ((Store) value).getJson();
        } else if (value instanceof JsonArray) {
            return ((JsonArray) value).array;
        }
        return value;
    }

    /**
     * Turns a JSON value into its store-side form: objects become stores, arrays become
     * {@link JsonArray}s and JSON null becomes null.
     *
     * @param raw The JSON value
     * @return The store-side value or null
     */
    @Nullable
    public static Object unwrap(@NonNull Object raw) {
        // The reverse of wrap: each call builds a new wrapper from the JSON object or array, and
        // the JSON null sentinel becomes Java null, so callers only ever test for null.
        if (raw instanceof JSONObject) {
            return new JsonStore((JSONObject) raw);
        } else if (raw instanceof JSONArray) {
            return new JsonArray((JSONArray) raw);
        } else if (raw == JSONObject.NULL) {
            return null;
        }
        return raw;
    }

    /**
     * Reads a value as a string. Numbers and booleans give their text.
     *
     * @param value        The value
     * @param defaultValue The default
     * @return The string or the default
     */
    @Nullable
    public static String asString(@Nullable Object value, @Nullable String defaultValue) {
        // Only strings, numbers and booleans convert: 1.5 gives "1.5" and true gives "true", while
        // null, a store or an array returns the default.
        if (value instanceof String) {
            return (String) value;
        } else if (value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        return defaultValue;
    }

    /**
     * Reads a value as a boolean. The strings "true" and "false" count, in any case.
     *
     * @param value        The value
     * @param defaultValue The default
     * @return The boolean or the default
     */
    @Nullable
    public static Boolean asBoolean(@Nullable Object value, @Nullable Boolean defaultValue) {
        if (value instanceof Boolean) {
            // Other values go through asText, so only strings are matched, ignoring case: "TRUE"
            // gives true, but "yes", the number 1 or null give the default.
            return (Boolean) value;
        } else if ("true".equalsIgnoreCase(asText(value))) {
            return true;
        } else if ("false".equalsIgnoreCase(asText(value))) {
            return false;
        }
        return defaultValue;
    }

    /**
     * Reads a value as a double. Numeric strings count.
     *
     * @param value        The value
     * @param defaultValue The default
     * @return The double or the default
     */
    @Nullable
    public static Double asDouble(@Nullable Object value, @Nullable Double defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        // Only strings are parsed. Trimming lets " 2.5 " give 2.5, and Double.valueOf also accepts
        // forms such as "1e3" and "NaN"; unparseable text such as "abc" returns the default.
        final String text = asText(value);

        if (text != null) {
            try {
                return Double.valueOf(text.trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * Reads a value as a float. Numeric strings count.
     *
     * @param value        The value
     * @param defaultValue The default
     * @return The float or the default
     */
    @Nullable
    public static Float asFloat(@Nullable Object value, @Nullable Float defaultValue) {
        // Parsing through asDouble with a null default shows whether a number was found before
        // narrowing; a double beyond the float range narrows to infinity.
        final Double number = asDouble(value, null);

        return number == null ? defaultValue : Float.valueOf(number.floatValue());
    }

    /**
     * Reads a value as an integer, dropping any fraction. Numeric strings count.
     *
     * @param value        The value
     * @param defaultValue The default
     * @return The integer or the default
     */
    @Nullable
    public static Integer asInteger(@Nullable Object value, @Nullable Integer defaultValue) {
        // Numbers narrow with intValue, so 2.9 gives 2, and a Long beyond the int range wraps
        // around.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        // Strings go through asDouble, so "2.9" gives 2, and "3e9" gives Integer.MAX_VALUE because
        // converting a double to an int saturates.
        final Double number = asDouble(value, null);

        return number == null ? defaultValue : Integer.valueOf(number.intValue());
    }

    /**
     * Reads a value as a long, dropping any fraction. Numeric strings count.
     *
     * @param value        The value
     * @param defaultValue The default
     * @return The long or the default
     */
    @Nullable
    public static Long asLong(@Nullable Object value, @Nullable Long defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        final String text = asText(value);

        if (text != null) {
            try {
                // Parsing as a long first keeps precision for large whole numbers such as
                // "9007199254740993", which a double would round.
                return Long.valueOf(text.trim());
            } catch (NumberFormatException e) {
                // Only text that Long.valueOf rejects, such as "2.5" or "1e3", falls back to the
                // double reading, giving 2 and 1000.
                final Double number = asDouble(text, null);

                return number == null ? defaultValue : Long.valueOf(number.longValue());
            }
        }
        return defaultValue;
    }

    @Nullable
    private static String asText(@Nullable Object value) {
        // Returns only actual strings, which keeps the readers from parsing numbers, stores or
        // arrays as text.
        return value instanceof String ? (String) value : null;
    }

    /**
     * Obtains the value if it is an indexed value.
     *
     * @param value The value
     * @return The indexed value or null
     */
    @Nullable
    public static Value asValue(@Nullable Object value) {
        return value instanceof Value ? (Value) value : null;
    }

    /**
     * Obtains the value if it is an indexed value, else an empty one when asked to create it.
     *
     * @param value  The value
     * @param create If an empty value should be returned instead of null
     * @return The indexed value or null
     */
    @Nullable
    public static Value toValue(@Nullable Object value, boolean create) {
        final Value found = asValue(value);

        // The created empty value is a JsonArray over a new JSONArray; create has no effect when
        // the value already is a Value.
        if (found == null && create) {
            return new JsonArray(new JSONArray());
        }
        return found;
    }

    /**
     * Obtains the value if it is a store, else an empty one when asked to create it.
     *
     * @param value  The value
     * @param create If an empty store should be returned instead of null
     * @return The store or null
     */
    @Nullable
    public static Store toStore(@Nullable Object value, boolean create) {
        if (value instanceof Store) {
            return (Store) value;
        }
        // A value that is not a store, including null, is never converted: it gives an empty store
        // only when create is set.
        return create ? JsonStore.empty() : null;
    }

    /**
     * Compares two store-side values. Numbers compare by value, so 1, 1L and 1.0 are equal.
     *
     * @param a The first value
     * @param b The second value
     * @return True if they are equal
     */
    public static boolean valuesEqual(@Nullable Object a, @Nullable Object b) {
        // Identity catches the same object and two nulls; after that, a single null means the
        // values are unequal.
        if (a == b) {
            return true;
        } else if (a == null || b == null) {
            return false;
        } else if (a instanceof Number && b instanceof Number) {
            final Number x = (Number) a;
            final Number y = (Number) b;

            // Two integral types compare exactly as longs, so Integer 1 equals Long 1L.
            if (isIntegral(x) && isIntegral(y)) {
                return x.longValue() == y.longValue();
            }
            // Any other pair of numbers, such as 1 and 1.0, compares as doubles; Double.compare
            // treats NaN as equal to itself and 0.0 as different from -0.0.
            return Double.compare(x.doubleValue(), y.doubleValue()) == 0;
        }
        // Non-numbers use equals, so the string "1" never equals the number 1.
        return a.equals(b);
    }

    private static boolean isIntegral(@NonNull Number number) {
        // Float, Double and any other Number subclass count as non-integral and take the double
        // comparison.
        return number instanceof Integer || number instanceof Long
            || number instanceof Short || number instanceof Byte;
    }

    /**
     * Parses a Uri.
     *
     * @param text The text
     * @return The Uri, or null for null or empty text
     */
    @Nullable
    public static Uri parseUri(@Nullable String text) {
        return parseUri(text, null);
    }

    /**
     * Parses a Uri.
     *
     * @param text     The text
     * @param fallback What to return for null, empty or unparseable text
     * @return The Uri or the fallback
     */
    @Nullable
    public static Uri parseUri(@Nullable String text, @Nullable Uri fallback) {
        // Empty text is treated like null, so an empty string never becomes an empty Uri.
        if (text == null || text.isEmpty()) {
            return fallback;
        }
        try {
            return Uri.parse(text);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /**
     * Determines if a Uri holds anything.
     *
     * @param uri The Uri
     * @return False for null and the empty Uri
     */
    public static boolean isSet(@Nullable Uri uri) {
        // Compares the string form, so a Uri parsed from empty text counts as unset.
        return uri != null && !uri.toString().isEmpty();
    }

    /**
     * Determines if a Uri can be requested: it is set and has a scheme and a host.
     *
     * @param uri The Uri
     * @return True if it is valid
     */
    public static boolean isUriValid(@Nullable Uri uri) {
        // A relative Uri has no scheme and an opaque one has no host, so both are invalid.
        return isSet(uri) && uri.getScheme() != null && uri.getHost() != null;
    }

    /**
     * Obtains the first of two strings that is neither null nor empty.
     *
     * @param first  The preferred string
     * @param second The fallback string
     * @return The first usable string, or null when neither is
     */
    @Nullable
    public static String combine(@Nullable String first, @Nullable String second) {
        if (first != null && !first.isEmpty()) {
            return first;
        }
        // Empty counts as missing on both sides: ("", "b") gives "b", and ("", "") gives null
        // rather than an empty string.
        return second != null && !second.isEmpty() ? second : null;
    }

    /**
     * Obtains the value, or the default when it is null.
     *
     * @param value        The value
     * @param defaultValue The default
     * @param <T>          The value type
     * @return The value or the default
     */
    @NonNull
    public static <T> T valueOrDefault(@Nullable T value, @NonNull T defaultValue) {
        return value != null ? value : defaultValue;
    }

    /**
     * Reads a preference value as a boolean.
     *
     * @param value        The stored value
     * @param defaultValue The default
     * @return The boolean or the default
     */
    @Nullable
    public static Boolean optBoolean(@Nullable Object value, @Nullable Boolean defaultValue) {
        // The opt readers add no behavior of their own, so preference values coerce exactly as
        // store values do.
        return asBoolean(value, defaultValue);
    }

    /**
     * Reads a preference value as an integer.
     *
     * @param value        The stored value
     * @param defaultValue The default
     * @return The integer or the default
     */
    @Nullable
    public static Integer optInt(@Nullable Object value, @Nullable Integer defaultValue) {
        return asInteger(value, defaultValue);
    }

    /**
     * Reads a preference value as a long.
     *
     * @param value        The stored value
     * @param defaultValue The default
     * @return The long or the default
     */
    @Nullable
    public static Long optLong(@Nullable Object value, @Nullable Long defaultValue) {
        return asLong(value, defaultValue);
    }

    /**
     * Reads a preference value as a string.
     *
     * @param value        The stored value
     * @param defaultValue The default
     * @return The string or the default
     */
    @Nullable
    public static String optString(@Nullable Object value, @Nullable String defaultValue) {
        return asString(value, defaultValue);
    }

    /**
     * Parses stored JSON text into a store.
     *
     * @param text          The text, or null when nothing is stored
     * @param defaultOnFail If missing or unparseable text should give an empty store
     * @return The store, or null on failure unless defaultOnFail is set
     */
    @Nullable
    public static Store parseStore(@Nullable String text, boolean defaultOnFail) {
        if (text == null) {
            // Null text never reaches JsonStore.parse; with defaultOnFail it yields an empty
            // store, and otherwise null.
            return defaultOnFail ? JsonStore.empty() : null;
        }
        return JsonStore.parse(text, defaultOnFail);
    }

    /**
     * Takes a snapshot of a list.
     *
     * @param list The list
     * @param <T>  The item type
     * @return A new list with the same items
     */
    @NonNull
    public static <T> List<T> copyList(@NonNull List<T> list) {
        // Holding the list's own monitor during the copy stops writers that lock on the same list
        // from changing it partway through.
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }
}
