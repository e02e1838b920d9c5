// Stand-in for Play services' RuntimeRemoteException (play-services-maps is kept off the class path).
package i1;

import android.os.RemoteException;

/** A failed map binder call, unchecked. */
public final class d_2 extends RuntimeException {
    public d_2(RemoteException cause) {
        super(cause);
    }
}
