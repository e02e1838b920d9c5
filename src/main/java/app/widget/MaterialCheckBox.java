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
     * Row i pairs with colors[i] in getMaterialThemeColorsTintList. A negative attribute means the
     * state is absent, and ColorStateList uses the first row that matches.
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
        // The context is wrapped before super so the theme overlay applies to attributes the
        // parent reads.
        super(
                ThemeOverlay.wrap(context, attributeSet, R.attr.checkboxStyle, DEF_STYLE_RES),
                attributeSet,
                R.attr.checkboxStyle);

        // Uses the wrapped context from here on, so attributes resolve against the overlay rather
        // than the caller's context.
        context = getContext();

        TypedArray obtainStyledAttributes = StyledAttributes.obtain(context, attributeSet,
                com.google.android.material.R.styleable.p, R.attr.checkboxStyle, DEF_STYLE_RES);

        // Index 0 is an explicit button tint and index 1 the theme-colors flag; both are read
        // before recycle.
        if (obtainStyledAttributes.hasValue(0)) {
            CompoundButtonCompat.setButtonTintList(this, ColorResources.getColorStateList(context, obtainStyledAttributes, 0));
        }
        useMaterialThemeColors = obtainStyledAttributes.getBoolean(1, false);
        // The TypedArray must not be used after recycling.
        obtainStyledAttributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // Built on first use and reused after that.
        if (tintList == null) {
            int[][] StateSets = STATE_SETS;
            int[] colors = new int[StateSets.length];

            int resolveConverterColor = ThemeColors.resolveViewColor(this, R.attr.colorControlActivated);
            int resolveConverterColor2 = ThemeColors.resolveViewColor(this, com.mobile.numberlocation.gps.callerid.R.attr.colorSurface);
            int resolveConverterColor3 = ThemeColors.resolveViewColor(this, com.mobile.numberlocation.gps.callerid.R.attr.colorOnSurface);

            // Enabled and checked blends colorControlActivated with colorSurface at 1f; enabled
            // and unchecked uses colorOnSurface at 0.54; both disabled rows use 0.38.
            colors[0] = ThemeColors.blendColors(resolveConverterColor2, resolveConverterColor, 1f);
            colors[1] = ThemeColors.blendColors(resolveConverterColor2, resolveConverterColor3, 0.54f);
            colors[2] = ThemeColors.blendColors(resolveConverterColor2, resolveConverterColor3, 0.38f);
            colors[3] = ThemeColors.blendColors(resolveConverterColor2, resolveConverterColor3, 0.38f);
            tintList = new ColorStateList(StateSets, colors);
        }
        return tintList;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applied only when no tint is set, so a tint from XML index 0 or from code takes
        // precedence.
        if (useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean enabled) {
        useMaterialThemeColors = enabled;
        // Turning it off clears the button tint entirely instead of restoring an earlier one.
        CompoundButtonCompat.setButtonTintList(this, useMaterialThemeColors
                ? getMaterialThemeColorsTintList() : null);
    }
}
