/*
 * Lists the phone's paired Bluetooth devices and saves the tapped one in AppConfig as the receipt
 * printer. The label naming the chosen printer is read back from AppConfig at start and after each
 * pick, so it always shows what was saved.
 */
package com.obsatia.app.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.AppConfig;
import app.model.DeviceItem;
import app.ui.adapter.DeviceAdapter;
import app.util.MessageUtil;

import id.te.emmcreload.R;

import java.util.ArrayList;

/**
 * Picks the receipt printer among the phone's paired Bluetooth devices, and opens the test print.
 */
public class SettingPrinterActivity extends BaseActivity {

    private TextView chosenView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Atur Printer");
        setContentView(R.layout.activity_setting_printer);
        chosenView = findViewById(R.id.printer_terpilih);
        // Shows the saved choice before the device list is built.
        showChosen();

        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        ArrayList<DeviceItem> devices = new ArrayList<>();
        // getDefaultAdapter returns null on hardware without Bluetooth; the list then stays empty
        // and the no-printer message appears.
        if (bluetooth != null) {
            for (BluetoothDevice device : bluetooth.getBondedDevices()) {
                devices.add(new DeviceItem(device.getName(), device.getAddress()));
            }
        }
        if (devices.isEmpty()) MessageUtil.showMessage(this, "Belum ada printer Bluetooth yang dipasangkan");
        DeviceAdapter adapter = new DeviceAdapter(this);
        adapter.addItems(devices);
        adapter.setItemClickListener((item, position, view) -> {
            DeviceItem device = (DeviceItem) item;
            // The address is stored with the name because the name alone need not identify one
            // device.
            AppConfig.getInstance().setPrinter(device.getName(), device.getAddress());
            MessageUtil.showMessage(this, "Printer " + device.getName() + " dipilih");
            showChosen();
        });
        RecyclerView list = findViewById(R.id.rv);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        findViewById(R.id.test_print).setOnClickListener(v -> startActivity(new Intent(this, TestPrintActivity.class)));
    }

    private void showChosen() {
        String name = AppConfig.getInstance().getPrinterName();
        // An empty saved name means nothing has been picked yet.
        chosenView.setText(name.isEmpty() ? "Belum ada printer dipilih" : "Printer: " + name);
    }
}
