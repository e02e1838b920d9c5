/*
 * Marker interface for payload metadata; MetadataImpl holds the actual values.
 */
package app.payload;

import androidx.annotation.AnyThread;

@AnyThread
public interface Metadata {
}
