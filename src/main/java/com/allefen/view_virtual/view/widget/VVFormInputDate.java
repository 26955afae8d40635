/*
 * Date variant of the form input: it inflates a date layout and, on each tap of the edit text,
 * opens a date picker seeded with the last chosen date or today. The picked date is written into
 * the field as yyyy-MM-dd, which reruns the inherited validation through the text watcher.
 */
package com.allefen.view_virtual.view.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allefen.view_virtual.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class VVFormInputDate extends VVFormInput {

    /**
     * Null until the first pick; having no initializer, it is not reset after the superclass
     * constructor has already run the overriding init.
     */
    private Calendar birthdaySelected;

    public VVFormInputDate(@NonNull Context context) {
        super(context);
    }

    public VVFormInputDate(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VVFormInputDate(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        View baseView = LayoutInflater.from(getContext()).inflate(R.layout.vv_widget_form_date, this, true);
        textInputLayout = baseView.findViewById(R.id.textInputLayout);
        editText = baseView.findViewById(R.id.editText);
        editText.setOnClickListener(view -> onClicked());
        addTextWatcher();
    }

    private void onClicked(){
        // Calendar and DatePickerDialog both count months from 0, so month is copied straight
        // through; a March pick, for example, arrives as 2.
        final DatePickerDialog.OnDateSetListener listener = (datePicker, year, month, day) -> {
            birthdaySelected = Calendar.getInstance();
            birthdaySelected.set(Calendar.YEAR, year);
            birthdaySelected.set(Calendar.MONTH, month);
            birthdaySelected.set(Calendar.DAY_OF_MONTH, day);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            editText.setText(format.format(birthdaySelected.getTime()));
            showError(null);
        };
        // The first opening seeds the dialog with the current day.
        if(birthdaySelected==null){
            birthdaySelected = Calendar.getInstance();
        }
        final DatePickerDialog dialog = new DatePickerDialog(getContext(),
                android.R.style.Theme_Holo_Dialog, listener, birthdaySelected.get(Calendar.YEAR),
                birthdaySelected.get(Calendar.MONTH), birthdaySelected.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
}
