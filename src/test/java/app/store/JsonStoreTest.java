/*
 * Pins down the behaviour of the JSON-backed key/value store: typed reads and writes with
 * defaults, deep copy versus shallow putAll, the difference of two stores, value equality and
 * hashing, parsing of non-object input, and arrays built through the store. Tests build stores
 * either with typed puts or from JSON text, and several compare the two routes to show they agree.
 */
package app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonStoreTest {

    @Test
    public void typedPutsAndGets() {
        Store store = JsonStore.empty();
        store.putString("s", "text");
        store.putInt("i", 7);
        store.putLong("l", 1L << 40);
        store.putDouble("d", 2.5);
        store.putBoolean("b", true);

        assertEquals("text", store.getString("s", null));
        assertEquals(Integer.valueOf(7), store.getInteger("i", null));
        assertEquals(Long.valueOf(1L << 40), store.getLong("l", null));
        assertEquals(Double.valueOf(2.5), store.getDouble("d", null));
        assertEquals(Boolean.TRUE, store.getBoolean("b", null));
        // The int written as 7 reads back as a Long, so getters convert between number types
        // instead of requiring the type that was put.
        assertEquals("numbers read across types", Long.valueOf(7), store.getLong("i", null));
        assertEquals("missing key gives the default", "dflt", store.getString("none", "dflt"));
        assertEquals(Integer.valueOf(3), store.getInteger("none", 3));
        assertEquals(Long.valueOf(3), store.getLong("none", 3L));
        assertEquals(Float.valueOf(3), store.getFloat("none", 3f));
        Value text = store.getValue("s", null);
        // When the key is missing, the very default Value object passed in is returned.
        assertSame(text, store.getValue("none", text));
        assertNull("a string is no store", store.getStore("s", false));
        assertEquals(5, store.length());
    }

    @Test
    public void copySharesNothingAndPutAllIsShallow() {
        Store store = JsonStore.fromString("{\"n\":{\"x\":1,\"y\":2},\"k\":1}");
        Store copy = store.copy();
        // Changing a nested store inside the copy leaves the original's nested x at 1, so copy
        // reaches down into nested stores.
        copy.getStore("n", false).putInt("x", 9);
        assertEquals(Integer.valueOf(1), store.getStore("n", false).getInteger("x", null));

        // putAll replaces the whole value under n, so {x:1,y:2} becomes {x:5} and y is gone. Keys
        // the argument lacks, like k, stay as they were.
        store.putAll(JsonStore.fromString("{\"n\":{\"x\":5},\"z\":true}"));
        assertEquals("{\"x\":5}", store.getStore("n", false).toString());
        assertEquals(Integer.valueOf(1), store.getInteger("k", null));
        assertEquals(Boolean.TRUE, store.getBoolean("z", null));
    }

    @Test
    public void differenceKeepsTheOtherSidesChangedKeys() {
        Store mine = JsonStore.fromString("{\"a\":1,\"b\":2,\"only\":0}");
        // Keys found only in this store (only) and keys with equal values (a) are dropped. b
        // differs and n is new, so both appear with the argument's values.
        Store diff = mine.difference(JsonStore.fromString("{\"a\":1,\"b\":3,\"n\":{\"x\":1}}"));
        assertEquals(JsonStore.fromString("{\"b\":3,\"n\":{\"x\":1}}"), diff);
    }

    @Test
    public void equalsComparesValuesNotNumberTypes() {
        Store put = JsonStore.empty();
        // A long written with putLong equals the parsed 1, and a double 0.5 equals the parsed 0.5,
        // yet array order still counts.
        put.putLong("a", 1L);
        put.putDouble("f", 0.5);
        put.putStore("n", JsonStore.fromString("{\"x\":[1,2]}"));
        assertEquals(JsonStore.fromString("{\"a\":1,\"f\":0.5,\"n\":{\"x\":[1,2]}}"), put);
        assertNotEquals(JsonStore.fromString("{\"a\":1,\"f\":0.5,\"n\":{\"x\":[2,1]}}"), put);
        assertNotEquals("a JSON null never matches",
            JsonStore.fromString("{\"a\":null}"), JsonStore.fromString("{\"a\":null}"));
    }

    @Test
    public void equalStoresHashAlikeAndCompareEachOtherFromTwoThreads() throws Exception {
        Store a = JsonStore.fromString("{\"x\":1,\"y\":[1,2],\"z\":\"t\"}");
        Store b = JsonStore.fromString("{\"z\":\"t\",\"y\":[1,2],\"x\":1}");
        assertEquals(a, b);
        // The two stores list their keys in different orders, but they still compare equal and
        // hash alike.
        assertEquals(a.hashCode(), b.hashCode());

        // Each thread calls equals in the opposite direction, so any locking that equals does on
        // both stores is taken in both orders at once. Daemon threads keep a stuck thread from
        // holding the JVM open, and the 20 s join bounds the wait.
        Thread[] threads = {new Thread(() -> compare(a, b)), new Thread(() -> compare(b, a))};
        for (Thread thread : threads) {
            thread.setDaemon(true);
            thread.start();
        }
        for (Thread thread : threads) {
            thread.join(20_000);
            assertFalse("deadlocked", thread.isAlive());
        }
    }

    private static void compare(Store one, Store other) {
        for (int i = 0; i < 100_000; i++) {
            one.equals(other);
        }
    }

    @Test
    public void parseOfNonObjectInput() {
        // fromString turns an array into an empty store, while parse with false returns null both
        // for an array and for text that is not JSON.
        assertEquals(0, JsonStore.fromString("[1,2]").length());
        assertNull(JsonStore.parse("[1,2]", false));
        assertNull(JsonStore.parse("not json", false));
    }

    @Test
    public void arraysThroughCreateArrayAndGetArray() {
        Store store = JsonStore.empty();
        StoreArray array = store.createArray();
        // The boolean on each add allows duplicates when true. With false, the repeated "a" is
        // refused and add returns false, leaving three elements.
        array.addString("a", true);
        array.addInt(2, true);
        array.addStore(JsonStore.fromString("{\"x\":1}"), true);
        assertFalse("duplicates refused when asked", array.addString("a", false));
        store.putArray("arr", array);

        // The store goes through text and back so that the reads below work on a parsed array, not
        // the in-memory one.
        Store parsed = JsonStore.fromString(store.toString());
        StoreArray back = parsed.getArray("arr", false);
        assertEquals(3, back.length());
        assertEquals("a", back.getString(0, null));
        assertEquals(Integer.valueOf(2), back.getInteger(1, null));
        assertEquals(Integer.valueOf(1), back.getStore(2, false).getInteger("x", null));
        assertTrue(parsed.matches("arr", array));
        assertNull(parsed.getArray("missing", false));
        // With true, a missing key yields an empty array instead of null.
        assertEquals(0, parsed.getArray("missing", true).length());
    }
}
