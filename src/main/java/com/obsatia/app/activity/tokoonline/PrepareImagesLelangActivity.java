/*
 * Collects item photos for a new auction listing. The add button opens the system content picker
 * for images with multiple selection allowed. onActivityResult turns the returned URIs into
 * thumbnails and records their strings, and the next button passes that list on as "images".
 * images and the adapter are both only appended to, so earlier picks are kept when more are added.
 */
package com.obsatia.app.activity.tokoonline;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ThumbnailAdapter;
import app.util.MessageUtil;

import com.obsatia.app.activity.BaseActivity;

import id.te.emmcreload.R;

import java.util.ArrayList;

import model.MediaItem;

/**
 * The first step of a new auction listing: the pictures of the item, chosen from the phone and
 * shown as thumbnails; then the details (IsiDetailBarangLelangActivity) with their addresses
 * ("images").
 */
public class PrepareImagesLelangActivity extends BaseActivity {

    /**
     * URI strings in the order picked; choosing the same image again adds it a second time.
     */
    private final ArrayList<String> images = new ArrayList<>();
    private ThumbnailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Foto Barang Lelang");
        setContentView(R.layout.activity_prepare_images_lelang);
        adapter = new ThumbnailAdapter(this);
        RecyclerView list = findViewById(R.id.rv);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(adapter);
        // Request code 1 ties the picker's answer to the check in onActivityResult.
        findViewById(R.id.tambah_gambar).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), 1));
        findViewById(R.id.lanjut).setOnClickListener(v -> {
            if (images.isEmpty()) {
                MessageUtil.showMessage(this, "Silakan pilih gambar barang terlebih dahulu");
                return;
            }
            startActivity(new Intent(this, IsiDetailBarangLelangActivity.class).putStringArrayListExtra("images", images));
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, a different request code or missing data leaves both lists
        // unchanged.
        if (requestCode != 1 || resultCode != RESULT_OK || data == null) return;
        ArrayList<MediaItem> added = new ArrayList<>();
        // With multiple selection the URIs arrive in ClipData, while a single pick may arrive only
        // through getData, so both are read, ClipData first.
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                added.add(new MediaItem(data.getClipData().getItemAt(i).getUri().toString(), false));
            }
        } else if (data.getData() != null) {
            added.add(new MediaItem(data.getData().toString(), false));
        }
        for (MediaItem item : added) images.add(item.getUri());
        adapter.addItems(added);
    }
}
