package app.address;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.obsatia.app.activity.BaseActivity;
import com.obsatia.app.activity.tokoonline.DaftarAlamatActivity;
import com.obsatia.app.activity.tokoonline.KecamatanActivity;
import com.obsatia.app.activity.tokoonline.KotaActivity;
import com.obsatia.app.activity.tokoonline.MapLokasiActivity;
import com.obsatia.app.activity.tokoonline.PropinsiActivity;
import com.google.android.gms.maps.model.LatLng;

import app.model.Address;

import app.util.MessageUtil;

import com.androidnetworking.AndroidNetworking;

import id.te.emmcreload.R;

import com.androidnetworking.error.ANError;

import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity for viewing and editing an address.
 * Users can fill in/edit: Name, Phone, Province, City, District, Address, Postal Code, Primary flag, and Map coordinates.
 */
public abstract class AddressDetailActivity extends BaseActivity implements View.OnClickListener {

    // ── Views ─────────────────────────────────────────────────────────────────

    /** Recipient name field. */
    protected EditText recipientNameField;
    /** Phone number field. */
    protected EditText phoneField;
    /** Province field. */
    protected EditText provinceField;
    /** City field. */
    protected EditText cityField;
    /** District field. */
    protected EditText districtField;
    /** Address field. */
    protected EditText addressField;
    /** Postal code field. */
    protected EditText postalCodeField;
    /** Primary address checkbox. */
    protected CheckBox primaryCheckBox;
    /** Button to set the location on the map. */
    private ImageView mapButton;
    /** Button to select addresses from the saved list. */
    protected View pickAddressButton;
    /** Button to save the address. */
    private View saveButton;
    /** Location loading indicator */
    private View loadingView;
    /** Selected location coordinates. */
    protected LatLng selectedLocation;

    // ── Abstract method ──────────────────────────────────────────────────────────

    /**
     * Saves the address entered in the form.
     *
     * @param nama recipient name
     * @param province_id province ID
     * @param province province name
     * @param city_id city ID
     * @param city city name
     * @param district_id district ID
     * @param district district name
     * @param address full address
     * @param kodePos postal code
     * @param isPrimary whether this is the primary address
     * @param phone phone number
     * @param latitude latitude, or empty if no location was picked
     * @param longitude longitude, or empty if no location was picked
     */
    protected abstract void saveAddress(String nama, String province_id, String province, String city_id, String city, String district_id, String district, String address, String kodePos, boolean isPrimary, String phone, String latitude, String longitude);

    // ── Utility ───────────────────────────────────────────────────────────────────

    /**
     * Stores the selected coordinates and tints the map button.
     *
     * @param latitude latitude
     * @param longitude longitude
     */
    protected void setMapLocation(double latitude, double longitude) {
        // mapButton is bound in onCreate, so this must not run before that. The tint marks that a
        // location has been chosen.
        selectedLocation = new LatLng(latitude, longitude);
        mapButton.setColorFilter(ContextCompat.getColor(context, R.color.warna_widget), android.graphics.PorterDuff.Mode.SRC_IN);
    }

    // ── activity / listener ────────────────────────────────────────────────────

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled or failed picks leave every field as it was.
        if (resultCode != RESULT_OK) return;

