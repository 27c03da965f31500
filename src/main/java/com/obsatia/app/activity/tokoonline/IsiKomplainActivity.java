/*
 * Builds a complaint form where the user picks one of three remedies and attaches photos or
 * videos, shown as a three-column thumbnail grid. Adding media goes through two dialogs: first
 * photo or video, then camera or gallery for video. The results come back to onActivityResult,
 * which wraps each URI in a MediaItem and adds it to mediaAdapter. Tapping a thumbnail opens a
 * full-screen viewer chosen by media type, and a long press asks for confirmation before removing
 * it.
 */
package com.obsatia.app.activity.tokoonline;

import model.MediaItem;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;

import com.obsatia.app.activity.BaseActivity;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import app.util.MessageUtil;

import helper.SpacingItemDecoration;

import id.te.emmcreload.R;

import app.adapter.ThumbnailAdapter;

public class IsiKomplainActivity
    extends BaseActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    private View addMediaView, refundDescView, replacementDescView, additionDescView;
    private RadioButton refundRadio, replacementRadio, additionRadio;
    private ThumbnailAdapter mediaAdapter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            // Request code 1 is only used by the video paths, so items from it get true. Cropped
            // photos return under the cropper's own request code and get false. openMediaPreview
            // reads this flag through isVideo.
            if(requestCode == 1){
                Uri uri = data.getData();
                MediaItem media = new MediaItem(uri.toString(), true);
                mediaAdapter.addItem(media);
            }
            else if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                Uri uri = result.getUri();

                MediaItem media = new MediaItem(uri.toString(), false);
                mediaAdapter.addItem(media);
            }
        }//resultCode == RESULT_OK
    }

    /**
     * Index 0 is camera and 1 is gallery, matching the item order of the dialog built in
     * onMediaSourceChosen. Any other index does nothing.
     */
    private void onVideoSourceChosen(MaterialDialog dialog, View v, int index, CharSequence string) {
        Intent intent = null;
        if (index == 0) {
            //kamera
            intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // resolveActivity returns null when no app can record video, so a message is shown
            // instead of starting the intent.
            if (intent.resolveActivity(getPackageManager()) == null) {
                MessageUtil.showMessage(context, "Maaf HP tidak ada kameranya");
                return;
            }//resolveActivity(null
        }//index == 0
        else if (index == 1) {
            // Opens documents limited to video MIME types and openable content, inside a chooser.
            intent = Intent.createChooser(new Intent(
                            Intent.ACTION_OPEN_DOCUMENT)
                            .setType("video/*")
                            .addCategory(Intent.CATEGORY_OPENABLE),
                    "Pilih Video");
        }//1
        else {
            return;
        }
        startActivityForResult(intent, 1);
    }//onVideoSourceChosen

    private void onMediaSourceChosen(MaterialDialog dialog, View v, int index, CharSequence string){
        if(index == 0){
            // Photos go through the cropper with a fixed 1:1 aspect ratio and guidelines shown.
            // Its result returns under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            CropImage.activity()
                    .setAspectRatio(1, 1)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setActivityTitle("Ambil Gambar")
                    .setFixAspectRatio(true)
                    .start(IsiKomplainActivity.this);
        }//index == 0
        else if(index == 1){
            new MaterialDialog.Builder(IsiKomplainActivity.this)
                    .title("Ambil Video")
                    .items("Dari Kamera", "Dari Galeri")
                    .itemsCallback(IsiKomplainActivity.this::onVideoSourceChosen)
                    .show();
        }//index == 1
    }//onMediaSourceChosen

    @Override
    public void onClick(View v) {
        if(v == addMediaView) {
            new MaterialDialog.Builder(this)
                    .title("Tambah foto atau video")
                    .items("Foto", "Video")
                    .itemsCallback(IsiKomplainActivity.this::onMediaSourceChosen)
                    .show();
        }//v == addMediaView
    }

    private void openMediaPreview(Object item, int position, View view){
        MediaItem media = (MediaItem) item;
        Intent intent;
        if(media.isVideo()){
            intent = new Intent(context, PlayVideoActivity.class);
        }//video
        else{
            intent = new Intent(context, FullImageActivity.class);
        }//bukan video
        // The viewer receives the media URI string as the "uri" extra.
        intent = intent.putExtra("uri", media.getUri());
        startActivity(intent);
    }

    private void onDeleteConfirmed(MaterialDialog dialog, DialogAction which){
        // The item to remove arrives as the dialog's tag, which confirmDeleteMedia sets.
        MediaItem media = (MediaItem)dialog.getTag();
        mediaAdapter.removeItem(media);
    }

    private void confirmDeleteMedia(Object item, int position, View view){
        new MaterialDialog.Builder(context)
                .tag(item)
                .title("Hapus Gambar Atau Video")
                .content("Anda yakin akan menghapus gambar atau video ini?")
                .negativeText("Batal")
                .positiveText("Ya")
                .onPositive(IsiKomplainActivity.this::onDeleteConfirmed)
                .show();
    }//confirmDeleteMedia
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The three radios are kept exclusive by hand. Checking one shows its description and
        // unchecks the other two, whose own callbacks then hide their descriptions. The early
        // return on uncheck stops those callbacks from unchecking anything further.
        if(buttonView == refundRadio){
            refundDescView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if(!isChecked)return;
            replacementRadio.setChecked(false);
            additionRadio.setChecked(false);
        }//radio 1 checked
        else if(buttonView == replacementRadio){
            replacementDescView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if(!isChecked)return;
            refundRadio.setChecked(false);
            additionRadio.setChecked(false);
        }//radio 2 checked
        else if(buttonView == additionRadio){
            additionDescView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            if(!isChecked)return;
            refundRadio.setChecked(false);
            replacementRadio.setChecked(false);
        }
        //radio 3 checked
    }//onCheckedChanged

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Isi Komplain");
        setContentView(R.layout.activity_isi_komplain);

        addMediaView = findViewById(R.id.tambah_foto_video);

        refundRadio = findViewById(R.id.pengembalian_uang);
        refundDescView = findViewById(R.id.pengembalian_uang_desc);
        replacementRadio = findViewById(R.id.penggantian_barang);
        replacementDescView = findViewById(R.id.penggantian_barang_desc);
        additionRadio= findViewById(R.id.penambahan_barang);
        additionDescView = findViewById(R.id.penambahan_barang_desc);

        refundRadio.setOnCheckedChangeListener(this);
        replacementRadio.setOnCheckedChangeListener(this);
        additionRadio.setOnCheckedChangeListener(this);

        addMediaView.setOnClickListener(this);

        mediaAdapter = new ThumbnailAdapter(this);

        mediaAdapter.setItemClickListener(this::openMediaPreview);
        mediaAdapter.setItemLongClickListener(this::confirmDeleteMedia);

        RecyclerView rv = findViewById(R.id.rv_gambar_komplain);
        rv.setNestedScrollingEnabled(false);
        // The grid has three columns, with a 1dp gap between thumbnails.
        rv.setLayoutManager(new GridLayoutManager(this, 3));
        int dimPx = Formatter.dpToPx(1);
        rv.addItemDecoration(new SpacingItemDecoration( dimPx));
        rv.setAdapter(mediaAdapter);
    }
}
