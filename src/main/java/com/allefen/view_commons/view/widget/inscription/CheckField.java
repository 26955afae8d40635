/*
 * Uses a single CheckBox as the whole input, labelled with the field label (or its name) plus " *"
 * when required. Toggling it clears any error and reports the change.
 */
package com.allefen.view_commons.view.widget.inscription;

import android.content.Context;
import android.widget.CheckBox;

import com.allefen.core_sportmaniacs.model.inscription.Field;

// Yes/no input, sent as "1" or "0"
public class CheckField extends AbstractField {
    private final CheckBox checkBox;

    public CheckField(Context context, Field field, OnFieldChangeListener listener) {
        super(context, field, listener);
        checkBox = new CheckBox(context);
        checkBox.setTag(field.getName());
        String text = field.getLabel() == null ? field.getName() : field.getLabel();
        checkBox.setText(field.isRequired() ? text + " *" : text);
        addView(checkBox);
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checkBox.setError(null);
            valueChanged();
        });
    }

    @Override
    public String getServerValue() {
        return checkBox.isChecked() ? "1" : "0";
    }

    @Override
    public void setValue(String value) {
        // Only "1", or "true" in any case, checks the box; null or any other text unchecks it.
        checkBox.setChecked("1".equals(value) || "true".equalsIgnoreCase(value));
    }

    @Override
    public void showError(String message) {
        checkBox.setError(message);
    }
}
