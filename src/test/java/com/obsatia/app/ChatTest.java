/*
 * Covers chat tabs and unread badges, sending a chat and receiving the reply by polling, the
 * dashboard notices, saving and deleting the local PIN, and deleting old records from storage.
 * Fragments are shown in a bare AppCompatActivity whose controller is kept in a list. Each
 * controller is destroyed after the test, so the chat screens stop polling. Results are read from
 * the views, the unread counter, the session, the database helper and the backend field inherited
 * from LoggedInTest.
 */
package com.obsatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.database.AppDatabaseHelper;
import app.database.AppSession;
import app.database.ChatUnreadCounter;
import app.payment.ui.ChatFragment;
import app.payment.ui.ChatTabsFragment;
import app.payment.ui.InfoFragment;
import app.security.Hasher;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obsatia.app.activity.AturPinActivity;
import com.obsatia.app.activity.PenyimpananActivity;

import id.te.emmcreload.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J27 chat, J6 dashboard info, J28 local PIN, J29 storage clean-up. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends LoggedInTest {

    /**
     * Every host built by show() during a test. It is filled in show() and emptied of life only by
     * closeScreens.
     */
    private final java.util.List<org.robolectric.android.controller.ActivityController<AppCompatActivity>> hosts = new java.util.ArrayList<>();

    /** The chat screens stop polling when the test ends. */
    @org.junit.After
    public void closeScreens() {
        // Each host goes through pause, stop and destroy in that order.
        for (org.robolectric.android.controller.ActivityController<AppCompatActivity> host : hosts) host.pause().stop().destroy();
    }

    /**
     * Hosts the fragment in the content area of a new activity. commitNow attaches it before
     * returning, and the await lets the fragment's first posted work run before the test reads its
     * view.
     */
    private <T extends Fragment> T show(T fragment) {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        hosts.add(controller);
        AppCompatActivity host = controller.get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Screens.await(() -> true);
        return fragment;
    }

    private static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    @Test
    public void chatTabsShowTheirBadgesAndTheAnswerArrivesByThePoll() {
        // Two unread messages are counted for the cs chat before the tabs are built, so the tab
        // shows a badge of 2.
        ChatUnreadCounter.getInstance().add("cs", 2);
        ChatTabsFragment tabs = show(new ChatTabsFragment());
        ViewPager pager = tabs.getView().findViewById(R.id.pager);
        assertFalse(Screens.withText(tabs.getView(), "Transaksi").isEmpty());
        assertFalse(Screens.withText(tabs.getView(), "2").isEmpty());

        // Opening page 1 marks the cs chat as read; the counter drops to zero and the badge
        // disappears.
        pager.setCurrentItem(1);
        Screens.await(() -> ChatUnreadCounter.getInstance().getUnreadCount("cs") == 0);
        assertTrue(Screens.withText(tabs.getView(), "2").isEmpty());

        ChatFragment cs = null;
        // Finds the cs chat page by its key argument. A page whose arguments are null would throw
        // here.
        for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
            if ("cs".equals(page.getArguments().getString("key"))) cs = (ChatFragment) page;
        }
        View chat = cs.getView();
        RecyclerView messages = chat.findViewById(R.id.rv);
        ((EditText) chat.findViewById(R.id.pesan)).setText("Halo admin");
        chat.findViewById(R.id.send).performClick();
        // The first item is the sent message itself; the second is the reply picked up by a later
        // poll.
        Screens.await(() -> messages.getAdapter().getItemCount() == 1);
        Screens.await(() -> messages.getAdapter().getItemCount() == 2);
        // The backend records the message under the member id M0001.
        assertEquals("Halo admin", backend.messagesFrom("M0001").get(0));
        assertEquals("Pesan Anda sudah kami terima dan segera kami tindak lanjuti",
                AppDatabaseHelper.getInstance().getChatMessages(1, null, "cs").get(0).getMessage());
    }

    @Test
    public void dashboardInfoListsTheMembersNotices() {
        InfoFragment info = show(new InfoFragment());
        RecyclerView list = info.getView().findViewById(R.id.rv);
        Screens.await(() -> list.getChildCount() == 2);
        assertFalse(Screens.withText(list, "Promo Desember").isEmpty());
        assertFalse(Screens.withText(list, "Pemeliharaan").isEmpty());
    }

    @Test
    public void pinIsKeptAsItsHashAndCanBeDeleted() {
        AturPinActivity pin = Robolectric.buildActivity(AturPinActivity.class).setup().get();
        View root = pin.getWindow().getDecorView();
        pin.findViewById(R.id.simpan_pin).performClick();
        // Saving with an empty field only shows a toast and the status still reads as not saved.
        assertEquals("Silakan masukkan PIN Anda", ShadowToast.getTextOfLatestToast());
        assertEquals("PIN belum disimpan", text(root, R.id.notif_pin_text));

        ((EditText) pin.findViewById(R.id.pin)).setText("123456");
        pin.findViewById(R.id.simpan_pin).performClick();
        // Only a hash is stored, taken over the member id, a '#' and the PIN, so the same PIN
        // gives a different value for another member.
        assertEquals(Hasher.hash("M0001#123456"), AppSession.getInstance().getPin());
        assertEquals("PIN sudah disimpan", text(root, R.id.notif_pin_text));

        pin.findViewById(R.id.hapus_pin).performClick();
        // Deleting leaves an empty string in the session rather than removing the value.
        assertEquals("", AppSession.getInstance().getPin());
        assertEquals("PIN belum disimpan", text(root, R.id.notif_pin_text));
    }

    @Test
    public void storageDeletesWhatIsOlderThanTheChosenDays() {
        AppDatabaseHelper store = AppDatabaseHelper.getInstance();
        // One transaction from long ago and one dated now. Only the old one is expected to fall
        // outside the chosen number of days.
        store.insertTransaction("OLD", "2020-01-01 10:00:00", "S10", "lama", 1, "0811", "success", "", 0, "", "pulsa-data", "", "", "", "", "");
        store.insertTransaction("NEW", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()),
                "S10", "baru", 1, "0811", "success", "", 0, "", "pulsa-data", "", "", "", "", "");
        // The single chat row is also old, so it is expected to go as well.
        store.insertChat("lama", "2020-01-01 10:00:00", "", "trx");
        PenyimpananActivity storage = Robolectric.buildActivity(PenyimpananActivity.class).setup().get();
        View root = storage.getWindow().getDecorView();
        assertEquals("2", text(root, R.id.jumlah_transaksi));
        assertEquals("1", text(root, R.id.jumlah_chat));

        storage.findViewById(R.id.hapus_data).performClick();
        Screens.press(Screens.dialogTitled("Pilih Data Yang Dihapus"), DialogAction.POSITIVE);
        MaterialDialog days = Screens.dialogTitled("Hapus Data Terpilih");
        // Picks the second option in the list of day counts.
        days.setSelectedIndex(1);
        Screens.press(days, DialogAction.POSITIVE);
        Screens.press(Screens.dialogTitled("Konfirmasi"), DialogAction.POSITIVE);

        assertEquals("Data Terhapus", ShadowToast.getTextOfLatestToast());
        // The counts refresh on the same screen: the current transaction stays and the old
        // transaction and chat are gone.
        assertEquals("1", text(root, R.id.jumlah_transaksi));
        assertEquals("0", text(root, R.id.jumlah_chat));
    }
}
