/*
 * Static helpers that look an attribute up in a context's theme. resolveColor builds on resolve:
 * it turns the result into a color int, or fails with a message naming the component and the
 * attribute.
 */
package theme;

import android.content.Context;
import android.util.TypedValue;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * Resolves attributes against a context's theme.
 */
public final class ThemeAttributes {
  private ThemeAttributes() {
  }

  /**
   * Returns the value {@code attr} resolves to in the theme, or null when the theme has none.
   */
  @Nullable
  public static TypedValue resolve(@NonNull Context context, @AttrRes int attr) {
    TypedValue typedValue = new TypedValue();
    // Passing true follows references, so an attribute that points at another resource yields the
    // final value; a fresh TypedValue per call keeps results independent of one another.
    return context.getTheme().resolveAttribute(attr, typedValue, true) ? typedValue : null;
  }

  /**
   * Returns the color {@code attr} resolves to, following a color resource reference.
   *
   * @param component names what needs the color, for the error
   * @throws IllegalArgumentException when the theme does not set {@code attr}
   */
  @ColorInt
  public static int resolveColor(@NonNull Context context, @AttrRes int attr, String component) {
    TypedValue typedValue = resolve(context, attr);
    if (typedValue == null) {
      throw new IllegalArgumentException(component + " requires a value for the "
          + context.getResources().getResourceName(attr) + " attribute to be set in your app theme.");
    }
    // A nonzero resourceId means the value came from a resource such as a color resource, which
    // ContextCompat loads; otherwise data already holds the color int.
    return typedValue.resourceId != 0
        ? ContextCompat.getColor(context, typedValue.resourceId)
        : typedValue.data;
  }
}
