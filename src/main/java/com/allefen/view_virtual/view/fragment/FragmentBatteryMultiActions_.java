/*
 * Subclass that provides the view binding, click wiring, state saving and result routing requested
 * by the annotations in FragmentBatteryMultiActions; instances come from builder(). In onCreate it
 * registers itself with its own notifier and restores step. onCreateView inflates the layout.
 * onViewCreated fires the notifier, which looks up every view by id, attaches click handlers and
 * finally calls init. onDestroyView clears the view references, and onActivityResult routes
 * results by request code.
 */
package com.allefen.view_virtual.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.allefen.view_virtual.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentBatteryMultiActions_ extends FragmentBatteryMultiActions
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier that onViewCreated fires; onCreate makes it the current one for a
     * short time so that registration lands on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView; it is null before that and after onDestroyView, and
     * internalFindViewById searches it.
     */
    private View contentView_;
    /**
     * Holds the values for getBean and putBean, keyed by class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerOnViewChangedListener inside init_ register on this fragment's
        // notifier; the previous notifier is put back afterwards, so other instances are
        // unaffected.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so step is restored before any view callback and before init
        // reads it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        // Returns null until a view exists, so lookups made before onCreateView give null views.
        if (view == null) {
            return null;
        }
        return (T) view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Uses a view from the superclass if it made one; otherwise inflates the fragment's layout
        // without attaching it to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vv_fragment_battery_multi_actions, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference so the fragment holds nothing of the destroyed view
        // hierarchy; onViewChanged assigns them again when a new view is created.
        contentView_ = null;
        cardViewAutoStart = null;
        cardViewExtra = null;
        cardViewIgnore = null;
        textViewStep1 = null;
        textViewStep2 = null;
        textViewStep3 = null;
        textViewAutoStartTitle = null;
        textViewAutoStartSubtitle = null;
        buttonAutoStart = null;
        textViewExtraTitle = null;
        textViewExtraSubtitle = null;
        buttonExtra = null;
        textViewIgnoreTitle = null;
        textViewIgnoreSubtitle = null;
        buttonIgnore = null;
        buttonContinue = null;
        checkboxDontRemember = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Unchecked cast; returns null for a class that was never stored.
     */
    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    /**
     * Each lookup gives null if the layout lacks the id; click handlers go only on buttons that
     * were found, and init runs last, after every field is set.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        cardViewAutoStart = (CardView) hasViews.internalFindViewById(R.id.cardViewAutoStart);
        cardViewExtra = (CardView) hasViews.internalFindViewById(R.id.cardViewExtra);
        cardViewIgnore = (CardView) hasViews.internalFindViewById(R.id.cardViewIgnore);
        textViewStep1 = (TextView) hasViews.internalFindViewById(R.id.textViewStep1);
        textViewStep2 = (TextView) hasViews.internalFindViewById(R.id.textViewStep2);
        textViewStep3 = (TextView) hasViews.internalFindViewById(R.id.textViewStep3);
        textViewAutoStartTitle = (TextView) hasViews.internalFindViewById(R.id.textViewAutoStartTitle);
        textViewAutoStartSubtitle = (TextView) hasViews.internalFindViewById(R.id.textViewAutoStartSubtitle);
        buttonAutoStart = (Button) hasViews.internalFindViewById(R.id.buttonAutoStart);
        textViewExtraTitle = (TextView) hasViews.internalFindViewById(R.id.textViewExtraTitle);
        textViewExtraSubtitle = (TextView) hasViews.internalFindViewById(R.id.textViewExtraSubtitle);
        buttonExtra = (Button) hasViews.internalFindViewById(R.id.buttonExtra);
        textViewIgnoreTitle = (TextView) hasViews.internalFindViewById(R.id.textViewIgnoreTitle);
        textViewIgnoreSubtitle = (TextView) hasViews.internalFindViewById(R.id.textViewIgnoreSubtitle);
        buttonIgnore = (Button) hasViews.internalFindViewById(R.id.buttonIgnore);
        buttonContinue = (Button) hasViews.internalFindViewById(R.id.buttonContinue);
        checkboxDontRemember = (CheckBox) hasViews.internalFindViewById(R.id.checkboxDontRemember);

        if (buttonAutoStart != null) {
            buttonAutoStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentBatteryMultiActions_.this.buttonAutoStartClicked();
                }
            });
        }
        if (buttonExtra != null) {
            buttonExtra.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentBatteryMultiActions_.this.buttonExtraClicked();
                }
            });
        }
        if (buttonIgnore != null) {
            buttonIgnore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentBatteryMultiActions_.this.buttonIgnoreClicked();
                }
            });
        }
        if (buttonContinue != null) {
            buttonContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentBatteryMultiActions_.this.buttonContinueClicked();
                }
            });
        }
        init();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in restoreSavedInstanceState_.
        outState.putInt("step", step);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On first creation there is no saved state, so step keeps its initial value of 1.
        if (savedInstanceState == null) {
            return;
        }

        // getInt gives 0 if the key is missing from a bundle that is not null.
        step = savedInstanceState.getInt("step");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes are ignored after the superclass has seen them.
        switch (requestCode) {
            case REQUEST_CODE_AUTOSTART:
                onRequestCodeAutoStart(resultCode);
                break;
            case REQUEST_CODE_EXTRA:
                onRequestCodeExtra(resultCode);
                break;
            case REQUEST_CODE_BATTERY:
                onRequestCodeBattery(resultCode);
                break;
            default:
                break;
        }
    }

    /**
     * build creates the subclass and applies the arguments collected through the builder.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FragmentBatteryMultiActions> {

        @Override
        public FragmentBatteryMultiActions build() {
            FragmentBatteryMultiActions_ fragment_ = new FragmentBatteryMultiActions_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
