package com.obsatia.app.activity.tokoonline;

import android.text.Spanned;

import java.util.Calendar;

/**
 * The shop's text formats as some screens call them; the same as Formatter's.
 */
public class AppUtils {

    public static String PriceFormatter(String number) {
        return Formatter.formatNumber(number);
    }

    public static int dpToPx(double dp) {
        return Formatter.dpToPx(dp);
    }

    public static String formatDate(Calendar calendar) {
        return Formatter.formatDate(calendar);
    }

    public static String formatStatus(String status) {
        return Formatter.formatStatus(status);
    }

    public static Spanned fromHtml(String html) {
        return Formatter.asHtml(html);
    }
}
