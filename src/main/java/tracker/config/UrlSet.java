/*
 * Type contract for tracker endpoint sets; it declares no members.
 */
package tracker.config;

import androidx.annotation.AnyThread;

@AnyThread
public interface UrlSet {

}
