/*
 * Exercises the mapper that turns annotated objects into stores and back. Only fields marked
 * SerializedName are mapped, each under its key; enums go by their JSEnum text, a Uri by its
 * string form, and nested objects, arrays and raw stores map recursively. The nested classes are
 * fixtures, each built to hit one mapping rule or one rejection. fromStore creates the object
 * itself, so a class needs a no-argument constructor, and field initialisers supply the defaults
 * that survive missing keys.
 */
package app.store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import annotations.IgnoredField;
import annotations.JSEnum;
import annotations.SerializedName;

@RunWith(RobolectricTestRunner.class)
public class StoreMapperTest {

    enum Color { @JSEnum("red") Red, @JSEnum("green") Green }

    /**
     * B has no JSEnum text, so writing it is refused.
     */
    enum Bare { @JSEnum("a") A, B }

    static final class Inner {
        @SerializedName(key = "n") int n;
    }

    static final class Sample {
        /**
         * This field is static and marked IgnoredField, so it never appears in the store.
         */
        @IgnoredField static int skipped = 3;
        @SerializedName(key = "s") String s = "x";
        @SerializedName(key = "i") int i;
        @SerializedName(key = "l") long l;
        @SerializedName(key = "d") double d;
        @SerializedName(key = "b") boolean b;
        @SerializedName(key = "c") Color c = Color.Red;
        @SerializedName(key = "u") Uri u;
        @SerializedName(key = "inner") Inner inner;
        @SerializedName(key = "tags") String[] tags;
        @SerializedName(key = "colors") Color[] colors;
        @SerializedName(key = "inners") Inner[] inners;
        @SerializedName(key = "raw") Store raw;
        /**
         * allowNull lets this field be null: it is left out when writing, and it reads as null
         * when the key is missing.
         */
        @SerializedName(key = "opt", allowNull = true) String opt;
    }

    static final class Plain {
        @SerializedName(key = "a") String a = "a";
        /**
         * A field without SerializedName makes the whole class unmappable in both directions.
         */
        String unannotated = "b";
    }

    static final class Primitives {
        /**
         * An array of primitives is refused, unlike the object arrays in Sample.
         */
        @SerializedName(key = "p") int[] p = {1};
    }

    static final class Listed {
        /**
         * A List field is refused when writing.
         */
        @SerializedName(key = "l") List<String> l;
    }

    static final class WithColor {
        @SerializedName(key = "c") Bare c = Bare.B;
    }

    static final class NoDefaultConstructor {
        @SerializedName(key = "a") String a;

        NoDefaultConstructor(String a) {
            this.a = a;
        }
    }

    @Test
    public void roundTripsAnAnnotatedObject() throws JsonParseException {
        Sample sample = new Sample();
        sample.i = 4;
        sample.l = 1L << 35;
        sample.d = 0.25;
        sample.b = true;
        sample.c = Color.Green;
        sample.u = Uri.parse("https://example.test/p?q=1");
        sample.inner = new Inner();
        sample.inner.n = 8;
        sample.tags = new String[] {"t1", "t2"};
        sample.colors = new Color[] {Color.Green, Color.Red};
        Inner second = new Inner();
        second.n = 2;
        sample.inners = new Inner[] {sample.inner, second};
        sample.raw = JsonStore.fromString("{\"k\":[1]}");

        Store store = StoreMapper.toStore(sample);
        assertEquals("green", store.getString("c", null));
        assertEquals("https://example.test/p?q=1", store.getString("u", null));
        assertFalse("an allowed null is left out", store.has("opt"));
        assertFalse(store.has("skipped"));

        // The store is printed and reparsed, so fromStore reads values as parsed JSON rather than
        // the objects that were put in.
        Sample back = StoreMapper.fromStore(JsonStore.fromString(store.toString()), Sample.class);
        assertEquals("x", back.s);
        assertEquals(4, back.i);
        assertEquals(1L << 35, back.l);
        assertEquals(0.25, back.d, 0);
        assertTrue(back.b);
        assertEquals(Color.Green, back.c);
        assertEquals(sample.u, back.u);
        assertEquals(8, back.inner.n);
        assertArrayEquals(new String[] {"t1", "t2"}, back.tags);
        assertArrayEquals(new Color[] {Color.Green, Color.Red}, back.colors);
        assertEquals(2, back.inners[1].n);
        assertEquals(sample.raw, back.raw);
        assertNull(back.opt);
    }

    @Test
    public void missingKeysKeepDefaultsUnlessNullable() throws JsonParseException {
        // The value under c matches no JSEnum text, so c keeps its initialiser Red. The number 5
        // under opt is read into the String field as "5".
        Sample back = StoreMapper.fromStore(JsonStore.fromString("{\"c\":\"unknown\",\"opt\":5}"), Sample.class);
        assertEquals("x", back.s);
        assertEquals("an unknown enum key keeps the default", Color.Red, back.c);
        assertEquals("5", back.opt);

        back = StoreMapper.fromStore(JsonStore.empty(), Sample.class);
        assertNull(back.opt);
    }

    @Test
    public void refusesNullsAndUnmappableFields() {
        Sample sample = new Sample();
        sample.s = null;
        assertThrows(JsonParseException.class, () -> StoreMapper.toStore(sample));
        // toStoreOrEmpty returns an empty store for the same object that toStore rejects with an
        // exception.
        assertEquals(0, StoreMapper.toStoreOrEmpty(sample).length());

        assertThrows(JsonParseException.class, () -> StoreMapper.toStore(new Plain()));
        assertThrows(JsonParseException.class, () -> StoreMapper.fromStore(JsonStore.empty(), Plain.class));
        assertThrows(JsonParseException.class, () -> StoreMapper.toStore(new Primitives()));
        assertThrows(JsonParseException.class, () -> StoreMapper.toStore(new Listed()));
        // WithColor's initial value Bare.B has no JSEnum text, so the write fails even though the
        // test set no value.
        assertThrows("a constant without JSEnum", JsonParseException.class,
            () -> StoreMapper.toStore(new WithColor()));
        assertThrows(JsonParseException.class,
            () -> StoreMapper.fromStore(JsonStore.empty(), NoDefaultConstructor.class));
    }
}
