package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the store key a field maps to. Every field StoreMapper maps must carry it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface SerializedName {

    /** The store key. */
    String key();

    /** If a null field may be left out instead of failing the mapping. */
    boolean allowNull() default false;

    /** The class to create when reading the field, for a field declared with an interface type. */
    Class<?> interfaceImplType() default void.class;
}
