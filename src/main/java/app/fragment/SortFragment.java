/*
 * Fills a radio group with sort labels read as a JSON string array from app preferences. As a
 * DatePickerHost, it sends the chosen label back through the dialog callback on confirm. The
 * result bundle holds the checked button's text under "sort", or an empty string when nothing is
 * checked.
 */
package app.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.payment.ui.BaseFragment;
import app.util.MessageUtil;

import config.AppPreferences;

import id.te.emmcreload.R;

import org.json.JSONArray;
import org.json.JSONException;

import app.ui.datepicker.DatePickerHost;
import app.ui.datepicker.DialogCallback;

public class SortFragment extends BaseFragment implements DatePickerHost {
    // create UI references
    private RadioGroup sortGroup;

    @Override
    protected View onCreateContent(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sort, viewGroup, false);
        this.sortGroup = view.findViewById(R.id.group_sort);

        try {
            int dpPadding = this.utils.dpToPx(8.0F);
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT);
            JSONArray sortOptions = new JSONArray(AppPreferences.getInstance().getSortOptions());
            float textSize = getResources().getDimension(R.dimen._12sdp);
            for (int i = 0; i < sortOptions.length(); i++) {
                RadioButton radioButton = new RadioButton(context);
                radioButton.setLayoutParams(lp);
                radioButton.setPadding(dpPadding, dpPadding, dpPadding, dpPadding);
                // Ids start at 1 so that none of them equals View.NO_ID (-1) and they follow array
                // order: the label at index 0 gets id 1.
                radioButton.setId(i + 1);
                radioButton.setText(sortOptions.getString(i));
                // getDimension already returns pixels, so the size is set in pixel units to avoid
                // scaling it a second time.
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                this.sortGroup.addView(radioButton);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MessageUtil.showMessage(this.context, "Gagal menampilkan daftar urutkan: " + e.getMessage());
        }

        return view;
    }

    @Override
    public boolean onDialogConfirm(DialogCallback callback) {
        // Returns View.NO_ID when no button is checked, which leaves sort as "".
        int sortId = this.sortGroup.getCheckedRadioButtonId();
        String sort = "";
        if(sortId != View.NO_ID) {
            sort = ((RadioButton)this.sortGroup.findViewById(sortId)).getText().toString();
        }
        Bundle bundle = new Bundle();
        bundle.putString("sort", sort);
        callback.onResult(bundle);
        return true;
    }

    @Override
    public boolean onDialogBack(DialogCallback callback) {
        return false;
    }

    @Override
    public void onDialogOpen(DialogCallback callback) {
    }
}
