/*
 * A form for filtering transactions by destination ID, a date range and a status, run inside a
 * host dialog through the DatePickerHost callbacks. The date fields cannot be typed into. Tapping
 * one opens a date picker, created on first use and limited to dates up to today, and the chosen
 * date is formatted into that field. On confirm, the host callback receives a Bundle with the keys
 * id-tujuan, start-date, end-date and status.
 */
package app.payment.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.ui.datepicker.DatePickerHost;
import app.ui.datepicker.DialogCallback;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import id.te.emmcreload.R;

import java.util.Calendar;

public class TransactionFilterFragment extends BaseFragment implements DatePickerHost, View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private EditText endDateField;
    private EditText startDateField;
    private EditText destinationIdField;
    private ChipGroup statusChipGroup;

    private DatePickerDialog startDatePicker;
    private DatePickerDialog endDatePicker;

    /**
     * Does nothing when the host dialog opens and returns false for a back press.
     */
    @Override public void onDialogOpen(DialogCallback callback) {/*do nothing*/}

    @Override public boolean onDialogBack(DialogCallback callback) {return false;}

    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, dayOfMonth);
        // Both pickers share this listener, so the dialog instance decides which field receives
        // the date.
        EditText target = (view == startDatePicker) ? startDateField : endDateField;
        target.setText(utils.formatDate(cal));
    }

    @Override
    public boolean onDialogConfirm(DialogCallback callback) {
        // With no chip checked, status is empty. Otherwise the status comes from the checked
        // chip's tag, so every chip needs a non-null tag.
        int checkedId = statusChipGroup.getCheckedChipId();
        String status = checkedId == View.NO_ID ? "" :
                ((Chip) statusChipGroup.findViewById(checkedId)).getTag().toString();
        Bundle bundle = new Bundle();
        bundle.putString("id-tujuan", destinationIdField.getText().toString().trim());
        // Dates are passed as the text shown in the fields and are empty when no date was chosen.
        bundle.putString("start-date", startDateField.getText().toString());
        bundle.putString("end-date", endDateField.getText().toString());
        bundle.putString("status", status);
        callback.onResult(bundle);
        // Returns true after the Bundle has been handed to the callback.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == startDateField) {
            // Each picker is built on its first tap and reused afterwards. Its maximum date is
            // therefore set to the moment of creation, not of each later opening.
            if (startDatePicker == null) {
                startDatePicker = DatePickerDialog.newInstance(this);
                startDatePicker.setMaxDate(Calendar.getInstance());
                startDatePicker.setTitle("Tanggal Awal");
                startDatePicker.setOkText("Pilih");
                startDatePicker.setCancelText("Batal");
            }
            startDatePicker.show(getChildFragmentManager(), "START_DATE");
        } else if (v == endDateField) {
            if (endDatePicker == null) {
                endDatePicker = DatePickerDialog.newInstance(this);
                endDatePicker.setMaxDate(Calendar.getInstance());
                endDatePicker.setTitle("Tanggal Akhir");
                endDatePicker.setOkText("Pilih");
                endDatePicker.setCancelText("Batal");
            }
            endDatePicker.show(getChildFragmentManager(), "END_DATE");
        }
    }

    @Override
    protected View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_transaction_filter, container, false);
        destinationIdField = root.findViewById(R.id.ed_id_tujuan);
        startDateField = root.findViewById(R.id.ed_tgl_awal);
        endDateField = root.findViewById(R.id.ed_tgl_akhir);
        statusChipGroup = root.findViewById(R.id.group_transaction_status);

        // Removing the key listener blocks typing, so dates can only be set through the pickers.
        startDateField.setKeyListener(null);
        endDateField.setKeyListener(null);
        startDateField.setOnClickListener(this);
        endDateField.setOnClickListener(this);
        return root;
    }
}
