/*
 * Subclass of FragmentBatteryOneAction that supplies the view lifecycle, view binding and result
 * routing for it, using AndroidAnnotations. onCreate swaps in this instance's notifier so init_
 * can register the fragment as a listener. onCreateView keeps or inflates the content view.
 * onViewCreated then fires that notifier, and onViewChanged looks up the checkbox and continue
 * button through internalFindViewById. Activity results with request code 17 are forwarded to
 * onRequestCodeBattery, and the nested builder creates this subclass rather than the base class.
 */
package com.allefen.view_virtual.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.allefen.view_virtual.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentBatteryOneAction_
    extends FragmentBatteryOneAction
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The shared notifier is replaced only while init_ and super.onCreate run, so registration
        // lands on this fragment's own notifier. The previous one is restored afterwards so later
        // registrations elsewhere are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run or after onDestroyView, so lookups in that
        // window find nothing.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout returned by the base class takes precedence. Otherwise the fixed layout is
        // inflated with attachToRoot false, because the fragment manager attaches the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vv_fragment_battery_one_action, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping both references stops the fragment from holding a destroyed view;
        // checkboxDontRemember stays null until the next onViewChanged.
        contentView_ = null;
        checkboxDontRemember = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated means the base class has already seen the view
        // before the fields are bound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBatteryOneAction_.FragmentBuilder_ builder() {
        return new FragmentBatteryOneAction_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the id is absent from the layout, so the click listener is
        // only attached if the button exists.
        checkboxDontRemember = ((CheckBox) hasViews.internalFindViewById(R.id.checkboxDontRemember));
        View view_buttonContinue = hasViews.internalFindViewById(R.id.buttonContinue);
        if (view_buttonContinue!= null) {
            view_buttonContinue.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentBatteryOneAction_.this.buttonContinueClicked();
                }

            }
            );
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches super first; only request code 17 is also forwarded, with its
        // result code and data.
        if (requestCode == 17) {
            onRequestCodeBattery(resultCode, data);
        }
    }


    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBatteryOneAction_.FragmentBuilder_, FragmentBatteryOneAction>
    {


        @Override
        public FragmentBatteryOneAction build() {
            // Building this subclass rather than the base class is what gives the fragment its
            // view binding and click wiring. The builder's accumulated args become the fragment
            // arguments.
            FragmentBatteryOneAction_ fragment_ = new FragmentBatteryOneAction_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
