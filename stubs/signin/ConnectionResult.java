// Stand-in for the sign-in service's connection result, which cannot be had here.
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import app.ipc.ParcelUtils;

/**
 * The status code a connection to the sign-in service ended with.
 */
public final class ConnectionResult implements Parcelable {
    public static final Creator<ConnectionResult> CREATOR = ParcelUtils.creator(ConnectionResult::new, ConnectionResult[]::new);

    public final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    private ConnectionResult(Parcel in) {
        this(in.readInt());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(statusCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
