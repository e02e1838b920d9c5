/*
 * Turns each MapDelegate call into a parcel and sends it over the binder. A call obtains a request
 * from BinderProxy, writes its arguments in a fixed order, and transacts under that method's code.
 * Only addMarker waits for a reply, then reads one binder from it.
 */
package mapinternal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.model.MarkerOptions;

import maps.delegate.BinderProxy;
import maps.delegate.MarkerDelegate;
import maps.delegate.MarkerDelegateProxy;

/**
 * Proxy implementation of the `IGoogleMapDelegate` remote client interface.
 */
public final class MapDelegateProxy extends BinderProxy implements MapDelegate {
  public MapDelegateProxy(IBinder binder) {
    // Binds the proxy to MapDelegate.DESCRIPTOR.
    super(binder, DESCRIPTOR);
  }

  @Override
  public void moveCamera(IObjectWrapper cameraUpdate) throws RemoteException {
    sendBinder(MOVE_CAMERA, cameraUpdate);
  }

  @Override
  public void animateCamera(IObjectWrapper cameraUpdate) throws RemoteException {
    sendBinder(ANIMATE_CAMERA, cameraUpdate);
  }

  /**
   * Sends position, title and icon; the reply holds the marker's binder.
   */
  @Override
  public MarkerDelegate addMarker(MarkerOptions options) throws RemoteException {
    Parcel request = obtainRequest();
    // The write order is latitude, longitude, title, then icon binder. The receiving side reads
    // fields by position, so reordering these lines corrupts every field after the change.
    request.writeDouble(options.position.latitude);
    request.writeDouble(options.position.longitude);
    request.writeString(options.title);
    // A marker with no icon sends a null binder, not an empty slot, so the field count stays the
    // same.
    request.writeStrongBinder(options.icon == null ? null : options.icon.remoteObject);
    Parcel reply = transactForReply(ADD_MARKER, request);
    IBinder marker = reply.readStrongBinder();
    // The reply is recycled as soon as its only field has been read.
    reply.recycle();
    // A null binder from the other side becomes a null marker, not a proxy around null.
    return marker == null ? null : new MarkerDelegateProxy(marker);
  }

  @Override
  public void setMapType(int type) throws RemoteException {
    Parcel request = obtainRequest();
    request.writeInt(type);
    transactNoReply(SET_MAP_TYPE, request);
  }

  @Override
  public void setMyLocationEnabled(boolean enabled) throws RemoteException {
    Parcel request = obtainRequest();
    // The boolean is sent as an int: 1 for true, 0 for false.
    request.writeInt(enabled ? 1 : 0);
    transactNoReply(SET_MY_LOCATION_ENABLED, request);
  }

  /**
   * Shared by moveCamera and animateCamera. It sends the wrapper's binder, or null for a null
   * wrapper.
   */
  private void sendBinder(int code, IInterface value) throws RemoteException {
    Parcel request = obtainRequest();
    request.writeStrongBinder(value == null ? null : value.asBinder());
    transactNoReply(code, request);
  }
}
