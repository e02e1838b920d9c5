// Stand-in for Play services' map-ready callback binder (play-services-maps is kept off the class
// path); maps.delegate.MapDelegateStub receives the map on it and calls the callback c.
package com.google.android.gms.maps;

import g1.c_2;

import mapinternal.MapDelegateBase;

/** Carries a map-ready callback across the binder. */
public final class a_2 extends MapDelegateBase {
    public final c_2 c;

    public a_2(c_2 callback) {
        this.c = callback;
    }
}
