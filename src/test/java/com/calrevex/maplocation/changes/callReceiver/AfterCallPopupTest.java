/*
 * Robolectric tests of the after-call popup feature: the settings screen with its toggle and
 * permission flow, the call-state broadcasts that open the popup, and the foreground service. The
 * settings tests control overlay access with ShadowSettings and the phone permissions with the
 * application shadow. They then read the persisted switch through CallDialogPrefs and the toggle's
 * drawable through its resource id. The call tests send phone-state and outgoing-call broadcasts,
 * idling the main looper after each, and read the popup's number from the next activity the
 * application started.
 */
package com.calrevex.maplocation.changes.callReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import calls.CallDialogPrefs;

import com.mobile.numberlocation.gps.callerid.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AfterCallPopupTest {
    /**
     * Phone-state, call-log and call permissions, granted or reported together as one set.
     */
    private static final String[] PHONE_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE};

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the drawable resource the toggle background was inflated from, so the test can
     * compare it with toggle_on or toggle_off.
     */
    private int toggleShown(CallPermissionActivity activity) {
        return shadowOf(activity.toggleImage.getBackground()).getCreatedFromResId();
    }

    /**
     * Overlay access is granted before the activity is built, so the screen starts in its toggle
     * layout and not in the overlay prompt.
     */
    private CallPermissionActivity settingsScreen() {
        ShadowSettings.setCanDrawOverlays(true);
        return Robolectric.buildActivity(CallPermissionActivity.class).setup().get();
    }

    @Test
    public void toggleSwitchesThePopupOnAndOffWithPermissions() {
        shadowOf(app).grantPermissions(PHONE_PERMISSIONS);
        CallPermissionActivity activity = settingsScreen();
        assertEquals(R.drawable.toggle_off, toggleShown(activity));

        activity.toggleImage.performClick();
        assertTrue(new CallDialogPrefs(app).isCallDialogEnabled());
        assertEquals(R.drawable.toggle_on, toggleShown(activity));
        // Turning the toggle on with permissions also starts NextAppOverlayService.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NextAppOverlayService.class.getName(), service.getComponent().getClassName());

        activity.toggleImage.performClick();
        assertFalse(new CallDialogPrefs(app).isCallDialogEnabled());
        assertEquals(R.drawable.toggle_off, toggleShown(activity));
    }

    @Test
    public void withoutPermissionsTheToggleAsksAndTheFirstGrantSwitchesOn() {
        CallPermissionActivity activity = settingsScreen();
        ShadowActivity shadow = shadowOf(activity);
        // onCreate has already requested permissions once, and this call reads that request before
        // the toggle is tapped.
        shadow.getLastRequestedPermission(); // the request onCreate made
        activity.toggleImage.performClick();
        assertEquals(1, shadow.getLastRequestedPermission().requestCode);
        assertFalse(new CallDialogPrefs(app).isCallDialogEnabled());

        // All three denied gives a toast and leaves the feature off. Then granting only the first
        // of the three permissions is enough to switch it on.
        activity.onRequestPermissionsResult(1, PHONE_PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("permission is needed.", ShadowToast.getTextOfLatestToast());
        assertFalse(new CallDialogPrefs(app).isCallDialogEnabled());

        activity.onRequestPermissionsResult(1, PHONE_PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(new CallDialogPrefs(app).isCallDialogEnabled());
        assertEquals(R.drawable.toggle_on, toggleShown(activity));
    }

    @Test
    public void withoutOverlayAccessEnableOpensTheOverlaySettings() {
        ShadowSettings.setCanDrawOverlays(false);
        CallPermissionActivity activity = Robolectric.buildActivity(CallPermissionActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.permissionLayout.getVisibility());
        assertEquals(View.GONE, activity.overlayPromptLayout.getVisibility());

        activity.findViewById(R.id.btn_enable).performClick();
        // Request code 120 is used both here and in the onActivityResult calls below.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        assertEquals(120, request.requestCode);

        // onActivityResult rechecks the live state rather than the result code: both calls pass 0,
        // and only the second, made after access is granted, swaps the prompt for the toggle
        // layout, with the toggle still off.
        activity.onActivityResult(120, 0, null); // back without granting
        assertEquals(View.VISIBLE, activity.permissionLayout.getVisibility());
        assertEquals(View.GONE, activity.overlayPromptLayout.getVisibility());

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(PHONE_PERMISSIONS);
        activity.onActivityResult(120, 0, null);
        assertEquals(View.GONE, activity.permissionLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.overlayPromptLayout.getVisibility());
        assertEquals(R.drawable.toggle_off, toggleShown(activity));
    }

    /**
     * Sends a phone-state broadcast and idles the looper so the receiver runs before the next
     * step. A null number is put as an extra with no value.
     */
    private void phoneState(String state, String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app.sendBroadcast(intent);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void outgoingCall(String number) {
        Intent intent = new Intent(Intent.ACTION_NEW_OUTGOING_CALL);
        intent.putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        app.sendBroadcast(intent);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Returns the "num" extra of the popup the application started, or null when nothing was
     * started, and asserts that any start was CallDialogActivity.
     */
    private String popupNumber() {
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started == null) {
            return null;
        }
        assertEquals(CallDialogActivity.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra("num");
    }

    @Test
    public void callsThatEndOpenThePopupWithTheNumber() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        new CallDialogPrefs(app).setCallDialogEnabled(true);

        // Three cases, each expected to end in a popup. A ring then idle is a missed call, a ring
        // then off-hook then idle is an answered incoming call, and an outgoing broadcast then
        // off-hook then idle is an outgoing call. Each popup carries the number from the first
        // broadcast.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551001");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals("missed call", "5551001", popupNumber());

        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551002");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals("ended incoming call", "5551002", popupNumber());

        outgoingCall("5551003");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals("ended outgoing call", "5551003", popupNumber());

        Intent popup = new Intent(app, CallDialogActivity.class).putExtra("num", "5551003");
        CallDialogActivity activity = Robolectric.buildActivity(CallDialogActivity.class, popup).setup().get();
        // The popup's content view is expected to have a single TextView as its first child,
        // holding the number.
        TextView shown = (TextView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("5551003", shown.getText().toString());
    }

    @Test
    public void nothingOpensWhenThePopupIsOffOrPhoneStateIsDenied() {
        // The popup is off by default, so a missed call opens nothing.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5552001");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertNull("popup off", popupNumber());

        new CallDialogPrefs(app).setCallDialogEnabled(true);
        // The popup is now on, but READ_PHONE_STATE is never granted in this test, so neither an
        // incoming nor an outgoing call opens the popup.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5552002");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        outgoingCall("5552003");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertNull("no phone-state permission", popupNumber());
    }

    @Test
    public void serviceRunsInTheForegroundWithItsNotification() {
        ServiceController<NextAppOverlayService> controller = Robolectric.buildService(NextAppOverlayService.class);
        NextAppOverlayService service = controller.create().startCommand(0, 1).get();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        // Expects notification id 2, the "Always On Display" title, and a channel "CHANNEL_ID"
        // created at low importance.
        assertEquals(2, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("Always On Display", shadowOf(notification).getContentTitle().toString());
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("CHANNEL_ID").getImportance());
    }
}
