/*
 * Shows the locally stored transaction history in a paged table and offers actions for each row.
 * Rows are read from AppDatabaseHelper in pages of PAGE_SIZE, filtered by the four filter fields.
 * reloadTransactions restarts at offset 0, and the scroll listener appends the following pages.
 * Tapping a row opens a menu dialog tagged with that transaction, and onActionSelected routes the
 * chosen item to buying again, a status check, a complaint sent to the chat endpoint, the detail
 * screen or receipt printing. The filter dialog reports back through onFilterApplied, and each
 * resume reloads the list.
 */
package app.payment.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.database.AppConfig;
import app.database.AppDatabaseHelper;
import app.database.ApiEndpoints;
import app.database.BillCodes;
import app.model.ActionItem;
import app.model.Transaction;
import app.payment.ApiClient;
import app.payment.PaymentActions;
import app.payment.RequestParamsBuilder;
import app.ui.adapter.PopupMenuAdapter;
import app.ui.adapter.TransactionTableAdapter;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import app.ui.filter.TableFilterDialog;
import de.codecrafters.tableview.listeners.SwipeToRefreshListener;
import de.codecrafters.tableview.model.TableColumnWeightModel;
import de.codecrafters.tableview.toolkit.EndlessOnScrollListener;
import helper.ErrorHandler;
import app.util.MessageHelper;
import app.util.MessageUtil;

import com.obsatia.app.activity.BPJSActivity;
import com.obsatia.app.activity.BillProductActivity;
import com.obsatia.app.activity.CetakStrukActivity;
import com.obsatia.app.activity.CustomVoucherActivity;
import com.obsatia.app.activity.DetailTransaksiActivity;
import com.obsatia.app.activity.PDAMActivity;
import com.obsatia.app.activity.PLNActivity;
import com.obsatia.app.activity.PulsaDataActivity;
import com.obsatia.app.activity.VoucherActivity;

import de.codecrafters.tableview.TableView;

