/*
 * Drives the PLN, BPJS, PDAM and other-bill screens through Robolectric: look up a customer, read
 * the bill, pay with the PIN and read the result dialog. The helpers find a page by its fragment
 * type, fill in the customer id, tap whichever search button that layout shows, wait for the bill
 * card and confirm the payment. Each screen's balance field is then checked against a starting
 * balance of Rp 500.000 minus the total paid. For example, the postpaid bill of Rp 159.500 leaves
 * Rp 340.500. The remaining tests cover refusals: an unknown id, a wrong PIN, paying before
 * checking, editing the id after a check and an unknown custom bill category.
 */
package com.obsatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.database.AppDatabaseHelper;
import app.model.Transaction;
import app.payment.ui.BpjsHealthFragment;
import app.payment.ui.PlnNonTaglisFragment;
import app.payment.ui.PlnPascabayarFragment;
import app.payment.ui.PlnPrepaidFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obsatia.app.activity.BPJSActivity;
import com.obsatia.app.activity.BillProductActivity;
import com.obsatia.app.activity.CetakStrukActivity;
import com.obsatia.app.activity.PDAMActivity;
import com.obsatia.app.activity.PLNActivity;
import com.obsatia.app.activity.WilayahPDAMActivity;

import id.te.emmcreload.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J10–J15: PLN tokens and bills, checked and paid with the PIN. */
@RunWith(RobolectricTestRunner.class)
public class BillsTest extends LoggedInTest {

    /**
     * Returns the view of the first fragment of the given type and fails the test, naming the
     * type, if the activity holds none.
     */
    private static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /**
     * Reads any TextView's text as a String. A missing id throws a NullPointerException rather
     * than failing an assertion.
     */
    private static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /** Types the customer id, taps whichever check button the form shows and waits for the bill. */
    private static void check(View page, String customerId) {
        Screens.await(() -> true); // the form settles (a choice made is laid out) before the tap
        ((EditText) page.findViewById(R.id.id_pelanggan)).setText(customerId);
        // Some forms show search_pelanggan and others only btn_search_pelanggan. The visible one
        // is tapped, and the other button is the fallback.
        View search = page.findViewById(R.id.search_pelanggan);
        (search.getVisibility() == View.VISIBLE ? search : page.findViewById(R.id.btn_search_pelanggan)).performClick();
    }

    /** Checks and pays a bill; returns the result dialog after asserting the total shown. */
    private static MaterialDialog checkAndPay(View page, String customerId, String total) {
        // Pays with the PIN 123456, which the wrong-PIN test shows is the accepted one.
        check(page, customerId);
        // The bill card only becomes visible once the lookup answers, and the total is read only
        // after that.
        Screens.await(() -> page.findViewById(R.id.card_detail_tagihan).getVisibility() == View.VISIBLE);
        assertEquals(total, text(page, R.id.total_tagihan));
        page.findViewById(R.id.bayar_tagihan).performClick();
        return Screens.confirmWithPin("Konfirmasi Pembayaran", "123456");
    }

