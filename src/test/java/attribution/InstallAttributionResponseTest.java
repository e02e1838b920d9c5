/*
 * Checks how an install attribution response is read from a store and what its result reports. A
 * retrieval time of 0 means not retrieved, and a network id needs both retrieval and a non-empty
 * raw network_id.
 */
package attribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.store.JsonStore;
import installresult.InstallAttributionResult;

@RunWith(RobolectricTestRunner.class)
public class InstallAttributionResponseTest {

    @Test
    public void readsFromAStoreAndGivesItsResult() {
        // fromJson reads the raw object, the device id, the retrieval time and the first-install
        // flag from these keys.
        InstallAttributionResponse response = (InstallAttributionResponse) InstallAttributionResponse.fromJson(
            JsonStore.fromString("{\"raw\":{\"network_id\":\"n1\"},\"device_id\":\"d\","
                + "\"retrieved_time_millis\":5,\"first_install\":true}"));
        assertTrue(response.isRetrieved());
        assertTrue(response.hasNetworkId());

        InstallAttributionResult result = response.getResult();
        assertTrue(result.isRetrieved());
        assertTrue(result.hasNetworkId());
        assertTrue(result.isFirstInstall());
        assertEquals("n1", result.getJson().getString("network_id", null));
    }

    @Test
    public void noNetworkIdWithoutRetrievalOrId() {
        InstallAttributionResponse unretrieved = new InstallAttributionResponse(
            JsonStore.fromString("{\"network_id\":\"n1\"}"), 0L, "d", false);
        assertFalse(unretrieved.isRetrieved());
        assertFalse(unretrieved.hasNetworkId());
        assertFalse(new InstallAttributionResponse(
            JsonStore.fromString("{\"network_id\":\"\"}"), 5L, "d", false).hasNetworkId());
    }
}
