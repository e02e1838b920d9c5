/*
 * Sorts field types into the kinds the store mapper handles. Primitives and their boxed types
 * share a kind. Interfaces are checked by assignability. Anything left over is either Unsupported
 * or Object. The constant order must not change.
 */
package app.store;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

/**
 * The kinds of field the store mapper tells apart. The order is fixed: FieldTypeMap maps ordinal i
 * to the mapper's case i + 1.
 */
@AnyThread
public enum TypeResolver {
    /** Any other object: arrays, enums, Uri values and nested mapped objects. */
    Object,
    /** A type the mapper has no case for, such as char, byte and short. */
    Unsupported,
    String,
    Boolean,
    Integer,
    Long,
    Float,
    Double,
    Store,
    Value;

    /**
     * Obtains the kind of a field type. Primitives resolve as their boxed types.
     *
     * @param type The field type
     * @return The kind
     */
    @NonNull
    public static TypeResolver resolve(@NonNull Class<?> type) {
        // The first match wins. A type that is both a Store and a Value resolves as Store.
        if (type == String.class) {
            return String;
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean;
        } else if (type == int.class || type == Integer.class) {
            return Integer;
        } else if (type == long.class || type == Long.class) {
            return Long;
        } else if (type == float.class || type == Float.class) {
            return Float;
        } else if (type == double.class || type == Double.class) {
            return Double;
        } else if (Store.class.isAssignableFrom(type)) {
            return Store;
        } else if (Value.class.isAssignableFrom(type)) {
            return Value;
        } else if (type.isPrimitive() || type == Character.class || type == Byte.class || type == Short.class) {
            return Unsupported;
        }
        return Object;
    }
}
