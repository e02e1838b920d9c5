/*
 * Returns an enum constant's zero-based position in declaration order; for ThreadType, IO is
 * declared third and so gives 2.
 */
package types;

import androidx.annotation.NonNull;

/**
 * Reads the position of a kind constant, the index into a kind-sized table.
 */
public final class TypeKind {

    private TypeKind() {
    }

    /**
     * Obtains the ordinal of the kind.
     *
     * @param kind The kind
     * @return Its position in declaration order
     */
    public static int ordinal(@NonNull Enum<?> kind) {
        return kind.ordinal();
    }
}
