package maps.delegate;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base implementation class for binder proxies.
 */
public class BinderProxy implements IInterface {
    public final IBinder binder;
    public final String descriptor;

    /**
     * Constructs a BinderProxy object
     *
     * @param binder binder
     * @param descriptor unique descriptor for a proxy type
     */
    public BinderProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    /**
     * Returns underlying binder.
     *
     * @return underlying binder
     */
    @Override
    public IBinder asBinder() {
        return binder;
    }

    /**
     * Obtains a new {@link Parcel} with the interface token already written, representing a
     * request that can be written to and passed to {@link #transactForReply} or
     * {@link #transactNoReply}.
     *
     * @return request parcel
     */
    public final Parcel obtainRequest() {
        Parcel request = Parcel.obtain();
        // The stub side calls enforceInterface on this token, so it must be written before any
        // arguments.
        request.writeInterfaceToken(descriptor);
        return request;
    }

    /**
     * Performs an IPC call that returns a result. The IPC call will be given the obtained request
     * parcel.
     *
     * @param code IPC method identifier
     * @param source parcel
     * @return result parcel
     * @throws RemoteException if remote fails
     */
    public final Parcel transactForReply(int code, Parcel source) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, source, reply, 0);
            // Rethrows an exception that the remote side wrote into the reply.
            reply.readException();
        } catch (RuntimeException e) {
            // Error writing or reading the parcels.
            reply.recycle();
            throw e;
        } finally {
            // The request is always recycled, so callers must not touch it after this call.
            source.recycle();
        }
        return reply;
    }

    /**
     * Performs an IPC call that doesn't return a result. The IPC call will be given the obtained
     * request parcel.
     *
     * @param code IPC method identifier
     * @param source parcel
     * @throws RemoteException if remote fails
     */
    public final void transactNoReply(int code, Parcel source) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            binder.transact(code, source, reply, 0);
            reply.readException();
        } finally {
            source.recycle();
            // No caller ever sees this reply, so it is recycled here.
            reply.recycle();
        }
    }
}
