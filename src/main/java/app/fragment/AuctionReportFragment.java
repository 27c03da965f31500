/*
 * Shows the auction report as a vertical RecyclerView with dividers and opens the auction
 * transaction detail screen when a row is tapped. onCreateContent only inflates the layout, and
 * onViewCreated then builds the list, its adapter and click handler on the view it returned.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsatia.app.activity.tokoonline.DetailTransaksiLelangActivity;

import id.te.emmcreload.R;

import java.util.ArrayList;

import model.LelangItem;

import app.adapter.LelangAdapter;

import app.payment.ui.BaseFragment;

public class AuctionReportFragment extends BaseFragment {
	private LelangAdapter auctionAdapter;

	/**
	 * The signature matches the adapter's item click listener, so the method can be passed as a
	 * method reference. None of the arguments are read, so every row opens the detail screen with
	 * the same fixed invoice extra.
	 */
	private void openAuctionDetail(Object item, int position, View view) {
		startActivity(new Intent(context, DetailTransaksiLelangActivity.class)
			.putExtra("invoice", "190626-0000AN8-4186"));
	}

	@Override
	protected View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_laporan_lelang, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		RecyclerView list = view.findViewById(R.id.rv);
		list.setLayoutManager(new LinearLayoutManager(context));
		list.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

		auctionAdapter = new LelangAdapter(context);
		auctionAdapter.setItemClickListener(this::openAuctionDetail);

		// Placeholder items
		ArrayList<LelangItem> items = new ArrayList<>();
		// Twenty empty LelangItem objects are added, so the list always shows exactly 20 rows.
		for (int i = 0; i < 20; i++) {
			items.add(new LelangItem());
		}
		auctionAdapter.setItems(items);

		// The adapter is attached only after its items are set, so the first layout pass already
		// sees all 20 rows.
		list.setAdapter(auctionAdapter);
	}
}