import id.te.emmcreload.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionHistoryFragment extends BaseFragment implements TableFilterDialog.FilterListener {
    private TableView<Transaction> table;
    /**
     * Holds the rows shown by the table; reloadTransactions clears and refills it, and the paging
     * listener extends it.
     */
    private TransactionTableAdapter adapter;
    /**
     * Menu of the five row actions, built once in onCreateContent and reused by every row dialog.
     */
    private PopupMenuAdapter actionAdapter;
    /**
     * The last row menu opened by onItemClick; its tag is the chosen transaction, and
     * onActionSelected does nothing while this is null.
     */
    private MaterialDialog dialog;
    private final int PAGE_SIZE = 40;
    /**
     * Offset of the last page read: 0 for the first page, raised by PAGE_SIZE on each scroll
     * trigger, so pages start at 0, 40, 80 and so on.
     */
    private int offset = 0;
    private EndlessOnScrollListener pagingListener;

    public TransactionHistoryFragment() {
        // Created at construction so onCreateContent can attach it before any reload replaces it.
        pagingListener = createPagingListener();
    }

    @Override
    protected View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaksi, container, false);
        // Five columns with weights 2, 5, 5, 7 and 2 share the width in proportion to their total
        // of 21, so the fourth column takes a third of the row.
        TableColumnWeightModel columnModel = new TableColumnWeightModel(5);
        columnModel.setColumnWeight(0,2);
        columnModel.setColumnWeight(1, 5);
        columnModel.setColumnWeight(2, 5);
        columnModel.setColumnWeight(3, 7);
        columnModel.setColumnWeight(4,2);
        table = view.findViewById(R.id.tableView);
        table.setColumnModel(columnModel);
        table.setHeaderVisible(false);
        table.setDataRowBackgroundProvider((row, itemValue)->{return getRowBackground(row,itemValue);} );
        table.setSwipeToRefreshEnabled(true);
        table.setSwipeToRefreshListener(refresh -> {
            onRefresh(refresh);
        });
        ArrayList<Transaction> items = new ArrayList<>();

        adapter = new TransactionTableAdapter(context,items);
        adapter.setClickListener(this::onItemClick);
        View filter = view.findViewById(R.id.filter);
        filter.setOnClickListener(this::openFilter);
        table.setDataAdapter(adapter);
        // The listener attached here is the constructor's one; each reload swaps it for a new
        // instance.
        table.addOnScrollListener(pagingListener);

        ArrayList<ActionItem> actions = new ArrayList<>();
        // The numeric ids, not list positions, select the branch in onActionSelected, so adding or
        // reordering entries needs matching changes there.
        actions.add(new ActionItem(1,R.drawable.ic_refresh_black,"Topup Lagi"));
        actions.add(new ActionItem(2,R.drawable.ic_check_circle_black,"Cek Status"));
        actions.add(new ActionItem(3,R.drawable.ic_email_black,"Keluhan"));
        actions.add(new ActionItem(4,R.drawable.order_black, "Detail"));
        actions.add(new ActionItem(5,R.drawable.ic_print_black, "Cetak / Share Struk"));
        actionAdapter = new PopupMenuAdapter(context,actions);
        actionAdapter.setItemClickListener(this::onActionSelected);
        return view;
    }

    private EndlessOnScrollListener createPagingListener() {
        return new EndlessOnScrollListener() {
            @Override
            public void onReloadingTriggered(int page, int totalItemsCount, int recyclerView) {
                offset += PAGE_SIZE;
                ArrayList<Transaction> items = AppDatabaseHelper.getInstance()
                        .getTransactions(destinationId,startDate,endDate,status,PAGE_SIZE,offset);
                // A null result leaves the table unchanged while offset keeps its new value.
                if (items != null) {
                    adapter.addAll(items);
                }
            }
        };
    }

    private Drawable getRowBackground(int row, Transaction transaction) {
        // Odd rows are white and even rows, starting with row 0, use warna_widget_cerah, giving
        // alternating stripes.
        int color = row%2==1? R.color.white: R.color.warna_widget_cerah;
        Drawable drawable = new ColorDrawable(getResources().getColor(color));
        return drawable;
    }

    /**
     * The reload reads the database synchronously, so the refresh indicator can be hidden right
     * after.
     */
    private void onRefresh(SwipeToRefreshListener.RefreshIndicator refresh) {
        reloadTransactions();
        refresh.hide();
    }

    private void onItemClick(View view) {
        Transaction transaction = (Transaction) view.getTag();
        // Stores the menu dialog in the field so onActionSelected can read the transaction from
        // its tag and dismiss it afterwards.
        dialog = new MaterialDialog.Builder(context)
                .tag(transaction)
                .adapter(actionAdapter, new LinearLayoutManager(context))
                .show();

    }

    /**
     * Filter values passed to each page query; they start empty and are replaced only by
     * onFilterApplied.
     */
    private String destinationId = "";
    private String status = "";
    private String startDate = "";
    private String endDate = "";

    private void openFilter(View view) {
        // Opens a non-cancelable dialog hosting TransactionFilterFragment; because this fragment
        // is the listener, the chosen values arrive in onFilterApplied.
        new TableFilterDialog.Builder(context)
                .setTitle("Cari Transaksi")
                .setFragment(TransactionFilterFragment.class,null)
                .setApplyText("Terapkan")
                .setFilterListener(this)
                .setCancelable(false)
                .build()
                .show(getChildFragmentManager(),"CARI_TRANSAKSI");
    }

    @Override
    public void onFilterApplied(Bundle bundle) {
        // Bundle.getString returns null for a missing key, so an absent value sets the filter to
        // null rather than an empty string.
        destinationId = bundle.getString("id-tujuan");
        startDate= bundle.getString("start-date");
        endDate = bundle.getString("end-date");
        status = bundle.getString("status");
        // Applying a filter restarts paging from offset 0 with the new values.
        reloadTransactions();
    }

    /**
     * Does nothing; the complaint text is read only when Kirim is pressed.
     */
    private static void onInputChanged(MaterialDialog dialog,CharSequence sequence) {
    }

    private static void dismissDialog(MaterialDialog dialog, DialogAction action) {
        dialog.dismiss();
    }

    private void onActionSelected(Object item, int position, View view) {
        // Without a row menu there is no transaction to act on, so the selection is ignored.
        if (dialog != null){
            ActionItem action = (ActionItem) item;
            Transaction transaction = (Transaction) dialog.getTag();
            // Id 1 reopens the purchase screen that matches the transaction category, prefilled
            // with its data. Unknown categories show a message and return.
            if (action.getId() == 1) {
                Class activityClass = null;
                Bundle args = new Bundle();
                String category = transaction.getCategory();
                if (category.equalsIgnoreCase("pulsa-data")) {
                    activityClass  = PulsaDataActivity.class;
                    // The label is optional here: without product data the screen still opens with
                    // the sub-category.
                    JSONObject data = AppConfig.getInstance().getProductData(category,transaction.getSubCategory());
                    if (data != null) {
                        args.putString("label", data.optString("label"));
                    }
                    args.putString("category",transaction.getSubCategory());

                } else if (category.equalsIgnoreCase("voucher")) {
                    activityClass = VoucherActivity.class;
                } else if (category.equalsIgnoreCase("pln-prabayar")) {
                    activityClass = PLNActivity.class;
                    args.putBoolean("re-topup-pln-prabayar",true);
                    args.putString("telp-pelanggan",transaction.getCustomerPhone());
                } else if (category.equalsIgnoreCase("pln-pascabayar")) {
                    activityClass = PLNActivity.class;
                    args.putBoolean("re-topup-pln-pascabayar",true);
                    args.putString("telp-pelanggan",transaction.getCustomerPhone());
                } else if (category.equalsIgnoreCase("pln-nontaglis")) {
                    activityClass = PLNActivity.class;
                    args.putBoolean("re-topup-pln-non-taglis",true);
                    args.putString("telp-pelanggan",transaction.getCustomerPhone());
                }  else if (category.equalsIgnoreCase("pdam")) {
                    args.putBoolean("re-topup-pdam",true);
                    args.putString("telp-pelanggan",transaction.getCustomerPhone());
                    // Customer detail is split on '#', and the name and code are taken from the
                    // second and third parts. For "a#b#c" that gives name b and code c, while
                    // fewer than three parts adds neither.
                    String[] tokens = transaction.getCustomerDetail().split("#");
                    if (tokens.length > 2) {
                        args.putString("pdam_name", tokens[1]);
                        args.putString("pdam_code", tokens[2]);
                    }
                    activityClass = PDAMActivity.class;
                } else if (category.equalsIgnoreCase("bpjs-kesehatan") || category.equalsIgnoreCase("bpjs-ketenagakerjaan")) {
                    if (category.equalsIgnoreCase("bpjs-kesehatan")){
                        args.putBoolean("re-topup-bpjs-kesehatan",true);
                    }else{
                        args.putBoolean("re-topup-bpjs-ketenagakerjaan",true);
                    }
                    args.putString("telp-pelanggan",transaction.getCustomerPhone());
                    // Same '#' layout as PDAM: the second part becomes add_month and the third
                    // becomes bulan, only when at least three parts exist.
                    String[] tokens = transaction.getCustomerDetail().split("#");
                    if(tokens.length > 2){
                        args.putString("add_month", tokens[1]);
                        args.putString("bulan", tokens[2]);
                    }
                    activityClass = BPJSActivity.class;
                } else if (category.equalsIgnoreCase("tagihan-lain") || category.equalsIgnoreCase("custom-tagihan-lain")) {
                    activityClass = BillProductActivity.class;
                    args.putBoolean("re-topup-bill-product",true);
                    args.putString("jenis_tagihan",transaction.getCode());
                    args.putString("telp-pelanggan",transaction.getCustomerPhone());
                    // Custom bills also need product data for their label. Without it a message is
                    // shown and the method returns before starting an activity or dismissing the
                    // menu.
                    if(category.equalsIgnoreCase("custom-tagihan-lain")){
                        JSONObject data = AppConfig.getInstance().getProductData(category,transaction.getSubCategory());
                        if (data == null) {
                            MessageUtil.showMessage(context, "Maaf Data " + category+" Tidak Tersedia");
                            return;
                        }
                        args.putBoolean("custom-tagihan",true);
                        args.putString("custom-category", transaction.getSubCategory());
                        args.putString("label",data.optString("label"));
                    }

                } else if (category.equalsIgnoreCase("custom-voucher")) {
                    // Custom vouchers pass their whole product data as JSON text; missing data
                    // stops the action with a message.
                    JSONObject data = AppConfig.getInstance().getProductData(category,transaction.getSubCategory());
                    if (data == null) {
                        MessageUtil.showMessage(context, "Maaf data voucher sedang tidak tersedia");
                        return;
                    }
                    activityClass = CustomVoucherActivity.class;
                    args.putString("data",data.toString());
                } else {
                    MessageUtil.showMessage(context,"Menu "+category+" belum tersedia");
                    return;
                }
                // The destination goes into each intent alongside the arguments set by the chosen
                // branch.
                Intent intent = new Intent(context,activityClass);
                intent.putExtra("destination",transaction.getDestination());
                intent.putExtras(args);
                startActivity(intent);
            } else if (action.getId() == 2) {
                String category = transaction.getCategory();
                PaymentActions paymentActions = new PaymentActions(context);
                // Bill categories use the bill status check and all others use the pulsa check,
                // both keyed by destination, transaction id, date and code.
                if (BillCodes.isBillCode(category)) {
                    paymentActions.checkBillTransaction(transaction.getDestination(),
                            transaction.getTrxId(),
                            transaction.getDate(),
                            transaction.getCode());

                }
                else {
                    paymentActions.checkPulsaTransaction(transaction.getDestination(),
                            transaction.getTrxId(),
                            transaction.getDate(),
                            transaction.getCode());
                }

            } else if (action.getId() == 3) {
                // Id 3 opens a complaint form that cannot be cancelled and does not close itself
                // on clicks, so it stays open until it is sent successfully or Batal is pressed.
                new MaterialDialog.Builder(context)
                    .tag(transaction)
                    .cancelable(false)
                    .canceledOnTouchOutside(false)
                    .autoDismiss(false)
                    .title("Keluhan")
                    .input("Tuliskan keluhan Anda",null,false,
                            (dialog,sequence)->onInputChanged(dialog,sequence))
                    .positiveText("Kirim")
                    .negativeText("Batal")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        // Kept so the network callback can close the form once the server accepts
                        // the complaint.
                        private MaterialDialog confirmDialog;
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction action) {
                            this.confirmDialog = dialog;
                            // Without a connection nothing is saved or sent, and the form stays
                            // open.
                            if (connectionDetector.isConnected()) {
                                showProcessingDialog();
                                Transaction transaction = (Transaction) confirmDialog.getTag();
                                String msg = confirmDialog.getInputEditText().getText().toString();
                                String chatTemplate = AppConfig.getInstance().getChatTemplate();
                                // Fills the configured chat template, replacing each placeholder
                                // with the transaction id, destination, date or the typed text.
                                String message = chatTemplate
                                        .replace("{trx_id}", transaction.getTrxId())
                                        .replace("{destination}", transaction.getDestination())
                                        .replace("{trx_date}", transaction.getDate())
                                        .replace("{input_user}", msg);
                                // The complaint is saved to the local chat store under the trx key
                                // before the request is sent, so it remains there even if sending
                                // fails.
                                AppDatabaseHelper.getInstance()
                                        .insertChat(message,
                                                utils.getCurrentDateTime(),
                                                session.getUserId(),
                                                "trx");
                                RequestParamsBuilder builder = new RequestParamsBuilder(context);
                                HashMap<String, String> map = builder.buildParams("chat");
                                map.put("msg", message);
                                ApiClient apiClient = new ApiClient();
                                apiClient.postAsync(context, ApiEndpoints.getInstance().getChatUrl(), map,
                                        new ApiClient.ResponseCallback() {
                                            @Override
                                            public void onResponse(JSONObject jsonObject) {
                                                try {
                                                    hideProgress();
                                                    int errorCode = jsonObject.getInt("error_code");
                                                    if (errorCode == 0) {
                                                        confirmDialog.dismiss();
                                                        // Each returned message is also stored locally,
                                                        // keyed by its chat_key or by trx when that is
                                                        // absent, and the messages are joined with blank
                                                        // lines for display. An empty array shows the
                                                        // default saved text, while a missing array shows
                                                        // nothing.
                                                        JSONArray result = jsonObject.optJSONArray("result");
                                                        if (result != null) {
                                                            StringBuilder sb = new StringBuilder();
                                                            for (int i = 0; i < result.length(); i++) {
                                                                JSONObject data = result.getJSONObject(i);
                                                                String date = data.getString("datetime");
                                                                String message = data.getString("msg");
                                                                AppDatabaseHelper.getInstance().insertChat(message,
                                                                        date, "", data.optString("chat_key", "trx"));
                                                                sb.append("\n\n").append(message).append("\n").append(date);
                                                            }
                                                            // Trimming drops the two leading newlines added
                                                            // before the first message.
                                                            String msg = sb.toString().trim();
                                                            MessageHelper.showInfo(context,
                                                                    TextUtils.isEmpty(msg) ? "Pesan berhasil disimpan" : msg);
                                                        }
                                                    } else {
                                                        ErrorHandler.handle(context, jsonObject);
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    MessageUtil.showMessage(context, e.getMessage());
                                                }
                                            }

                                            @Override
                                            public void onError(String errorMessage) {
                                                hideProgress();
                                                MessageUtil.showMessage(context, errorMessage);
                                            }
                                        });
                            }
                            else {
                                MessageUtil.showNoConnection(context);
                            }
                        }
                    })
                    .onNegative((dialog,action1)->dismissDialog(dialog,action1))
                    .show();
            } else if (action.getId() == 4) {
                // Id 4 opens the detail screen with only the transaction id.
                Intent intent = new Intent(context, DetailTransaksiActivity.class);
                intent.putExtra("trx_id",transaction.getTrxId());
                startActivity(intent);
            } else if (action.getId()==5) {
                // Id 5 opens the receipt screen, with the flag derived from whether the category
                // is a bill code.
                CetakStrukActivity.openCetakStruk(context,transaction.getTrxId(),
                        transaction.getPrice(),!BillCodes.isBillCode(transaction.getCategory()),true, true);
            }
            // Closes the row menu, not the complaint form; branches that return early leave the
            // menu open.
            dialog.dismiss();
        }
    }

    /**
     * Detaches the old scroll listener, clears the rows, loads the first PAGE_SIZE rows from
     * offset 0 and attaches a fresh listener, so paging restarts from the new first page.
     */
    private void reloadTransactions() {
        table.removeOnScrollListener(pagingListener);
        adapter.clear();
        offset = 0;
        ArrayList<Transaction> items = AppDatabaseHelper.getInstance()
                .getTransactions(destinationId,startDate,endDate,status,PAGE_SIZE, offset);
        if (items != null) {
            adapter.addAll(items);
        }
        pagingListener = createPagingListener();
        table.addOnScrollListener(pagingListener);

    }

    @Override
    public void onResume() {
        super.onResume();
        reloadTransactions();
    }
}
