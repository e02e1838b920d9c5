// Stand-in for the sign-in service's account info, which cannot be had here.
package signin;

import android.os.Parcel;
import android.os.Parcelable;

import app.ipc.ParcelUtils;

/**
 * The account a sign-in recorded consent for.
 */
public final class AccountInfo implements Parcelable {
    public static final Creator<AccountInfo> CREATOR = ParcelUtils.creator(AccountInfo::new, AccountInfo[]::new);

    public final String accountName;

    public AccountInfo(String accountName) {
        this.accountName = accountName;
    }

    private AccountInfo(Parcel in) {
        this(in.readString());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(accountName);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
