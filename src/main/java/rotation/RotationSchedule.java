package rotation;

import androidx.annotation.AnyThread;
import androidx.annotation.Nullable;

/**
 * Says which rotation is in force on a UTC day.
 */
@AnyThread
public interface RotationSchedule {
    /**
     * @param day The UTC day as yyyyMMdd, such as 20240131.
     * @return The rotation in force, or null when there is none.
     */
    @Nullable
    Rotation getRotation(int day);
}
