/*
 * Builds the PLN payment screen as three swipeable tabs (Prabayar, Pascabayar, Non-Taglis), each
 * holding its own fragment. A fragment receives the launching Intent's extras only when that
 * Intent carries its matching re-topup flag, and the pager then opens on that fragment's tab.
 */
package com.obsatia.app.activity;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import id.te.emmcreload.R;

import java.util.ArrayList;

import app.ui.adapter.TabPagerAdapter;
import app.payment.ui.BaseFragment;
import app.payment.ui.PlnNonTaglisFragment;
import app.payment.ui.PlnPascabayarFragment;
import app.payment.ui.PlnPrepaidFragment;

public class PLNActivity extends SaldoActivity {
    @Override
    protected View createContent() {
        setTitle("PLN");

        View content = getLayoutInflater().inflate(R.layout.activity_pln, null);

        TabLayout tabLayout = content.findViewById(R.id.tabLayout);
        ViewPager pager = content.findViewById(R.id.pager);

        Intent intent = getIntent();
        ArrayList<BaseFragment> fragments = new ArrayList<>();

        PlnPrepaidFragment prepaidFragment = new PlnPrepaidFragment();
        prepaidFragment.setPageTitle("Prabayar");
        // Only the flagged fragment gets the extras; the other two start with no arguments even
        // though every flag is read from the same Intent.
        if (intent.getBooleanExtra("re-topup-pln-prabayar", false)) {
            prepaidFragment.setArguments(intent.getExtras());
        }
        fragments.add(prepaidFragment);

        PlnPascabayarFragment pascabayarFragment = new PlnPascabayarFragment();
        pascabayarFragment.setPageTitle("Pascabayar");
        if (intent.getBooleanExtra("re-topup-pln-pascabayar", false)) {
            pascabayarFragment.setArguments(intent.getExtras());
        }
        fragments.add(pascabayarFragment);

        PlnNonTaglisFragment nonTaglisFragment = new PlnNonTaglisFragment();
        nonTaglisFragment.setPageTitle("Non-Taglis");
        if (intent.getBooleanExtra("re-topup-pln-non-taglis", false)) {
            nonTaglisFragment.setArguments(intent.getExtras());
        }
        fragments.add(nonTaglisFragment);

        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);

        // With three fragments the limit is 2, so all three pages stay alive while the user swipes
        // and none loses its entered state.
        pager.setOffscreenPageLimit(fragments.size() - 1);
        pager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(pager);
        // Prabayar is index 0 and is shown by default, so only the other two flags need a jump; if
        // both flags are set, Pascabayar wins because it is checked first.
        if (intent.getBooleanExtra("re-topup-pln-pascabayar", false)) {
            pager.setCurrentItem(1);
        } else if (intent.getBooleanExtra("re-topup-pln-non-taglis", false)) {
            pager.setCurrentItem(2);
        }
        return content;
    }
}
