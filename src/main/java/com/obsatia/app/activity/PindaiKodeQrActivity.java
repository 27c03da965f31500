/*
 * Scans a QR code with the camera and returns the member id and name it encodes to the calling
 * screen, then closes. Camera permission is handled in layers: an explanation dialog at start-up
 * when it is missing, a permission request from that dialog or from a tap on the scanner view, and
 * a settings shortcut after a denial. Preview starts in onResume only when permission is held and
 * is released in onPause.
 */
package com.obsatia.app.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import androidx.activity.result.contract.ActivityResultContracts;
import com.google.zxing.Result;
import app.util.MessageUtil;

import id.te.emmcreload.R;

public class PindaiKodeQrActivity extends BaseActivity {
    private CodeScanner codeScanner;
    private ActivityResultLauncher<String> permissionLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pindai_kode);

        // The launcher is registered during onCreate because the Activity Result API rejects
        // registration once the activity has started.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
            onCameraPermissionResult(isGranted);
        });

        CodeScannerView scannerView = findViewById(R.id.scanner_view);
        codeScanner = new CodeScanner(this, scannerView);

        codeScanner.setDecodeCallback(result -> {
            onCodeScanned(result);
        });

        scannerView.setOnClickListener(v -> {
            onScannerClicked(v);
        });

        if (!utils.hasPermission(Manifest.permission.CAMERA)) {
            new MaterialAlertDialogBuilder(this)
                    .setTitle("Izin Akses Kamera")
                    .setMessage("Izinkan akses penggunaan kamera agar bisa menggunakan fitur scan QR Code")
                    .setNeutralButton("Tidak", null)
                    .setPositiveButton("Izinkan", (dialog, which) -> {
                        requestCameraPermission(dialog, which);
                    })
                    .show();
        }
    }

    private void onScannerClicked(View v) {
        if (utils.hasPermission(Manifest.permission.CAMERA)) {
            codeScanner.startPreview();
        } else {
            permissionLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    /**
     * The payload is split on '#': "123#Budi" gives id "123" and name "Budi". Any further parts
     * are ignored, and the balance is always returned as 0.
     */
    private void onCodeScanned(Result result) {
        String payload = result.getText();
        // Scanned payload is "<member id>#<member name>"
        String[] parts = payload.split("#");
        // A payload without '#' makes parts[1] throw, so no result is set. The error message is
        // posted to the UI thread, and the activity still finishes, leaving the caller with the
        // default result.
        try {
            setResult(RESULT_OK, new Intent()
                    .putExtra("id_member", parts[0])
                    .putExtra("nama_member", parts[1])
                    .putExtra("saldo_member", 0));
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(() -> onDecodeFailed(result, e));
        }
        finish();
    }

    private void onDecodeFailed(Result result, Exception e) {
        MessageUtil.showMessage(this.context, "Gagal memproses data '" + result.getText() + "'\n" + e.getMessage());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without permission the preview stays off until the user grants access and taps the
        // scanner or the permission callback starts it.
        if (utils.hasPermission(Manifest.permission.CAMERA)) {
            codeScanner.startPreview();
        }
    }

    @Override
    protected void onPause() {
        // Camera resources are freed before the superclass pause so the camera is not held while
        // the screen is hidden.
        codeScanner.releaseResources();
        super.onPause();
    }

    private void onCameraPermissionResult(Boolean isGranted) {
        // A grant starts the preview at once. A denial offers the app-details settings page,
        // because a repeated in-app request may no longer show a system prompt.
        if (isGranted) {
            codeScanner.startPreview();
        } else {
            new MaterialAlertDialogBuilder(this.context)
                    .setTitle("Gagal")
                    .setMessage("Izin akses kamera ditolak, Anda tidak dapat mengakses kamera untuk scan QR Code")
                    .setNeutralButton("Tutup", null)
                    .setPositiveButton("Izinkan", (dialog, which) -> openAppSettings(dialog, which))
                    .show();
        }
    }

    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    private void requestCameraPermission(DialogInterface dialog, int which) {
        permissionLauncher.launch(Manifest.permission.CAMERA);
    }
}
