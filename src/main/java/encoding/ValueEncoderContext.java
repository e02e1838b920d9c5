package encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

/** Context used to encode a single value. */
public interface ValueEncoderContext {
  /**
   * s may be null. Returns a context for chaining.
   */
  @NonNull ValueEncoderContext addString(@Nullable String s) throws IOException;

  @NonNull
  ValueEncoderContext addBoolean(boolean b) throws IOException;
}
