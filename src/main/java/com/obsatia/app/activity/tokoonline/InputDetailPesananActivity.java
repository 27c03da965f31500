/*
 * Shows one product's order form and saves the chosen quantity, colour, size and note as a cart
 * line. onCreate reads the Product from the "produk" extra and fills in its name, prices, image,
 * wholesale tiers and variation chips. Where a cart item is already stored for the same product
 * id, onCreate also prefills the quantity, chip choices and note from it. Each chip carries its
 * Warna or Size object as its view tag, and both onCheckedChanged and onClick read that tag back.
 * A checked chip that has its own price hides the wholesale table. The buy click turns the checked
 * chips into a JSON array, reads the quantity from whichever picker was built, saves the CartItem
 * and closes with RESULT_OK.
 */
package com.obsatia.app.activity.tokoonline;

import model.CartItem;
import model.GrosirTier;
import model.Product;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.obsatia.app.model.tokoonline.Size;
import com.obsatia.app.model.tokoonline.Variasi;
import com.obsatia.app.model.tokoonline.Warna;
import com.bumptech.glide.Glide;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import app.database.AppDatabaseHelper;

import app.util.MessageUtil;

import id.te.emmcreload.R;

import it.sephiroth.android.library.numberpicker.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InputDetailPesananActivity
        extends BaseSearchActivity
        implements View.OnClickListener, ChipGroup.OnCheckedChangeListener {

    private Product product;
    private LinearLayout grosirLayout;
    private ChipGroup sizeGroup, colorGroup;
    /**
     * onCreate creates exactly one of quantityPicker and quantitySpinner, chosen by API level.
     * onClick tells which one exists by checking whether quantityPicker is null.
     */
    private NumberPicker quantityPicker;
    private Spinner quantitySpinner;
    private Button buyButton;
    private EditText noteInput;
    /**
     * Set once in onCreate from the product's tier list. showGrosirLayout checks it, so a chip
     * change never shows the table for a product with no tiers.
     */
    private boolean hasGrosir = false;

    @Override
    protected boolean hasSearchBar() {
        return false;
    }

    @Override
    protected boolean useCustomToolbar() {
        return false;
    }

    private void showGrosirLayout() {
        if(hasGrosir){
            grosirLayout.setVisibility(View.VISIBLE);
        }//hasGrosir
    }

    private void hideGrosirLayout() {
        grosirLayout.setVisibility(View.GONE);
    }

    /**
     * Inflates one item_info_produk row into the given layout, with the title in the name cell and
     * the content in the value cell. onCreate calls it once for each wholesale tier.
     */
    private void addInfoRow(LinearLayout layout, String title, String content) {
        View rowView = getLayoutInflater().inflate(R.layout.item_info_produk, layout, false);
        layout.addView(rowView);
        TextView textView = rowView.findViewById(R.id.nama_spek);
        textView.setText(title);
        textView = rowView.findViewById(R.id.value_spek);
        textView.setText(content);
    }

    /** True while the screen adds a new product to the cart; an edit of a cart line says false. */
    protected boolean isCreatingOrder() {
        return true;
    }

    /**
     * Relabels the buy button. buyButton is assigned in onCreate, so this only works after
     * onCreate has run.
     */
    protected void setButtonText(String text){
        buyButton.setText(text);
    }

    @Override
    public void onCheckedChanged(ChipGroup group, int checkedId) {
        //pastikan warna dan size memiliki harga
        //agar bisa disembunyikan harga grosirnya
        boolean hide = false;
        int colorId = colorGroup.getCheckedChipId();
        int sizeId = sizeGroup.getCheckedChipId();
        // getCheckedChipId gives View.NO_ID when no chip is checked. The chip's tag is the Warna object
        // set in onCreate.
        if(colorId!=View.NO_ID){
            Chip colorChip = colorGroup.findViewById(colorId);
            Warna warna = (Warna) colorChip.getTag();
            hide = TextUtils.isEmpty(warna.getHarga()) == false;
        }//colorId!=View.NO_ID
        if(!hide){
            if(sizeId!=View.NO_ID){
                Chip sizeChip = sizeGroup.findViewById(sizeId);
                Size size = (Size) sizeChip.getTag();
                hide = TextUtils.isEmpty(size.getHarga()) == false;
            }
        }//!hide
        // When no checked chip has a price, or nothing is checked, the table is shown again, still
        // subject to hasGrosir.
        if(hide){
            hideGrosirLayout();
        }
        else{
            showGrosirLayout();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == buyButton) {
            // Each entry holds nama (warna or ukuran), isi (the chosen name) and harga. When
            // prefilling, onCreate reads back nama and isi and matches nama case-insensitively.
            JSONArray variations = new JSONArray();
            //ambil variasinya
            if(colorGroup.getChildCount()>0){
                int checkedColorId = colorGroup.getCheckedChipId();
                if(checkedColorId != View.NO_ID){
                    try {
                        Chip chip = colorGroup.findViewById(checkedColorId);
                        Warna warna = (Warna) chip.getTag();
                        JSONObject jo = new JSONObject();
                        jo.put("nama", "warna").put("isi", warna.getWarna())
                                .put("harga", warna.getHarga());
                        variations.put(jo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }//try
                }//childCount>0 && checkedColorId!=View.NO_ID
            }//childCount>0

            if(sizeGroup.getChildCount()>0){
                int checkedSizeId = sizeGroup.getCheckedChipId();
                if(checkedSizeId != View.NO_ID){
                    try {
                        Chip chip = sizeGroup.findViewById(checkedSizeId);
                        Size size = (Size) chip.getTag();
                        JSONObject jo = new JSONObject();
                        jo.put("nama", "ukuran").put("isi", size.getNama())
                                .put("harga", size.getHarga());
                        variations.put(jo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }//try
                }//childCount>0 && checkedSizeId!=View.NO_ID
            }//childCount>0

            // The quantity comes from the NumberPicker's progress if it exists. Otherwise it is
            // the spinner's selected label parsed back to an int. If the spinner has no selection,
            // the quantity is 1.
            int qty = 0;
            //spinner akan digunakan untuk API level < 21
            if(quantityPicker != null){
                qty = quantityPicker.getProgress();
            }//quantity picker != null
            else if (quantitySpinner.getSelectedItemPosition() >=0) {
                int index = quantitySpinner.getSelectedItemPosition();
                // The tag holds the same list that was given to the adapter, so position i maps to
                // the label i+1. For example, position 2 gives "3", which becomes qty 3.
                ArrayList<String> qtyStr = (ArrayList<String>) quantitySpinner.getTag();
                qty = Integer.parseInt(qtyStr.get(index));
            }
            else{
                qty = 1;
            }

            CartItem ci = new CartItem(product, qty, variations, noteInput.getText().toString());
            AppDatabaseHelper.getInstance().saveCartItem(ci);
            MessageUtil.showMessage(this, "'"+product.getName()+"' berhasil disimpan ke keranjang belanja");
            updateCartBadge();
            // RESULT_OK tells the calling screen that an item was saved.
            setResult(RESULT_OK);
            finish();
        }//beli
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_detail_pesanan);
        setTitle("Input Pesanan");

        // Every step below dereferences product without a null check, so the "produk" extra must
        // be present.
        product = (Product) getIntent().getSerializableExtra("produk");

        grosirLayout = findViewById(R.id.layout_grosir);
        sizeGroup = findViewById(R.id.group_variasi_ukuran);
        colorGroup = findViewById(R.id.group_variasi_warna);
        buyButton = findViewById(R.id.beli);
        noteInput = findViewById(R.id.catatan_tambahan);

        buyButton.setOnClickListener(this);

        TextView textView = findViewById(R.id.nama_produk);
        textView.setText(product.getName());

        //-- harga netto dan diskon
        textView = findViewById(R.id.harga_nett);
        textView.setText("Rp "+Formatter.formatPrice(product.getPrice()));

        textView = findViewById(R.id.harga_disc);
        // The original price is shown, struck through, only when it parses higher than the current
        // price. For example, original 150000 and price 120000 shows both. Both strings must be
        // numeric, or Double.parseDouble throws.
        if (!TextUtils.isEmpty(product.getOriginalPrice())) {
            double discountPrice = Double.parseDouble(product.getOriginalPrice());
            double price = Double.parseDouble(product.getPrice());
            if (discountPrice > price) { //apakah masih berlaku harga diskon?
                //dengar strikethrough, kita buat harga awal kelihatannya dicoret
                textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                textView.setVisibility(View.VISIBLE);
                textView.setText("Rp "+Formatter.formatPrice(product.getOriginalPrice()));
            }//discountPrice >price
        }//discountPrice is not empty

        // Only the first image is shown. With no images, the empty string is passed to Glide.
        String imageUrl = "";
        //-- image
        if (product.getImages() != null && product.getImages().size() > 0) {
            imageUrl = product.getImages().get(0);
        }//product.getImages > 0
        ImageView imgView = findViewById(R.id.image_produk);
        Glide.with(this).load(imageUrl).error(2131230817).into(imgView);

        //Untuk prefill info berdasarkan pilihan terakhir
        //untuk 1. quantity, 2. variasi, 3. catatan/notes
        CartItem cartItem = AppDatabaseHelper.getInstance().getCartItem(product.getId());
        //selain itu, ambil pilihan tambahan yang sebelumnya
        if(cartItem != null){
            noteInput.setText(cartItem.getNote());
        }//cartItem != null

        LinearLayout layout = findViewById(R.id.layout_qty);
        // API 21 and up get a NumberPicker inflated from my_number_picker. Older devices get a
        // Spinner built in code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //jika API level >= 21
            quantityPicker = (NumberPicker) getLayoutInflater().inflate(R.layout.my_number_picker, layout, false);
            layout.addView(quantityPicker);
            // The picker's maximum is the product's max quantity. A stored quantity, if there is
            // one, is restored into the picker.
            quantityPicker.setMaxValue(product.getMaxQuantity());

            if(cartItem != null){
                quantityPicker.setProgress(cartItem.getQuantity());
            }//cartItem != null
        }
        else{
            quantitySpinner = new Spinner(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            quantitySpinner.setLayoutParams(lp);
            layout.addView(quantitySpinner);

            ArrayList<String> qtys = new ArrayList<>();
            // The labels run from 1 to maxQuantity. A maximum of 0 or less gives an empty list;
            // the spinner then has no selection, and onClick falls back to qty 1.
            for(int i=1; i<=product.getMaxQuantity(); i++){
                qtys.add(""+i);
            }//i -> maxQty
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, qtys);
            // Specify the layout to use when the list of choices appears
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            quantitySpinner.setAdapter(adapter);
            // The list is kept in the spinner's tag so onClick can turn the selected position back
            // into a number.
            quantitySpinner.setTag(qtys);

            if(cartItem != null){
                // Selects the label equal to the stored quantity. A stored value outside 1..max
                // leaves the spinner's default selection unchanged.
                for(int i=0; i<qtys.size(); i++){
                    if(cartItem.getQuantity() == Integer.parseInt(qtys.get(i))){
                        quantitySpinner.setSelection(i);
                        break;
                    }//cartItem.getQty == qtys[i]
                }//for i->qtys.size
            }//cartItem
        }//API level < 21

        List<GrosirTier> tiers = product.getGrosirPrices();
        // hasGrosir must be set before showGrosirLayout runs, because that method checks it.
        hasGrosir = tiers != null && tiers.size()>0;
        if (hasGrosir) {
            showGrosirLayout();
            for (int i=0, max = tiers.size();i< max; i++) {
                GrosirTier tier = tiers.get(i);
                // Each tier becomes one row. The title is its formatted min and max quantity
                // joined by " - ", and the value is the tier price prefixed with "Rp ".
                String content = Formatter.formatPrice(tier.getMinQty()+"")
                        +" - "+Formatter.formatPrice(""+tier.getMaxQty());
                addInfoRow(grosirLayout, content,
                        "Rp "+ Formatter.formatPrice(""+tier.getPrice()));
            }//for tiers
        }//tiers != null
        else {
            hideGrosirLayout();
        }//tiers == null

        Variasi variasi = product.getVariasi();
        // The variation block only becomes visible when the product has a Variasi.
        if (variasi != null) {
            //atau kalo sudah ada option dan list, maka parent-nya dibuat visible
            View variasiLayout = findViewById(R.id.layout_variasi);
            variasiLayout.setVisibility(View.VISIBLE);

            // These hold the colour and size names chosen in the stored cart line. They stay empty
            // when there is no stored line.
            String selColor = "";
            String selSize = "";
            if(cartItem != null){
                JSONArray variations = cartItem.getVariations();
                if(variations != null && variations.length()>0){
                    try {
                        for(int i=0; i<variations.length(); i++){
                            JSONObject jo = variations.getJSONObject(i);
                            String nama = jo.getString("nama");
                            String isi = jo.getString("isi");
                            if(nama.equalsIgnoreCase("warna")){
                                selColor = isi;
                            }//nama==warna
                            else if(nama.equalsIgnoreCase("ukuran")){
                                selSize = isi;
                            }//nama==ukuran
                        }//for i
                    } catch (JSONException e) {
                        // A malformed stored entry stops the scan, but any names read before it
                        // are kept.
                        e.printStackTrace();
                    }//try catch
                }//variations != null
            }//cartItem != null

            //1. add warna-warni
            List<Warna> warnas = variasi.getWarna();
            if (warnas != null && warnas.size()>0) {
                View colorLayout = findViewById(R.id.layout_variasi_warna);
                colorLayout.setVisibility(View.VISIBLE);
                // The listener is attached before the chips are added. Checking the stored chip
                // below therefore goes through onCheckedChanged, which applies the price-based
                // hiding of the tier table.
                colorGroup.setOnCheckedChangeListener(this);
                for (int i=0, max = warnas.size();i< max; i++) {
                    Warna w = warnas.get(i);
                    String colorCode = w.getKodeWarna();
                    String wr = w.getWarna();
                    Chip chip = (Chip) getLayoutInflater().inflate(R.layout.chip, colorGroup, false);
                    chip.setCloseIconResource(R.drawable.ic_circle);
                    //ubah warnanya sesuai dengan warna yang dipilih
                    chip.setCloseIconTint(ColorStateList.valueOf(Color.parseColor(colorCode)));
                    chip.setCloseIconVisible(true);
                    if(!TextUtils.isEmpty(w.getHarga())){
                        chip.setText(wr+" - Rp "+Formatter.formatPrice(w.getHarga()));
                    }
                    else{
                        chip.setText(wr);
                    }
                    // onCheckedChanged and onClick read this tag back as a Warna.
                    chip.setTag(w);
                    colorGroup.addView(chip);
                    // Matches the colour name stored under isi, ignoring case.
                    if(wr.equalsIgnoreCase(selColor)){
                        chip.setChecked(true);
                    }//wr.equals(selColor)
                }//for i -> warnas.size
            }//warnas !=null && warnas.size>0

            //2. add size/ukuran
            List<Size> sizes = variasi.getSize();
            if (sizes != null && sizes.size()>0) {
                View sizeLayout = findViewById(R.id.layout_variasi_ukuran);
                sizeLayout.setVisibility(View.VISIBLE);
                sizeGroup.setOnCheckedChangeListener(this);
                for (int i=0, max = sizes.size();i< max; i++) {
                    Size size = sizes.get(i);
                    String sizeText = size.getNama();
                    Chip chip = (Chip) getLayoutInflater().inflate(R.layout.chip, sizeGroup, false);
                    if(!TextUtils.isEmpty(size.getHarga())){
                        chip.setText(sizeText+" - Rp "+Formatter.formatPrice(size.getHarga()));
                    }
                    else{
                        chip.setText(sizeText);
                    }
                    // onCheckedChanged and onClick read this tag back as a Size.
                    chip.setTag(size);
                    sizeGroup.addView(chip);

                    // Matches the size name stored under isi, ignoring case.
                    if(sizeText.equalsIgnoreCase(selSize)){
                        chip.setChecked(true);
                    }//sizeText.equalsIgnoreCase(selSize)
                }//for i -> sizes.size
            }//size != null && size.size>0
        }//variasi != null
    }
}
