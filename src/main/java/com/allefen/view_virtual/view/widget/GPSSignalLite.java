/*
 * Stacks three full-size tinted icons and switches between a disabled state, showing one icon, and
 * a running state, showing two icons with the fixed one looping a one-second fade-in. init builds
 * the icons and the shared animation, then applies the disabled state, so the widget stays
 * disabled until setGPSRunning(true).
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allefen.view_virtual.R;

/**
 * Widget to show whether the GPS is running or disabled
 * When GPS is running the fixed icon fades in repeatedly
 * When GPS is disabled a round slashed is shown
 * Set the tint color with 'set background tint'
 */
public class GPSSignalLite extends FrameLayout {
  private ImageView ivNotFixed, ivFixed, ivDisabled;
  private Animation animation;

  // <editor-fold desc="Constructores">
  public GPSSignalLite(@NonNull Context context) {
    super(context);
    init();
  }

  public GPSSignalLite(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public GPSSignalLite(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public GPSSignalLite(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }
  // </editor-fold>

  private void init() {
    // One animation object is shared and restarted on each call with running true.
    animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
    animation.setDuration(1000);
    animation.setRepeatMode(-1);
    animation.setRepeatCount(Animation.INFINITE);

    // Later children draw above earlier ones, so the not-fixed icon lies over the fixed one and
    // the disabled icon over both.
    ivFixed = addImageView(R.drawable.ic_gps_fixed_black_24dp);
    ivNotFixed = addImageView(R.drawable.ic_gps_not_fixed_black_24);
    ivDisabled = addImageView(R.drawable.ic_location_disabled_black_24dp);

    setGPSRunning(false);
  }

  private ImageView addImageView(int drawableSrc) {
    ImageView imageView = new ImageView(getContext());
    imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    imageView.setImageResource(drawableSrc);
    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    // The tint is taken from the background tint as it stands when init runs.
    imageView.setImageTintList(getBackgroundTintList());
    addView(imageView);
    return imageView;
  }

  public void setGPSRunning(boolean running) {
    if (running) {
      ivNotFixed.setVisibility(VISIBLE);
      ivFixed.setVisibility(VISIBLE);
      ivDisabled.setVisibility(GONE);
      ivFixed.startAnimation(animation);
    } else {
      ivNotFixed.setVisibility(GONE);
      ivFixed.setVisibility(GONE);
      ivDisabled.setVisibility(VISIBLE);
      // Cancelling alone leaves the animation attached; clearAnimation detaches it so the hidden
      // icon keeps no looping animation.
      animation.cancel();
      ivFixed.clearAnimation();
    }
  }
}
