// Stand-in for the Play services sign-in account, which cannot be had here.
package com.google.android.gms.auth.api.signin;

import android.os.Parcel;
import android.os.Parcelable;

import app.ipc.ParcelUtils;

/**
 * A signed-in account, by its e-mail address.
 */
public final class GoogleSignInAccount implements Parcelable {
    public static final Creator<GoogleSignInAccount> CREATOR = ParcelUtils.creator(GoogleSignInAccount::new, GoogleSignInAccount[]::new);

    public final String email;

    public GoogleSignInAccount(String email) {
        this.email = email;
    }

    private GoogleSignInAccount(Parcel in) {
        this(in.readString());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(email);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
