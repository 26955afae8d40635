/*
 * Single text field of a dynamic form. init inflates the input layout, binds the TextInputLayout
 * and edit text, and attaches a watcher so every edit reruns verifyField. initItem sets the
 * translated label as the hint and stores the field name. Callers read the name and current text
 * back with getFormInputName and getFormInputValue, and subclasses override init to swap the
 * layout.
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;
import com.allefen.core_commons.base.model.Translatable;
import com.allefen.core_virtual.model.race.CVFormItem;
import com.allefen.view_commons.translator.Translator;
import com.allefen.view_virtual.R;

public class VVFormInput extends FrameLayout {

    protected TextInputLayout textInputLayout;
    protected AppCompatEditText editText;
    protected String inputName;

    public VVFormInput(@NonNull final Context context) {
        super(context);
        init();
    }

    public VVFormInput(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VVFormInput(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from the constructors, so an override runs before the subclass's own field
     * initializers; anything it touches must not depend on them.
     */
    protected void init(){
        View baseView = LayoutInflater.from(getContext()).inflate(R.layout.vv_widget_form_input, this, true);
        textInputLayout = baseView.findViewById(R.id.textInputLayout);
        editText = baseView.findViewById(R.id.editText);
        addTextWatcher();
    }

    protected void addTextWatcher() {
        TextWatcher textWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // DO NOTHING
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // DO NOTHING
            }
            // Checking after each change clears the error as soon as text is typed and shows it
            // again once the field is emptied.
            public void afterTextChanged(Editable editable) {
                verifyField();
            }
        };
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * A hidden field always passes. A visible empty field shows the incomplete-field message,
     * takes focus and returns false; otherwise the error is cleared and the method returns true.
     */
    public boolean verifyField() {
        if (editText.getVisibility()== View.VISIBLE){
            if (editText.getText().length()==0){
                showError(getContext().getString(R.string.incomplete_field));
                editText.requestFocus();
                return false;
            } else {
                showError(null);
            }
        }
        return true;
    }

    public void initItem(final CVFormItem item) {
        Translatable traductor = Translator.translateKey(getContext(), item.getLabel());
        // The same literal goes to both hints so the label appears on the layout and on the field
        // itself.
        textInputLayout.setHint(traductor.getLiteral());
        editText.setHint(traductor.getLiteral());
        inputName = item.getName();
    }

    public void showError(String error){
        // The error goes on the TextInputLayout when it is the edit text's grandparent, since it
        // wraps the field in an inner frame; otherwise it goes on the edit text itself. Passing
        // null clears it.
        if(editText.getParent()!=null && editText.getParent().getParent() instanceof TextInputLayout){
            ((TextInputLayout)editText.getParent().getParent()).setError(error);
        } else editText.setError(error);
    }

    public String getFormInputName(){
        return this.inputName;
    }

    public String getFormInputValue(){
        return editText.getText().toString();
    }
}
