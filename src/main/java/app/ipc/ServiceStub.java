/*
 * Server-side Binder stub for sign-in result callbacks. System transaction codes go to Binder's
 * own handling, and user codes first have their interface token checked. Each known code then has
 * its parcelables read from the request, and only code 8 passes what it reads, a ResolveRequest,
 * on to onResolveRequest. Every handled code ends with an empty success reply, and unknown codes
 * are refused.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

import common.FeatureInfo;
import signin.AccountInfo;
import signin.ResolveRequest;
import signin.ResultCallback;
import signin.ResultCallbacks;

public class ServiceStub extends Binder implements IInterface {

    public ServiceStub(String interfaceDescriptor) {
        attachInterface(this, interfaceDescriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above the user range are handled by Binder itself
        if (code > LAST_CALL_TRANSACTION) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // enforceInterface throws a SecurityException when the caller's token differs from
            // this stub's descriptor, so mismatched requests never reach the switch.
            data.enforceInterface(getInterfaceDescriptor());
        }

        // This cast runs before the switch, so an instance that is not a ResultCallbacks throws
        // ClassCastException on every user transaction, even on codes that never use the callback.
        ResultCallback callback = (ResultCallbacks) this;

        switch (code) {
            case 3:
                ParcelUtils.readParcelable(data, FeatureInfo.CREATOR);
                ParcelUtils.readParcelable(data, ConnectionResult.CREATOR);
                break;
            case 4:
            case 6:
                ParcelUtils.readParcelable(data, Status.CREATOR);
                break;
            case 7:
                ParcelUtils.readParcelable(data, Status.CREATOR);
                ParcelUtils.readParcelable(data, GoogleSignInAccount.CREATOR);
                break;
            case 8:
                callback.onResolveRequest(ParcelUtils.readParcelable(data, ResolveRequest.CREATOR));
                break;
            case 9:
                ParcelUtils.readParcelable(data, AccountInfo.CREATOR);
                break;
            // Returning false without writing a reply tells Binder the code was not handled.
            default:
                return false;
        }

        // Writing the no-exception header lets the proxy side's readException return normally.
        reply.writeNoException();
        return true;
    }
}
