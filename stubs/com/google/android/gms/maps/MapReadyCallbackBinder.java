// Stand-in for Play services' map-ready callback binder (play-services-maps is kept off the class
// path); maps.delegate.MapDelegateStub receives the map on it and calls the callback.
package com.google.android.gms.maps;

import mapinternal.MapDelegateBase;

/** Carries a map-ready callback across the binder. */
public final class MapReadyCallbackBinder extends MapDelegateBase {
    public final OnMapReadyCallback callback;

    public MapReadyCallbackBinder(OnMapReadyCallback callback) {
        this.callback = callback;
    }
}
