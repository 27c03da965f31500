/*
 * Shows the signed-in user's name, id and login method, all read from the DescriptionTemplate
 * singleton. Taps on the logout, address book and auction template rows all go to one onClick,
 * which matches the tapped view by identity and starts the matching screen.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obsatia.app.activity.tokoonline.DaftarAlamatActivity;
import com.obsatia.app.activity.tokoonline.HomeTokoOnlineActivity;
import com.obsatia.app.activity.tokoonline.TemplateDeskripsiBarangLelangActivity;

import config.DescriptionTemplate;

import id.te.emmcreload.R;

import app.payment.ui.BaseFragment;

public class GuestFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * These three views are kept only so onClick can compare the tapped view against them.
	 */
	private View logoutView;
	private View addressBookView;
	private View auctionTemplateView;

	@Override
	protected View onCreateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_guest, container, false);

		DescriptionTemplate descriptionTemplate = DescriptionTemplate.getInstance();
		((TextView) view.findViewById(R.id.guest_name)).setText(descriptionTemplate.getName());
		((TextView) view.findViewById(R.id.guest_id)).setText(descriptionTemplate.getId());
		((TextView) view.findViewById(R.id.guest_method)).setText(
			descriptionTemplate.getLoginMethod().equalsIgnoreCase("app") ? getString(R.string.app_name) : utils.getLoginMethodName(descriptionTemplate.getLoginMethod())
		);

		logoutView = view.findViewById(R.id.logout);
		addressBookView = view.findViewById(R.id.v_address_book);
		auctionTemplateView = view.findViewById(R.id.v_template_deskripsi_lelang);

		auctionTemplateView.setOnClickListener(this);
		logoutView.setOnClickListener(this);
		addressBookView.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View view) {
		// A view that matches none of the three leaves intent null, so nothing is started.
		Intent intent = null;
		if (view == logoutView) {
			DescriptionTemplate.getInstance().logout();
			// The hosting activity is finished first, and the shop home screen is started
			// afterwards from this fragment's context.
			getActivity().finish();
			intent = new Intent(context, HomeTokoOnlineActivity.class);
		} else if (view == addressBookView) {
			// The "pilih_alamat" extra is false, so the address list opens without selection mode.
			intent = new Intent(context, DaftarAlamatActivity.class).putExtra("pilih_alamat", false);
		} else if (view == auctionTemplateView) {
			intent = new Intent(context, TemplateDeskripsiBarangLelangActivity.class);
		}

		if (intent != null) {
			startActivity(intent);
		}
	}
}
