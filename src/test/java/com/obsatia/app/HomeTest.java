/*
 * Drives the logged-in home screen under Robolectric and checks the balance text, the activity
 * each menu entry starts, the extra bottom sheet behind the last menu entry, the promo slider's
 * detail screen and the bottom-navigation tabs. Each test builds its own HomeActivity after the
 * base class has logged the member in. Started screens are read from the shadow's queue of started
 * intents, which getNextStartedActivity consumes, so every click that starts a screen is paired
 * with exactly one read before the next click.
 */
package com.obsatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.payment.ui.ChatTabsFragment;
import app.payment.ui.InfoFragment;
import app.payment.ui.MenuBottomSheet;
import app.payment.ui.TransactionHistoryFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obsatia.app.activity.AturPinActivity;
import com.obsatia.app.activity.BPJSActivity;
import com.obsatia.app.activity.BalanceHistoryActivity;
import com.obsatia.app.activity.BillProductActivity;
import com.obsatia.app.activity.CustomVoucherActivity;
import com.obsatia.app.activity.DaftarHargaActivity;
import com.obsatia.app.activity.DepositActivity;
import com.obsatia.app.activity.DetailPromoActivity;
import com.obsatia.app.activity.DownlineActivity;
import com.obsatia.app.activity.HomeActivity;
import com.obsatia.app.activity.PDAMActivity;
import com.obsatia.app.activity.PLNActivity;
import com.obsatia.app.activity.PenyimpananActivity;
import com.obsatia.app.activity.PulsaDataActivity;
import com.obsatia.app.activity.SettingPrinterActivity;
import com.obsatia.app.activity.VoucherActivity;
import com.obsatia.app.activity.WebViewActivity;

import id.te.emmcreload.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J30, J31: the home screen, its menus, the promo slider and the tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends LoggedInTest {

    /**
     * Positions that are not laid out have no view holder, so the list is scrolled to the position
     * and the test waits until the holder is bound before returning its row view for clicking.
     */
    private static View entry(RecyclerView menu, int position) {
        menu.scrollToPosition(position);
        Screens.await(() -> menu.findViewHolderForAdapterPosition(position) != null);
        return menu.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void homeShowsTheBalanceAndEachMenuEntryOpensItsScreen() {
        // setup() runs create, start and resume, so the balance and menu are already populated
        // from the login data when the first assertion reads them.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals("Rp 500.000", String.valueOf(((TextView) home.findViewById(R.id.saldo)).getText()));
        RecyclerView menu = home.findViewById(R.id.menu);
        // Element i is the activity expected for menu position i; PulsaDataActivity at 0 and 1 and
        // BillProductActivity at 7 and 8 mean two entries share a screen and differ only in their
        // extras, as checked for position 1 below.
        Class<?>[] screens = {PulsaDataActivity.class, PulsaDataActivity.class, VoucherActivity.class,
                CustomVoucherActivity.class, PLNActivity.class, BPJSActivity.class, PDAMActivity.class,
                BillProductActivity.class, BillProductActivity.class, DepositActivity.class, DaftarHargaActivity.class,
                BalanceHistoryActivity.class, SettingPrinterActivity.class, AturPinActivity.class,
                PenyimpananActivity.class, com.obsatia.app.activity.tokoonline.HomeTokoOnlineActivity.class,
                WebViewActivity.class};
        // The adapter holds one entry more than the array: with 17 screens it must report 18
        // items, the last one opening the bottom sheet tested separately instead of an activity.
        assertEquals(screens.length + 1, menu.getAdapter().getItemCount());
        for (int i = 0; i < screens.length; i++) {
            entry(menu, i).performClick();
            Intent opened = shadowOf(home).getNextStartedActivity();
            // The index is the failure message, so a mismatch names the menu position that started
            // the wrong screen.
            assertEquals(String.valueOf(i), screens[i].getName(), opened.getComponent().getClassName());
        }
        // The loop already consumed position 1's intent, so it is clicked again to read the extra
        // that sets it apart from position 0.
        entry(menu, 1).performClick();
        assertEquals("data", shadowOf(home).getNextStartedActivity().getStringExtra("category"));
        // Position 16 is the last screen in the array, the WebViewActivity entry, whose url extra
        // must point at the help image.
        entry(menu, 16).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getStringExtra("url").endsWith("/img/bantuan.png"));
        home.findViewById(R.id.topup).performClick();
        assertEquals(DepositActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherAdminMenuOpensItsScreens() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView menu = home.findViewById(R.id.menu);
        // The last position is the one without an activity; the sheet arrives through the fragment
        // manager under tag "menu_lain", so the test waits first for the fragment and then for its
        // view before reading the list.
        entry(menu, menu.getAdapter().getItemCount() - 1).performClick();
        Screens.await(() -> home.getSupportFragmentManager().findFragmentByTag("menu_lain") != null);
        MenuBottomSheet sheet = (MenuBottomSheet) home.getSupportFragmentManager().findFragmentByTag("menu_lain");
        Screens.await(() -> sheet.getView() != null);
        RecyclerView others = sheet.getView().findViewById(R.id.rv);
        assertEquals(4, others.getAdapter().getItemCount());

        entry(others, 0).performClick();
        assertEquals(DownlineActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void promoOpensItsDetail() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager slider = home.findViewById(R.id.slider);
        // The slider holds two promos; its pages exist only after layout, hence the wait on child
        // count before clicking the first one.
        assertEquals(2, slider.getAdapter().getCount());
        Screens.await(() -> slider.getChildCount() > 0);
        slider.getChildAt(0).performClick();

        // The intent started by the click is used to build the detail screen, so the title and
        // link label shown come from that intent's data.
        DetailPromoActivity promo = Robolectric.buildActivity(DetailPromoActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Cashback Pulsa", String.valueOf(((TextView) promo.findViewById(R.id.judul)).getText()));
        assertEquals("Lihat Promo", String.valueOf(((TextView) promo.findViewById(R.id.click_url)).getText()));
    }

    @Test
    public void tabsShowTheHistoryTheChatAndTheNotices() {
        // The controller is kept so the activity can be paused at the end of the test.
        org.robolectric.android.controller.ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = screen.get();
        BottomNavigationView tabs = home.findViewById(R.id.bottom_nav);
        // ids and pages are parallel arrays; each tab's fragment is looked up under the tag
        // String.valueOf of its menu item id.
        int[] ids = {R.id.tab_riwayat, R.id.tab_chat, R.id.tab_info};
        Class<?>[] pages = {TransactionHistoryFragment.class, ChatTabsFragment.class, InfoFragment.class};
        for (int i = 0; i < ids.length; i++) {
            tabs.setSelectedItemId(ids[i]);
            Screens.await(() -> true);
            Fragment shown = home.getSupportFragmentManager().findFragmentByTag(String.valueOf(ids[i]));
            assertEquals(pages[i], shown.getClass());
            // isVisible also requires the fragment to be added, not hidden and attached to a shown
            // view, so it proves the tab's page is actually on screen.
            assertTrue(shown.isVisible());
        }
        // While another tab is selected the home page is gone; selecting tab_beranda must bring it
        // back.
        assertEquals(View.GONE, home.findViewById(R.id.home_page).getVisibility());
        tabs.setSelectedItemId(R.id.tab_beranda);
        Screens.await(() -> true);
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_page).getVisibility());
        screen.pause(); // the chat stops polling
    }
}
