/*
 * Checks HeartBeatController end to end against real HeartBeatStorage data on the Robolectric
 * application context. Each test builds its controller through the helper, using its own storage
 * key so stored state never leaks between tests, and the user agent string "app 1.0" doubles as
 * the storage key the heartbeat dates are filed under. The asynchronous flush and header calls
 * return Tasks, which the polling helper waits on before the test reads storage back.
 */
package heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.UserManager;

import com.google.android.gms.tasks.Task;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import platform.UserAgent;

@RunWith(RobolectricTestRunner.class)
public class HeartBeatControllerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Set<SdkComponent> components = Collections.singleton(new SdkComponent() {});
    /**
     * Every controller built here reports this agent, so assertions look up "app 1.0" as the
     * storage key.
     */
    private final UserAgent agent = () -> "app 1.0";

    /**
     * The controller takes a supplier of the agent, so the same agent instance is handed out on
     * each request.
     */
    private HeartBeatController controller(String key, Set<SdkComponent> components) {
        return new HeartBeatController(context, key, components, () -> agent);
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, before reading the result; a task still
     * incomplete after that makes getResult fail the test.
     */
    private static <T> T await(Task<T> task) throws InterruptedException {
        for (int i = 0; i < 500 && !task.isComplete(); i++) {
            Thread.sleep(10);
        }
        return task.getResult();
    }

    @Test
    public void recordAnswersThreeOnceADayThenOne() {
        HeartBeatController controller = controller("record", components);
        // The same day's second call for the same key answers 1 instead of 3, because the day is
        // already recorded.
        assertEquals(3, controller.recordHeartBeat("fire-iid"));
        assertEquals(1, controller.recordHeartBeat("fire-iid"));
    }

    @Test
    public void flushAddsTodayUnderTheUserAgentOnlyWithComponents() throws Exception {
        // With no components, flushing writes nothing under the agent key.
        await(controller("none", Collections.emptySet()).flushHeartBeats());
        assertFalse(new HeartBeatStorage(context, "none").sharedPreferences.contains("app 1.0"));

        await(controller("flush", components).flushHeartBeats());
        HeartBeatStorage storage = new HeartBeatStorage(context, "flush");
        assertEquals(Collections.singleton(storage.formatDate(System.currentTimeMillis())),
                storage.sharedPreferences.getStringSet("app 1.0", null));
    }

    @Test
    public void headerIsGzippedJsonOfStoredHeartBeatsAndEmptyWhileLocked() throws Exception {
        HeartBeatStorage storage = new HeartBeatStorage(context, "header");
        // One day in milliseconds back, so the stored date differs from today and is not held back
        // as today's entry.
        long yesterday = System.currentTimeMillis() - 86_400_000L;
        storage.addHeartBeat(yesterday, "app 1.0");

        String header = await(controller("header", components).getHeartBeatHeader());
        // The header is URL-safe Base64 of gzip data; decoding and then gunzipping yields the JSON
        // text.
        InputStream json = new GZIPInputStream(new ByteArrayInputStream(Base64.getUrlDecoder().decode(header)));
        assertEquals("{\"heartbeats\":[{\"agent\":\"app 1.0\",\"dates\":[\"" + storage.formatDate(yesterday)
                + "\"]}],\"version\":\"2\"}", new String(json.readAllBytes(), StandardCharsets.UTF_8));
        assertFalse("old entries are cleared", storage.sharedPreferences.contains("app 1.0"));

        // Marks the user as locked, after which the header comes back as an empty string instead
        // of reading storage.
        shadowOf(context.getSystemService(UserManager.class)).setUserUnlocked(false);
        assertEquals("", await(controller("header", components).getHeartBeatHeader()));
    }
}