    @Test
    public void plnTokenIsBoughtForAKnownCustomerAndRefusedForAnUnknownOne() {
        // The controller is kept so that the screen can be paused, stopped and destroyed in the
        // middle of a purchase further down.
        org.robolectric.android.controller.ActivityController<PLNActivity> screen = Robolectric.buildActivity(PLNActivity.class).setup();
        PLNActivity activity = screen.get();
        View page = page(activity, PlnPrepaidFragment.class);
        // Waits until the product list has loaded the 20.000 token before the customer is
        // searched.
        Screens.await(() -> !Screens.withText(page, "Token PLN 20.000 (PLN20)").isEmpty());
        EditText customerId = page.findViewById(R.id.id_pelanggan_pln);

        customerId.setText("32123456789");
        page.findViewById(R.id.search_pelanggan_pln).performClick();
        Screens.await(() -> text(page, R.id.detail_pelanggan).contains("Nama: AGUS WIJAYA"));
        Screens.buyButtonOf(page, "Token PLN 20.000 (PLN20)").performClick();
        MaterialDialog result = Screens.confirmWithPin("Konfirmasi Pembelian", "123456");

        assertEquals("Success", String.valueOf(result.getTitleView().getText()));
        // The receipt must hold a serial number of five four-digit groups joined by hyphens,
        // followed by the customer's name.
        assertTrue(Screens.content(result).matches("(?s).*SN reff\t\t : \\d{4}(-\\d{4}){4}.*a\\.n\\. AGUS WIJAYA.*"));
        // Rp 500.000 minus Rp 20.500 for the token, admin included.
        assertEquals("Rp 479.500", text(activity, R.id.saldo));

        customerId.setText("99999");
        Screens.buyButtonOf(page, "Token PLN 20.000 (PLN20)").performClick();
        MaterialDialog refused = Screens.confirmWithPin("Konfirmasi Pembelian", "123456");
        // The refused purchase leaves the balance unchanged at Rp 479.500.
        assertEquals("ID pelanggan 99999 tidak ditemukan", Screens.content(refused));
        assertEquals("Rp 479.500", text(activity, R.id.saldo));

        // The refusal dialog is dismissed so that the following confirmation dialogs are the ones
        // found by title.
        refused.dismiss();
        customerId.setText("32123456789");
        // The PIN dialog is answered by hand here, instead of through confirmWithPin, so that the
        // screen can be torn down inside the same block before any result dialog is awaited.
        synchronized (backend) { // the purchase is answered after the screen is left, and is still recorded
            Screens.buyButtonOf(page, "Token PLN 20.000 (PLN20)").performClick();
            Screens.press(Screens.dialogTitled("Konfirmasi Pembelian"), DialogAction.POSITIVE);
            MaterialDialog pin = Screens.dialogTitled("Konfirmasi PIN");
            pin.getInputEditText().setText("123456");
            Screens.press(pin, DialogAction.POSITIVE);
            screen.pause().stop().destroy();
        }
        // Two stored purchases for this id: the first successful one and this one. The refused
        // attempt was made under 99999.
        Screens.await(() -> AppDatabaseHelper.getInstance().getTransactions("32123456789", null, null, null, 40, 0).size() == 2);
    }

