package mapclient;

import mapinternal.MapDelegate;

/**
 * The map handed to a map-ready callback: the client-side map over a remote map delegate.
 */
public class MapDelegateWrapper extends g1.a_2 {
  public MapDelegateWrapper(MapDelegate delegate) {
    super(delegate);
  }
}
