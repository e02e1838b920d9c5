/*
 * Maps a MetadataImpl to a Store through StoreMapper and back. The payload type and method must
 * come out as the lowercase names session_begin and get. Parsing the store's text must rebuild the
 * type, method, creation time, uptime, active flag and active count.
 */
package app.payload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.store.JsonParseException;
import app.store.JsonStore;
import app.store.Store;
import app.store.StoreMapper;

@RunWith(RobolectricTestRunner.class)
public class MetadataImplTest {

    @Test
    public void mapsUnderItsKeysAndReadsBack() throws JsonParseException {
        Metadata metadata = MetadataImpl.create(TypeResolver.SessionBegin, PayloadMethod.Get, 3, 1000, 50, true, 2);
        Store store = StoreMapper.toStore(metadata);
        assertEquals("session_begin", store.getString("payload_type", null));
        assertEquals("get", store.getString("payload_method", null));

        MetadataImpl back = StoreMapper.fromStore(JsonStore.fromString(store.toString()), MetadataImpl.class);
        assertEquals(TypeResolver.SessionBegin, back.getPayloadType());
        assertEquals(PayloadMethod.Get, back.getPayloadMethod());
        assertEquals(1000, back.getCreationTimeMillis());
        assertEquals(50, back.getUptimeMillis());
        assertTrue(back.isStateActive());
        assertEquals(2, back.getStateActiveCount());
        // Comparing the whole re-mapped store also catches any field that is written but not read
        // back.
        assertEquals(store, StoreMapper.toStore(back));
    }
}
