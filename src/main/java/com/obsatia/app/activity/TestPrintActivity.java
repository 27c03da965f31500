/*
 * Lets the user build receipt text, insert formatting tags at the cursor, and print it to the
 * configured Bluetooth printer or open a preview. onClick dispatches by comparing the clicked view
 * with the stored button fields. Printing runs on a new thread that replaces the PrinterService
 * connection and posts the result back to the UI thread through onPrintFinished. If Bluetooth is
 * off, the system enable request is shown and that tap prints nothing.
 */
package com.obsatia.app.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.printer.bluetooth.BluetoothTransport;

import app.database.AppConfig;

import id.te.emmcreload.R;

import app.printer.PrinterService;

import app.util.MessageUtil;
import app.util.ReceiptRenderer;

public class TestPrintActivity extends BaseActivity implements View.OnClickListener {

    private BluetoothAdapter bluetoothAdapter;
    private PrinterService printer;

    private View printButton;
    private EditText textInput;
    private View newLineButton;
    private View alignLeftButton;
    private View alignCenterButton;
    private View alignRightButton;
    private View boldButton;
    private View underlineButton;
    private View barcodeButton;
    private View qrButton;
    private View imageButton;
    private View previewButton;

    /**
     * Returns false when the device has no adapter or the adapter is off. In the second case it
     * also launches the system enable request with request code 1 and returns the state from
     * before that request, so the current tap stops.
     */
    private boolean ensureBluetoothEnabled() {
        if (this.bluetoothAdapter == null) {
            MessageUtil.showMessage(context, "Maaf perangkat Anda tidak mendukung Bluetooth");
            return false;
        } else {
            boolean enabled = this.bluetoothAdapter.isEnabled();
            if (!enabled) {
                this.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
            }

            return enabled;
        }
    }

    /**
     * Runs on the UI thread and always dismisses the progress shown by onClick; a message appears
     * only on failure.
     */
    private void onPrintFinished(boolean success) {
        this.dismissProgress();
        if (!success) {
            MessageUtil.showMessage(this.context, "Gagal mencetak silakan coba lagi");
        }
    }

    /**
     * Runs off the main thread. Any earlier connection is closed, and a new PrinterService is
     * built from the saved printer address, width, density and line spacing. Any exception,
     * including a bad address, counts as a failed print.
     */
    private void printText(String text) {
        boolean success;

        try {
            if (this.printer != null) {
                this.printer.disconnect();
            }

            BluetoothDevice device = this.bluetoothAdapter.getRemoteDevice(AppConfig.getInstance().getPrinterAddress());
            AppConfig config = AppConfig.getInstance();

            this.printer = new PrinterService(
                    new BluetoothTransport(device),
                    config.getPrinterWidth(),
                    config.getPrinterDensity(),
                    config.getPrinterLineSpacing());
            this.printer.print(this.context, ReceiptRenderer.toPrintBytes(text));
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }

        // Copied into a final local so the lambda can capture it.
        boolean result = success;
        this.runOnUiThread(() -> this.onPrintFinished(result));
    }

