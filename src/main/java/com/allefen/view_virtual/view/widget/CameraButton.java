/*
 * Builds a tappable icon: a full-size camera image inset by 8dp, with a small dot view stacked
 * over its top-right corner and the theme's press highlight as foreground. The dot is visible from
 * construction until showBadge(false) hides it, and every constructor goes through init, so views
 * built from code or from XML get the same children.
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allefen.view_commons.utils.ScaleSizeUtil;
import com.allefen.view_virtual.R;

/**
 * Camera button with a badge (red dot) in its top-right corner
 */
public class CameraButton extends FrameLayout {
  private View redDot;

  // <editor-fold desc="Constructores">
  public CameraButton(@NonNull Context context) {
    super(context);
    init();
  }

  public CameraButton(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public CameraButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public CameraButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }
  // </editor-fold>

  private void init() {
    ImageView image = new ImageView(getContext());
    image.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    image.setImageResource(R.drawable.vc_ic_camera_back);
    // The icon takes the background tint as it stands here, after the super constructor has
    // applied any XML attributes, so a later change to the background tint does not reach the
    // icon.
    image.setImageTintList(getBackgroundTintList());
    image.setScaleType(ImageView.ScaleType.FIT_CENTER);
    int padding = (int) ScaleSizeUtil.dpToPx(getContext(), 8);
    image.setPadding(padding, padding, padding, padding);
    addView(image);

    redDot = new View(getContext());
    // Red dot parameters
    LayoutParams redDotLayoutParams = new LayoutParams((int) ScaleSizeUtil.dpToPx(getContext(), 15), (int) ScaleSizeUtil.dpToPx(getContext(), 15));
    // A 15dp square anchored top-right and pulled in 5dp from both edges, so it sits over the
    // icon's padded corner rather than outside the button.
    redDotLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
    redDotLayoutParams.rightMargin = redDotLayoutParams.topMargin = (int) ScaleSizeUtil.dpToPx(getContext(), 5);
    redDot.setLayoutParams(redDotLayoutParams);
    // Red dot background
    redDot.setBackgroundResource(R.drawable.vv_red_dot);
    // Added after the image so it is drawn on top of it.
    addView(redDot);

    //Select item in press
    TypedValue typedValue = new TypedValue();
    // Passing true resolves attribute references, so resourceId points at the drawable itself; if
    // loading it throws, the button simply has no press foreground.
    getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
    try {
      setForeground(getContext().getDrawable(typedValue.resourceId));
    } catch (Exception e) {
    }
  }

  public void showBadge(boolean visible) {
    redDot.setVisibility(visible ? VISIBLE : GONE);
  }
}
