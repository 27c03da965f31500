/*
 * Shows the notifications cached as a JSON array string in AppConfig as a spaced vertical list.
 * onCreateContent builds the RecyclerView and its adapter, then calls loadData. loadData clears
 * the adapter and parses the cache again, so every call replaces the list rather than appending to
 * it.
 */
package app.payment.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.AppConfig;
import helper.SpacingItemDecoration;
import app.model.NotificationItem;
import app.ui.adapter.NotificationAdapter;
import app.util.MessageUtil;

import id.te.emmcreload.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationListFragment extends LoadableFragment {

    private NotificationAdapter notificationAdapter;

    @Override
    public void loadData() {
        try {
            // Clearing first keeps a repeated load from duplicating the entries.
            notificationAdapter.clearItems();
            String dataCache = AppConfig.getInstance().getNotifications();
            // An empty or whitespace-only cache leaves the list empty and skips parsing.
            if (dataCache.trim().length() > 0) {
                JSONArray notifArray = new JSONArray(AppConfig.getInstance().getNotifications());
                if (notifArray.length() > 0) {
                    ArrayList<NotificationItem> notificationItems = new ArrayList<>();
                    // Every element needs the string keys id, title, text and date. A missing key
                    // throws and is caught below, and because items are only added after the loop,
                    // none of that batch is shown.
                    for (int i = 0; i < notifArray.length(); i++) {
                        JSONObject notifObj = notifArray.getJSONObject(i);
                        String id = notifObj.getString("id");
                        String title = notifObj.getString("title");
                        String text = notifObj.getString("text");
                        String date = notifObj.getString("date");

                        NotificationItem notif = new NotificationItem(id, title, text, date);
                        notificationItems.add(notif);
                    }

                    // All parsed items are handed to the adapter in a single call.
                    notificationAdapter.addItems(notificationItems);
                }
            }
        } catch (Exception e) {
            // Any parse failure is logged and its message is shown to the user.
            e.printStackTrace();
            MessageUtil.showMessage(context, e.getMessage());
        }
    }

    @Override
    protected View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.recycler_view_only, container, false);
        RecyclerView recyclerView = (RecyclerView) root;

        // Converts a spacing of 8dp to pixels for the gap between items.
        int margin = utils.dpToPx(8.0F);
        SpacingItemDecoration spacingDecoration = new SpacingItemDecoration(margin);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is assigned here, before loadData runs below, because loadData uses it
        // immediately.
        recyclerView.setAdapter(notificationAdapter = new NotificationAdapter(context));
        recyclerView.setNestedScrollingEnabled(false); recyclerView.addItemDecoration(spacingDecoration);

        loadData(); // load the stored notifications ...
        return root;
    }
}
