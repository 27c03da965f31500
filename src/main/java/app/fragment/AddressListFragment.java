/*
 * Shows the user's saved addresses from the local database and reloads them on every resume, so
 * changes made in the add and edit screens appear on return. Each row's buttons carry their
 * Address as the view tag. Delete and set-primary first ask in a dialog that carries the same
 * Address as its tag, then write to the database and reload the list. When the arguments hold
 * "pilih_alamat" as true, selecting a row returns it as the "alamat" extra with RESULT_OK and
 * closes the host activity.
 */
package app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Address;

import app.adapter.AddressAdapter;
import app.database.AppDatabaseHelper;
import app.payment.ui.BaseFragment;
import app.util.MessageUtil;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;

import com.obsatia.app.activity.tokoonline.EditAlamatActivity;
import com.obsatia.app.activity.tokoonline.TambahAlamatActivity;

import helper.SpacingItemDecoration;

import id.te.emmcreload.R;

public class AddressListFragment extends BaseFragment implements View.OnClickListener {
    // variables
    private AddressAdapter addressAdapter;
    // create UI references
    private View addButton;

    /**
     * Called only from the positive button of the dialog built in onDeleteClick, so the dialog tag
     * is the Address picked there. The list is reloaded afterwards so the deleted row disappears.
     */
    private void onDeleteConfirmed(MaterialDialog dialog, DialogAction action) {
        Address address = (Address)dialog.getTag();
        AppDatabaseHelper.getInstance().deleteAddress(address.getId());
        MessageUtil.showMessage(this.context, "Alamat berhasil dihapus");
        reloadAddresses();
    }

    private void onDeleteClick(View view) {
        Address address = (Address)view.getTag();
        // The primary address is refused with a message before any dialog is built, so it can
        // never reach onDeleteConfirmed.
        if(address.isPrimary()) {
            MessageUtil.showMessage(this.context, "Alamat utama tidak bisa dihapus");
        }
        else {
            new MaterialDialog.Builder(this.context)
                    .tag(address)
                    .title("Hapus Alamat")
                    .content("Anda yakin akan menghapus alamat ini?")
                    .negativeText("Batal")
                    .positiveText("Ya")
                    .onPositive((dialog, action) -> onDeleteConfirmed(dialog, action))
                    .show();
        }
    }

    /**
     * Reached only through the positive button of the dialog from onSetPrimaryClick. The reload
     * redraws every row, because the address that was primary before has changed too.
     */
    private void onSetPrimaryConfirmed(MaterialDialog dialog, DialogAction action) {
        Address address = (Address)dialog.getTag();
        AppDatabaseHelper.getInstance().setPrimaryAddress(address.getId());
        MessageUtil.showMessage(this.context, "Alamat utama berhasil diubah");
        reloadAddresses();
    }

    private void onSetPrimaryClick(View view) {
        Address address = (Address)view.getTag();
        // Tapping this button on the address that is already primary does nothing: no dialog and
        // no message.
        if(!address.isPrimary()) {
            new MaterialDialog.Builder(this.context)
                    .tag(address)
                    .title("Alamat Utama")
                    .content("Tetapkan alamat ini menjadi alamat utama?")
                    .negativeText("Batal")
                    .positiveText("Ya")
                    .onPositive((dialog, action) -> onSetPrimaryConfirmed(dialog, action))
                    .show();
        }
    }

    private void onEditClick(View view) {
        Address address = (Address)view.getTag();
        // The edit happens in another activity. This list shows the result only when onResume
        // reloads it.
        startActivity(new Intent(this.context, EditAlamatActivity.class)
                .putExtra("alamat", address));
    }

    private void onSelectClick(View view) {
        // getActivity() returns null while the fragment is detached, and then the tap is ignored.
        if(getActivity() != null) {
            Address address = (Address)view.getTag();
            Intent intent = new Intent()
                    .putExtra("alamat", address);
            // The result is set before finish() so the calling activity receives the chosen
            // address.
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    @Override
    protected View onCreateContent(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daftar_alamat, viewGroup, false);
        RecyclerView rv = view.findViewById(R.id.rv);
        this.addButton = view.findViewById(R.id.tambah_alamat);
        this.addButton.setOnClickListener(this);

        rv.addItemDecoration(new SpacingItemDecoration(this.utils.dpToPx(8.0F)));
        rv.setLayoutManager(new LinearLayoutManager(this.context));
        this.addressAdapter = new AddressAdapter(this.context);
        this.addressAdapter.setOnDeleteClickListener(this::onDeleteClick);
        this.addressAdapter.setOnPrimaryClickListener(this::onSetPrimaryClick);
        this.addressAdapter.setOnEditClickListener(this::onEditClick);
        // The select listener is set only in selection mode. In normal use the adapter gets no
        // select callback.
        if(getArguments() != null && getArguments().getBoolean("pilih_alamat", false)) {
            this.addressAdapter.setOnSelectClickListener(this::onSelectClick);
        }
        rv.setAdapter(this.addressAdapter);

        return view;
    }

    @Override
    public void onClick(View view) {
        if(view == this.addButton) {
            startActivity(new Intent(this.context, TambahAlamatActivity.class));
        }
    }

    private void reloadAddresses() {
        // The adapter is emptied before it receives the full list from the database.
        this.addressAdapter.clearItems();
        this.addressAdapter.setItems(AppDatabaseHelper.getInstance().getAddresses());
    }

    @Override
    public void onResume() {
        // onResume runs after onCreateContent has created the adapter. It runs again each time the
        // user comes back from the add or edit screen.
        super.onResume();
        reloadAddresses();
    }
}