    @Override
    public void onClick(View v) {
        if (v == this.printButton) {
            String text;

            if (TextUtils.isEmpty(AppConfig.getInstance().getPrinterName())) {
                text = "Silakan pilih printer terlebih dahulu";
            } else if (!this.ensureBluetoothEnabled()) {
                return;
            } else {
                // Trims the input and turns a typed two-character backslash-n into a real line
                // break. For example, "A\nB" typed literally prints as two lines.
                text = this.textInput.getText().toString().trim().replace("\\n", System.lineSeparator());
                // Non-empty text starts the background print and returns; empty text falls through
                // to the "enter text" message.
                if (text.length() != 0) {
                    this.showProgressMessage("Sedang mencetak...");
                    String content = text;
                    new Thread(() -> this.printText(content)).start();
                    return;
                }

                text = "Silakan masukkan teks";
            }

            MessageUtil.showMessage(this.context, text);
        } else if (v == this.previewButton) {
            // The preview gets the trimmed raw text, without the backslash-n conversion that
            // printing applies.
            this.startActivity(new Intent(this.context, PreviewPrintActivity.class).putExtra("struk_preview", this.textInput.getText().toString().trim()));
        } else {
            // Tags are inserted at the selection start; any selected text is kept, not replaced.
            int pos = this.textInput.getSelectionStart();
            if (v == this.newLineButton) {
                this.textInput.getText().insert(pos, "\n");
                this.textInput.setSelection(pos + 1);
            } else {
                String tag;
                if (v == this.alignLeftButton) {
                    tag = "[L]";
                    this.textInput.getText().insert(pos, tag);
                    // Each alignment tag is three characters, so pos + 3 puts the cursor just
                    // after it.
                    this.textInput.setSelection(pos + 3);
                } else if (v == this.alignCenterButton) {
                    tag = "[C]";
                    this.textInput.getText().insert(pos, tag);
                    this.textInput.setSelection(pos + 3);
                } else if (v == this.alignRightButton) {
                    tag = "[R]";
                    this.textInput.getText().insert(pos, tag);
                    this.textInput.setSelection(pos + 3);
                } else {
                    String startTag;
                    String endTag;
                    if (v == this.boldButton) {
                        startTag = "<b>";
                        endTag = "</b>";
                        this.textInput.getText().insert(pos, startTag + endTag);
                        // "<b>" is three characters, so the cursor lands between the opening and
                        // closing tags, ready for the bold text.
                        this.textInput.setSelection(pos + 3);
                    } else if (v == this.underlineButton) {
                        startTag = "<u>";
                        endTag = "</u>";
                        this.textInput.getText().insert(pos, startTag + endTag);
                        this.textInput.setSelection(pos + 3);
                    } else if (v == this.barcodeButton) {
                        startTag = "<barcode type='128' text='none'>";
                        endTag = "</barcode>";
                        // The "\n[L]" prefix is 4 characters and the opening tag is 32, so
                        // inserting at pos 10 puts the cursor at 46.
                        this.textInput.getText().insert(pos, "\n[L]" + startTag + endTag);
                        // Place the cursor between the opening and closing tag
                        this.textInput.setSelection(pos + 1 + 3 + startTag.length());
                    } else if (v == this.qrButton) {
                        startTag = "<qrcode>";
                        endTag = "</qrcode>";
                        this.textInput.getText().insert(pos, "\n[L]" + startTag + endTag);
                        // "<qrcode>" is 8 characters, so the cursor ends at pos + 12, inside the
                        // tags.
                        this.textInput.setSelection(pos + 1 + 3 + startTag.length());
                    } else if (v == this.imageButton) {
                        startTag = "<img>";
                        endTag = "</img>";
                        this.textInput.getText().insert(pos, "\n[L]" + startTag + endTag);
                        this.textInput.setSelection(pos + 1 + 3 + startTag.length());
                    }
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_test_printer);
        // Null on devices without Bluetooth; ensureBluetoothEnabled checks for that before any
        // print.
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        this.printButton = this.findViewById(R.id.tb_print);
        this.textInput = this.findViewById(R.id.ed_teks_test_print);
        this.newLineButton = this.findViewById(R.id.baris_baru);
        this.alignLeftButton = this.findViewById(R.id.kiri);
        this.alignCenterButton = this.findViewById(R.id.tengah);
        this.alignRightButton = this.findViewById(R.id.kanan);
        this.boldButton = this.findViewById(R.id.tebal);
        this.underlineButton = this.findViewById(R.id.garis_bawah);
        this.barcodeButton = this.findViewById(R.id.barcode);
        this.qrButton = this.findViewById(R.id.qrcode);
        this.imageButton = this.findViewById(R.id.gambar);
        this.previewButton = this.findViewById(R.id.preview);

        this.printButton.setOnClickListener(this);
        this.newLineButton.setOnClickListener(this);
        this.alignLeftButton.setOnClickListener(this);
        this.alignCenterButton.setOnClickListener(this);
        this.alignRightButton.setOnClickListener(this);
        this.boldButton.setOnClickListener(this);
        this.underlineButton.setOnClickListener(this);
        this.barcodeButton.setOnClickListener(this);
        this.qrButton.setOnClickListener(this);
        this.imageButton.setOnClickListener(this);
        this.previewButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        // Turns the Bluetooth adapter off and closes the connection left by the last print, if one
        // was made.
        super.onDestroy();
        if (this.bluetoothAdapter != null) {
            this.bluetoothAdapter.disable();
        }

        if (this.printer != null) {
            this.printer.disconnect();
        }

    }
}
