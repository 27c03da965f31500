package com.obsatia.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.AppConfig;
import app.util.ReceiptRenderer;

import com.afollestad.materialdialogs.DialogAction;
import com.obsatia.app.activity.CetakStrukActivity;
import com.obsatia.app.activity.PreviewPrintActivity;
import com.obsatia.app.activity.PulsaDataActivity;
import com.obsatia.app.activity.SettingPrinterActivity;
import com.obsatia.app.activity.TestPrintActivity;
import com.obsatia.app.ui.NumericEditText;

import id.te.emmcreload.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J19, J20: the receipt (sale price, print, share), the printer setting and the test print. */
@RunWith(RobolectricTestRunner.class)
public class PrintTest extends LoggedInTest {

    private BluetoothDevice printer;
    private InputStream written;

    @Before
    public void pairPrinter() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        printer = bluetooth.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("RPP02N");
        shadowOf(bluetooth).setBondedDevices(Collections.singleton(printer));
        written = shadowOf(printer.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getOutputStreamSink();
    }

    /** Reads what the app writes to the printer until the bytes hold the text. */
    private String printed(String expected) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Screens.await(() -> {
            try {
                byte[] buffer = new byte[written.available()];
                bytes.write(buffer, 0, written.read(buffer, 0, buffer.length));
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            return bytes.toString(StandardCharsets.ISO_8859_1).contains(expected);
        });
        return bytes.toString(StandardCharsets.ISO_8859_1);
    }

