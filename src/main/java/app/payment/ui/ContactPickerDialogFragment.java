/*
 * Shows a dialog that asks for a destination phone number. The number can be typed, prefilled from
 * the fragment arguments, or taken from the device contacts. onCreateDialog inflates the form,
 * registers a permission launcher and a contact-picker launcher, and wires the contacts button to
 * onClick. onClick either opens the picker directly or first asks for READ_CONTACTS; if that is
 * refused, the user is offered the app settings screen. A picked number is cleaned and written
 * into the field. Pressing Lanjutkan requires a non-empty number, passes it to the target fragment
 * as a PhoneSelectionListener, and then closes the dialog.
 */
package app.payment.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.DialogFragment;

import app.contact.ContactPickerContract;
import androidx.activity.result.contract.ActivityResultContracts;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import app.util.ContextUtils;
import app.util.MessageUtil;

import id.te.emmcreload.R;

@SuppressLint("InflateParams")
public class ContactPickerDialogFragment extends DialogFragment implements View.OnClickListener {

    private View pickContactsButton;
    private EditText phoneField;
    private ActivityResultLauncher<String> contactPermissionLauncher;
    private ActivityResultLauncher<Void> contactPickerLauncher;
    private ContextUtils permissionHelper;

    /**
     * Opens the system details screen for this app so the user can grant the contacts permission
     * there after refusing it. Its signature fits a DialogInterface button handler, so it can be
     * passed as a method reference.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
        intent.setData(uri); startActivity(intent);
    }

    /**
     * Called with the outcome of the READ_CONTACTS request. A grant goes straight to the picker,
     * so the user does not have to tap the button a second time.
     */
    private void onContactPermissionResult(Boolean granted) {
        if (granted) openContactPicker();
        else {
            new MaterialAlertDialogBuilder(getContext()).setTitle("Gagal")
                    .setMessage("Izin akses kontak ditolak, Anda tidak dapat mengakses kontak")
                    .setNegativeButton("Tutup", null).setPositiveButton("Izinkan", this::openAppSettings).show();
        }
    }

    /**
     * A null uri means the picker returned no contact, and the field is left as it was.
     */
    private void onContactPicked(Uri uri) {
        if (uri != null) {
            ContentResolver cr = getContext().getContentResolver();
            Cursor c = cr.query(uri, null, null, null, null);
            // Only the first row is read, and the cursor is closed on both branches.
            if (c != null && c.moveToFirst()) {
                int index = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String phone = c.getString(index);
                c.close();
                // Removes dashes and spaces, so " 0812-3456 789" becomes "08123456789"; other
                // characters such as a leading plus are kept.
                phoneField.setText(phone.trim().replaceAll("-", "").replaceAll(" ", ""));
                phoneField.setSelection(phoneField.getText().length());
            } else if (c != null) {
                c.close();
            }
        }
    }

    private static void dismissDialog(MaterialDialog dialog, DialogAction which) {dialog.dismiss();}

    /**
     * The builder sets autoDismiss(false), so the dialog stays open unless this method dismisses
     * it; rejected input therefore leaves it on screen.
     */
    private void confirmPhoneNumber(MaterialDialog dialog, DialogAction which) {
        String phone = this.phoneField.getText().toString().trim();
        // With a minimum of 1, only empty or all-whitespace input is rejected.
        int minLength = 1;
        if (phone.length() < minLength)
            MessageUtil.showMessage(getContext(), "Masukkan no. tujuan Anda minimal " + minLength + " digit");
        else {
            // The caller must set a target fragment that implements PhoneSelectionListener, or the
            // cast throws. With no target at all, the button does nothing and the dialog stays
            // open.
            PhoneSelectionListener listener = (PhoneSelectionListener) getTargetFragment();
            if (listener != null) {
                listener.onPhoneSelected(phone);
                dialog.dismiss();
            }
        }
    }

    private void openContactPicker() {this.contactPickerLauncher.launch(null);}

    @Override
    public void onClick(View v) {
        // Only the contacts button is registered with this listener.
        if (v == pickContactsButton) {
            boolean hasPermission = permissionHelper.hasPermission(Manifest.permission.READ_CONTACTS);
            if (hasPermission) openContactPicker();
            else this.contactPermissionLauncher.launch(Manifest.permission.READ_CONTACTS);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View content = inflater.inflate(R.layout.input_no_hp_tujuan, null, false);

        // Both launchers are registered during dialog creation and must exist before onClick can
        // launch them. Permission results go to onContactPermissionResult and picked contacts go
        // to onContactPicked.
        contactPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                this::onContactPermissionResult);

        contactPickerLauncher = registerForActivityResult(new ContactPickerContract(), this::onContactPicked);

        permissionHelper = new ContextUtils(getContext());

        phoneField = content.findViewById(R.id.no_hp);
        pickContactsButton = content.findViewById(R.id.pick_contacts);
        pickContactsButton.setOnClickListener(this);

        // The "dest_label" argument replaces the hint, which defaults to "No. Telepon". The
        // "destination" argument prefills the number, with the caret placed at its end.
        Bundle args = getArguments();
        if (args != null) {
            phoneField.setHint(args.getString("dest_label", "No. Telepon"));
            phoneField.setText(args.getString("destination", ""));
            phoneField.setSelection(phoneField.getText().length());
        }

        // cancelable(false) blocks closing by back press or outside touch. autoDismiss(false)
        // leaves closing to the two button handlers.
        return new MaterialDialog.Builder(getContext()).cancelable(false).autoDismiss(false)
                .title("No. Tujuan").customView(content, false).negativeText("Batal").positiveText("Lanjutkan")
                .onNegative(ContactPickerDialogFragment::dismissDialog).onPositive(this::confirmPhoneNumber).build();
    }

    /**
     * Receives the confirmed, trimmed number from the Lanjutkan button.
     */
    public interface PhoneSelectionListener {void onPhoneSelected(String phone);}
}
