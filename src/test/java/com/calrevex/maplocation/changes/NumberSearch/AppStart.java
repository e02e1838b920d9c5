/*
 * Starts the stub remote-config and validate servers, launches the landing activity under
 * Robolectric against them and prints what the screen ends up showing. The two backend URLs are
 * assigned before the content provider and the activity are created, so app start-up sees the stub
 * addresses. The main looper is idled in a polling loop until the API key arrives and the loading
 * dialog closes. Then the visible text of the view tree is printed by a recursive walk, followed
 * by the dialog state and the fetched key.
 */
package com.calrevex.maplocation.changes.NumberSearch;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import config.ApiConfig;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import platform.AppInitProvider;
import stubserver.RemoteConfigServer;
import stubserver.ValidateServer;

/**
 * The README's start command (mvn -q test -Dtest=AppStart): brings up the stub servers on
 * loopback, launches the launcher screen under Robolectric and prints what it shows. Not part of
 * the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Port 0 lets each server bind any free loopback port, and url() reports the address that
        // was actually bound, so concurrent runs do not collide.
        try (RemoteConfigServer config = new RemoteConfigServer(0, Paths.get("stubs/stubserver/remote-config.json"));
                ValidateServer validate = new ValidateServer(0)) {
            // These static URLs have to be set before the provider and the activity below are
            // created, because both start talking to the backends during start-up.
            ConfigFetchHandler.fetchUrl = config.url();
            ApiConfig.validateUrl = validate.url();
            System.out.println("Remote config backend: " + config.url() + "\nValidate API: " + validate.url());
            Robolectric.setupContentProvider(AppInitProvider.class);
            NumberLocationActivity activity = Robolectric.buildActivity(NumberLocationActivity.class).setup().get();
            // The loop waits at most 120 × 50 ms, about 6 s, and ends early once a key has been
            // stored and the loading dialog has closed. If it times out, the output simply shows
            // whatever state was reached, since nothing is asserted.
            for (int i = 0; i < 120 && (ApiConfig.apiKey == null || activity.progressDialog.isShowing()); i++) {
                Thread.sleep(50);
                // Robolectric's main looper runs only when it is idled, so callbacks posted by the
                // background fetch are delivered here.
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("Screen: " + activity.getTitle());
            print(activity.getWindow().getDecorView());
            System.out.println("Dialog showing: " + (ShadowDialog.getLatestDialog().isShowing() ? "yes" : "no")
                    + "\nApiConfig.apiKey (from remote config): " + ApiConfig.apiKey);
        }
    }

    /**
     * Walks the tree depth-first and prints each visible TextView's text. A hidden view is pruned
     * together with all of its children, and views that are neither text nor containers print
     * nothing.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
