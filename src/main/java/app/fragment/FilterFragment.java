/*
 * Serves as a filter panel whose values are read when onDialogConfirm is called. Moving the range
 * seekbar copies its min and max into two price fields. The "see all conditions" link opens a
 * picker activity for a result, and each returned choice becomes a closable chip. onDialogConfirm
 * packs both price texts and the chosen condition into a Bundle for the callback.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obsatia.app.activity.tokoonline.LihatSemuaFilterTertentuActivity;
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import id.te.emmcreload.R;

import java.util.ArrayList;

import app.payment.ui.BaseFragment;
import app.ui.datepicker.DatePickerHost;
import app.ui.datepicker.DialogCallback;

@SuppressLint("SetTextI18n")
public class FilterFragment extends BaseFragment implements DatePickerHost {

	/**
	 * This holds one chip per chosen condition and is hidden whenever it has no chips.
	 */
	private ChipGroup selectedConditions;
	private EditText minPriceInput;
	private EditText maxPriceInput;

	/**
	 * A static method reference works here because each chip's tag holds the ChipGroup it belongs
	 * to.
	 */
	private final View.OnClickListener onChipCloseListener = FilterFragment::removeChip;

	/**
	 * intValue truncates, so a seekbar value of 1500.7 is shown as "1500".
	 */
	private void updatePriceFields(Number minValue, Number maxValue) {
		minPriceInput.setText("" + minValue.intValue());
		maxPriceInput.setText("" + maxValue.intValue());
	}

	/**
	 * The picker gets two fixed options and a title, and its answer comes back through
	 * onActivityResult under request code 1.
	 */
	private void openConditionPicker(View view) {
		final ArrayList<String> conditions = new ArrayList<>();
		conditions.add("Second");
		conditions.add("New");

		Intent intent = new Intent(context, LihatSemuaFilterTertentuActivity.class)
			.putExtra("judul", "Pilih Kondisi")
			.putStringArrayListExtra("list_filter", conditions);
		// Request code 1 is handled in onActivityResult
		startActivityForResult(intent, 1);
	}

	/**
	 * When the last chip is removed, the group is hidden.
	 */
	private static void removeChip(View view) {
		final ChipGroup chipGroup = (ChipGroup) view.getTag();
		chipGroup.removeView(view);
		if (chipGroup.getChildCount() == 0) {
			chipGroup.setVisibility(View.GONE);
		}
	}

	@Override
	protected View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_filter, container, false);

		selectedConditions = view.findViewById(R.id.layout_kondisi_terpilih);
		CrystalRangeSeekbar rangeSeekbar = view.findViewById(R.id.range_seekbar);
		minPriceInput = view.findViewById(R.id.harga_terendah);
		maxPriceInput = view.findViewById(R.id.harga_tertinggi);

		rangeSeekbar.setOnRangeSeekbarChangeListener(this::updatePriceFields);

		view.findViewById(R.id.lihat_semua_warna).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		view.findViewById(R.id.lihat_semua_kondisi).setOnClickListener(this::openConditionPicker);

		return view;
	}

	@Override
	public boolean onDialogBack(DialogCallback callback) {
		return false;
	}

	@Override
	public boolean onDialogConfirm(DialogCallback callback) {

		// A condition is only sent when exactly one is selected
		String condition = "";
		if (selectedConditions.getChildCount() == 1) {
			// The chip text is lowercased, so "New" is sent as "new". With zero chips or more than
			// one, an empty string is sent.
			condition = ((Chip) selectedConditions.getChildAt(0)).getText().toString().toLowerCase();
		}

		Bundle bundle = new Bundle();
		// Both prices are passed exactly as typed, so either one may be an empty string.
		bundle.putString("max_harga", maxPriceInput.getText().toString());
		bundle.putString("min_harga", minPriceInput.getText().toString());
		bundle.putString("kondisi", condition);

		callback.onResult(bundle);

		return true;
	}

	@Override
	public void onDialogOpen(DialogCallback callback) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// This is a 4dp margin converted to pixels and used above and below each chip.
		int margin = utils.dpToPx(4f);

		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				ArrayList<String> filtersCustom = data.getStringArrayListExtra("filter_terpilih");

				// Clearing first means each pick replaces the earlier selection rather than adding
				// to it.
				selectedConditions.removeAllViews();

				if (filtersCustom != null && filtersCustom.size() > 0) {
					// A single LayoutParams instance is shared by every chip added in this pass.
					ViewGroup.MarginLayoutParams lp = new ChipGroup.LayoutParams(ChipGroup.LayoutParams.WRAP_CONTENT, ChipGroup.LayoutParams.WRAP_CONTENT);
					lp.topMargin = margin;
					lp.bottomMargin = margin;

					selectedConditions.setVisibility(View.VISIBLE);
					for (int i = 0; i < filtersCustom.size(); i++) {
						Chip chip = new Chip(context, null, R.style.Widget_MaterialComponents_Chip_Filter);
						chip.setLayoutParams(lp);
						chip.setText(filtersCustom.get(i));
						chip.setRippleColorResource(R.color.transparan);
						chip.setCloseIconVisible(true);
						// The tag points back to the group so the static removeChip can find the
						// parent from the clicked chip.
						chip.setTag(selectedConditions);
						chip.setOnCloseIconClickListener(onChipCloseListener);
						selectedConditions.addView(chip);
					}
				} else {
					selectedConditions.setVisibility(View.GONE);
				}
			}
		}
	}
}
