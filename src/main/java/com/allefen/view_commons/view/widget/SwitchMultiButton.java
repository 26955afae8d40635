/*
 * Draws one equal-width TextView per entry of tabTexts and keeps the index of the chosen one in
 * selectedTab. Every change, whether a tap or new texts, clears the row and rebuilds it from those
 * two fields, so the bold style and selected state follow them. Only a tap on a tab other than the
 * selected one reaches the listener; setTabTexts and setText never call it.
 */
package com.allefen.view_commons.view.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

// A row of tabs of which one is selected; tapping another selects it and tells the listener
public class SwitchMultiButton extends LinearLayout {

    public interface OnSwitchListener {
        void onSwitch(int position, String tabText);
    }

    /**
     * Until setTabTexts or setText is called, the row shows two empty tabs.
     */
    private String[] tabTexts = new String[]{"", ""};
    private int selectedTab = 0;
    private OnSwitchListener onSwitchListener;

    public SwitchMultiButton(Context context) {
        super(context);
        init();
    }

    public SwitchMultiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        buildTabs();
    }

    private void buildTabs() {
        removeAllViews();
        for (int i = 0; i < tabTexts.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(tabTexts[i]);
            tab.setTypeface(null, i == selectedTab ? Typeface.BOLD : Typeface.NORMAL);
            tab.setSelected(i == selectedTab);
            tab.setOnClickListener(v -> selectTab(position));
            // Width 0 with weight 1 splits the row evenly, so three tabs each take a third of it.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    private void selectTab(int position) {
        // Tapping the tab that is already selected neither rebuilds the row nor notifies the
        // listener.
        if (position == selectedTab) {
            return;
        }
        selectedTab = position;
        buildTabs();
        if (onSwitchListener != null) {
            onSwitchListener.onSwitch(position, tabTexts[position]);
        }
    }

    public SwitchMultiButton setOnSwitchListener(OnSwitchListener onSwitchListener) {
        this.onSwitchListener = onSwitchListener;
        return this;
    }

    public SwitchMultiButton setTabTexts(String[] tabTexts) {
        this.tabTexts = tabTexts;
        // A selection past the new end falls back to the first tab. For example, tab 2 selected
        // and two new texts gives tab 0, and the listener is not told.
        if (selectedTab >= tabTexts.length) {
            selectedTab = 0;
        }
        buildTabs();
        return this;
    }

    public SwitchMultiButton setText(String... texts) {
        return setTabTexts(texts);
    }

    public int getSelectedTab() {
        return selectedTab;
    }
}
