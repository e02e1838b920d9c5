/*
 * Binder-style interface that receives one message as two strings, and any call may throw
 * RemoteException.
 */
package app.ads;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteCallback extends IInterface {
    public abstract void onMessage(String args1, String args2) throws RemoteException;
}
