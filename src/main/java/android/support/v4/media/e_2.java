package android.support.v4.media;

/**
 * Shared helper of the toString methods: a StringBuilder that starts with the given text.
 */
public final class e_2 {

    private e_2() {
    }

    public static StringBuilder a(String start) {
        return new StringBuilder(start);
    }
}
