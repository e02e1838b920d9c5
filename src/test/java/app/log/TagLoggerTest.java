/*
 * Checks how TagLogger builds tags and which messages it writes. The tag is the name with a fixed
 * prefix, cut to 23 characters below API 24, the platform's old tag length limit. For example,
 * "TRuntime.ConnectionHelp" is 9 + 14 = 23 characters, while the 17-character Uploader tag is left
 * whole. Messages are written only when Log.isLoggable allows their level, and format arguments
 * are applied.
 */
package app.log;

import static org.junit.Assert.assertEquals;

import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TagLoggerTest {

    @Test
    public void prefixesTagsAndCutsThemBelowApi24() {
        assertEquals("TRuntime.ConnectionHelper", TagLogger.tagFor("ConnectionHelper"));
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set by reflection to simulate API 23, and it is restored in finally so later
        // tests see the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        try {
            assertEquals("TRuntime.ConnectionHelp", TagLogger.tagFor("ConnectionHelper"));
            assertEquals("TRuntime.Uploader", TagLogger.tagFor("Uploader"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void logsOnlyAtLoggableLevels() {
        String tag = "TRuntime.Uploader";
        // At INFO the debug line is dropped and the info line is kept. Lowering the level to DEBUG
        // lets the two-argument debug line through, so exactly two entries are expected.
        ShadowLog.setLoggable(tag, Log.INFO);
        TagLogger.logDebug("Uploader", "sent %d", 1);
        TagLogger.logInfo("Uploader", "sent %d", 2);
        ShadowLog.setLoggable(tag, Log.DEBUG);
        TagLogger.logDebugArgs("Uploader", "sent %d of %d", 3, 4);
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.type + " " + item.msg);
        }
        assertEquals(List.of(Log.INFO + " sent 2", Log.DEBUG + " sent 3 of 4"), messages);
    }
}
