/*
 * Shows a list of pulsa products parsed from the JSON in the fragment arguments and starts a
 * purchase when one is tapped. onViewCreated builds PlnProduct items and wires each row click to
 * onPurchaseClicked. That method checks the phone number read from the host PulsaDataActivity and
 * the connection, then opens a confirmation dialog that carries the product as its tag. Confirming
 * hands off to PurchaseConfirmListener. The Cek Status button appears only for products that
 * already hold a transaction, which is recorded after a successful purchase.
 */
package app.payment.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.PlnProduct;
import app.payment.PaymentActions;
import app.ui.adapter.PulsaAdapter;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import helper.SpacingItemDecoration;
import app.util.MessageUtil;

import com.obsatia.app.activity.PulsaDataActivity;

import id.te.emmcreload.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PulsaProductFragment extends BaseFragment {

    private String icon;

    @Override
    protected View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pulsa, container, false);
        return view;
    }

    /**
     * Returns the inflated layout itself as the fragment view, so the root of fragment_pulsa must
     * be a RecyclerView for the cast in onViewCreated to work.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateContent(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = (RecyclerView) view;
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Spacing is added only when the list has no decoration yet, so running this setup again
        // on the same view does not stack extra gaps between rows.
        int itemDecorations = recyclerView.getItemDecorationCount();
        if (itemDecorations == 0) {
            recyclerView.addItemDecoration(new SpacingItemDecoration(utils.dpToPx(1.0F)));
        }
        recyclerView.setNestedScrollingEnabled(false);

        PulsaAdapter adapter = new PulsaAdapter(getContext());
        Bundle data = getArguments();
        if (data != null) {
            try {
                // A missing data argument falls back to an empty string, which JSONObject rejects
                // with an exception. The catch below then leaves the adapter empty, and the same
                // happens when an id, category or item field is missing.
                JSONObject jsonObject = new JSONObject(data.getString("data", ""));
                String id = jsonObject.getString("id");
                String category = jsonObject.getString("category");
                // A missing or empty product array adds nothing, so the list simply shows no rows.
                JSONArray jsonArray = jsonObject.optJSONArray("product");
                if (jsonArray != null && jsonArray.length()>0) {
                    ArrayList<PlnProduct> plnProducts = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        String code = item.getString("code");
                        String desc = item.getString("description");
                        double price = item.getDouble("price");
                        // Every product shares the outer id and category, while its code,
                        // description and price come from its own array entry.
                        plnProducts.add(new PlnProduct(id,category,code,desc,price));
                    }
                    adapter.addItems(plnProducts);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        adapter.setClickListener(v->{
            onPurchaseClicked(v);
        });
        recyclerView.setAdapter(adapter);
    }

    private void onPurchaseClicked(View view) {
        // The tapped row's tag must be a PlnProduct, and the host must be a PulsaDataActivity,
        // which supplies the typed destination number.
        PlnProduct product = (PlnProduct) view.getTag();
        PulsaDataActivity activity = (PulsaDataActivity) getActivity();
        String destination = activity.getPhoneNumber();
        // Checks run in order: a number shorter than 10 characters is rejected first, then a
        // missing connection, and only then is the confirmation shown.
        if (destination.length() < 10) {
            MessageUtil.showMessage(context, "Silakan masukkan no. telepon tujuan Anda minimal 10 digit");
        } else if (!connectionDetector.isConnected()) {
            MessageUtil.showNoConnection(context);
        } else {
            String formattedPrice = utils.formatNumber(""+product.getPrice());
            String message = product.getDescription()+" "+product.getCategory()+" ("+product.getCode()+") Rp "+formattedPrice+", tujuan <b>"+destination+"</b> ?";
            // The product is stored as the dialog tag so the confirm listener and
            // checkTransactionStatus can read it back. The destination is captured now, so later
            // edits to the phone field do not change this purchase.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                    .tag(product)
                    .title("Konfirmasi Pembelian")
                    .content(utils.fromHtml(message))
                    .negativeText("Batal")
                    .positiveText("YA")
                    .onPositive(new PurchaseConfirmListener(this,destination));
            if (product.hasTransaction()) {
                builder.neutralText("Cek Status")
                        .onNeutral((dialog, action) -> checkTransactionStatus(dialog,action));
            }
            builder.show();
        }
    }

    /**
     * Uses the destination, id and time saved on the product by setTransaction, and is reached
     * only through the button offered when hasTransaction is true.
     */
    private void checkTransactionStatus(MaterialDialog dialog, DialogAction action) {
        PlnProduct product = (PlnProduct) dialog.getTag();
        PaymentActions paymentActions = new PaymentActions(context);
        paymentActions.checkPulsaTransaction(product.getTrxDestination(),product.getTrxId(),product.getTrxDatetime(),product.getCode());
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
