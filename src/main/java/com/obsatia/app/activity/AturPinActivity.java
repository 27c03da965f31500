/*
 * Lets the user save or clear a PIN kept in the session, and shows whether one is stored. A save
 * never stores the typed PIN itself: it stores the result of Hasher.hash over the user id, a "#"
 * and the PIN. updatePinStatus reads the session and recolours the status card, so it runs after
 * every change and once in onCreate, after the views are bound.
 */
package com.obsatia.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import app.security.Hasher;

import app.util.MessageUtil;

import id.te.emmcreload.R;

public class AturPinActivity extends BaseActivity implements View.OnClickListener {
	
    private View hapusPinButton;
    private View simpanPinButton;
    
    private EditText pinInput;
    
    private MaterialCardView pinNotifCard;
    
    private TextView pinNotifText;
    
    private void updatePinStatus() {
    	if(TextUtils.isEmpty(session.getPin())) {
    		pinNotifCard.setCardBackgroundColor(getResources().getColor(R.color.oren_warning));
    		pinNotifText.setText("PIN belum disimpan");
    	} else {
    		pinNotifCard.setCardBackgroundColor(getResources().getColor(R.color.hijau_55b559));
    		pinNotifText.setText("PIN sudah disimpan"); 
    	}
    }
    
	@Override
	public void onClick(View view) {
		if(view == simpanPinButton) {
			if(TextUtils.isEmpty(pinInput.getText())) {
				MessageUtil.showMessage(this, "Silakan masukkan PIN Anda");
			} else {
				// The user id ties the stored hash to the current account, so the same PIN gives a
				// different value per user. For example, user id u1 with PIN 1234 is hashed as
				// "u1#1234".
				String text = session.getUserId()+"#"+pinInput.getText().toString();
				String hashedText = Hasher.hash(text);
				session.setPin(hashedText);
				// Clears the field so the typed PIN does not stay on screen after it is saved.
				pinInput.setText("");
				updatePinStatus();
				MessageUtil.showMessage(this, "PIN berhasil disimpan");
			} 
		} else if(view == hapusPinButton) {
			session.setPin("");
			pinInput.setText("");
			updatePinStatus();
			MessageUtil.showMessage(this, "PIN berhasil dihapus");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_atur_pin);
		setTitle("Pengaturan PIN");
		pinInput = findViewById(R.id.pin);
		pinNotifText = findViewById(R.id.notif_pin_text);
		pinNotifCard = findViewById(R.id.notif_pin);
		simpanPinButton = findViewById(R.id.simpan_pin);
		hapusPinButton = findViewById(R.id.hapus_pin);
		simpanPinButton.setOnClickListener(this);
		hapusPinButton.setOnClickListener(this);
		updatePinStatus();
	}
}
