/*
 * Check box that can tint its button with colors taken from the theme. The constructor wraps the
 * context in a theme overlay, applies any android:buttonTint given in XML and records the
 * useMaterialThemeColors flag. When the view is attached, the theme-derived tint is applied only
 * if that flag is on and no button tint is set. That tint list is built once from
 * colorControlActivated, colorSurface and colorOnSurface and cached in tintList.
 */
package app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.applovin.sdk.R;

import colors.ThemeColors;

import overlay.ThemeOverlay;

import resources.ColorResources;

import theme.StyledAttributes;

public class MaterialCheckBox extends AppCompatCheckBox {
    private static final int DEF_STYLE_RES =
            com.mobile.numberlocation.gps.callerid.R.style.Widget_MaterialComponents_CompoundButton_CheckBox;
    /**
     * Row order must match the indices of the colors array built below. A negated attribute means
     * that state is absent, and ColorStateList uses the first row that matches the view's state.
     */
    public static final int[][] STATE_SETS = {
            {android.R.attr.state_enabled, android.R.attr.state_checked},
            {android.R.attr.state_enabled, -android.R.attr.state_checked},
            {-android.R.attr.state_enabled, android.R.attr.state_checked},
            {-android.R.attr.state_enabled, -android.R.attr.state_checked},
    };
    public boolean useMaterialThemeColors;

    @Nullable
    public ColorStateList tintList;

    public MaterialCheckBox(Context context, @Nullable AttributeSet attributeSet) {
        super(
                ThemeOverlay.wrap(context, attributeSet, R.attr.checkboxStyle, DEF_STYLE_RES),
                attributeSet,
                R.attr.checkboxStyle);

        // Reassigning context makes the attribute and color reads below use the overlay-wrapped
        // context rather than the one passed in.
        context = getContext();

        TypedArray attributes = StyledAttributes.obtain(context, attributeSet,
                com.google.android.material.R.styleable.MaterialCheckBox, R.attr.checkboxStyle, DEF_STYLE_RES);

        // An explicit button tint and the theme-colors flag are both read before recycle.
        if (attributes.hasValue(R.styleable.MaterialCheckBox_android_buttonTint)) {
            CompoundButtonCompat.setButtonTintList(this, ColorResources.getColorStateList(context, attributes,
                    R.styleable.MaterialCheckBox_android_buttonTint));
        }
        useMaterialThemeColors = attributes.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);
        attributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Once built, the list is cached and never rebuilt, so later theme changes do not reach
        // it.
        if (tintList == null) {
            int[] colors = new int[STATE_SETS.length];

            int colorControlActivated = ThemeColors.resolveViewColor(this, R.attr.colorControlActivated);
            int colorSurface = ThemeColors.resolveViewColor(this, com.mobile.numberlocation.gps.callerid.R.attr.colorSurface);
            int colorOnSurface = ThemeColors.resolveViewColor(this, com.mobile.numberlocation.gps.callerid.R.attr.colorOnSurface);

            // The ratios are 1 for enabled checked, 0.54 for enabled unchecked and 0.38 for both
            // disabled rows, so disabled boxes get one color whether checked or not.
            colors[0] = ThemeColors.blendColors(colorSurface, colorControlActivated, 1f);
            colors[1] = ThemeColors.blendColors(colorSurface, colorOnSurface, 0.54f);
            colors[2] = ThemeColors.blendColors(colorSurface, colorOnSurface, 0.38f);
            colors[3] = ThemeColors.blendColors(colorSurface, colorOnSurface, 0.38f);
            tintList = new ColorStateList(STATE_SETS, colors);
        }
        return tintList;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applied only when no tint is set, so a button tint from XML or from code takes
        // precedence.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    /**
     * Passing false sets the button tint to null, which also removes a tint that came from XML or
     * from code.
     */
    public void setUseMaterialThemeColors(boolean enabled) {
        useMaterialThemeColors = enabled;
        CompoundButtonCompat.setButtonTintList(this, useMaterialThemeColors
                ? getMaterialThemeColorsTintList() : null);
    }
}
