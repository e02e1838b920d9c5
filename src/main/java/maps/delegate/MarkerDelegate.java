/*
 * Declares the marker calls that a proxy sends across a binder and a stub answers: removal,
 * equality and hash.
 */
package maps.delegate;

import android.os.IInterface;
import android.os.RemoteException;

public interface MarkerDelegate extends IInterface {
  boolean equalsRemote(MarkerDelegate delegate) throws RemoteException;

  void remove() throws RemoteException;

  int getHashCode() throws RemoteException;
}
