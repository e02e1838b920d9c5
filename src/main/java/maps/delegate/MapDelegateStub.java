/*
 * Serves incoming binder calls for local icon-factory, marker and map-ready callback objects by
 * reading each request parcel and writing the reply. onTransact lets Binder handle codes above the
 * user range, checks the interface token on the rest, then picks a branch by which delegate
 * interface the object implements. Because of this order, code 1 means remove for a marker and
 * map-ready for any other stub.
 */
package maps.delegate;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import bitmap.BitmapDescriptor;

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
    if (code > IBinder.LAST_CALL_TRANSACTION) {
      handled = super.onTransact(code, request, reply, flags);
    } else {
      // Check the interface token.
      request.enforceInterface(getInterfaceDescriptor());
      // Setting false sends every user code on to the dispatch below once the token check has
      // passed.
      handled = false;
    }
    if (handled) {
      return true;
    }

    // The icon factory and marker stubs answer their proxies' codes; the rest is the map callback.
    if (this instanceof BitmapDescriptorFactoryDelegate) {
      // Only code 5 is handled, matching BitmapDescriptorFactoryProxy.hueMarker.
      if (code != 5) {
        return false;
      }
      BitmapDescriptor icon = ((BitmapDescriptorFactoryDelegate) this).hueMarker(request.readFloat());
      reply.writeNoException();
      // A null icon is sent back as a null binder.
      reply.writeStrongBinder(icon == null ? null : icon.remoteObject);
      return true;
    }
    if (this instanceof MarkerDelegate) {
      MarkerDelegate marker = (MarkerDelegate) this;
      if (code == 1) {
        marker.remove();
        reply.writeNoException();
      } else if (code == 16) {
        IBinder binder = request.readStrongBinder();
        // When the binder lives in this process, queryLocalInterface returns the marker object
        // itself; otherwise it is wrapped in a MarkerDelegateProxy. A null binder passes null on
        // to equalsRemote.
        IInterface local =
            binder == null
                ? null
                : binder.queryLocalInterface("com.google.android.gms.maps.model.internal.IMarkerDelegate");
        boolean equal =
            marker.equalsRemote(
                binder == null || local instanceof MarkerDelegate
                    ? (MarkerDelegate) local
                    : new MarkerDelegateProxy(binder));
        reply.writeNoException();
        // Encoded as 1 or 0, which MarkerDelegateProxy reads back as readInt() != 0.
        reply.writeInt(equal ? 1 : 0);
      } else if (code == 17) {
        int hashCode = marker.getHashCode();
        reply.writeNoException();
        reply.writeInt(hashCode);
      } else {
        return false;
      }
      return true;
    }

    // Any stub that is neither an icon factory nor a marker is cast as a map callback, where code
    // 1 delivers map-ready.
    MapDelegateBase delegate = (MapDelegateBase) this;
    if (code == 1) {
      IBinder binder = request.readStrongBinder();
      MapDelegate googleMap;
      if (binder == null) {
        googleMap = null;
      } else {
        IInterface localInterface =
            binder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
        // Makes the same local-or-proxy choice as the marker branch, this time for the map
        // delegate descriptor.
        googleMap =
            localInterface instanceof MapDelegate
                ? (MapDelegate) localInterface
                : new MapDelegateProxy(binder);
      }
      ((com.google.android.gms.maps.MapReadyCallbackBinder) delegate).callback.onMapReady(new MapDelegateWrapper(googleMap));
      reply.writeNoException();
      return true;
    }

    // Any other code returns false, which reports the call as unhandled.
    return false;
  }

  /**
   * Constructs the Stub and attaches interface to the object.
   *
   * @param descriptor unique descriptor for a stub type
   */
  public MapDelegateStub(String descriptor) {
    // attachInterface makes getInterfaceDescriptor return this descriptor for the token check, and
    // lets queryLocalInterface with the same descriptor return this object.
    this.attachInterface(this, descriptor);
  }
}
