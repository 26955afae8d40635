/*
 * Displays an inscription form as a paged view in which the user cannot swipe or use keys to
 * change pages; the host moves pages with moveToNext and moveToBack. setForm must be called first:
 * it builds one page fragment per field group that has fields, and every other method goes through
 * that adapter. Data collection, error display and field overrides go through all pages in order,
 * and the last page is found either by position or by a named group.
 */
package com.allefen.view_commons.view.widget.inscription;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.allefen.core_sportmaniacs.model.inscription.Field;
import com.allefen.core_sportmaniacs.model.inscription.FieldGroup;
import com.allefen.core_sportmaniacs.model.inscription.FieldMessage;
import com.allefen.core_sportmaniacs.model.inscription.Form;
import com.allefen.view_commons.adapter.FormPageAdapter;
import com.allefen.view_commons.view.fragment.PageFormFragment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class FormView extends ViewPager {
    private String lastPage = null;
    private FormPageAdapter formPageAdapter;
    private OnNotificationListener<Integer> onPageChangeListener;
    /**
     * Raw type: it is always notified with null once the adapter reports that fields are
     * initialised.
     */
    private OnNotificationListener onInitForm;

    public FormView(@NonNull Context context) {
        super(context);
    }

    public FormView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnNotificationListener<T> {
        void onNotification(T entityType);
    }

    public void setForm(Form form, FragmentManager fragmentManager) {
        formPageAdapter = new FormPageAdapter(fragmentManager);
        formPageAdapter.setOnInitFields(() -> {
            if(onInitForm != null) {
                onInitForm.onNotification(null);
            }
        });
        // Groups with no fields get no page, so page indexes need not match group order.
        for(FieldGroup fieldGroup : form.getOrderedFieldGroup()) {
            List<Field> validFields = form.getFieldsInGroups(fieldGroup);
            if(validFields.size() > 0) {
                formPageAdapter.addPage(validFields, form.getSubgroups());
            }
        }
        // A limit of 100 keeps up to that many pages on each side created instead of destroyed
        // when off screen.
        setOffscreenPageLimit(100);
        setAdapter(formPageAdapter);
        // The page listener is told only here, with the page shown right after the adapter is set;
        // moveToNext and moveToBack do not notify it.
        notifiyListener(onPageChangeListener, getCurrentPage());
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public int getCurrentPage() {
        return getCurrentItem();
    }

    public int getPagesCount() {
        return formPageAdapter == null ? 0 : formPageAdapter.getCount();
    }

    private <T> void notifiyListener(OnNotificationListener<T> listener, T entity) {
        if(listener != null) {
            try {
                listener.onNotification(entity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void setOnPageChangeListener(OnNotificationListener<Integer> onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    public void setOnInitForm(OnNotificationListener onInitForm) {
        this.onInitForm = onInitForm;
    }

    public HashMap<String, String> getAllData() {
        // LinkedHashMap keeps page order; if two pages share a key, the later page's value wins.
        HashMap<String, String> data = new LinkedHashMap<>();
        for (int i = 0; i < formPageAdapter.getCount(); i++) {
            PageFormFragment pff = formPageAdapter.getItem(i);
            data.putAll(pff.getData());
        }
        return data;
    }

    public String getCurrentPageGroupName() {
        return formPageAdapter.getItem(getCurrentPage()).getGroupName();
    }

    public boolean isLastPage(int currentPage) {
        if(lastPage == null) {
            // By position when no group name is set: with 3 pages only index 2 or higher counts as
            // last.
            return currentPage >= getPagesCount() - 1;
        } else {
            PageFormFragment pff = formPageAdapter.getItem(currentPage);
            return lastPage.equals(pff.getGroupName());
        }
    }

    public void setLastPageGroupName(String lastPage) {
        this.lastPage = lastPage;
    }

    public boolean notifyErrors(List<FieldMessage> fieldMessages) {
        boolean haveErrors = false;
        for (int i = 0; i < formPageAdapter.getCount(); i++) {
            // |= does not short-circuit, so every page shows its errors even after one has already
            // failed.
            haveErrors |= formPageAdapter.getItem(i).notifyErrors(fieldMessages);
        }
        return haveErrors;
    }

    public void moveToNext() {
        // Out-of-range moves are ignored, so calls at the first or last page do nothing.
        if(getCurrentPage() + 1 < formPageAdapter.getCount()) {
            setCurrentItem(getCurrentItem() + 1);
        }
    }

    public void moveToBack() {
        if(getCurrentPage() > 0) {
            setCurrentItem(getCurrentPage() - 1);
        }
    }

    // Extracts the name between "[override][" and the closing bracket
    private String correctFieldName(String field) {
        int start = field.indexOf("[override][");
        if(start == -1) {
            return field;
        }
        int pos = start + "[override][".length();
        // "data[override][email]" gives start 4 and pos 15, and cutting off the last character
        // leaves "email"; names without the marker pass through unchanged.
        return field.substring(pos, field.length() - 1);
    }

    public void overrideField(FieldMessage fieldMessage) {
        // The message is changed in place before being sent to each page.
        fieldMessage.setField(correctFieldName(fieldMessage.getField()));
        for (int i = 0; i < formPageAdapter.getCount(); i++) {
            formPageAdapter.getItem(i).overrideField(fieldMessage);
        }
    }
}
