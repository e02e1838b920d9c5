/*
 * Defines the map operations that travel across a binder. Each method has a fixed transaction code
 * that MapDelegateProxy sends.
 */
package mapinternal;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.model.MarkerOptions;

import maps.delegate.MarkerDelegate;

/** Remote interface of a map: its camera, markers, type and my-location layer. */
public interface MapDelegate extends IInterface {
  /**
   * MapDelegateProxy passes this name to BinderProxy when it is constructed.
   */
  String DESCRIPTOR = "com.google.android.gms.maps.internal.IGoogleMapDelegate";

  /** Transaction codes, one per method. */
  int MOVE_CAMERA = 4;
  /**
   * Each code is sent as the binder transaction code for its method. Changing one pairs a call
   * with a different method on the receiving side.
   */
  int ANIMATE_CAMERA = 5;
  int ADD_MARKER = 11;
  int SET_MAP_TYPE = 16;
  int SET_MY_LOCATION_ENABLED = 22;

  /** Moves the camera at once; the update is a wrapped camera update. */
  void moveCamera(IObjectWrapper cameraUpdate) throws RemoteException;

  /**
   * Takes the same wrapped update as moveCamera, but is sent under ANIMATE_CAMERA.
   */
  void animateCamera(IObjectWrapper cameraUpdate) throws RemoteException;

  /**
   * MapDelegateProxy returns null here when the reply carries no marker binder.
   */
  MarkerDelegate addMarker(MarkerOptions options) throws RemoteException;

  void setMapType(int type) throws RemoteException;

  void setMyLocationEnabled(boolean enabled) throws RemoteException;
}
