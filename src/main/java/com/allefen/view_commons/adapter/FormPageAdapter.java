package com.allefen.view_commons.adapter;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.inscription.Field;
import com.allefen.core_sportmaniacs.model.inscription.SubGroup;
import com.allefen.view_commons.view.fragment.PageFormFragment;
import com.allefen.view_commons.view.fragment.PageFormFragment_;
import com.allefen.view_commons.view.widget.inscription.AbstractField;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

// One page of the inscription form per field group; tells when every page has built its fields and
// passes each change to the other pages (a field may depend on a field of another page)
public class FormPageAdapter extends FragmentPagerAdapter implements AbstractField.OnFieldChangeListener {

    private final List<PageFormFragment> pages = new ArrayList<>();
    private Runnable onInitFields;
    private int pagesInitialized = 0;

    public FormPageAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setOnInitFields(Runnable onInitFields) {
        this.onInitFields = onInitFields;
    }

    public void addPage(List<Field> fields, LinkedHashMap<String, SubGroup> subgroups) {
        PageFormFragment page = PageFormFragment_.builder()
                .fields(new LinkedList<>(fields))
                .subgroups(subgroups == null ? new LinkedHashMap<>() : subgroups)
                .build();
        page.setOnValueChangeListener(this);
        pages.add(page);
        notifyDataSetChanged();
    }

    @Override
    public PageFormFragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public void onFieldValueChanged(AbstractField field) {
        for (PageFormFragment page : pages) {
            page.notifyFieldChanged(field);
        }
    }

    @Override
    public void onFieldInit(AbstractField field) {
        pagesInitialized++;
        if (pagesInitialized == pages.size()) {
            // told once the pager has finished adding its pages (the form's listeners are set by then)
            new Handler(Looper.getMainLooper()).post(() -> {
                if (onInitFields != null) {
                    onInitFields.run();
                }
            });
        }
    }

    @Override
    public void onWSRequestData(String url, DefaultCallback<String> callback) {
        callback.onFailure(null, 0);
    }
}
