// Stand-in for Play services' LocationRequest (play-services-location is kept off the class path).
package com.google.android.gms.location;

/** How often and how precisely fixes are wanted. */
public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    public long intervalMillis = 3_600_000L;
    public long fastestIntervalMillis = 600_000L;
    public int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    /** Sets the interval. */
    public LocationRequest setInterval(long millis) {
        // A negative interval is stored as given, while the real class rejects it with an
        // IllegalArgumentException.
        intervalMillis = millis;
        return this;
    }

    /** Sets the fastest interval. */
    public LocationRequest setFastestInterval(long millis) {
        fastestIntervalMillis = millis;
        return this;
    }

    /** Sets the priority. */
    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
