// Stand-in for Play services' GoogleMap (play-services-maps is kept off the class path): each call
// goes to the map's remote delegate, except the UI settings, which it keeps itself.
package com.google.android.gms.maps;

import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import mapinternal.MapDelegate;

import maps.delegate.MarkerDelegate;

/** The map a map-ready callback gets. */
public class GoogleMap {
    public final MapDelegate delegate;
    private final UiSettings uiSettings = new UiSettings();

    public GoogleMap(MapDelegate delegate) {
        this.delegate = delegate;
    }

    public final Marker addMarker(MarkerOptions options) {
        try {
            MarkerDelegate marker = delegate.addMarker(options);
            return marker == null ? null : new Marker(marker);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final void animateCamera(IObjectWrapper cameraUpdate) {
        try {
            delegate.animateCamera(cameraUpdate);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    /**
     * These settings stay in this object and never reach the delegate, and all three switches
     * start false; in Play services they drive the map, and zoom gestures start on.
     */
    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void moveCamera(IObjectWrapper cameraUpdate) {
        try {
            delegate.moveCamera(cameraUpdate);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    public final void setMapType(int type) {
        try {
            delegate.setMapType(type);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    /** Turns the my-location layer on or off. */
    public final void setMyLocationEnabled(boolean enabled) {
        try {
            delegate.setMyLocationEnabled(enabled);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    /** The map's UI switches, kept as set. */
    public static final class UiSettings {
        public boolean compassEnabled;
        public boolean zoomControlsEnabled;
        public boolean zoomGesturesEnabled;

        public void setCompassEnabled(boolean enabled) {
            compassEnabled = enabled;
        }

        public void setZoomControlsEnabled(boolean enabled) {
            zoomControlsEnabled = enabled;
        }

        public void setZoomGesturesEnabled(boolean enabled) {
            zoomGesturesEnabled = enabled;
        }
    }
}
