/*
 * Shows one stored transaction as a two-column table of label and value rows, looked up by the
 * "trx_id" extra through AppDatabaseHelper. onCreate turns the category code into a display label,
 * builds the rows including a rendered receipt, and passes them to TransactionDetailAdapter.
 * rowBackground is plugged into the table so that the rows alternate colours.
 */
package com.obsatia.app.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import de.codecrafters.tableview.TableView;
import de.codecrafters.tableview.model.TableColumnWeightModel;

import app.database.AppDatabaseHelper;
import adapter.TransactionDetailAdapter;
import app.util.ReceiptRenderer;

import id.te.emmcreload.R;

import java.util.ArrayList;

import app.model.Transaction;

public class DetailTransaksiActivity extends BaseActivity {
    /**
     * Alternates by row parity: odd rows are white and even rows, including the first row 0, use
     * warna_widget_cerah.
     */
    private Drawable rowBackground(int row, String[] data) {
        int color;
        if ((row % 2) == 1) {
            color =  getResources().getColor(R.color.white);
        } else {
            color = getResources().getColor(R.color.warna_widget_cerah);
        }

        return new ColorDrawable(color);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_transaksi);
        setTitle("Detail Transaksi");

        Intent intent = getIntent();

        AppDatabaseHelper databaseHelper = AppDatabaseHelper.getInstance();
        Transaction transaction = databaseHelper.getTransactionById(intent.getStringExtra("trx_id"));

        String transactionCategory;
        String trxCategory = transaction.getCategory();
        // Codes are matched ignoring case, and the "custom-" variants share the label of their
        // plain category. Any other code falls back to the transaction's own description.
        if (trxCategory.equalsIgnoreCase("pulsa-data")) {
            transactionCategory = "Pulsa-Data";
        } else if (trxCategory.equalsIgnoreCase("voucher") || trxCategory.equalsIgnoreCase("custom-voucher")) {
            transactionCategory = "Voucher";
        } else if (trxCategory.equalsIgnoreCase("pln-prabayar")) {
            transactionCategory = "PLN Prabayar";
        } else if (trxCategory.equalsIgnoreCase("tagihan-lain") || trxCategory.equalsIgnoreCase("custom-tagihan-lain")) {
            transactionCategory = "Tagihan Lain";
        } else {
            transactionCategory = transaction.getDescription();
        }

        ArrayList<String[]> rowsList = new ArrayList<>();
        rowsList.add(new String[]{"ID Trx", transaction.getTrxId()});
        rowsList.add(new String[]{"Tanggal", transaction.getDate()});
        rowsList.add(new String[]{"Kode", transaction.getCode()});
        rowsList.add(new String[]{"Deskripsi", transaction.getDescription()});
        rowsList.add(new String[]{"Harga", "Rp " + utils.formatNumber("" + transaction.getPrice())});
        rowsList.add(new String[]{"Tujuan", transaction.getDestination()});
        rowsList.add(new String[]{"Status", transaction.getStatus()});
        rowsList.add(new String[]{"SN Reff", transaction.getSerialNumber()});
        rowsList.add(new String[]{"Saldo", "Rp " + utils.formatNumber(transaction.getBalance() + "")});
        rowsList.add(new String[]{"Pesan", transaction.getMessage()});
        rowsList.add(new String[]{"Nama Pelanggan", transaction.getCustomerName()});
        rowsList.add(new String[]{"Telp Pelanggan", transaction.getCustomerPhone()});
        rowsList.add(new String[]{"Detail Pelanggan", transaction.getCustomerDetail()});

        // The receipt is built again from the transaction id and rendered to text, so it fills one
        // cell like any other value.
        rowsList.add(new String[]{"Struk", ReceiptRenderer.toText(context, ReceiptRenderer.buildReceipt(transaction.getTrxId()))});

        rowsList.add(new String[]{"Kategori", transactionCategory});

        // Weights 1 and 3 give the label column a quarter of the width and the value column three
        // quarters.
        TableColumnWeightModel columnModel = new TableColumnWeightModel(2);
        columnModel.setColumnWeight(0, 1);
        columnModel.setColumnWeight(1, 3);

        TableView tableView = findViewById(R.id.tableView);
        tableView.setDataRowBackgroundProvider((row, data) -> rowBackground(row, (String[]) data));
        // The header is hidden because every row already carries its own label in column 0.
        tableView.setHeaderVisible(false);
        tableView.setColumnModel(columnModel);
        tableView.setDataAdapter(new TransactionDetailAdapter(this, rowsList));
    }
}
