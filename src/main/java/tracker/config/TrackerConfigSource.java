/*
 * Type contract for tracker configuration; it declares no members.
 */
package tracker.config;

import androidx.annotation.AnyThread;

@AnyThread
public interface TrackerConfigSource {

}
