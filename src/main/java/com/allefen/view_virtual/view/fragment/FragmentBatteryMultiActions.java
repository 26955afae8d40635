/*
 * Walks the user through up to three battery-related settings screens, each shown only if
 * BatteryUtils reports the device supports it, then reports completion to the host activity. After
 * the views are bound, init sets vendor texts, hides unsupported cards, numbers the visible ones
 * and highlights the current step. step survives recreation, and each action button advances it
 * only when the button's number equals the current step. Continue passes the don't-remember
 * checkbox state to the Listener obtained in onAttach.
 */
package com.allefen.view_virtual.view.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.allefen.core_copernico.util.BatteryUtils;
import com.allefen.view_virtual.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "vv_fragment_battery_multi_actions")
public class FragmentBatteryMultiActions extends Fragment {
    /**
     * Request codes that tell apart the results of the three settings screens in the
     * onActivityResult handlers below.
     */
    protected static final int REQUEST_CODE_AUTOSTART = 250;
    protected static final int REQUEST_CODE_EXTRA = 251;
    protected static final int REQUEST_CODE_BATTERY = 252;
    @ViewById
    protected CardView cardViewAutoStart;
    @ViewById
    protected CardView cardViewExtra;
    @ViewById
    protected CardView cardViewIgnore;
    @ViewById
    protected TextView textViewStep1;
    @ViewById
    protected TextView textViewStep2;
    @ViewById
    protected TextView textViewStep3;
    @ViewById
    protected TextView textViewAutoStartTitle;
    @ViewById
    protected TextView textViewAutoStartSubtitle;
    @ViewById
    protected Button buttonAutoStart;
    @ViewById
    protected TextView textViewExtraTitle;
    @ViewById
    protected TextView textViewExtraSubtitle;
    @ViewById
    protected Button buttonExtra;
    @ViewById
    protected TextView textViewIgnoreTitle;
    @ViewById
    protected TextView textViewIgnoreSubtitle;
    @ViewById
    protected Button buttonIgnore;
    @ViewById
    protected Button buttonContinue;
    @ViewById
    protected CheckBox checkboxDontRemember;

    /**
     * 1-based number of the visible card to highlight; it is kept in saved instance state so that
     * recreation keeps progress.
     */
    @InstanceState
    protected int step = 1;
    /**
     * One more than the number of visible cards, set by populateOptionsCount; when step reaches
     * it, Continue is highlighted. It is not saved and is recomputed on each init.
     */
    private int maxSteps = 1;

    private Listener listener;

    /**
     * Order matters: populateOptions must set card visibility before populateStep reads it to
     * number and highlight the cards.
     */
    @AfterViews
    protected void init() {
        populateByVendor();
        populateOptions();
        populateStep();
    }

    private void populateByVendor() {
        populateByVendorAutoStart();
        populateByVendorExtra();
    }

    /**
     * Replaces the default auto-start texts with vendor-specific ones when Build.MANUFACTURER
     * matches, ignoring case; on other devices the layout texts stay.
     */
    private void populateByVendorAutoStart() {
        String manufacturer = android.os.Build.MANUFACTURER;
        if (manufacturer.toLowerCase().equals("huawei")) {
            textViewAutoStartTitle.setText(R.string.vv_automatic_start_huawei);
            textViewAutoStartSubtitle.setText(R.string.vv_automatic_start_detail_huawei);
        }
    }

    private void populateByVendorExtra() {
        String manufacturer = android.os.Build.MANUFACTURER;
        if (manufacturer.toLowerCase().equals("huawei")) {
            textViewExtraTitle.setText(R.string.vv_battery_extra_huawei);
            textViewExtraSubtitle.setText(R.string.vv_battery_extra_detail_huawei);
        }
    }

    /**
     * The ignore card depends on generic battery optimisations, auto start on a startup intent,
     * and extra on an extra intent being available; step numbers are assigned after all three are
     * set.
     */
    private void populateOptions() {
        boolean showOption1 = BatteryUtils.hasGenericBatteryOptimizations(getContext());
        cardViewIgnore.setVisibility(showOption1 ? View.VISIBLE : View.GONE);

        boolean showOption2 = BatteryUtils.hasStartupIntent(getContext());
        cardViewAutoStart.setVisibility(showOption2 ? View.VISIBLE : View.GONE);

        boolean showOption3 = BatteryUtils.hasExtraIntent(getContext());
        cardViewExtra.setVisibility(showOption3 ? View.VISIBLE : View.GONE);

        populateOptionsCount();
    }

