/*
 * Static helpers without state. Every call builds its own DecimalFormat or SimpleDateFormat, so no
 * formatter instance is shared between callers.
 */
package com.obsatia.app.activity.tokoonline;

import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The shop's text formats: amounts the Indonesian way ("10.350"), HTML, statuses and times.
 */
public class Formatter {

    /** "10350.0" gives "10.350"; text that is not a number is returned as it is. */
    public static String formatPrice(String number) {
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("in", "ID"));
            // The separators are set explicitly, so the output does not depend on the device's
            // locale data; for example, 1234.5 gives "1.234,5".
            symbols.setGroupingSeparator('.');
            symbols.setDecimalSeparator(',');
            // The pattern keeps at most two decimals and drops trailing zeros; for example,
            // "10350.456" gives "10.350,46".
            return new DecimalFormat("#,##0.##", symbols).format(Double.parseDouble(number.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            // Null is returned as null, and non-numeric text comes back unchanged.
            return number;
        }
    }

    public static Spanned asHtml(String html) {
        // FROM_HTML_MODE_LEGACY needs API level 24 or later.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /** "menunggu_pembayaran" gives "Menunggu Pembayaran". */
    public static String formatStatus(String status) {
        StringBuilder text = new StringBuilder();
        // Underscores become spaces and runs of whitespace separate words. Only each first letter
        // is upper-cased, so "sudah_BAYAR" gives "Sudah BAYAR".
        for (String word : status.replace('_', ' ').trim().split("\\s+")) {
            // A blank status splits into one empty word, which is skipped, giving an empty result.
            if (word.isEmpty()) continue;
            text.append(text.length() == 0 ? "" : " ").append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return text.toString();
    }

    public static String formatTime(Calendar calendar) {
        // The time is formatted in the device's default time zone, not the Calendar's own zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(calendar.getTime());
    }

    public static String formatDate(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(calendar.getTime());
    }

    public static int dpToPx(double dp) {
        // Uses the system display density rather than any activity's resources, rounding to the
        // nearest pixel.
        return (int) Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