        // Result from DaftarAlamatActivity (pick from saved address list)
        if (requestCode == 8) {
            // Request codes 1 to 4 and 8 here must match the ones launched in onClick.
            Address address = (Address) data.getSerializableExtra("alamat");
            recipientNameField.setText(address.getRecipientName());
            phoneField.setText(address.getPhone());
            provinceField.setTag(address.getProvinceId());
            provinceField.setText(address.getProvinceName());
            cityField.setTag(address.getCityId());
            cityField.setText(address.getCityName());
            districtField.setTag(address.getDistrictId());
            districtField.setText(address.getDistrictName());
            addressField.setText(address.getAddress());
            postalCodeField.setText(address.getPostalCode());
            primaryCheckBox.setChecked(address.isPrimary());

            // Coordinates are applied only when latitude is non-empty; otherwise any earlier
            // selection and tint remain.
            if (!TextUtils.isEmpty(address.getLatitude()))
                setMapLocation(Double.parseDouble(address.getLatitude()), Double.parseDouble(address.getLongitude()));

        // Result from MapLokasiActivity (map picker)
        } else if (requestCode == 4) {
            // 1000 is used when an extra is missing; LatLng brings such values back into its
            // latitude and longitude range.
            setMapLocation(data.getDoubleExtra("latitude", 1000), data.getDoubleExtra("longitude", 1000));
            // Look up the address via Google Geocoding API to auto-fill the full address field
            if (connectionDetector.isConnected()) {
                loadingView.setVisibility(View.VISIBLE);
                // Uses the stored LatLng, not the raw extras, so the lookup and the saved
                // coordinates agree.
                AndroidNetworking.get("https://maps.googleapis.com/maps/api/geocode/json").addQueryParameter("latlng", selectedLocation.latitude + "," + selectedLocation.longitude)
                    .addQueryParameter("language", "id").addQueryParameter("key", getString(R.string.other_google_api_key))
                    .build().getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Hidden before parsing, so the spinner clears even when parsing
                                // later throws.
                                loadingView.setVisibility(View.GONE);
                                // Any status other than OK leaves the address and postal code
                                // fields untouched.
                                if (response.getString("status").equalsIgnoreCase("OK")) {
                                    JSONArray results = response.getJSONArray("results");
                                    if (results.length() > 0) {
                                        // Only the first, most specific result is used.
                                        JSONObject result = results.getJSONObject(0);
                                        addressField.setText(result.getString("formatted_address"));
                                        // Clears a "Wajib diisi" error left by an earlier save
                                        // attempt.
                                        addressField.setError(null);
                                        // Extract postal code from geocoding result address components
                                        JSONArray addressComponents = result.optJSONArray("address_components");
                                        boolean postalCodeFound = false;
                                        // Stops at the first postal_code component; if there is
                                        // none, the postal code field keeps its previous value.
                                        for (int i = 0; i < addressComponents.length() && !postalCodeFound; i++) {
                                            JSONObject component = addressComponents.getJSONObject(i);
                                            JSONArray componentTypes = component.optJSONArray("types");
                                            for (int j = 0; j < componentTypes.length(); j++) {
                                                if (componentTypes.getString(j).equalsIgnoreCase("postal_code")) {
                                                    postalCodeField.setText(component.getString("long_name"));
                                                    postalCodeFound = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // Failures are only logged; fields filled before the failure stay
                                // filled.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError apiError) {
                            try {
                                apiError.printStackTrace();
                                // The spinner must be hidden on errors as well, or it stays
                                // visible.
                                loadingView.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            }

        // Result from a location picker (Province / City / District)
        } else if (data != null) {
            // Province, city and district pickers return the id under "id" and the display name
            // under "nama".
            String id = data.getStringExtra("id");
            String nama = data.getStringExtra("nama");

            // Code 1 selects province and code 2 selects city; any other code falls through to
            // district.
            EditText field = (requestCode == 1) ? provinceField : (requestCode == 2) ?
                    cityField : districtField;

            // The tag holds the selected id, which saveAddress receives; the text holds only the
            // display name.
            field.setTag(id);
            field.setText(nama);
            field.setError(null);

            // A new province invalidates the city and the district, and a new city invalidates the
            // district. A district pick clears nothing. Clearing the tag blocks picking a child
            // until its parent is picked again.
            if (requestCode == 1) {
                cityField.setTag(null);
                cityField.setText("");
            } else if (requestCode != 2) {
                return;
            }

            districtField.setTag(null);
            districtField.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        int requestCode = 0;

        // Each picker has its own request code, which onActivityResult uses to route the result.
        if (view == provinceField) {
            // Pick province
            intent = new Intent(this, PropinsiActivity.class);
            requestCode = 1;
        } else if (view == cityField) {
            // Pick city — requires province first
            if (provinceField.getTag() == null) {
                MessageUtil.showMessage(this, "Silakan pilih propinsi terlebih dahulu");
                return;
            }
            // The city picker receives the province id under "province_id".
            intent = new Intent(this, KotaActivity.class).putExtra("province_id", provinceField.getTag().toString());
            requestCode = 2;
        } else if (view == districtField) {
            // Pick district — requires city first
            if (cityField.getTag() == null) {
                MessageUtil.showMessage(this, "Silakan pilih kota terlebih dahulu");
                return;
            }
            // The district picker receives the city id under "city_id".
            intent = new Intent(this, KecamatanActivity.class).putExtra("city_id", cityField.getTag().toString());
            requestCode = 3;
        } else if (view == mapButton) {
            // Open map picker, passing the currently selected location if any
            intent = new Intent(this, MapLokasiActivity.class);
            // Passes the current selection so the map picker can open at it.
            if (selectedLocation != null) {
                intent.putExtra("latitude", selectedLocation.latitude);
                intent.putExtra("longitude", selectedLocation.longitude);
            }
            requestCode = 4;
        } else if (view == pickAddressButton) {
            // Open saved address list to pick an existing address
            intent = new Intent(this, DaftarAlamatActivity.class);
            requestCode = 8;
        } else if (view == saveButton) {
            // Validate all required fields before saving
            String nama = recipientNameField.getText().toString().trim();
            String noHp = phoneField.getText().toString().trim();
            String alamat = addressField.getText().toString();
            // The postal code is optional and is saved even when empty.
            String kodePos = postalCodeField.getText().toString();
            String nprovince = provinceField.getText().toString();
            String nkota = cityField.getText().toString();
            String nkecamatan = districtField.getText().toString();
            boolean hasEmptyField = TextUtils.isEmpty(nama) || TextUtils.isEmpty(noHp) || TextUtils.isEmpty(alamat) || TextUtils.isEmpty(nprovince) || TextUtils.isEmpty(nkota) || TextUtils.isEmpty(nkecamatan);

            // Errors are set on every empty field at once, not only the first one.
            if (hasEmptyField) {
                // Show inline error for every empty required field
                if (TextUtils.isEmpty(nama)) recipientNameField.setError("Wajib diisi");
                if (TextUtils.isEmpty(noHp)) phoneField.setError("Wajib diisi");
                if (TextUtils.isEmpty(alamat)) addressField.setError("Wajib diisi");
                if (TextUtils.isEmpty(nprovince)) provinceField.setError("Wajib diisi");
                if (TextUtils.isEmpty(nkota)) cityField.setError("Wajib diisi");
                if (TextUtils.isEmpty(nkecamatan)) districtField.setError("Wajib diisi");
            } else {
                // Empty strings, not null, signal that no location was picked.
                String latitude = "";
                String longitude = "";

                if (selectedLocation != null) {
                    // Doubles become text through concatenation, e.g. -6.2 becomes "-6.2".
                    latitude = selectedLocation.latitude + "";
                    longitude = selectedLocation.longitude + "";
                }
                // saveAddress takes phone after isPrimary, so the argument order matters.
                saveAddress(nama, provinceField.getTag().toString(), nprovince, cityField.getTag().toString(), nkota, districtField.getTag().toString(), nkecamatan, alamat, kodePos, primaryCheckBox.isChecked(), noHp, latitude, longitude);
                // Closes as soon as saveAddress returns, without waiting for any result it starts.
                finish();
            }
        }

        // The single launch point for all pickers; save and validation paths leave intent null.
        if (intent != null) startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every id bound below, or the bindings are null.
        setContentView(R.layout.activity_detail_alamat);

        // Bind all views
        recipientNameField = findViewById(R.id.nama_penerima);
        phoneField = findViewById(R.id.no_telepon);
        provinceField = findViewById(R.id.propinsi);
        cityField = findViewById(R.id.kota);
        districtField = findViewById(R.id.kecamatan);
        addressField = findViewById(R.id.alamat);
        postalCodeField = findViewById(R.id.kodepos);
        primaryCheckBox = findViewById(R.id.alamat_utama);
        mapButton = findViewById(R.id.lokasi_map);
        saveButton = findViewById(R.id.simpan_alamat);
        loadingView = findViewById(R.id.loading_alamat);
        pickAddressButton = findViewById(R.id.pilih_alamat);

        // Disable keyboard for location fields — they are opened via a click-to-pick activity
        provinceField.setKeyListener(null);
        cityField.setKeyListener(null);
        districtField.setKeyListener(null);

        // Wire up click listeners
        provinceField.setOnClickListener(this);
        cityField.setOnClickListener(this);
        districtField.setOnClickListener(this);
        mapButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        pickAddressButton.setOnClickListener(this);
    }

}
