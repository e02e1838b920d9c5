package encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

/** Context used to encode a single value. */
public interface ValueEncoderContext {
  /**
   * value may be null. Returns a context for chaining.
   */
  @NonNull ValueEncoderContext addString(@Nullable String value) throws IOException;

  @NonNull
  ValueEncoderContext addBoolean(boolean value) throws IOException;
}
