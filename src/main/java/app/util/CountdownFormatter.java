/*
 * Turns a closing time into the time remaining, counted against the device clock at the moment of
 * the call.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import model.CountdownResult;

/**
 * The time left until a closing time ("yyyy-MM-dd HH:mm:ss"), e.g. "2 hari 03:04:05", or
 * "Lelang berakhir" once it has passed.
 */
public class CountdownFormatter {

    public static CountdownResult formatCountdown(String endTime) {
        long left;
        try {
            // A null endTime throws NullPointerException, and text that does not fit the pattern
            // throws ParseException; both give "-".
            Date end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(endTime);
            // Milliseconds are divided down to whole seconds, truncating, so with less than a
            // second left the result is 0 and counts as ended.
            left = (end.getTime() - System.currentTimeMillis()) / 1000;
        } catch (ParseException | NullPointerException e) {
            return new CountdownResult("-");
        }
        if (left <= 0) return new CountdownResult("Lelang berakhir");
        long days = left / 86400;
        // For example, 183845 seconds left gives 2 days (172800), and the remaining 11045 seconds
        // are 3 h, 4 min and 5 s: "2 hari 03:04:05". The day part is left out when it is 0.
        String clock = String.format(Locale.ROOT, "%02d:%02d:%02d", (left % 86400) / 3600, (left % 3600) / 60, left % 60);
        return new CountdownResult(days > 0 ? days + " hari " + clock : clock);
    }
}
