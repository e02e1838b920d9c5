package maps.delegate;

import android.os.IInterface;
import android.os.RemoteException;

import bitmap.BitmapDescriptor;

/** Remote interface for creating bitmap descriptors. */
public interface BitmapDescriptorFactoryDelegate extends IInterface {
  /**
   * The proxy sends the hue as the only argument and decodes the reply.
   */
  BitmapDescriptor hueMarker(float hue) throws RemoteException;
}
