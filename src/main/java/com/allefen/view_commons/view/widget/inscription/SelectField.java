/*
 * Builds a Spinner from the field options, keeping two parallel lists: values holds what is sent
 * and the adapter's labels hold what is shown, so a spinner position indexes both. Picking an item
 * clears the error on the label and reports the change. Errors go to the label TextView because
 * the Spinner is not a text view.
 */
package com.allefen.view_commons.view.widget.inscription;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.allefen.core_sportmaniacs.model.inscription.Field;

import java.util.ArrayList;
import java.util.Map;

// Choice among the options of the field (value sent, label shown); the first entry is "nothing chosen"
public class SelectField extends AbstractField {
    private final Spinner spinner;
    private final TextView label;
    private final ArrayList<String> values = new ArrayList<>();

    public SelectField(Context context, Field field, OnFieldChangeListener listener) {
        super(context, field, listener);
        label = createLabel();
        ArrayList<String> labels = new ArrayList<>();
        // Entry 0 is the "nothing chosen" choice, sent as an empty string. An option with a null
        // or empty key only renames it: key "" with label "Choose" shows "Choose" at position 0.
        values.add("");
        labels.add("-");
        if (field.getOptions() != null) {
            // Entries follow the iteration order of the options map.
            for (Map.Entry<String, String> option : field.getOptions().entrySet()) {
                if (option.getKey() == null || option.getKey().isEmpty()) {
                    labels.set(0, option.getValue());
                } else {
                    values.add(option.getKey());
                    labels.add(option.getValue());
                }
            }
        }
        spinner = new Spinner(context);
        spinner.setTag(field.getName());
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, labels));
        addView(spinner);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                label.setError(null);
                valueChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public String getServerValue() {
        int position = spinner.getSelectedItemPosition();
        // With no selection the result is an empty string, the same as the first entry.
        return position < 0 ? "" : values.get(position);
    }

    @Override
    public void setValue(String value) {
        // A value that is not among the keys, null included, leaves the selection as it is.
        int position = values.indexOf(value);
        if (position >= 0) {
            spinner.setSelection(position);
        }
    }

    @Override
    public void showError(String message) {
        label.setError(message);
    }
}
