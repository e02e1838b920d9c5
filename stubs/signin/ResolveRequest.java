// Stand-in for the sign-in service's account resolve request, which cannot be had here.
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import app.ipc.ParcelUtils;

import com.google.android.gms.common.ConnectionResult;

/**
 * Asks the client to resolve the account of a connection, carrying the connection's result.
 */
public final class ResolveRequest implements Parcelable {
    public static final Creator<ResolveRequest> CREATOR = ParcelUtils.creator(ResolveRequest::new, ResolveRequest[]::new);

    public final ConnectionResult connectionResult;

    public ResolveRequest(ConnectionResult connectionResult) {
        this.connectionResult = connectionResult;
    }

    private ResolveRequest(Parcel in) {
        this(ConnectionResult.CREATOR.createFromParcel(in));
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        connectionResult.writeToParcel(out, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
