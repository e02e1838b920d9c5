/*
 * Passes the remote map delegate to GoogleMap's constructor and adds nothing else.
 */
package mapclient;

import com.google.android.gms.maps.GoogleMap;

import mapinternal.MapDelegate;

/**
 * The map handed to a map-ready callback: the client-side map over a remote map delegate.
 */
public class MapDelegateWrapper extends GoogleMap {
  public MapDelegateWrapper(MapDelegate delegate) {
    super(delegate);
  }
}
