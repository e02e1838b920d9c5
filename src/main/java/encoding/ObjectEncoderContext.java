/*
 * Declares chained calls that encode one object's fields, each keyed by a FieldDescriptor; each
 * returns the context for chaining and may throw IOException.
 */
package encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

/**
 * Context used to encode an object and its fields.
 */
public interface ObjectEncoderContext {
  @NonNull
  ObjectEncoderContext addObject(@NonNull FieldDescriptor field,
      @Nullable Object value) throws IOException;

  @NonNull
  ObjectEncoderContext addInt(@NonNull FieldDescriptor field, int value) throws IOException;

  @NonNull
  ObjectEncoderContext addLong(@NonNull FieldDescriptor field, long value) throws IOException;
}
