package app.store;

import androidx.annotation.AnyThread;

/**
 * The array a store creates and hands out: an indexed value that can be appended to.
 */
@AnyThread
public interface StoreArray extends MutableStore {
}
