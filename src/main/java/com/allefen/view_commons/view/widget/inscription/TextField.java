/*
 * Labelled EditText for every field type the factory does not map to a choice or a checkbox,
 * hidden ones included. The field type sets the keyboard and the help text becomes the hint. Each
 * edit clears the error and reports the change, and getServerValue sends the text as typed,
 * without trimming.
 */
package com.allefen.view_commons.view.widget.inscription;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

import com.allefen.core_sportmaniacs.model.inscription.Field;

// Free text input (text, e-mail, number, phone, date, long text)
public class TextField extends AbstractField {
    private final EditText editText;

    public TextField(Context context, Field field, OnFieldChangeListener listener) {
        super(context, field, listener);
        createLabel();
        editText = new EditText(context);
        editText.setTag(field.getName());
        editText.setInputType(inputType(field.getType()));
        if (field.getHelp() != null) {
            editText.setHint(field.getHelp());
        }
        addView(editText);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                editText.setError(null);
                // afterTextChanged runs on every edit, including text set through setValue, so
                // programmatic fills are reported as changes too.
                valueChanged();
            }
        });
    }

    /**
     * Maps the field type to a keyboard. "email", "number"/"integer", "phone"/"tel", "date" and
     * "textarea" each get their own input class; null and every other type get plain single-line
     * text.
     */
    private static int inputType(String type) {
        if ("email".equals(type)) {
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        } else if ("number".equals(type) || "integer".equals(type)) {
            return InputType.TYPE_CLASS_NUMBER;
        } else if ("phone".equals(type) || "tel".equals(type)) {
            return InputType.TYPE_CLASS_PHONE;
        } else if ("date".equals(type)) {
            return InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE;
        } else if ("textarea".equals(type)) {
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }
        return InputType.TYPE_CLASS_TEXT;
    }

    public EditText getEditText() {
        return editText;
    }

    @Override
    public String getServerValue() {
        return editText.getText().toString();
    }

    @Override
    public void setValue(String value) {
        editText.setText(value);
    }

    @Override
    public void showError(String message) {
        editText.setError(message);
    }
}