    /**
     * Overload for a whole screen, searching from the window's decor view.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void plnPostpaidBillIsPaidPrintedAndThenReportedPaid() {
        // The postpaid page is found by its fragment type, since the PLN screen hosts its pages as
        // fragments.
        PLNActivity activity = Robolectric.buildActivity(PLNActivity.class).setup().get();
        View page = page(activity, PlnPascabayarFragment.class);

        MaterialDialog result = checkAndPay(page, "512345678901", "Rp 159.500");

        assertEquals("Success", String.valueOf(result.getTitleView().getText()));
        assertEquals("Rp 340.500", text(activity, R.id.saldo));
        // The negative button of the result dialog opens the receipt screen. The started intent is
        // then replayed into a real CetakStrukActivity.
        Screens.press(result, DialogAction.NEGATIVE);
        CetakStrukActivity print = Robolectric.buildActivity(CetakStrukActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The printed receipt must repeat the same Rp 159.500 total that was paid.
        assertFalse(Screens.withText(print.findViewById(R.id.struknya), "Total   : Rp 159.500").isEmpty());

        result.dismiss();
        // Checking the same id again after payment gives the "Lunas" dialog and keeps the bill
        // card hidden, so a bill cannot be paid twice.
        check(page, "512345678901");
        MaterialDialog paid = Screens.dialogTitled("Lunas");
        assertTrue(Screens.content(paid).endsWith("sudah lunas"));
        assertEquals(View.GONE, page.findViewById(R.id.card_detail_tagihan).getVisibility());
    }

    @Test
    public void plnNonTaglisBillIsPaid() {
        // The re-topup-pln-non-taglis extra makes the PLN screen open with its Non-Taglis page,
        // which page() then finds.
        PLNActivity activity = Robolectric.buildActivity(PLNActivity.class,
                new Intent().putExtra("re-topup-pln-non-taglis", true)).setup().get();

        MaterialDialog result = checkAndPay(page(activity, PlnNonTaglisFragment.class), "5390123456789", "Rp 377.500");

        assertEquals("Success", String.valueOf(result.getTitleView().getText()));
        // Rp 500.000 minus the Rp 377.500 total.
        assertEquals("Rp 122.500", text(activity, R.id.saldo));
        // With a single purchase for this id, the first row is the one just paid.
        Transaction stored = AppDatabaseHelper.getInstance().getTransactions("5390123456789", null, null, null, 40, 0).get(0);
        assertEquals("PLN Non-Taglis", stored.getDescription());
    }

    @Test
    public void bpjsIsPaidForTheChosenNumberOfMonths() {
        BPJSActivity activity = Robolectric.buildActivity(BPJSActivity.class).setup().get();
        View page = page(activity, BpjsHealthFragment.class);
        ((Spinner) page.findViewById(R.id.spinner_bayar_sampai)).setSelection(2);

        MaterialDialog result = checkAndPay(page, "8888801234567890", "Rp 317.500");

        // The bill of Rp 315.000 is for three months, and the total of Rp 317.500 adds Rp 2.500 to
        // it.
        assertTrue(text(page, R.id.detail_pelanggan).contains("Jumlah bulan: 3"));
        assertEquals("Rp 315.000", text(page, R.id.tagihan));
        assertEquals("Success", String.valueOf(result.getTitleView().getText()));
        assertEquals("Rp 182.500", text(activity, R.id.saldo));
    }

    @Test
    public void pdamRegionIsPickedFromASearchAndTheBillPaid() {
        // The region picker is tested on its own first. Its result intent is then fed into the
        // PDAM screen by hand.
        WilayahPDAMActivity regions = Robolectric.buildActivity(WilayahPDAMActivity.class).setup().get();
        RecyclerView list = regions.findViewById(R.id.rv);
        // Three regions load before filtering, and the query "bandung" narrows them to a single
        // visible row.
        Screens.await(() -> list.getAdapter().getItemCount() == 3);
        searchViewOf(regions.getWindow().getDecorView()).setQuery("bandung", false);
        Screens.await(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        // Tapping the row sets the activity's result; its pdam_code extra carries the region code.
        Intent picked = shadowOf(regions).getResultIntent();
        assertEquals("BDG", picked.getStringExtra("pdam_code"));

        PDAMActivity activity = Robolectric.buildActivity(PDAMActivity.class).setup().get();
        View page = activity.getSupportFragmentManager().getFragments().get(0).getView();
        page.findViewById(R.id.wilayah_pdam).performClick();
        // The started picker intent is answered with the picked region, as if the picker had
        // returned RESULT_OK.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, picked);
        assertEquals("PDAM Kota Bandung", text(page, R.id.wilayah_pdam));

        MaterialDialog result = checkAndPay(page, "100200300", "Rp 101.500");

        assertEquals("Success", String.valueOf(result.getTitleView().getText()));
        assertEquals("Rp 398.500", text(activity, R.id.saldo));
        // A new PDAM screen shows the same region again, so the choice outlives the screen that
        // made it.
        PDAMActivity next = Robolectric.buildActivity(PDAMActivity.class).setup().get();
        assertEquals("PDAM Kota Bandung", text(next, R.id.wilayah_pdam));
    }

    /**
     * Depth-first search of the view tree for the first SearchView. It returns null when there is
     * none, and the instanceof test in the loop condition keeps the cast from running on leaf
     * views.
     */
    private static SearchView searchViewOf(View view) {
        if (view instanceof SearchView) return (SearchView) view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            SearchView found = searchViewOf(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void otherBillIsPaidForTheChosenProduct() {
        BillProductActivity activity = Robolectric.buildActivity(BillProductActivity.class).setup().get();
        View page = activity.getSupportFragmentManager().getFragments().get(0).getView();
        ((Spinner) page.findViewById(R.id.spinner_product)).setSelection(1);

        MaterialDialog result = checkAndPay(page, "7001002003", "Rp 201.500");

        assertEquals("Success", String.valueOf(result.getTitleView().getText()));
        assertEquals("Rp 298.500", text(activity, R.id.saldo));
        assertEquals("tv_kabel", AppDatabaseHelper.getInstance().getTransactions("7001002003", null, null, null, 40, 0)
                .get(0).getCode());
    }

    @Test
    public void billIsPaidOnlyAfterACheckOfTheSameIdAndWithTheRightPin() {
        PLNActivity activity = Robolectric.buildActivity(PLNActivity.class).setup().get();
        View page = page(activity, PlnPascabayarFragment.class);

        // An empty id is refused with a toast and no lookup is made.
        check(page, "");
        assertEquals("Silakan masukkan ID Pelanggan Anda", ShadowToast.getTextOfLatestToast());
        check(page, "000");
        assertEquals("ID pelanggan 000 tidak ditemukan", Screens.content(Screens.dialogTitled("Gagal")));
        page.findViewById(R.id.bayar_tagihan).performClick();
        // After a failed lookup there is no bill to pay, so paying is refused.
        assertEquals("Silakan periksa tagihan Anda terlebih dahulu", ShadowToast.getTextOfLatestToast());

        check(page, "512345678901");
        Screens.await(() -> page.findViewById(R.id.card_detail_tagihan).getVisibility() == View.VISIBLE);
        ((EditText) page.findViewById(R.id.id_pelanggan)).append("9");
        assertEquals(View.GONE, page.findViewById(R.id.card_detail_tagihan).getVisibility());
        // Clears the earlier toast with the same text, so the next assertion can only pass on a
        // new toast.
        ShadowToast.reset();
        page.findViewById(R.id.bayar_tagihan).performClick();
        assertEquals("Silakan periksa tagihan Anda terlebih dahulu", ShadowToast.getTextOfLatestToast());

        check(page, "512345678901");
        Screens.await(() -> page.findViewById(R.id.card_detail_tagihan).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.bayar_tagihan).performClick();
        // A wrong PIN gives an error dialog and the balance stays at Rp 500.000.
        assertEquals("PIN yang Anda masukkan salah", Screens.content(Screens.confirmWithPin("Konfirmasi Pembayaran", "000000")));
        assertEquals("Rp 500.000", text(activity, R.id.saldo));
    }

    @Test
    public void customBillCategoryNamesItsFieldAndAnUnknownOneClosesTheScreen() {
        // The custom-tagihan and custom-category extras pick the bill form. For multifinance the
        // id field is labelled as a contract number and a fixed first product is preselected.
        Intent custom = new Intent().putExtra("custom-tagihan", true).putExtra("custom-category", "multifinance");
        BillProductActivity activity = Robolectric.buildActivity(BillProductActivity.class, custom).setup().get();
        View page = activity.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("No. Kontrak", String.valueOf(((com.google.android.material.textfield.TextInputLayout)
                page.findViewById(R.id.destination_label)).getHint()));
        assertEquals("FIF Group", ((Spinner) page.findViewById(R.id.spinner_product)).getSelectedItem());

        // The same Intent is reused with only its category replaced. A category the screen does
        // not know shows a toast and finishes the activity.
        custom.putExtra("custom-category", "asuransi");
        BillProductActivity unknown = Robolectric.buildActivity(BillProductActivity.class, custom).setup().get();
        assertEquals("Maaf tagihan belum tersedia", ShadowToast.getTextOfLatestToast());
        assertTrue(unknown.isFinishing());
    }
}
