/*
 * Converts objects to stores and back by reflection over the fields declared on each object's own
 * class, using the SerializedName key for each field. toStore walks the fields and hands each one
 * to writeField, which picks a branch from FieldTypeMap's case number for the field type; arrays
 * go through toStoreArray, and nested objects recurse into toStore. fromStore creates an instance
 * with ObjectFactory and calls fillObject, which hands each field to readField; arrays come back
 * through parseArray, and nested objects are created and filled recursively. Enums travel as their
 * JSEnum value and Uri values as their text.
 */
package app.store;

import android.net.Uri;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import annotations.IgnoredField;
import annotations.JSEnum;
import annotations.SerializedName;
import types.TypeKind;
import util.JsonValues;
import util.ObjectFactory;

/**
 * Object to store mapper. Maps objects with annotated fields to store objects and back.
 * <p>
 * Arrays of arrays and generic field declarations such as lists are not supported.
 */
@AnyThread
public final class StoreMapper {

    /**
     * Obtains a json array from an object array.
     *
     * @param object The object array
     * @param type   The type
     * @return A json array
     * @throws JsonParseException On parse exception
     */
    @NonNull
    public static Value toStoreArray(@NonNull Object[] object, @NonNull Class<?> type) throws JsonParseException {
        // Any Throwable raised while adding items ends here, including a ClassCastException from
        // an item of the wrong class or a nested JsonParseException. It is rethrown as a single
        // "Failed to parse array" error with no cause attached.
        try {
            // Items are collected through MutableStore's add methods, and this same object is what
            // the method returns as a Value.
            final MutableStore store = (MutableStore) MutableStore.create();

            for (Object item : object) {
                Store nested;

                // The case is computed from the component type, not from each item's class, so
                // every element takes the same branch. For a String component type the case is 3
                // and each item goes to addString; an item of another class fails the cast.
                switch (FieldTypeMap.typeMap[TypeKind.ordinal(TypeResolver.resolve(type))]) {
                    case 3: {
                        store.addString((String) item, true);

                        break;
                    }
                    case 5: {
                        synchronized (store) {
                            store.addInt((Integer) item, true);
                        }

                        break;
                    }
                    case 6: {
                        synchronized (store) {
                            store.addLong((Long) item, true);
                        }

                        break;
                    }
                    case 7: {
                        store.addFloat((Float) item, true);

                        break;
                    }
                    case 8: {
                        store.addDouble((Double) item, true);

                        break;
                    }
                    case 4: {
                        synchronized (store) {
                            store.addBoolean((Boolean) item, true);
                        }

                        break;
                    }
                    case 9: {
                        store.addStore((Store) item, true);

                        break;
                    }
                    case 10: {
                        synchronized (store) {
                            store.addValue((Value) item, true);
                        }

                        break;
                    }
                    // Case 1 covers types with no dedicated store method. A nested array type is
                    // rejected, an enum is stored by its JSEnum value and a Uri by its toString
                    // text. Any other object is serialized field by field with toStore and added
                    // as a nested store.
                    case 1: {
                        if (type.isArray()) {
                            throw new JsonParseException("Array of array not permitted.");
                        } else if (type.isEnum()) {
                            store.addString(enumToKey(item), true);

                            break;
                        } else if (type.equals(Uri.class)) {
                            store.addString(item.toString(), true);

                            break;
                        }
                        try {
                            nested = toStore(item);
                        } catch (JsonParseException e) {
                            throw new JsonParseException("Failed to serialize object", e);
                        }

                        store.addStore(nested, true);

                        break;
                    }
                    // Items whose type maps to an unhandled case, such as 0 or 2, are skipped
                    // without error, so the result can hold fewer entries than the input array.
                    default: {
                        break;
                    }
                }
            }
            return store;
        } catch (Throwable e) {
            throw new JsonParseException("Failed to parse array");
        }
    }

