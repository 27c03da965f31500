package app.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.database.AppDatabaseHelper;
import app.model.Transaction;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Receipts in the printer markup: one line each, "[L]", "[C]" or "[R]" first for the alignment,
 * "<b>" for bold; other tags (barcode, qrcode, img) keep only their text.
 */
public class ReceiptRenderer {

    /** The receipt of a stored transaction: the server's when it sent one, else built here. */
    public static String buildReceipt(String trxId) {
        Transaction trx = AppDatabaseHelper.getInstance().getTransactionById(trxId);
        if (trx == null) return "[C]Transaksi " + trxId + " tidak ditemukan";
        if (trx.getReceipt() != null && !trx.getReceipt().isEmpty()) return trx.getReceipt();
        return "[C]<b>STRUK PEMBELIAN</b>\n"
                + "[L]Tanggal : " + trx.getDate() + "\n"
                + "[L]ID Trx  : " + trx.getTrxId() + "\n"
                + "[L]Produk  : " + trx.getDescription() + " (" + trx.getCode() + ")\n"
                + "[L]Tujuan  : " + trx.getDestination() + "\n"
                + "[L]SN      : " + trx.getSerialNumber() + "\n"
                + "[L]Status  : " + trx.getStatus() + "\n"
                + "[L]<b>Harga   : Rp " + String.format("%,.0f", trx.getPrice()).replace(',', '.') + "</b>\n"
                + "[C]Terima kasih";
    }

    public static View renderView(Context context, String receipt) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (String line : receipt.split("\n")) {
            TextView text = new TextView(context);
            text.setTypeface(Typeface.MONOSPACE, line.contains("<b>") ? Typeface.BOLD : Typeface.NORMAL);
            text.setGravity(line.startsWith("[C]") ? Gravity.CENTER_HORIZONTAL
                    : line.startsWith("[R]") ? Gravity.END : Gravity.START);
            text.setText(plain(line));
            layout.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        return layout;
    }

    public static String toText(Context context, String receipt) {
        StringBuilder text = new StringBuilder();
        for (String line : receipt.split("\n")) text.append(plain(line)).append('\n');
        return text.toString().trim();
    }

    /** ESC/POS: alignment (ESC a) and bold (ESC E) per line. */
    public static byte[] toPrintBytes(String receipt) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {0x1B, 0x40}, 0, 2);
        for (String line : receipt.split("\n")) {
            int align = line.startsWith("[C]") ? 1 : line.startsWith("[R]") ? 2 : 0;
            boolean bold = line.contains("<b>");
            byte[] text = plain(line).getBytes(StandardCharsets.US_ASCII);
            out.write(new byte[] {0x1B, 0x61, (byte) align, 0x1B, 0x45, (byte) (bold ? 1 : 0)}, 0, 6);
            out.write(text, 0, text.length);
            out.write('\n');
        }
        return out.toByteArray();
    }

    static String plain(String line) {
        return line.replaceFirst("^\\[[LCR]\\]", "").replaceAll("<[^>]*>", "");
    }
}
