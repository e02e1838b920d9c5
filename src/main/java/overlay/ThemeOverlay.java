/*
 * Reads only the android:theme attribute from the view's attributes or default style, and wraps
 * the context in that theme when needed.
 */
package overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.view.ContextThemeWrapper;

/**
 * Applies the theme overlay a view names in its {@code android:theme} attribute, or its style.
 */
public final class ThemeOverlay {
  /**
   * Holds one attribute, so the theme is at index 0 of the TypedArray.
   */
  private static final int[] THEME_ATTRS = {android.R.attr.theme};

  private ThemeOverlay() {
  }

  /**
   * Wraps {@code context} in the overlay theme the attributes or the default style name; returns
   * {@code context} itself when they name none or it already carries that theme.
   */
  @NonNull
  public static Context wrap(
      @NonNull Context context,
      @Nullable AttributeSet attrs,
      @AttrRes int defStyleAttr,
      @StyleRes int defStyleRes) {
    TypedArray attributes = context.obtainStyledAttributes(attrs, THEME_ATTRS, defStyleAttr, defStyleRes);
    // A default of 0 stands for "no theme given".
    int themeId = attributes.getResourceId(0, 0);
    // Recycled right away, because only the id is needed.
    attributes.recycle();
    // Skips wrapping when the context already uses this theme, so repeated calls do not stack
    // wrappers around the same theme.
    if (themeId == 0
        || (context instanceof ContextThemeWrapper
            && ((ContextThemeWrapper) context).getThemeResId() == themeId)) {
      return context;
    }
    return new ContextThemeWrapper(context, themeId);
  }
}
