/*
 * Material text field for numbers: it accepts digit input only, attaches a NumberTextWatcher that
 * reacts to each change, and converts between the shown text and a BigDecimal.
 */
package com.obsatia.app.ui;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

import app.util.ContextUtils;

import helper.NumberTextWatcher;

import java.math.BigDecimal;

public class NumericEditText extends TextInputEditText {

    public NumericEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    private void configure(){
        addTextChangedListener(new NumberTextWatcher(this));
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public BigDecimal getDecimal(){
        try {
            // Every dot is removed before parsing, so "1.250.000" becomes 1250000. Text that still
            // fails to parse, empty text included, returns zero.
            return new BigDecimal(getText().toString().replace(".",""));
        } catch (NumberFormatException exc){
            exc.printStackTrace();
            return BigDecimal.valueOf(0);
        }
    }

    public void setDecimal(String number){
        ContextUtils utils = new ContextUtils(getContext());
        setText(utils.formatNumber(number));
    }
}
