// Stand-in for the map renderer of Google Play services (not to be had here): a plain binder
// service that keeps the markers and camera it is given; it draws nothing.
package com.google.android.gms.maps.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import mapinternal.MapDelegate;

/** One map: its markers, camera place and zoom, type and my-location layer. */
public class MapRenderer extends Binder {
    /** The icon factory: makes hue markers. */
    public static final Binder ICONS = new IconFactory();

    public final List<Marker> markers = new ArrayList<>();
    public LatLng target;
    public float zoom;
    public int mapType;
    public boolean myLocationEnabled;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(MapDelegate.DESCRIPTOR);
        switch (code) {
            case MapDelegate.MOVE_CAMERA:
            case MapDelegate.ANIMATE_CAMERA:
                CameraUpdateFactory.Update update = unwrap(data.readStrongBinder());
                target = update.target != null ? update.target : target;
                zoom = update.zoom != null ? update.zoom : zoom;
                break;
            case MapDelegate.ADD_MARKER:
                Marker marker = new Marker(new LatLng(data.readDouble(), data.readDouble()), data.readString(),
                        unwrap(data.readStrongBinder()));
                markers.add(marker);
                reply.writeNoException();
                reply.writeStrongBinder(marker);
                return true;
            case MapDelegate.SET_MAP_TYPE:
                mapType = data.readInt();
                break;
            case MapDelegate.SET_MY_LOCATION_ENABLED:
                myLocationEnabled = data.readInt() != 0;
                break;
            default:
                return false;
        }
        reply.writeNoException();
        return true;
    }

    /** The object a wrapper from this process holds; null for no wrapper. */
    private static <T> T unwrap(IBinder wrapper) {
        return wrapper == null ? null : ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(wrapper));
    }

    /** A marker on this map; removing it is its only call. */
    public final class Marker extends Binder {
        public final LatLng position;
        public final String title;
        /** The icon's hue, null for the default icon. */
        public final Float hue;

        Marker(LatLng position, String title, Float hue) {
            this.position = position;
            this.title = title;
            this.hue = hue;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface("com.google.android.gms.maps.model.internal.IMarkerDelegate");
            markers.remove(this);
            reply.writeNoException();
            return true;
        }
    }

    /** Makes hue marker icons, each a wrapped hue. */
    private static final class IconFactory extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 5) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface("com.google.android.gms.maps.model.internal.IBitmapDescriptorFactoryDelegate");
            float hue = data.readFloat();
            reply.writeNoException();
            reply.writeStrongBinder(ObjectWrapper.wrap(hue).asBinder());
            return true;
        }
    }
}
