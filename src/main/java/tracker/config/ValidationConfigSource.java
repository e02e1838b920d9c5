/*
 * Type contract for validation configuration; it declares no members.
 */
package tracker.config;

import androidx.annotation.AnyThread;

@AnyThread
public interface ValidationConfigSource {

}
