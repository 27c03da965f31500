/*
 * Builds a tabbed chat screen from the chat tab list in AppConfig: one ChatFragment per JSON
 * entry, paged by a ViewPager and labelled by a TabLayout. Each tab's custom view has a badge
 * TextView that is stored as the tab's tag, and the badge's own tag holds the entry's key.
 * markTabRead, updateBadge and refreshTabBadge use those two tags to reach the unread count kept
 * in ChatUnreadCounter. Showing a page marks its key as read. Any setup failure is reported in a
 * message, and the partly built view is still returned.
 */
package app.payment.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.database.AppConfig;
import app.database.ChatUnreadCounter;
import app.ui.adapter.TabPagerAdapter;
import app.util.MessageUtil;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

import id.te.emmcreload.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatTabsFragment extends BaseFragment {

    /**
     * Kept as a field so the badge helpers can find each tab's badge after setup.
     */
    private TabLayout tabLayout;

    @Override
    protected View onCreateContent(LayoutInflater inflater,
                                   ViewGroup container, Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_tab_chat,
                container, false);

        tabLayout = fragmentView.findViewById(R.id.tabLayout);
        ViewPager viewPager = fragmentView.findViewById(R.id.pager);
        ArrayList<BaseFragment> fragmentList = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(AppConfig.getInstance().getChatTabs());
            // Each entry must have "text" and "key"; "icon" is optional. "number" carries the
            // tab's index.
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                ChatFragment fragment = new ChatFragment();
                fragment.setPageTitle(json.getString("text"));
                fragment.setIcon(json.optString("icon"));

                Bundle args = new Bundle();
                args.putString("key", json.getString("key"));
                args.putInt("number", i);
                fragment.setArguments(args);

                fragmentList.add(fragment);
            }

            TabPagerAdapter pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
            pagerAdapter.setFragments(fragmentList);
            // Keeps every other page alive next to the current one; for example, three tabs give a
            // limit of two.
            viewPager.setOffscreenPageLimit(fragmentList.size() - 1);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    markTabRead(position);
                }
            });

            tabLayout.setupWithViewPager(viewPager);

            // Tab i is paired with fragmentList entry i, so the pager must list its pages in that
            // same order.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                ChatFragment fragment = (ChatFragment) fragmentList.get(i);

                View v = inflater.inflate(R.layout.custom_tab_putih, null);
                ImageView img = v.findViewById(R.id.icon_tab);
                TextView title = v.findViewById(R.id.judul_tab);
                title.setText(fragment.getPageTitle());

                //  Badge
                TextView badge = v.findViewById(R.id.num_notif);
                String tabKey = fragment.getArguments().getString("key");
                badge.setTag(tabKey);
                // Seeded with "0" because updateBadge parses the shown text as a number. A zero
                // unread count then leaves the badge exactly as the layout set it.
                badge.setText("0");
                tab.setTag(badge);
                updateBadge(badge, tabKey);

                Glide.with(this)
                        .applyDefaultRequestOptions(new RequestOptions().placeholder(2131230817))
                        .load(fragment.getIcon())
                        .into(img);
                tab.setCustomView(v);
            }
            // ViewPager does not report its starting page through onPageSelected, so the first tab
            // is marked read here.
            markTabRead(0);
        } catch (Exception e) {
            e.printStackTrace();
            MessageUtil.showMessage(context, "Error inisialisasi halaman chat: " + e.getMessage());
        }

        return fragmentView;
    }

    private void markTabRead(int i) {
        TextView badge = ((TextView) tabLayout.getTabAt(i).getTag());
        String key = badge.getTag().toString();
        ChatUnreadCounter.getInstance().markRead(key);
        updateBadge(badge, key);
    }

    @SuppressLint("SetTextI18n")
    private void updateBadge(TextView badge, String key) {
        int unread = ChatUnreadCounter.getInstance().getUnreadCount(key);
        // The view changes only when the count differs. For example, shown "3" with unread 0 sets
        // the text to "0" and hides the badge.
        int shown = Integer.parseInt(badge.getText().toString());
        if (unread != shown) {
            badge.setText("" + unread);
            badge.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Re-reads the unread count without marking the tab read, unlike markTabRead.
     */
    void refreshTabBadge(int i) {
        TextView badge = ((TextView) tabLayout.getTabAt(i).getTag());
        updateBadge(badge, badge.getTag().toString());
    }
}
