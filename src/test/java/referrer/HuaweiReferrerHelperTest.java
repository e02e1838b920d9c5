/*
 * Runs HuaweiReferrerHelper against the library client, whose bound service is set per test, and
 * reads the fields the helper fills in. The helper starts its work on construction and counts down
 * its finished latch when done, so each test waits on that latch before checking status and times.
 */
package referrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.hms.ads.installreferrer.api.InstallReferrerClient;
import com.huawei.hms.ads.installreferrer.api.ReferrerDetails;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.task.TaskManager;

@RunWith(RobolectricTestRunner.class)
public class HuaweiReferrerHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void unbind() {
        // Clears the bound service after each test so the next test starts with none.
        InstallReferrerClient.bindService(null);
    }

    @Test
    public void recordsTheServicesAnswer() throws Exception {
        // Binds details under this app's package name, which the helper's query is expected to
        // find.
        InstallReferrerClient.bindService(Collections.singletonMap(app.getPackageName(),
            new ReferrerDetails("channel=store", 1500L, 2500L)));
        HuaweiReferrerHelper helper = new HuaweiReferrerHelper(app, new TaskManager());
        // Waits at most five seconds for the helper to finish; a timeout fails the test.
        assertTrue(helper.finished.await(5, TimeUnit.SECONDS));
        assertEquals(ReferrerStatus.Ok, helper.status);
        assertEquals("channel=store", helper.referrer);
        assertEquals(1500L, helper.referrerClickTime);
        assertEquals(2500L, helper.installBeginTime);
    }

    @Test
    public void aClientThatThrowsGivesMissingDependency() throws Exception {
        // No service is bound here, so the client call fails and the helper records a missing
        // dependency.
        HuaweiReferrerHelper helper = new HuaweiReferrerHelper(app, new TaskManager());
        assertTrue(helper.finished.await(5, TimeUnit.SECONDS));
        assertEquals(ReferrerStatus.MissingDependency, helper.status);
        // Without an answer the install begin time stays at -1.
        assertEquals(-1L, helper.installBeginTime);
    }
}
