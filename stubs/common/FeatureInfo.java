// Stand-in for the Play services client's connection feature info, which cannot be had here.
package common;

import android.os.Parcel;
import android.os.Parcelable;

import app.ipc.ParcelUtils;

import com.google.android.gms.common.Feature;

/**
 * The features a service offers on a connection.
 */
public final class FeatureInfo implements Parcelable {
    public static final Creator<FeatureInfo> CREATOR = ParcelUtils.creator(FeatureInfo::new, FeatureInfo[]::new);

    public final Feature[] features;

    public FeatureInfo(Feature[] features) {
        this.features = features;
    }

    private FeatureInfo(Parcel in) {
        this(in.createTypedArray(Feature.CREATOR));
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedArray(features, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
