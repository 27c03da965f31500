/*
 * Collects the details of an auction item: location, category, closing time and description.
 * Province, city, district and category cannot be typed into. Tapping one opens a picker screen
 * for a result, and onActivityResult writes the chosen id into the field's tag and the name into
 * its text. The closing time is built in two steps, a date picker and then a time picker, which
 * both write into one shared Calendar. On start, the three location fields are filled from the
 * primary saved address, if there is one.
 */
package com.obsatia.app.activity.tokoonline;

import app.model.Address;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obsatia.app.activity.BaseActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import app.database.AppDatabaseHelper;

import config.DescriptionTemplate;

import app.util.MessageUtil;

import id.te.emmcreload.R;

import java.util.Calendar;

public class IsiDetailBarangLelangActivity
    extends BaseActivity
        implements View.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    private EditText provinceInput, cityInput, districtInput, categoryInput, closingTimeInput,
            descriptionInput;

    private View addressPickerView, copyTemplateView;

    /**
     * Shared by the two picker callbacks. onDateSet creates it on first use and sets the date;
     * onTimeSet then sets the hour, minute and second.
     */
    private Calendar calendar;
    /**
     * Both dialogs are created on first use and reused on later taps.
     */
    private DatePickerDialog datePicker;
    private TimePickerDialog timePicker;

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        // Calendar.set takes a zero-based month, which matches the monthOfYear the picker passes
        // in.
        calendar.set(year, monthOfYear, dayOfMonth);
        //------ time picker
        if (timePicker == null) {
            timePicker = TimePickerDialog.newInstance(
                    this,
                    true
            );
            timePicker.setTitle("Waktu Penutupan");
        }
        // Picking a date always leads straight into the time picker. The field is only filled once
        // a time is set.
        timePicker.show(getSupportFragmentManager(), "TIME_PICKER");
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        // Depends on onDateSet having run first, since that is where calendar is created.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        closingTimeInput.setText(Formatter.formatTime(calendar));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker or a null result leaves every field as it was.
        if (resultCode == RESULT_OK && data != null) {
            // Request codes are 7 for category, 5 for saved address, 1 for province and 2 for
            // city. Any other code is treated as district; onClick uses 3 for that.
            if(requestCode == 7){
                categoryInput.setTag(data.getStringExtra("category_id"));
                categoryInput.setText(data.getStringExtra("category_name"));
            }
            else if(requestCode == 5){
                Address address = (Address) data.getSerializableExtra("alamat");
                fillAddress(address);
            }
            else {
                String id = data.getStringExtra("id");
                String name = data.getStringExtra("nama");
                EditText field;
                if (requestCode == 1) {
                    field = provinceInput;
                } else if (requestCode == 2) {
                    field = cityInput;
                } else {
                    field = districtInput;
                }
                // The id goes in the tag so the next picker can be given it as a parent filter.
                // setError(null) clears any earlier validation mark on the field.
                field.setTag(id);
                field.setText(name);
                field.setError(null);

                //--- reset jika ganti propinsi dan kota
                if (requestCode == 1) {
                    cityInput.setTag(null);
                    cityInput.setText("");
                    districtInput.setTag(null);
                    districtInput.setText("");
                } else if (requestCode == 2) {
                    districtInput.setTag(null);
                    districtInput.setText("");
                }
            }//requestCode != KATEGORI
        }//data != null
    }

    /**
     * A null address, such as when no primary address is saved, leaves the fields untouched.
     * Otherwise it fills all three levels at once.
     */
    private void fillAddress(Address address){
        if(address != null){
            provinceInput.setTag(address.getProvinceId());
            provinceInput.setText(address.getProvinceName());

            cityInput.setTag(address.getCityId());
            cityInput.setText(address.getCityName());

            districtInput.setTag(address.getDistrictId());
            districtInput.setText(address.getDistrictName());
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that need a screen set intent and requestCode, then fall through to the single
        // startActivityForResult at the end. Every other branch returns early.
        Intent intent = null;
        int requestCode = 0;
        if (v == provinceInput) {
            intent = new Intent(this, PropinsiActivity.class);
            requestCode = 1;
        } else if (v == cityInput) {
            String txt;
            // City needs a province id in the tag, which is passed on as province_id. Without it,
            // a message is shown and nothing opens. District works the same way using the city id.
            if (provinceInput.getTag() == null) {
                txt = "Silakan pilih propinsi terlebih dahulu";
            } else {
                intent = new Intent(this, KotaActivity.class).putExtra("province_id",
                        provinceInput.getTag().toString());
                requestCode = 2;
                txt = "";
            }
            if (!TextUtils.isEmpty(txt)) {
                MessageUtil.showMessage(this, txt);
                return;
            }//txt is not empty
        } else if (v == districtInput) {
            String txt;
            if (cityInput.getTag() == null) {
                txt = "Silakan pilih kota terlebih dahulu";
            } else {
                intent = new Intent(this, KecamatanActivity.class).putExtra("city_id",
                        cityInput.getTag().toString());
                requestCode = 3;
                txt = "";
            }
            if (!TextUtils.isEmpty(txt)) {
                MessageUtil.showMessage(this, txt);
                return;
            }//txt is not empty
        }//v == districtInput
        else if(v == addressPickerView){
            intent = new Intent(this, DaftarAlamatActivity.class);
            requestCode = 5;
        }
        else if(v == categoryInput) {
            intent = new Intent(this, KategoriActivity.class);
            requestCode = 7;
        }
        else if(v == closingTimeInput) {
            if (datePicker == null) {
                datePicker = DatePickerDialog.newInstance(this);
                // Dates before today cannot be picked.
                datePicker.setMinDate(Calendar.getInstance());
                datePicker.setTitle("Tanggal Penutupan");
                datePicker.setOkText("Pilih");
                datePicker.setCancelText("Batal");
            }

            datePicker.show(getSupportFragmentManager(), "DATE_PICKER");
            return;
        }
        else if(v == copyTemplateView){
            //copy template deskripsi
            String txt = DescriptionTemplate.getInstance().getTemplate();
            descriptionInput.setText(txt);
            //pindahkan kursor ke akhir
            descriptionInput.setSelection(descriptionInput.getText().length());
            return;
        }
        else {
            return;
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Info Barang Lelang");
        setContentView(R.layout.activity_isi_detail_barang_lelang);

        descriptionInput = findViewById(R.id.deskripsi);
        copyTemplateView = findViewById(R.id.salin_dr_template_deskripsi);
        provinceInput = findViewById(R.id.propinsi);
        cityInput = findViewById(R.id.kota);
        districtInput = findViewById(R.id.kecamatan);
        addressPickerView = findViewById(R.id.pilih_alamat);
        categoryInput = findViewById(R.id.kategori);
        closingTimeInput = findViewById(R.id.waktu_penutupan);

        // With the key listener removed, the keyboard cannot edit these fields; values only arrive
        // through the pickers.
        categoryInput.setKeyListener(null);
        provinceInput.setKeyListener(null);
        cityInput.setKeyListener(null);
        districtInput.setKeyListener(null);
        closingTimeInput.setKeyListener(null);

        closingTimeInput.setOnClickListener(this);
        categoryInput.setOnClickListener(this);
        addressPickerView.setOnClickListener(this);
        provinceInput.setOnClickListener(this);
        cityInput.setOnClickListener(this);
        districtInput.setOnClickListener(this);
        copyTemplateView.setOnClickListener(this);

        fillAddress(AppDatabaseHelper.getInstance().getPrimaryAddress());
    }
}