    /**
     * Fills the object with the store contents.
     *
     * @param store  The store
     * @param object The object
     * @param <T>    The instance type
     * @throws JsonParseException On parse exception
     */
    public static <T> void fillObject(
        @NonNull Store store,
        @NonNull T object
    ) throws JsonParseException {
        // Only fields declared on the runtime class are read, not inherited ones, and static
        // fields are included. Every field that is neither ignored nor synthetic must carry
        // SerializedName, or the whole fill fails.
        for (Field field : object.getClass().getDeclaredFields()) {
            // Ignored fields are skipped before the annotation check, so they need no
            // SerializedName.
            if (field.isAnnotationPresent(IgnoredField.class)) {
                continue;
            }

            final SerializedName serializedName;

            if (!field.isAnnotationPresent(SerializedName.class)) {
                // Synthetic fields are skipped instead of failing the fill.
                if (field.isSynthetic()) {
                    continue;
                }
                throw new JsonParseException("Field is missing annotation");
            } else if ((serializedName = field.getAnnotation(SerializedName.class)) == null) {
                throw new JsonParseException("Failed to retrieve annotation");
            }

            final String key = serializedName.key();
            final boolean nullable = serializedName.allowNull();
            // An interfaceImplType of void means none was given. Otherwise readField instantiates
            // that class for a nested object or for array items, in place of the declared type.
            final Class<?> declared = serializedName.interfaceImplType() != void.class ? serializedName.interfaceImplType() : null;
            final boolean altered;

            // Accessibility is switched on only when it was off, and the finally block switches it
            // back, so a failure in readField leaves the field as it was found.
            if (!field.isAccessible()) {
                field.setAccessible(true);

                altered = true;
            } else {
                altered = false;
            }
            try {
                // A plain or raw field type equals its generic type, but a parameterized one such
                // as List<String> reports a different generic type. Such fields abort the fill
                // before anything is read.
                if (field.getType() != field.getGenericType()) {
                    throw new JsonParseException("Lists Not Supported");
                }
                readField(store, object, field, key, nullable, declared);
            } finally {
                if (altered) {
                    field.setAccessible(false);
                }
            }
        }
    }

    /**
     * Converts an object to a store object.
     *
     * @param object The source object
     * @param <T>    The object type
     * @return A store object
     * @throws JsonParseException On base object parse exception
     */
    @NonNull
    public static <T> Store toStore(@NonNull T object) throws JsonParseException {
        // Fields are written in getDeclaredFields order under the same annotation and
        // accessibility rules as fillObject; any field failure aborts the whole conversion.
        final Store target = JsonStore.empty();
        for (Field field : object.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(IgnoredField.class)) {
                continue;
            }

            final SerializedName serializedName;

            if (!field.isAnnotationPresent(SerializedName.class)) {
                if (field.isSynthetic()) {
                    continue;
                }
                throw new JsonParseException("Field is missing annotation");
            } else if ((serializedName = field.getAnnotation(SerializedName.class)) == null) {
                throw new JsonParseException("Failed to retrieve annotation");
            }

            final String key = serializedName.key();
            final boolean nullable = serializedName.allowNull();
            final boolean altered;

            if (!field.isAccessible()) {
                field.setAccessible(true);

                altered = true;
            } else {
                altered = false;
            }
            try {
                if (field.getType() != field.getGenericType()) {
                    throw new JsonParseException("Lists Not Supported");
                }
                writeField(target, object, field, key, nullable);
            } finally {
                if (altered) {
                    field.setAccessible(false);
                }
            }
        }

