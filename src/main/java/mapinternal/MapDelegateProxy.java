package mapinternal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import i1.c_2;

import maps.delegate.BinderProxy;
import maps.delegate.MarkerDelegate;
import maps.delegate.MarkerDelegateProxy;

import s0.b_2;

/**
 * Proxy implementation of the `IGoogleMapDelegate` remote client interface.
 */
public final class MapDelegateProxy extends BinderProxy implements MapDelegate {
  public MapDelegateProxy(IBinder binder) {
    super(binder, DESCRIPTOR);
  }

  @Override
  public void w0(b_2 cameraUpdate) throws RemoteException {
    sendBinder(MOVE_CAMERA, cameraUpdate);
  }

  @Override
  public void animateCamera(b_2 cameraUpdate) throws RemoteException {
    sendBinder(ANIMATE_CAMERA, cameraUpdate);
  }

  /**
   * Sends position, title and icon; the reply holds the marker's binder.
   */
  @Override
  public MarkerDelegate addMarker(c_2 options) throws RemoteException {
    Parcel request = obtainRequest();
    request.writeDouble(options.a.latitude);
    request.writeDouble(options.a.longitude);
    request.writeString(options.d);
    request.writeStrongBinder(options.f == null ? null : options.f.a);
    Parcel reply = transactForReply(ADD_MARKER, request);
    IBinder marker = reply.readStrongBinder();
    reply.recycle();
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
    request.writeInt(enabled ? 1 : 0);
    transactNoReply(SET_MY_LOCATION_ENABLED, request);
  }

  private void sendBinder(int code, IInterface value) throws RemoteException {
    Parcel request = obtainRequest();
    request.writeStrongBinder(value == null ? null : value.asBinder());
    transactNoReply(code, request);
  }
}
