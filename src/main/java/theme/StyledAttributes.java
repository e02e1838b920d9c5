/*
 * A static wrapper over Context.obtainStyledAttributes that keeps no state, so every call returns
 * a new TypedArray that the caller must recycle.
 */
package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.annotation.StyleableRes;

/**
 * Obtains a view's styled attributes.
 */
public final class StyledAttributes {
  private StyledAttributes() {
  }

  /**
   * Reads {@code attrs} from the view's attributes, then its style attribute, then the default
   * style; the caller recycles the result.
   */
  @NonNull
  public static TypedArray obtain(
      @NonNull Context context,
      @Nullable AttributeSet set,
      @NonNull @StyleableRes int[] attrs,
      @AttrRes int defStyleAttr,
      @StyleRes int defStyleRes) {
    // Passing 0 for defStyleAttr skips the theme lookup, and defStyleRes is used only when that
    // attribute supplies no style.
    return context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
  }
}
