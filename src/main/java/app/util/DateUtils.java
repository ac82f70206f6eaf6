/*
 * Formats the current time or parses a time string with SimpleDateFormat in the default locale and
 * time zone, creating a new formatter on each call so no formatter is shared between threads.
 */
package app.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils {

    public static final DateUtils instance;


    static {
        instance = new DateUtils();
    }


    @SuppressLint("SimpleDateFormat")
    public final String getTodayDate() {
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date());
    }

    @SuppressLint({"SimpleDateFormat"})
    public final String formatNow(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    public final long parseTime(String time, String pattern) {
        try {
            // Returns epoch milliseconds; a ParseException reaches the caller unchecked through
            // rethrowUnchecked.
            return new SimpleDateFormat(pattern).parse(time).getTime();
        } catch (ParseException e) {
            throw rethrowUnchecked(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private DateUtils() {
    }
}
