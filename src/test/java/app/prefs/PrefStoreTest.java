/*
 * Checks a preferences wrapper over Android SharedPreferences: each typed put reads back through
 * its matching get, a removed key reads as the default, and change listeners run on the task
 * manager's worker thread, not the test thread. The first put is awaited through a future so the
 * listener's thread name can be checked before more writes follow.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import app.store.JsonStore;
import app.store.Store;
import app.task.TaskManager;

@RunWith(RobolectricTestRunner.class)
public class PrefStoreTest {

    @Test
    public void readsAndWritesTypedValuesAndTellsListenersOnTheWorkerThread() throws Exception {
        PrefStore prefs = new PrefStore(RuntimeEnvironment.getApplication()
            .getSharedPreferences("test.prefs", Context.MODE_PRIVATE), new TaskManager());
        CompletableFuture<String> told = new CompletableFuture<>();
        // The listener records the key and the name of the thread it ran on. Later puts complete
        // the future again with no effect, so only the first key is kept.
        prefs.listeners.add((source, key) -> told.complete(key + " on " + Thread.currentThread().getName()));

        prefs.putInt("count", 3);
        assertEquals("count on TrackerWorker", told.get(5, TimeUnit.SECONDS));
        prefs.putLong("time", 1L << 40);
        prefs.putBoolean("flag", true);
        prefs.putString("name", "x");
        Store json = JsonStore.empty();
        json.putString("k", "v");
        prefs.putJsonElement("json", json);

        assertEquals(Integer.valueOf(3), prefs.getInt("count", null));
        assertEquals(Long.valueOf(1L << 40), prefs.getLong("time", null));
        assertEquals(Boolean.TRUE, prefs.getBoolean("flag", false));
        assertEquals("x", prefs.getString("name", null));
        assertEquals(json, prefs.getJsonElement("json", false));
        prefs.remove("name");
        assertNull(prefs.getString("name", null));
        assertFalse(prefs.getBoolean("missing", false));
    }
}
