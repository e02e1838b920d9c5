// Stand-in for Play services' object wrapper (IObjectWrapper), which passes an object across the
// map binder calls; play-services-basement's own does not fit the calls made here.
package s0;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** Wraps an object in a binder. */
public class b_2 extends Binder implements IInterface {
    public final Object a;

    public b_2(Object value) {
        this.a = value;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** The object a wrapper from this process holds; null for no wrapper. */
    public static Object unwrap(IBinder wrapper) {
        return wrapper == null ? null : ((b_2) wrapper).a;
    }
}
