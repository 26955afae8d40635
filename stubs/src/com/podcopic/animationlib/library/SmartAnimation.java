// Replacement for podcopic SmartAnimation (library not served): fades a view in or out with a ViewPropertyAnimator.
package com.podcopic.animationlib.library;

import android.view.View;

public final class SmartAnimation {

    private final AnimationType type;
    private long duration = 300;

    private SmartAnimation(AnimationType type) {
        this.type = type;
    }

    public static SmartAnimation with(AnimationType type) {
        return new SmartAnimation(type);
    }

    public SmartAnimation duration(long duration) {
        this.duration = duration;
        return this;
    }

    public void playOn(View view) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        if (type == AnimationType.FadeIn) {
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(duration).start();
        } else {
            view.setAlpha(1f);
            view.animate().alpha(0f).setDuration(duration).start();
        }
    }
}
