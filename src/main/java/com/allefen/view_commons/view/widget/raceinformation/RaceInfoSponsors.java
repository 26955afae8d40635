/*
 * Lays out one logo per image url in a horizontal row inside a HorizontalScrollView. Once data is
 * set, it moves the row every three seconds through a Runnable that reposts itself on the
 * main-thread handler. setData restarts that cycle, and stopAutoScroll or destroyView ends it.
 */
package com.allefen.view_commons.view.widget.raceinformation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.allefen.core_commons.base.model.RaceInfoItem;

// The sponsors' logos in a row that scrolls by itself
public class RaceInfoSponsors extends RaceInfoView {

    private static final long SCROLL_PERIOD_MS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private HorizontalScrollView scrollView;
    private LinearLayout logos;
    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            // width is the largest scroll offset. Each step moves half a viewport and jumps back
            // to 0 past the end: a 1000 px row in a 400 px view gives a maximum of 600 and offsets
            // 200, 400, 600, then 0.
            int width = logos.getWidth() - scrollView.getWidth();
            int next = scrollView.getScrollX() + scrollView.getWidth() / 2;
            scrollView.smoothScrollTo(next > width ? 0 : next, 0);
            handler.postDelayed(this, SCROLL_PERIOD_MS);
        }
    };

    public RaceInfoSponsors(Context context) {
        super(context);
        init();
    }

    public RaceInfoSponsors(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        scrollView = new HorizontalScrollView(getContext());
        logos = new LinearLayout(getContext());
        logos.setOrientation(HORIZONTAL);
        scrollView.addView(logos);
        addView(scrollView);
    }

    @Override
    public void setData(RaceInfoItem data) {
        super.setData(data);
        logos.removeAllViews();
        if (data != null && data.getImages() != null) {
            // Each logo box is 128 by 64 dp, for example 256 by 128 px at density 2.
            int size = Math.round(64 * getResources().getDisplayMetrics().density);
            for (String url : data.getImages()) {
                ImageView logo = new ImageView(getContext());
                logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                logos.addView(logo, new LinearLayout.LayoutParams(size * 2, size));
                Glide.with(this).load(url).into(logo);
            }
        }
        // Removing the pending run first keeps a single chain of posts, however often setData is
        // called.
        stopAutoScroll();
        handler.postDelayed(autoScroll, SCROLL_PERIOD_MS);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(autoScroll);
    }

    @Override
    public void destroyView() {
        // Without this, the runnable keeps reposting itself and the handler keeps the view
        // reachable.
        stopAutoScroll();
    }
}
