package maps.delegate;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import mapclient.MapDelegateWrapper;
import mapinternal.MapDelegate;
import mapinternal.MapDelegateBase;
import mapinternal.MapDelegateProxy;

public class MapDelegateStub extends Binder implements IInterface {

  @Override
  public IBinder asBinder() {
    return this;
  }

  @Override
  public boolean onTransact(int code, Parcel request, Parcel reply, int flags)
      throws RemoteException {
    boolean handled;
    // Codes above the user range are passed to the default Binder handling.
    if (code > 0x00FFFFFF) {
      handled = super.onTransact(code, request, reply, flags);
    } else {
      // Check the interface token.
      request.enforceInterface(getInterfaceDescriptor());
      handled = false;
    }
    if (handled) {
      return true;
    }

    MapDelegateBase delegate = (MapDelegateBase) this;
    if (code == 1) {
      // The binder may be null, and then null is passed on.
      IBinder binder = request.readStrongBinder();
      MapDelegate googleMap;
      if (binder == null) {
        googleMap = null;
      } else {
        // A same-process object is used directly, and any other binder is wrapped in a proxy.
        IInterface localInterface =
            binder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
        googleMap =
            localInterface instanceof MapDelegate
                ? (MapDelegate) localInterface
                : new MapDelegateProxy(binder);
      }
      ((com.google.android.gms.maps.a_2) delegate).c.a(new MapDelegateWrapper(googleMap));
      // Without this the caller's readException would fail on the reply.
      reply.writeNoException();
      return true;
    }

    // Unknown codes report as not handled.
    return false;
  }

  /**
   * Constructs the Stub and attaches interface to the object.
   *
   * @param descriptor unique descriptor for a stub type
   */
  public MapDelegateStub(String descriptor) {
    this.attachInterface(this, descriptor);
  }
}
