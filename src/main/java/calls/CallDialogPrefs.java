/*
 * Wraps one private SharedPreferences file holding a single boolean; the popup counts as off until
 * it is set.
 */
package calls;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The after-call popup's on/off flag, kept in SharedPreferences so that every call event reads the
 * user's latest choice.
 */
public class CallDialogPrefs {
    private static final String PREFS_NAME = "call_dialog_prefs";
    private static final String KEY_ENABLED = "call_dialog_enabled";

    private final SharedPreferences preferences;

    public CallDialogPrefs(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isCallDialogEnabled() {
        return preferences.getBoolean(KEY_ENABLED, false);
    }

    public void setCallDialogEnabled(boolean enabled) {
        // apply writes to disk asynchronously, but the in-memory value changes at once, so a read
        // right after sees the new choice.
        preferences.edit().putBoolean(KEY_ENABLED, enabled).apply();
    }
}
