/*
 * Adds view and argument wiring to PageFormFragment. In onCreate it reads the "fields" and
 * "subgroups" arguments. onCreateView uses the parent's view if there is one and otherwise
 * inflates vc_fragment_page_form. After onViewCreated it looks up linearLayout and calls init().
 * For this to work, the fragment registers itself with its own OnViewChangedNotifier while
 * onCreate runs, so the notifyViewChanged call in onViewCreated reaches onViewChanged. Instances
 * are made through builder(), which stores the two values as serializable arguments.
 * preNotifyConditions is routed through the UI-thread executor.
 */
package com.allefen.view_commons.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.allefen.core_sportmaniacs.model.inscription.Field;
import com.allefen.core_sportmaniacs.model.inscription.SubGroup;
import com.allefen.view_commons.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings({
        "unchecked",
        "deprecation"
})
public final class PageFormFragment_
        extends PageFormFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    public static final String FIELDS_ARG = "fields";
    public static final String SUBGROUPS_ARG = "subgroups";
    // Listeners of this fragment's view events. It holds only this fragment, registered in init_.
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    // Beans keyed by class. It stays empty unless putBean is called, and getBean returns null for
    // any class not put.
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one, so registerOnViewChangedListener in
        // init_ attaches to it. The previous notifier is restored afterwards, so other objects
        // being built keep registering with their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so fields and subgroups are already filled from the
        // arguments when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, since contentView_ is only set
        // between the two.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent takes priority. The layout inflated below is the
        // fallback.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vc_fragment_page_form, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references to the destroyed view. linearLayout stays null until the next
        // onViewChanged finds it again.
        contentView_ = null;
        linearLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Must be assigned before init() runs, because init() is called right after this lookup
        // and comes from the parent.
        linearLayout = (LinearLayout) hasViews.internalFindViewById(R.id.linearLayout);
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments, fields and subgroups keep the values the parent gave them. Each key
        // is also checked on its own.
        if (args_ != null) {
            if (args_.containsKey(FIELDS_ARG)) {
                fields = (LinkedList<Field>) args_.getSerializable(FIELDS_ARG);
            }
            if (args_.containsKey(SUBGROUPS_ARG)) {
                subgroups = (LinkedHashMap<String, SubGroup>) args_.getSerializable(SUBGROUPS_ARG);
            }
        }
    }

    @Override
    protected void preNotifyConditions() {
        // Hands the parent's preNotifyConditions to the UI-thread executor with no delay and an
        // empty id, so it runs on the main thread whatever thread called it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PageFormFragment_.super.preNotifyConditions();
            }
        }, 0L);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, PageFormFragment> {

        @Override
        public PageFormFragment build() {
            PageFormFragment_ fragment_ = new PageFormFragment_();
            // args holds whatever fields() and subgroups() put into it. A key that was never set
            // is simply absent, and injectFragmentArguments_ then skips it.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ fields(LinkedList<Field> fields) {
            args.putSerializable(FIELDS_ARG, fields);
            return this;
        }

        public FragmentBuilder_ subgroups(LinkedHashMap<String, SubGroup> subgroups) {
            args.putSerializable(SUBGROUPS_ARG, subgroups);
            return this;
        }
    }
}
