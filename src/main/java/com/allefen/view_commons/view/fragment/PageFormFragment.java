/*
 * Builds a dynamic form page from the fragment arguments, turning each Field into a widget from
 * AbstractField.fieldFactoryByType and adding it to linearLayout. Fields whose names end in "[x]",
 * where x is listed by a SubGroup, go under that subgroup's header, and the remaining fields are
 * appended after them. The fragment is passed to every widget as its listener and counts
 * initialisation down through fieldCount. When the count reaches zero it cross-notifies all
 * widgets and forwards the event to onValueChangeListener. Callers then read values with getData
 * or push server errors and values back into widgets by field name.
 */
package com.allefen.view_commons.view.fragment;

import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.inscription.Field;
import com.allefen.core_sportmaniacs.model.inscription.FieldMessage;
import com.allefen.core_sportmaniacs.model.inscription.SubGroup;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableOkHttpClient;
import com.allefen.view_commons.view.widget.inscription.AbstractField;
import com.allefen.view_commons.view.widget.inscription.HeaderView;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "vc_fragment_page_form")
public class PageFormFragment extends Fragment implements InjectableOkHttpClient, AbstractField.OnFieldChangeListener {

    /**
     * Iterated both to decide grouped placement and to append leftovers, so its order sets widget
     * order within each group.
     */
    @FragmentArg
    protected LinkedList<Field> fields;

    /**
     * Keyed by header text; map order decides which subgroup claims a field first in
     * getSubgroupsBasedOnFields.
     */
    @FragmentArg
    protected LinkedHashMap<String, SubGroup> subgroups;

    @ViewById
    protected LinearLayout linearLayout;

    /**
     * Set only through setOkHttpclient; onWSRequestData needs it before any widget requests data.
     */
    private OkHttpClient okHttpClient;
    /**
     * Widgets in the order they were added to linearLayout; getData, error mapping and
     * cross-notification all walk this list.
     */
    private List<AbstractField> viewFields = new LinkedList<>();
    /**
     * Count of fields still to report initialisation; atomic so concurrent onFieldInit calls
     * cannot lose a decrement.
     */
    private AtomicInteger fieldCount = new AtomicInteger(0);

    private AbstractField.OnFieldChangeListener onValueChangeListener;

    public PageFormFragment() {
        // Injection through the application component happens here, before fragment arguments or
        // views are bound.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
    }

    public void setOnValueChangeListener(AbstractField.OnFieldChangeListener onValueChangeListener) {
        this.onValueChangeListener = onValueChangeListener;
    }

    /**
     * Runs after AndroidAnnotations has bound linearLayout and the fragment arguments.
     */
    @AfterViews
    protected void init() {
        List<String> subgroupNames = getSubgroupsBasedOnFields();
        // Must be set before any populateField call, because populateField itself decrements the
        // counter for fields without a widget.
        fieldCount.set(fields.size());

        List<String> addFields = new LinkedList<>();

        // Grouped fields are added first, header by header; addFields records their names so the
        // next loop appends only ungrouped ones.
        for (String sub : subgroupNames) {
            populateSubGroup(sub, addFields);
        }

        // Fields not placed under any subgroup header
        for (Field f : fields) {
            if (!addFields.contains(f.getName())) {
                populateField(f);
            }
        }
    }

    /**
     * Posted to the UI thread, so the last onFieldInit may come from any thread. Each widget hears
     * about every other widget once, n*(n-1) calls; three widgets give six.
     */
    @UiThread
    protected void preNotifyConditions() {
        for (AbstractField pWidget : viewFields) {
            for (AbstractField field : viewFields) {
                if (!pWidget.equals(field)) {
                    pWidget.notifyOtherFieldChanged(field);
                }
            }
        }
    }

    private void populateSubGroup(String sub, List<String> addFields) {
        SubGroup subgroup = subgroups.get(sub);


        if (subgroup != null) {
            HeaderView headerView = new HeaderView(getContext());
            headerView.setText(sub, subgroup.getHelp());
            linearLayout.addView(headerView);
        }

        // A field matches when its name ends with "[name]" for a listed name, e.g. "user[email]"
        // for "email"; the break adds it at most once per subgroup.
        for (Field f : fields) {
            for (String fsub : subgroup.getFields()) {
                if (f.getName().endsWith("[" + fsub + "]")) {
                    populateField(f);
                    addFields.add(f.getName());
                    break;
                }
            }
        }
    }

