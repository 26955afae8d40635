/*
 * Drives the identification form of the virtual race. identify fills the form's two fields, the
 * birthdate through the DatePickerDialog and the document typed in, then presses join.
 * joinAsRegistered chains the information screen, the identify screen, the hand-back of its result
 * and the event selector, and the other virtual tests use it as their entry point. The test puts
 * both outcomes through the same identify screen: an unknown athlete gets a warning and stays, and
 * a registered one reaches the event selector with name, dorsal and event.
 */
package com.allefen.view_virtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allefen.view_commons.CommonsTestSupport;
import com.allefen.view_virtual.view.ActivityAthleteIdentify_;
import com.allefen.view_virtual.view.ActivityEventSelector_;
import com.allefen.view_virtual.view.ActivityInformation_;
import com.allefen.view_virtual.view.widget.VVFormInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Joining a virtual race as a registered athlete, from ViewVirtualApp.launchMain.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IdentifyTest {

    /** Fills the race form (birthdate by the date picker, document by hand) and joins. */
    static void identify(ActivityAthleteIdentify_ identify, int year, int month, int day, String document) {
        LinearLayout fields = identify.findViewById(R.id.fieldsLayout);
        // The form's fields are added as children of this layout; waiting for exactly two ensures
        // that the birthdate and document inputs both exist before indexes 0 and 1 are read.
        CommonsTestSupport.waitFor("the race form", () -> fields.getChildCount() == 2);
        VVFormInput birthdate = (VVFormInput) fields.getChildAt(0);
        // Clicking the birthdate field opens a date picker, which is then taken as the latest
        // dialog.
        birthdate.findViewById(R.id.editText).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based as in DatePickerDialog, so the expected text adds one: 1988, 3,
        // 17 must show as "1988-04-17".
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EditText date = fields.getChildAt(0).findViewById(R.id.editText);
        String expected = String.format(java.util.Locale.US, "%04d-%02d-%02d", year, month + 1, day);
        // The date is confirmed in the field before join is pressed, so the form is not submitted
        // without a birthdate.
        CommonsTestSupport.waitFor("the date", () -> expected.equals(date.getText().toString()));
        ((EditText) fields.getChildAt(1).findViewById(R.id.editText)).setText(document);
        identify.findViewById(R.id.buttonJoinIn).performClick();
    }

    /** From the host to the event selector, as the registered athlete. */
    static ActivityEventSelector_ joinAsRegistered(VVTestSupport.HostActivity host, boolean training) {
        // The defaults are the registered athlete that the test below identifies on its second
        // attempt.
        return joinAsRegistered(host, training, 1988, 3, 17, "48123456k");
    }

    static ActivityEventSelector_ joinAsRegistered(VVTestSupport.HostActivity host, boolean training, int year, int month, int day, String document) {
        // The training flag is passed on to the information screen, choosing between the training
        // flow and the race flow.
        ActivityInformation_ information = VVTestSupport.openInformation(host, training);
        information.findViewById(R.id.buttonJoinIn).performClick();
        ActivityAthleteIdentify_ identify = VVTestSupport.started(information, ActivityAthleteIdentify_.class);
        identify(identify, year, month, day, document);
        // The identify screen's result must go back to the information screen, which then starts
        // the event selector that is returned.
        VVTestSupport.returnResult(identify, information);
        return VVTestSupport.started(information, ActivityEventSelector_.class);
    }

    @Test
    public void registeredAthleteIsIdentifiedAndUnknownOneRefused() {
        VVTestSupport.HostActivity host = VVTestSupport.host();
        ActivityInformation_ information = VVTestSupport.openInformation(host, false);
        information.findViewById(R.id.buttonJoinIn).performClick();
        ActivityAthleteIdentify_ identify = VVTestSupport.started(information, ActivityAthleteIdentify_.class);

        // an athlete not in the race's inscriptions
        identify(identify, 1990, 0, 1, "00000000T");
        // An unknown athlete makes the warning visible, and the screen must not finish, so the
        // same identify screen can take the second attempt.
        View warning = identify.findViewById(R.id.incorrectDataWarning);
        CommonsTestSupport.waitFor("the warning", () -> warning.getVisibility() == View.VISIBLE);
        assertFalse(identify.isFinishing());

        // Lucia, registered for the 10K
        identify(identify, 1988, 3, 17, "48123456k");
        // After a successful join, the result travels back to the information screen, which then
        // opens the event selector.
        VVTestSupport.returnResult(identify, information);
        ActivityEventSelector_ selector = VVTestSupport.started(information, ActivityEventSelector_.class);
        TextView name = selector.findViewById(R.id.textViewAthleteName);
        // The athlete's name fills in after the selector loads, so the wait is for non-empty text
        // before comparing.
        CommonsTestSupport.waitFor("the athlete", () -> name.getText().length() > 0);
        assertEquals("Lucia Martinez Soler", name.getText().toString());
        assertEquals("1045", ((TextView) selector.findViewById(R.id.textViewDorsal)).getText().toString());
        // her event of the race, with what the race on Copernico says of it
        TextView event = selector.findViewById(R.id.fragmentEventDetail).findViewById(R.id.textViewEventName);
        // The wait also ends if the selector finishes, so a screen that closes is reported by the
        // assertFalse below instead of a timeout.
        CommonsTestSupport.waitFor("her event", () -> selector.isFinishing() || "10K".contentEquals(event.getText()));
        assertFalse(selector.isFinishing());
    }
}
