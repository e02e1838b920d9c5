/*
 * An immutable holder of the one binder reference passed at construction.
 */
package bitmap;

import android.os.IBinder;

/**
 * A marker image as the map renderer made it: a reference to its wrapped object.
 */
public final class BitmapDescriptor {
  public final IBinder remoteObject;

  public BitmapDescriptor(IBinder wrapped) {
    this.remoteObject = wrapped;
  }
}
