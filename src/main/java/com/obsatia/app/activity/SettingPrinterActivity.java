package com.obsatia.app.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.database.AppConfig;
import app.util.MessageUtil;

import java.util.ArrayList;

/**
 * Picks the receipt printer among the phone's paired Bluetooth devices.
 */
public class SettingPrinterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Atur Printer");
        ListView list = new ListView(this);
        setContentView(list);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ArrayList<BluetoothDevice> devices = new ArrayList<>();
        if (adapter != null) devices.addAll(adapter.getBondedDevices());
        if (devices.isEmpty()) MessageUtil.showMessage(this, "Belum ada printer Bluetooth yang dipasangkan");
        ArrayList<String> labels = new ArrayList<>();
        for (BluetoothDevice device : devices) labels.add(device.getName() + "\n" + device.getAddress());
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener((parent, view, position, id) -> {
            BluetoothDevice device = devices.get(position);
            AppConfig.getInstance().setPrinter(device.getName(), device.getAddress());
            MessageUtil.showMessage(this, "Printer " + device.getName() + " dipilih");
            finish();
        });
    }
}
