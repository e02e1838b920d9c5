package mapinternal;

import android.os.IInterface;
import android.os.RemoteException;

import i1.c_2;

import maps.delegate.MarkerDelegate;

import s0.b_2;

/** Remote interface of a map: its camera, markers, type and my-location layer. */
public interface MapDelegate extends IInterface {
  String DESCRIPTOR = "com.google.android.gms.maps.internal.IGoogleMapDelegate";

  /** Transaction codes, one per method. */
  int MOVE_CAMERA = 4;
  int ANIMATE_CAMERA = 5;
  int ADD_MARKER = 11;
  int SET_MAP_TYPE = 16;
  int SET_MY_LOCATION_ENABLED = 22;

  /** Moves the camera at once; the update is a wrapped camera update. */
  void w0(b_2 cameraUpdate) throws RemoteException;

  void animateCamera(b_2 cameraUpdate) throws RemoteException;

  MarkerDelegate addMarker(c_2 options) throws RemoteException;

  void setMapType(int type) throws RemoteException;

  void setMyLocationEnabled(boolean enabled) throws RemoteException;
}
