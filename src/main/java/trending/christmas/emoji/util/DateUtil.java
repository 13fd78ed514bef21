package trending.christmas.emoji.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Reward dates and times as stored in the preferences ("dd/MM/yyyy", "HH:mm"). */
public class DateUtil {
    private static final String DATE_FORMAT = "dd/MM/yyyy";
    private static final String TIME_FORMAT = "HH:mm";

    /** Whole hours from the given date and time until now; a value that can't be read counts as long ago. */
    public static long hoursBetween(String date, String time) {
        try {
            Date then = new SimpleDateFormat(DATE_FORMAT + " " + TIME_FORMAT, Locale.US).parse(date + " " + time);
            return TimeUnit.MILLISECONDS.toHours(System.currentTimeMillis() - then.getTime());
        } catch (ParseException e) {
            return Long.MAX_VALUE;
        }
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date());
    }
}
