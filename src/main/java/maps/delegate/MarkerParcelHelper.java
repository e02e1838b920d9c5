/*
 * A static helper that writes a delegate's binder into a parcel, or null when there is no
 * delegate.
 */
package maps.delegate;

import android.os.IInterface;
import android.os.Parcel;

/**
 * Writes delegates into parcels as binders.
 */
public final class MarkerParcelHelper {
  private MarkerParcelHelper() {}

  /** Writes the delegate's binder, or null for no delegate. */
  public static void writeStrongInterface(Parcel parcel, IInterface delegate) {
    parcel.writeStrongBinder(delegate == null ? null : delegate.asBinder());
  }
}
