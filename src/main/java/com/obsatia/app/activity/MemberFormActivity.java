/*
 * Abstract form screen where a member ID is typed, picked from the downline list or scanned as a
 * QR code, with the outcome passed to subclasses through onMemberSelected. The final onCreate
 * inflates the layout, registers one result launcher that both the picker and the scanner use,
 * wires the three buttons, and then lets the subclass supply its content through createContent.
 * The member ID lives in two places: the input's text and the input's tag. getMemberId reads only
 * the tag, which changes only on a picked result or a saveMemberId call, so typed text is ignored
 * until it is saved.
 */
package com.obsatia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

import id.te.emmcreload.R;

public abstract class MemberFormActivity
        extends BaseActivity
        implements View.OnClickListener {

    private View pickMemberButton;

    private View searchMemberButton;

    private View scanCodeButton;

    private EditText memberInput;

    /**
     * Shared by the picker and the scanner, so both activities must return the same id_member,
     * nama_member and saldo_member extras.
     */
    private androidx.activity.result.ActivityResultLauncher<Intent> memberPickerLauncher;

    private AppBarLayout appBar;

    private TextView memberLabel;
    private LinearLayout formContainer;

    /**
     * Ignores cancelled results and results without data. A missing saldo_member extra becomes 0,
     * and a missing name arrives as null.
     */
    private void handleMemberResult( androidx.activity.result.ActivityResult result) {
        Intent data = result.getData();
        if (result.getResultCode() == RESULT_OK && data != null) {
            // Ambil field yang tersedia dari Intent
            String memberId    = data.getStringExtra("id_member");
            String memberName = data.getStringExtra("nama_member");
            double saldoMember = data.getDoubleExtra("saldo_member", 0);

            memberInput.setText(memberId);
            // Writing the tag as well as the text keeps getMemberId in step with the picked
            // member.
            memberInput.setTag(memberId);
            // Moves the cursor to the end of the inserted ID.
            memberInput.setSelection(memberInput.getText().length());

            onMemberSelected(true, memberId, memberName, saldoMember);
        }
    }

    /**
     * Override ini untuk menyediakan konten form pada masing‑masing Activity.
     *
     * @param parent LinearLayout container yang bisa digunakan sebagai parent
     * @return View konten form, atau null
     */
    protected abstract android.view.View createContent(LinearLayout parent);

    /**
     * Dipanggil ketika user memilih atau mencari member.
     */
    protected abstract void onMemberSelected(boolean pickedData, String memberId, String memberName, double memberSaldo);


    @Override
    public void onClick( View v) {
        // Buttons are matched by identity against the views found in onCreate.
        if (v == pickMemberButton) {
            Intent intent = new Intent(this, DownlineActivity.class);
            intent.putExtra("pick-downline", true);
            memberPickerLauncher.launch(intent);
        } else if (v == searchMemberButton) {
            // Copies the typed text into the tag first, because getMemberId below reads the tag.
            saveMemberId();

            View view = getCurrentFocus();
            if (view == null) view = new View(this);

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            // Only an ID is known for a typed search, so the name is empty and the balance is
            // zero, with pickedData false.
            onMemberSelected(false, getMemberId(), "", 0);
        } else if (v == scanCodeButton) {
            memberPickerLauncher.launch(new Intent(this, PindaiKodeQrActivity.class));
        }
    }

    @Override
    protected final void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_administrasi);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Registered during onCreate, as the Activity Result API requires registration before the
        // activity is started.
        memberPickerLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), result -> handleMemberResult(result));

        scanCodeButton  = findViewById(R.id.scan_code);
        pickMemberButton = findViewById(R.id.pick_member);
        searchMemberButton  = findViewById(R.id.cari_member);
        memberInput        = findViewById(R.id.member);
        appBar    = findViewById(R.id.appbar);
        memberLabel        = findViewById(R.id.label_member);
        formContainer          = findViewById(R.id.form_member);

        scanCodeButton.setOnClickListener(this);
        pickMemberButton.setOnClickListener(this);
        searchMemberButton.setOnClickListener(this);

        LinearLayout contentContainer = findViewById(R.id.parent_layout);
        // The returned view is attached here, so createContent must not add it to parent itself; a
        // view that already has a parent cannot be added again.
        android.view.View viewContent = createContent(contentContainer);
        if (viewContent != null) {
            contentContainer.addView(viewContent);
        }
    }

    /* --------------------------- HELPER METHODS --------------------------- */

    protected String getMemberId() {
        // Requires a prior pick or saveMemberId call; before either, the tag is null.
        return memberInput.getTag().toString();
    }

    protected void saveMemberId() {
        memberInput.setTag(memberInput.getText().toString());
    }


    protected boolean isMemberInputEmpty() {
        return TextUtils.isEmpty(memberInput.getText());
    }

    protected void clearMemberInput() {
        // Clears only the text; the tag still holds the previous ID.
        memberInput.setText("");
    }

    protected LinearLayout getFormContainer() {
        return formContainer;
    }

    protected void addFormView(android.view.View viewContent) {
        // Adds to the app bar, not to the form container.
        appBar.addView(viewContent);
    }

    protected void removeFormView() {
        // Detaches the form container from the app bar.
        appBar.removeView(formContainer);
    }

    protected void addMemberTextWatcher(TextWatcher textWatcher) {
        memberInput.addTextChangedListener(textWatcher);
    }

    protected void setMemberLabel(String label) {
        memberLabel.setText(label);
    }

    protected void showPickButton() {
        // Makes the search button visible.
        searchMemberButton.setVisibility(android.view.View.VISIBLE);
    }

}
