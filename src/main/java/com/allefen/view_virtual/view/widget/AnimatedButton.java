/*
 * A text view used as a button: startDrawableAnimation starts any Animatable background and
 * compound drawables, grows the view and shrinks it back, and only then runs the callback. The
 * view stays disabled from the start of the animation to its end.
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Button that plays its animated drawables (and a short press animation) before running its action.
 */
public class AnimatedButton extends AppCompatTextView {

    private static final long ANIMATION_MILLIS = 300;

    public AnimatedButton(Context context) {
        super(context);
    }

    public AnimatedButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Plays the animation, then runs onEnd.
     */
    public void startDrawableAnimation(Runnable onEnd) {
        // Disabled first, so taps during the 300 ms animation cannot start another one; the last
        // end action enables it again.
        setEnabled(false);
        startAnimatable(getBackground());
        for (Drawable drawable : getCompoundDrawables()) {
            startAnimatable(drawable);
        }
        // Each half lasts ANIMATION_MILLIS / 2 = 150 ms: growing to 115% takes 150 ms, and the
        // shrink back to 100% starts in the first half's end action and takes another 150 ms.
        animate().scaleX(1.15f).scaleY(1.15f).setDuration(ANIMATION_MILLIS / 2)
                .withEndAction(() -> animate().scaleX(1f).scaleY(1f).setDuration(ANIMATION_MILLIS / 2)
                        .withEndAction(() -> {
                            setEnabled(true);
                            if (onEnd != null) {
                                onEnd.run();
                            }
                        }));
    }

    private void startAnimatable(Drawable drawable) {
        // A null background or an empty compound-drawable slot fails instanceof, so it is skipped
        // like any drawable that cannot animate.
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }
}
