/*
 * Robolectric tests of the number-lookup screens, run against loopback stub servers. Before each
 * test, a temporary remote-config JSON file holding a numverify key is written and the stubs are
 * started. The fetch and validate URLs are then pointed at them, the API key is reset to the
 * sentinel "before", and the app's content provider is created as it would be on device. The tests
 * move through landing, country list, number entry, result and map screens, asserting on the
 * activities they start, the toasts, the dialogs and the shared static fields. Because work
 * finishes on other threads, await polls and idles the main looper until a condition holds.
 */
package com.calrevex.maplocation.changes.NumberSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.applovin.mediation.ads.MaxAdView;
import com.calrevex.maplocation.GeocoderShadow;
import com.calrevex.maplocation.twodmap_Activity_sub;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.MapRenderer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.mobile.numberlocation.gps.callerid.R;

import config.ApiConfig;

import countrypicker.CountryPickerDialog;
import countrypicker.FlagDrawable;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import platform.AppInitProvider;
import remoteconfig.ConfigSource;
import stubserver.RemoteConfigServer;
import stubserver.ValidateServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderShadow.class)
public class NumberSearchTest {
    /**
     * Recreated for each test and closed in tearDown. Closing one early inside a test simulates
     * that backend being unreachable.
     */
    private RemoteConfigServer configServer;
    private ValidateServer validateServer;
    /**
     * The JSON file the config stub serves. writeKey rewrites it, so a test can change the served
     * key while the server keeps running.
     */
    private Path template;

    @Before
    public void setUp() throws Exception {
        template = Files.createTempFile("remote-config", ".json");
        writeKey("key-from-server");
        configServer = new RemoteConfigServer(0, template);
        validateServer = new ValidateServer(0);
        ConfigFetchHandler.fetchUrl = configServer.url();
        ApiConfig.validateUrl = validateServer.url();
        // "before" is a sentinel value: tests detect that a fetch has landed by waiting for
        // ApiConfig.apiKey to stop equalling it.
        ApiConfig.apiKey = "before";
        // Static state on the result screen persists across tests in the same JVM, so it is reset
        // here.
        ShowNumDetailActivity.searched = false;
        // What the device does when the process starts: create the manifest's providers.
        Robolectric.setupContentProvider(AppInitProvider.class);
    }

    @After
    public void tearDown() throws Exception {
        configServer.close();
        validateServer.close();
        Files.delete(template);
    }

    /**
     * Writes a minimal remote-config template whose numverify_key default value is the given
     * string. The key is inserted unescaped, so it must not contain quotes.
     */
    private void writeKey(String key) throws Exception {
        Files.write(template, ("{\"parameters\": {\"numverify_key\": {\"defaultValue\": {\"value\": \"" + key
                + "\"}}}}").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Checks the condition, then sleeps 25 ms and idles the main looper, up to 400 times (about 10
     * s). A final check either passes or fails with "timed out".
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so two calls in a row see successive
     * starts rather than the same one.
     */
    private static Intent nextStarted(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Throws a NullPointerException instead of failing an assertion when nothing was started.
     */
    private static String started(android.app.Activity activity) {
        return nextStarted(activity).getComponent().getClassName();
    }

    @Test
    public void launcherListsLandingCountryListAndAfterCallSettings() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Compares the launcher entries as a set of "class=label" strings, so their order does not
        // matter, and a missing or extra entry fails.
        assertEquals(new HashSet<>(Arrays.asList(NumberLocationActivity.class.getName() + "=Number Locator",
                CounterySelectionActivity.class.getName() + "=Select Country",
                "com.calrevex.maplocation.changes.callReceiver.CallPermissionActivity=After-call popup")),
                pm.queryIntentActivities(main, 0).stream().map(i -> i.activityInfo.name + "=" + i.loadLabel(pm))
                        .collect(Collectors.toSet()));
    }

    /**
     * Checks that the landing screen puts a MaxAdView in the banner container, hides the second ad
     * container, applies the bundled default "unset" for numverify_key and then fetches the
     * server's key.
     */
    @Test
    public void landingShowsAdSlotsAppliesDefaultsAndFetchesTheApiKey() throws Exception {
        NumberLocationActivity activity = Robolectric.buildActivity(NumberLocationActivity.class).setup().get();

        ViewGroup banner = activity.findViewById(R.id.banner_container_fb);
        assertTrue(banner.getChildAt(0) instanceof MaxAdView);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_fbad_container).getVisibility());
        assertEquals("unset", ConfigSource.getCachedValues(activity.remoteConfig.configSource.defaultConfigs)
                .values.getString("numverify_key"));
        // The key is stored asynchronously after the stub responds, so the test polls for it.
        await(() -> "key-from-server".equals(ApiConfig.apiKey));

        // A second landing within the stored three-second interval keeps the values fetched.
        writeKey("newer-key");
        // Resetting to the sentinel lets the next await detect that the second landing has written
        // a value. The template now serves "newer-key", so seeing "key-from-server" shows that the
        // earlier fetch was reused.
        ApiConfig.apiKey = "before";
        Robolectric.buildActivity(NumberLocationActivity.class).setup();
        await(() -> !"before".equals(ApiConfig.apiKey));
        assertEquals("key-from-server", ApiConfig.apiKey);
    }

