/*
 * Stateless conversions between seconds and milliseconds.
 */
package util;

/**
 * Converts between seconds, as config and results hold them, and milliseconds.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    /**
     * Converts seconds to milliseconds, rounded to the nearest one.
     *
     * @param seconds The seconds
     * @return The milliseconds
     */
    public static long toMillis(double seconds) {
        // Rounds half up: 0.25 s gives 250 ms, and 0.0005 s gives 1 ms, since Math.round(0.5) is
        // 1.
        return Math.round(seconds * 1000.0);
    }

    /**
     * Converts milliseconds to seconds.
     *
     * @param millis The milliseconds
     * @return The seconds
     */
    public static double toSeconds(long millis) {
        // Dividing by 1000.0 keeps the fraction, so 1500 ms gives 1.5 s.
        return millis / 1000.0;
    }
}
