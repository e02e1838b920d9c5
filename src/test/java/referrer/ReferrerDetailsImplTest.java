/*
 * Checks that ReferrerDetailsImpl writes its fields into a Store under fixed keys, reads them back
 * unchanged through JSON text, and that its status alone decides the gathered, usable and
 * supported answers.
 */
package referrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.store.JsonStore;
import app.store.Store;

@RunWith(RobolectricTestRunner.class)
public class ReferrerDetailsImplTest {

    @Test
    public void mapsUnderItsKeysAndReadsBack() {
        // Status NoData is written as "no_data", and the 20L argument lands under
        // install_begin_time.
        Store map = new ReferrerDetailsImpl(1, 0.5, ReferrerStatus.NoData, null, 20L, null).toMap();
        assertEquals("no_data", map.getString("status", null));
        assertEquals(Long.valueOf(20), map.getLong("install_begin_time", null));

        // Round trip through the JSON string form, then back into details.
        ReferrerDetailsImpl back = (ReferrerDetailsImpl) ReferrerDetailsImpl.fromStore(
            JsonStore.fromString(map.toString()));
        assertEquals(map, back.toMap());
        // A NoData status still counts as gathered, usable and supported.
        assertTrue(back.isGathered());
        assertTrue(back.isUsable());
        assertTrue(back.isFeatureSupported());
    }

    @Test
    public void statusesDecideGatheredUsableAndSupported() {
        // An empty store yields details that are not gathered.
        assertFalse(ReferrerDetailsImpl.fromStore(JsonStore.empty()).isGathered());
        ReferrerDetailsImpl unsupported = (ReferrerDetailsImpl) ReferrerDetailsImpl.create(
            1, 0, ReferrerStatus.FeatureNotSupported);
        assertFalse(unsupported.isFeatureSupported());
        assertFalse(unsupported.isUsable());
        ReferrerDetailsImpl timedOut = (ReferrerDetailsImpl) ReferrerDetailsImpl.create(
            1, 0, ReferrerStatus.TimedOut);
        assertTrue(timedOut.isFeatureSupported());
        assertFalse(timedOut.isUsable());
    }
}