    @Test
    public void landingWithTheConfigServerDownFailsQuietly() throws Exception {
        // With the config stub closed, the fetch fails, and the test waits for the "Fetch failed"
        // log under the RemoteConfigTesting tag rather than for a key.
        configServer.close();
        NumberLocationActivity activity = Robolectric.buildActivity(NumberLocationActivity.class).setup().get();
        await(() -> ShadowLog.getLogsForTag("RemoteConfigTesting").stream()
                .anyMatch(log -> log.msg.equals("Fetch failed")));

        // The sentinel survives, which shows that a failed fetch leaves the key untouched and does
        // not close the screen.
        assertEquals("before", ApiConfig.apiKey);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void leavingAScreenWhileItLoadsClosesItsLoadingDialog() {
        // Clearing the static locator and passing the "x" extra give the result screen and the map
        // screen the inputs they need to reach their loading dialogs.
        ShowNumDetailActivity.locator = null;
        Intent result = new Intent(RuntimeEnvironment.getApplication(), ShowNumDetailActivity.class).putExtra("locator", "x");
        for (ActivityController<?> screen : Arrays.asList(Robolectric.buildActivity(NumberLocationActivity.class),
                Robolectric.buildActivity(CounterySelectionActivity.class), Robolectric.buildActivity(NextContSelectedActivity.class),
                Robolectric.buildActivity(ShowNumDetailActivity.class, result), Robolectric.buildActivity(MapsActivity.class),
                Robolectric.buildActivity(twodmap_Activity_sub.class))) {
            // Each screen is expected to show a loading dialog right after setup, which
            // getLatestDialog picks up. Destroying the screen must dismiss it, and the failure
            // message names the screen that left its dialog open.
            screen.setup();
            android.app.Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            screen.destroy();
            assertFalse(screen.get().getClass().getSimpleName(), loading.isShowing());
        }
    }

    @Test
    public void anInterstitialThatFailsToShowStillOpensTheNextScreen() {
        CounterySelectionActivity activity = Robolectric.buildActivity(CounterySelectionActivity.class).setup().get();
        // Setting the navigator's target directly sets up the case where the interstitial cannot
        // show, yet navigation still has to happen.
        activity.navigator.nextActivity = NextContSelectedActivity.class;
        activity.navigator.interstitialAd.showAd(); // the ad service reports the display failure
        assertEquals(NextContSelectedActivity.class.getName(), started(activity));
    }

    @Test
    public void landingMenuOpensNumberEntryAndLocationMap() {
        NumberLocationActivity activity = Robolectric.buildActivity(NumberLocationActivity.class).setup().get();

        activity.findViewById(R.id.card_num_locator).performClick();
        // A bare click is not enough here: the test idles the looper for 30 ms before the next
        // screen appears as started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        assertEquals(NextContSelectedActivity.class.getName(), started(activity));
        // The my-location card is asserted straight after the click with no idling, unlike the
        // number-locator card above.
        activity.findViewById(R.id.myloc).performClick();
        assertEquals(twodmap_Activity_sub.class.getName(), started(activity));
    }

    @Test
    public void countryListShowsTheCountriesAndNextOpensNumberEntry() {
        CounterySelectionActivity activity = Robolectric.buildActivity(CounterySelectionActivity.class).setup().get();

        Spinner spinner = activity.findViewById(R.id.simple_spinner);
        String[] countries = activity.getResources().getStringArray(R.array.countries_array);
        // The spinner's adapter is checked against the countries_array resource, by count and by
        // its first entry.
        assertEquals(countries.length, spinner.getAdapter().getCount());
        assertEquals(countries[0], spinner.getAdapter().getItem(0).toString());
        activity.searchButton.performClick();
        assertEquals(NextContSelectedActivity.class.getName(), started(activity));
    }

    /**
     * Builds the number-entry screen, types the number, taps search and presses the positive
     * button of the confirmation dialog that opens. Callers rely on that dialog existing, because
     * getLatestAlertDialog would otherwise hand back a stale dialog or null.
     */
    private NextContSelectedActivity enterNumber(String number) {
        NextContSelectedActivity activity = Robolectric.buildActivity(NextContSelectedActivity.class).setup().get();
        activity.numberInput.setText(number);
        activity.searchButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return activity;
    }

    @Test
    public void pickedCountryIsSentAndAFoundLocationOpensTheResultScreen() throws Exception {
        ApiConfig.apiKey = "key";
        NextContSelectedActivity activity = Robolectric.buildActivity(NextContSelectedActivity.class).setup().get();
        activity.findViewById(R.id.rel_country).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is found through its fragment tag, and the later assertNull on that tag shows
        // that choosing a country removes it.
        CountryPickerDialog picker = (CountryPickerDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("COUNTRY_PICKER");
        ListView list = ((AlertDialog) picker.getDialog()).getListView();
        // More than 200 rows shows the full country list is loaded, without tying the test to an
        // exact count.
        assertTrue(list.getCount() > 200);
        // The row index comes from the picker's own codes list, so the click hits the US row
        // whatever the sort order.
        int us = picker.codes.indexOf("US");
        list.performItemClick(list.getAdapter().getView(us, null, list), us, us);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("US", activity.defaultCountry);
        assertEquals(new Locale("", "US").getDisplayCountry(), activity.countryNameText.getText().toString());
        assertEquals("+1", activity.countryCodeText.getText().toString());
        assertEquals("\uD83C\uDDFA\uD83C\uDDF8", ((FlagDrawable) activity.countryFlag.getDrawable()).flag);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("COUNTRY_PICKER"));

        activity.numberInput.setText("650-253-0000");
        activity.searchButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The lookup runs against the validate stub asynchronously, so the test waits until a
        // start is queued. peekNextStartedActivity leaves it in place for the nextStarted call
        // that follows.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Bundle extras = nextStarted(activity).getExtras();
        assertEquals("true", extras.getString("valid"));
        // The typed "650-253-0000" comes back from the stub as digits only, alongside its answer
        // fields. The carrier extra is present but empty.
        assertEquals("6502530000", extras.getString("local_format"));
        assertEquals("fixed_line_or_mobile", extras.getString("line_type"));
        assertEquals("United States", extras.getString("country_name"));
        assertEquals("Mountain View, CA", extras.getString("locator"));
        assertEquals("", extras.getString("carrier"));
    }

    @Test
    public void anAnswerWithoutLocationShowsLocationNotFound() throws Exception {
        ApiConfig.apiKey = "key";
        // A two-digit number gets an answer without a location, which shows the "Location not
        // Found" toast and starts no screen.
        NextContSelectedActivity activity = enterNumber("12");
        await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Location not Found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anUnreachableServerShowsTheConnectionToast() throws Exception {
        // With the validate stub closed, the request fails and the toast carries the error class
        // name.
        validateServer.close();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        enterNumber("650-253-0000");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("NoConnectionError"));

        // With no active network, the check stops the request before it is sent and shows the
        // connection toast. Waiting for a toast count of 2 separates this toast from the first
        // one.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        enterNumber("650-253-0000");
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resultShowsTheAnswerRevealsTheLocationThenOpensTheMap() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowNumDetailActivity.class)
                .putExtra("valid", "true").putExtra("local_format", "6502530000")
                .putExtra("line_type", "landline").putExtra("country_name", "United States")
                .putExtra("locator", "Mountain View, CA").putExtra("carrier", "Carrier");
        ShowNumDetailActivity activity = Robolectric.buildActivity(ShowNumDetailActivity.class, intent).setup().get();

        assertEquals("6502530000", ((TextView) activity.findViewById(R.id.tvLocalFormat)).getText().toString());
        assertEquals("Carrier", ((TextView) activity.findViewById(R.id.tvcarrier)).getText().toString());
        // The location starts hidden. The first tap on the map button reveals it, and only the
        // second tap opens MapsActivity.
        assertEquals(View.GONE, activity.tvLocation.getVisibility());
        activity.viewMapBtn.performClick();
        assertEquals(View.VISIBLE, activity.tvLocation.getVisibility());
        assertEquals("Mountain View, CA", activity.tvLocation.getText().toString());
        activity.viewMapBtn.performClick();
        assertEquals(MapsActivity.class.getName(), started(activity));
    }

