/*
 * Shows the bid report as a vertical RecyclerView with dividers and opens the finished-bid detail
 * screen on a row tap. The layout is inflated in onCreateContent, and onViewCreated then sets up
 * the list, adapter and click handler on that view.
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

import model.BidItem;

import com.obsatia.app.activity.tokoonline.DetailBidSelesaiActivity;

import id.te.emmcreload.R;

import java.util.ArrayList;

import app.adapter.BidAdapter;

import app.payment.ui.BaseFragment;

public class BidReportFragment extends BaseFragment {
	private BidAdapter bidAdapter;

	private void openBidDetail(Object item, int position, View view) {
		// The item, position and view are ignored and no extras are added, so the detail screen
		// receives nothing that identifies the tapped row.
		startActivity(new Intent(context, DetailBidSelesaiActivity.class));
	}

	@Override
	protected View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_laporan_bid, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		RecyclerView list = view.findViewById(R.id.rv);
		list.setLayoutManager(new LinearLayoutManager(context));
		list.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

		bidAdapter = new BidAdapter(context);
		bidAdapter.setItemClickListener(this::openBidDetail);

		// Placeholder items
		ArrayList<BidItem> items = new ArrayList<>();
		// Twenty default BidItem objects fill the list, giving a fixed count of 20 rows.
		for (int i = 0; i < 20; i++) {
			items.add(new BidItem());
		}
		bidAdapter.setItems(items);

		list.setAdapter(bidAdapter);
	}
}