    /**
     * Returns subgroups that claim at least one field, ordered by the first field each claims. Per
     * field, subgroups are tried in map order and the first matching suffix wins. Fields "a[x]",
     * "b[y]", "c[x]" with S1 listing y and S2 listing x give [S2, S1].
     */
    private List<String> getSubgroupsBasedOnFields() {
        List<String> result = new LinkedList<>();
        for (Field f : fields) {
            boolean add = false;

            for (String name : subgroups.keySet()) {
                SubGroup sub = subgroups.get(name);

                // A subgroup without a field list claims no fields.
                if (sub.getFields() != null) {
                    for (String field : sub.getFields()) {
                        if (f.getName().endsWith("[" + field + "]")) {
                            add = true;
                            break;
                        }
                    }

                }

                if (add) {
                    if (!result.contains(name)) {
                        result.add(name);
                    }
                    break;
                }
            }
        }

        return result;
    }

    private void populateField(Field field) {
        AbstractField pWidget = AbstractField.fieldFactoryByType(getContext(), field, this);

        if (pWidget != null) {
            viewFields.add(pWidget);
            linearLayout.addView(pWidget);
        } else {
            // A field with no widget type counts as initialised at once, so it cannot hold the
            // countdown above zero.
            onFieldInit(null);
        }

    }

    @Override
    public void onFieldValueChanged(AbstractField field) {
        if (onValueChangeListener != null) {
            onValueChangeListener.onFieldValueChanged(field);
        }
    }

    @Override
    public void onFieldInit(AbstractField field) {
        // Uses <= 0, so calls after reaching zero repeat the cross-notification and forwarding.
        // The outer listener gets null as a page-level event.
        if (fieldCount.decrementAndGet() <= 0) {
            preNotifyConditions();

            if (onValueChangeListener != null) {
                onValueChangeListener.onFieldInit(null);
            }
        }
    }

    @Override
    public void onWSRequestData(String url, DefaultCallback<String> callback) {
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport errors report status 0, distinct from the HTTP codes passed below.
                callback.onFailure(null, 0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    int code = response.code();
                    // Closed here to release the connection, since the body is not read.
                    response.close();
                    callback.onFailure(null, code);
                    return;
                }

                ResponseBody body = response.body();

                // string() reads the whole body into memory and closes it.
                callback.onSuccess(body.string());
            }
        });
    }

    @Override
    public void setOkHttpclient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    /**
     * A repeated name keeps its first position but takes the later widget's value.
     */
    public Map<String, String> getData() {
        Map<String, String> result = new LinkedHashMap<>();
        for (AbstractField field : viewFields) {
            result.put(field.getName(), field.getServerValue());
        }

        return result;
    }

    /**
     * Reads the group from the first widget only; null when no widgets were created.
     */
    public String getGroupName() {
        if (viewFields != null && viewFields.size() > 0) {
            AbstractField pWidget = viewFields.get(0);

            return pWidget.getGroupName();
        } else {
            return null;
        }
    }

    /**
     * Shows each message on the first widget with that name and returns true if any matched;
     * messages for fields not on this page are ignored.
     */
    public boolean notifyErrors(List<FieldMessage> fieldMessages) {
        if (viewFields != null) {
            boolean partial = false;
            for (FieldMessage fieldMessage : fieldMessages) {
                for (AbstractField pWidget : viewFields) {
                    if (fieldMessage.getField().equals(pWidget.getName())) {
                        pWidget.showError(fieldMessage.getMessage());
                        partial = true;
                        break;
                    }
                }
            }

            return partial;
        }
        return false;
    }

    /**
     * The message text becomes the new value of the first widget with that name.
     */
    public void overrideField(FieldMessage fieldMessage) {
        if (viewFields != null) {
            for (AbstractField pWidget : viewFields) {
                if (fieldMessage.getField().equals(pWidget.getName())) {
                    pWidget.setValue(fieldMessage.getMessage());
                    break;
                }
            }
        }
    }

    /**
     * Compares by name, whereas preNotifyConditions compares widgets with equals.
     */
    public void notifyFieldChanged(AbstractField pWidget) {
        for (AbstractField field : viewFields) {
            if (!field.getName().equals(pWidget.getName())) {
                field.notifyOtherFieldChanged(pWidget);
            }
        }
    }
}
