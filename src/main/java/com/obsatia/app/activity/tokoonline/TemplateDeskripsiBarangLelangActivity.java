/*
 * Edits the stored description template. The current template is loaded into a text field with the
 * cursor at its end. Tapping save writes the trimmed text back to the template store, shows a
 * confirmation and closes the screen.
 */
package com.obsatia.app.activity.tokoonline;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obsatia.app.activity.BaseActivity;

import app.util.MessageUtil;

import id.te.emmcreload.R;

public class TemplateDeskripsiBarangLelangActivity extends BaseActivity implements View.OnClickListener {

    private View simpanButton;
    private EditText descriptionInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_deskripsi_lelang_barang);
        setTitle("Template Lelang Barang");
        simpanButton = findViewById(R.id.simpan);
        descriptionInput = findViewById(R.id.deskripsi);

        simpanButton.setOnClickListener(this);
        descriptionInput.setText(config.DescriptionTemplate.getInstance().getTemplate());
        // Places the cursor after the loaded text so typing continues at the end.
        descriptionInput.setSelection(descriptionInput.getText().length());
    }

    @Override
    public void onClick(View v) {
        if (v == simpanButton) {
            // Trimmed text is stored, so leading and trailing whitespace is dropped; an empty
            // field stores an empty template.
            config.DescriptionTemplate.getInstance().setTemplate(descriptionInput.getText().toString().trim());
            MessageUtil.showMessage(this, "Template tersimpan");
            finish();
        }
    }
}
