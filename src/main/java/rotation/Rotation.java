package rotation;

import androidx.annotation.AnyThread;

/**
 * A rotation the init task goes through; {@link RotationImpl} is the implementation.
 */
@AnyThread
public interface Rotation {
}
