/*
 * Screen that walks the user through battery optimization settings unless they earlier chose not
 * to be reminded. init reads the batteryPreferences store; when DONTREMEMBER is set, it ends at
 * once with RESULT_OK. Otherwise it shows a one-action or multi-action fragment depending on
 * BatteryUtils.isGeneric. The fragment reports back through onFinish, which stores the choice and
 * ends with RESULT_OK. The system back and the back button end with RESULT_CANCELED.
 */
package com.allefen.view_virtual.view;

import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_commons.base.utils.PreferenceUtils;
import com.allefen.core_copernico.util.BatteryUtils;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.view.fragment.FragmentBatteryMultiActions;
import com.allefen.view_virtual.view.fragment.FragmentBatteryMultiActions_;
import com.allefen.view_virtual.view.fragment.FragmentBatteryOneAction;
import com.allefen.view_virtual.view.fragment.FragmentBatteryOneAction_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(resName = "vv_activity_battery_optimizations")
public class ActivityBatteryOptimizations extends AppCompatActivity implements FragmentBatteryOneAction.Listener, FragmentBatteryMultiActions.Listener {

    protected SharedPreferences sharedPreferences;

    @AfterViews
    protected void init() {
        sharedPreferences = PreferenceUtils.getSharedPreferences(this, "batteryPreferences");

        if (shouldSkip()) {
            goBack(true);
        } else {
            populateManufacturer();
        }
    }

    private boolean shouldSkip() {
        return sharedPreferences.getBoolean("DONTREMEMBER", false);
    }

    private void populateManufacturer() {
        if (BatteryUtils.isGeneric(this)) {
            FragmentBatteryOneAction fragment = FragmentBatteryOneAction_.builder().build();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        } else {
            FragmentBatteryMultiActions fragment = FragmentBatteryMultiActions_.builder().build();
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        goBack(false);
    }

    private void goBack(boolean result) {
        setResult(result ? RESULT_OK : RESULT_CANCELED);
        finish();
        // Passing 0 and 0 disables the exit animation, so an immediate skip shows no transition.
        overridePendingTransition(0, 0);
    }

    @Click
    protected void backClicked() {
        goBack(false);
    }

    @Override
    public void onFinish(boolean dontRemember) {
        // Written with apply, so the write is asynchronous; the next start reads this flag to
        // decide whether to skip.
        sharedPreferences.edit().putBoolean("DONTREMEMBER", dontRemember).apply();
        goBack(true);
    }
}
