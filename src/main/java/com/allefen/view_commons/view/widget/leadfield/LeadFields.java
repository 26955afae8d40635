/*
 * Builds one TextInputLayout holding a TextInputEditText for each lead name and keeps the inputs,
 * in order, in fields. initFields fills them from values matched by index, while hintOf and
 * inputTypeOf choose the label and keyboard from the lead name. verifyFields, showError,
 * lockFields and unlockFields act on the inputs kept in fields. Calling initFields again discards
 * the earlier inputs.
 */
package com.allefen.view_commons.view.widget.leadfield;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.allefen.view_commons.R;

import java.util.ArrayList;
import java.util.List;

// The user data a lead asks for: one required input per lead (its tag is the lead name, a User field)
public class LeadFields extends LinearLayout {

    private final List<EditText> fields = new ArrayList<>();

    public LeadFields(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LeadFields(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void initFields(List<String> leads, List<String> values) {
        removeAllViews();
        // Clearing both the views and the list keeps fields in step with what is shown.
        fields.clear();
        for (int i = 0; i < leads.size(); i++) {
            String lead = leads.get(i);
            TextInputLayout layout = new TextInputLayout(getContext());
            TextInputEditText editText = new TextInputEditText(layout.getContext());
            editText.setTag(lead);
            editText.setHint(hintOf(lead));
            editText.setInputType(inputTypeOf(lead));
            // Values pair with leads by position. A null or shorter values list, or a null entry,
            // leaves that input empty.
            if (values != null && i < values.size() && values.get(i) != null) {
                editText.setText(values.get(i));
            }
            // Any focus change, gained or lost, clears the error.
            editText.setOnFocusChangeListener((v, hasFocus) -> showError(editText, null));
            layout.addView(editText);
            addView(layout);
            fields.add(editText);
        }
    }

    /**
     * Known lead names map to string resources, some under two spellings. Any other name is shown
     * with its first letter upper-cased ("city" becomes "City"), and an empty name stays empty.
     */
    private String hintOf(String lead) {
        switch (lead) {
            case "name":
                return getContext().getString(R.string.name);
            case "surname":
                return getContext().getString(R.string.surname);
            case "phone":
                return getContext().getString(R.string.register_phone);
            case "document":
            case "dni":
                return getContext().getString(R.string.dni);
            case "birthdate":
            case "birthday":
                return getContext().getString(R.string.birthday);
            default:
                return lead.length() == 0 ? lead : lead.substring(0, 1).toUpperCase() + lead.substring(1);
        }
    }

    private int inputTypeOf(String lead) {
        if ("phone".equals(lead)) {
            return InputType.TYPE_CLASS_PHONE;
        } else if (lead.contains("mail")) {
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        }
        return InputType.TYPE_CLASS_TEXT;
    }

    /**
     * Returns the live list, not a copy, so changes to it also affect verifyFields and the lock
     * methods.
     */
    public List<EditText> getFields() {
        return fields;
    }

    // Every visible lead must be filled; the first empty one gets the focus and an error
    public boolean verifyFields() {
        for (EditText editText : fields) {
            // Trimming counts whitespace-only text as empty. The loop stops at the first empty
            // visible input, so only that one gets the error.
            if (editText.getVisibility() == View.VISIBLE && editText.getText().toString().trim().length() == 0) {
                editText.requestFocus();
                showError(editText, getContext().getString(R.string.incomplete_field));
                return false;
            }
        }
        return true;
    }

    public void showError(EditText editText, String message) {
        // TextInputLayout puts its EditText inside an inner frame, so the layout is the
        // grandparent. When it is, the error shows under the layout; otherwise it shows on the
        // EditText itself. A null message clears it.
        if (editText.getParent() != null && editText.getParent().getParent() instanceof TextInputLayout) {
            ((TextInputLayout) editText.getParent().getParent()).setError(message);
        } else {
            editText.setError(message);
        }
    }

    public void lockFields() {
        for (EditText editText : fields) {
            editText.setEnabled(false);
        }
    }

    public void unlockFields() {
        for (EditText editText : fields) {
            editText.setEnabled(true);
        }
    }
}
