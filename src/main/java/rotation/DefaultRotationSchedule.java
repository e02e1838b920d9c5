/*
 * Turns a yyyyMMdd day into a week id and makes a rotation with one entry from it.
 */
package rotation;

import android.net.Uri;

import androidx.annotation.AnyThread;
import androidx.annotation.Nullable;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import app.payload.TypeResolver;

/**
 * The schedule used without one of its own: a rotation a UTC week, its id the year and week
 * number as yyyyww, its one entry the init URL. A day that is not a date has none.
 */
@AnyThread
public final class DefaultRotationSchedule implements RotationSchedule {

    @Nullable
    @Override
    public Rotation getRotation(final int day) {
        if (day <= 0) {
            return null;
        }
        final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        calendar.setMinimalDaysInFirstWeek(4);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.clear();
        // Splits yyyyMMdd by division; Calendar months count from zero, hence the minus one.
        calendar.set(day / 10000, day / 100 % 100 - 1, day % 100);
        // Weeks that start on Monday and need four days are ISO 8601 weeks, and getWeekYear gives
        // the year that owns the week: 20240131 gives 202405, while 20241230 falls in week 1 of
        // 2025 and gives 202501.
        final int id = calendar.getWeekYear() * 100 + calendar.get(Calendar.WEEK_OF_YEAR);
        return new RotationImpl(id, new Uri[] { TypeResolver.Init.getUrl() });
    }
}
