/*
 * Pairs a field name with a map of properties keyed by class, and gives value equality over both
 * parts so descriptors can be compared and hashed.
 */
package encoding;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Map;

import util.StringBuilders;

/**
 * FieldDescriptor is data carrier for Java class fields.
 */
public final class FieldDescriptor {
  public final String name;
  public final Map<Class<?>, Object> properties;

  /**
   * The constructor is package-private, so only this package can attach properties; outside
   * callers get empty ones through of.
   */
  FieldDescriptor(String name, Map<Class<?>, Object> properties) {
    this.name = name;
    this.properties = properties;
  }

  /** Returns a FieldDescriptor with {@code name} and no properties. */
  @NonNull
  public static FieldDescriptor of(@NonNull String name) {
    return new FieldDescriptor(name, Collections.emptyMap());
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof FieldDescriptor)) {
      return false;
    }
    FieldDescriptor other = (FieldDescriptor) o;
    return name.equals(other.name) && properties.equals(other.properties);
  }

  @Override
  public int hashCode() {
    // Uses the same two parts as equals, so descriptors that are equal always hash alike.
    return name.hashCode() * 31 + properties.hashCode();
  }

  @Override
  @NonNull
  public String toString() {
    // Only the property values are printed, not their class keys.
    return StringBuilders.of("FieldDescriptor{name=")
        .append(name)
        .append(", properties=")
        .append(properties.values())
        .append("}")
        .toString();
  }
}
