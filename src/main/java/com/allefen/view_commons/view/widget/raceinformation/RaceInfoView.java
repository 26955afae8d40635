package com.allefen.view_commons.view.widget.raceinformation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.allefen.core_commons.base.model.RaceInfoItem;

// A card of the race information: one item of the race info
public abstract class RaceInfoView extends LinearLayout {

    protected RaceInfoItem data;

    public RaceInfoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public RaceInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(RaceInfoItem data) {
        this.data = data;
    }

    public RaceInfoItem getData() {
        return data;
    }

    // Frees what the card holds (maps, timers) when its screen goes away
    public void destroyView() {
    }
}
