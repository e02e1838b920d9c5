// Stand-in for the Play services client's feature descriptor, which cannot be had here.
package common;

import android.os.Parcel;
import android.os.Parcelable;

import app.ipc.ParcelUtils;

/**
 * A named feature of a service at a version.
 */
public final class Feature implements Parcelable {
    public static final Creator<Feature> CREATOR = ParcelUtils.creator(Feature::new, Feature[]::new);

    public final String name;
    public final long version;

    public Feature(String name, long version) {
        this.name = name;
        this.version = version;
    }

    private Feature(Parcel in) {
        this(in.readString(), in.readLong());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeLong(version);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
