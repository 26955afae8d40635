/*
 * Shows a dialog that cannot be dismissed by tapping outside it, saying the content is only for
 * clients of the carriers named in the carriers extra. Its button and the back key both close the
 * activity with a cancelled result. init runs once the views are bound and builds the message text
 * with formattedCarriers.
 */
package com.allefen.view_commons.view;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.allefen.view_commons.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_carrier")
public class ActivityCarrier extends AppCompatActivity {

    @ViewById protected FrameLayout mainView;
    @ViewById protected ProgressBar progressBar;
    /**
     * A semicolon-separated list of carrier names, for example "A;B;C".
     */
    @Extra protected String carriers;

    @Override
    public void onBackPressed() {
        // Lets the caller's onActivityResult tell a dismissal apart from success.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @AfterViews
    protected void init() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ActivityCarrier.this);
        // mainView is passed only for layout params and the view is not attached. setView places
        // it in the dialog.
        final View dialogView = LayoutInflater.from(ActivityCarrier.this).inflate(R.layout.vc_alertdialog_carrier_problem, mainView, false);

        ((TextView)dialogView.findViewById(R.id.textView_alertdialog_message)).setText(getString(R.string.exclusive_content_for_carrier_clients, formattedCarriers(carriers)));

        // The button goes through onBackPressed, so RESULT_CANCELED is set before the activity
        // finishes.
        dialogView.findViewById(R.id.asking_done).setOnClickListener(view -> onBackPressed());

        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(dialogView);
        dialogBuilder.show();
    }

    private String formattedCarriers(String carriers) {
        // split drops trailing empty strings, so "A;B;" yields two names.
        final String[] carriersSplit = carriers.split(";");
        final StringBuilder messageBuilder = new StringBuilder();

        for (int index = 0; index < carriersSplit.length; index++) {
            // The first name gets no separator, middle names get ", " and the last one gets
            // concat_last. Example: "A;B;C" gives "A, B", then concat_last, then "C", while "A;B"
            // gets only concat_last between the names.
            if (index != 0) {
                if (index < carriersSplit.length - 1) {
                    messageBuilder.append(", ");
                } else {
                    messageBuilder.append(getString(R.string.concat_last));
                }
            }

            messageBuilder.append(carriersSplit[index]);
        }

        return messageBuilder.toString();
    }
}
