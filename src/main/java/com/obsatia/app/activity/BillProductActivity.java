/*
 * Shows a single BillProductFragment in a frame inside the SaldoActivity layout. The fragment
 * receives the launch extras, and the title comes from the label extra.
 */
package com.obsatia.app.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import id.te.emmcreload.R;

import app.payment.ui.BillProductFragment;

public class BillProductActivity extends SaldoActivity {

	@Override
	protected View createContent() {
		Bundle bundle = getIntent().getExtras();
		String title = "Tagihan Lain";
		if(bundle != null) {
			// The label extra replaces the default title; with no extras at all the default is
			// kept.
			title = bundle.getString("label", title);	
		}
		setTitle(title);
		
		View content = getLayoutInflater().inflate(R.layout.frame_layout_only, null);
		Fragment frag = new BillProductFragment();
		// The bundle may be null, in which case the fragment has no arguments.
		frag.setArguments(bundle);
		getSupportFragmentManager()
		.beginTransaction()
		.replace(content.findViewById(R.id.container).getId(), frag)
		.commit();
		return content;
	}

}
