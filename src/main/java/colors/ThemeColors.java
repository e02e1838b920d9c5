package colors;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import theme.ThemeAttributes;

/**
 * Utility class for theme colors.
 */
public class ThemeColors {
  /**
   * Resolves a color attribute using the context of the given view.
   *
   * @param view The {@link View} whose context is used.
   * @param attr The attribute ID. This will generally be a color.
   * @return The resolved color resource.
   */
  @ColorInt
  public static int resolveViewColor(@NonNull View view, @AttrRes int attr) {
    // Uses the view's own context, so a theme overlay on that view applies.
    return ThemeAttributes.resolveColor(view.getContext(), attr, view.getClass().getCanonicalName());
  }

  /**
   * Blends two colors together with a specified ratio.
   *
   * @param foreground the base color
   * @param background the color composited over {@code foreground}
   * @param ratio a fraction from 0 to 1 that scales the alpha of {@code background}
   * @return the resulting blended color
   */
  @ColorInt
  public static int blendColors(
      @ColorInt int foreground,
      @ColorInt int background,
      @FloatRange(from = 0.0, to = 1.0) float ratio) {
    // Despite the names, background is drawn over foreground. Example: background alpha 200 at
    // ratio 0.5 becomes alpha 100 before compositing. Ratio 0 returns foreground, and ratio 1 with
    // an opaque background returns background.
    return ColorUtils.compositeColors(
            ColorUtils.setAlphaComponent(background, Math.round(Color.alpha(background) * ratio)),
            foreground);
  }

  /**
   * Retrieves a color assigned to the given attribute. If none assigned, return the default.
   *
   * @param context the context from which to resolve the color
   * @param attr the attribute to resolve
   * @param defaultColor the value to return if the attribute cannot be resolved
   * @return the color assigned to the attribute or the default if not possible
   */
  @ColorInt
  public static int resolveThemeColor(
          @NonNull Context context,
          @AttrRes int attr,
          @ColorInt int defaultColor) {
    TypedValue typedValue = ThemeAttributes.resolve(context, attr);
    // Null means the attribute did not resolve. data is returned without checking the value type.
    return typedValue != null ? typedValue.data : defaultColor;
  }
}
