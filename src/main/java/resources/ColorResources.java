/*
 * Utility class with only a static method and a private constructor, so it is never instantiated.
 */
package resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleableRes;
import androidx.appcompat.content.res.AppCompatResources;

/**
 * Reads color state lists from styled attributes.
 */
public final class ColorResources {
  private ColorResources() {
  }

  /**
   * Returns the color state list at {@code index}: a referenced color resource is loaded through
   * AppCompat so it works on every API level; a plain color becomes a one-color list.
   */
  @Nullable
  public static ColorStateList getColorStateList(
      @NonNull Context context, @NonNull TypedArray attributes, @StyleableRes int index) {
    // Zero means the attribute is absent or is not a resource reference, such as a literal color.
    int resourceId = attributes.getResourceId(index, 0);
    if (resourceId != 0) {
      ColorStateList value = AppCompatResources.getColorStateList(context, resourceId);
      if (value != null) {
        return value;
      }
    }
    // Reached for literal colors, or when the AppCompat load returns null; TypedArray gives null
    // here when the attribute is not set.
    return attributes.getColorStateList(index);
  }
}
