/*
 * Checks that the checkbox, with useMaterialThemeColors set, builds its button tint from theme
 * colors only after it is attached, and that an explicit buttonTint attribute takes precedence.
 * The main looper is idled after setContentView so that work posted during attachment has run
 * before the tint is read.
 */
package app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatActivity;

import com.mobile.numberlocation.gps.callerid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MaterialCheckBoxTest {

    /**
     * Looks up the color for a set of states, returning 0 when no entry matches.
     */
    private static int stateColor(ColorStateList list, int... state) {
        return list.getColorForState(state, 0);
    }

    @Test
    public void themeColorsTintTheFourStatesOnceAttached() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.useMaterialThemeColors, "true").build();
        MaterialCheckBox box = new MaterialCheckBox(activity, attrs);
        assertNull("no tint before attach", box.getButtonTintList());

        activity.setContentView(box);
        shadowOf(Looper.getMainLooper()).idle();

        TypedValue accent = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorControlActivated, accent, true);
        ColorStateList tint = box.getButtonTintList();
        int enabled = android.R.attr.state_enabled;
        int checked = android.R.attr.state_checked;
        assertEquals(activity.getColor(accent.resourceId), stateColor(tint, enabled, checked));
        // colorOnSurface (black) over colorSurface (white) at alpha 0.54 and 0.38.
        assertEquals(0xFF757575, stateColor(tint, enabled));
        // Worked out per channel: 255 × (1 − 0.54) ≈ 117 = 0x75 for enabled and unchecked, and 255
        // × (1 − 0.38) ≈ 158 = 0x9E for every disabled state, checked or not.
        assertEquals(0xFF9E9E9E, stateColor(tint, checked));
        assertEquals(0xFF9E9E9E, stateColor(tint));

        box.setUseMaterialThemeColors(false);
        // Turning the option off removes the tint instead of leaving the theme colors in place.
        assertNull(box.getButtonTintList());
    }

    @Test
    public void explicitButtonTintWins() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.useMaterialThemeColors, "true")
                .addAttribute(android.R.attr.buttonTint, "#FF0000FF").build();

        MaterialCheckBox box = new MaterialCheckBox(activity, attrs);
        activity.setContentView(box);
        shadowOf(Looper.getMainLooper()).idle();

        // The attribute's color comes back as a single-color list covering every state, in place
        // of the theme-derived list.
        assertEquals(ColorStateList.valueOf(0xFF0000FF), box.getButtonTintList());
    }
}
