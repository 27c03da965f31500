/*
 * Shows a list of info notices fetched from the server. onCreateContent sets up the RecyclerView
 * and its adapter, then, if the device is online, posts a dashboard_info request. The response
 * callback maps the result array to NotificationItem objects and hands them to the adapter. Errors
 * hide the loading view and show a message.
 */
package app.payment.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.ApiEndpoints;
import app.payment.ApiClient;
import app.payment.RequestParamsBuilder;
import app.ui.adapter.NotificationAdapter;
import app.util.MessageUtil;

import helper.ErrorHandler;
import helper.SpacingItemDecoration;

import id.te.emmcreload.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.NotificationItem;

public class InfoFragment extends BaseFragment {

    private NotificationAdapter adapter;
    private View loadingView;

    @Override
    protected View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bantuan, container, false);
        loadingView = view.findViewById(R.id.loading_info);
        RecyclerView rv = view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        adapter = new NotificationAdapter(context);
        rv.setAdapter(adapter);
        rv.setNestedScrollingEnabled(false);
        // The 4 dp item spacing is converted to pixels for the current screen density.
        rv.addItemDecoration(new SpacingItemDecoration(utils.dpToPx(4.0F)));
        if (connectionDetector.isConnected()) {
            // The loading view stays visible until either callback runs.
            loadingView.setVisibility(View.VISIBLE);
            ApiClient client = new ApiClient();
            RequestParamsBuilder paramsBuilder = new RequestParamsBuilder(context);
            client.postAsync(context, ApiEndpoints.getInstance().getInfoUrl(), paramsBuilder.buildParams("dashboard_info"), new ApiClient.ResponseCallback() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        loadingView.setVisibility(View.GONE);
                        // A missing error_code throws, and the catch below reports it as a
                        // message.
                        int errorCode = response.getInt("error_code");
                        if (errorCode == 0) {
                            // optJSONArray gives null for an absent result, so an absent or empty
                            // array leaves the adapter untouched.
                            JSONArray array = response.optJSONArray("result");
                            if (array != null && array.length() > 0) {
                                ArrayList<NotificationItem> items = new ArrayList<>();
                                for (int a = 0; a < array.length(); a++) {
                                    // Every notice needs id, title, text and date. A single
                                    // missing field aborts the loop before setItems, so no notices
                                    // are shown.
                                    JSONObject notification = array.getJSONObject(a);
                                    items.add(new NotificationItem(
                                            notification.getString("id"),
                                            notification.getString("title"),
                                            notification.getString("text"),
                                            notification.getString("date")
                                    ));
                                }
                                adapter.setItems(items);
                            }
                        } else {
                            // Non-zero codes are passed whole to ErrorHandler.
                            ErrorHandler.handle(context, response);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MessageUtil.showMessage(context, e.getMessage());
                    }
                }

                @Override
                public void onError(String message) {
                    // On failure the loading indicator is cleared and the message shown.
                    try {
                        loadingView.setVisibility(View.GONE);
                        MessageUtil.showMessage(context, message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Offline, no request is sent and the loading view keeps the visibility set in the
            // layout.
            MessageUtil.showNoConnection(context);
        }
        return view;
    }
}
