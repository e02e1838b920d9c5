/*
 * Checks how InstallReferrerResult maps to JSON and how its status drives isGathered, isUsable and
 * isOk. Status is written as a lowercase name, and null fields are left out of the JSON. A JSON
 * round trip through the string form must rebuild an equal store. An unknown status string is read
 * back as not gathered. MissingDependency counts as gathered but is neither usable nor ok, while
 * TimedOut is usable.
 */
package app.installreferrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.store.JsonStore;
import app.store.Store;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerResultTest {

    @Test
    public void mapsUnderItsKeysAndReadsBack() {
        InstallReferrer result = new InstallReferrerResult(2, 1.5, InstallReferrerStatus.Ok,
            "utm_source=x", 10L, 11L, null, null, true, "1.0");
        Store json = result.toJson();
        assertEquals("ok", json.getString("status", null));
        assertEquals(Integer.valueOf(2), json.getInteger("attempt_count", null));
        assertEquals("utm_source=x", json.getString("referrer", null));
        assertFalse("nulls are left out", json.has("referrer_click_time"));

        // fromJson returns the InstallReferrer type, so a cast is needed to reach the predicates.
        InstallReferrerResult back = (InstallReferrerResult) InstallReferrerResult.fromJson(
            JsonStore.fromString(json.toString()));
        assertEquals(json, back.toJson());
        assertTrue(back.isGathered());
        assertTrue(back.isOk());
        assertTrue(back.isUsable());
    }

    @Test
    public void statusesDecideGatheredUsableAndOk() {
        InstallReferrerResult bad = (InstallReferrerResult) InstallReferrerResult.fromJson(
            JsonStore.fromString("{\"status\":\"bogus\",\"attempt_count\":3}"));
        // The attempt count of 3 is read but doesn't rescue the unknown status.
        assertFalse("an unreadable status stays NotGathered", bad.isGathered());

        InstallReferrerResult missing = (InstallReferrerResult) InstallReferrerResult.create(
            1, 0, InstallReferrerStatus.MissingDependency);
        assertTrue(missing.isGathered());
        assertFalse(missing.isUsable());
        assertFalse(missing.isOk());
        assertTrue(((InstallReferrerResult) InstallReferrerResult.create(
            1, 0, InstallReferrerStatus.TimedOut)).isUsable());
    }
}
