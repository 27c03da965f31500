/*
 * Shows a bottom sheet holding a four-column grid of secondary menu items and opens whichever one
 * is tapped. Items are parsed from the JSON array string in the menu_administrasi_secondary
 * argument. When that yields no items, four built-in entries are shown instead. A tap passes the
 * item to MenuNavigator and then dismisses the sheet.
 */
package app.payment.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.MenuNavigator;
import app.ui.adapter.MenuAdapter;
import app.util.ContextUtils;
import app.util.MessageUtil;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import helper.SpacingItemDecoration;

import id.te.emmcreload.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.MenuItem2;

public class MenuBottomSheet extends BottomSheetDialogFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_lain, container, false);
        RecyclerView rv = view.findViewById(R.id.rv);
        rv.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        rv.setNestedScrollingEnabled(false);
        rv.setLayoutManager(new GridLayoutManager(getContext(), 4));

        //  spacing between Item
        rv.addItemDecoration(new SpacingItemDecoration(new ContextUtils(getContext()).dpToPx(8.0F)));

        ArrayList<MenuItem2> itemList = new ArrayList<>();
        try {
            if (getArguments() != null) {
                String secondaryMenuJSON = getArguments().getString("menu_administrasi_secondary");
                JSONArray array = new JSONArray(secondaryMenuJSON);

                // "type", "label" and "icon" are required: a missing one throws, stops parsing and
                // keeps the items read so far. "category" and "url" default to "" and "embed" to
                // false.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject menuItem = array.getJSONObject(i);
                    itemList.add(new MenuItem2(
                            menuItem.getString("type"),
                            menuItem.getString("label"),
                            menuItem.getString("icon"),
                            2131230817,
                            menuItem.optString("category"),
                            menuItem.optString("url"),
                            menuItem.optBoolean("embed", false)
                    ));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure is only reported here; the sheet still opens with whatever items
            // were read, or with the fallback list.
            MessageUtil.showMessage(getContext(), "Gagal menampilkan menu administrasi lainnya: " + e.getMessage());
        }

        // The fallback is used when there are no arguments, the array is empty, or parsing fails
        // on the very first entry.
        if (itemList.size() == 0) {
            itemList.add(new MenuItem2("downline", "Downline", "", R.drawable.ic_people, "", "", false));
            itemList.add(new MenuItem2("bonus", "Bonus", "", R.drawable.ic_gift_box, "", "", false));
            itemList.add(new MenuItem2("sms_history", "SMS History", "", R.drawable.ic_sms, "", "", false));
            itemList.add(new MenuItem2("transfer_saldo", "Transfer Saldo", "", R.drawable.ic_wallet, "", "", false));
        }

        MenuAdapter adapter = new MenuAdapter(getContext());
        adapter.setItems(itemList);
        adapter.useSecondLayout();
        adapter.setItemClickListener(this::onMenuItemSelected);
        rv.setAdapter(adapter);

        return view;
    }

    /**
     * The cast holds because every item given to the adapter above is a MenuItem2.
     */
    private void onMenuItemSelected(Object item, int position, View view) {
        MenuItem2 menuItem = (MenuItem2) item;
        MenuNavigator.open(getContext(), menuItem);
        dismiss();
    }
}
