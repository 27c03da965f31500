/*
 * Lists product categories from the JSON string stored in AppPreferences and returns the tapped
 * one to the caller. The result carries category_id and category_name, which
 * IsiDetailBarangLelangActivity reads for request code 7.
 */
package com.obsatia.app.activity.tokoonline;

import model.Category;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsatia.app.activity.BaseActivity;

import config.AppPreferences;

import app.util.MessageUtil;

import id.te.emmcreload.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.adapter.CategoryAdapter;

public class KategoriActivity
    extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Kategori");
        setContentView(R.layout.recycler_view_only);

        RecyclerView rv = findViewById(R.id.rv);
        rv.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        rv.setLayoutManager(new LinearLayoutManager(this));
        CategoryAdapter adapter = new CategoryAdapter(this);
        adapter.setShowItemCount(false);
        adapter.setItemClickListener(this::onCategorySelected);
        rv.setAdapter(adapter);

        try {
            // An empty stored string skips parsing. Any parse error is caught below and leaves the
            // list empty.
            String categoriesJson = AppPreferences.getInstance().getCategories().trim();
            if (categoriesJson.length() > 0) {
                //categoriesJson adalah JSON
                JSONArray array = new JSONArray(categoriesJson);
                //parsing JSONObject into List<Category>
                List<Category> categories = new ArrayList<>();
                for (int i=0; i<array.length();i++) {
                    JSONObject cs = array.getJSONObject(i);
                    // id and name are required for every entry, so a missing key throws and none
                    // of the categories are set. count defaults to 0.
                    Category cat = new Category(
                            cs.getString("id"),
                            cs.getString("name"),
                            cs.optInt("count", 0));
                    // Entries with is_view true are left out. An entry without is_view counts as
                    // false and is listed.
                    boolean isView = cs.optBoolean("is_view");
                    if (!isView) {
                        categories.add(cat);
                    }
                }//i
                adapter.setItems(categories);
            }//length > 0
        } catch (Exception e) {
            e.printStackTrace();
        }//try

        // Covers both the case of no stored data and a failed parse.
        if(adapter.getItemCount()==0){
            MessageUtil.showMessage(this, "Belum ada kategori");
        }//itemCount==0
    }

    /**
     * The item passed in is one of the Category objects given to setItems.
     */
    private void onCategorySelected(Object item, int position, View view){
        Category category = (Category) item;
        setResult(RESULT_OK, new Intent().putExtra("category_id", category.getId())
                .putExtra("category_name", category.getName()));
        finish();
    }
}
