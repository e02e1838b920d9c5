/*
 * Checks that InstantAppDeeplink writes its app id, URL and time under the install_app_id,
 * install_url and install_time keys, and that fromJson rebuilds an equal object from that JSON
 * text.
 */
package app.deeplink;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.store.JsonStore;
import app.store.Store;

@RunWith(RobolectricTestRunner.class)
public class InstantAppDeeplinkTest {

    @Test
    public void mapsUnderItsKeysAndReadsBack() {
        Store json = new InstantAppDeeplink("app", "https://example.test/i", 42L).toJson();
        assertEquals(JsonStore.fromString(
            "{\"install_app_id\":\"app\",\"install_url\":\"https://example.test/i\",\"install_time\":42}"), json);
        // The round trip goes through the serialized string, so this only passes if every value
        // survives JSON parsing and is not merely held in memory.
        assertEquals(json, InstantAppDeeplink.fromJson(JsonStore.fromString(json.toString())).toJson());
        assertEquals("missing keys keep the empty values",
            new InstantAppDeeplink().toJson(), InstantAppDeeplink.fromJson(JsonStore.empty()).toJson());
    }
}
