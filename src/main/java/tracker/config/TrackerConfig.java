/*
 * Carries the tracker's timing settings in seconds and its endpoint set, and hands the timings out
 * in milliseconds. The constructor sets the defaults: a 10 second tracking wait, zero seconds per
 * request, an empty DefaultUrlSet and an empty retry store. getRetryWaterfall reads the stored
 * values and rounds them to milliseconds, falling back to a fixed schedule when no number is
 * found.
 */
package tracker.config;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import app.store.MutableStore;
import app.store.Value;
import annotations.SerializedName;
import util.TimeUtils;

import java.util.ArrayList;

@AnyThread
public final class TrackerConfig implements TrackerConfigSource {

    public TrackerConfig() {
        trackingWait = 10.0;
        secondsPerRequest = 0.0;
        urls = new DefaultUrlSet();
        retryWaterfall = MutableStore.create();
    }

    @SerializedName(key = "seconds_per_request")
    private final double secondsPerRequest;

    @SerializedName(key = "tracking_wait")
    private final double trackingWait;

    @SerializedName(
        key = "urls",
        interfaceImplType = DefaultUrlSet.class
    )
    private final UrlSet urls;

    @NonNull
    @SerializedName(key = "retry_waterfall")
    private final Value retryWaterfall;

    /**
     * Converts [retryWaterfall] to milliseconds.
     * @return 만일 retryWaterfall이 값이 빈경우 기본값 반환.
     */
    @NonNull
    public final long[] getRetryWaterfall() {
        // Collects only the entries that getDouble can read as numbers; an entry yielding null is
        // skipped, so the index positions close up.
        final var waterfall = new ArrayList<Double>();

        for (int i = 0; i < retryWaterfall.length(); ++i) {
            final var value = retryWaterfall.getDouble(i, null);
            if (value != null) {
                waterfall.add(value);
            }
        }

        final double[] seconds;
        // No readable entry at all means the default schedule of 7, 30, 300 and 1800 seconds is
        // used.
        if (waterfall.isEmpty()) {
            seconds = new double[] { 7, 30, 300, 1800 };
        } else {
            seconds = new double[waterfall.size()];
            for (int i = 0; i < seconds.length; ++i) {
                final var value = waterfall.get(i);
                seconds[i] = value != null ? value : 0;
            }
        }

        final long[] millis = new long[seconds.length];
        for (int i = 0; i < millis.length; ++i) {
            // Rounds to the nearest millisecond: 7 seconds gives 7000, and 0.0015 seconds gives
            // Math.round(1.5) = 2.
            millis[i] = Math.round(seconds[i] * 1000.0);
        }

        return millis;
    }

    /**
     * @return 만일 [secondsPerRequest] 의 값이 0 미만일 경우 -1을 반환한다.
     */
    public final long getMillisPerRequest() {
        // Any negative setting comes back as -1 instead of being converted; zero and positive
        // values go through TimeUtils.toMillis.
        if (this.secondsPerRequest < 0)
            return -1;
        else
            return TimeUtils.toMillis(this.secondsPerRequest);
    }

    public final long getTrackingWait() {
        return TimeUtils.toMillis(this.trackingWait);
    }

    @NonNull
    public final UrlSet getUrls() {
        return this.urls;
    }

}
