/*
 * Opens an RFCOMM socket to the device on the serial port service. Each write sends its bytes and
 * flushes them, and close ends the link. connect must come before write, since the socket is null
 * until then.
 */
package app.printer.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

/**
 * A Bluetooth serial (SPP) link to a printer.
 */
public class BluetoothTransport {

    /**
     * The standard Bluetooth Serial Port Profile service UUID.
     */
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final BluetoothDevice device;
    private BluetoothSocket socket;

    public BluetoothTransport(BluetoothDevice device) {
        this.device = device;
    }

    public void connect() throws IOException {
        socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
        socket.connect();
    }

    public void write(byte[] data) throws IOException {
        socket.getOutputStream().write(data);
        socket.getOutputStream().flush();
    }

    public void close() {
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Cleared even if closing throws, so a second close does nothing.
        socket = null;
    }
}
