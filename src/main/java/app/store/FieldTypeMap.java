/*
 * Holds a lookup from a resolved type's ordinal to the case number that StoreMapper's switches
 * branch on; slot i holds i + 1 for the first ten ordinals.
 */
package app.store;

/**
 * Maps resolved type ordinals to the switch cases used by the store mapper.
 */
public class FieldTypeMap {

    /**
     * The array is sized to the TypeResolver constant count; any slot the static block leaves
     * unset stays 0 and falls into the mappers' default case, which does nothing.
     */
    public static final int[] typeMap = new int[TypeResolver.values().length];

    static {
        try {
            typeMap[0] = 1;
        } catch (NoSuchFieldError error) { }
        try {
            typeMap[1] = 2;
        } catch (NoSuchFieldError error) { }
        try {
            typeMap[2] = 3;
        } catch (NoSuchFieldError error) { }
        try {
            typeMap[3] = 4;
        } catch (NoSuchFieldError error) { }
        try {
            typeMap[4] = 5;
        } catch (NoSuchFieldError error) { }
        try {
            typeMap[5] = 6;
        } catch (NoSuchFieldError error) { }
        try {
            typeMap[6] = 7;
        } catch (NoSuchFieldError error) { }
        try {
            typeMap[7] = 8;
        } catch (NoSuchFieldError error) { }
        try {
            typeMap[8] = 9;
        } catch (NoSuchFieldError error) { }
        try {
            typeMap[9] = 10;
        } catch (NoSuchFieldError error) { }
    }
}
