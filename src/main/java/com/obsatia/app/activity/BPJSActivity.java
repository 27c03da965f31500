/*
 * Shows two tabs inside the SaldoActivity frame, with BPJS health at index 0 and employment at
 * index 1. When a re-topup flag is set in the intent, the launch extras go only to the matching
 * fragment. For employment, that tab is also selected at start.
 */
package com.obsatia.app.activity;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import id.te.emmcreload.R;

import java.util.ArrayList;

import app.payment.ui.BaseFragment;
import app.payment.ui.BpjsEmploymentFragment;
import app.payment.ui.BpjsHealthFragment;

import app.ui.adapter.TabPagerAdapter;

public class BPJSActivity extends SaldoActivity {

	@Override
	protected View createContent() {
		setTitle("BPJS");
		// The view is inflated without a parent and returned to the base class, which places it.
		View content = getLayoutInflater().inflate(R.layout.activity_bpjs, null);
		TabLayout tabs = content.findViewById(R.id.tabLayout);
		ViewPager pager = content.findViewById(R.id.pager);
		Intent intent = getIntent();
		ArrayList<app.payment.ui.BaseFragment> fragments = new ArrayList<app.payment.ui.BaseFragment>();
		BpjsHealthFragment bpjsFragment = new BpjsHealthFragment();
		bpjsFragment.setPageTitle("Kesehatan");
		// Each fragment gets the full intent extras only if its own flag is true; otherwise it has
		// no arguments.
		if(intent.getBooleanExtra("re-topup-bpjs-kesehatan", false)) {
			bpjsFragment.setArguments(intent.getExtras());	
		}
		
		fragments.add(bpjsFragment);

		BpjsEmploymentFragment bpjstkFragment = new BpjsEmploymentFragment();
		bpjstkFragment.setPageTitle("Ketenagakerjaan");
		if(intent.getBooleanExtra("re-topup-bpjs-ketenagakerjaan", false)) {
			bpjstkFragment.setArguments(intent.getExtras());	
		}
		fragments.add(bpjstkFragment);
		TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		pagerAdapter.setFragments(fragments);
		pager.setAdapter(pagerAdapter);
		tabs.setupWithViewPager(pager);
		// Index 1 is the employment tab because it was added second.
		if(intent.getBooleanExtra("re-topup-bpjs-ketenagakerjaan", false)) {
			pager.setCurrentItem(1);
		}
		return content;
	}   
}
