/*
 * Client side of a marker: each call writes the interface token through obtainRequest and sends
 * code 1, 16 or 17, which MapDelegateStub dispatches.
 */
package maps.delegate;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Proxy implementation of the `IMarkerDelegate` remote client interface.
 */
public final class MarkerDelegateProxy extends BinderProxy implements MarkerDelegate {
  public MarkerDelegateProxy(IBinder binder) {
    super(binder, "com.google.android.gms.maps.model.internal.IMarkerDelegate");
  }

  @Override
  public final void remove() throws RemoteException {
    Parcel request = this.obtainRequest();
    // transactNoReply recycles both the request and its own reply parcel.
    this.transactNoReply(1, request);
  }

  @Override
  public final boolean equalsRemote(MarkerDelegate delegate) throws RemoteException {
    Parcel request = this.obtainRequest();
    MarkerParcelHelper.writeStrongInterface(request, delegate);
    Parcel reply = this.transactForReply(16, request);
    boolean result = reply.readInt() != 0;
    // transactForReply hands back the reply unrecycled, so it is recycled here once the int has
    // been read.
    reply.recycle();

    return result;
  }

  @Override
  public final int getHashCode() throws RemoteException {
    // The request carries only the interface token, and the reply carries the remote hash as one
    // int.
    Parcel reply = this.transactForReply(17, this.obtainRequest());
    int hashCode = reply.readInt();
    reply.recycle();
    return hashCode;
  }
}