    @Test
    public void receiptTakesASalePriceWithinTheMarginsAndIsPrintedAndShared() throws Exception {
        PulsaDataActivity purchase = TopUpTest.showProducts("081234567890");
        Screens.press(TopUpTest.buy(purchase, "Telkomsel 10.000 (S10)", "123456"), DialogAction.NEGATIVE);
        ActivityController<CetakStrukActivity> screen = Robolectric.buildActivity(CetakStrukActivity.class,
                shadowOf(purchase).getNextStartedActivity()).setup();
        CetakStrukActivity receipt = screen.get();
        NumericEditText salePrice = receipt.findViewById(R.id.harga_jual_baru);

        salePrice.setDecimal("20000");
        receipt.findViewById(R.id.ubah).performClick();
        assertEquals("Harga jual maksimum adalah 15.350", ShadowToast.getTextOfLatestToast());
        salePrice.setDecimal("11000");
        receipt.findViewById(R.id.ubah).performClick();
        Screens.press(Screens.dialogTitled("Berhasil"), DialogAction.POSITIVE);
        assertFalse(Screens.withText(receipt.findViewById(R.id.struknya), "Harga   : Rp 11.000").isEmpty());

        receipt.findViewById(R.id.print_bottom).performClick();
        Screens.press(Screens.dialogTitled("Cetak Struk"), DialogAction.POSITIVE);
        assertEquals("Silakan atur printer Anda terlebih dahulu", ShadowToast.getTextOfLatestToast());
        Screens.press(Screens.dialog(), DialogAction.NEUTRAL);
        assertEquals(SettingPrinterActivity.class.getName(),
                shadowOf(receipt).getNextStartedActivity().getComponent().getClassName());
        AppConfig.getInstance().setPrinter("RPP02N", printer.getAddress());
        Screens.press(Screens.dialog(), DialogAction.POSITIVE);
        assertTrue(printed("Harga   : Rp 11.000").contains("\u001b@"));

        receipt.findViewById(R.id.share_bottom).performClick();
        Screens.press(Screens.dialogTitled("Share Struk"), DialogAction.POSITIVE);
        Intent text = shadowOf(receipt).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("Harga   : Rp 11.000"));
        receipt.findViewById(R.id.share_bottom).performClick();
        Screens.press(Screens.dialogTitled("Share Struk"), DialogAction.NEGATIVE);
        Intent image = shadowOf(receipt).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("id.te.emmcreload.provider", ((Uri) image.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        screen.pause().stop().destroy();
        assertTrue("Bluetooth was on before the receipt", BluetoothAdapter.getDefaultAdapter().isEnabled());
    }

    @Test
    public void chosenPrinterIsRememberedAndTheTestPrintSendsTheMarkup() throws Exception {
        SettingPrinterActivity setting = Robolectric.buildActivity(SettingPrinterActivity.class).setup().get();
        RecyclerView devices = setting.findViewById(R.id.rv);
        Screens.await(() -> devices.getChildCount() == 1);
        devices.getChildAt(0).performClick();
        assertEquals("RPP02N", AppConfig.getInstance().getPrinterName());
        assertEquals("Printer: RPP02N", String.valueOf(((TextView) setting.findViewById(R.id.printer_terpilih)).getText()));
        setting.findViewById(R.id.test_print).performClick();

        TestPrintActivity test = Robolectric.buildActivity(TestPrintActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        EditText markup = test.findViewById(R.id.ed_teks_test_print);
        test.findViewById(R.id.tengah).performClick();
        test.findViewById(R.id.tebal).performClick();
        markup.getText().insert(markup.getSelectionStart(), "HALO");
        markup.setSelection(markup.length());
        test.findViewById(R.id.qrcode).performClick();
        markup.getText().insert(markup.getSelectionStart(), "TRX0001");
        markup.setSelection(markup.length());
        test.findViewById(R.id.barcode).performClick();
        markup.getText().insert(markup.getSelectionStart(), "12345");
        assertEquals("[C]<b>HALO</b>\n[L]<qrcode>TRX0001</qrcode>\n[L]<barcode type='128' text='none'>12345</barcode>",
                markup.getText().toString());

        test.findViewById(R.id.preview).performClick();
        PreviewPrintActivity preview = Robolectric.buildActivity(PreviewPrintActivity.class,
                shadowOf(test).getNextStartedActivity()).setup().get();
        LinearLayout shown = (LinearLayout) ((LinearLayout) preview.findViewById(R.id.struknya)).getChildAt(0);
        assertEquals("HALO", String.valueOf(((TextView) shown.getChildAt(0)).getText()));
        Bitmap qr = ((BitmapDrawable) ((ImageView) shown.getChildAt(1)).getDrawable()).getBitmap();
        assertEquals(200, qr.getWidth());
        assertNotNull(((ImageView) shown.getChildAt(2)).getDrawable());

        test.findViewById(R.id.tb_print).performClick();
        String bytes = printed("{B12345");
        assertTrue(bytes.contains("\u001ba\u0001\u001bE\u0001HALO\u001bE\u0000"));
        assertTrue(bytes.contains("\u001dv0\u0000\u0019\u0000\u00c8\u0000"));
        assertTrue(bytes.contains("\u001dH\u0000\u001dhP\u001dkI\u0007{B12345"));
    }

    @Test
    public void markupTurnsIntoPrinterBytesAndStyledText() {
        assertArrayEquals(new byte[] {0x1B, 0x40, 0x1B, 0x61, 2, 'a', 0x1B, 0x2D, 1, 'b', 0x1B, 0x2D, 0, ' ', ' ', 'c',
                0x1B, 0x45, 0, 0x1B, 0x2D, 0, '\n'}, ReceiptRenderer.toPrintBytes("[R]a<u>b</u>  c"));
        assertTrue(new String(ReceiptRenderer.toPrintBytes("[L]<barcode type='128' text='below'>9</barcode>"),
                StandardCharsets.ISO_8859_1).contains("\u001dH\u0002"));
        assertEquals(5, ReceiptRenderer.toPrintBytes("[C]<qrcode></qrcode>").length);

        Bitmap picture = Bitmap.createBitmap(new int[] {Color.BLACK, Color.WHITE}, 2, 1, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] image = ReceiptRenderer.toPrintBytes("[L]<img>" + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "</img>");
        assertArrayEquals(new byte[] {0x1D, 0x76, 0x30, 0, 1, 0, 1, 0, (byte) 0x80, '\n'},
                java.util.Arrays.copyOfRange(image, 5, 15));

        View view = ReceiptRenderer.renderView(RuntimeEnvironment.getApplication(), "[L]Harga  <b>Rp</b> <u>10</u>");
        Spanned text = (Spanned) ((TextView) ((LinearLayout) view).getChildAt(0)).getText();
        assertEquals("Harga  Rp 10", text.toString());
        assertEquals(7, text.getSpanStart(text.getSpans(0, text.length(), StyleSpan.class)[0]));
        assertEquals(10, text.getSpanStart(text.getSpans(0, text.length(), UnderlineSpan.class)[0]));
        assertEquals("Harga  Rp 10", ReceiptRenderer.toText(RuntimeEnvironment.getApplication(), "[L]Harga  <b>Rp</b> <u>10</u>"));
    }
}
