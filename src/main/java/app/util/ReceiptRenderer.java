/*
 * Handles a line-based receipt markup in three ways: renderView builds on-screen views, toText
 * makes plain text, and toPrintBytes makes ESC/POS printer bytes. All three split the receipt on
 * "\n", take each line's alignment from its raw prefix, strip that prefix with body, and test the
 * rest against BLOCK. Matching lines are images, barcodes or QR codes. All other lines are split
 * by PART into text runs and b/u tags. picture and code turn block data into pixels, and block
 * writes the print form. buildReceipt supplies the markup for a stored transaction.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.database.AppDatabaseHelper;
import app.model.Transaction;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receipts in the printer markup: one line each, "[L]", "[C]" or "[R]" first for the alignment;
 * in the text "<b>" bold and "<u>" underlined; or a whole line of "<barcode type='128'
 * text='none|above|below'>DATA</barcode>" (Code 128), "<qrcode>DATA</qrcode>" or
 * "<img>BASE64 IMAGE</img>". Shown on screen and turned into ESC/POS bytes; barcodes and QR codes
 * are drawn with ZXing, QR codes and images are printed as raster lines.
 */
public class ReceiptRenderer {

    /** The receipt of a stored transaction: the server's when it sent one, else built here. */
    public static String buildReceipt(String trxId) {
        // A missing transaction does not throw; it yields a one-line receipt saying the id was not
        // found.
        Transaction trx = AppDatabaseHelper.getInstance().getTransactionById(trxId);
        if (trx == null) return "[C]Transaksi " + trxId + " tidak ditemukan";
        // Receipt text the server stored is returned as it is; a receipt is built here only when
        // it is null or empty.
        if (trx.getReceipt() != null && !trx.getReceipt().isEmpty()) return trx.getReceipt();
        // The price is formatted with the default locale and then every ',' becomes '.'. Where the
        // locale groups with ',', 10350 gives "10,350" and then "10.350".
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

    /**
     * Matches a whole trimmed body. The back-reference \1 makes the closing tag match the opening
     * one, group 2 holds the attributes, and group 3 holds the data between the tags.
     */
    private static final Pattern BLOCK = Pattern.compile("^<(barcode|qrcode|img)([^>]*)>(.*)</\\1>$");

    /** The line's alignment (0 left, 1 centre, 2 right) and the rest of it. */
    private static int alignment(String line) {
        // The values 0, 1 and 2 are used both as indexes into renderView's gravity array and as
        // the n of ESC a, which uses the same numbering.
        return line.startsWith("[C]") ? 1 : line.startsWith("[R]") ? 2 : 0;
    }

    private static String body(String line) {
        // Removes only the first [L], [C] or [R] at the very start, then trims. For example, "[C]
        // Total " gives "Total".
        return line.replaceFirst("^\\[[LCR]\\]", "").trim();
    }

    /** The barcode or QR code of a block line as black (true) and white modules. */
    private static BitMatrix code(String tag, String data) throws WriterException {
        // For a QR code the writer gives a matrix of at least 200 by 200. For Code 128, width 0
        // lets the writer use the code's own width, at 80 rows high.
        return tag.equals("qrcode")
                ? new MultiFormatWriter().encode(data, BarcodeFormat.QR_CODE, 200, 200)
                : new MultiFormatWriter().encode(data, BarcodeFormat.CODE_128, 0, 80);
    }

    private static Bitmap picture(String tag, String data) throws WriterException {
        if (tag.equals("img")) {
            // Data that is not valid Base64 throws IllegalArgumentException. Bytes that are not an
            // image give a null bitmap, which callers must accept.
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        BitMatrix matrix = code(tag, data);
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Row-major order: the module at (x, y) goes to index y * width + x, the layout
                // Bitmap.createBitmap expects for its pixel array.
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
    }

    public static View renderView(Context context, String receipt) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (String line : receipt.split("\n")) {
            // Chooses the horizontal gravity by the line's alignment: index 0 START, 1
            // CENTER_HORIZONTAL, 2 END.
            int gravity = new int[] {Gravity.START, Gravity.CENTER_HORIZONTAL, Gravity.END}[alignment(line)];
            Matcher block = BLOCK.matcher(body(line));
            View view;
            if (block.matches()) {
                ImageView image = new ImageView(context);
                try {
                    // Empty data leaves the ImageView empty. Encoding or decoding failures are
                    // only logged and leave it empty as well, so one bad block does not stop the
                    // rest of the receipt.
                    if (!block.group(3).isEmpty()) image.setImageBitmap(picture(block.group(1), block.group(3)));
                } catch (WriterException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
                view = image;
            } else {
                TextView text = new TextView(context);
                text.setTypeface(Typeface.MONOSPACE);
                text.setTextColor(Color.BLACK);
                text.setText(styled(body(line)));
                text.setGravity(gravity);
                view = text;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = gravity;
            // Images are narrowed to their own width, so the layout gravity can place them left,
            // centre or right. Text spans the full width and is aligned by its own gravity
            // instead.
            if (view instanceof ImageView) params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            layout.addView(view, params);
        }
        return layout;
    }

    /**
     * Group 1 is "/" for a closing tag, and group 2 is b or u. Group 3 is either a run of text
     * without "<" or a lone "<" that does not start a b/u tag, so that character is kept as text.
     */
    private static final Pattern PART = Pattern.compile("<(/?)([bu])>|([^<]+|<)");

    /** A text line with its bold and underlined parts; other text stays as it is, spaces too. */
    private static CharSequence styled(String body) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        int boldFrom = -1;
        int underlineFrom = -1;
        Matcher part = PART.matcher(body);
        while (part.find()) {
            if (part.group(2) == null) {
                text.append(part.group(3));
            } else if (part.group(2).equals("b")) {
                // An opening tag records where the styled part starts. A closing tag styles from
                // that point to the current end, and only when an opening tag came first. A tag
                // that is never closed adds no style.
                if (part.group(1).isEmpty()) boldFrom = text.length();
                else if (boldFrom >= 0) text.setSpan(new StyleSpan(Typeface.BOLD), boldFrom, text.length(), 0);
            } else {
                if (part.group(1).isEmpty()) underlineFrom = text.length();
                else if (underlineFrom >= 0) text.setSpan(new UnderlineSpan(), underlineFrom, text.length(), 0);
            }
        }
        return text;
    }

    /** The receipt as plain text: tags left out, barcodes and QR codes as their data, no images. */
    public static String toText(Context context, String receipt) {
        StringBuilder text = new StringBuilder();
        for (String line : receipt.split("\n")) {
            // Image blocks are removed before styled runs; styled then drops the b/u tags and
            // keeps all other text.
            String body = body(line).replaceAll("<img>.*</img>", "");
            text.append(styled(body).toString().trim()).append('\n');
        }
        return text.toString().trim();
    }

    /**
     * ESC/POS: alignment (ESC a), bold (ESC E) and underline (ESC - ) where the tags say; Code 128
     * with GS k; QR codes and images as raster images (GS v 0).
     */
    public static byte[] toPrintBytes(String receipt) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ESC @ resets the printer first, so settings left over from an earlier job do not carry
        // into this receipt.
        out.write(new byte[] {0x1B, 0x40}, 0, 2);
        for (String line : receipt.split("\n")) {
            out.write(new byte[] {0x1B, 0x61, (byte) alignment(line)}, 0, 3);
            Matcher block = BLOCK.matcher(body(line));
            if (block.matches()) {
                if (!block.group(3).isEmpty()) {
                    try {
                        // Empty data writes nothing for the line. Failures are logged and the line
                        // is skipped.
                        block(out, block.group(1), block.group(2), block.group(3));
                    } catch (WriterException | IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                // Block lines skip the end-of-line reset below, because they do not change bold or
                // underline.
                continue;
            }
            Matcher part = PART.matcher(body(line));
            while (part.find()) {
                if (part.group(2) == null) {
                    // Text is sent as US-ASCII bytes.
                    byte[] text = part.group(3).getBytes(StandardCharsets.US_ASCII);
                    out.write(text, 0, text.length);
                } else {
                    // ESC E sets bold and ESC - sets underline; n is 1 for an opening tag and 0
                    // for a closing one. For example, "<b>" gives 1B 45 01.
                    out.write(new byte[] {0x1B, (byte) (part.group(2).equals("b") ? 0x45 : 0x2D),
                            (byte) (part.group(1).isEmpty() ? 1 : 0)}, 0, 3);
                }
            }
            // Bold and underline are switched off at the end of every text line, so a tag left
            // open does not carry into the next line. The line feed then prints the line.
            out.write(new byte[] {0x1B, 0x45, 0, 0x1B, 0x2D, 0, '\n'}, 0, 7);
        }
        return out.toByteArray();
    }

    private static void block(ByteArrayOutputStream out, String tag, String attributes, String data) throws WriterException {
        if (tag.equals("barcode")) {
            // GS H: where the digits go; GS h: height; GS k 73: Code 128, "{B" its character set
            int text = attributes.contains("'above'") ? 1 : attributes.contains("'below'") ? 2 : 0;
            // For example, data "12345" gives "{B12345", and the length byte is 7. Since that
            // length is sent as a single byte, the bytes count as the data length.
            byte[] code = ("{B" + data).getBytes(StandardCharsets.US_ASCII);
            out.write(new byte[] {0x1D, 0x48, (byte) text, 0x1D, 0x68, 80, 0x1D, 0x6B, 73, (byte) code.length}, 0, 10);
            out.write(code, 0, code.length);
            out.write('\n');
            return;
        }
        int width;
        int height;
        boolean[] black;
        if (tag.equals("qrcode")) {
            BitMatrix matrix = code(tag, data);
            width = matrix.getWidth();
            height = matrix.getHeight();
            black = new boolean[width * height];
            for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) black[y * width + x] = matrix.get(x, y);
        } else {
            Bitmap bitmap = picture(tag, data);
            if (bitmap == null) return;
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            black = new boolean[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int pixel = bitmap.getPixel(x, y);
                    // Integer luminance with weights 299, 587 and 114. Pure red (255, 0, 0) gives
                    // 76 and prints black; mid grey 128 is not below 128 and prints white. Pixels
                    // with alpha 127 or less print white.
                    int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                    black[y * width + x] = Color.alpha(pixel) > 127 && luminance < 128;
                }
            }
        }
        // Each raster row is padded up to whole bytes. A width of 200 gives 25 bytes, and 201
        // gives 26.
        int rowBytes = (width + 7) / 8;
        // GS v 0 with m = 0, followed by the row byte count and the row count, each split into a
        // low byte and a high byte. A height of 200 gives 200, 0.
        out.write(new byte[] {0x1D, 0x76, 0x30, 0, (byte) rowBytes, (byte) (rowBytes >> 8), (byte) height, (byte) (height >> 8)}, 0, 8);
        for (int y = 0; y < height; y++) {
            for (int b = 0; b < rowBytes; b++) {
                int bits = 0;
                for (int i = 0; i < 8; i++) {
                    int x = b * 8 + i;
                    // The leftmost pixel of each group of eight goes in the top bit. Padding bits
                    // past the width stay 0, which prints white.
                    if (x < width && black[y * width + x]) bits |= 0x80 >> i;
                }
                out.write(bits);
            }
        }
        out.write('\n');
    }
}
