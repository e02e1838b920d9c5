/*
 * Checks the color helpers: blending two colors by a ratio, and resolving a theme attribute to a
 * color with a fallback.
 */
package colors;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.appcompat.view.ContextThemeWrapper;

import com.mobile.numberlocation.gps.callerid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeColorsTest {

    @Test
    public void blendColorsAsItsCommentSays() {
        // Alpha 200 at ratio 0.5 becomes alpha 100: black at 100/255 over white.
        assertEquals(0xFF9B9B9B, ThemeColors.blendColors(0xFFFFFFFF, 0xC8000000, 0.5f));
        // Ratio 0 gives the first color and ratio 1 the second. For the case above, each channel
        // is 255 × (1 − 100/255) = 155 = 0x9B.
        assertEquals(0xFF336699, ThemeColors.blendColors(0xFF336699, 0xFF000000, 0f));
        assertEquals(0xFF000000, ThemeColors.blendColors(0xFF336699, 0xFF000000, 1f));
    }

    @Test
    public void resolveThemeColorFallsBackForAnUnknownAttribute() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

        // colorSurface resolves to white under AppTheme. useMaterialThemeColors yields no color
        // there, so the fallback comes back unchanged.
        assertEquals(0xFFFFFFFF, ThemeColors.resolveThemeColor(context, R.attr.colorSurface, 0xFF123456));
        assertEquals(0xFF123456, ThemeColors.resolveThemeColor(context, R.attr.useMaterialThemeColors, 0xFF123456));
    }
}
