/*
 * Helpers for parcel code. One reads an optional parcelable written as an int flag followed by its
 * contents. The other builds a Parcelable.Creator from a read function and an array factory.
 */
package app.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.function.Function;
import java.util.function.IntFunction;

/**
 * Reads optional parcelables (a presence flag, then the parcelable) and makes parcelable creators.
 */
public final class ParcelUtils {
    private ParcelUtils() {
    }

    /**
     * Reads a presence flag, then the parcelable through {@code creator} when the flag is set.
     */
    public static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        // The flag must come first because parcel reads advance in order. A flag of 0 gives null
        // and reads nothing more. Any other value hands the parcel to the creator.
        return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
    }

    /**
     * A creator that reads through {@code read} and makes arrays through {@code newArray}.
     */
    public static <T> Parcelable.Creator<T> creator(Function<Parcel, T> read, IntFunction<T[]> newArray) {
        // Both methods simply delegate to the given functions. For example, newArray(3) returns
        // whatever newArray.apply(3) gives.
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel parcel) {
                return read.apply(parcel);
            }

            @Override
            public T[] newArray(int size) {
                return newArray.apply(size);
            }
        };
    }
}
