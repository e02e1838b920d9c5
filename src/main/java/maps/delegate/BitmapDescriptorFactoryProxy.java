/*
 * Client side of the icon factory: it sends a hue across the binder and turns the reply into a
 * BitmapDescriptor.
 */
package maps.delegate;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import binderutil.BitmapDescriptorHelper;
import bitmap.BitmapDescriptor;

/**
 * Proxy implementation of the `IBitmapDescriptorFactoryDelegate` remote client interface.
 */
public final class BitmapDescriptorFactoryProxy extends BinderProxy implements BitmapDescriptorFactoryDelegate {
  public BitmapDescriptorFactoryProxy(IBinder binder) {
    super(binder, "com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
  }

  @Override
  public final BitmapDescriptor hueMarker(float hue) throws RemoteException {
    Parcel request = this.obtainRequest();
    request.writeFloat(hue);
    // Code 5 is the one MapDelegateStub answers with hueMarker, and it reads the float right after
    // the interface token.
    Parcel reply = this.transactForReply(5, request);
    BitmapDescriptor bitmapDescriptor = BitmapDescriptorHelper.fromReply(reply);
    return bitmapDescriptor;
  }
}