    /**
     * Numbers the visible cards in the order auto start, extra, ignore, and stores each number as
     * its button's tag for stepNext. Example: if only auto start and ignore are visible they get 1
     * and 2 and maxSteps becomes 3; with no card visible maxSteps is 1, so Continue is highlighted
     * at once.
     */
    private void populateOptionsCount() {
        int index = 1;
        if (cardViewAutoStart.getVisibility() == View.VISIBLE) {
            textViewStep1.setVisibility(View.VISIBLE);
            textViewStep1.setText(String.valueOf(index));
            buttonAutoStart.setTag(index++);
        } else {
            textViewStep1.setVisibility(View.GONE);
        }

        if (cardViewExtra.getVisibility() == View.VISIBLE) {
            textViewStep2.setVisibility(View.VISIBLE);
            textViewStep2.setText(String.valueOf(index));
            buttonExtra.setTag(index++);
        } else {
            textViewStep2.setVisibility(View.GONE);
        }

        if (cardViewIgnore.getVisibility() == View.VISIBLE) {
            textViewStep3.setVisibility(View.VISIBLE);
            textViewStep3.setText(String.valueOf(index));
            buttonIgnore.setTag(index++);
        } else {
            textViewStep3.setVisibility(View.GONE);
        }

        maxSteps = index;
    }

    /**
     * Dims both labels to 55% opacity when not focused.
     */
    private void setFocus(TextView label1, TextView label2, Button button, boolean focus) {
        label1.setAlpha(focus ? 1f : 0.55f);
        label2.setAlpha(focus ? 1f : 0.55f);
        setFocus(button, focus);
    }

    /**
     * A focused button gets the blue rounded background and positive colours; an unfocused one
     * gets the bordered background and neutral colours.
     */
    private void setFocus(Button button, boolean focus) {
        button.setBackgroundResource(focus ? R.drawable.vl_blue_round_button : R.drawable.vl_white_border_round);
        ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(ContextCompat.getColor(button.getContext(), focus ? R.color.form_positivebutton_tint : R.color.form_neutralbutton_tint)));
        button.setTextColor(ContextCompat.getColor(button.getContext(), focus ? R.color.form_positivebutton_textColor : R.color.form_neutralbutton_textColor));
    }

    /**
     * Repeats populateOptionsCount's numbering so that the card whose number equals step is
     * focused and the rest are dimmed.
     */
    private void populateStep() {
        int index = 1;
        if (cardViewAutoStart.getVisibility() == View.VISIBLE) {
            setFocus(textViewAutoStartTitle, textViewAutoStartSubtitle, buttonAutoStart, step == index);
            index++;
        }
        if (cardViewExtra.getVisibility() == View.VISIBLE) {
            setFocus(textViewExtraTitle, textViewExtraSubtitle, buttonExtra, step == index);
            index++;
        }
        if (cardViewIgnore.getVisibility() == View.VISIBLE) {
            setFocus(textViewIgnoreTitle, textViewIgnoreSubtitle, buttonIgnore, step == index);
        }
        setFocus(buttonContinue, step == maxSteps);
    }

    @Click
    protected void buttonAutoStartClicked() {
        // The step advances right after the screen is launched, not when its result comes back.
        BatteryUtils.startStartupIntent(getContext(), this, REQUEST_CODE_AUTOSTART);
        stepNext(buttonAutoStart);
    }

    @Click
    protected void buttonExtraClicked() {
        BatteryUtils.startExtraIntent(getContext(), this, REQUEST_CODE_EXTRA);
        stepNext(buttonExtra);
    }

    @Click
    protected void buttonIgnoreClicked() {
        // While power-save mode is on, the power-save settings open instead and the step is not
        // advanced here; onRequestCodeBattery deals with it on return.
        if (BatteryUtils.isPowerSaveMode(getContext())) {
            BatteryUtils.openPowerSaveModeSettings(getContext(), REQUEST_CODE_BATTERY);
        } else {
            BatteryUtils.openBatteryOptimizations(getContext(), this, REQUEST_CODE_BATTERY);
            stepNext(buttonIgnore);
        }
    }

    /**
     * Advances only when the tapped button is the current step, so tapping a step again or
     * skipping ahead does not move progress.
     */
    private void stepNext(View view) {
        if (step == (int) view.getTag()) {
            step++;
            populateStep();
        }
    }

    @Click
    protected void buttonContinueClicked() {
        listener.onFinish(checkboxDontRemember.isChecked());
    }

    @OnActivityResult(REQUEST_CODE_AUTOSTART)
    protected void onRequestCodeAutoStart(int resultCode) {
        Log.d(FragmentBatteryMultiActions.class.toString(), "Result: " + resultCode);
    }

    @OnActivityResult(REQUEST_CODE_EXTRA)
    protected void onRequestCodeExtra(int resultCode) {
        Log.d(FragmentBatteryMultiActions.class.toString(), "Result: " + resultCode);
    }

    /**
     * On return, advances the ignore step only when power-save mode is still reported as on.
     */
    @OnActivityResult(REQUEST_CODE_BATTERY)
    protected void onRequestCodeBattery(int resultCode) {
        Log.d(FragmentBatteryMultiActions.class.toString(), "Result: " + resultCode);
        if (BatteryUtils.isPowerSaveMode(getContext())) {
            stepNext(buttonIgnore);
        }
    }

    /**
     * The host must implement Listener; otherwise attaching fails with a ClassCastException naming
     * the context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.listener = (Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement Listener");
        }
    }

    public interface Listener {
        void onFinish(boolean dontRemember);
    }
}
