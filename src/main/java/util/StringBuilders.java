/*
 * Returns a fresh StringBuilder seeded with the given text on every call; no builder is shared
 * between calls.
 */
package util;

/**
 * Shared helper of the toString methods: a StringBuilder that starts with the given text.
 */
public final class StringBuilders {

    private StringBuilders() {
    }

    public static StringBuilder of(String start) {
        return new StringBuilder(start);
    }
}
