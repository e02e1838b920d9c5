/*
 * Takes the user through the overlay permission and the phone-state, call-log and call-phone
 * runtime permissions, then lets them switch the after-call dialog on or off. Two layouts swap:
 * permissionLayout asks for overlay access, while overlayPromptLayout holds the toggle, whose
 * image mirrors the CallDialogPrefs flag. The overlay grant goes through the settings screen and
 * returns to onActivityResult with code 120. Runtime permissions go through requestPermissions
 * with code 1 and return to onRequestPermissionsResult. Switching on stores the flag and starts
 * NextAppOverlayService as a foreground service.
 */
package com.calrevex.maplocation.changes.callReceiver;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import calls.CallDialogPrefs;

import com.mobile.numberlocation.gps.callerid.R;

public class CallPermissionActivity extends AppCompatActivity {
    /**
     * Request code passed to every requestPermissions call here.
     */
    public int requestCode = 1;
    /**
     * Order matters, because onRequestPermissionsResult reads only the first result, which belongs
     * to READ_PHONE_STATE.
     */
    public String mPermission[] = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.CALL_PHONE};
    public CallDialogPrefs prefs;
    public ImageView toggleImage;
    public RelativeLayout permissionLayout, overlayPromptLayout;

    /**
     * True only if every listed permission is granted; a null context or array, or an empty list,
     * also gives true. Example: with READ_PHONE_STATE granted and CALL_PHONE denied, the loop
     * returns false when it reaches CALL_PHONE.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public void requestOverlayPermission() {

        // The settings screen opens on API 23 and up when overlay access is missing. In every
        // other case the toggle prompt is shown directly.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            // The package: URI opens this app's own settings page, and the result comes back with
            // code 120.
            Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(myIntent, 120);
        } else {
            permissionLayout.setVisibility(View.GONE);
            overlayPromptLayout.setVisibility(View.VISIBLE);

        }
    }


    @Override
    public void onActivityResult(int requestCodee, int resultCode, Intent intent) {

        super.onActivityResult(requestCodee, resultCode, intent);
        Log.i("imaind", "onActivityResult: callback outside");
        // Below API 30, "Ok" calls requestOverlayPermission again, which shows the toggle prompt
        // once overlay access is granted and opens the settings screen again while it is not.
        if (requestCodee == 120) {
            // On API 30 and up no dialog appears; the branch below acts only if access was
            // granted, and otherwise the enable screen stays as it is.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                // The dialog cannot be cancelled by touching outside it, so the user must pick Ok
                // or cancel, and cancel closes the whole screen.
                new AlertDialog.Builder(this).setTitle("Permission Needed")
                        .setMessage("This permission is needed to perform the functionality !")
                        .setCancelable(false)
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestOverlayPermission();
                            }
                        }).show();
            } else if (Settings.canDrawOverlays(this)) {
                // Only once overlay access is granted does the toggle prompt replace the enable screen.
                permissionLayout.setVisibility(View.GONE);
                overlayPromptLayout.setVisibility(View.VISIBLE);
                // The toggle shows the stored state only when all runtime permissions are granted;
                // otherwise they are requested, and the answer arrives in
                // onRequestPermissionsResult.
                if (hasPermissions(CallPermissionActivity.this, mPermission)) {
                    overlayPromptLayout.setVisibility(View.VISIBLE);
                    if (prefs.isCallDialogEnabled()) {
                        toggleImage.setBackgroundResource(R.drawable.toggle_on);
                    } else {
                        toggleImage.setBackgroundResource(R.drawable.toggle_off);
                    }
                } else {
                    ActivityCompat.requestPermissions(CallPermissionActivity.this, mPermission, 1);
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calling_permission);
        prefs = new CallDialogPrefs(this);
        overlayPromptLayout = findViewById(R.id.rel_calldg);
        permissionLayout = findViewById(R.id.rel_permission);
        toggleImage = findViewById(R.id.iv_calldg);


        // Only API 30 and up chooses the starting layout here; below that, both layouts keep the
        // visibility set in the layout file until a button is pressed.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Settings.canDrawOverlays(this)) {
                permissionLayout.setVisibility(View.VISIBLE);
                overlayPromptLayout.setVisibility(View.GONE);
            } else {
                permissionLayout.setVisibility(View.GONE);
                overlayPromptLayout.setVisibility(View.VISIBLE);
                // Same permission check as in onActivityResult, for the case where overlay access
                // was already granted on opening.
                if (hasPermissions(CallPermissionActivity.this, mPermission)) {
                    overlayPromptLayout.setVisibility(View.VISIBLE);
                    if (prefs.isCallDialogEnabled()) {
                        toggleImage.setBackgroundResource(R.drawable.toggle_on);
                    } else {
                        toggleImage.setBackgroundResource(R.drawable.toggle_off);
                    }

                } else {
                    ActivityCompat.requestPermissions(CallPermissionActivity.this, mPermission, 1);
                }
            }
        }

        findViewById(R.id.btn_enable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestOverlayPermission();
            }
        });

        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              finish();
            }
        });

        toggleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("iamingf", " CLick = ");
                // Switching off clears the stored flag and shows the off image.
                if (prefs.isCallDialogEnabled()) {
                    prefs.setCallDialogEnabled(false);
                    toggleImage.setBackgroundResource(R.drawable.toggle_off);
                } else {
                    // Switching on needs all three runtime permissions; without them they are
                    // requested, and onRequestPermissionsResult completes the switch.
                    if (hasPermissions(CallPermissionActivity.this, mPermission)) {
                        prefs.setCallDialogEnabled(true);
                        // startForegroundService requires the service to call startForeground soon
                        // after, which NextAppOverlayService does on API 26 and up.
                        ContextCompat.startForegroundService(CallPermissionActivity.this, new Intent(CallPermissionActivity.this, NextAppOverlayService.class));
                        toggleImage.setBackgroundResource(R.drawable.toggle_on);
                    } else {
                        ActivityCompat.requestPermissions(CallPermissionActivity.this, mPermission, 1);
                    }
                }
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCodee, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCodee, permissions, grantResults);

        if (requestCode == 1) {
            // The result arrays are empty when the request was interrupted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Only the first result decides: with READ_PHONE_STATE granted and the other two
                // denied, the dialog is still switched on and the service started.
                prefs.setCallDialogEnabled(true);
                ContextCompat.startForegroundService(this, new Intent(this, NextAppOverlayService.class));
                toggleImage.setBackgroundResource(R.drawable.toggle_on);
            } else {
                Toast.makeText(this, "permission is needed.", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
