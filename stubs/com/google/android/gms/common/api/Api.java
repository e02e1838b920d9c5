// Stand-in for Play services' Api (play-services-base is kept off the class path).
package com.google.android.gms.common.api;

/** An API a client can be built with. */
public final class Api {
    public final String name;

    public Api(String name) {
        this.name = name;
    }
}
