/*
 * Fixes the binder descriptor that MapDelegateStub is constructed with. Subclasses only have to
 * supply the callback.
 */
package mapinternal;

import maps.delegate.MapDelegateStub;

/**
 * Base of the map-ready callback binder: {@link MapDelegateStub} receives the map there and hands
 * it to the callback.
 */
public abstract class MapDelegateBase extends MapDelegateStub {
  public static final String DESCRIPTOR = "com.google.android.gms.maps.internal.IOnMapReadyCallback";

  protected MapDelegateBase() {
    super(DESCRIPTOR);
  }
}
