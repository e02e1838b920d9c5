package androidx.viewpager2.adapter;

import androidx.annotation.NonNull;

/**
 * Joins a label and a number into a log line.
 */
public final class a_2 {

    private a_2() {
    }

    @NonNull
    public static String b(@NonNull final String label, final long value) {
        return label + value;
    }
}
