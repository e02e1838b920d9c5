// Stand-in for Play services' SupportMapFragment (play-services-maps is kept off the class path):
// it shows an empty view and hands its map renderer to map-ready callbacks through the binder.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.internal.MapRenderer;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import mapinternal.MapDelegateBase;

/** A map in a fragment. */
public class SupportMapFragment extends Fragment {
    public final MapRenderer renderer = new MapRenderer();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shows an empty frame, where Play services shows a map view.
        return new FrameLayout(inflater.getContext());
    }

    /** Hands the map to the callback on the main thread, once the current work is done. */
    public void getMapAsync(OnMapReadyCallback callback) {
        // There is no main-thread check here; Play services throws IllegalStateException when
        // getMapAsync is called off the main thread.
        new Handler(Looper.getMainLooper()).post(() -> deliver(callback));
    }

    private void deliver(OnMapReadyCallback callback) {
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            request.writeInterfaceToken(MapDelegateBase.DESCRIPTOR);
            request.writeStrongBinder(renderer);
            new MapReadyCallbackBinder(callback).transact(1, request, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        } finally {
            request.recycle();
            reply.recycle();
        }
    }
}
