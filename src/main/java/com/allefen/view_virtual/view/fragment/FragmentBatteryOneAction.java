/*
 * Offers a single Continue button that opens either the power-save settings or the
 * battery-optimisation settings. On return it finishes through the host Listener with the
 * don't-remember checkbox state, but only once power-save mode is off.
 */
package com.allefen.view_virtual.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import com.allefen.core_copernico.util.BatteryUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "vv_fragment_battery_one_action")
public class FragmentBatteryOneAction extends Fragment {
    /**
     * Identifies this screen's settings result in onRequestCodeBattery.
     */
    protected static final int REQUEST_CODE_BATTERY = 17;
    @ViewById
    protected CheckBox checkboxDontRemember;

    private Listener listener;

    @Click
    protected void buttonContinueClicked() {
        // Disable battery optimizations
        if (BatteryUtils.isPowerSaveMode(getContext())) {
            BatteryUtils.openPowerSaveModeSettings(getContext(), REQUEST_CODE_BATTERY);
        } else {
            BatteryUtils.openBatteryOptimizations(getContext(), this, REQUEST_CODE_BATTERY);
        }
    }

    @OnActivityResult(REQUEST_CODE_BATTERY)
    protected void onRequestCodeBattery(int resultCode, Intent data) {
        boolean powerSaveMode = BatteryUtils.isPowerSaveMode(getContext());
        if (!powerSaveMode) {
            listener.onFinish(checkboxDontRemember.isChecked());
        }
    }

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
