/*
 * Runs InstallReferrerJob against Robolectric's shadow package manager and an in-process
 * PlayStoreReferrerService, and checks the result the job stores on the profile's InstallSource.
 * setUp seeds the install_referrer config through the attribution source; its retries of 1 is why
 * a failing bind ends with an attempt count of 2. collect() starts a job and polls for the stored
 * result. Each test sets up a different device: no Play Store, no referrer library, a service that
 * can't be bound, or a bindable service holding a recorded install.
 */
package app.installreferrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.store.JsonStore;
import app.store.Store;
import app.task.JobHost;
import app.task.TaskManager;
import app.tracker.InstallSource;
import app.tracker.ProfileTracker;
import app.tracker.TrackerModule;
import config.SettingsLoader;
import playstore.PlayStoreReferrerService;
import task.Job;
import tracker.TrackerConfig;
import util.ObjectFactory;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TaskManager taskManager = new TaskManager();
    private ProfileTracker profile;
    private TrackerConfig config;

    @Before
    public void setUp() {
        // The profile's start time is fixed at 1000 and it is loaded before the job reads its
        // install and attribution sources.
        profile = new ProfileTracker(app, taskManager, 1000L);
        profile.load();
        profile.getAttributionSource().setResponse(JsonStore.fromString(
            "{\"install_referrer\":{\"retries\":1,\"timeout\":2,\"wait\":0.01}}"));
        config = new TrackerConfig(1000L, 0, app, "key", null, null, taskManager, "w", "u", "s", false, "mode",
            new SettingsLoader(app.getSharedPreferences("test.settings", Context.MODE_PRIVATE)), null);
    }

    private Store collect() throws InterruptedException {
        // An anonymous JobHost that overrides nothing is enough; the job is checked only through
        // what it stores.
        return collect(new InstallReferrerJob(new JobHost() { }, profile, config));
    }

    /**
     * The job is started once; then, in each of up to 1000 rounds, the main looper is idled so
     * work posted to it runs, and the stored result is read under the InstallSource's lock. A 10
     * ms sleep between rounds bounds the wait at roughly 10 s before the test fails.
     */
    private Store collect(Job job) throws InterruptedException {
        job.start();
        InstallSource source = profile.getInstallSource();
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (source) {
                if (source.result != null) {
                    return source.result.toJson();
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no result stored");
    }

    private void installPlayStore() {
        // Registers a package with the service's package name and VERSION_CODE, adds its service
        // component and an intent filter for ACTION, so the job finds an installed store that
        // exposes the referrer service.
        PackageInfo store = new PackageInfo();
        store.packageName = PlayStoreReferrerService.COMPONENT.getPackageName();
        store.versionCode = PlayStoreReferrerService.VERSION_CODE;
        shadowOf(app.getPackageManager()).installPackage(store);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(PlayStoreReferrerService.COMPONENT);
        shadowOf(app.getPackageManager()).addIntentFilterForService(PlayStoreReferrerService.COMPONENT,
            new IntentFilter(PlayStoreReferrerService.ACTION));
    }

    @Test
    public void withoutAPlayStoreTheFeatureIsUnsupportedAndNotRetried() throws Exception {
        // With no Play Store the status is feature_not_supported after a single attempt, even
        // though one retry is configured.
        Store result = collect();
        assertEquals("feature_not_supported", result.getString("status", null));
        assertEquals(1, result.getInteger("attempt_count", 0).intValue());
    }

    @Test
    public void withoutTheLibraryStoresMissingDependency() throws Exception {
        ClassLoader parent = InstallReferrerJob.class.getClassLoader();
        // This loader refuses every class under com.android.installreferrer. It defines
        // InstallReferrerJob and ObjectFactory itself from the parent's class bytes, so the
        // classes those two link against are requested here and hit the refusal. Every other class
        // is delegated to the parent, so JobHost, TrackerConfig, Job and Store stay the same
        // classes the test uses.
        ClassLoader withoutLibrary = new ClassLoader(parent) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.startsWith("com.android.installreferrer.")) {
                    throw new ClassNotFoundException(name);
                }
                if (!name.equals(InstallReferrerJob.class.getName()) && !name.equals(ObjectFactory.class.getName())) {
                    return super.loadClass(name, resolve);
                }
                // The class-loading lock and findLoadedClass keep the class from being defined
                // twice, which defineClass would reject with a LinkageError.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    if (loaded == null) {
                        try (InputStream in = parent.getResourceAsStream(name.replace('.', '/') + ".class")) {
                            byte[] bytes = in.readAllBytes();
                            loaded = defineClass(name, bytes, 0, bytes.length);
                        } catch (IOException e) {
                            throw new ClassNotFoundException(name, e);
                        }
                    }
                    return loaded;
                }
            }
        };
        // The job is built by reflection because its class exists only in the child loader; the
        // cast to Job works because Job comes from the parent.
        Job job = (Job) withoutLibrary.loadClass(InstallReferrerJob.class.getName())
            .getConstructor(JobHost.class, TrackerModule.class, TrackerConfig.class)
            .newInstance(new JobHost() { }, profile, config);
        Store result = collect(job);
        assertEquals("missing_dependency", result.getString("status", null));
        assertEquals(1, result.getInteger("attempt_count", 0).intValue());
    }

    @Test
    public void aPlayStoreThatCannotBeBoundIsRetriedUpToTheConfiguredCount() throws Exception {
        installPlayStore();
        // With the component unbindable, every bind fails. One attempt plus one retry gives
        // service_unavailable with an attempt count of 2.
        shadowOf(app).declareComponentUnbindable(PlayStoreReferrerService.COMPONENT);
        Store result = collect();
        assertEquals("service_unavailable", result.getString("status", null));
        assertEquals(2, result.getInteger("attempt_count", 0).intValue());
    }

    @Test
    public void storesThePlayStoresAnswerAndThenStops() throws Exception {
        installPlayStore();
        PlayStoreReferrerService service = new PlayStoreReferrerService();
        // The fake service holds an install for this package, with referrer utm_source=ads, click
        // time 100 and install-begin time 160; binding the component returns this service.
        service.recordInstall(app.getPackageName(), "utm_source=ads", 100L, 160L);
        shadowOf(app).setComponentNameAndServiceForBindService(PlayStoreReferrerService.COMPONENT, service);

        InstallReferrerJob job = new InstallReferrerJob(new JobHost() { }, profile, config);
        assertTrue("nothing stored yet", job.shouldRun());
        Store result = collect();
        assertEquals("ok", result.getString("status", null));
        assertEquals("utm_source=ads", result.getString("referrer", null));
        assertEquals(100L, result.getLong("referrer_click_time", 0L).longValue());
        assertEquals(160L, result.getLong("install_begin_server_time", 0L).longValue());
        assertEquals(1, result.getInteger("attempt_count", 0).intValue());
        assertFalse("a gathered result is not collected again", job.shouldRun());

        // Storing a default result makes shouldRun true again. Setting enabled to false in the
        // install_referrer config then makes it false whatever is stored.
        profile.getInstallSource().setResult(new InstallReferrerResult());
        assertTrue("not gathered is collected again", job.shouldRun());
        profile.getAttributionSource().setResponse(JsonStore.fromString("{\"install_referrer\":{\"enabled\":false}}"));
        assertFalse("disabled collection never runs", job.shouldRun());
    }
}
