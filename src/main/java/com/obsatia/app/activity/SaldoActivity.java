/*
 * Abstract screen that shows the session balance, prefixed with "Rp", above content built by the
 * subclass, along with a top-up button that opens DepositActivity. The balance is redrawn on every
 * resume and whenever a local "notif-baru" broadcast arrives flagged as a new balance. The
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.obsatia.app.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import id.te.emmcreload.R;

@SuppressLint("SetTextI18n")
public abstract class SaldoActivity
        extends BaseActivity
        implements View.OnClickListener {

    private View topupButton;
    private TextView saldoText;

    /**
     * Redraws only when notif-extra-new-saldo is true. A formatting error is printed and the
     * previous text stays.
     */
    private BroadcastReceiver saldoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive( Context context,  Intent intent) {
            String action = intent.getAction();
            if ("notif-baru".equalsIgnoreCase(action)) {
                boolean isSaldo = intent.getBooleanExtra("notif-extra-new-saldo", false);
                if (isSaldo) {
                    try {
                        saldoText.setText("Rp " + utils.formatNumber(session.getSaldo() + ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    public void refreshSaldo() {
        // Unlike the receiver, this lets formatting exceptions propagate.
        saldoText.setText("Rp " + utils.formatNumber(session.getSaldo() + ""));
    }

    protected abstract View createContent();


    @Override
    public void onClick( View v) {
        if (v == topupButton) {
            startActivity(new Intent(this, DepositActivity.class));
        }
    }

    @Override
    protected final void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pembayaran);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        topupButton = findViewById(R.id.topup);
        saldoText  = findViewById(R.id.saldo);
        topupButton.setOnClickListener(this);

        LinearLayout parent = findViewById(R.id.parent_layout);
        // createContent must return a non-null view, because ViewGroup.addView rejects null.
        parent.addView(createContent());

        // Registered after saldoText is found, so a broadcast never sees a null view.
        LocalBroadcastManager.getInstance(this).registerReceiver(saldoReceiver, new IntentFilter("notif-baru"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(saldoReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshSaldo();
    }
}
