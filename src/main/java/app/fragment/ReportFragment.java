/*
 * Shows three report pages in a ViewPager tied to a TabLayout: shopping, bidding and auction. Each
 * page fragment gets a title, the child fragment manager's adapter holds the pages, and two tabs
 * then get number badges.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.tabs.TabLayout;

import id.te.emmcreload.R;

import java.util.ArrayList;

import app.ui.adapter.TabPagerAdapter;

import app.payment.ui.BaseFragment;

public class ReportFragment extends BaseFragment {

	@Override
	protected View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_laporan, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		TabLayout tabLayout = view.findViewById(R.id.tabLayout);
		ViewPager viewPager = view.findViewById(R.id.pager);

		ArrayList<BaseFragment> fragments = new ArrayList<>();
		BaseFragment shoppingFragment = new TransactionListFragment();
		shoppingFragment.setPageTitle("Belanja");
		BaseFragment auctionFragment = new AuctionReportFragment();
		auctionFragment.setPageTitle("Lelang");
		BaseFragment bidFragment = new BidReportFragment();
		bidFragment.setPageTitle("Bidding");
		// The order of adding sets the tab order: shopping, bidding, then auction. The auction
		// page therefore sits at index 2 even though it is created before the bidding page.
		fragments.add(shoppingFragment);
		fragments.add(bidFragment);
		fragments.add(auctionFragment);

		TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
		adapter.setFragments(fragments);

		// With three pages the limit is 2, so every page stays alive when it is off screen.
		viewPager.setOffscreenPageLimit(fragments.size() - 1);
		viewPager.setAdapter(adapter);

		// setupWithViewPager creates the tabs, so the badges below can only be attached after this
		// call.
		tabLayout.setupWithViewPager(viewPager);

		// The badges show fixed counts: 1 on the shopping tab and 2 on the auction tab at index 2.
		BadgeDrawable firstTab = tabLayout.getTabAt(0).getOrCreateBadge();
		firstTab.setVisible(true);
		firstTab.setNumber(1);

		BadgeDrawable lastTab = tabLayout.getTabAt(2).getOrCreateBadge();
		lastTab.setVisible(true);
		lastTab.setNumber(2);
	}
}
