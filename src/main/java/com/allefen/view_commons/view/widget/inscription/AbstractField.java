/*
 * Base of the inscription form inputs. fieldFactoryByType picks the subclass from the Field type,
 * applies the stored value and reports the widget through onFieldInit. Subclasses call
 * valueChanged on every edit, which hands the widget to the listener. notifyOtherFieldChanged
 * takes such a changed field and updates this field's visibility from it. getServerValue, setValue
 * and showError are the per-type hooks for reading, filling and flagging the input.
 */
package com.allefen.view_commons.view.widget.inscription;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.inscription.Field;
import com.allefen.core_sportmaniacs.model.inscription.FieldDependency;

import java.util.HashMap;
import java.util.Map;

// One input of the inscription form; shown only while the fields it depends on hold the values it asks for
public abstract class AbstractField extends LinearLayout {

    public interface OnFieldChangeListener {
        void onFieldValueChanged(AbstractField field);

        void onFieldInit(AbstractField field);

        void onWSRequestData(String url, DefaultCallback<String> callback);
    }

    protected final Field field;
    protected final OnFieldChangeListener listener;
    /**
     * Holds the last result other than -1 for each field this one depends on, keyed by that
     * field's name. It is kept across calls, so a field that changes again replaces only its own
     * entry.
     */
    private final Map<String, Integer> dependencyResults = new HashMap<>();

    protected AbstractField(Context context, Field field, OnFieldChangeListener listener) {
        super(context);
        this.field = field;
        this.listener = listener;
        setOrientation(VERTICAL);
        // The padding is 8 dp on the sides and 4 dp on top and bottom, converted to pixels: at
        // density 2 that is 16 px and 8 px.
        int padding = Math.round(8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
    }

    public static AbstractField fieldFactoryByType(Context context, Field field, OnFieldChangeListener listener) {
        AbstractField widget;
        // A missing type builds a plain text input.
        String type = field.getType() == null ? "text" : field.getType();
        switch (type) {
            case "select":
            case "radio":
                widget = new SelectField(context, field, listener);
                break;
            case "checkbox":
            case "bool":
                widget = new CheckField(context, field, listener);
                break;
            case "hidden":
                widget = new TextField(context, field, listener);
                // Hidden fields keep and send their value but are never shown.
                widget.setVisibility(GONE);
                break;
            default:
                widget = new TextField(context, field, listener);
                break;
        }
        // Setting the value can already fire the subclass change listener, so onFieldValueChanged
        // may arrive before onFieldInit for the same widget.
        if (field.getValue() != null) {
            widget.setValue(field.getValue());
        }
        listener.onFieldInit(widget);
        return widget;
    }

    protected TextView createLabel() {
        TextView label = new TextView(getContext());
        String text = field.getLabel() == null ? field.getName() : field.getLabel();
        label.setText(field.isRequired() ? text + " *" : text);
        addView(label);
        return label;
    }

    protected void valueChanged() {
        if (listener != null) {
            listener.onFieldValueChanged(this);
        }
    }

    public String getName() {
        return field.getName();
    }

    public String getGroupName() {
        return field.getGroup();
    }

    public abstract String getServerValue();

    public abstract void setValue(String value);

    public abstract void showError(String message);

    // Re-evaluates the dependencies of this field on the one that changed
    public void notifyOtherFieldChanged(AbstractField other) {
        // Skipping hidden fields keeps them gone whatever their dependencies say.
        if (field.getDependencies() == null || "hidden".equals(field.getType())) {
            return;
        }
        for (FieldDependency dependency : field.getDependencies()) {
            // A result of -1 leaves the stored entry for that field untouched. When several
            // dependencies answer for the same field, the last one in the list wins.
            int meet = dependency.meetConditionIfAny(other.getName(), other.getServerValue());
            if (meet != -1) {
                dependencyResults.put(other.getName(), meet);
            }
        }
        // Any stored 0 hides the field. With no stored result yet, the field is set visible.
        setVisibility(dependencyResults.containsValue(0) ? GONE : VISIBLE);
    }
}
