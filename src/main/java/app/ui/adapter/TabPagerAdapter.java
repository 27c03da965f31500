package app.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.payment.ui.BaseFragment;

import java.util.ArrayList;

/**
 * Pages of a ViewPager, one fragment per tab, titled with the fragment's page title.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<BaseFragment> fragments = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setFragments(ArrayList<BaseFragment> fragments) {
        this.fragments.clear();
        addFragments(fragments);
    }

    public void addFragments(ArrayList<BaseFragment> fragments) {
        this.fragments.addAll(fragments);
        notifyDataSetChanged();
    }

    public void clearFragments() {
        fragments.clear();
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are replaced as a whole, so every old page is dropped on a change.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getPageTitle();
    }
}
