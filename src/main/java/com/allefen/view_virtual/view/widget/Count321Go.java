/*
 * Plays a countdown at one step per second: start() hides all four labels and brings in 3, then a
 * chain of delayed posts on one Handler swaps 3 for 2, 2 for 1 and 1 for Go, each swap sliding the
 * old label out while the new one zooms in from four times its size. One second after Go appears
 * the end listener runs, if one is set. All pending steps live on that Handler, so clearing it in
 * start() or on detach stops the chain.
 */
package com.allefen.view_virtual.view.widget;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.allefen.view_virtual.R;

/**
 * Countdown 3-2-1-Go!
 * Shows an animated sequence
 */
public class Count321Go extends FrameLayout {
  private TextView c1, c2, c3, cGo;
  private Handler handler;
  /**
   * Optional; when null the sequence just stops after Go.
   */
  private Runnable onEndAnimationListener;

  // <editor-fold desc="Constructors">
  public Count321Go(Context context) {
    super(context);
    init();
  }

  public Count321Go(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public Count321Go(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }
  // </editor-fold>

  @Override
  protected void onDetachedFromWindow() {
    try { // Just in case
      handler.removeCallbacksAndMessages(null);
    } catch (Exception e) {
    }
    super.onDetachedFromWindow();
  }

  private void init() {
    handler = new Handler();
    LayoutInflater.from(getContext()).inflate(R.layout.vv_widget_count321go, this, true);

    cGo = findViewById(R.id.textViewCGO);
    c1 = findViewById(R.id.textViewC1);
    c2 = findViewById(R.id.textViewC2);
    c3 = findViewById(R.id.textViewC3);
  }

  public void setOnEndAnimationListener(Runnable onEndAnimationListener) {
    this.onEndAnimationListener = onEndAnimationListener;
  }

  public void start() {
    // Clearing first means a second call restarts from 3 instead of running two chains side by
    // side.
    handler.removeCallbacksAndMessages(null);
    cGo.setVisibility(View.GONE);
    c1.setVisibility(View.GONE);
    c2.setVisibility(View.GONE);
    c3.setVisibility(View.GONE);
    animateOutIn(c3);
    // Timeline from the call: 3 at 0s, 2 at 1s, 1 at 2s, Go at 3s, end listener at 4s; each 500ms
    // animation ends well before the next step.
    handler.postDelayed(() -> startAction32(), 1000);
  }

  private void startAction32() {
    animateInOut(c3);
    animateOutIn(c2);
    handler.postDelayed(() -> startAction21(), 1000);
  }

  private void startAction21() {
    animateInOut(c2);
    animateOutIn(c1);
    handler.postDelayed(() -> startAction1Go(), 1000);
  }

  private void startAction1Go() {
    animateInOut(c1);
    animateOutIn(cGo);
    handler.postDelayed(() -> {
      if (onEndAnimationListener != null) {
        onEndAnimationListener.run();
      }
    }, 1000);
  }

  private void animateOutIn(View view) {
    // The hide-on-end listener set by animateInOut stays on the view's animator, so it is cleared
    // before cancelling; otherwise this fade-in could end with the view set GONE.
    view.animate().setListener(null).cancel();
    view.setTranslationX(0);
    view.setAlpha(0);
    view.setVisibility(VISIBLE);
    view.setScaleX(4);
    view.setScaleY(4);
    view.animate()
      .alpha(1)
      .setDuration(500)
      .scaleX(1)
      .scaleY(1)
      .start();
  }

  private void animateInOut(View view) {
    // Slides left by the view's own width while fading; a view still measured at width 0 only
    // fades.
    view.animate()
      .alpha(0)
      .setDuration(500)
      .translationX(-view.getWidth())
      .setListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
        }

        @Override
        public void onAnimationEnd(Animator animator) {
          view.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
      })
      .start();
  }
}
