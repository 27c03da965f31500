/*
 * Shows a transaction receipt that is either built locally from the transaction id or fetched with
 * a struk_get request. The receipt text is held in strukText and shared by rendering, printing and
 * both share options. In edit mode the user can change the selling price (when pembelian is true)
 * or pick an admin fee, which re-fetches and stores a new receipt. Printing checks in order: a
 * printer name is set, then Bluetooth is on, then printing runs on a worker thread. If Bluetooth
 * is off, a request to enable it with request code 1 is sent, and onActivityResult resumes the
 * print.
 */
package com.obsatia.app.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.payment.ApiClient;
import app.payment.ApiClient.ResponseCallback;

import app.payment.RequestParamsBuilder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.Builder;
import com.afollestad.materialdialogs.DialogAction;

import app.printer.PrinterService;

import app.printer.bluetooth.BluetoothTransport;

import com.obsatia.app.ui.NumericEditText;

import app.database.ApiEndpoints;

import app.database.AppConfig;

import app.database.AppDatabaseHelper;

import helper.ErrorHandler;

import app.util.MessageUtil;
import app.util.ReceiptRenderer;

import id.te.emmcreload.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CetakStrukActivity extends BaseActivity implements View.OnClickListener {

    private boolean pembelian;
    private View ubahButton;
    private View printButton;
    private View shareButton;
    private String strukText;
    private String trxId;
    private double trxPrice;
    private Spinner biayaAdminSpinner;
    private LinearLayout strukContainer;
    private NumericEditText hargaJualInput;
    private BluetoothAdapter bluetoothAdapter;
    private MaterialDialog confirmDialog;
    private PrinterService bluetoothPrinter;
    /** Set once the user lets this screen turn Bluetooth on; only then is it turned off again on leaving. */
    private boolean bluetoothTurnedOn;

    /**
     * Needed because the print dialog is built with autoDismiss(false), so no button closes it on
     * its own.
     */
    private static void dismissCetakDialog(MaterialDialog dialog, DialogAction action) {
        dialog.dismiss();
    }

    /**
     * With no printer name set, only a message is shown and the dialog stays open. If Bluetooth is
     * off, ensureBluetoothEnabled sends the enable request, and the dialog is closed later in
     * onActivityResult.
     */
    private void onPrintConfirmed(MaterialDialog dialog, DialogAction action) {
		if(TextUtils.isEmpty(AppConfig.getInstance().getPrinterName())) {
			MessageUtil.showMessage(context, "Silakan atur printer Anda terlebih dahulu");
		} else if(ensureBluetoothEnabled()) {
			dialog.dismiss();
			printStruk(strukText);
		} 
    }

    private void shareAsText(MaterialDialog dialog, DialogAction action) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // ReceiptRenderer.toText turns the stored receipt into plain text for the share chooser.
        intent.putExtra(Intent.EXTRA_TEXT, ReceiptRenderer.toText(context, strukText));
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "Share Ke"));
        dialog.dismiss();
    }

    private void shareAsImage(MaterialDialog dialog, DialogAction action) {
		try {
			// The rendered receipt view is saved as an image and sent as a stream. The read-grant
			// flag lets the receiving app open that URI.
			Intent shareIntent = new Intent(Intent.ACTION_SEND)
			.putExtra(Intent.EXTRA_STREAM, utils.saveViewAsImage(strukContainer))
			.setType("image/jpeg")
			.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(Intent.createChooser(shareIntent, "Bagikan Ke"));
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the dialog stays open so the user can choose text instead.
			MessageUtil.showMessage(context, "Terjadi masalah dalam membagikan struk berupa gambar: "+ e.getMessage());
		} 
	}

	private static void dismissShareDialog(MaterialDialog dialog, DialogAction action) {
        dialog.dismiss();
    }

	/**
	 * Runs on the UI thread. It closes the progress message opened in printStruk and reports only
	 * failures.
	 */
	private void onPrintFinished(boolean success) {
		dismissProgress();
		if(!success) {
			MessageUtil.showMessage(context, "Gagal mencetak, silakan coba lagi");
		}
	}

	/**
	 * Runs on the worker thread started by printStruk. Any earlier printer connection is closed
	 * first, so only one is held at a time. Any exception leaves success false.
	 */
	private void printInBackground(String receipt) {
		boolean success = false;
		try {
			if(bluetoothPrinter != null) {
				bluetoothPrinter.disconnect();
			}
			BluetoothDevice device = bluetoothAdapter.getRemoteDevice(AppConfig.getInstance().getPrinterAddress());
			AppConfig config = AppConfig.getInstance();
			bluetoothPrinter = new PrinterService(new BluetoothTransport(device), 
					config.getPrinterWidth(), config.getPrinterDensity(), config.getPrinterLineSpacing());
			bluetoothPrinter.print(context, ReceiptRenderer.toPrintBytes(receipt));
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The lambda needs an effectively final copy of the flag. The result goes back through
		// runOnUiThread because the views can only be touched on the main thread.
		final boolean finalSuccess = success;
		runOnUiThread(()-> onPrintFinished(finalSuccess));
	}

	/**
	 * The extra keys set here are read back in onCreate. If a flag is missing there, it defaults
	 * to true.
	 */
	public static void openCetakStruk(Context context, String trxId, double trxPrice, boolean pembelian, boolean strukLokal, boolean editStruk) {
		Intent cetakStrukIntent = new Intent(context, CetakStrukActivity.class);
		cetakStrukIntent.putExtra("trx_id", trxId);
		cetakStrukIntent.putExtra("trx_price", trxPrice);
		cetakStrukIntent.putExtra("pembelian", pembelian);
		cetakStrukIntent.putExtra("struk_lokal", strukLokal);
		cetakStrukIntent.putExtra("edit_struk", editStruk);
		context.startActivity(cetakStrukIntent);	
	}

	private void showShareOptions() {
		new Builder(this)
		.cancelable(false)
		.title("Share Struk")
		.content("Tentukan jenis struk yang akan Anda share")
		.positiveText("Teks")
		.negativeText("Gambar")
		.neutralText("Batal")
		.onPositive((dialog, action) -> shareAsText(dialog, action))
		.onNegative((dialog, action) -> shareAsImage(dialog, action))
		.onNeutral((dialog, action) -> dismissShareDialog(dialog, action))
		.show();
	}

	private void printStruk(String strukString) {
		showProgressMessage("Sedang mencetak...");
		// Printing blocks on the Bluetooth connection, so it runs off the main thread.
		new Thread(()-> printInBackground(strukString)).start();
	}

	private void showPrintConfirm() {
        // The dialog is kept in a field so onActivityResult can close it once Bluetooth is on.
        confirmDialog = new Builder(this)
		.title("Cetak Struk")
		.content("Anda yakin akan mencetak struk ini?")
		.cancelable(false)
		.autoDismiss(false)
		.negativeText("Batal")
		.positiveText("Cetak")
		.neutralText("Atur Printer")
		.onNeutral((dialog, action)-> openPrinterSettings(dialog, action))
		.onNegative((dialog, action) -> dismissCetakDialog(dialog, action))
		.onPositive((dialog, action) -> onPrintConfirmed(dialog, action))
		.show();
	}

	/**
	 * Returns false both when the device has no adapter and when Bluetooth is off. When it is off,
	 * the enable request is sent and the caller does not print now; onActivityResult prints
	 * instead.
	 */
	private boolean ensureBluetoothEnabled() {
		if(null == bluetoothAdapter) {
			MessageUtil.showMessage(context, 
					"Maaf perangkat Anda tidak mendukung Bluetooth");
			return false;
		} else {
			boolean enabled = bluetoothAdapter.isEnabled(); 
			if(!enabled) {
				//Bluetooth tidak dapat digunakan; minta pengguna untuk mengaktifkan Bluetooth
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, 1);				
			}
			return enabled;
		}
	}

	private void openPrinterSettings(MaterialDialog dialog, DialogAction action) {
		startActivity(new Intent(context, SettingPrinterActivity.class));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK resumes printing. If the user refuses, the confirm
		// dialog stays open.
		if(requestCode == 1  && resultCode == RESULT_OK) {
			// Records that this screen turned Bluetooth on, so onDestroy turns it off again.
			bluetoothTurnedOn = true;
			printStruk(strukText);
			if (null != confirmDialog && confirmDialog.isShowing()) {
				confirmDialog.dismiss();
			}
		} 
	}
	
	@Override
	public void onClick(View view) {
		if(view == ubahButton) {
			boolean isValid = true;
			double price;
			if(pembelian) {
				price = hargaJualInput.getDecimal().doubleValue();
				AppConfig config = AppConfig.getInstance();
				// The new price must stay within the configured margins above the transaction
				// price. For example, with trxPrice 10000, a minimum margin of 500 and a maximum
				// of 5000: 10200 is rejected with a minimum of 10500, 16000 is rejected with a
				// maximum of 15000, and 12000 passes.
				if(price < trxPrice + config.getMinPriceMargin()) {
					isValid = false;
					MessageUtil.showMessage(context, "Harga jual minimum adalah "
						+ utils.formatNumber(trxPrice + config.getMinPriceMargin() +""));
				} else if(price > trxPrice + config.getMaxPriceMargin()) {
					isValid = false;
					MessageUtil.showMessage(context, "Harga jual maksimum adalah "
						+ utils.formatNumber(trxPrice + config.getMaxPriceMargin() +""));
				}
			} else {
				int pos = biayaAdminSpinner.getSelectedItemPosition();
				// The tag holds the fee list set in onCreate. Labels were built from it in the
				// same order, so the spinner position indexes it directly.
				price = ((ArrayList<Double>)biayaAdminSpinner.getTag()).get(pos);
			}
			if(isValid) {
				if(!connectionDetector.isOnline()) {
					MessageUtil.showNoConnection(context);
				} else {
					showProgressMessage("Sedang mengambil data, silakan tunggu..");
					HashMap<String, String> params = new RequestParamsBuilder(context).buildParams("struk_get");
					params.put("trx_id", trxId);
					// The parameter key depends on the mode, and the price is sent as the double's
					// string, for example "12000.0".
					params.put(pembelian ? "custome_harga" : "custome_admin", price +"");
					new ApiClient().postAsync(context, ApiEndpoints.getInstance().getStrukUrl(), params, new ResponseCallback() {

						@Override
						public void onError(String message) {
							try {
								dismissProgress();
								MessageUtil.showMessage(context, message);
							} catch(Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onResponse(JSONObject response) {
							try {
								dismissProgress();
								if(response.getInt("error_code") == 0) {
									String strukString = response.getString("result");
									// The new receipt is stored against trxId and replaces
									// strukText, so later prints and shares use the edited
									// receipt.
									AppDatabaseHelper.getInstance().updateTransactionReceipt(trxId, strukString);
									strukText = strukString;
									strukContainer.removeAllViews();
									strukContainer.addView(ReceiptRenderer.renderView(context, strukText));
									new Builder(context)
									.title("Berhasil")
									.content((pembelian ? "Harga jual" : "Biaya admin")+ " berhasil diubah, struk juga berubah")
									.positiveText("Tutup")
									.show();
								} else {
									ErrorHandler.handle(context,response);
								}	
							} catch (Exception e) {
								e.printStackTrace();
								MessageUtil.showMessage(context, e.getMessage());
							}
						}

					});	
				}
			}
		} else if(view == printButton) {
			showPrintConfirm();
		} else if(view == shareButton) {
			showShareOptions();
		}
	}

	@SuppressLint("SetTextI18n")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cetak_struk);
		Intent intent = getIntent();
		trxId = intent.getStringExtra("trx_id");
		// A missing trx_price becomes -1.
		trxPrice = intent.getDoubleExtra("trx_price", -1);
		pembelian = intent.getBooleanExtra("pembelian", true);
		boolean strukLokal = intent.getBooleanExtra("struk_lokal", true);
		
		TextView gantiLabel = findViewById(R.id.judul_ubah_harga);
		View layoutHargaJual = findViewById(R.id.layout_harga_jual);
		hargaJualInput = findViewById(R.id.harga_jual_baru);

		biayaAdminSpinner= findViewById(R.id.biaya_admin);
		ubahButton = findViewById(R.id.ubah);

		strukContainer = findViewById(R.id.struknya);
		strukContainer.setBackgroundColor(Color.WHITE);
		ubahButton.setOnClickListener(this);
		printButton = findViewById(R.id.print_bottom);
		printButton.setOnClickListener(this);
		shareButton = findViewById(R.id.share_bottom);
		shareButton.setOnClickListener(this);
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// A missing edit_struk counts as true. When it is false, the bottom menu and its shadow
		// are hidden and the price controls are left unset.
		if(intent.getBooleanExtra("edit_struk", true)) {
			if(pembelian) {
				layoutHargaJual.setVisibility(View.VISIBLE);
				biayaAdminSpinner.setVisibility(View.GONE);
				hargaJualInput.setDecimal(trxPrice +"");
				gantiLabel.setText("Ubah Harga Jual");
			} else {
				layoutHargaJual.setVisibility(View.GONE);
				biayaAdminSpinner.setVisibility(View.VISIBLE);
				gantiLabel.setText("Ubah Biaya Admin");
				ArrayList<Double> adminFees = AppConfig.getInstance().getAdminFees();
				ArrayList<String> labels = new ArrayList<String>();
				// Each fee is formatted into a label at the same index, keeping labels and fees in
				// step.
				for(int i=0; i< adminFees.size(); i++) {
					labels.add(utils.formatNumber(adminFees.get(i) +""));
				}
				ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,labels);
				spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				biayaAdminSpinner.setAdapter(spinnerAdapter);
				biayaAdminSpinner.setTag(adminFees);
			}
		} else {
			findViewById(R.id.bottom_menu).setVisibility(View.GONE);
			findViewById(R.id.bayangan).setVisibility(View.GONE);
		}

		// A local receipt is built from trxId without any network call, and the return skips the
		// fetch below.
		if(strukLokal) {
			strukText = ReceiptRenderer.buildReceipt(trxId);
			strukContainer.removeAllViews();
			strukContainer.addView(ReceiptRenderer.renderView(this, strukText));
			return;
		}
		if(!connectionDetector.isOnline()) {
			MessageUtil.showNoConnection(context);
		} else {
			showProgressMessage("Sedang mengambil data, silakan tunggu..");
			HashMap<String, String> params = new RequestParamsBuilder(context).buildParams("struk_get");
			params.put("trx_id", trxId);
			new ApiClient().postAsync(this, apiEndpoints.getStrukUrl(), params, new ResponseCallback() {

				@Override
				public void onError(String error) {
					dismissProgress();
					MessageUtil.showMessage(context, error);
				}

				@Override
				public void onResponse(JSONObject response) {
					try {
						dismissProgress();
						if(response.getInt("error_code") == 0) {
							strukText = response.getString("result");
							strukContainer.removeAllViews();
							strukContainer.addView(ReceiptRenderer.renderView(context, strukText));
						} else {
							ErrorHandler.handle(context,response);
						}	
					} catch (JSONException e) {
						e.printStackTrace();
						MessageUtil.showMessage(context, e.getMessage());
					}
				}

			});	
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_cetak_struk, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Bluetooth is turned off only if this screen turned it on. Any printer connection is then
		// closed.
		if (bluetoothAdapter != null && bluetoothTurnedOn) {
			bluetoothAdapter.disable();
		}
		if(bluetoothPrinter != null) {
			bluetoothPrinter.disconnect();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.cetak) {
			showPrintConfirm();
			return true;
		} else if(item.getItemId() == R.id.share) {
			showShareOptions();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