    @Test
    public void numberMapMarksTheGeocodedLocatorAndNavigatesWithMaps() throws Exception {
        Address address = new Address(Locale.US);
        address.setLatitude(37.39);
        address.setLongitude(-122.08);
        // The shadow geocoder answers from this static map, and the screen reads its locator and
        // number from the result screen's static fields.
        GeocoderShadow.places.put("Mountain View, CA", Collections.singletonList(address));
        ShowNumDetailActivity.locator = "Mountain View, CA";
        ShowNumDetailActivity.number = "6502530000";
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // The map becomes ready asynchronously, so the test waits for googleMap before reading the
        // renderer.
        await(() -> activity.googleMap != null);

        MapRenderer map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).renderer;
        assertEquals(1, map.markers.size());
        assertEquals("6502530000", map.markers.get(0).title);
        // The camera should be centred on the geocoded latitude at zoom 8, with a single marker
        // titled with the number.
        assertEquals(37.39, map.target.latitude, 1e-9);
        assertEquals(8f, map.zoom, 0f);

        // Until the maps package is installed, GoToMap only shows a toast. After the install it
        // starts a google.navigation intent for the locator, aimed at that package.
        activity.GoToMap(null);
        assertEquals("Does not have google map up", ShadowToast.getTextOfLatestToast());
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        shadowOf(activity.getPackageManager()).installPackage(maps);
        activity.GoToMap(null);
        Intent navigation = nextStarted(activity);
        assertEquals("google.navigation:q=Mountain View, CA", navigation.getData().toString());
        assertEquals("com.google.android.apps.maps", navigation.getPackage());
    }

    @Test
    public void numberMapLooksUpOffTheUiThreadAndStillOpensWithoutAMatch() throws Exception {
        GeocoderShadow.places.put("Nowhere", null); // a geocoder with no backend answers null
        // Checks two no-match cases: a locator the geocoder answers with null, and the literal
        // string "null". In both, the map still opens with no latitude.
        for (String locator : Arrays.asList("Nowhere", "null")) {
            ShowNumDetailActivity.locator = locator;
            MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
            await(() -> activity.googleMap != null);
            assertNull(activity.latitude);
            // The shadow records the thread that ran the lookup. It must not be the main looper's
            // thread.
            assertNotSame(Looper.getMainLooper().getThread(), GeocoderShadow.nameLookupThread);
        }
    }

    @Test
    public void numberMapWithoutLocatorSaysSo() {
        // With no locator set, the map screen only shows a toast.
        ShowNumDetailActivity.locator = null;
        Robolectric.buildActivity(MapsActivity.class).setup();

        assertEquals("Can't find locator", ShadowToast.getTextOfLatestToast());
    }
}
