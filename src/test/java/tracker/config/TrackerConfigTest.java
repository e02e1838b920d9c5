/*
 * Checks that StoreMapper builds TrackerConfig and ValidationConfig from JSON, converting units,
 * skipping bad entries, filling URL fallbacks and using defaults when keys are missing.
 */
package tracker.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.store.JsonParseException;
import app.store.JsonStore;
import app.store.StoreMapper;
import profile.ProfileImpl;

@RunWith(RobolectricTestRunner.class)
public class TrackerConfigTest {

    @Test
    public void readsFromAStore() throws JsonParseException {
        // Seconds values come in as numbers, and the waterfall mixes a non-number into its list.
        TrackerConfig config = StoreMapper.fromStore(JsonStore.fromString(
            "{\"seconds_per_request\":-2,\"tracking_wait\":1.5,\"retry_waterfall\":[1,\"x\",2.5],"
                + "\"urls\":{\"session\":\"https://example.test/s\",\"session_begin\":\"https://example.test/b\"}}"),
            TrackerConfig.class);
        // Waterfall entries are seconds turned into milliseconds: 1 becomes 1000, 2.5 becomes
        // 2500, and "x" is dropped.
        assertArrayEquals(new long[] {1000, 2500}, config.getRetryWaterfall());
        // A negative seconds_per_request of -2 comes back as -1 milliseconds.
        assertEquals(-1, config.getMillisPerRequest());
        // 1.5 seconds becomes 1500 milliseconds.
        assertEquals(1500, config.getTrackingWait());
        DefaultUrlSet urls = (DefaultUrlSet) config.getUrls();
        assertEquals(Uri.parse("https://example.test/b"), urls.getSessionBeginUrl());
        assertEquals("end falls back to session", Uri.parse("https://example.test/s"), urls.getSessionEndUrl());
        // A kind with no URL reads as Uri.EMPTY.
        assertEquals(Uri.EMPTY, urls.getInitUrl());
    }

    @Test
    public void defaultsWhenTheStoreIsEmpty() throws JsonParseException {
        TrackerConfig config = StoreMapper.fromStore(JsonStore.empty(), TrackerConfig.class);
        // Defaults are 7 s, 30 s, 5 min and 30 min in milliseconds.
        assertArrayEquals(new long[] {7000, 30000, 300000, 1800000}, config.getRetryWaterfall());
        assertEquals(0, config.getMillisPerRequest());
        // Missing tracking_wait defaults to 10 seconds.
        assertEquals(10000, config.getTrackingWait());
    }

    @Test
    public void validationConfigReadsItsListsAndProfiles() throws JsonParseException {
        ValidationConfig config = StoreMapper.fromStore(JsonStore.fromString(
            "{\"allow_custom_ids\":[\"a\",\"b\"],\"deny_event_names\":[\"e\"],\"profiles\":[{},{}]}"),
            ValidationConfig.class);
        assertEquals(Arrays.asList("a", "b"), config.getAllowCustomIds());
        assertTrue(config.getDenyDatapoints().isEmpty());
        assertEquals(Arrays.asList("e"), config.getDenyEventNames());
        assertEquals(2, config.getProfiles().size());
        assertTrue(config.getProfiles().get(1) instanceof ProfileImpl);
    }
}
