/*
 * Turns one menu entry into an action, choosing by its type string. For most types it picks an
 * activity class, fills a Bundle whose "label" is the entry's name plus any extras that type
 * needs, and starts the activity at the end. Some types finish early instead: a custom voucher
 * with no matching server entry shows a message, a non-embedded web entry opens its URL through
 * ContextUtils, "lainnya" shows a bottom sheet of AppConfig's secondary menu, and an unknown type
 * shows a message naming the entry.
 */
package app.database;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.model.MenuItem2;
import app.payment.ui.MenuBottomSheet;
import app.util.ContextUtils;
import app.util.MessageUtil;

import com.obsatia.app.activity.AturPinActivity;
import com.obsatia.app.activity.BPJSActivity;
import com.obsatia.app.activity.BalanceHistoryActivity;
import com.obsatia.app.activity.BillProductActivity;
import com.obsatia.app.activity.CustomVoucherActivity;
import com.obsatia.app.activity.DaftarHargaActivity;
import com.obsatia.app.activity.DataBonusActivity;
import com.obsatia.app.activity.DepositActivity;
import com.obsatia.app.activity.DownlineActivity;
import com.obsatia.app.activity.PDAMActivity;
import com.obsatia.app.activity.PLNActivity;
import com.obsatia.app.activity.PenyimpananActivity;
import com.obsatia.app.activity.PulsaDataActivity;
import com.obsatia.app.activity.SettingPrinterActivity;
import com.obsatia.app.activity.SmsHistoryActivity;
import com.obsatia.app.activity.TransferSaldoActivity;
import com.obsatia.app.activity.VoucherActivity;
import com.obsatia.app.activity.WebViewActivity;

import org.json.JSONObject;

/**
 * Opens the screen of a menu entry, by its type.
 */
public class MenuNavigator {

    /**
     * Each branch either returns after its own action or breaks to the single startActivity at the
     * end. A String switch compares with equals, so types are case-sensitive, and a null type
     * throws NullPointerException.
     */
    public static void open(Context context, MenuItem2 item) {
        Class<?> screen;
        Bundle extras = new Bundle();
        // The label goes in before the switch, so every started screen gets it; branches that
        // return early simply drop the bundle.
        extras.putString("label", item.getName());
        switch (item.getType()) {
            case "pulsa-data": screen = PulsaDataActivity.class; extras.putString("category", item.getCategory()); break;
            case "voucher": screen = VoucherActivity.class; break;
            case "custom-voucher": {
                // In this branch the type is exactly "custom-voucher", so the lookup is
                // ("custom-voucher", category) in the server's menu_administrasi array, matched
                // ignoring case.
                JSONObject data = AppConfig.getInstance().getProductData(item.getType(), item.getCategory());
                // Null means the stored config has no entry of this type and category, so no
                // screen opens.
                if (data == null) {
                    MessageUtil.showMessage(context, "Maaf data voucher sedang tidak tersedia");
                    return;
                }
                screen = CustomVoucherActivity.class;
                // The matched entry is put in the extras as its JSON string.
                extras.putString("data", data.toString());
                break;
            }
            case "pln": screen = PLNActivity.class; break;
            case "bpjs": screen = BPJSActivity.class; break;
            case "pdam": screen = PDAMActivity.class; break;
            case "tagihan-lain": screen = BillProductActivity.class; break;
            // Opens the same screen as "tagihan-lain"; the boolean flag and the "custom-category"
            // extra are what tell the two apart.
            case "custom-tagihan-lain":
                screen = BillProductActivity.class;
                extras.putBoolean("custom-tagihan", true);
                extras.putString("custom-category", item.getCategory());
                break;
            case "deposit": screen = DepositActivity.class; break;
            case "transfer_saldo": screen = TransferSaldoActivity.class; break;
            case "downline": screen = DownlineActivity.class; break;
            case "bonus": screen = DataBonusActivity.class; break;
            case "daftar_harga": screen = DaftarHargaActivity.class; break;
            case "mutasi_saldo": screen = BalanceHistoryActivity.class; break;
            case "sms_history": screen = SmsHistoryActivity.class; break;
            case "pin": screen = AturPinActivity.class; break;
            case "penyimpanan": screen = PenyimpananActivity.class; break;
            case "printer": screen = SettingPrinterActivity.class; break;
            case "toko": screen = com.obsatia.app.activity.tokoonline.HomeTokoOnlineActivity.class; break;
            case "web":
                // Only an embedded page stays in the app. Any other page's URL goes to
                // ContextUtils, and no activity is started here.
                if (!item.isEmbed()) {
                    new ContextUtils(context).openUrl(item.getUrl());
                    return;
                }
                screen = WebViewActivity.class;
                extras.putString("url", item.getUrl());
                extras.putString("title", item.getName());
                break;
            case "lainnya": {
                MenuBottomSheet sheet = new MenuBottomSheet();
                Bundle args = new Bundle();
                // The sheet gets the secondary menu's JSON text, which is "[]" when the server
                // sent none.
                args.putString("menu_administrasi_secondary", AppConfig.getInstance().getSecondaryMenu());
                sheet.setArguments(args);
                // The cast requires the context to be a FragmentActivity; any other context throws
                // ClassCastException here.
                sheet.show(((FragmentActivity) context).getSupportFragmentManager(), "menu_lain");
                return;
            }
            // Catches every type not listed above, including an empty one.
            default:
                MessageUtil.showMessage(context, "Menu " + item.getName() + " belum tersedia");
                return;
        }
        // Reached only by branches that set a screen and break; the extras are copied into the
        // intent.
        context.startActivity(new Intent(context, screen).putExtras(extras));
    }
}
