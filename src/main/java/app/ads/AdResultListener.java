/*
 * Binder-style interface that delivers one ad result parcel, and any call may throw
 * RemoteException.
 */
package app.ads;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdResultListener extends IInterface {
    public abstract void onResult(AdResultParcel message) throws RemoteException;
}
