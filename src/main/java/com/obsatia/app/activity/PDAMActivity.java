package com.obsatia.app.activity;

import android.view.View;

import app.payment.ui.PdamFragment;

import id.te.emmcreload.R;

/**
 * PDAM water bills. A repeat payment from the history ("re-topup-pdam") hands its extras to the
 * form: the customer id, the customer's phone and the region.
 */
public class PDAMActivity extends SaldoActivity {

	@Override
	protected View createContent() {
		setTitle("PDAM");
		View content = getLayoutInflater().inflate(R.layout.frame_layout_only, null);
		PdamFragment fragment = new PdamFragment();
		if (getIntent().getBooleanExtra("re-topup-pdam", false)) {
			fragment.setArguments(getIntent().getExtras());
		}
		getSupportFragmentManager()
		.beginTransaction()
		.replace(content.findViewById(R.id.container).getId(), fragment)
		.commit();
		return content;
	}
}
