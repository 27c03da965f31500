package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.Settings;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formatting and device helpers bound to a context. Numbers are written the Indonesian way:
 * "." groups thousands and "," starts the decimals.
 */
public class ContextUtils {

    private final Context context;

    public ContextUtils(Context context) {
        this.context = context;
    }

    /** "10350.0" gives "10.350"; text that is not a number is returned as it is. */
    public String formatNumber(String number) {
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("in", "ID"));
            symbols.setGroupingSeparator('.');
            symbols.setDecimalSeparator(',');
            return new DecimalFormat("#,##0.##", symbols).format(Double.parseDouble(number.trim()));
        } catch (NumberFormatException e) {
            return number;
        }
    }

    /** "success" gives "Success". */
    public String capitalize(String text) {
        if (text == null || text.isEmpty()) return "";
        return text.substring(0, 1).toUpperCase(Locale.ROOT) + text.substring(1);
    }

    public Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public int dpToPx(float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The drawable of that name, null when the app has none. */
    public android.graphics.drawable.Drawable getDrawableByName(String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }

    /** Opens the address in the app that handles it (a browser, a phone, ...). */
    public void openUrl(String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (android.content.ActivityNotFoundException e) {
            MessageUtil.showMessage(context, "Tidak ada aplikasi untuk membuka " + url);
        }
    }

    /** The shop's name of a sign-in method ("google", "phone", ...), from the shop's settings. */
    public String getLoginMethodName(String key) {
        try {
            org.json.JSONArray methods = new org.json.JSONArray(config.AppPreferences.getInstance().getLoginMethods());
            for (int i = 0; i < methods.length(); i++) {
                if (methods.getJSONObject(i).optString("key").equalsIgnoreCase(key)) return methods.getJSONObject(i).optString("name");
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return key;
    }

    /** The SIM's subscriber id where the system still gives it (before Android 10), else "". */
    @android.annotation.SuppressLint({"MissingPermission", "HardwareIds"})
    public String getSubscriberId() {
        try {
            android.telephony.TelephonyManager phone = (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = phone == null ? null : phone.getSubscriberId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** Opens the phone's messaging app with the text ready to send to the number. */
    public void sendSms(String number, String text) {
        try {
            context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number)).putExtra("sms_body", text));
        } catch (android.content.ActivityNotFoundException e) {
            MessageUtil.showMessage(context, "Tidak ada aplikasi SMS untuk mengirim pesan");
        }
    }

    /**
     * Sends the text to the WhatsApp number when one is set (the prefix text first), else by SMS
     * to the number.
     */
    public void sendWhatsappOrSms(String number, String prefix, String text) {
        String message = (prefix + " " + text).trim();
        if (number.isEmpty()) return;
        try {
            openUrl("https://wa.me/" + number.replace("+", "") + "?text=" + java.net.URLEncoder.encode(message, "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            sendSms(number, message);
        }
    }

    public void clearText(EditText field) {
        field.setText("");
    }

    /** Lets the user type the field's text with the number pad or with the full keyboard. */
    public void showKeyboardTypeDialog(EditText field) {
        new MaterialAlertDialogBuilder(context)
                .setTitle("Jenis Keyboard")
                .setItems(new CharSequence[] {"Angka", "Huruf"}, (dialog, which) -> {
                    field.setInputType(which == 0 ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
                    field.requestFocus();
                })
                .show();
    }

    /** The date as "yyyy-MM-dd", the form the stored transactions are searched by. */
    public String formatDate(java.util.Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(calendar.getTime());
    }

    public String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /** The device's ANDROID_ID, "" where it has none. */
    public String getDeviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The device and the app, for the log. */
    public String getDebugInfo() {
        return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + ", Android " + android.os.Build.VERSION.RELEASE
                + ", " + getAppId() + " " + getAppVersion();
    }

    /** The phone's IMEI where the system still gives it (before Android 10), else "". */
    @android.annotation.SuppressLint({"MissingPermission", "HardwareIds"})
    public String getDeviceImei() {
        try {
            android.telephony.TelephonyManager phone = (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = phone == null ? null : phone.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The SIM's serial where the system still gives it (before Android 10), else "". */
    @android.annotation.SuppressLint({"MissingPermission", "HardwareIds"})
    public String getSimSerial() {
        try {
            android.telephony.TelephonyManager phone = (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String serial = phone == null ? null : phone.getSimSerialNumber();
            return serial == null ? "" : serial;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The SIM's operator (MCC and MNC), "" without a SIM. */
    public String getSimId() {
        android.telephony.TelephonyManager phone = (android.telephony.TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return phone == null || phone.getSimOperator() == null ? "" : phone.getSimOperator();
    }

    public String getAppId() {
        return context.getPackageName();
    }

    /**
     * Transactions are stamped with the phone's clock, so an activity asks for automatic time
     * when it is switched off.
     */
    public void checkAutoTimeSettings() {
        if (!(context instanceof Activity)) return;
        if (Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1) return;
        new MaterialAlertDialogBuilder(context)
                .setTitle("Waktu Otomatis")
                .setMessage("Aktifkan tanggal dan waktu otomatis agar waktu transaksi tercatat dengan benar")
                .setCancelable(false)
                .setPositiveButton("Pengaturan", (dialog, which) ->
                        context.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS)))
                .show();
    }

    /** Saves the view as a JPEG in the cache and returns its content URI for sharing. */
    public Uri saveViewAsImage(View view) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(context.getCacheDir(), "struk.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }
}