        // The returned store holds a key only for fields with a non-null value; a null field with
        // allowNull set leaves its key absent.
        return target;
    }

    /**
     * Writes the field to the target store.
     *
     * @param store    The store
     * @param instance The instance
     * @param field    The field
     * @param key      The key
     * @param nullable If nulls are allowed
     * @param <T>      The instance type
     * @throws JsonParseException On field parse exception
     */
    public static <T> void writeField(
        @NonNull Store store,
        @NonNull T instance,
        @NonNull Field field,
        @NonNull String key,
        boolean nullable
    ) throws JsonParseException {
        try {
            final Object value;
            final Class<?> type;

            // A null field fails when allowNull is false. When it is true the method returns
            // early, so the key is omitted rather than written as a JSON null.
            if ((value = field.get(instance)) == null && !nullable) {
                throw new JsonParseException("Null value when not allowed");
            } else if (value == null) {
                return;
            }
            type = field.getType();

            // The branch is chosen from the declared field type, not the value's runtime class. A
            // value that does not fit the branch's cast raises a ClassCastException, which is
            // converted below into a JsonParseException.
            switch (FieldTypeMap.typeMap[TypeKind.ordinal(TypeResolver.resolve(type))]) {
                case 3: {
                    store.putString(key, (String) value);

                    break;
                }
                case 5: {
                    store.putInt(key, (Integer) value);

                    break;
                }
                case 6: {
                    store.putLong(key, (Long) value);

                    break;
                }
                case 7: {
                    store.putFloat(key, (Float) value);

                    break;
                }
                case 8: {
                    store.putDouble(key, (Double) value);

                    break;
                }
                case 4: {
                    store.putBoolean(key, (Boolean) value);

                    break;
                }
                case 9: {
                    store.putStore(key, (Store) value);

                    break;
                }
                case 10: {
                    store.putValue(key, (Value) value);

                    break;
                }
                case 1: {
                    // Array values are cast to Object[], so a primitive array such as int[] raises
                    // ClassCastException and fails the field. Other arrays have their elements
                    // converted by toStoreArray and stored as one Value.
                    if (type.isArray()) {
                        if (type.getComponentType() == null) {
                            break;
                        }

                        store.putValue(key, toStoreArray((Object[]) value, type.getComponentType()));

                        break;
                    } else if (type.isEnum()) {
                        // Enums are stored by their JSEnum value, which findEnumByKey matches when
                        // reading back.
                        store.putString(key, enumToKey(value));

                        break;
                    } else if (type.equals(Uri.class)) {
                        store.putString(key, value.toString());

                        break;
                    }
                    // Any other object is converted recursively and stored as a nested store under
                    // the key.
                    try {
                        store.putStore(key, toStore(value));

                    } catch (JsonParseException e) {
                        throw new JsonParseException("Failed to serialize object", e);
                    }

                    break;
                }
                default: {
                    break;
                }
            }
        } catch (IllegalAccessException e) {
            throw new JsonParseException(e);
        } catch (ClassCastException e) {
            throw new JsonParseException(e);
        }
    }

    /**
     * Obtains an enum constant by its serialized name.
     *
     * @param enumType The enum type
     * @param key      The key
     * @return The enum constant or null
     * @throws JsonParseException On field parse exception
     */
    @Nullable
    public static Object findEnumByKey(@NonNull Class<?> enumType, @NonNull String key) throws JsonParseException {
        if (!enumType.isEnum()) {
            throw new JsonParseException("Invalid enum class type");
        }

        // The cast holds because isEnum was checked above.
        final Enum<?>[] constants = (Enum<?>[]) enumType.getEnumConstants();

        if (constants == null) {
            throw new JsonParseException("Invalid enum constants");
        }
        // Constants are checked in declaration order, and the first whose JSEnum value equals the
        // key wins. A constant without the annotation fails the lookup only if it is reached
        // first: with A tagged "a" and B untagged, key "a" returns A but key "b" throws at B.
        for (Enum<?> constant : constants) {
            try {
                final JSEnum enumName = enumType
                    .getDeclaredField(constant.name())
                    .getAnnotation(JSEnum.class);

                if (enumName == null) {
                    throw new JsonParseException("Missing JsonEnumSerializedName annotation");
                } else if (key.equals(enumName.value())) {

                    return constant;
                }
            } catch (NoSuchFieldException e) {
                throw new JsonParseException("Invalid enum declaration");
            }
        }
        // No constant matched, so the caller gets null; readField then leaves the field untouched
        // unless allowNull is set.
        return null;
    }

    /**
     * Converts a field enum to a json enum
     *
     * @param object The enum object
     * @return The enum key
     * @throws JsonParseException On enum parse error.
     */
    @NonNull
    public static String enumToKey(@NonNull Object object) throws JsonParseException {
        try {
            if (!(object instanceof Enum<?>)) {
                throw new JsonParseException("Failed to parse enum. Object not an enum");
            }

            final Enum<?> enumObject = (Enum<?>) object;
            final Class<?> enumClass = enumObject.getClass();
            // getField finds public fields, which every enum constant is, and also searches
            // superclasses, so a constant with its own class body still resolves.
            final JSEnum enumName = enumClass
                .getField(enumObject.name())
                .getAnnotation(JSEnum.class);

            if (enumName == null) {
                throw new JsonParseException("Failed to parse enum. Missing JsonEnumSerializedName annotation");
            }

            return enumName.value();
        } catch (NoSuchFieldException e) {
            throw new JsonParseException("Failed to parse enum. Invalid enum field");
        }
    }

    /**
     * Parses an array that is embedded inside another store.
     *
     * @param itemType The item type
     * @param store The store
     * @return The parsed items
     * @throws JsonParseException On parse failure
     */
    @NonNull
    public static Object[] parseArray(
        @NonNull Class<?> itemType,
        @NonNull Value store
    ) throws JsonParseException {
        final List<Object> items = new ArrayList<>();

        for (int i = 0; i < store.length(); i++) {
            Object object = null;

            try {
                // itemType is the interfaceImplType when readField had one, otherwise the field's
                // component type.
                switch (FieldTypeMap.typeMap[TypeKind.ordinal(TypeResolver.resolve(itemType))]) {
                    case 3: {
                        object = store.getString(i, null);
                        break;
                    }
                    case 5: {
                        object = store.getInteger(i, null);
                        break;
                    }
                    case 6: {
                        object = store.getLong(i, null);
                        break;
                    }
                    case 7: {
                        object = store.getFloat(i, null);
                        break;
                    }
                    case 8: {
                        object = store.getDouble(i, null);
                        break;
                    }
                    case 4: {
                        object = store.getBoolean(i, null);
                        break;
                    }
                    case 9: {
                        object = store.getStore(i, false);
                        break;
                    }
                    case 10: {
                        object = store.getObject(i, false);
                        break;
                    }
                    // Nested arrays are rejected, and enums and Uri values are read from their
                    // string form. Any other item must be a nested store, for which a new instance
                    // of itemType is created and filled.
                    case 1: {
                        if (itemType.isArray()) {
                            throw new JsonParseException("Array of array not permitted.");
                        } else if (itemType.isEnum()) {
                            final String key = store.getString(i, null);

                            if (key == null) {
                                break;
                            }
                            object = findEnumByKey(itemType, key);

                            break;
                        } else if (itemType.equals(Uri.class)) {
                            object = JsonValues.parseUri(store.getString(i, null));

                            break;
                        }
                        final Store item = store.getStore(i, false);

                        if (item == null) {
                            break;
                        }
                        final Object instance = ObjectFactory.create(itemType);

                        fillObject(item, instance);

                        object = instance;

                        break;
                    }
                    default: {
                        break;
                    }
                }
                // Null results are dropped rather than kept as gaps, so the returned array can be
                // shorter than the source and later items move down. Enum keys "x", "zz", "y",
                // where "zz" matches no constant, give a two-element array.
                if (object != null) {
                    items.add(object);
                }
            } catch (InstantiationException e) {
                // Creation failures from ObjectFactory abort the whole parse instead of dropping
                // the item.
                throw new JsonParseException(e);
            }

        }
        // The result is a plain Object[]; readField copies it into an array of the real item type
        // before assigning it.
        return items.toArray();
    }

    /**
     * Reads the store value into the field of the supplied object.
     *
     * @param store             The store
     * @param instance          The instance
     * @param field             The field
     * @param key               The store key
     * @param nullable          If nulls are allowed
     * @param declaredInterface The implementation type to create, or null for the field type
     * @param <T>               The instance type
     * @throws JsonParseException On field parse failure
     */
    public static <T> void readField(
        @NonNull Store store,
        @NonNull T instance,
        @NonNull Field field,
        @NonNull String key,
        boolean nullable,
        @Nullable Class<?> declaredInterface
    ) throws JsonParseException {
        try {
            final Class<?> type = field.getType();
            Object object = null;

            // As in writeField, the branch comes from the declared field type. Each getter is
            // passed null as its default, so a missing key leaves object null.
            switch (FieldTypeMap.typeMap[TypeKind.ordinal(TypeResolver.resolve(type))]) {
                case 3: {
                    object = store.getString(key, null);
                    break;
                }
                case 5: {
                    object = store.getInteger(key, null);
                    break;
                }
                case 6: {
                    object = store.getLong(key, null);
                    break;
                }
                case 7: {
                    object = store.getFloat(key, null);
                    break;
                }
                case 8: {
                    object = store.getDouble(key, null);
                    break;
                }
                case 4: {
                    object = store.getBoolean(key, null);
                    break;
                }
                case 9: {
                    object = store.getStore(key, false);
                    break;
                }
                case 10: {
                    object = store.getObject(key, false);
                    break;
                }
                case 1: {
                    if (type.isArray()) {
                        // An array field is read as a Value; a missing key leaves object null.
                        final Value array = store.getValue(key, null);

                        if (array == null) {
                            break;
                        }

                        final Class<?> arrayClass = type.getComponentType();

                        if (arrayClass == null) {
                            break;
                        }

                        // Items are typed by the interfaceImplType when one was given, otherwise
                        // by the array's component type.
                        object = parseArray(
                            declaredInterface != null ? declaredInterface : arrayClass,
                            array
                        );
                        break;
                    } else if (type.isEnum()) {
                        final String enumKey = store.getString(key, null);

                        if (enumKey == null) {
                            break;
                        }

                        object = findEnumByKey(type, enumKey);

                        break;
                    } else if (type.equals(Uri.class)) {
                        object = JsonValues.parseUri(store.getString(key, null));

                        break;
                    }
                    // Any other type is read as a nested store. When the key is absent the field
                    // is not filled; otherwise a new instance of the implementation type, or of
                    // the field type, is created and filled recursively.
                    final Store nestedStore = store.getStore(key, false);

                    if (nestedStore == null) {
                        break;
                    }
                    final Object nested = ObjectFactory.create(declaredInterface != null ? declaredInterface : type);

                    fillObject(nestedStore, nested);

                    object = nested;
                    break;
                }
                default: {
                    break;
                }
            }
            // The field is assigned only when a value was found or allowNull is set; otherwise it
            // keeps whatever value it already held.
            if (object != null || nullable) {
                // A parseArray result is an Object[], which cannot be assigned to, say, a String[]
                // field. It is therefore copied into a new array of the item type, so three parsed
                // strings become a String[3].
                if (!type.isArray() || !(object instanceof Object[])) {
                    field.set(instance, object);
                } else {
                    Object[] array = (Object[]) object;

                    Class<?> itemType = declaredInterface == null ? type.getComponentType() : declaredInterface;
                    Object typedArray = Array.newInstance(itemType, array.length);

                    for (int i = 0; i < array.length; i++) {
                        Array.set(typedArray, i, array[i]);
                    }
                    field.set(instance, typedArray);
                }
            }

        } catch (IllegalAccessException e) {
            throw new JsonParseException(e);
        } catch (InstantiationException e) {
            throw new JsonParseException(e);
        }
    }

    /**
     * Obtains an object from a store.
     *
     * @param store The store
     * @param klass The class object
     * @param <T>   The field type
     * @return The object
     * @throws JsonParseException On conversion exception
     */
    @NonNull
    public static <T> T fromStore(@NonNull Store store, @NonNull Class<T> klass) throws JsonParseException {
        try {
            // Instance creation is left to ObjectFactory, so klass must be a type it can build.
            // Creation failures and fill failures are each wrapped with their own message.
            final Object instance = ObjectFactory.create(klass);

            fillObject(store, instance);

            // This cast is unchecked; the instance was created from klass, so it is of type T.
            return (T) instance;
        } catch (InstantiationException e) {
            throw new JsonParseException("Failed to create object", e);
        } catch (JsonParseException e) {
            throw new JsonParseException("Failed to parse object", e);
        }
    }

    /**
     * Serializes the object or returns an empty store if the object could not be serialized.
     *
     * @param object The object
     * @param <T>    The object type
     * @return A store or the empty store
     */
    @NonNull
    public static <T> Store toStoreOrEmpty(@NonNull T object) {
        try {
            // Any JsonParseException gives a new empty store, which callers cannot tell apart from
            // an object whose fields were all null and allowed to be.
            return toStore(object);
        } catch (JsonParseException e) {
            return JsonStore.empty();
        }
    }
}
