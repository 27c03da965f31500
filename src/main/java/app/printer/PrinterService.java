package app.printer;

import android.content.Context;

import app.printer.bluetooth.BluetoothTransport;

import java.io.IOException;

/**
 * Prints ESC/POS data on a thermal printer with its density and line spacing.
 */
public class PrinterService {

    private final BluetoothTransport transport;
    private final int density;
    private final int lineSpacing;

    public PrinterService(BluetoothTransport transport, int width, int density, int lineSpacing) {
        this.transport = transport;
        this.density = density;
        this.lineSpacing = lineSpacing;
    }

    public void print(Context context, byte[] data) throws IOException {
        transport.connect();
        // DC2 # sets the print density, ESC 3 the line spacing; three feeds push the paper out.
        transport.write(new byte[] {0x12, 0x23, (byte) density, 0x1B, 0x33, (byte) lineSpacing});
        transport.write(data);
        transport.write(new byte[] {'\n', '\n', '\n'});
    }

    public void disconnect() {
        transport.close();
    }
}
