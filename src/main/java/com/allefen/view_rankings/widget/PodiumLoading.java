package com.allefen.view_rankings.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allefen.view_rankings.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The race's podium screen behind the rankings: the splash image tinted with the race colour
 * and the category name. While an event loads it is brought to the front, expanded, and its
 * three podium bars rise; collapse() fades the bars and sends it back behind the content.
 * Work waiting for the rise runs once it has ended (whenAnimationEnds).
 */
public class PodiumLoading extends FrameLayout {

    private static final long ANIMATION_DURATION = 1200;

    private ImageView imageViewSplash;
    private View viewColor;
    private View layoutBars;
    private View[] bars;
    private TextView textViewCategory;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Runnable> pendingRunnables = new ArrayList<>();
    private AnimatorSet animator;

    public PodiumLoading(@NonNull Context context) {
        super(context);
        initView();
    }

    public PodiumLoading(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PodiumLoading(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.vr_view_podium_loading, this, true);

        imageViewSplash = (ImageView) findViewById(R.id.podiumLoadingImage);
        viewColor = findViewById(R.id.podiumLoadingColor);
        layoutBars = findViewById(R.id.podiumLoadingBars);
        bars = new View[]{
                findViewById(R.id.podiumLoadingBar2),
                findViewById(R.id.podiumLoadingBar1),
                findViewById(R.id.podiumLoadingBar3)};
        textViewCategory = (TextView) findViewById(R.id.podiumLoadingCategory);
    }

    public void setBackgroundAndColor(String image, String mainColor) {
        if (image != null && image.length() > 0) {
            Picasso.with(getContext()).load(image).fit().centerCrop().into(imageViewSplash);
        }
        if (mainColor != null && mainColor.length() > 0) {
            try {
                viewColor.setBackgroundColor(Color.parseColor(mainColor));
            } catch (IllegalArgumentException ignored) {
                // keep the default colour
            }
        }
    }

    public void setCategoryName(String categoryName) {
        textViewCategory.setText(categoryName);
    }

    /**
     * Brings the podium to the front over the content; with showAnimation the bars rise.
     */
    public void expandAndInit(boolean showAnimation) {
        if (animator != null) {
            animator.cancel();
        }
        setTranslationZ(getResources().getDisplayMetrics().density * 16);
        layoutBars.setVisibility(View.VISIBLE);
        layoutBars.setAlpha(1f);
        if (!showAnimation) {
            return;
        }
        List<Animator> rises = new ArrayList<>();
        for (int i = 0; i < bars.length; i++) {
            bars[i].setPivotY(bars[i].getHeight());
            ObjectAnimator rise = ObjectAnimator.ofFloat(bars[i], View.SCALE_Y, 0f, 1f);
            rise.setStartDelay(i * 150L);
            rises.add(rise);
        }
        animator = new AnimatorSet();
        animator.playTogether(rises);
        animator.setDuration(ANIMATION_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                runPending();
            }
        });
        animator.start();
    }

    /**
     * Fades the bars and leaves the podium behind the content.
     */
    public void collapse() {
        layoutBars.animate().alpha(0f).setDuration(300).withEndAction(() -> {
            layoutBars.setVisibility(View.GONE);
            setTranslationZ(0);
        }).start();
    }

    /**
     * Runs the runnable on the main thread once the rise of the bars (if any) has ended.
     */
    public void whenAnimationEnds(Runnable runnable) {
        handler.post(() -> {
            pendingRunnables.add(runnable);
            if (animator == null) {
                runPending();
            }
        });
    }

    private void runPending() {
        List<Runnable> runnables = new ArrayList<>(pendingRunnables);
        pendingRunnables.clear();
        for (Runnable runnable : runnables) {
            runnable.run();
        }
    }
}
