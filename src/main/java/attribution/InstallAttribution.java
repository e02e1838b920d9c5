/*
 * Declares read-only access to install attribution data: the raw store, a derived result object,
 * and the first-install and retrieval flags.
 */
package attribution;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import app.store.Store;

import installresult.InstallAttributionResult;

/** Install attribution data. */
@AnyThread
public interface InstallAttribution {
  /** Raw json object. */
  @NonNull
  Store getJson();

  @NonNull
  InstallAttributionResult getResult();

  boolean isFirstInstall();

  boolean isRetrieved();
}
