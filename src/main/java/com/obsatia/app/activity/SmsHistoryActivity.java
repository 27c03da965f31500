/*
 * Loads the member's SMS log once, in onCreate. An empty list with 8 dp spacing is attached first.
 * If the device is online, an "sms_history" request goes to the same history endpoint the balance
 * screen uses, and each entry of the response's result array becomes an SmsItem. A failed
 * error_code is passed to ErrorHandler and a transport failure shows its message, and the progress
 * indicator is dismissed on both paths.
 */
package com.obsatia.app.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.SmsItem;
import app.payment.ApiClient;
import app.payment.RequestParamsBuilder;
import app.ui.adapter.SmsHistoryAdapter;
import app.util.MessageUtil;

import helper.ErrorHandler;
import helper.SpacingItemDecoration;

import id.te.emmcreload.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SMS between the member's phones and the server, as the server lists them, newest first.
 */
public class SmsHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("SMS History");
        setContentView(R.layout.recycler_view_only);
        SmsHistoryAdapter adapter = new SmsHistoryAdapter(this);
        RecyclerView list = findViewById(R.id.rv);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addItemDecoration(new SpacingItemDecoration(utils.dpToPx(8f)));
        // The adapter is set before loading, so the callback only has to append.
        list.setAdapter(adapter);
        // When offline, nothing is requested and the list stays empty.
        if (!connectionDetector.isConnected()) {
            MessageUtil.showNoConnection(this);
            return;
        }
        showDefaultProgress();
        new ApiClient().postAsync(this, apiEndpoints.getHistoryUrl(), new RequestParamsBuilder(this).buildParams("sms_history"),
                new ApiClient.ResponseCallback() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dismissProgress();
                        // With -1 as the default, a response that lacks error_code is handled as a
                        // failure; only an explicit 0 continues.
                        if (response.optInt("error_code", -1) != 0) {
                            ErrorHandler.handle(context, response);
                            return;
                        }
                        JSONArray result = response.optJSONArray("result");
                        ArrayList<SmsItem> items = new ArrayList<>();
                        // A missing result array produces an empty list rather than an error
                        // message.
                        for (int i = 0; result != null && i < result.length(); i++) {
                            JSONObject item = result.optJSONObject(i);
                            // Any field an entry lacks is shown as empty text.
                            items.add(new SmsItem(item.optString("phone"), item.optString("name"),
                                    item.optString("msg"), item.optString("date"), item.optString("direction")));
                        }
                        adapter.addItems(items);
                    }

                    @Override
                    public void onError(String message) {
                        dismissProgress();
                        MessageUtil.showMessage(context, message);
                    }
                });
    }
}
